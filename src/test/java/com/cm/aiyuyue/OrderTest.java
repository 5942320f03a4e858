package com.cm.aiyuyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cm.aiyuyue.javabean.CouponData;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

/** O1-O5 buy, pay, my orders, order detail, rating; M2 top-up; M9 my coupons. */
public class OrderTest extends AppTest {

	// ---------- the jobs ----------

	/** O1: the quantity never goes below 1, the total follows it, and the order is stored unpaid; for two goods. */
	@Test
	public void buyStoresAnUnpaidOrder() throws Exception {
		login("13800000001", "123456");
		BuyGoodsActivity buy = startWith(BuyGoodsActivity.class, "flag", "1");
		waitFor(() -> text(buy, R.id.goods_name).equals("四维彩超"));
		assertEquals("138****0001", text(buy, R.id.phone));
		click(buy, R.id.jian);
		click(buy, R.id.jia);
		click(buy, R.id.jia);
		assertEquals("3 ￥894.00元", text(buy, R.id.nums) + " " + text(buy, R.id.totals));
		click(buy, R.id.zhifu);
		PayActivity pay = next(buy, PayActivity.class);
		assertEquals("1 3 894.00 0 13800000001", fields(order(pay), "group_id", "num", "total_money", "paid", "phone"));
		PayActivity swim = buy("3", 1);
		assertEquals("新生儿游泳 1 ￥58.00元", text(swim, R.id.goods_name) + " " + text(swim, R.id.nums) + " " + text(swim, R.id.totals));
		assertEquals("3 58.00 0", fields(order(swim), "group_id", "total_money", "paid"));
	}

	/** O2: coupon and balance come off first; the rest goes to Alipay, whose stand-in answers unpaid, so nothing is taken. Unusable coupons are refused. */
	@Test
	public void payLeavesTheRestToAlipayWhichAnswersUnpaid() throws Exception {
		login("13800000001", "123456");
		PayActivity pay = buy("1", 1);
		assertEquals("￥198元 ￥100.00元", text(pay, R.id.other_price) + " " + text(pay, R.id.zhanghu_price));
		click(pay, R.id.youhuiquan);
		Intent asked = shadowOf(pay).peekNextStartedActivityForResult().intent;
		ConpunActivity list = next(pay, ConpunActivity.class);
		for (String lapsed : new String[] {"母亲节券", "周年庆券", "满减券", "体验券"}) {
			ShadowToast.reset();
			tap(list, lapsed);
			waitForToast("该优惠券不可用");
		}
		assertFalse(list.isFinishing());
		tap(list, "全场通用券");
		waitFor(list::isFinishing);
		shadowOf(pay).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("￥168.0元", text(pay, R.id.other_price));
		click(pay, R.id.zhifu);
		waitForToast("支付失败");
		assertFalse(pay.isFinishing());
		assertEquals("0 168", fields(order(pay), "paid", "pay_money"));
		assertEquals("100.00 1", balance("1") + " " + server.find("coupons", "couponid", "1").getString("status"));
	}

	/** O2: paid in full from the balance, the order is paid at once and the app offers the booking. */
	@Test
	public void payFromTheBalanceOffersTheBooking() throws Exception {
		login("13800000001", "123456");
		PayActivity pay = buy("3", 1);
		assertEquals("￥0元", text(pay, R.id.other_price));
		click(pay, R.id.zhifu);
		waitForToast("支付成功");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
		book(ShadowAlertDialog.getLatestAlertDialog(), "小美", "13800000001", "周六上午");
		waitForToast("预约成功");
		assertTrue(pay.isFinishing());
		JSONObject o = order(pay);
		assertEquals("1 42.00", o.getString("paid") + " " + balance("1"));
		assertEquals("1 已预约 周六上午 小美", fields(o.getJSONArray("pass").getJSONObject(0), "tatus", "status_txt", "name"));
	}

	/** O2 when Alipay pays (a test-only stand-in): its notify marks the order paid, uses the coupon and takes the balance. */
	@Test
	@Config(shadows = ShadowPaidPayTask.class, instrumentedPackages = "com.alipay")
	public void alipaysNotifyPaysTheOrder() throws Exception {
		login("13800000001", "123456");
		PayActivity pay = buy("2", 1);
		pickCoupon(pay, "新人专享券");
		assertEquals("￥89.0元", text(pay, R.id.other_price));
		click(pay, R.id.zhifu);
		waitForToast("支付成功");
		assertTrue(pay.isFinishing());
		JSONObject o = order(pay);
		assertEquals("1 1 0.00 3", o.getString("paid") + " " + o.getJSONArray("pass").size() + " " + balance("1") + " "
				+ server.find("coupons", "couponid", "2").getString("status"));
	}

