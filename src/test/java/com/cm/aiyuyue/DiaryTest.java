/*
 * Robolectric tests that drive user 2's grow-up tab and the diary writer against the stub server,
 * then check both the screen and the server's tables. Each test seeds rows with diary(), opens the
 * tab through tab(), and reads back the list with rows(), the chosen date with chosen() and the
 * calendar dots with marks(). tapCell() and marks() share one grid model: slot() turns a date into
 * a 0-based cell index, and each cell is square with one seventh of the visible month page's
 * width. Writing goes through addPhoto() and publish(); results are handed back to the main
 * activity by hand.
 */
package com.cm.aiyuyue;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cm.aiyuyue.widget.calendar.CustomDate;
import com.cm.aiyuyue.widget.calendar.DateUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer;

/** G1-G4: the growth calendar, writing, sharing and deleting diaries, pictures full screen. */
@Config(qualifiers = "h1000dp")
public class DiaryTest extends AppTest {
	/**
	 * Fixed when the test instance is built, so every helper and assertion in one test sees the
	 * same day.
	 */
	private final CustomDate today = new CustomDate();

	/** The n-th day of this month that is not today. */
	private CustomDate other(int n) {
		// Skips over today so the result never collides with it. With today on the 2nd, n = 1, 2,
		// 3 give days 1, 3, 4; with today on the 1st they give 2, 3, 4.
		return new CustomDate(today.year, today.month, n < today.day ? n : n + 1);
	}

	private JSONObject diary(String uid, CustomDate d, String content, String... img) {
		// Stores the date under "data" as CustomDate.toString(), which the tests also compare with
		// the chosen-date text. The img varargs become a JSON array, empty when none are given.
		// The returned row is what the tests later read ids and img from, or remove.
		return server.insert("diaries", "id", new JSONObject().fluentPut("uid", uid).fluentPut("data", d.toString())
				.fluentPut("content", content).fluentPut("img", JSON.toJSON(img)));
	}

	/** The grow-up tab of user 2 (who has no diaries in the seed), once today's list is shown. */
	private View tab() throws Exception {
		MainActivity main = login("13800000002", "654321");
		main.findViewById(R.id.tab_grow_up).performClick();
		// The fragment's view exists only after the tab switch has been carried out, so the test
		// waits before looking it up.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tab3").getView() != null);
		View tab = main.getSupportFragmentManager().findFragmentByTag("tab3").getView();
		// At least one row means the first list load has arrived, whether it holds diaries or only
		// the empty row.
		waitFor(() -> !rows(tab).isEmpty());
		return tab;
	}

	private MainActivity main(View tab) {
		return (MainActivity) tab.getContext();
	}

