/*
 * Password change form. It has fields for the current password, the new one and the repeated new
 * one. The button runs subPwd, which checks the fields and posts all three to Constants.CHANGE_PWD
 * with the uid and a token. The server's "info" text on success, or its "content" text otherwise,
 * is shown as a toast.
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

public class ChangePwdActivity extends Activity {

	private Context mContext;
	private EditText edtOne, edtTwo, edtThree;
	private Button subMint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd);
		AiYuYueApplication.mList.add(this);
		mContext = this;
		edtOne = (EditText) this.findViewById(R.id.edt_1);
		edtTwo = (EditText) this.findViewById(R.id.edt_2);
		edtThree = (EditText) this.findViewById(R.id.edt_3);

		subMint = (Button) this.findViewById(R.id.btn_subb);
		subMint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				subPwd();

			}
		});

	}

	private void subPwd() {

		// The fields are checked in order: one, two, three. A field that is empty or only
		// whitespace stops the request and shows the same prompt.
		if (!edtOne.getText().toString().trim().isEmpty()
				&& edtOne.getText().toString().trim() != null) {
			if (!edtTwo.getText().toString().trim().isEmpty()
					&& edtTwo.getText().toString().trim() != null) {
				if (!edtThree.getText().toString().trim().isEmpty()
						&& edtThree.getText().toString().trim() != null) {
					RequestParams params = new RequestParams();

					params.put("uid", SPUtils.getString(this, "uid"));
					// The token is MD5Small of the prefix "Mypassword" joined to the stored token.
					params.put("token", Utils
							.MD5Small("Mypassword"
									+ SPUtils.getString(this, "token")));
					// The untrimmed text is sent, so surrounding spaces reach the server. The new
					// and repeated passwords are not compared here; the server's reply decides.
					params.put("pwd", edtOne.getText().toString());
					params.put("newpwd", edtTwo.getText().toString());
					params.put("repwd", edtThree.getText().toString());

					HttpUtils.getInstance().post(Constants.CHANGE_PWD, params,
							new JsonHttpResponseHandler() {
								@Override
								public void onFailure(int statusCode,
										Header[] headers, Throwable throwable,
										JSONObject errorResponse) {
									super.onFailure(statusCode, headers,
											throwable, errorResponse);
								}

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, JSONObject response) {
									super.onSuccess(statusCode, headers,
											response);

									System.out.println("成功了"
											+ response.toString());
									String result = JsonUtils.getString(
											response, "result");
									// A "result" of "1" carries the success message in "info".
									// Other results carry it in "content".
									if (result.equals("1")) {
										String info = JsonUtils.getString(
												response, "info");
										ToastUtil.showToast(mContext, info);
									} else {
										String content = JsonUtils.getString(
												response, "content");
										ToastUtil.showToast(mContext, content);
									}
								}

							});
				} else {
					ToastUtil.showToast(this, "请输入内容");
				}

			} else {
				ToastUtil.showToast(this, "请输入内容");
			}

		} else {
			ToastUtil.showToast(this, "请输入内容");
		}

	}

	public void OnBack(View v) {

		this.finish();
	}
}
