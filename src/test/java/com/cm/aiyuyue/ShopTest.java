/*
 * Robolectric tests that drive the appointment screens against the test server's tables. Rows are
 * seeded or edited through server before login, then each test waits for views and compares their
 * text, the toasts shown or the intents started. The helpers list, row, count and tapRow unwrap
 * pull-to-refresh lists and skip header rows, so indexes count data rows. started reduces the next
 * started intent to "Class:flag". Some tests change shared state and put it back afterwards: the
 * server, the HTTP thread pool, location system properties, OnekeyShare.last and toasts.
 */
package com.cm.aiyuyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.cm.aiyuyue.fragment.MerchantFragment;
import com.cm.aiyuyue.fragment.ServiceFragment;
import com.cm.aiyuyue.utils.SPUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** B1-B10, M8: the appointment tab, cities, categories, goods, shops, the map and my collections. */
public class ShopTest extends AppTest {

	/**
	 * A pull-to-refresh wrapper is unwrapped to the AdapterView it holds, so callers never deal
	 * with the wrapper.
	 */
	static AdapterView<?> list(View v, int id) {
		View l = v.findViewById(id);
		return l instanceof PullToRefreshBase ? (AdapterView<?>) ((PullToRefreshBase<?>) l).getRefreshableView() : (AdapterView<?>) l;
	}

	/**
	 * Same lookup, but over the activity's whole window, so ids anywhere on the screen are found.
	 */
	static AdapterView<?> list(Activity a, int id) {
		return list(a.getWindow().getDecorView(), id);
	}

	/** Rows a list holds, without the pull-to-refresh header and footer. */
	static int count(AdapterView<?> l) {
		// Example: a ListView with one refresh header, one footer and four goods reports getCount
		// 6, so this returns 4. Grids have no headers and are counted as they are.
		return l instanceof ListView ? l.getCount() - ((ListView) l).getHeaderViewsCount() - ((ListView) l).getFooterViewsCount() : l.getCount();
	}

	/** The text of view id in each shown row of a list. */
	static String rows(AdapterView<?> l, int id) {
		StringBuilder sb = new StringBuilder();
		// Only attached children are visited, so rows scrolled out of view are missing. Children
		// without the id, such as headers, are skipped instead of failing.
		for (int i = 0; i < l.getChildCount(); i++) {
			if (l.getChildAt(i).findViewById(id) != null) {
				sb.append(sb.length() == 0 ? "" : ",").append(text(l.getChildAt(i), id));
			}
		}
		return sb.toString();
	}

	static void tapRow(AdapterView<?> l, int i) {
		// Adapter positions include header rows, so data row i of a list with one header is
		// clicked as position i+1. The same value is passed as the id.
		int p = i + (l instanceof ListView ? ((ListView) l).getHeaderViewsCount() : 0);
		l.performItemClick(row(l, i), p, p);
	}

	/** The screen a just started and its "flag" extra, as "Class:flag". */
	static String started(Activity a) {
		// The intent is taken off the queue, so a second call sees the next screen started, not
		// this one.
		Intent i = shadowOf(a).getNextStartedActivity();
		// Everything up to the last dot is stripped, so .SingleDetailsActivity becomes
		// SingleDetailsActivity. A missing flag prints as null.
		return i.getComponent().getShortClassName().replaceFirst(".*\\.", "") + ":" + i.getStringExtra("flag");
	}

	/** The view with this id in the popup shown last. */
	static View popup(int id) {
		// The root registered last is taken as the popup, which holds only while the popup is the
		// newest window.
		String[] roots = WindowManagerGlobal.getInstance().getViewRootNames();
		return WindowManagerGlobal.getInstance().getRootView(roots[roots.length - 1]).findViewById(id);
	}

	static int id(String name) throws Exception {
		// Reads the R.id constant by field name, so test tables can name views as strings. An
		// unknown name throws NoSuchFieldException.
		return R.id.class.getField(name).getInt(null);
	}

	/** The view of row i of a list (i counts the list's own rows). */
	static View row(AdapterView<?> l, int i) {
		// Converts a data row to a child index by adding the headers and subtracting the first
		// visible position. With one header and the list at the top, row 0 is child 1. A row
		// scrolled off screen gives null.
		return l.getChildAt(i + (l instanceof ListView ? ((ListView) l).getHeaderViewsCount() : 0) - l.getFirstVisiblePosition());
	}

