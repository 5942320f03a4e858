/*
 * Tests the community square screens with Robolectric against a stub server that is seeded with
 * four posts and a few likes, comments and follows. Each test logs in as uid 1 and drives the
 * screens by clicks, dialog choices and direct listener calls. It then checks the views, the
 * toasts and the stub server's tables. openFeedOf fills the shared fields main, tab and feed, and
 * most tests read feed rows through the adapter helpers below. Each test depends on the order of
 * its own steps: server rows are inserted or removed before the refresh that must show them, and
 * toast() resets the toast record so the same text can be awaited again.
 */
package com.cm.aiyuyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;


import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cm.aiyuyue.fragment.PingLunFragment;
import com.cm.aiyuyue.fragment.ShareFragment;
import com.cm.aiyuyue.fragment.Tab4_SquareFragment;
import com.cm.aiyuyue.fragment.ZanFragment;
import com.cm.aiyuyue.utils.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Q1–Q12, the square, as 小美妈妈 (uid 1). Seeded feed, newest first: row 0 = post 4 (my forward of
 * post 1), row 1 = post 3 (乐乐妈), row 2 = post 2 (mine), row 3 = post 1 (乐乐妈). 乐乐妈 follows me, I follow 糖糖妈.
 * Pull-to-refresh and the end of a list are reached through the listeners the lists call.
 */
public class SquareTest extends AppTest {
	/**
	 * Set by openFeedOf; main is also set directly by the tests that start from the me tab, which
	 * leave tab and feed null.
	 */
	MainActivity main;
	Tab4_SquareFragment tab;
	ListView feed;

	/**
	 * The seed holds four posts, so the first page shows all of them.
	 */
	void openFeed() throws Exception {
		openFeedOf(4);
	}

	/**
	 * Logs in, taps the square tab and waits until the fragment manager holds the fragment tagged
	 * "tab4", because it is not there at once. It then waits for exactly n rows; tests that seed
	 * more than ten posts pass 10, the size of the first page.
	 */
	void openFeedOf(int n) throws Exception {
		main = login("13800000001", "123456");
		click(main, R.id.tab_plaza);
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tab4") != null);
		tab = (Tab4_SquareFragment) main.getSupportFragmentManager().findFragmentByTag("tab4");
		feed = list(tab.getView(), R.id.pull_refresh_square);
		// rows() returns -1 until an adapter is set, so a list that has not loaded yet cannot pass
		// a wait for 0 rows.
		waitFor(() -> rows(feed) == n);
	}

	/**
	 * Adapters and header views belong to the inner ListView, not to the pull-to-refresh wrapper,
	 * so every helper works on the unwrapped list.
	 */
	static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	static ListView list(Activity a) {
		return list(a.getWindow().getDecorView(), R.id.pull_refresh_list);
	}

	/**
	 * The adapter count includes headers and footers, so both are taken off; with one header, one
	 * footer and an adapter count of 6, the result is 4 data rows.
	 */
	static int rows(ListView lv) {
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static View row(ListView lv, int i) {
		// A null convertView makes the adapter inflate a fresh row, so this works for rows that
		// are off screen, but changes made through the returned view do not show in the list's own
		// children.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	/** The row the list shows on screen for item i. */
	static View shown(ListView lv, int i) {
		// Returns null while the item is not laid out on screen, which is why q8 waits for
		// non-null before using it.
		return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
	}

	/** The pictures the grid id of a row shows. */
	static int pics(View row, int id) {
		ListAdapter a = ((GridView) row.findViewById(id)).getAdapter();
		// A grid whose adapter was never set counts as showing no pictures.
		return a == null ? 0 : a.getCount();
	}

	/** Binds item i into a row view that showed another item, as the list does when it recycles rows. */
	static View rebind(ListView lv, int i, View v) {
		// Passing v as convertView lets a test check that a row keeps no leftover fields or
		// pictures from the item the view showed before.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, v, lv);
	}

	/** Waits for the toast, then forgets it so the same text can be awaited again. */
	void toast(String text) throws Exception {
		waitForToast(text);
		ShadowToast.reset();
	}

	static void choose(int item) {
		// In the share menu, item 0 forwards to the square and item 1 shares to other platforms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	static void yes() {
		// Confirms the latest alert dialog, as the delete flows require.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	PostDetailsActivity details(int row) throws Exception {
		row(feed, row).performClick();
		PostDetailsActivity d = next(main, PostDetailsActivity.class);
		// An empty time field means the details have not loaded yet.
		waitFor(() -> !text(d, R.id.post_Time).isEmpty());
		return d;
	}

	/** The list of the first fragment of a that matches, once it shows n rows. */
	ListView fragmentList(FragmentActivity a, Predicate<Fragment> which, int id, int n) throws Exception {
		// A one-element array lets the lambda hand the list out; if several fragments match, the
		// last one found wins.
		ListView[] lv = new ListView[1];
		waitFor(() -> {
			for (Fragment f : a.getSupportFragmentManager().getFragments()) {
				if (f != null && which.test(f) && f.getView() != null) {
					lv[0] = list(f.getView(), id);
				}
			}
			return lv[0] != null && rows(lv[0]) == n;
		});
		return lv[0];
	}

	void comment(Activity screen, String text) throws Exception {
		// Types into the shared comment box, then taps its send button.
		type(screen, R.id.pinglun_view_editText, text);
		click(screen, R.id.fabiao);
	}

	/** Share icon → "分享到广场" → the dialog's text → 确定. */
	static Dialog forward(View shareIcon, String text) {
		shareIcon.performClick();
		choose(0);
		// The forward dialog is a plain Dialog, not an AlertDialog. It is returned so a test can
		// check whether it closed (on success) or stayed open (on refusal).
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_editText)).setText(text);
		dialog.findViewById(R.id.dialog_queding).performClick();
		return dialog;
	}

