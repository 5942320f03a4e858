/*
 * Tests that the home tab shows what the stub server holds and leads to the right screens:
 * adverts, goods, sign-in, campaign sign-up and web pages. They also check weather chosen by the
 * phone's located city, that destroyed activities leave AiYuYueApplication.mList, and how a stale
 * sign-in is shown. home() waits until the knowledge list, tips and adverts have arrived. Taps
 * then go through tapRow(), performClick() or tapAdvert(), and started() or next() read back the
 * activity each one launched.
 */
package com.cm.aiyuyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cm.aiyuyue.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** H1-H3: the home tab, joining a campaign, the web pages it opens. */
public class HomeTest extends AppTest {

	/** The home tab of main once its lists and tips have arrived. */
	private View home(MainActivity main) throws Exception {
		View v = main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
		// The three views are filled by separate replies, so all three are waited for.
		waitFor(() -> row(v, R.id.shouye_know, 0) != null && text(v, R.id.shouye_tips_subject).length() > 0
				&& ((ViewGroup) v.findViewById(R.id.shouye_adver)).getChildCount() > 0);
		return v;
	}

	private static View row(View home, int list, int i) {
		// Index i is among the adapter view's children, so it counts only rows that are laid out.
		return ((AdapterView<?>) home.findViewById(list)).getChildAt(i);
	}

	/** Taps row i of a home list as the user does. */
	private static void tapRow(View home, int list, int i) {
		AdapterView<?> l = (AdapterView<?>) home.findViewById(list);
		// Passes i as both position and id, as a tap on that child would.
		l.performItemClick(l.getChildAt(i), i, i);
	}

	private Intent started(Activity a, Class<?> cls) {
		// Takes the next started intent, so each call consumes one; with none started, the
		// component lookup throws.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void h1HomeShowsTheServersDataAndLeadsOn() throws Exception {
		MainActivity main = login("13800000001", "123456");
		View home = home(main);
		waitFor(() -> text(home, R.id.shouye_weather).length() > 0);
		assertEquals("晴 3℃ 北风2级", text(home, R.id.shouye_weather));
		assertEquals("孕20周", text(home, R.id.shouye_tips_date));
		assertEquals("宝宝开始听声音了", text(home, R.id.shouye_tips_subject));
		// Compares the resource the status image was created from, not its pixels.
		assertEquals(R.drawable.bg_main_user_status_2,
				shadowOf(((ImageView) home.findViewById(R.id.shouye_status)).getDrawable()).getCreatedFromResId());
		assertEquals("孕妇瑜伽月卡", text(row(home, R.id.shouye_product, 1), R.id.gridview_title));
		assertEquals("￥199.00", text(row(home, R.id.shouye_product, 1), R.id.gridview_price));
		assertEquals("36人已购买", text(row(home, R.id.shouye_product, 1), R.id.gridview_numbers));
		assertEquals(3, ((AdapterView<?>) home.findViewById(R.id.shouye_activity)).getCount());
		assertEquals("准妈妈讲座", text(row(home, R.id.shouye_activity, 0), R.id.gridview_title));
		assertEquals("32人参加", text(row(home, R.id.shouye_activity, 0), R.id.gridview_numbers));
		assertEquals("如何数胎动", text(row(home, R.id.shouye_know, 1), R.id.know_name));

		tapAdvert(home, R.id.shouye_adver, 0);
		Intent ad = started(main, Newss_detail.class);
		assertEquals("10", ad.getStringExtra("flag"));
		assertEquals(server.host + "/page/adver/1", ad.getStringExtra("url"));
		tapAdvert(home, R.id.shouye_adver, 1);
		assertEquals(server.host + "/page/adver/2", started(main, Newss_detail.class).getStringExtra("url"));
		tapAdvert(home, R.id.shouye_adver, 2);
		// The third advert has no address, so it shows a toast and starts nothing.
		waitForToast("网址不存在");
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		row(home, R.id.shouye_product, 0).performClick();
		assertEquals("1", started(main, SingleDetailsActivity.class).getStringExtra("flag"));
		row(home, R.id.shouye_product, 1).performClick();
		assertEquals("2", started(main, SingleDetailsActivity.class).getStringExtra("flag"));
		home.findViewById(R.id.shouye_sign).performClick();
		started(main, SignInActivity.class);
	}