	/** Each diary row's text, or the empty row's button text. */
	private List<String> rows(View tab) {
		ListView lv = (ListView) tab.findViewById(R.id.listview);
		List<String> out = new ArrayList<>();
		// Child 0 is left out, so index 1 is the first row both here and in row(tab, i).
		for (int i = 1; i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.title);
			// A row without a title view is read as the empty row through its makediary button; a
			// row with neither would throw.
			out.add((t != null ? t : (Button) lv.getChildAt(i).findViewById(R.id.makediary)).getText().toString());
		}
		return out;
	}

	private View row(View tab, int i) {
		return ((ListView) tab.findViewById(R.id.listview)).getChildAt(i);
	}

	private String chosen(View tab) {
		return ((TextView) tab.findViewById(R.id.date_text)).getText().toString();
	}

	/** The month page the pager shows: the middle of its three pages. */
	private View calendar(View tab) {
		ViewGroup vp = (ViewGroup) tab.findViewById(R.id.viewpager);
		List<View> pages = new ArrayList<>();
		for (int i = 0; i < vp.getChildCount(); i++) {
			pages.add(vp.getChildAt(i));
		}
		// Child order need not match page order, so pages are sorted by their left edge and the
		// middle one is taken. With lefts of -700, 0 and 700, that is the page at 0.
		pages.sort(Comparator.comparingInt(View::getLeft));
		return pages.get(1);
	}

	private int slot(CustomDate d) {
		// Adds the day to the weekday value for the month and subtracts 2. If getWeekDayFromDate
		// gives 3, day 1 falls in slot 2 and day 10 in slot 11, which is row 1, column 4.
		return DateUtils.getWeekDayFromDate(d.year, d.month) + d.day - 2;
	}

	private void tapCell(View tab, int slot) {
		View cal = calendar(tab);
		// Integer division makes cs whole before it becomes a float, and cells are taken as
		// square. With a width of 700, cs is 100, and slot 11 is hit at x = 450, y = 150 from the
		// page's top left.
		float cs = cal.getWidth() / 7, x = (slot % 7 + 0.5f) * cs, y = (slot / 7 + 0.5f) * cs;
		// A down and an up at the same point make up the tap the calendar reacts to.
		cal.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		cal.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The days of month m (any day of it) drawn with a diary's dot (past: purple, future: red). */
	private List<Integer> marks(View tab, CustomDate m) {
		View cal = calendar(tab);
		// Renders the visible page off-screen; the pixels are real only under NATIVE graphics
		// mode, which the test that calls this sets.
		Bitmap b = Bitmap.createBitmap(cal.getWidth(), cal.getHeight(), Bitmap.Config.ARGB_8888);
		cal.draw(new Canvas(b));
		int cs = cal.getWidth() / 7;
		List<Integer> out = new ArrayList<>();
		for (int d = 1; d <= DateUtils.getMonthDays(m.year, m.month); d++) {
			int s = slot(new CustomDate(m.year, m.month, d));
			// Samples a point a third of a cell right of and above each cell's centre, where the
			// dot sits. With cs = 100, slot 0 is read at (83, 17).
			int px = b.getPixel(s % 7 * cs + cs / 2 + cs / 3, s / 7 * cs + cs / 2 - cs / 3);
			// Only exact matches with the two dot colours count, so a blended edge pixel is not
			// read as a mark.
			if (px == 0xFF8A93FD || px == 0xFFFF4A32) {
				out.add(d);
			}
		}
		return out;
	}

	private void publish(Activity w) {
		ArrayList<View> found = new ArrayList<>();
		// Clicks the first view whose text contains "发布"; if there is none, get(0) throws.
		w.getWindow().getDecorView().findViewsWithText(found, "发布", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** Picks a picture from the gallery and crops it, as the user does from the add tile. */
	private void addPhoto(WriteDiary w, int color) throws Exception {
		GridView gv = (GridView) w.findViewById(R.id.mGridView);
		// The grid fills in after the activity starts; child 0 is the add tile that opens the
		// picker.
		waitFor(() -> gv.getChildCount() > 0);
		gv.getChildAt(0).performClick();
		// Item 0 of the picker dialog starts an activity for a result. The two replies below must
		// come in this order, because each getNextStartedActivity() takes the next intent that was
		// started.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(w).receiveResult(shadowOf(w).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Bitmap crop = Bitmap.createBitmap(450, 450, Bitmap.Config.ARGB_8888);
		crop.eraseColor(color);
		// The crop reply carries a 450×450 bitmap filled with one colour, so serves() can identify
		// the stored file by its colour.
		shadowOf(w).receiveResult(shadowOf(w).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", crop));
	}

	/** Whether url serves a picture of (about) that colour. */
	private boolean serves(String url, int color) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// Samples (200, 200), well inside a 450-pixel picture, and accepts a summed channel
			// difference under 24. For red, a pixel read back as (250, 5, 3) differs by 13 and
			// passes.
			int px = BitmapFactory.decodeStream(in).getPixel(200, 200);
			return Math.abs(Color.red(px) - Color.red(color)) + Math.abs(Color.green(px) - Color.green(color))
					+ Math.abs(Color.blue(px) - Color.blue(color)) < 24;
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void calendarMarksTheDaysWithDiariesAndListsTheChosenDaysDiaries() throws Exception {
		// Three distinct days of this month, none of them today.
		CustomDate a = other(1), b = other(2), none = other(3);
		// The first day of the previous month, wrapping January back to December of the previous
		// year.
		CustomDate last = today.month == 1 ? new CustomDate(today.year - 1, 12, 1) : new CustomDate(today.year, today.month - 1, 1);
		diary("2", today, "今天");
		diary("2", a, "第一篇", server.host + "/img/a.png");
		diary("2", a, "第二篇");
		// The inserted row loses its img key, so day b's diary comes back from the server with no
		// photos.
		diary("2", b, "另一天").remove("img");
		// Belongs to user 1, so for user 2 this day has neither a diary nor a mark.
		diary("1", none, "别人的日记");
		diary("2", new CustomDate(last.year, last.month, 3), "上月");
		diary("2", new CustomDate(last.year, last.month, 5), "上月");
		View tab = tab();
		// Today's own diary is listed, yet the expected marks are only a and b.
		waitFor(() -> rows(tab).equals(asList("今天")) && marks(tab, today).equals(asList(a.day, b.day)));
		tapCell(tab, slot(a));
		waitFor(() -> rows(tab).equals(asList("第一篇", "第二篇")));
		assertEquals(a.toString(), chosen(tab));
		// a diary the server sends without photos shows none, also in the row that showed some
		tapCell(tab, slot(b));
		waitFor(() -> rows(tab).equals(asList("另一天")));
		assertEquals(0, ((ViewGroup) row(tab, 1).findViewById(R.id.photo_view)).getChildCount());
		tapCell(tab, slot(none));
		waitFor(() -> rows(tab).equals(asList("写日记")));
		// the last cell of the grid never holds a day: tapping it changes nothing
		tapCell(tab, 41);
		// An always-true wait just lets queued work run before the assertion.
		waitFor(() -> true);
		assertEquals(none.toString(), chosen(tab));
		tab.findViewById(R.id.last_month).performClick();
		// After switching to the previous month, the visible page should mark days 3 and 5 only.
		waitFor(() -> marks(tab, last).equals(asList(3, 5)));
	}

	@Test
	public void writeDiariesWithPhotosForTheChosenDayAndShareOneToTheSquare() throws Exception {
		CustomDate a = other(1);
		View tab = tab();
		tapCell(tab, slot(a));
		tab.findViewById(R.id.diary).performClick();
		WriteDiary w = next(main(tab), WriteDiary.class);
		// Publishing with no text is refused with a toast, before any dialog.
		publish(w);
		waitForToast("请填写日记内容");
		type(w, R.id.textView2, "宝宝会笑了");
		addPhoto(w, Color.RED);
		addPhoto(w, Color.BLUE);
		GridView gv = (GridView) w.findViewById(R.id.mGridView);
		// Three tiles means the two photos plus the add tile.
		waitFor(() -> gv.getChildCount() == 3);
		publish(w);
		// The dialog's OK button shares the diary to the square; the second diary below takes
		// cancel and gets no post.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_systemset_ok).performClick();
		waitFor(w::isFinishing);
		waitForToast("成功分享到广场");
		JSONObject saved = server.find("diaries", "content", "宝宝会笑了");
		assertEquals(a.toString(), saved.getString("data"));
		assertTrue(serves(saved.getJSONArray("img").getString(0), Color.RED));
		assertTrue(serves(saved.getJSONArray("img").getString(1), Color.BLUE));
		JSONObject post = server.find("posts", "content", "宝宝会笑了");
		assertEquals("2", post.getString("uid"));
		assertEquals(saved.get("img"), post.get("img"));
		assertEquals("114.5144", post.getString("lon"));
		assertEquals("河北省石家庄市长安区", post.getString("address"));
		// Counting the tag's log lines first lets the later wait require a line newer than any
		// seen so far.
		int marks = ShadowLog.getLogsForTag("Tab3_GrowUpFragment date").size();
		// Robolectric does not pass a result between activities on its own, so the writer's result
		// is handed to the main activity by hand.
		shadowOf(main(tab)).receiveResult(w.getIntent(), shadowOf(w).getResultCode(), null);
		waitFor(() -> rows(tab).equals(asList("宝宝会笑了")) && ShadowLog.getLogsForTag("Tab3_GrowUpFragment date").size() > marks);
		// the month's marks are back and the chosen day stays
		assertEquals(a.toString(), chosen(tab));
		assertEquals(2, ((ViewGroup) row(tab, 1).findViewById(R.id.photo_view)).getChildCount());
		tab.findViewById(R.id.diary).performClick();
		WriteDiary w2 = next(main(tab), WriteDiary.class);
		type(w2, R.id.textView2, "第二篇");
		publish(w2);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_systemset_cancle).performClick();
		waitFor(w2::isFinishing);
		waitForToast("发布成功");
		shadowOf(main(tab)).receiveResult(w2.getIntent(), shadowOf(w2).getResultCode(), null);
		waitFor(() -> rows(tab).equals(asList("宝宝会笑了", "第二篇")));
		assertEquals(a.toString(), server.find("diaries", "content", "第二篇").getString("data"));
		assertNull(server.find("posts", "content", "第二篇"));
	}

	@Test
	public void aStaleSignInShowsTheServersMessageOnTheGrowUpTab() throws Exception {
		MainActivity main = login("13800000002", "654321");
		View home = main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
		// Waiting for the home list means the sign-in has been used successfully before it is
		// spoiled.
		waitFor(() -> ((ViewGroup) home.findViewById(R.id.shouye_know)).getChildCount() > 0);
		// Changing the stored hash makes the server refuse the session the app holds.
		server.find("users", "uid", "2").put("hash", "signed-in-elsewhere");
		main.findViewById(R.id.tab_grow_up).performClick();
		waitForToast("请先登录");
		View tab = main.getSupportFragmentManager().findFragmentByTag("tab3").getView();
		waitFor(() -> rows(tab).equals(asList("写日记")));
	}

	@Test
	public void deleteDiariesOfTheChosenDay() throws Exception {
		JSONObject one = diary("2", today, "一");
		diary("2", today, "二");
		JSONObject three = diary("2", today, "三");
		View tab = tab();
		waitFor(() -> rows(tab).equals(asList("一", "二", "三")));
		row(tab, 1).findViewById(R.id.delete).performClick();
		waitFor(() -> rows(tab).equals(asList("二", "三")));
		waitForToast("删除成功");
		assertNull(server.find("diaries", "id", one.getString("id")));
		// deleted on another phone meanwhile: the server's message, and the row stays
		server.table("diaries").remove(three);
		// After "一" is gone, row 2 is "三".
		row(tab, 2).findViewById(R.id.delete).performClick();
		waitForToast("日记不存在");
		assertEquals(asList("二", "三"), rows(tab));
		row(tab, 1).findViewById(R.id.delete).performClick();
		waitFor(() -> rows(tab).equals(asList("三")));
		// The list still shows "三", but the server holds no diaries of user 2.
		assertEquals(0, server.where("diaries", "uid", "2").size());
	}

	@Test
	public void picturesOfADiaryAndOfItsPostInTheSquareOpenFullScreen() throws Exception {
		String[] urls = {server.host + "/img/a.png", server.host + "/img/b.png", server.host + "/img/c.png"};
		JSONObject shared = diary("2", today, "三张", urls);
		// A square post with the same img array, so both screens open the same three pictures.
		server.insert("posts", "id", new JSONObject().fluentPut("uid", "2").fluentPut("label_id", "").fluentPut("title", "")
				.fluentPut("content", "三张").fluentPut("img", shared.get("img")).fluentPut("create_time", StubServer.now()));
		View tab = tab();
		MainActivity main = main(tab);
		waitFor(() -> rows(tab).equals(asList("三张")));
		((ViewGroup) row(tab, 1).findViewById(R.id.photo_view)).getChildAt(2).performClick();
		PictureActivity p = next(main, PictureActivity.class);
		ViewPager vp = (ViewPager) p.findViewById(R.id.viewpager);
		assertEquals(asList(urls), p.getIntent().getStringArrayListExtra("urls"));
		assertEquals(3, vp.getAdapter().getCount());
		assertEquals(2, vp.getCurrentItem());
		main.findViewById(R.id.tab_plaza).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tab4").getView() != null);
		View square = main.getSupportFragmentManager().findFragmentByTag("tab4").getView();
		waitFor(() -> square.findViewById(R.id.square_no_send_gridview) != null
				&& ((ViewGroup) square.findViewById(R.id.square_no_send_gridview)).getChildCount() == 3);
		((ViewGroup) square.findViewById(R.id.square_no_send_gridview)).getChildAt(1).performClick();
		PictureActivity q = next(main, PictureActivity.class);
		assertEquals(asList(urls), q.getIntent().getStringArrayListExtra("urls"));
		assertEquals(1, ((ViewPager) q.findViewById(R.id.viewpager)).getCurrentItem());
	}

	@Test
	public void blankTextIsRefusedAndFivePhotosAreTheMostAndAllStored() throws Exception {
		login("13800000002", "654321");
		// Started directly with today's date in "flag", skipping the tab.
		WriteDiary w = startWith(WriteDiary.class, "flag", today.toString());
		type(w, R.id.textView2, "   ");
		publish(w);
		// Whitespace-only text still reaches the share dialog and is refused only after it is
		// answered.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_systemset_cancle).performClick();
		waitForToast("请填写日记内容");
		assertFalse(w.isFinishing());
		for (int i = 0; i < 5; i++) {
			addPhoto(w, Color.GREEN);
		}
		GridView gv = (GridView) w.findViewById(R.id.mGridView);
		// Six tiles are the five photos plus the add tile.
		waitFor(() -> gv.getChildCount() == 6);
		// Tapping the add tile once five photos are held gives the limit toast instead of the
		// picker.
		gv.getChildAt(0).performClick();
		assertEquals("最多添加五张照片", lastToast());
		type(w, R.id.textView2, "五张");
		publish(w);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_systemset_cancle).performClick();
		waitFor(w::isFinishing);
		assertEquals(5, server.find("diaries", "content", "五张").getJSONArray("img").size());
	}
}