	JSONObject newestPost() {
		JSONArray posts = server.table("posts");
		// The newest post is the last row of the table, because inserts append.
		return posts.getJSONObject(posts.size() - 1);
	}

	ThemeActivity profileFromFeed(int row, int posts) throws Exception {
		row(feed, row).findViewById(R.id.square_Avatar).performClick();
		ThemeActivity t = next(main, ThemeActivity.class);
		// Waits for both the post count and the name, since the profile header and its post list
		// load separately.
		waitFor(() -> rows(list(t)) == posts && !text(t, R.id.person_name).isEmpty());
		return t;
	}

	@Test
	public void q1_feedShowsPostsAndForwards_pullRefreshesAndTheEndLoadsMore() throws Exception {
		openFeed();
		// Row 0 is the forward, post 4; row 2 is the user's own post 2.
		View forward = row(feed, 0), own = row(feed, 2);
		assertEquals("转发 乐乐妈 的话题", text(forward, R.id.square_Title));
		assertEquals("今天宝宝自己翻过来了", text(forward, R.id.other_content));
		assertEquals("太可爱了", text(forward, R.id.square_content));
		assertEquals("孕晚期注意事项", text(own, R.id.square_Title));
		assertEquals("孕期", text(own, R.id.square_sign));
		assertEquals("浏览(5)", text(own, R.id.square_Browse));
		assertEquals("04-29 20:15", text(own, R.id.square_Time));
		assertEquals("乐乐妈 ", text(own, R.id.square_zanUsers));
		// Binds the forward into a view that showed a plain post. A forward must show no pictures
		// in the post grid and its original's two pictures in the forward grid.
		View recycled = rebind(feed, 0, row(feed, 3));
		assertEquals("转发 乐乐妈 的话题", text(recycled, R.id.square_Title));
		assertEquals("0 2", pics(recycled, R.id.square_no_send_gridview) + " " + pics(recycled, R.id.square_yes_send_gridview));
		// Eight new posts make twelve in all, two more than one page.
		for (int i = 0; i < 8; i++) {
			server.insert("posts", "id", new JSONObject().fluentPut("uid", "2").fluentPut("title", "新帖" + i).fluentPut("content", "c")
					.fluentPut("create_time", StubServer.now()));
		}
		// A refresh reloads only the first page: ten rows, with the last post inserted on top.
		tab.onRefresh(null);
		waitFor(() -> rows(feed) == 10);
		assertEquals("新帖7", text(row(feed, 0), R.id.square_Title));
		// Reaching the end appends the remaining two rows; the oldest post, post 1, ends up last
		// at row 11.
		tab.onLastItemVisible();
		waitFor(() -> rows(feed) == 12);
		assertEquals("宝宝第一次翻身", text(row(feed, 11), R.id.square_Title));
		// A second refresh drops back to ten rows, so a refresh replaces the list rather than
		// appending to it.
		tab.onRefresh(null);
		waitFor(() -> rows(feed) == 10);
	}

