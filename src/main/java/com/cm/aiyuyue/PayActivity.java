/*
 * Shows a group order's payment summary loaded from Constants.PAY_CHECK, lets the user pick a
 * coupon in ConpunActivity, then pays through Constants.GO_PAY. The order id arrives in the "flag"
 * extra, and the chosen coupon lives in mh, which both the check and pay requests send as card_id.
 * When GO_PAY reports nothing left to pay, the user can book an appointment through a dialog
 * posted to Constants.PAY_APPOINT. Otherwise the remaining amount goes to zhifubaoUtils. pay stays
 * null until PAY_CHECK succeeds, and both paying and the coupon-adjusted amount wait on it.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cm.aiyuyue.javabean.Pay;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.cm.aiyuyue.utils.Utils;
import com.cm.aiyuyue.zhifubao.zhifubaoUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class PayActivity extends Activity implements View.OnClickListener {
	private TextView name, nums, price, total, yu_e, youhuiquan, yingfu_money,
			zhifu;
	private Context context;
	private String order_id;
	/**
	 * Holds the coupon returned by ConpunActivity. Both strings are empty until a coupon is
	 * picked, so requests made before then send an empty card_id.
	 */
	private class MyHolder{
		private String card_id = "";
		private String price = "";
	}
	
	private MyHolder mh  = new MyHolder();
	/**
	 * Filled only by a successful PAY_CHECK response and null before that.
	 */
	private Pay pay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		AiYuYueApplication.mList.add(this);
		context = this;
		initView();
		// getData runs once here while card_id is still empty, so the first summary is requested
		// with no coupon.
		getData();
	}

	private void initView() {
		order_id = getIntent().getStringExtra("flag");
		name = (TextView) findViewById(R.id.goods_name);
		nums = (TextView) findViewById(R.id.nums);
		price = (TextView) findViewById(R.id.pay_price);
		total = (TextView) findViewById(R.id.totals);
		yu_e = (TextView) findViewById(R.id.zhanghu_price);
		youhuiquan = (TextView) findViewById(R.id.youhuiquan);
		yingfu_money = (TextView) findViewById(R.id.other_price);
		zhifu = (TextView) findViewById(R.id.zhifu);
		youhuiquan.setOnClickListener(this);
		zhifu.setOnClickListener(this);
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(this, "uid"));
		// Each endpoint puts its own prefix before the stored token ("paycheck", "paygo_pay",
		// "payappoint") and sends Utils.MD5Small of the joined string.
		params.put("token", Utils.MD5Small("paycheck" + SPUtils.getString(this, "token")));
		params.put("order_id", order_id);
		// The check request sends the order kind as "type", while GO_PAY names the same value
		// "order_type".
		params.put("type", "group");
		params.put("card_id", mh.card_id);
		HttpUtils.getInstance().post(Constants.PAY_CHECK, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Order fields come from the "order" object inside the "info" JSON string,
						// and the balance comes from "now_user". pay_money is read from "info" on
						// the response object itself.
						if (JsonUtils.getString(response, "result").equals("1")) {
							String json = JsonUtils.getString(response, "info");
							pay= new Pay();
							pay.order_id = JsonUtils.getSecondJsonString(
									json, "order", "order_id");
							pay.order_name = JsonUtils.getSecondJsonString(
									json, "order", "order_name");
							pay.group_id = JsonUtils.getSecondJsonString(
									json, "order", " group_id");
							pay.order_num = JsonUtils.getSecondJsonString(
									json, "order", "order_num");
							pay.order_price= JsonUtils.getSecondJsonString(
									json, "order", "order_price");
							pay.order_total_money = JsonUtils
									.getSecondJsonString(json, "order",
											"order_total_money");
							pay.uid = JsonUtils.getSecondJsonString(json, "now_user", "uid");
							pay.now_money = JsonUtils.getSecondJsonString(json, "now_user", "now_money");
							pay.pay_money = JsonUtils.getSecondJsonString(response, "info", "pay_money");
						// setData runs only after pay is filled, because it reads pay's fields.
						setData();
						}else{
							ToastUtil.showToast(context, JsonUtils.getString(response, "content"));
						}

					}
				});
	}

	private void setData() {
		name.setText(pay.order_name);
		// Money strings are shown exactly as received, wrapped in ￥ and 元.
		price.setText("￥"+pay.order_price+"元");
		nums.setText(pay.order_num);
		total.setText("￥"+pay.order_total_money+"元");
		yu_e.setText("￥"+pay.now_money+"元");
		yingfu_money.setText("￥"+pay.pay_money+"元");
	}

	public void OnBack(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.youhuiquan:
			Intent intent = new Intent(context, ConpunActivity.class);
			intent.putExtra("order_id", order_id);
			startActivityForResult(intent, 0);
			break;
		case R.id.zhifu:
			ZhiFuData();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// The coupon screen must answer request 0 with resultCode 10. The amount due is shown
			// again only once pay is loaded, because pay.pay_money is read below.
			if (requestCode == 0 && resultCode == 10) {
				mh.card_id = data.getStringExtra("card_id");
				mh.price = data.getStringExtra("price");
				youhuiquan.setText("商家优惠券     使用优惠券"+mh.price+"元");
				// When pay_money is "0" the shown amount is left alone. Otherwise the coupon value
				// is subtracted and the result is clamped at zero: pay_money "50" with price "20"
				// shows ￥30.0元, and with price "80" shows ￥0元. The Double arithmetic adds the
				// trailing .0, and only the display changes here.
				if (pay != null && !pay.pay_money.equals("0")) {
					if (Double.parseDouble(pay.pay_money) - Double.parseDouble(mh.price) >= 0) {
						yingfu_money.setText("￥"
								+ (Double.parseDouble(pay.pay_money) - Double.parseDouble(mh.price))+"元");
					} else {
						yingfu_money.setText("￥0元");
					}
				}
			}
		}
	}
	
	private void ZhiFuData(){
		// Tapping pay before PAY_CHECK has succeeded does nothing.
		if (pay == null) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(this, "uid"));
		params.put("token", Utils.MD5Small("paygo_pay" + SPUtils.getString(this, "token")));
		params.put("order_id", order_id);
		params.put("order_type", "group");
		// No amount is sent from here, only order_id and card_id. The response's "info" gives what
		// remains to pay.
		params.put("card_id", mh.card_id);
		HttpUtils.getInstance().post(Constants.GO_PAY, params, new JsonHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (JsonUtils.getString(response, "result").equals("1")) {
					// "info" holds the amount still due. "0" means the order is settled and leads
					// to the booking prompt, any other non-empty value is passed to ZhiFuBao, and
					// an empty value does nothing.
					String pay_money = JsonUtils.getString(response, "info");
					if (!pay_money.isEmpty()) {
						if (pay_money.equals("0")) {
							ToastUtil.showToast(context, "支付成功");
							new AlertDialog
							.Builder(context)
							.setIcon(android.R.drawable.ic_dialog_info)
							.setTitle("确认？")
							.setMessage("现在去预约吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener(){
								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									getAlertDialog();
									dialog.dismiss();
								}
							}).setNegativeButton("取消", null).show();
						}else{
							ZhiFuBao(pay_money);
						}
					}
				}else{
					ToastUtil.showToast(context,JsonUtils.getString(response, "content"));
				}
			}});
	}

	private void ZhiFuBao(String money) {
		 // Reads pay's fields, so this relies on the null check in ZhiFuData having passed.
		 zhifubaoUtils tzhifubaoUtils = zhifubaoUtils.getInstance(this,order_id);
		 // The order number passed on is "group_" plus the server's order id. The amount is what
		 // GO_PAY left due after the coupon and the balance.
		 tzhifubaoUtils.pay(pay.order_name,
		 "group_"+pay.order_id,money);
	}

	/**
	 * Builds the booking form from booking_layout. Its fields are read only when the positive
	 * button is pressed, and the dialog is dismissed even when setBooking only shows a
	 * missing-field toast, so the entered text is lost.
	 */
	private void getAlertDialog() {
		View bookView = LayoutInflater.from(context).inflate(R.layout.booking_layout, null);
		final EditText names = (EditText) bookView.findViewById(R.id.Booking_name);
		final EditText phone = (EditText) bookView.findViewById(R.id.Booking_phone);
		final EditText data = (EditText) bookView.findViewById(R.id.Booking_data);
		final EditText remark = (EditText) bookView.findViewById(R.id.Booking_remark);
		new AlertDialog.Builder(context)
				.setView(bookView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setBooking(names.getText().toString(), phone.getText().toString(),
								data.getText().toString(), remark.getText().toString());
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", null).show();
	}

	/**
	 * Name, phone and appointment time are required and are checked in that order; remark may be
	 * empty.
	 */
	private void setBooking(String mName,String mPhone, String mData,String mRemark) {
		if (mName.isEmpty()) {
			ToastUtil.showToast(context, "请输入您的姓名");
		}else if(mPhone.isEmpty()){
			ToastUtil.showToast(context, "请输入您的联系方式");
		}else if(mData.isEmpty()){
			ToastUtil.showToast(context, "请输入您的预约时间");
		}else{
			RequestParams params = new RequestParams();
			params.put("uid", SPUtils.getString(this, "uid"));
			params.put("token", Utils.MD5Small("payappoint" + SPUtils.getString(this, "token")));
			params.put("order_id", order_id);
			params.put("name", mName);
			params.put("phone", mPhone);
			params.put("appoint_data", mData);
			params.put("remark", mRemark);
			HttpUtils.getInstance().post(Constants.PAY_APPOINT, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					// On success the "info" text is shown and the activity closes. Otherwise the
					// "content" text is shown and the screen stays open.
					if (JsonUtils.getString(response, "result").equals("1")) {
						ToastUtil.showToast(context,JsonUtils.getString(response, "info"));
						finish();
					}else{
						ToastUtil.showToast(context,JsonUtils.getString(response, "content"));
					}
				}});
		}
		
	}
}
