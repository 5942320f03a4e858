/*
 * Robolectric tests drive the logged-in app's me tab and the screens it opens, against the
 * `server` fixture inherited from AppTest. Each test logs in, acts on views, then checks what the
 * screen shows and, where data changes, what `server.find` or `server.db` now holds. The helpers
 * `meTab`, `exchangeForm`, `pick`, `started` and `crop` wrap multi-step flows. `started` drains
 * every queued for-result intent, so `pick` and `crop` each answer the latest one.
 */
package com.cm.aiyuyue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;


import com.alibaba.fastjson.JSONObject;
import com.cm.aiyuyue.utils.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The me tab: personal centre, points, sign-in, tools, help, messages, points mall, profile, avatar, version. */
public class MeTest extends AppTest {

	/**
	 * Returns only once the score label holds a colon, which the layout's text before the user's
	 * data is written does not need to have; callers then read loaded values.
	 */
	private MainActivity meTab(String phone, String pwd) throws Exception {
		MainActivity main = login(phone, pwd);
		click(main, R.id.tab_me);
		waitFor(() -> text(main, R.id.score).contains(":"));
		return main;
	}

	/**
	 * The list carries header views, so its adapter is a HeaderViewListAdapter. Unwrapping gives
	 * positions that ignore the headers; any other adapter type makes the cast throw.
	 */
	private static Adapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void meTabShowsTheUsersOwnDataAndOpensItsLinks() throws Exception {
		MainActivity main = meTab("13800000001", "123456");
		assertEquals("账号:小美妈妈", text(main, R.id.account_and_notification));
		assertEquals(" | 余额:100.00元", text(main, R.id.yue));
		assertEquals(" | 积分:50分", text(main, R.id.score));
		// ids and opens are parallel arrays: the view at ids[i] must start opens[i]. Adding a link
		// means adding to both, in the same place.
		int[] ids = {R.id.score, R.id.my_status, R.id.personal_info, R.id.dynamic, R.id.my_friend, R.id.order, R.id.setting,
				R.id.news, R.id.recharge, R.id.help_help, R.id.conpun, R.id.collect, R.id.MyTools, R.id.ItegeralMall};
		Class<?>[] opens = {ScoreActivity.class, Mycenter_status.class, MyPerCenterActivity.class, DynamicActivity.class,
				FriendActivity.class, OrderListActivity.class, SettingActivity.class, NewsActivity.class, RechargeActivity.class,
				Newss_detail.class, ConpunActivity.class, CollectionActivity.class, MyToolsActivity.class, IntegralMallActivity.class};
		for (int i = 0; i < ids.length; i++) {
			click(main, ids[i]);
			waitFor(() -> true);
			// getNextStartedActivity removes the intent it returns, so each pass reads only the
			// intent started by its own click.
			assertEquals(opens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// A second account checks that the tab shows that user's own figures rather than the first
		// user's.
		MainActivity other = meTab("13800000002", "654321");
		assertEquals("账号:乐乐妈", text(other, R.id.account_and_notification));
		assertEquals(" | 余额:20.00元", text(other, R.id.yue));
		assertEquals(" | 积分:5分", text(other, R.id.score));
	}

	@Test
	public void versionCheckSendsTheAppsVersionCode() throws Exception {
		MainActivity main = meTab("13800000001", "123456");
		click(main, R.id.VersionUpdate);
		waitForToast("已是最新版本");
		// While the server's version is not newer, only a toast appears and no dialog is shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Raising version_code to "2" makes the next check find a newer build; fluentPut returns
		// the object so the name can be set in the same chain.
		server.db.getJSONObject("version").fluentPut("version_code", "2").put("version_name", "1.1");
		click(main, R.id.VersionUpdate);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1.1", text(dialog.getWindow().getDecorView(), R.id.version_name));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// peek leaves the intent queued, so the getNextStartedActivity call below still receives
		// it.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(server.db.getJSONObject("version").getString("version_downurl"), download.getDataString());
	}

	@Test
	public void pointsHistoryLoadsEachPageOnce() throws Exception {
		MainActivity main = meTab("13800000001", "123456");
		click(main, R.id.score);
		ScoreActivity score = next(main, ScoreActivity.class);
		// The first page holds 10 records.
		waitFor(() -> score.adapter.getCount() == 10);
		// the list reports its end again before the next page has arrived
		score.onLastItemVisible();
		// A second end-of-list call arrives while page two is still loading. If it also fetched,
		// the count would pass 12.
		score.onLastItemVisible();
		waitFor(() -> score.adapter.getCount() >= 12);
		// The pause gives a duplicate request time to land before the exact count is checked.
		Thread.sleep(500);
		waitFor(() -> true);
		// 12 = 10 rows from page one + 2 from page two.
		assertEquals(12, score.adapter.getCount());
		String[][] shown = {{"每日签到", "2026-12-17 08:15:00", "+5"}, {"积分兑换:宝宝湿巾", "2026-12-06 12:00:00", "-10"},
				{"完善个人资料", "2026-12-01 09:00:00", "+10"}};
		// Positions 0, 6 and 11 cover the first, a middle and the last row across both pages.
		int[] at = {0, 6, 11};
		for (int i = 0; i < at.length; i++) {
			View row = score.adapter.getView(at[i], null, null);
			assertEquals(shown[i][0], text(row, R.id.Score_title));
			assertEquals(shown[i][1], text(row, R.id.Score_time));
			assertEquals(shown[i][2], text(row, R.id.Score_score));
		}
	}

	@Test
	public void signInRecordsOneSignPerDayAndAddsPoints() throws Exception {
		MainActivity main = login("13800000001", "123456");
		waitFor(() -> main.findViewById(R.id.shouye_sign) != null);
		click(main, R.id.shouye_sign);
		SignInActivity sign = next(main, SignInActivity.class);
		ListView list = (ListView) sign.findViewById(R.id.SignIn_listView);
		// Waits for both the list and the unsigned button text, since they may arrive separately.
		waitFor(() -> list.getAdapter() != null && text(sign, R.id.SignIn_sign).equals("未签到"));
		// Nine earlier sign-ins exist before today's.
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("2026-12-17 08:15:00已签到", text(list.getAdapter().getView(0, null, list), R.id.listview_textview));
		click(sign, R.id.SignIn_sign);
		waitForToast("签到成功，积分+5");
		assertEquals("已签到", text(sign, R.id.SignIn_sign));
		click(sign, R.id.SignIn_sign);
		// A second tap on the same day is refused with a toast.
		waitForToast("今天已经签到过了");

		// A fresh activity reloads from the server: the record count rises to 10 and the button
		// starts out signed.
		SignInActivity again = start(SignInActivity.class);
		ListView list2 = (ListView) again.findViewById(R.id.SignIn_listView);
		waitFor(() -> list2.getAdapter() != null && text(again, R.id.SignIn_sign).equals("已签到"));
		assertEquals(10, list2.getAdapter().getCount());
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		// Today's record comes first; it is matched by its yyyy-MM-dd prefix taken from the device
		// clock.
		assertTrue(list2.getAdapter().getItem(0).toString().startsWith(today));
		click(main, R.id.tab_me);
		// 50 points + 5 for the sign-in = 55, shown after the me tab reloads.
		waitFor(() -> text(main, R.id.score).equals(" | 积分:55分"));
	}

	@Test
	public void toolsAndHelpOpenTheServersPages() throws Exception {
		MainActivity main = meTab("13800000001", "123456");
		click(main, R.id.MyTools);
		MyToolsActivity tools = next(main, MyToolsActivity.class);
		int[] ids = {R.id.tools_Weight, R.id.tools_ProductionPeriod};
		String[] titles = {"孕妈体重计算", "计算预产期"};
		for (int i = 0; i < ids.length; i++) {
			int id = ids[i];
			// taps before the tool list has arrived do nothing
			waitFor(() -> {
				click(tools, id);
				return shadowOf(tools).peekNextStartedActivity() != null;
			});
			Newss_detail page = next(tools, Newss_detail.class);
			assertEquals(titles[i], text(page, R.id.Name));
			// The served page must carry the tool's title as an h1 heading.
			assertTrue(page(page, R.id.Message_WebView).contains("<h1>" + titles[i] + "</h1>"));
		}
		click(main, R.id.help_help);
		Newss_detail help = next(main, Newss_detail.class);
		assertEquals("帮助详情", text(help, R.id.Name));
		// Help loads the fixed Constants.HELP URL rather than an id-based page.
		assertEquals(Constants.HELP, shadowOf((WebView) help.findViewById(R.id.Message_WebView)).getLastLoadedUrl());
		assertTrue(page(help, R.id.Message_WebView).contains("<h1>" + server.find("pages", "path", "/page/help").getString("title")));
	}

	@Test
	public void messagesListTheUsersNoticesAndOpenThem() throws Exception {
		MainActivity main = meTab("13800000001", "123456");
		click(main, R.id.news);
		NewsActivity news = next(main, NewsActivity.class);
		ListView list = ((PullToRefreshListView) news.findViewById(R.id.news_list)).getRefreshableView();
		// User 1 has exactly two notices.
		waitFor(() -> rows(list).getCount() == 2);
		View row = rows(list).getView(0, null, list);
		assertEquals("产检提醒", text(row, R.id.NewsTitle));
		assertEquals("2026-12-15", text(row, R.id.NewsTime));
		String[] titles = {"产检提醒", "欢迎加入爱育约"};
		for (int i = 0; i < titles.length; i++) {
			// performItemClick counts header views in its position, so data row i sits at i plus
			// the header count, unlike positions used with rows().
			list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
			Newss_detail page = next(news, Newss_detail.class);
			assertEquals("消息详情", text(page, R.id.Name));
			assertTrue(page(page, R.id.Message_WebView).contains("<h1>" + titles[i] + "</h1>"));
		}
	}

	/** Opens a mall item and its exchange form (once the saved address has filled it, when one is expected). */
	private AlertDialog exchangeForm(IntegralMallActivity mall, int position, boolean prefilled) throws Exception {
		// The mall grid lists three items.
		GridView grid = ((PullToRefreshGridView) mall.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		grid.performItemClick(null, position, 0);
		IntegeralDetailsActivity item = next(mall, IntegeralDetailsActivity.class);
		// When a prefilled form is expected, the dialog is reopened until the saved name has
		// filled it. Each empty dialog is dismissed so the latest dialog is the filled one. With
		// prefilled false, the first dialog is accepted.
		waitFor(() -> {
			click(item, R.id.details_button);
			AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
			if (!prefilled || ((EditText) form.findViewById(R.id.Booking_name)).length() > 0) {
				return true;
			}
			form.dismiss();
			return false;
		});
		// This is the dialog accepted on the last poll.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void mallExchangeTakesPointsAndIsRefusedWhenTooFew() throws Exception {
		MainActivity main = meTab("13800000001", "123456");
		click(main, R.id.ItegeralMall);
		IntegralMallActivity mall = next(main, IntegralMallActivity.class);
		AlertDialog form = exchangeForm(mall, 0, true);
		// User 1 starts with 50 points.
		assertEquals("50", text(mall, R.id.mall_MyIntegeral));
		assertEquals("王小美", text(form.getWindow().getDecorView(), R.id.Booking_name));
		((EditText) form.findViewById(R.id.Booking_phone)).setText("13900000009");
		form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("兑换成功");
		JSONObject user = server.find("users", "uid", "1"), exchange = server.find("exchanges", "item_id", "1");
		// 50 − 30 = 20, matching the −30 row checked in the history below.
		assertEquals("20", user.getString("score_count"));
		assertEquals("王小美", exchange.getString("name"));
		assertEquals("13900000009", exchange.getString("phone"));
		assertEquals("石家庄市长安区建设北大街1号", exchange.getString("adress"));

		// Item 1 costs more than the 20 points left. The phone entered for the previous exchange
		// is prefilled.
		form = exchangeForm(mall, 1, true);
		assertEquals("13900000009", text(form.getWindow().getDecorView(), R.id.Booking_phone));
		form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("积分不足");
		assertEquals("20", user.getString("score_count"));
		// The refused exchange leaves no record for item 2.
		assertNull(server.find("exchanges", "item_id", "2"));
		click(mall, R.id.mall_MyIntegeral);
		ScoreActivity history = next(mall, ScoreActivity.class);
		// The points label opens the history; its first row is the new exchange.
		waitFor(() -> history.adapter.getCount() == 10);
		View row = history.adapter.getView(0, null, null);
		assertEquals("积分兑换:婴儿湿巾", text(row, R.id.Score_title));
		assertEquals("-30", text(row, R.id.Score_score));
	}

	@Test
	public void mallExchangeWithoutAnAddressIsRefused() throws Exception {
		MainActivity main = meTab("13800000002", "654321");
		click(main, R.id.ItegeralMall);
		IntegralMallActivity mall = next(main, IntegralMallActivity.class);
		// User 2 has no saved address, so the form is taken as it opens.
		AlertDialog form = exchangeForm(mall, 2, false);
		assertEquals("5", text(mall, R.id.mall_MyIntegeral));
		form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("请填写收货人、联系方式和地址");
		// The refusal leaves the 5 points untouched.
		assertEquals("5", server.find("users", "uid", "2").getString("score_count"));
	}

	@Test
	public void profileEditIsSavedAndShownOnTheMeTab() throws Exception {
		MainActivity main = meTab("13800000001", "123456");
		click(main, R.id.personal_info);
		MyPerCenterActivity profile = next(main, MyPerCenterActivity.class);
		waitFor(() -> text(profile, R.id.per_nickname).equals("小美妈妈"));
		assertEquals("读书", text(profile, R.id.per_hobby));
		// The save button is found by position, as the last child of the content root's first
		// child. Reordering that layout breaks this lookup.
		ViewGroup form = (ViewGroup) ((ViewGroup) profile.findViewById(android.R.id.content)).getChildAt(0);
		View save = form.getChildAt(form.getChildCount() - 1);
		// A nickname of only whitespace is refused.
		type(profile, R.id.per_nickname, " ");
		save.performClick();
		waitForToast("请输入内容");
		type(profile, R.id.per_nickname, "小美");
		type(profile, R.id.per_hobby, "瑜伽");
		save.performClick();
		waitForToast("修改成功");
		// A successful save finishes the profile screen.
		assertTrue(profile.isFinishing());
		assertEquals("瑜伽", server.find("users", "uid", "1").getString("hobby"));
		// A fresh login shows the new nickname on the me tab.
		assertEquals("账号:小美", text(meTab("13800000001", "123456"), R.id.account_and_notification));
	}

	/** Picks 相册 (0) or 拍照 (1) in the avatar dialog and answers the picker. */
	private void pick(MainActivity main, int source, int result, Intent data) throws Exception {
		waitFor(() -> true);
		// Tapping the avatar opens a dialog whose item 0 is the gallery and item 1 the camera.
		click(main, R.id.user_photo);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		// The intent answered is the last one the chosen item started for a result.
		shadowOf(main).receiveResult(started(main), result, data);
	}

	/** The intent main started last for a result. */
	private static Intent started(MainActivity main) {
		Intent last = null;
		// Every queued intent is read and only the last is kept, so stale intents cannot be
		// answered later. Returns null when none was started.
		for (ShadowActivity.IntentForResult next; (next = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
			last = next.intent;
		}
		return last;
	}

	/** Answers the crop with a picture written where the crop was told to write it; returns the uploaded URL. */
	private String crop(MainActivity main, int color) throws Exception {
		Intent crop = started(main);
		// Answering the picker must have started a crop.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap picture = Bitmap.createBitmap(450, 450, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		// The JPEG is written to the path in the crop intent's output extra, where the app expects
		// to read the cropped result.
		try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra("output")).getPath())) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The stored avatar URL from before is kept so the wait below can detect the upload.
		String before = server.find("users", "uid", "1").getString("avatar");
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
		waitFor(() -> !before.equals(server.find("users", "uid", "1").getString("avatar")));
		waitForToast("头像修改成功");
		String url = server.find("users", "uid", "1").getString("avatar");
		// tsd.jpg in external storage holds the bytes the app uploaded. The server must return the
		// same bytes from the new URL.
		byte[] sent = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "tsd.jpg").toPath());
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(sent, in.readAllBytes());
		}
		return url;
	}

	@Test
	public void avatarFromGalleryOrCameraIsUploadedAndKept() throws Exception {
		// External storage must read as mounted for the crop file paths to be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = meTab("13800000001", "123456");
		// the avatar the me tab loaded has landed before a new one is picked
		waitFor(() -> ImageLoader.getInstance().getLoadingUriForView((ImageView) main.findViewById(R.id.user_photo)) == null);
		pick(main, 0, Activity.RESULT_CANCELED, null);
		// A cancelled pick starts no crop.
		assertNull(started(main));

		pick(main, 0, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// Red fill for the gallery upload.
		String gallery = crop(main, 0xffff0000);
		// the camera writes to the file it was given and returns no data
		pick(main, 1, Activity.RESULT_OK, null);
		// Blue fill for the camera upload.
		String camera = crop(main, 0xff0000ff);
		assertNotEquals(gallery, camera);
		Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.user_photo)).getDrawable()).getBitmap();
		// The centre pixel (450 / 2 = 225) must be blue, showing that the camera upload, the
		// latest one, is what the view displays.
		assertTrue(Color.blue(shown.getPixel(225, 225)) > 200 && Color.red(shown.getPixel(225, 225)) < 50);
	}
}