	@Test
	public void q2_commentFromTheFeedDetailsAndProfile_emptyOrBlankIsRefused() throws Exception {
		openFeed();
		// Rows 1 and 3 are posts 3 and 1 by uid 2, so the comment box hint names that author.
		for (int i : new int[] {1, 3}) {
			row(feed, i).findViewById(R.id.square_pinglun).performClick();
			assertEquals("对乐乐妈的回复...", ((TextView) main.findViewById(R.id.pinglun_view_editText)).getHint().toString());
			comment(main, "");
			toast("请您输入评论内容");
			comment(main, "第" + i + "条评论");
			toast("评论成功");
			// A successful comment hides the comment panel.
			assertEquals(View.GONE, main.findViewById(R.id.square_pinglun_view).getVisibility());
		}
		// The first comment, made on row 1, was made on post 3.
		assertEquals("第1条评论", server.find("post_comments", "tid", "3").getString("content"));
		PostDetailsActivity d = details(2);
		click(d, R.id.pinglun);
		// In details a blank comment is refused with a different message than the feed uses for an
		// empty one.
		comment(d, "  ");
		toast("请输入评论内容");
		comment(d, "详情页评论");
		toast("评论成功");
		// Row 1's author has two posts; their row 1 is post 1.
		ThemeActivity t = profileFromFeed(1, 2);
		row(list(t), 1).findViewById(R.id.pinglun).performClick();
		assertEquals(View.VISIBLE, t.findViewById(R.id.square_pinglun_view).getVisibility());
		comment(t, "资料页评论");
		toast("评论成功");
		// Post 2 has its seeded comment plus the one from details. Post 1 has two seeded comments
		// plus those from the feed and the profile. The last of the three comments added in this
		// test is expected to get id 7.
		assertEquals(2, server.where("post_comments", "tid", "2").size());
		assertEquals(4, server.where("post_comments", "tid", "1").size());
		assertEquals("资料页评论", server.find("post_comments", "id", "7").getString("content"));
	}

	@Test
	public void q3_likeAndUnlikeInTheFeedAndInDetails_aSecondLikeIsRefused() throws Exception {
		openFeed();
		// Post 3 starts unliked by the user and post 1 starts liked.
		View post3 = row(feed, 1), post1 = row(feed, 3);
		post3.findViewById(R.id.square_zan).performClick();
		toast("点赞成功");
		assertEquals("1", text(post3, R.id.square_zanNumbers));
		post1.findViewById(R.id.square_zan).performClick();
		// Tapping a liked post unlikes it; the server's like row goes away too.
		toast("取消点赞成功");
		assertEquals("0", text(post1, R.id.square_zanNumbers));
		assertEquals(0, server.where("post_zans", "tid", "1").size());
		PostDetailsActivity d = details(3);
		assertEquals("0", text(d, R.id.zan_num));
		// Waits until the like list of post 1 shows as empty before liking from details.
		fragmentList(d, f -> f instanceof ZanFragment, R.id.pull_refresh_list, 0);
		click(d, R.id.zan);
		toast("点赞列表下拉刷新");
		assertEquals("1", text(d, R.id.zan_num));
		// The like list does not reload by itself, so its refresh listener is called directly
		// before waiting for one row.
		for (Fragment f : d.getSupportFragmentManager().getFragments()) {
			if (f instanceof ZanFragment) {
				((ZanFragment) f).onRefresh(null);
			}
		}
		assertEquals("小美妈妈", text(row(fragmentList(d, f -> f instanceof ZanFragment, R.id.pull_refresh_list, 1), 0), R.id.title));
		// the feed row still holds post 1 as unliked: liking it again is refused
		post1.findViewById(R.id.square_zan).performClick();
		toast("请勿重复操作");
		assertEquals("0", text(post1, R.id.square_zanNumbers));
	}

	@Test
	public void q4_forwardToTheSquareFromTheFeedAndDetails_aDeletedTopicIsRefused() throws Exception {
		openFeed();
		// Forwarding records the original post's id as send_id and stores the location checked
		// below.
		forward(row(feed, 3).findViewById(R.id.square_share), "转给大家");
		toast("转发成功");
		JSONObject f = newestPost();
		assertEquals("1", f.getString("send_id"));
		assertEquals("转给大家", f.getString("content"));
		assertEquals("保定", f.getString("address"));
		assertEquals("38.04228", f.getString("lat"));
		// Forwarding a forward (post 4) with empty text succeeds and points at the original post
		// 1, not at post 4.
		forward(row(feed, 0).findViewById(R.id.square_share), "");
		toast("转发成功");
		assertEquals("1", newestPost().getString("send_id"));
		PostDetailsActivity d = details(1);
		Dialog dialog = forward(d.findViewById(R.id.share), "好吃");
		toast("转发成功");
		// Row 1 is post 3; on success the forward dialog closes.
		assertFalse(dialog.isShowing());
		assertEquals("3", newestPost().getString("send_id"));
		// Removes post 2 on the server only, so the feed still shows it and a forward of it is
		// refused with the dialog left open.
		server.table("posts").remove(server.find("posts", "id", "2"));
		dialog = forward(row(feed, 2).findViewById(R.id.square_share), "");
		toast("话题不存在");
		assertTrue(dialog.isShowing());
		tab.onRefresh(null);
		// Four seeded posts, minus one deleted, plus three forwards make six; the newest is the
		// forward made from details.
		waitFor(() -> rows(feed) == 6);
		assertEquals("好吃", text(row(feed, 0), R.id.square_content));
		assertEquals("转发 乐乐妈 的话题", text(row(feed, 0), R.id.square_Title));
	}