	/** Hands what screen, started by host for a result, returned back to host. */
	static void giveBack(Activity host, Intent request, Activity screen) {
		// Robolectric does not carry results between activities, so the screen's result code and
		// intent are fed to the host for the same request.
		shadowOf(host).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	static String time(long fromNow) {
		// Local time fromNow milliseconds ahead, in the layout used for end_time and reply_time. A
		// negative value gives a past time: -1000 is one second ago.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + fromNow));
	}

	/** Whether user 1 has collected this goods or shop on the server. */
	boolean collected(String type, String id) {
		// Both type and id must match, so a goods and a shop with the same id are kept apart.
		for (JSONObject c : server.where("collects", "uid", "1")) {
			if (c.getString("type").equals(type) && c.getString("id").equals(id)) {
				return true;
			}
		}
		return false;
	}

	/** The appointment tab once its three sections have arrived. */
	View tab2(MainActivity main) throws Exception {
		click(main, R.id.tab_appointment);
		// The fragment exists only after the tab is tapped, so its view is looked up once the tag
		// is found.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tab2") != null);
		View tab = main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
		// All three lists need rows before the tab counts as loaded, so callers can read
		// categories, rush-buys and nearby goods at once.
		waitFor(() -> list(tab, R.id.gridView1).getChildCount() > 0 && list(tab, R.id.gridView2).getChildCount() > 0
				&& list(tab, R.id.tab2_htink_list).getChildCount() > 0);
		return tab;
	}

	static List<Marker> markers(MapView map) {
		List<Marker> out = new ArrayList<Marker>();
		for (int i = 0; i < map.getChildCount(); i++) {
			// Only children tagged with a Marker count, and they are returned in the map's child
			// order.
			if (map.getChildAt(i).getTag() instanceof Marker) {
				out.add((Marker) map.getChildAt(i).getTag());
			}
		}
		return out;
	}

	static String names(MapView map) {
		StringBuilder sb = new StringBuilder();
		for (Marker m : markers(map)) {
			// Names are joined with commas in marker order, matching how the tests compare them.
			sb.append(sb.length() == 0 ? "" : ",").append(m.getExtraInfo().getString("name"));
		}
		return sb.toString();
	}

	@Test
	public void b1AppointmentTabShowsTheCitysCategoriesRushBuysAndNearbyGoods() throws Exception {
		// 四维彩超's rush-buy ends in 2 h 0 min 30 s
		server.find("groups", "group_id", "1").put("end_time", time(7230000));
		MainActivity main = login("13800000001", "123456");
		View tab = tab2(main);
		assertEquals("石家庄", text(tab, R.id.chooseCity));
		assertEquals("产检体检,孕妇瑜伽,婴儿游泳,添加", rows(list(tab, R.id.gridView1), R.id.cat_name));
		AdapterView<?> rush = list(tab, R.id.gridView2), near = list(tab, R.id.tab2_htink_list);
		assertEquals("孕妇瑜伽月卡,四维彩超", rows(rush, R.id.textView6));
		// The six digit views are read as one mixed-radix number. Tens of minutes and tens of
		// seconds scale by 6, the rest by 10. So 0,2,0,0,3,0 goes 0, 2, 12, 120, 723, 7230
		// seconds.
		int left = 0;
		for (int id : new int[] {R.id.hours, R.id.hour, R.id.mins, R.id.min, R.id.miaos, R.id.miao}) {
			left = left * (id == R.id.mins || id == R.id.miaos ? 6 : 10) + Integer.parseInt(text(rush.getChildAt(1), id));
		}
		// 7230 s is the full 2 h 0 min 30 s, and the lower bound allows up to 230 s for login and
		// loading.
		assertTrue("seconds left " + left, left <= 7230 && left > 7000);
		assertEquals(10, near.getCount());
		assertEquals("四维彩超", text(near.getChildAt(0), R.id.think_title));
		assertEquals("0.576km", text(near.getChildAt(0), R.id.think_distance));

		// Carousel pages are counted through its ViewPager adapter; this city has two.
		assertEquals(2, adverts(tab));
		tapRow(list(tab, R.id.gridView1), 1);
		// The category screen gets an int flag and a String city code in flag2, so started() is
		// not used here.
		Intent cat = shadowOf(main).getNextStartedActivity();
		assertEquals(1, cat.getIntExtra("flag", -1));
		assertEquals("815", cat.getStringExtra("flag2"));
		tapRow(rush, 1);
		assertEquals("SingleDetailsActivity:1", started(main));
		near.getChildAt(1).performClick();
		assertEquals("SingleDetailsActivity:4", started(main));
		click(main, R.id.tab2_shopping_cart);
		// The map of shops receives the city code as its flag.
		assertEquals("MapShopActivity:815", started(main));
		click(main, R.id.tab2_et);
		assertEquals("EditTextSelectActivity:null", started(main));
	}

	/** B1: an advert of the carousel opens its page, which the server builds from that advert. */
	@Test
	public void b1AdvertsOpenTheirOwnPages() throws Exception {
		MainActivity main = login("13800000001", "123456");
		View tab = tab2(main);
		// Advert i is seeded with id i+1. The expected text joins that advert's url with HTML
		// built from its name and picture, so a swapped advert fails.
		for (int i = 0; i < 2; i++) {
			tapAdvert(tab, R.id.view, i);
			Newss_detail page = next(main, Newss_detail.class);
			JSONObject ad = server.find("appoint_adver", "id", String.valueOf(i + 1));
			assertEquals(ad.getString("url") + " <html><head><meta charset=\"utf-8\"><title>"
					+ ad.getString("name") + "</title></head><body><h1>" + ad.getString("name") + "</h1><p><br><img src=\""
					+ ad.getString("pic") + "\"></p></body></html>", page(page, R.id.Message_WebView));
		}
	}

	/** B1: a rush-buy's countdown stops at 00:00:00. */
	@Test
	public void b1RushBuyCountdownStopsAtZero() throws Exception {
		// The end is fixed before login, so the sleep below aims at a real moment about 3 s before
		// the countdown ends.
		long end = System.currentTimeMillis() + 15000;
		// the ending rush-buy is the only one, so every countdown this screen starts is one that ends
		for (JSONObject g : server.where("groups", "recommend", "1")) {
			// Group 1 ends 15 s from now. Each other recommended group ended one second ago, so it
			// is left off the tab.
			g.put("end_time", time(g.getString("group_id").equals("1") ? 15000 : -1000));
		}
		login("13800000001", "123456");
		// Threads alive now are remembered, so only timers started by this screen are waited for
		// at the end.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		View first = list(tab2(main.get()), R.id.gridView2).getChildAt(0);
		assertEquals("四维彩超", text(first, R.id.textView6));
		// Sleeps until about 3 s remain; Math.max keeps the sleep from going negative if loading
		// took longer.
		Thread.sleep(Math.max(0, end - System.currentTimeMillis() - 3000));
		int[] digits = {R.id.hours, R.id.hour, R.id.mins, R.id.min, R.id.miaos, R.id.miao};
		// Polls until the six digits read 000000, which needs the countdown to run to its end.
		waitFor(() -> {
			String shown = "";
			for (int id : digits) {
				shown += text(first, id);
			}
			return shown.equals("000000");
		});
		// the tick after 00:00:00 stops the row's timer
		View timer = first.findViewById(R.id.timerView);
		// The countdown view's private timer field is read by reflection; null means the tick
		// after zero cancelled it.
		waitFor(() -> ReflectionHelpers.getField(timer, "timer") == null);
		for (int id : digits) {
			assertEquals("0", text(first, id));
		}
		// left, the tab binds the ended row no more; its other countdowns end here, not with a toast in a later test
		main.destroy();
		// java.util.Timer threads are named Timer- plus a number by default. Waiting until no new
		// one remains shows that destroying the screen stopped them all.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Timer-") && !before.contains(t)));
	}

	/** B1, B4: the tab and a category's goods stop locating, and the carousel stops turning, once their screens are gone. */
	@Test
	public void b1LocationAndCarouselStopWithTheirScreens() throws Exception {
		login("13800000001", "123456");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		View tab = tab2(main.get());
		// The carousel is the first child of the advert container. It is kept so its page can be
		// checked after the screens are gone.
		ViewPager carousel = (ViewPager) ((ViewGroup) tab.findViewById(R.id.view)).getChildAt(0);
		tapRow(list(tab, R.id.gridView1), 0);
		// The goods screen is built by hand from the started intent, so the test can destroy it.
		ActivityController<HealthCare_Details> goods = Robolectric.buildActivity(HealthCare_Details.class,
				shadowOf(main.get()).getNextStartedActivity()).setup();
		waitFor(() -> text(goods.get(), R.id.textView5).equals("  当前:河北省石家庄市长安区"));
		// The located longitude is stored in preferences, so a later location change would show
		// there.
		assertEquals("114.5144", SPUtils.getString(main.get(), "Longitude"));
		goods.destroy();
		main.destroy();
		// The location stub values change only after both screens are destroyed; a listener still
		// running would pick them up.
		System.setProperty("stubs.location.longitude", "115.0");
		System.setProperty("stubs.location.address", "河北省保定市");
		try {
			// Advancing the main looper by 5 s lets any carousel turn or location callback still
			// scheduled run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertEquals(0, carousel.getCurrentItem());
			assertEquals("  当前:河北省石家庄市长安区", text(goods.get(), R.id.textView5));
			assertEquals("114.5144", SPUtils.getString(main.get(), "Longitude"));
		} finally {
			// Cleared in finally so the changed location cannot reach other tests, even when an
			// assert fails.
			System.clearProperty("stubs.location.longitude");
			System.clearProperty("stubs.location.address");
		}
	}

	@Test
	public void b2ChosenCityReloadsTheTabAndBackKeepsIt() throws Exception {
		MainActivity main = login("13800000001", "123456");
		View tab = tab2(main);
		click(main, R.id.chooseCity);
		// peek does not remove the request from the started queue; its intent is kept for
		// giveBack.
		Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
		City_List cities = next(main, City_List.class);
		waitFor(() -> text(cities, R.id.city).equals("当前城市-石家庄"));
		AdapterView<?> hot = list(cities, R.id.gridView1);
		// The hot cities fill the first grid. The alphabetical list has 6 rows, the first under
		// the letter B.
		assertEquals("石家庄,保定,北京,天津", rows(hot, R.id.button1));
		assertEquals(6, count(list(cities, R.id.listView)));
		assertEquals("B", text(row(list(cities, R.id.listView), 0), R.id.first));
		// Picks the second hot city, whose result is then handed back to the tab.
		hot.getChildAt(1).performClick();
		giveBack(main, request, cities);
		waitForToast("本城市暂无限时抢购");
		// The tab reloads for the new city: the first nearby row and a one-page carousel show the
		// reload has landed.
		waitFor(() -> text(near(tab), R.id.think_content).equals("美年大健康保定店") && adverts(tab) == 1);
		assertEquals("保定", text(tab, R.id.chooseCity));
		assertEquals(0, list(tab, R.id.gridView2).getCount());

		click(main, R.id.chooseCity);
		request = shadowOf(main).peekNextStartedActivityForResult().intent;
		City_List again = next(main, City_List.class);
		waitFor(() -> text(again, R.id.city).equals("当前城市-保定"));
		// A name with no city gives the empty text, while the pinyin tang matches exactly one
		// city.
		type(again, R.id.search, "深圳");
		waitFor(() -> text(again, R.id.search_text).equals("没有找到该城市"));
		type(again, R.id.search, "tang");
		waitFor(() -> count(list(again, R.id.search_listView)) == 1);
		tapRow(list(again, R.id.search_listView), 0);
		giveBack(main, request, again);
		// The chosen city has no nearby goods and no adverts, so both must drop to zero.
		waitFor(() -> text(tab, R.id.chooseCity).equals("唐山") && list(tab, R.id.tab2_htink_list).getCount() == 0 && adverts(tab) == 0);
		// the carousel of the city before stops with its pictures
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));

