/*
 * Sends the text typed in the feedback box to the FEEDBACK endpoint when the submit button is
 * pressed. sub rejects empty or whitespace-only text with a toast; otherwise it posts uid, a token
 * and the untrimmed text. A result of "1" shows a success toast and closes the screen; any other
 * result shows a failure toast and keeps the screen open.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.cm.aiyuyue.utils.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends Activity {
	private Context mContext;
	private Button btnSubmit;
	private EditText editCommont;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		// Registers this activity in the application-wide list AiYuYueApplication.mList.
		AiYuYueApplication.mList.add(this);
		mContext = this;
		editCommont = (EditText) findViewById(R.id.ett);
		btnSubmit = (Button) findViewById(R.id.btnsubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sub();
			}
		});
	}

	private void sub() {
		// The check trims the text, but the content sent below is the text as typed, surrounding
		// spaces included.
		if (editCommont.getText().toString().trim().isEmpty()
				|| editCommont.getText().toString().trim() == null) {
			ToastUtil.showToast(this, "请输入内容");
			return;
		} else {
			RequestParams params = new RequestParams();
			params.put("uid", SPUtils.getString(this, "uid"));
			params.put("token",
					Utils.MD5Small("myfeedback"
							+ SPUtils.getString(this, "token")));
			params.put("content", editCommont.getText().toString());
			HttpUtils.getInstance().post(Constants.FEEDBACK, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							// A network or HTTP failure shows nothing and leaves the screen open,
							// so the user can press submit again.
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							System.out.println("成功了" + response.toString());
							if (JsonUtils.getString(response, "result").equals(
									"1")) {
								ToastUtil.showToast(mContext, "意见反馈成功");
								finish();
							} else {
								ToastUtil.showToast(mContext, "意见反馈失败");
							}
						}
					});
		}
	}

	public void OnBack(View v) {
		finish();
	}
}