	@Test
	public void q5_shareToOtherPlatformsWithTheAuthorsPicture_noStorageIsReported() throws Exception {
		// OnekeyShare.last holds the last share handed out, so it is cleared first to tell a new
		// share from an old one.
		OnekeyShare.last = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openFeed();
		row(feed, 3).findViewById(R.id.square_share).performClick();
		choose(1);
		waitFor(() -> OnekeyShare.last != null);
		assertEquals("宝宝第一次翻身", OnekeyShare.last.title);
		assertEquals("今天宝宝自己翻过来了", OnekeyShare.last.text);
		assertEquals(Constants.ShareFilePath, OnekeyShare.last.url);
		byte[] png = Files.readAllBytes(new File(OnekeyShare.last.imagePath).toPath());
		// Bytes 1 to 3 of a PNG file are the letters PNG, so the author's picture was written out
		// as a PNG file.
		assertTrue(png.length > 8 && png[1] == 'P' && png[2] == 'N' && png[3] == 'G');
		PostDetailsActivity d = details(2);
		click(d, R.id.share);
		choose(1);
		waitFor(() -> "孕晚期注意事项".equals(OnekeyShare.last.title));
		assertTrue(new File(OnekeyShare.last.imagePath).length() > 8);
		OnekeyShare.last = null;
		// Without mounted storage the picture cannot be saved, so the share is refused and nothing
		// is handed out.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		row(feed, 1).findViewById(R.id.square_share).performClick();
		choose(1);
		toast("请插入SD卡");
		assertNull(OnekeyShare.last);
	}

	@Test
	public void q6_detailsShowThePostAndItsLikeForwardAndCommentLists_aDeletedTopicIsReported() throws Exception {
		openFeed();
		PostDetailsActivity d = details(3);
		assertEquals("宝宝第一次翻身", text(d, R.id.post_Title));
		assertEquals("育儿", text(d, R.id.post_Sign));
		assertEquals("浏览(13)", text(d, R.id.post_numbers));
		// Post 1 has one like, one forward and two comments, which the three lists below must
		// match.
		assertEquals("1 1 2", text(d, R.id.zan_num) + " " + text(d, R.id.share_num) + " " + text(d, R.id.pinglun_num));
		assertEquals("小美妈妈", text(row(fragmentList(d, f -> f instanceof ZanFragment, R.id.pull_refresh_list, 1), 0), R.id.title));
		assertEquals("小美妈妈", text(row(fragmentList(d, f -> f instanceof ShareFragment, R.id.pull_refresh_list, 1), 0), R.id.title));
		ListView comments = fragmentList(d, f -> f instanceof PingLunFragment, R.id.pull_refresh_list, 2);
		assertEquals("谢谢", text(row(comments, 0), R.id.content));
		assertEquals("小美妈妈", text(row(comments, 1), R.id.title));
		// A forward's details show the original's content in a visible forward section.
		PostDetailsActivity forward = details(0);
		assertEquals("转发 乐乐妈 的话题", text(forward, R.id.post_Title));
		assertEquals("今天宝宝自己翻过来了", text(forward, R.id.post_SendContent));
		assertEquals(View.VISIBLE, forward.findViewById(R.id.post_SendView).getVisibility());
		// Deleting post 3 on the server while the feed still lists it makes the details screen
		// open but report the topic as missing.
		server.table("posts").remove(server.find("posts", "id", "3"));
		row(feed, 1).performClick();
		PostDetailsActivity gone = next(main, PostDetailsActivity.class);
		toast("话题不存在");
		// without details, like, share, comment and send do nothing
		for (int id : new int[] {R.id.zan, R.id.share, R.id.pinglun, R.id.fabiao}) {
			click(gone, id);
		}
		assertEquals(View.GONE, gone.findViewById(R.id.square_pinglun_view).getVisibility());
	}

