/*
 * Pays through the Alipay SDK. getInstance binds an activity, and pay builds an order string of
 * quoted key="value" pairs. It then runs PayTask on a new thread and posts the reply to the
 * activity's UI thread. There onResult toasts by resultStatus and finishes the activity on 9000.
 */
package com.cm.aiyuyue.zhifubao;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.ToastUtil;

/**
 * 支付宝支付：后台线程调起PayTask，主线程处理结果（没有密钥，订单不签名）
 */
public class zhifubaoUtils {
	private Activity activity;

	zhifubaoUtils() {
	}

	public static zhifubaoUtils getInstance(Activity activity, String order_id) {
		zhifubaoUtils utils = new zhifubaoUtils();
		utils.activity = activity;
		return utils;
	}

	public void pay(String subject, String outTradeNo, String amount) {
		final String orderInfo = "out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject + "\"&body=\"" + subject
				+ "\"&total_fee=\"" + amount + "\"&notify_url=\"" + Constants.http + "/index.php?g=Api&c=Pay&a=notify"
				+ "\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"&payment_type=\"1\"";
		new Thread() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment flow ends, so it runs here, off the UI
				// thread.
				final String result = new PayTask(activity).pay(orderInfo, true);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onResult(result);
					}
				});
			}
		}.start();
	}

	// result形如 resultStatus={9000};memo={...};result={...}
	private void onResult(String result) {
		int i = result.indexOf("resultStatus={");
		// Skips the 14 characters of the tag and reads up to the next brace, so
		// "resultStatus={9000};memo={}" yields 9000; with no tag the status is "" and the failure
		// toast shows.
		String status = i < 0 ? "" : result.substring(i + 14, result.indexOf("}", i));
		if (status.equals("9000")) {
			ToastUtil.showToast(activity, "支付成功");
			activity.finish();
		} else if (status.equals("8000")) {
			ToastUtil.showToast(activity, "支付结果确认中");
		} else {
			ToastUtil.showToast(activity, "支付失败");
		}
	}
}
