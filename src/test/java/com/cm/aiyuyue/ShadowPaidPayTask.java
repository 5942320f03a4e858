/*
 * Stands in for the payment SDK's pay call in Robolectric tests. It parses the order string into a
 * map, then sends trade_status, out_trade_no and total_fee as a form body to the notify_url, so
 * the app's notify handler receives the order it created.
 */
package com.cm.aiyuyue;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Test-only: Alipay as a user who pays; like Alipay it posts the notify to the order's notify_url, then answers 9000. */
@Implements(PayTask.class)
public class ShadowPaidPayTask {
	@Implementation
	protected String pay(String orderInfo, boolean isShowPayLoading) throws Exception {
		Map<String, String> order = new HashMap<>();
		// Only quoted pairs are taken: out_trade_no="7" maps out_trade_no to 7, and a key given
		// twice keeps its last value.
		for (Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(orderInfo); m.find(); ) {
			order.put(m.group(1), m.group(2));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("trade_status=TRADE_SUCCESS&out_trade_no=" + order.get("out_trade_no") + "&total_fee="
				+ order.get("total_fee")).getBytes("UTF-8"));
		// Reading the reply makes the POST complete before pay returns its status.
		c.getInputStream().close();
		return "resultStatus={9000};memo={};result={}";
	}
}