	@Test
	public void q7_deleteMyTopics_someoneElsesIsRefused() throws Exception {
		openFeed();
		// Rows 0 and 2 are the user's own posts. The feed is not refreshed between deletes, so row
		// 2 still means post 2 after the first delete.
		for (int row : new int[] {0, 2}) {
			PostDetailsActivity d = details(row);
			click(d, R.id.square_delete);
			yes();
			toast("删除成功");
			assertTrue(d.isFinishing());
		}
		// Row 3 belongs to uid 2, so deleting it is refused and the screen stays open.
		PostDetailsActivity other = details(3);
		click(other, R.id.square_delete);
		yes();
		toast("只能删除自己的话题");
		assertFalse(other.isFinishing());
		tab.onRefresh(null);
		// Two of the four posts were deleted.
		waitFor(() -> rows(feed) == 2);
		assertNull(server.find("posts", "id", "2"));
	}

	@Test
	public void q8_likeUnlikeAndDeleteComments_likeStateSurvivesARebind_onlyMineOrOnMyPostCanGo() throws Exception {
		openFeed();
		PostDetailsActivity d = details(3);
		// Post 1's comments: row 0 is by uid 2, and row 1 is the user's own comment with id 1.
		ListView comments = fragmentList(d, f -> f instanceof PingLunFragment, R.id.pull_refresh_list, 2);
		waitFor(() -> shown(comments, 1) != null);
		View hers = shown(comments, 0), mine = shown(comments, 1);
		mine.findViewById(R.id.zan_num).performClick();
		toast("点赞成功");
		assertEquals("1", text(mine, R.id.zan_num));
		// The other user's comment starts out liked, so tapping it unlikes it.
		hers.findViewById(R.id.zan_num).performClick();
		toast("取消点赞成功");
		assertEquals("0", text(hers, R.id.zan_num));
		// Rebinding the liked row into its own view still shows 1, so the like state is kept in
		// the adapter's data, not only in the view.
		comments.getAdapter().getView(comments.getHeaderViewsCount() + 1, mine, comments);
		assertEquals("1", text(mine, R.id.zan_num));
		mine.findViewById(R.id.zan_num).performClick();
		toast("取消点赞成功");
		assertEquals(0, server.table("comment_zans").size());
		// Long-pressing someone else's comment on someone else's post is refused; the user's own
		// comment can be deleted.
		hers.performLongClick();
		yes();
		toast("只能删除自己的评论");
		mine.performLongClick();
		yes();
		toast("删除成功");
		assertEquals(1, rows(comments));
		assertEquals("谢谢", text(row(comments, 0), R.id.content));
		assertNull(server.find("post_comments", "id", "1"));
		// on my own post I may delete 乐乐妈's comment
		PostDetailsActivity own = details(2);
		ListView onMine = fragmentList(own, f -> f instanceof PingLunFragment, R.id.pull_refresh_list, 1);
		waitFor(() -> shown(onMine, 0) != null);
		shown(onMine, 0).performLongClick();
		yes();
		toast("删除成功");
		assertNull(server.find("post_comments", "id", "3"));
	}

	@Test
	public void q9_profileShowsTheUserAndPosts_followAndUnfollow_aStaleFollowIsRefused() throws Exception {
		openFeed();
		// A forward of post 2 by uid 2 gives that profile three posts; as the newest, it becomes
		// row 0.
		server.insert("posts", "id", new JSONObject().fluentPut("uid", "2").fluentPut("content", "转一下").fluentPut("send_id", "2")
				.fluentPut("create_time", StubServer.now()));
		ThemeActivity t = profileFromFeed(1, 3);
		assertEquals("昵称:乐乐妈", text(t, R.id.person_name));
		assertEquals("爱好:烘焙", text(t, R.id.person_aihao));
		assertEquals("月子餐分享", text(row(list(t), 1), R.id.title));
		assertEquals("4月", text(row(list(t), 2), R.id.avatar));
		// Binds the forward into the view of a plain post; the forward must show the original's
		// content and its one picture in the forward grid.
		View forward = rebind(list(t), 0, row(list(t), 2));
		assertEquals("多散步，少吃甜食", text(forward, R.id.other_content));
		assertEquals("0 1", pics(forward, R.id.photo_view) + " " + pics(forward, R.id.photo_view_true));
		// Follow, unfollow, follow: each toast is matched to its button label, and one follow row
		// remains on the server.
		for (String[] step : new String[][] {{"关注成功", "已关注"}, {"取消关注成功", "未关注"}, {"关注成功", "已关注"}}) {
			click(t, R.id.person_guanzhu);
			toast(step[0]);
			assertEquals(step[1], text(t, R.id.person_guanzhu));
		}
		assertEquals(1, server.where("follows", "to_uid", "2").size());
		// the feed still says I do not follow 乐乐妈
		ThemeActivity again = profileFromFeed(3, 3);
		// Row 3's profile loads the follow state the feed row still holds, so following again is
		// refused and the label stays.
		assertEquals("未关注", text(again, R.id.person_guanzhu));
		click(again, R.id.person_guanzhu);
		toast("请勿重复操作");
		assertEquals("未关注", text(again, R.id.person_guanzhu));
	}