	@Test
	public void h2JoinCampaignsRaisesTheirCounts() throws Exception {
		MainActivity main = login("13800000001", "123456");
		View home = home(main);
		tapRow(home, R.id.shouye_activity, 0);
		JoinAcActivity join = next(main, JoinAcActivity.class);
		String shown = page(join, R.id.webView);
		// The page text starts with the campaign's url and a space, followed by the server's page.
		assertTrue(shown, shown.startsWith(server.host + "/page/campaign/1 ") && shown.contains("<title>准妈妈讲座</title>"));
		join.Button(null);
		RegistrationActivity form = next(join, RegistrationActivity.class);
		int[] fields = {R.id.baoming_name, R.id.baoming_phone, R.id.baoming_people};
		String[] values = {"张丽", "13900000009", "2"}, missing = {"请输入您的姓名", "请输入您的手机", "请输入报名"};
		// Each submit is refused for the first empty field, which is then filled. At i = 0 the
		// empty form asks for the name and "张丽" is typed; the fourth submit has all three fields.
		for (int i = 0; i < 3; i++) {
			click(form, R.id.baoming_tijiao);
			waitForToast(missing[i]);
			type(form, fields[i], values[i]);
		}
		click(form, R.id.baoming_tijiao);
		waitForToast("报名成功");
		assertTrue(form.isFinishing());
		assertEquals("13900000009", server.find("campaign_applies", "campaign_id", "1").getString("tel"));

		tapRow(home, R.id.shouye_activity, 2);
		join = next(main, JoinAcActivity.class);
		join.Button(null);
		form = next(join, RegistrationActivity.class);
		type(form, R.id.baoming_name, "王芳");
		type(form, R.id.baoming_phone, "13900000008");
		type(form, R.id.baoming_people, "10");
		click(form, R.id.baoming_tijiao);
		waitFor(form::isFinishing);

		// A fresh main activity reloads the campaigns. Campaign 1 has risen by the two signed up,
		// from 32 to 34.
		View again = home(start(MainActivity.class));
		assertEquals("34人参加", text(row(again, R.id.shouye_activity, 0), R.id.gridview_numbers));
		assertEquals("宝宝爬行赛", text(row(again, R.id.shouye_activity, 1), R.id.gridview_title));
		assertEquals("15人参加", text(row(again, R.id.shouye_activity, 1), R.id.gridview_numbers));
	}

	@Test
	public void h3PagesShowTheServersPages() throws Exception {
		MainActivity main = login("13800000001", "123456");
		View home = home(main);
		tapRow(home, R.id.shouye_know, 0);
		assertTrue(page(next(main, UrlShowActivity.class), R.id.UrlShowWebView).contains("<title>孕早期饮食要点</title>"));
		tapRow(home, R.id.shouye_know, 1);
		assertTrue(page(next(main, UrlShowActivity.class), R.id.UrlShowWebView).contains("<title>如何数胎动</title>"));
		home.findViewById(R.id.shouye_tips).performClick();
		assertTrue(page(next(main, UrlShowActivity.class), R.id.UrlShowWebView).contains("<title>宝宝开始听声音了</title>"));

		// each goods' image-text page is built from that goods
		for (int i = 0; i < 2; i++) {
			row(home, R.id.shouye_product, i).performClick();
			SingleDetailsActivity goods = next(main, SingleDetailsActivity.class);
			TextView title = (TextView) goods.findViewById(R.id.title_content);
			waitFor(() -> title.length() > 0);
			click(goods, R.id.tuwenxiangqing);
			TuWenActivity tuwen = next(goods, TuWenActivity.class);
			JSONObject g = server.find("groups", "group_id", String.valueOf(i + 1));
			assertEquals(g.getString("group_name"), ((TextView) tuwen.findViewById(R.id.image_text)).getText().toString());
			// The image-text page starts with the goods' group_info, then the HTML built from its
			// name, intro and first picture.
			assertTrue(page(tuwen, R.id.webView).startsWith(g.getString("group_info") + " <html>"));
			assertTrue(page(tuwen, R.id.webView).contains("<h1>" + g.getString("group_name") + "</h1><p>" + g.getString("intro")
					+ "<br><img src=\"" + g.getJSONArray("all_pic").getString(0) + "\">"));
		}
	}