	/** O3: my orders from the me tab, unpaid and paid apart, newest first; only paid ones offer rating; delete removes one, and two closed in a row both go. */
	@Test
	public void myOrdersListUnpaidAndPaidAndDeleteOne() throws Exception {
		OrderListActivity orders = meTab(R.id.order, OrderListActivity.class);
		ListView unpaid = list(orders, 0), paid = list(orders, 1);
		assertEquals("1 四维彩超 ￥298.00 数量:1 8|2 新生儿游泳 ￥58.00 数量:1 8|", rows(unpaid));
		assertEquals("1 四维彩超 ￥298.00 数量:2 0|2 孕妇瑜伽月卡 ￥199.00 数量:1 0|", rows(paid));
		row(unpaid, 0).findViewById(R.id.order_listview_guanbi).performClick();
		waitFor(() -> adapter(unpaid).getCount() == 1);
		assertEquals("1 新生儿游泳 ￥58.00 数量:1 8|", rows(unpaid));
		assertEquals(null, server.find("orders", "order_id", "5"));
		assertEquals("1 新生儿游泳 ￥58.00 数量:1 8|", rows(list(start(OrderListActivity.class), 0)));
		View first = row(paid, 0), second = row(paid, 1);
		first.findViewById(R.id.order_listview_guanbi).performClick();
		second.findViewById(R.id.order_listview_guanbi).performClick();
		waitFor(() -> adapter(paid).getCount() == 0);
		assertEquals("null null", server.find("orders", "order_id", "1") + " " + server.find("orders", "order_id", "2"));
	}

	/** O3 offline: a pull on either list of my orders empties it, and the failed request ends the pull with a message. */
	@Test
	public void myOrdersPullOfflineEndsWithAMessage() throws Exception {
		OrderListActivity orders = meTab(R.id.order, OrderListActivity.class);
		ListView unpaid = list(orders, 0), paid = list(orders, 1);
		server.stop();
		for (ListView lv : new ListView[] {unpaid, paid}) {
			PullToRefreshListView ptr = (PullToRefreshListView) lv.getParent().getParent();
			pull(ptr, true);
			waitFor(() -> !ptr.isRefreshing());
			assertEquals("网络连接错误 0", lastToast() + " " + adapter(lv).getCount());
		}
	}

	/** O4: an order's detail from my orders: codes, a booking on a free code (the form checks its fields), share, image-text page. */
	@Test
	public void orderDetailShowsCodesAndBooksAFreeOne() throws Exception {
		OrderListActivity orders = meTab(R.id.order, OrderListActivity.class);
		row(list(orders, 1), 0).performClick();
		OrderDetailsActivity detail = next(orders, OrderDetailsActivity.class);
		ListView codes = codes(detail);
		assertEquals("四维彩超 美年大健康 ￥298.00 2", text(detail, R.id.order_name) + " " + text(detail, R.id.order_content) + " "
				+ text(detail, R.id.new_pricee) + " " + text(detail, R.id.item_nummber));
		assertEquals("消费码  0000020001 已预约 2024-06-10 上午|消费码  0000020002 未使用|", codeRows(codes));
		codes.performItemClick(null, 0, 0);
		waitForToast("已预约 2024-06-10 上午");
		codes.performItemClick(null, 1, 1);
		book(ShadowAlertDialog.getLatestAlertDialog(), "", "13800000001", "7月1日");
		waitForToast("请输入您的姓名");
		codes.performItemClick(null, 1, 1);
		book(ShadowAlertDialog.getLatestAlertDialog(), "小美", "13800000001", "7月1日");
		waitForToast("预约成功");
		assertEquals("消费码  0000020001 已预约 2024-06-10 上午|消费码  0000020002 已预约 7月1日|",
				codeRows(codes(startWith(OrderDetailsActivity.class, "order_id", "2"))));
		OnekeyShare.last = null;
		click(detail, R.id.SingleDetails_share);
		waitFor(() -> OnekeyShare.last != null);
		assertEquals("四维彩超 美年大健康", OnekeyShare.last.title + " " + OnekeyShare.last.text);
		click(detail, R.id.order_Image_Text);
		assertEquals(server.find("groups", "group_id", "1").getString("group_info"),
				next(detail, UrlShowActivity.class).getIntent().getStringExtra("url"));
		codes(startWith(OrderDetailsActivity.class, "order_id", "1")).performItemClick(null, 0, 0);
		waitForToast("该商品目前不提供预约服务");
	}