	@Test
	public void q10_myPostsFromTheMeTabOpenTheirDetails() throws Exception {
		main = login("13800000001", "123456");
		click(main, R.id.tab_me);
		waitFor(() -> main.findViewById(R.id.dynamic) != null);
		click(main, R.id.dynamic);
		DynamicActivity dy = next(main, DynamicActivity.class);
		// The me tab's list holds the user's two posts: forward post 4 and post 2.
		waitFor(() -> rows(list(dy)) == 2);
		View forward = row(list(dy), 0), post = row(list(dy), 1);
		assertEquals("05-01", text(forward, R.id.avatar));
		assertEquals("04-28 09:30", text(forward, R.id.time));
		assertEquals("孕晚期注意事项", text(post, R.id.title));
		// Post 2 shows five views, one like, no forwards and one comment.
		assertEquals("浏览(5) 1 0 1", text(post, R.id.num_view) + " " + text(post, R.id.person_zan_num) + " "
				+ text(post, R.id.person_share_num) + " " + text(post, R.id.person_pinglun_num));
		post.performClick();
		PostDetailsActivity d = next(dy, PostDetailsActivity.class);
		waitFor(() -> text(d, R.id.post_Title).equals("孕晚期注意事项"));
	}

	@Test
	public void q11_friendsTwoListsOpenProfilesThatKnowTheFollow() throws Exception {
		main = login("13800000001", "123456");
		click(main, R.id.tab_me);
		waitFor(() -> main.findViewById(R.id.my_friend) != null);
		click(main, R.id.my_friend);
		FriendActivity friends = next(main, FriendActivity.class);
		// The "user" list holds those who follow the user; the state is empty while the follow is
		// one way.
		ListView fans = friendList(friends, "user", 1);
		assertEquals("乐乐妈", text(row(fans, 0), R.id.name));
		assertEquals("", text(row(fans, 0), R.id.state));
		// The position passed is the item index plus one, and the same holds for the second list
		// below.
		fans.performItemClick(row(fans, 0), 1, 0);
		ThemeActivity t = next(friends, ThemeActivity.class);
		assertEquals("未关注", text(t, R.id.person_guanzhu));
		click(t, R.id.person_guanzhu);
		toast("关注成功");
		click(main, R.id.my_friend);
		FriendActivity again = next(main, FriendActivity.class);
		// After following back from the profile, the reopened list shows the follow as mutual.
		assertEquals("互相关注", text(row(friendList(again, "user", 1), 0), R.id.state));
		click(again, R.id.tab2);
		// The second tab lists those the user follows: uid 2, now mutual, and the one the user
		// already followed.
		ListView mine = friendList(again, "my", 2);
		assertEquals("乐乐妈 互相关注", text(row(mine, 0), R.id.name) + " " + text(row(mine, 0), R.id.state));
		assertEquals("糖糖妈", text(row(mine, 1), R.id.name));
		mine.performItemClick(row(mine, 1), 2, 0);
		ThemeActivity tang = next(again, ThemeActivity.class);
		assertEquals("已关注", text(tang, R.id.person_guanzhu));
	}

	ListView friendList(FriendActivity a, String type, int n) throws Exception {
		// Both lists use the same fragment class and are told apart by their "type" argument.
		return fragmentList(a, f -> type.equals(f.getArguments().getString("type")), R.id.pull_refresh_square, n);
	}