	@Test
	public void campaignSignUpIsRefusedForAnUnknownCampaignOrABadCount() throws Exception {
		login("13800000001", "123456");
		// Each case holds a campaign flag, a head count and the expected refusal: an unknown
		// campaign, and a count of zero.
		String[][] cases = {{"9", "2", "活动不存在"}, {"1", "0", "报名人数有误"}};
		for (String[] c : cases) {
			RegistrationActivity form = startWith(RegistrationActivity.class, "flag", c[0]);
			type(form, R.id.baoming_name, "张丽");
			type(form, R.id.baoming_phone, "13900000009");
			type(form, R.id.baoming_people, c[1]);
			click(form, R.id.baoming_tijiao);
			waitForToast(c[2]);
			assertFalse(form.isFinishing());
		}
		assertEquals(0, server.table("campaign_applies").size());
		// Neither refusal stored an application or changed campaign 1's count.
		assertEquals("32", server.find("campaigns", "id", "1").getString("enter"));
	}

	/** Where the location stand-in puts the phone from now on. */
	private static void locate(String address) {
		// Sets the system property and the stored "BaiDuAddress" value together, so a new screen
		// sees the new place at once.
		System.setProperty("stubs.location.address", address);
		SPUtils.putString(RuntimeEnvironment.getApplication(), "BaiDuAddress", address);
	}

	@Test
	public void weatherIsTheLocatedCitysAndAnUnknownCityShowsNone() throws Exception {
		try {
			locate("河北省保定市竞秀区");
			View home = home(login("13800000001", "123456"));
			waitFor(() -> text(home, R.id.shouye_weather).equals("多云 1℃ 东风1级"));
			locate("广东省深圳市南山区");
			View none = home(start(MainActivity.class));
			// The sleep gives the background weather request time to fail, and the wait then runs
			// its callbacks before the empty text is checked.
			Thread.sleep(500);
			waitFor(() -> true);
			assertEquals("", text(none, R.id.shouye_weather));
		} finally {
			// Clearing the property keeps the changed place from reaching later tests.
			System.clearProperty("stubs.location.address");
		}
	}

	@Test
	public void leftScreensAreLetGoAndNoLongerLocate() throws Exception {
		// Built without signing in; only the lifecycle and mList are under test.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ActivityController<JoinAcActivity> join = Robolectric.buildActivity(JoinAcActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), JoinAcActivity.class).putExtra("flag", "1")
						.putExtra("flag2", server.host + "/page/campaign/1")).setup();
		join.get().OnBack(null);
		join.pause().stop().destroy();
		main.pause().stop().destroy();
		assertFalse(AiYuYueApplication.mList.contains(join.get()));
		assertFalse(AiYuYueApplication.mList.contains(main.get()));
		SPUtils.putString(RuntimeEnvironment.getApplication(), "BaiDuAddress", "");
		// Idling three seconds on the main looper after blanking the address lets any leftover
		// location update run; the value must stay blank.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("", SPUtils.getString(RuntimeEnvironment.getApplication(), "BaiDuAddress"));
	}

	@Test
	public void aStaleSignInShowsTheServersMessage() throws Exception {
		login("13800000001", "123456");
		server.find("users", "uid", "1").put("hash", "signed-in-elsewhere");
		MainActivity main = start(MainActivity.class);
		// The sign-in shows one toast, so two toasts means the refused home load has reported.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("请先登录", lastToast());
		View home = main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
		// The refused load leaves the campaign list with no adapter.
		assertEquals(null, ((AdapterView<?>) home.findViewById(R.id.shouye_activity)).getAdapter());
	}
}