		// back, or the current city, keeps the city
		for (int i = 0; i < 2; i++) {
			click(main, R.id.chooseCity);
			request = shadowOf(main).peekNextStartedActivityForResult().intent;
			City_List c = next(main, City_List.class);
			// The chooser shows the tab's current city, so the entry tapped in round 1 is the city
			// already shown.
			waitFor(() -> text(c, R.id.local_city).equals("唐山"));
			if (i == 0) {
				c.OnBack(null);
			} else {
				click(c, R.id.local_city);
			}
			giveBack(main, request, c);
			assertEquals("唐山", text(tab, R.id.chooseCity));
		}
	}

	/** B2: a reply to an earlier search that arrives after the reply to the latest one is not shown. */
	@Test
	public void b2ALateReplyToAnEarlierSearchIsNotShown() throws Exception {
		login("13800000001", "123456");
		// The chooser is opened directly with 815, the city code the tab passes to its screens.
		City_List cities = startWith(City_List.class, "flag", "815");
		waitFor(() -> text(cities, R.id.city).equals("当前城市-石家庄"));
		AsyncHttpClient http = http();
		// The client's own pool is kept so it can be put back; late has a single thread.
		ExecutorService pool = http.getThreadPool(), late = Executors.newSingleThreadExecutor();
		CountDownLatch held = new CountDownLatch(1);
		// The only thread of late is parked on the latch, so any request sent to late waits behind
		// it.
		late.execute(() -> {
			try {
				held.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		// Only the bao search goes out on late. finally restores the real pool even if typing
		// fails, so the tang search runs at once.
		http.setThreadPool(late);
		try {
			type(cities, R.id.search, "bao");
		} finally {
			http.setThreadPool(pool);
		}
		type(cities, R.id.search, "tang");
		AdapterView<?> found = list(cities, R.id.search_listView);
		// The tang reply is shown while the bao reply is still held back.
		waitFor(() -> count(found) == 1 && ((TextView) row(found, 0)).getText().toString().equals("唐山"));
		// Releasing the latch lets the held bao request run; awaitTermination below makes sure it
		// has finished before the check.
		held.countDown();
		late.shutdown();
		assertTrue(late.awaitTermination(10, TimeUnit.SECONDS));
		waitFor(() -> true);
		tapRow(found, 0);
		// The result is still the tang row, so the late bao reply did not replace the list.
		assertEquals("唐山", shadowOf(cities).getResultIntent().getStringExtra("my_area_name"));
	}

	static View near(View tab) {
		// The first nearby row, used to tell which city's list is shown.
		return list(tab, R.id.tab2_htink_list).getChildAt(0);
	}

	/** Pages of the tab's advert carousel. */
	static int adverts(View tab) {
		ViewGroup carousel = (ViewGroup) tab.findViewById(R.id.view);
		// An empty container means no adverts, so 0 is returned instead of casting a missing
		// child.
		return carousel.getChildCount() == 0 ? 0 : ((ViewPager) carousel.getChildAt(0)).getAdapter().getCount();
	}

	@Test
	public void b3ChosenCategoriesAreSavedAndShownOnTheTab() throws Exception {
		MainActivity main = login("13800000001", "123456");
		View tab = tab2(main);
		// Row 3 is the trailing add cell, after the user's three categories.
		tapRow(list(tab, R.id.gridView1), 3);
		Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
		ChooseCare care = next(main, ChooseCare.class);
		AdapterView<?> l = list(care, R.id.listView1);
		// All 8 categories are listed, and the first three, the user's own, start checked.
		waitFor(() -> l.getChildCount() == 8);
		for (int i = 0; i < 8; i++) {
			CheckBox box = (CheckBox) l.getChildAt(i).findViewById(R.id.checkBox1);
			assertEquals(i < 3, box.isChecked());
			if (box.isChecked()) {
				// Every box is cleared so that saving with nothing chosen can be tried.
				box.performClick();
			}
		}
		click(care, R.id.save);
		waitForToast("请至少选择一个分类");
		// The refused save leaves the screen open.
		assertFalse(care.isFinishing());
		// Rows 2 and 3 are chosen instead, so the tab should show those two plus the add cell.
		l.getChildAt(2).findViewById(R.id.checkBox1).performClick();
		l.getChildAt(3).findViewById(R.id.checkBox1).performClick();
		click(care, R.id.save);
		waitForToast("保存成功");
		assertTrue(care.isFinishing());
		giveBack(main, request, care);
		waitFor(() -> rows(list(tab, R.id.gridView1), R.id.cat_name).equals("婴儿游泳,孕婴摄影,添加"));
		// With two categories, the add cell now sits at row 2.
		tapRow(list(tab, R.id.gridView1), 2);
		AdapterView<?> again = list(next(main, ChooseCare.class), R.id.listView1);
		waitFor(() -> again.getChildCount() == 8);
		for (int i = 0; i < 8; i++) {
			assertEquals(i == 2 || i == 3, ((CheckBox) again.getChildAt(i).findViewById(R.id.checkBox1)).isChecked());
		}
	}

	/** B3: rows of a list longer than the screen show and save their own categories once scrolled. */
	@Test
	public void b3ScrolledCategoryRowsShowAndSaveTheirOwnChoice() throws Exception {
		// Categories 9 to 20 are cloned from category 1 with new ids and names, giving 20 rows,
		// more than the screen holds.
		for (int i = 9; i <= 20; i++) {
			server.table("categories").add(((JSONObject) server.find("categories", "cat_id", "1").clone())
					.fluentPut("cat_id", "" + i).fluentPut("cat_name", "分类" + i));
		}
		login("13800000001", "123456");
		ChooseCare care = start(ChooseCare.class);
		ListView l = (ListView) care.findViewById(R.id.listView1);
		waitFor(() -> l.getChildCount() > 0);
		// Scrolls to the last row, position 19.
		l.setSelection(19);
		waitFor(() -> l.getLastVisiblePosition() == 19);
		for (int i = l.getFirstVisiblePosition(); i <= 19; i++) {
			View r = l.getChildAt(i - l.getFirstVisiblePosition());
			// Position i shows category i+1, and only positions 0 to 2 start checked.
			assertEquals(server.find("categories", "cat_id", "" + (i + 1)).getString("cat_name"), text(r, R.id.textView1));
			assertEquals(i < 3, ((CheckBox) r.findViewById(R.id.checkBox1)).isChecked());
		}
		// Checks the last row, category 20.
		l.getChildAt(19 - l.getFirstVisiblePosition()).findViewById(R.id.checkBox1).performClick();
		// rows that the top categories left for reuse show and change the ones from 9 on
		l.setSelection(8);
		waitFor(() -> l.getFirstVisiblePosition() == 8);
		for (int i = 0; i < l.getChildCount(); i++) {
			assertEquals("分类" + (i + 9), text(l.getChildAt(i), R.id.textView1));
			// No recycled row carries over the check of the row it showed before.
			assertFalse(((CheckBox) l.getChildAt(i).findViewById(R.id.checkBox1)).isChecked());
		}
		// Checks position 8, category 9, so the saved set should be 1,2,3 plus 9 and 20.
		l.getChildAt(0).findViewById(R.id.checkBox1).performClick();
		click(care, R.id.save);
		waitForToast("保存成功");
		StringBuilder saved = new StringBuilder();
		for (JSONObject a : server.where("attention", "uid", "1")) {
			saved.append(saved.length() == 0 ? "" : ",").append(a.getString("cat_id"));
		}
		assertEquals("1,2,3,9,20", saved.toString());
	}

	@Test
	public void b4CategoryGoodsAreFilteredAndSorted() throws Exception {
		MainActivity main = login("13800000001", "123456");
		tapRow(list(tab2(main), R.id.gridView1), 0);
		HealthCare_Details d = next(main, HealthCare_Details.class);
		AdapterView<?> l = list(d, R.id.pull_refresh_list);
		// The first category holds four goods before any filter.
		waitFor(() -> count(l) == 4);
		assertEquals("产检体检", text(d, R.id.textView1));
		assertEquals("孕期全套产检", text(row(l, 1), R.id.textView1));
		assertEquals("576米", text(row(l, 1), R.id.fenlei_juli));
		// Each pick gives the header to open, the popup item to tap, the expected row count and
		// the expected first title, or null when the list must be empty.
		String[][] picks = {{"textView2", "tv_one", "3", "四维彩超"}, {"Class_textView3", "tv3_five", "3", "唐氏筛查"},
				{"textView4", "tv4_one", "0", null}, {"textView4", "tv4_four", "2", "唐氏筛查"}, {"textView4", "tv4_jiage", "3", "唐氏筛查"}};
		for (String[] p : picks) {
			click(d, id(p[0]));
			popup(id(p[1])).performClick();
			// p[3] is read only when the list should have rows.
			waitFor(() -> count(l) == Integer.parseInt(p[2]) && (p[3] == null || text(row(l, 0), R.id.textView1).equals(p[3])));
		}
		d.onLastItemVisible();
		waitForToast("加载数据");
		// another category starts again from page 1
		click(d, R.id.textView1);
		// Row 1 of the category popup is the second category.
		tapRow((AdapterView<?>) popup(R.id.listview), 1);
		waitFor(() -> count(l) == 2 && text(row(l, 1), R.id.textView1).equals("孕妇瑜伽月卡"));
		assertEquals("孕妇瑜伽", text(d, R.id.textView1));
		row(l, 1).performClick();
		assertEquals("SingleDetailsActivity:2", started(d));
	}

	/** B4: a category's goods that fail to load say so, stop the refresh and load the same page again. */
	@Test
	public void b4GoodsThatFailToLoadSayItAndAreAskedForAgain() throws Exception {
		// Eight copies of group 1 give the category 12 goods: a first page of 10, with a second
		// page left.
		copies("groups", "group_id", "1", 8);
		MainActivity main = login("13800000001", "123456");
		tapRow(list(tab2(main), R.id.gridView1), 0);
		HealthCare_Details d = next(main, HealthCare_Details.class);
		PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) d.findViewById(R.id.pull_refresh_list);
		AdapterView<?> l = list(d, R.id.pull_refresh_list);
		waitFor(() -> count(l) == 10);
		// With the server down, the request for the second page fails.
		server.stop();
		d.onLastItemVisible();
		waitForToast("网络连接错误");
		// the server is back, with the same signed-in user and goods
		restartServer();
		// The restarted server gets the same copies again, so the second page still holds the 2
		// remaining goods.
		copies("groups", "group_id", "1", 8);
		d.onLastItemVisible();
		// Reaching 12 shows the failed page 2 was asked for again, not skipped.
		waitFor(() -> count(l) == 12);

		server.stop();
		// Old toasts are cleared so the wait below sees the refresh's own error.
		ShadowToast.reset();
		// The list is put into the refreshing state first, so the assert below shows the failure
		// ended it.
		ptr.setRefreshing();
		d.onRefresh(null);
		waitForToast("网络连接错误");
		assertFalse(ptr.isRefreshing());
	}

	@Test
	public void b5SearchFindsGoodsByNamePageAfterPage() throws Exception {
		// Eleven copies of group 6 make 13 goods match the search: 10 on page 1 and 3 on page 2.
		copies("groups", "group_id", "6", 11);
		login("13800000001", "123456");
		EditTextSelectActivity search = start(EditTextSelectActivity.class);
		AdapterView<?> l = list(search, R.id.pull_refresh_list);
		// A search with an empty box is refused with a toast.
		click(search, R.id.sousuo);
		waitForToast("请输入搜索内容");
		type(search, R.id.et_editText, "瑜伽");
		click(search, R.id.sousuo);
		waitFor(() -> count(l) == 10);
		assertEquals("孕妇瑜伽月卡", text(row(l, 0), R.id.textView1));
		search.onLastItemVisible();
		waitFor(() -> count(l) == 13);
		// a new search starts again from page 1
		type(search, R.id.et_editText, "彩超");
		click(search, R.id.sousuo);
		waitFor(() -> count(l) == 1);
		assertEquals("￥298.00", text(row(l, 0), R.id.textView3));
		row(l, 0).performClick();
		assertEquals("SingleDetailsActivity:1", started(search));
	}

	@Test
	public void b6GoodsDetailCollectsSharesAndOpensItsPictures() throws Exception {
		// Cleared so the wait below sees the share this test makes, not one left by another test.
		OnekeyShare.last = null;
		login("13800000001", "123456");
		SingleDetailsActivity d = startWith(SingleDetailsActivity.class, "flag", "1");
		waitFor(() -> text(d, R.id.title_content).equals("四维彩超"));
		assertEquals("已售:120份 ￥298.00 3人评价 4.0", text(d, R.id.sale_count) + " " + text(d, R.id.SingleDetails_new_price) + " "
				+ text(d, R.id.Singledetails_Evaluation_number) + " " + text(d, R.id.score_mean));
		assertEquals("随时退,需预约", rows(list(d, R.id.SingleDetails_gridView), R.id.tag_name));
		assertEquals("小美妈妈,糖糖妈,乐乐妈", rows(list(d, R.id.singledetails_listview), R.id.textView1));
		click(d, R.id.SingleDetails_collect);
		waitForToast("收藏成功");
		// The collect button's background must come from the collected drawable.
		assertEquals(R.drawable.yuyue_shoucang2, shadowOf(d.findViewById(R.id.SingleDetails_collect).getBackground()).getCreatedFromResId());
		assertTrue(collected("group_detail", "1"));
		click(d, R.id.SingleDetails_share);
		waitFor(() -> OnekeyShare.last != null);
		assertEquals("四维彩超 " + server.host + "/page/group/1", OnekeyShare.last.title + " " + OnekeyShare.last.url);
		// The shared picture is written to a file that must not be empty.
		assertTrue(new File(OnekeyShare.last.imagePath).length() > 0);

		d.OnClickIndexImage(null);
		ImageViewActivity pics = next(d, ImageViewActivity.class);
		assertEquals(2, ((ViewPager) pics.findViewById(R.id.viewpager)).getAdapter().getCount());
		// The third review's avatar opens at full size.
		list(d, R.id.singledetails_listview).getChildAt(2).findViewById(R.id.imageView1).performClick();
		assertEquals("MaxImageActivity:" + server.host + "/img/avatar2.png", started(d));
		click(d, R.id.tuwenxiangqing);
		// The picture-and-text detail screen receives the goods page url as flag2.
		assertEquals(server.host + "/page/group/1", shadowOf(d).getNextStartedActivity().getStringExtra("flag2"));
		click(d, R.id.all_evaluation);
		assertEquals("EvaluationActivity:1", started(d));
		click(d, R.id.shop);
		assertEquals("ShopActivity:1", started(d));

		// a goods without reviews that was collected before, and one that is gone
		SingleDetailsActivity other = startWith(SingleDetailsActivity.class, "flag", "3");
		waitFor(() -> text(other, R.id.Singledetails_Evaluation_number).equals("0人评价"));
		click(other, R.id.SingleDetails_collect);
		waitForToast("已取消收藏");
		assertFalse(collected("group_detail", "3"));
		// Group 99 does not exist on the server.
		startWith(SingleDetailsActivity.class, "flag", "99");
		waitForToast("商品不存在");
	}

	@Test
	public void b7ReviewsOfAGoodsIncludeRatedOrdersAndPageOn() throws Exception {
		for (int i = 0; i < 10; i++) {
			// Ten clones of a group 1 reply are added; i % 9 + 1 keeps the day part a single digit
			// from 1 to 9.
			server.table("replies").add(((JSONObject) server.find("replies", "group_id", "1").clone()).fluentPut("reply_time", "2026-01-0" + (i % 9 + 1)));
		}
		// Order 2 gets a rating and a comment timed now, so it comes first among the reviews.
		server.find("orders", "order_id", "2").fluentPut("score", "2").fluentPut("comment", "约不上时间").fluentPut("reply_time", time(0));
		login("13800000001", "123456");
		EvaluationActivity e = startWith(EvaluationActivity.class, "flag", "1");
		AdapterView<?> l = list(e, R.id.pull_refresh_list);
		// Three reviews, ten clones and the rated order make 14: a page of 10, then 4 more.
		waitFor(() -> count(l) == 10);
		assertEquals("约不上时间", text(row(l, 0), R.id.textView4));
		e.onLastItemVisible();
		waitFor(() -> count(l) == 14);
		row(l, 0).findViewById(R.id.imageView1).performClick();
		assertEquals("MaxImageActivity:" + server.host + "/img/avatar1.png", started(e));

		EvaluationActivity two = startWith(EvaluationActivity.class, "flag", "2");
		waitFor(() -> count(list(two, R.id.pull_refresh_list)) == 1);
		// The single review of goods 2 carries two pictures in its inner grid.
		assertEquals(2, list(row(list(two, R.id.pull_refresh_list), 0), R.id.gridView1).getCount());
		startWith(EvaluationActivity.class, "flag", "99");
		waitForToast("商品不存在");
	}

	@Test
	public void b8ShopShowsItsGoodsIsCollectedCalledAndMapped() throws Exception {
		login("13800000001", "123456");
		ShopActivity shop = startWith(ShopActivity.class, "flag", "1");
		waitFor(() -> text(shop, R.id.title_name).equals("美年大健康"));
		assertEquals("1粉丝 031186001234", text(shop, R.id.TextView2) + " " + text(shop, R.id.tel));
		assertEquals(3, list(shop, R.id.gridView).getCount());
		click(shop, R.id.TextView1);
		waitForToast("收藏成功");
		// A fresh screen of the same shop shows the fan count raised by the collect.
		ShopActivity again = startWith(ShopActivity.class, "flag", "1");
		waitFor(() -> text(again, R.id.TextView2).equals("2粉丝"));
		click(again, R.id.send_tel);
		Intent call = shadowOf(again).getNextStartedActivity();
		// Calling starts ACTION_CALL with a tel URI built from the shop's number.
		assertEquals(Intent.ACTION_CALL + " tel:031186001234", call.getAction() + " " + call.getData());
		click(again, R.id.seeMap);
		ViewMapActivity map = next(again, ViewMapActivity.class);
		// The map shows one marker at the shop's stored position; 1e-9 allows only rounding.
		Marker place = markers((MapView) map.findViewById(R.id.viewmap_mapView)).get(0);
		assertEquals(38.045, place.getPosition().latitude, 1e-9);
		assertEquals(114.52, place.getPosition().longitude, 1e-9);
		click(again, R.id.all_baby);
		assertEquals("AllBabyActivity:1", started(again));
		list(again, R.id.gridView).getChildAt(2).performClick();
		assertEquals("SingleDetailsActivity:5", started(again));

		ShopActivity yoga = startWith(ShopActivity.class, "flag", "2");
		waitFor(() -> rows(list(yoga, R.id.gridView), R.id.name).equals("孕妇瑜伽月卡,产后瑜伽"));
		// Shop 99 does not exist; its map screen still opens but has no position to show.
		ShopActivity gone = startWith(ShopActivity.class, "flag", "99");
		waitForToast("店铺不存在");
		click(gone, R.id.seeMap);
		next(gone, ViewMapActivity.class);
		assertEquals("没有店铺位置", lastToast());
	}

	@Test
	public void b9AllGoodsOfAShop() throws Exception {
		login("13800000001", "123456");
		AllBabyActivity all = startWith(AllBabyActivity.class, "flag", "1");
		waitFor(() -> rows(list(all, R.id.pull_refresh_grid), R.id.name).equals("四维彩超,孕期全套产检,唐氏筛查"));
		list(all, R.id.pull_refresh_grid).getChildAt(1).performClick();
		assertEquals("SingleDetailsActivity:4", started(all));
		AllBabyActivity photos = startWith(AllBabyActivity.class, "flag", "4");
		waitFor(() -> rows(list(photos, R.id.pull_refresh_grid), R.id.price).equals("￥399.00,￥199.00"));
		startWith(AllBabyActivity.class, "flag", "99");
		waitForToast("店铺不存在");
	}

	@Test
	public void b10ShopsNearTheMapsCentre() throws Exception {
		login("13800000001", "123456");
		MapShopActivity shops = startWith(MapShopActivity.class, "flag", "815");
		MapView map = (MapView) shops.findViewById(R.id.mapshop_mapView);
		waitFor(() -> markers(map).size() == 4);
		// After the four markers appear, a short pause and a wait let any later reload finish
		// before the names are compared.
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals("美年大健康,悦动瑜伽,贝贝游泳馆,爱婴摄影", names(map));
		for (int i = 0; i < map.getChildCount(); i++) {
			// Clicks the child view whose tag is the second marker, matched by identity.
			if (map.getChildAt(i).getTag() == markers(map).get(1)) {
				map.getChildAt(i).performClick();
			}
		}
		// The view added last, after the click, is taken as the info window.
		View window = map.getChildAt(map.getChildCount() - 1);
		assertEquals("悦动瑜伽 951米", text(window, R.id.item_name) + " " + text(window, R.id.item_distance));
		window.performClick();
		assertEquals("ShopActivity:2", started(shops));
		// Moving the centre north at zoom 14 reloads the shops near it, and only one shop is
		// there.
		map.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(38.16, 114.58), 14));
		waitFor(() -> names(map).equals("正定妇幼保健中心"));
		// A centre far to the south has no shop in range, so every marker goes.
		map.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(36.0, 114.58), 14));
		waitFor(() -> markers(map).isEmpty());
	}

	@Test
	public void m8MyCollectionsListCollectedShopsAndGoodsPageAfterPage() throws Exception {
		// Eleven more stores and eleven collect rows with ids 7 to 17 give the user enough
		// collected shops for two pages.
		copies("stores", "store_id", "3", 11);
		for (int i = 7; i <= 17; i++) {
			server.table("collects").add(new JSONObject().fluentPut("uid", "1").fluentPut("type", "group_shop").fluentPut("id", "" + i));
		}
		login("13800000001", "123456");
		SingleDetailsActivity d = startWith(SingleDetailsActivity.class, "flag", "1");
		waitFor(() -> text(d, R.id.title_content).length() > 0);
		click(d, R.id.SingleDetails_collect);
		waitForToast("收藏成功");
		CollectionActivity c = start(CollectionActivity.class);
		List<Fragment> pages = c.getSupportFragmentManager().getFragments();
		// The fragment order is not assumed; each page is picked by its class.
		MerchantFragment shops = (MerchantFragment) pages.get(pages.get(0) instanceof MerchantFragment ? 0 : 1);
		Fragment goods = pages.get(pages.get(0) instanceof ServiceFragment ? 0 : 1);
		AdapterView<?> sl = list(shops.getView(), R.id.pull_refresh_list), gl = list(goods.getView(), R.id.pull_refresh_list);
		// Shops fill a first page of 10; goods are the 3 collected, including group 1 collected
		// above.
		waitFor(() -> count(sl) == 10 && count(gl) == 3);
		assertEquals("四维彩超,孕妇瑜伽月卡,新生儿游泳", rows(gl, R.id.name));
		assertEquals("￥298.00 398.00", text(row(gl, 0), R.id.price) + " " + text(row(gl, 0), R.id.old_price));
		shops.onLastItemVisible();
		waitFor(() -> count(sl) == 12);
		// Asking again after the last page must add nothing, and the pause gives any stray reply
		// time to arrive.
		shops.onLastItemVisible();
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(12, count(sl));
		tapRow(sl, 1);
		assertEquals("ShopActivity:16", started(c));
		tapRow(gl, 2);
		assertEquals("SingleDetailsActivity:3", started(c));
		((RadioButton) c.findViewById(R.id.collection_rb2)).setChecked(true);
		assertEquals(1, ((ViewPager) c.findViewById(R.id.collection_pager)).getCurrentItem());
	}

	@Test
	public void goodsListBoundsSortsAndPriceBandsFollowTheirRules() throws Exception {
		MainActivity main = login("13800000001", "123456");
		tapRow(list(tab2(main), R.id.gridView1), 0);
		HealthCare_Details d = next(main, HealthCare_Details.class);
		AdapterView<?> l = list(d, R.id.pull_refresh_list);
		waitFor(() -> count(l) == 4);
		click(d, R.id.textView1);
		// Row 3 of the popup is the all-categories entry, which fills a first page of 10.
		tapRow((AdapterView<?>) popup(R.id.listview), 3);
		waitFor(() -> count(l) == 10);
		assertEquals("全部分类", text(d, R.id.textView1));
		// Same layout as the picks in b4: header, popup item, expected count and first title.
		String[][] picks = {{"textView2", "tv_two", "7", "四维彩超"}, {"textView2", "tv_four", "9", "四维彩超"}, {"textView2", "tv_juli", "10", "四维彩超"},
				{"Class_textView3", "tv3_two", "10", "孕妇瑜伽月卡"}, {"Class_textView3", "tv3_three", "10", "孕妇写真"},
				{"Class_textView3", "tv3_four", "10", "四维彩超"}, {"Class_textView3", "tv3_six", "10", "孕期全套产检"},
				{"Class_textView3", "tv3_one", "10", "四维彩超"}, {"textView4", "tv4_two", "2", "产后瑜伽"},
				{"textView4", "tv4_three", "3", "孕妇瑜伽月卡"}, {"textView4", "tv4_five", "3", "孕期全套产检"}};
		for (String[] p : picks) {
			click(d, id(p[0]));
			popup(id(p[1])).performClick();
			waitFor(() -> count(l) == Integer.parseInt(p[2]) && text(row(l, 0), R.id.textView1).equals(p[3]));
		}
		assertEquals("1932米", text(row(l, 1), R.id.fenlei_juli));
	}

	@Test
	public void collectingTwiceOrRemovingWhatIsNotCollectedIsRefused() throws Exception {
		login("13800000001", "123456");
		// Both screens load the same shop before either collects, so the second one acts on stale
		// state.
		ShopActivity one = startWith(ShopActivity.class, "flag", "3"), two = startWith(ShopActivity.class, "flag", "3");
		waitFor(() -> text(one, R.id.TextView2).equals("0粉丝") && text(two, R.id.TextView2).equals("0粉丝"));
		String[] replies = {"收藏成功", "您已经收藏过了", "已取消收藏", "您还没有收藏"};
		// Screen one collects, two collects again and is refused, two removes, then one removes
		// again and is refused.
		ShopActivity[] taps = {one, two, two, one};
		for (int i = 0; i < 4; i++) {
			click(taps[i], R.id.TextView1);
			waitForToast(replies[i]);
		}
		// After the four taps the shop is left uncollected.
		assertFalse(collected("group_shop", "3"));
	}

	@Test
	public void rushBuysThatHaveEndedAreLeftOut() throws Exception {
		// Group 2 ended a second ago, so only group 1 remains in the rush-buy grid.
		server.find("groups", "group_id", "2").put("end_time", time(-1000));
		View tab = tab2(login("13800000001", "123456"));
		assertEquals("四维彩超", rows(list(tab, R.id.gridView2), R.id.textView6));
	}

	@Test
	public void shopCallsNeedASignedInUser() throws Exception {
		// No login comes first, so both screens' server calls are refused with the sign-in toast.
		startWith(ShopActivity.class, "flag", "1");
		waitForToast("请先登录");
		startWith(SingleDetailsActivity.class, "flag", "1");
		waitForToast("请先登录");
	}
}