	@Test
	public void q12_postATopicWithFivePhotos_theFeedReloadsWithIt_noLabelBlankTitleAndASixthPhotoAreRefused() throws Exception {
		openFeed();
		// Loads past the end first, so the check below shows that posting reloads the feed rather
		// than adding to the loaded rows.
		tab.onLastItemVisible();
		click(main, R.id.fatie);
		FaTieActivity fa = next(main, FaTieActivity.class);
		RadioGroup labels = (RadioGroup) fa.findViewById(R.id.fatie_label_group);
		// Waits for the four topic labels to load before choosing one.
		waitFor(() -> labels.getChildCount() == 4);
		// Calls the submit handler directly. The checks run in order: label, content, blank title,
		// and only then the photos.
		fa.Button(null);
		toast("请选择话题标签");
		labels.getChildAt(1).performClick();
		type(fa, R.id.fatie_content, "七个月开始加辅食");
		fa.Button(null);
		toast("请输入内容");
		type(fa, R.id.fatie_title, " ");
		fa.Button(null);
		toast("请输入标题");
		type(fa, R.id.fatie_title, "宝宝辅食");
		for (int i = 0; i < 5; i++) {
			addPhoto(fa);
		}
		// After five photos, tapping the add tile again is refused.
		tapAddTile(fa);
		toast("最多添加五张照片");
		fa.Button(null);
		toast("发布成功");
		assertTrue(fa.isFinishing());
		// The finished posting screen's result is handed to main by hand; the feed reloads only on
		// that result.
		shadowOf(main).receiveResult(fa.getIntent(), shadowOf(fa).getResultCode(), shadowOf(fa).getResultIntent());
		waitFor(() -> rows(feed) == 5 && text(row(feed, 0), R.id.square_Title).equals("宝宝辅食"));
		assertEquals("育儿", text(row(feed, 0), R.id.square_sign));
		// The second label sends label_id 2, which the feed shows as the post's sign.
		assertEquals("2", newestPost().getString("label_id"));
		assertEquals(5, newestPost().getJSONArray("img").size());
		assertEquals(5, pics(row(feed, 0), R.id.square_no_send_gridview));
	}

	@Test
	public void q13_withTheBackendGoneRefreshesEndTheEmptiedListsScrollAndNoShareOpens() throws Exception {
		// Sixteen extra posts, eight per user, give the feed, the profile and the user's own list
		// more than one page each.
		for (String uid : new String[] {"1", "2"}) {
			for (int i = 0; i < 8; i++) {
				server.insert("posts", "id", new JSONObject().fluentPut("uid", uid).fluentPut("title", "长帖" + i)
						.fluentPut("content", "c").fluentPut("create_time", "2016-04-01 08:00:00"));
			}
		}
		OnekeyShare.last = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openFeedOf(10);
		ThemeActivity t = profileFromFeed(1, 10);
		PostDetailsActivity d = details(3);
		click(main, R.id.tab_me);
		waitFor(() -> main.findViewById(R.id.dynamic) != null);
		click(main, R.id.dynamic);
		DynamicActivity dy = next(main, DynamicActivity.class);
		waitFor(() -> rows(list(dy)) == 10);
		// Once the server is stopped, every request that follows fails.
		server.stop();
		// Starts a refresh in each details list that listens for pulls, then in the profile and
		// the own-post list, and scrolls these to the end so they also ask for more.
		for (Fragment f : d.getSupportFragmentManager().getFragments()) {
			if (f instanceof PullToRefreshBase.OnRefreshListener) {
				refresh(f.getView(), (PullToRefreshBase.OnRefreshListener<ListView>) f);
			}
		}
		for (Activity a : new Activity[] {t, dy}) {
			refresh(a.getWindow().getDecorView(), (PullToRefreshBase.OnRefreshListener<ListView>) a);
			list(a).scrollListBy(2000);
		}
		// Sharing outward needs the server, so with it gone nothing may be handed to OnekeyShare.
		row(feed, 3).findViewById(R.id.square_share).performClick();
		choose(1);
		tab.onRefresh(null);
		feed.scrollListBy(2000);
		click(d, R.id.share);
		choose(1);
		// Passes only when no list still shows as refreshing, so each failed request must end its
		// refresh.
		waitFor(() -> {
			for (Fragment f : d.getSupportFragmentManager().getFragments()) {
				if (f != null && f.getView() != null && ptr(f.getView()).isRefreshing()) {
					return false;
				}
			}
			return !ptr(t.getWindow().getDecorView()).isRefreshing() && !ptr(dy.getWindow().getDecorView()).isRefreshing();
		});
		assertEquals("网络连接错误", lastToast());
		assertNull(OnekeyShare.last);
	}

	static PullToRefreshListView ptr(View root) {
		return (PullToRefreshListView) root.findViewById(R.id.pull_refresh_list);
	}