	/** O5: rate a paid order from my orders with a score, a comment and two photos; an empty comment is stopped first. */
	@Test
	public void rateAnOrderWithTwoPhotos() throws Exception {
		OrderListActivity orders = meTab(R.id.order, OrderListActivity.class);
		row(list(orders, 1), 1).findViewById(R.id.order_listview_pingjia).performClick();
		MyEvaluation rate = next(orders, MyEvaluation.class);
		GridView grid = (GridView) rate.findViewById(R.id.mGridView);
		Environment.getExternalStorageDirectory().mkdirs();
		photo(rate, grid, 10);
		Thread.sleep(5);
		photo(rate, grid, 20);
		waitFor(() -> grid.getChildCount() == 3);
		click(rate, R.id.button11);
		waitForToast("请先输入内容");
		click(rate, R.id.item4);
		type(rate, R.id.ett, "老师很专业");
		click(rate, R.id.button11);
		waitForToast("评价成功");
		assertTrue(rate.isFinishing());
		JSONObject o = server.find("orders", "order_id", "1");
		assertEquals("4 老师很专业", fields(o, "score", "comment"));
		JSONArray pics = o.getJSONArray("pics");
		assertEquals(2, pics.size());
		assertFalse(Arrays.equals(get(pics.getString(0)), get(pics.getString(1))));
	}

	/** M2: a top-up from the me tab goes to Alipay, whose stand-in answers unpaid: the balance stays. A blank amount is stopped. */
	@Test
	public void topUpStaysUnpaidWhenAlipayAnswersUnpaid() throws Exception {
		RechargeActivity top = meTab(R.id.recharge, RechargeActivity.class);
		click(top, R.id.item32);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		click(top, R.id.rechargee);
		waitForToast("请选择金额");
		for (int item : new int[] {R.id.item2, R.id.item12}) {
			ShadowToast.reset();
			click(top, item);
			click(top, R.id.rechargee);
			ConfirmOrderActivity confirm = next(top, ConfirmOrderActivity.class);
			waitFor(() -> text(confirm, R.id.account_balance).length() > 0);
			String money = item == R.id.item2 ? "20" : "100";
			assertEquals("1 ￥ " + money + "元 ￥ 100.00元", text(confirm, R.id.tv_count) + " " + text(confirm, R.id.amounts_payable) + " "
					+ text(confirm, R.id.account_balance));
			click(confirm, R.id.quit_pay);
			waitForToast("支付失败");
			assertEquals("0", server.find("orders", "order_id", confirm.getIntent().getStringExtra("order_id")).getString("paid"));
		}
		assertEquals("100.00", balance("1"));
		server.stop();
		click(top, R.id.rechargee);
		waitForToast("网络连接错误");
	}

	/** M2 when Alipay pays (a test-only stand-in): the notify adds the top-up to the balance, which the me tab shows. */
	@Test
	@Config(shadows = ShadowPaidPayTask.class, instrumentedPackages = "com.alipay")
	public void paidTopUpAddsToTheBalance() throws Exception {
		RechargeActivity top = meTab(R.id.recharge, RechargeActivity.class);
		click(top, R.id.item3);
		click(top, R.id.rechargee);
		ConfirmOrderActivity confirm = next(top, ConfirmOrderActivity.class);
		click(confirm, R.id.quit_pay);
		waitForToast("支付成功");
		assertTrue(confirm.isFinishing());
		MainActivity main = login("13800000001", "123456");
		main.findViewById(R.id.tab_me).performClick();
		waitFor(() -> main.findViewById(R.id.yue) != null && text(main, R.id.yue).contains("150.00"));
	}

