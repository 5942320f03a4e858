/*
 * Shows the user's sign-in history and today's sign-in state, and lets them sign in. onCreate
 * posts two requests: getData loads the list of "time" strings into the list view, and getStatus
 * sets the label from info.sign. Tapping the label calls Sign, which posts the sign-in and
 * switches the label to signed on success. Each request sends the uid and an MD5 of a prefix for
 * that endpoint joined to the saved token.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cm.aiyuyue.adapter.SignAdapter;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.FileUtils;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.cm.aiyuyue.utils.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 签到
 * 
 */
public class SignInActivity extends Activity {
	private Context mContext;
	private ListView mListView;
	private TextView sign;
	private List<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in2);
		initView();
		getData();
		// getData and getStatus are posted back to back without waiting for each other. Their
		// replies may arrive in either order, and each one updates separate views.
		getStatus();
	}

	private void initView() {
		// mContext is set here, so initView must run before getData and Sign, which read uid and
		// token through it. getStatus uses SignInActivity.this instead.
		mContext = this;
		sign = (TextView) findViewById(R.id.SignIn_sign);
		sign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Sign();
			}
		});
		mListView = (ListView) findViewById(R.id.SignIn_listView);
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(mContext, "uid"));
		// getData and Sign hash with FileUtils.md5, using the prefixes "usersignlist" and
		// "mysign". getStatus uses Utils.MD5Small with "usersign".
		params.put("token", FileUtils.md5("usersignlist"
				+ SPUtils.getString(mContext, "token")));
		// There is no onFailure override here, so a network failure leaves the list empty and
		// shows no message.
		HttpUtils.getInstance().post(Constants.USER_SIGNLIST, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (JsonUtils.getString(response, "result")
								.equals("1")) {
							// Each info entry gives one string, taken from its time field, in the
							// server's order. Every successful reply builds a fresh list and a
							// fresh adapter.
							list = new ArrayList<String>();
							JSONArray array = JsonUtils.getJSONArray(response,
									"info");
							for (int i = 0; i < array.length(); i++) {
								String time = JsonUtils.getJsonArrayString(
										array, i, "time");
								list.add(time);
							}
							setData();
						} else {
							ToastUtil.showToast(mContext, JsonUtils.getString(
									response, "content"));
						}

					}
				});
	}

	private void setData() {
		SignAdapter adapter = new SignAdapter(mContext, list);
		mListView.setAdapter(adapter);
	}

	private void Sign() {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(mContext, "uid"));
		params.put("token", FileUtils.md5("mysign"
				+ SPUtils.getString(mContext, "token")));
		HttpUtils.getInstance().post(Constants.MY_SIGN, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						ToastUtil.showToast(mContext, "请连接网络");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (JsonUtils.getString(response, "result").equals("1")) {
							ToastUtil.showToast(mContext,
									JsonUtils.getString(response, "info"));
							// Only the label changes here. The history list loaded by getData is
							// not reloaded.
							sign.setText("已签到");
						} else {
							ToastUtil.showToast(mContext,
									JsonUtils.getString(response, "content"));
						}

					}
				});
	}

	public void getStatus() {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(SignInActivity.this, "uid"));
		params.put("token", Utils.MD5Small("usersign"
				+ SPUtils.getString(SignInActivity.this, "token")));

		HttpUtils.getInstance().post(Constants.USER_SIGN, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (JsonUtils.getString(response, "result").equals("1")) {
							// The label follows info.sign: true shows 已签到 and false shows 未签到. As
							// in getData, a failed request leaves the layout's text in place.
							boolean isSign = JsonUtils
									.getBoolean(JsonUtils.getJSONObject(
											response, "info"), "sign");
							if (isSign) {
								sign.setText("已签到");
							} else {
								sign.setText("未签到");
							}
						} else {
							ToastUtil.showToast(mContext, JsonUtils.getString(
									response, "content"));
						}
					}
				});
	}
}
