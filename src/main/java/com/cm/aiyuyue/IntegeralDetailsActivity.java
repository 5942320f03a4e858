/*
 * Shows one points-exchange item and lets the user submit an exchange request for it. onCreate
 * reads the item id from the "flag" extra and sends two independent POST requests: one loads the
 * item details into the views, and the other loads the user's saved delivery info into ui.
 * Pressing the button opens a dialog, prefilled from ui when that response has already arrived,
 * and posts the entered values together with the same id. Each request reports through its own
 * callback, so neither waits for the other.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.aiyuyue.javabean.Integeral;
import com.cm.aiyuyue.javabean.UserInfo;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.cm.aiyuyue.utils.Utils;
import com.cm.aiyuyue.widget.CustomWevView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONObject;

public class IntegeralDetailsActivity extends Activity {
	private TextView Name, Subject, Point;
	private ImageView ImageBg;
	private CustomWevView mWebView;
	/**
	 * Holds the item parsed from the latest successful detail response. It is null until getData
	 * succeeds.
	 */
	private Integeral in;
	/**
	 * Holds the saved delivery info. It stays null until getInfo succeeds, which is why
	 * getAlertDialog checks it before prefilling.
	 */
	private UserInfo ui;
	private Context mContext;
	private Button mButton;
	/**
	 * Item id taken from the "flag" extra. It is sent both to look up the details and with the
	 * exchange request.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integeral_details);
		initView();
		// Both requests are issued back to back. Whichever response comes first is handled first.
		getData();
		getInfo();
	}

	private void initView() {
		mContext = this;
		id = getIntent().getStringExtra("flag");
		ImageBg = (ImageView) findViewById(R.id.details_ImageView);
		Name = (TextView) findViewById(R.id.details_title);
		Subject = (TextView) findViewById(R.id.details_content);
		Point = (TextView) findViewById(R.id.details_integeral);
		mWebView = (CustomWevView) findViewById(R.id.details_webView);
		mButton = (Button) findViewById(R.id.details_button);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAlertDialog();
			}
		});
	}

	/**
	 * 获取积分商品详情数据
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("id", id);
		HttpUtils.getInstance().post(Constants.INTEGERAL_INFO, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// A "result" of "1" means success. Any other value shows the server's
						// "content" text instead.
						if (JsonUtils.getString(response, "result").equals("1")) {
							in = new Integeral();
							// Each field is read from the nested "info" object of the response.
							in.id = JsonUtils.getSecondJsonString(response,
									"info", "id");
							in.name = JsonUtils.getSecondJsonString(response,
									"info", "name");
							in.subject = JsonUtils.getSecondJsonString(response,
									"info", "subject");
							in.point = JsonUtils.getSecondJsonString(response,
									"info", "point");
							in.img = JsonUtils.getSecondJsonString(response,
									"info", "img");
							in.url = JsonUtils.getSecondJsonString(response,
									"info", "url");
							// Called only after every field of in has been assigned, so the views
							// never show a half-filled item.
							setData();
						} else {
							ToastUtil.showToast(mContext,
									JsonUtils.getString(response, "content"));
						}
					}
				});
	}

	/**
	 * 设置详情页数据
	 */
	private void setData() {
		ImageLoader.getInstance().displayImage(in.img, ImageBg);
		Name.setText(in.name);
		Subject.setText(in.subject);
		Point.setText(in.point);
		// The web view loads only when a non-empty url came back. Otherwise it keeps whatever it
		// already showed.
		if (in.url != null && !in.url.isEmpty()) {
			mWebView.loadUrl(in.url);
		}
	}

	/**
	 * 积分兑换
	 */
	private void getAlertDialog() {
		// Inflated with no parent because the dialog supplies the container through setView.
		View views = LayoutInflater.from(mContext).inflate(
				R.layout.exchange_layout, null);
		final EditText names = (EditText) views
				.findViewById(R.id.Booking_name);
		final EditText phone = (EditText) views
				.findViewById(R.id.Booking_phone);
		final EditText address = (EditText) views
				.findViewById(R.id.Booking_data);
		final EditText remark = (EditText) views
				.findViewById(R.id.Booking_remark);
		// Prefill applies only if the address response succeeded before the dialog was opened.
		// Otherwise all four fields start empty.
		if (ui != null) {
			names.setText(ui.name);
			phone.setText(ui.phone);
			address.setText(ui.address);
		}

		new AlertDialog.Builder(mContext)
				.setView(views)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The texts are passed exactly as entered, with no checks here, so empty
						// fields are sent as empty strings.
						getChangeIntegeralData(names.getText().toString(),
								phone.getText().toString(), address.getText()
										.toString(), remark.getText()
										.toString());
						// The dialog closes as soon as the request is sent. The outcome arrives
						// later as a toast.
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 获取收货地址信息
	 */
	public void getInfo() {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(this, "uid"));
		// The token is MD5Small of a fixed per-endpoint prefix plus the stored token. The exchange
		// request uses "intergraexchange" instead of "intergraaddress".
		params.put(
				"token",
				Utils.MD5Small("intergraaddress"
						+ SPUtils.getString(this, "token")));
		HttpUtils.getInstance().post(Constants.INTEGERAL_ADDRESS, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (JsonUtils.getString(response, "result").equals("1")) {
							ui = new UserInfo();
							ui.uid = JsonUtils.getSecondJsonString(response,
									"info", "uid");
							ui.name = JsonUtils.getSecondJsonString(response,
									"info", "name");
							ui.phone = JsonUtils.getSecondJsonString(response,
									"info", "phone");
							// The address is read from the key "adress", the same spelling the
							// exchange request sends.
							ui.address = JsonUtils.getSecondJsonString(response,
									"info", "adress");
							ui.remark = JsonUtils.getSecondJsonString(response,
									"info", "remark");
						} else {
							ToastUtil.showToast(mContext,
									JsonUtils.getString(response, "content"));
						}
					}
				});
	}

	/**
	 * 提交兑换积分信息
	 */
	public void getChangeIntegeralData(String mName, String mPhone,
			String mAdress, String mRemark) {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(this, "uid"));
		params.put(
				"token",
				Utils.MD5Small("intergraexchange"
						+ SPUtils.getString(this, "token")));
		params.put("name", mName);
		params.put("phone", mPhone);
		params.put("adress", mAdress);
		params.put("remark", mRemark);
		// The item id ties the exchange to the product shown on this screen.
		params.put("id", id);

		HttpUtils.getInstance().post(Constants.INTEGERAL_EXCHANGE, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// On success the "info" value is shown as a message rather than parsed as
						// an object.
						if (JsonUtils.getString(response, "result").equals("1")) {
							ToastUtil
									.showToast(mContext, JsonUtils.getString(
											response, "info"));
						} else {
							ToastUtil.showToast(mContext,
									JsonUtils.getString(response, "content"));
						}
					}
				});
	}

	/**
	 * Takes a View so it can serve as a click handler. It simply closes the screen.
	 */
	public void OnBack(View v) {
		finish();
	}
}
