/*
 * Edits the user's profile. On start it loads the current values from the server into five text
 * fields, and Save posts all five back and closes the screen on success. The fields are driven by
 * two parallel arrays, so each server key and its EditText share the same index in every loop.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.FileUtils;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 编辑个人资料: 昵称, 第几胎, 爱好, 居住地, 个性签名
 */
public class MyPerCenterActivity extends Activity {
	/**
	 * KEYS[i] is both the JSON key read in getData and the form field sent in Save for the view
	 * IDS[i]; the two arrays must keep the same length and order.
	 */
	private static final String[] KEYS = { "nickname", "child", "hobby", "address", "message" };
	private static final int[] IDS = { R.id.per_nickname, R.id.per_child, R.id.per_hobby,
			R.id.per_address, R.id.per_message };
	private EditText[] edits = new EditText[KEYS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_per_center);
		AiYuYueApplication.mList.add(this);
		for (int i = 0; i < KEYS.length; i++) {
			edits[i] = (EditText) findViewById(IDS[i]);
		}
		getData();
	}

	private void getData() {
		RequestParams params = new RequestParams();
		// Only the uid is sent here; the edit request also sends a token.
		params.put("uid", SPUtils.getString(this, "uid"));
		HttpUtils.getInstance().post(Constants.PUBLIC_USER_INFO, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (JsonUtils.getString(response, "result").equals("1")) {
					for (int i = 0; i < KEYS.length; i++) {
						// Each value is read from the "info" object under the same key.
						edits[i].setText(JsonUtils.getSecondJsonString(response, "info", KEYS[i]));
					}
				} else {
					ToastUtil.showToast(MyPerCenterActivity.this, JsonUtils.getString(response, "content"));
				}
			}
		});
	}

	// 保存
	public void Save(View v) {
		// Only the nickname is required, and a value made only of spaces counts as empty.
		if (TextUtils.isEmpty(edits[0].getText().toString().trim())) {
			ToastUtil.showToast(this, "请输入内容");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(this, "uid"));
		// MD5 of the endpoint prefix joined to the stored login token.
		params.put("token", FileUtils.md5("useruser_edit" + SPUtils.getString(this, "token")));
		for (int i = 0; i < KEYS.length; i++) {
			params.put(KEYS[i], edits[i].getText().toString());
		}
		HttpUtils.getInstance().post(Constants.PUBLIC_USER_EDIT, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (JsonUtils.getString(response, "result").equals("1")) {
					ToastUtil.showToast(MyPerCenterActivity.this, JsonUtils.getString(response, "info"));
					finish();
				} else {
					ToastUtil.showToast(MyPerCenterActivity.this, JsonUtils.getString(response, "content"));
				}
			}
		});
	}

	public void OnBack(View v) {
		finish();
	}
}