	/** M9: my coupons from the me tab with the status each shows; outside paying none can be chosen. */
	@Test
	public void myCouponsShowTheirStatus() throws Exception {
		ConpunActivity list = meTab(R.id.conpun, ConpunActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.list_conput);
		waitFor(() -> lv.getAdapter() != null);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			s.append(text(row, R.id.title)).append(' ').append(text(row, R.id.txt_price)).append(' ').append(text(row, R.id.status)).append('|');
		}
		assertEquals("全场通用券 30 购物\n使用|新人专享券 10 购物\n使用|母亲节券 20 已经过期|周年庆券 50 还没到时间|满减券 15 已使用|体验券 5 已失效|", s.toString());
		View used = lv.getAdapter().getView(0, null, lv);
		assertEquals(list.getResources().getColor(R.color.gray),
				((TextView) lv.getAdapter().getView(5, used, lv).findViewById(R.id.status)).getCurrentTextColor());
		tap(list, "全场通用券");
		waitForToast("请在支付订单时使用优惠券");
		assertFalse(list.isFinishing());
	}

	// ---------- rules and error paths ----------

	/** A buyer without a phone on record (as after a QQ login) types one; the untouched prompt is refused. */
	@Test
	public void buyerWithoutAPhoneTypesOne() throws Exception {
		login("13800000001", "123456");
		server.find("users", "uid", "1").put("phone", "");
		BuyGoodsActivity buy = startWith(BuyGoodsActivity.class, "flag", "2");
		waitFor(() -> text(buy, R.id.goods_name).length() > 0);
		click(buy, R.id.zhifu);
		waitForToast("请输入正确的手机号码");
		type(buy, R.id.phone, "13900000009");
		click(buy, R.id.zhifu);
		assertEquals("13900000009", order(next(buy, PayActivity.class)).getString("phone"));
	}

	/** Before the goods or the order has loaded, the count, a coupon and paying change nothing and send nothing. */
	@Test
	public void buyAndPayWaitForTheirLoads() throws Exception {
		login("13800000001", "123456");
		BuyGoodsActivity buy = startWith(BuyGoodsActivity.class, "flag", "99");
		waitForToast("商品不存在");
		click(buy, R.id.jia);
		click(buy, R.id.zhifu);
		assertEquals(null, shadowOf(buy).peekNextStartedActivity());
		JSONObject order = server.find("orders", "order_id", "5");
		order.put("paid", "1");
		PayActivity pay = startWith(PayActivity.class, "flag", "5");
		waitForToast("该订单已支付");
		order.put("paid", "0");
		pickCoupon(pay, "全场通用券");
		assertEquals("", text(pay, R.id.other_price));
		click(pay, R.id.zhifu);
		PayActivity again = startWith(PayActivity.class, "flag", "5");
		waitFor(() -> text(again, R.id.other_price).length() > 0);
		assertEquals(null, order.getString("pay_money"));
	}

	/** A paid order cannot be paid again, nor someone else's order paid. */
	@Test
	public void paidAndOthersOrdersAreRefused() throws Exception {
		login("13800000001", "123456");
		startWith(PayActivity.class, "flag", "1");
		waitForToast("该订单已支付");
		ShadowToast.reset();
		startWith(PayActivity.class, "flag", "4");
		waitForToast("订单不存在");
	}

	/** A top-up must be a positive amount of money. */
	@Test
	public void topUpAmountMustBePositive() throws Exception {
		login("13800000001", "123456");
		RechargeActivity top = start(RechargeActivity.class);
		for (String bad : new String[] {"0", "abc", "1.234"}) {
			ShadowToast.reset();
			click(top, R.id.item32);
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(ask).getView()).setText(bad);
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor(() -> true);
			click(top, R.id.rechargee);
			waitForToast("请输入正确的金额");
		}
		assertEquals(null, shadowOf(top).peekNextStartedActivity());
	}

	/** A rating needs a score, only a paid order can be rated, and only once. */
	@Test
	public void ratingNeedsAScoreAPaidOrderAndHappensOnce() throws Exception {
		login("13800000001", "123456");
		MyEvaluation rate = startWith(MyEvaluation.class, "order_id", "2");
		type(rate, R.id.ett, "不错");
		click(rate, R.id.button11);
		waitForToast("请选择评分");
		click(rate, R.id.item5);
		click(rate, R.id.button11);
		waitForToast("评价成功");
		assertEquals("5 0", fields(server.find("orders", "order_id", "2"), "score") + " " + server.find("orders", "order_id", "2").getJSONArray("pics").size());
		for (String id : new String[] {"2", "3"}) {
			MyEvaluation again = startWith(MyEvaluation.class, "order_id", id);
			click(again, R.id.item3);
			type(again, R.id.ett, "再评");
			click(again, R.id.button11);
			waitForToast(id.equals("2") ? "您已评价过该订单" : "订单未支付，不能评价");
		}
	}

	// ---------- helpers ----------

	/** Logs in as user 1 and opens a link of the me tab. */
	private <T extends Activity> T meTab(int link, Class<T> cls) throws Exception {
		MainActivity main = login("13800000001", "123456");
		main.findViewById(R.id.tab_me).performClick();
		waitFor(() -> main.findViewById(link) != null);
		click(main, link);
		return next(main, cls);
	}

	/** Buys count of a goods and answers the PayActivity it opens, loaded. */
	private PayActivity buy(String group, int count) throws Exception {
		BuyGoodsActivity buy = startWith(BuyGoodsActivity.class, "flag", group);
		waitFor(() -> text(buy, R.id.goods_name).length() > 0);
		for (int i = 1; i < count; i++) {
			click(buy, R.id.jia);
		}
		click(buy, R.id.zhifu);
		PayActivity pay = next(buy, PayActivity.class);
		waitFor(() -> text(pay, R.id.other_price).length() > 0);
		return pay;
	}

	/** Opens the pay screen's coupon list, taps the coupon and hands its answer back to the pay screen. */
	private void pickCoupon(PayActivity pay, String title) throws Exception {
		click(pay, R.id.youhuiquan);
		Intent asked = shadowOf(pay).peekNextStartedActivityForResult().intent;
		ConpunActivity list = next(pay, ConpunActivity.class);
		tap(list, title);
		waitFor(list::isFinishing);
		shadowOf(pay).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	private void tap(ConpunActivity list, String title) throws Exception {
		ListView lv = (ListView) list.findViewById(R.id.list_conput);
		waitFor(() -> lv.getAdapter() != null);
		for (int i = 0; i < lv.getCount(); i++) {
			if (((CouponData) lv.getItemAtPosition(i)).title.equals(title)) {
				lv.performItemClick(null, i, i);
			}
		}
	}

	private static void book(AlertDialog form, String name, String phone, String when) {
		((EditText) form.findViewById(R.id.Booking_name)).setText(name);
		((EditText) form.findViewById(R.id.Booking_phone)).setText(phone);
		((EditText) form.findViewById(R.id.Booking_data)).setText(when);
		form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The loaded list of page 0 (unpaid) or 1 (paid) of my orders. */
	private ListView list(OrderListActivity orders, int page) throws Exception {
		ViewPager pager = (ViewPager) orders.findViewById(R.id.orderList_pager);
		ListView lv = ((PullToRefreshListView) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView()
				.findViewById(R.id.no_pay_pull_refresh_list)).getRefreshableView();
		waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	private static ListAdapter adapter(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static View row(ListView lv, int i) {
		return adapter(lv).getView(i, null, lv);
	}

	/** Each order row as "number name price quantity visibility-of-rate|". */
	private static String rows(ListView lv) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < adapter(lv).getCount(); i++) {
			View r = row(lv, i);
			s.append(text(r, R.id.order_listview_NO)).append(' ').append(text(r, R.id.order_listview_name)).append(' ')
					.append(text(r, R.id.order_listview_price)).append(' ').append(text(r, R.id.order_listview_numbers)).append(' ')
					.append(r.findViewById(R.id.order_listview_pingjia).getVisibility()).append('|');
		}
		return s.toString();
	}

	private ListView codes(OrderDetailsActivity detail) throws Exception {
		ListView codes = (ListView) detail.findViewById(R.id.order_consumer_code);
		waitFor(() -> codes.getAdapter() != null);
		return codes;
	}

	private static String codeRows(ListView codes) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < codes.getCount(); i++) {
			View r = codes.getAdapter().getView(i, null, codes);
			s.append(text(r, R.id.listView_textView)).append(' ').append(text(r, R.id.listView_status)).append('|');
		}
		return s.toString();
	}

	/** Adds a size×size photo: the add tile, "相册", the gallery's pick, the crop's bitmap. */
	private void photo(MyEvaluation rate, GridView grid, int size) throws Exception {
		grid.getAdapter().getView(0, null, grid).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = shadowOf(rate).getNextStartedActivityForResult().intent;
		shadowOf(rate).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/" + size)));
		Intent crop = shadowOf(rate).getNextStartedActivityForResult().intent;
		Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		shadowOf(rate).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
	}

	private static byte[] get(String url) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
		}
		return out.toByteArray();
	}

	private JSONObject order(PayActivity pay) {
		return server.find("orders", "order_id", pay.getIntent().getStringExtra("flag"));
	}

	private String balance(String uid) {
		return server.find("users", "uid", uid).getString("now_money");
	}

	private static String fields(JSONObject o, String... keys) {
		StringBuilder s = new StringBuilder();
		for (String k : keys) {
			s.append(s.length() > 0 ? " " : "").append(o.getString(k));
		}
		return s.toString();
	}
}
