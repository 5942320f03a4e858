/*
 * Shows a recharge order and starts its payment. On creation it posts the order id from the
 * "order_id" extra to the purchase-check endpoint and fills in the count, prices, balance and
 * amount due. The pay button posts the same order to the pay endpoint. When that succeeds, the
 * returned "info" string is stored in PayNumbers, and a message to handler hands it to
 * ZhiFuBaoUtils2 along with subject "充值" and trade number "recharge_" plus the order id.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.FileUtils;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.cm.aiyuyue.zhifubao.ZhiFuBaoUtils2;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class ConfirmOrderActivity extends Activity{
	private TextView tvCount,unitPrice,lumpSum,accountBalance,amountsPayable;
	private Button quitPay;
	private Context mContext;
	private String PayNumbers;
	/**
	 * Built as a field initializer, so it is bound to the thread that creates the activity, and
	 * the payment is started from its message callback.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// PayNumbers is assigned before the message is sent; an empty info string starts no
			// payment.
			if (!PayNumbers.isEmpty()) {
				ZhiFuBaoUtils2.getInstance(ConfirmOrderActivity.this, order_id).pay("充值", "recharge_" + order_id, PayNumbers);	
			}	
		}
	};
	private String order_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_order);
		AiYuYueApplication.mList.add(this);
		initView();
		getData();
	}
	private void initView(){
		order_id=getIntent().getStringExtra("order_id");
		// initView runs before getData, so the context and order id are set before the first
		// request reads them.
		mContext = this;
		tvCount = (TextView)findViewById(R.id.tv_count);
		unitPrice = (TextView)findViewById(R.id.unit_price);
		lumpSum = (TextView)findViewById(R.id.lump_sum);
		accountBalance = (TextView)findViewById(R.id.account_balance);
		amountsPayable = (TextView)findViewById(R.id.amounts_payable);
		quitPay = (Button)findViewById(R.id.quit_pay);
		quitPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Recharge();
			}
		});
		
	}
	
	private void Recharge() {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(mContext, "uid"));
		// The token is the MD5 of "paygo_pay" followed by the stored token; getData hashes with
		// "paycheck" instead, so each endpoint gets its own prefix.
		params.put("token", FileUtils.md5("paygo_pay" + SPUtils.getString(mContext, "token")));
		params.put("order_id", order_id);
		params.put("order_type", "recharge");
		params.put("card_id", "0");
		HttpUtils.getInstance().post(Constants.GO_PAY, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (JsonUtils.getString(response, "result").equals("1")){
							PayNumbers = JsonUtils.getString(response, "info");
							handler.sendEmptyMessage(0);						
						} else {
							ToastUtil.showToast(mContext, JsonUtils.getString(response, "content"));
						}
					}
				});
	}	
	
	private void getData(){
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(mContext, "uid"));
		params.put("token", FileUtils.md5("paycheck" + SPUtils.getString(mContext, "token")));
		params.put("order_id", order_id);
		params.put("type", "recharge");
		params.put("card_id", "0");
		HttpUtils.getInstance().post(Constants.COMMODITY_PURCHASE, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (JsonUtils.getString(response, "result").equals("1")){
							JSONObject obj = JsonUtils.getJSONObject(response, "info");
							tvCount.setText(JsonUtils.getSecondJsonString(obj, "order", "order_num"));
							// Amounts are wrapped as "￥ X元": an order_price of "25" shows "￥ 25元".
							unitPrice.setText("￥ "+JsonUtils.getSecondJsonString(obj, "order", "order_price")+"元");
							lumpSum.setText("￥ "+JsonUtils.getSecondJsonString(obj, "order", "order_total_money")+"元");
							accountBalance.setText("￥ "+JsonUtils.getSecondJsonString(obj, "now_user", "now_money")+"元");
							// The amount payable shows the same order total as the lump sum field.
							amountsPayable.setText("￥ "+JsonUtils.getSecondJsonString(obj, "order", "order_total_money")+"元");
						} else {
							ToastUtil.showToast(mContext, JsonUtils.getString(response, "content"));
						}
					}
				});	
	}
	/**
	 * Closes without setting a result.
	 */
	public void OnBack(View v) {
		finish();
	}
}