	/** Shows the list as refreshing and tells its screen, as a pull does. */
	static void refresh(View root, PullToRefreshBase.OnRefreshListener<ListView> screen) {
		// Puts the list in its refreshing state, then calls the screen's listener itself as a pull
		// would.
		ptr(root).setRefreshing(false);
		screen.onRefresh(ptr(root));
	}

	/** Twelve more posts of 乐乐妈 (ids 5–16), and eleven likes and comments on the newest. */
	void manyPosts() {
		for (int i = 0; i < 12; i++) {
			server.insert("posts", "id", new JSONObject().fluentPut("uid", "2").fluentPut("title", "长帖" + i)
					.fluentPut("content", "c").fluentPut("create_time", "2026-04-01 08:00:00"));
		}
		// Eleven likes and comments on post 16 are one more than the ten a page holds.
		for (int i = 0; i < 11; i++) {
			server.insert("post_zans", "id", new JSONObject().fluentPut("tid", "16").fluentPut("uid", "1").fluentPut("create_time", "2026-04-01 08:00:00"));
			server.insert("post_comments", "id", new JSONObject().fluentPut("tid", "16").fluentPut("uid", "1").fluentPut("to_uid", "0")
					.fluentPut("parent_id", "0").fluentPut("content", "评" + i).fluentPut("create_time", "2026-04-01 08:00:00"));
		}
	}

	@Test
	public void q15_aPageThatFailedToLoadIsAskedForAgain() throws Exception {
		manyPosts();
		openFeedOf(10);
		// Row 0 is post 16, whose author then has ten posts on the first profile page.
		ThemeActivity t = profileFromFeed(0, 10);
		PostDetailsActivity d = details(0);
		fragmentList(d, f -> f instanceof ZanFragment, R.id.pull_refresh_list, 10);
		fragmentList(d, f -> f instanceof PingLunFragment, R.id.pull_refresh_list, 10);
		// Asks every list that holds a full page for its next page.
		Runnable more = () -> {
			t.onLastItemVisible();
			tab.onLastItemVisible();
			for (Fragment f : d.getSupportFragmentManager().getFragments()) {
				if (f instanceof ZanFragment || f instanceof PingLunFragment) {
					((PullToRefreshBase.OnLastItemVisibleListener) f).onLastItemVisible();
				}
			}
		};
		server.stop();
		more.run();
		// Waits for the error toast and for no HTTP work left in the pool, so every failed load
		// has returned.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) http().getThreadPool();
		waitFor(() -> "网络连接错误".equals(lastToast()) && pool.getActiveCount() == 0);
		// the failures the last requests posted are handled before the next loads
		waitFor(() -> true);
		// manyPosts runs again after the restart, so the server again holds the same extra rows.
		restartServer();
		manyPosts();
		more.run();
		// Asking again loads the pages that failed: the profile grows to fourteen (twelve new
		// posts plus two seeded), and the feed to sixteen with post 1 last.
		waitFor(() -> rows(list(t)) == 14 && rows(feed) == 16);
		assertEquals("宝宝第一次翻身", text(row(feed, 15), R.id.square_Title));
		fragmentList(d, f -> f instanceof ZanFragment, R.id.pull_refresh_list, 11);
		fragmentList(d, f -> f instanceof PingLunFragment, R.id.pull_refresh_list, 11);
	}

	@Test
	public void q14_aProfileLeftStopsAskingForTheLocation() throws Exception {
		// Opens a profile directly with flag "2" and waits for its first toast before leaving.
		ActivityController<ThemeActivity> c = Robolectric.buildActivity(ThemeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ThemeActivity.class).putExtra("flag", "2")).setup();
		waitFor(() -> lastToast() != null);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// After the screen is destroyed and the looper has run for two more seconds, no task may
		// still be scheduled on the main looper.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	static void tapAddTile(FaTieActivity fa) {
		GridView grid = (GridView) fa.findViewById(R.id.fatie_gridView);
		// The tile at grid position 0 acts as the add button.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
	}

	/** The add tile → 相册 → a picked picture → its 450×450 crop. */
	static void addPhoto(FaTieActivity fa) {
		tapAddTile(fa);
		choose(0);
		// getNextStartedActivity returns the started intents in order: first the album pick,
		// answered with a content Uri, then the crop.
		shadowOf(fa).receiveResult(shadowOf(fa).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		// The crop's answer carries a 450×450 bitmap in the "data" extra.
		shadowOf(fa).receiveResult(shadowOf(fa).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(450, 450, Bitmap.Config.ARGB_8888)));
	}
}
