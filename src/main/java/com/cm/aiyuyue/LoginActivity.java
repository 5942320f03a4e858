/*
 * Provides the login screen: phone and password login, plus QQ login through the Tencent SDK and
 * Sina Weibo and WeChat login through ShareSDK. Each path ends in a server POST whose JSON reply
 * is accepted when "result" is "1". On that reply the "uid" and "token" preferences are filled
 * from info.uid and info.hash and the next screen opens. Weibo and WeChat callbacks copy the
 * profile and token into shared fields, then post message 0 or 1 to the handler, which sends them
 * through Login() or Login2(). QQ login instead runs through onActivityResult, loginListener, a
 * UserInfo request and QQInfoListener, which then calls QQLoginForSite.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.cm.aiyuyue.utils.ActivityUtils;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener and its own Weibo PlatformActionListener, and its
 * Handler.Callback method handles message codes 32 and 23.
 */
public class LoginActivity extends Activity implements View.OnClickListener, Handler.Callback, PlatformActionListener {

	private Context sContext;
	private ImageView sina_login, weixin_login, qq_login;
	private Button btn_login;
	private EditText phone, pwd;
	private TextView register;

	/**
	 * Static, so one Tencent instance is created per process and reused by every later
	 * LoginActivity.
	 */
	static Tencent mTencent;
	private UserInfo mInfo = null;
	/**
	 * Written by the Weibo and WeChat onComplete callbacks and read by Login(), Login2() and
	 * uploadMsg(); whichever platform finishes last overwrites the others' values.
	 */
	private String head, nick, name, access_token, openid, type;
	private long expires_in;
	/**
	 * Created during activity construction, so it runs on the thread that built the activity; what
	 * 0 goes to Login() for Weibo, what 1 goes to Login2() for WeChat, and any other value is
	 * ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {
				Login();
			} else if (msg.what == 1) {
				Login2();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		AiYuYueApplication.mList.add(this);

		sContext = this;
		initView();
		// ShareSDK is initialized here so that getPlatform in weixinLogin and sinaLogin finds it
		// ready once buttons become clickable.
		initShareSDK();
	}

	private void initView() {
		btn_login = (Button) findViewById(R.id.btn_login);
		phone = (EditText) findViewById(R.id.phone);
		pwd = (EditText) findViewById(R.id.pwd);
		register = (TextView) findViewById(R.id.register);
		qq_login = (ImageView) findViewById(R.id.qq_login);
		sina_login = (ImageView) findViewById(R.id.sina_login);
		weixin_login = (ImageView) findViewById(R.id.weixin_login);

		btn_login.setOnClickListener(this);
		register.setOnClickListener(this);
		qq_login.setOnClickListener(this);
		sina_login.setOnClickListener(this);
		weixin_login.setOnClickListener(this);
	}

	private void initShareSDK() {
		ShareSDK.initSDK(sContext);
		// The null check keeps the first instance and skips creation when the activity is opened
		// again.
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			ActivityUtils.startActivity(sContext, RegisterActivity.class);
			break;
		case R.id.btn_login:
			// The typed number is stored under "tel" before the request is sent, whether or not
			// the login later succeeds.
			SPUtils.putString(sContext, "tel", phone.getText().toString());
			// No empty check is made here; empty fields are still posted, and the server's
			// "content" message is shown if it rejects them.
			Login(phone.getText().toString(), pwd.getText().toString());
			break;
		case R.id.qq_login:
			QQLogin();
			break;
		case R.id.sina_login:
			sinaLogin();
			break;
		case R.id.weixin_login:
			weixinLogin();
			break;

		default:
			break;
		}
	}

	/**
	 * 微信登陆
	 */
	private void weixinLogin() {
		Platform weixin = ShareSDK.getPlatform(this, Wechat.NAME);
		authorize_wein(weixin);
	}

	/**
	 * Unlike authorize(), this registers p_listener rather than the activity, so WeChat results
	 * are tagged "weixin" and continue through message 1.
	 */
	private void authorize_wein(Platform plat) {
		plat.setPlatformActionListener(p_listener);// 监听当中的几个回调函数
		plat.SSOSetting(true);// 这里意思取消客户段的登录相关sharesdk的界面的显示
		plat.showUser(null);// 授权并获取用户信息
	}

	/**
	 * Receives WeChat results only, because authorize_wein is the one method that attaches it.
	 */
	PlatformActionListener p_listener = new PlatformActionListener() {
		@Override
		public void onError(Platform plat, int action, Throwable throwable) {
			// 操作失败的时候的调用
			ToastUtil.showToast(sContext, "onError");
		}

		@Override
		public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
			// 这个当然是在操作成功的时候调用
			// 8: 获取用户信息
			if (action == Platform.ACTION_USER_INFOR) {
				// For WeChat every field comes from the PlatformDb; the res map is not read.
				PlatformDb platDB = plat.getDb();

				type = "weixin";
				name = platDB.getUserName();
				// Name and nick both receive the platform user name.
				nick = platDB.getUserName();
				head = platDB.getUserIcon();
				access_token = platDB.getToken();
				expires_in = platDB.getExpiresIn();
				openid = platDB.getUserId();
				// Message 1 makes the handler call Login2(), which uses the WeChat first-login
				// flag.
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		public void onCancel(Platform plat, int action) {
			// 这个是取消时候的操作调用
			ToastUtil.showToast(sContext, "onCancel");
		}
	};

	/**
	 * 新浪微博登陆
	 */
	private void sinaLogin() {
		Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		authorize(weibo);
	}

	private void authorize(Platform plat) {
		// With the activity as listener, Weibo results arrive in the onComplete, onError and
		// onCancel methods further down.
		plat.setPlatformActionListener(this);// 监听当中的几个回调函数
		plat.SSOSetting(true);// 这里意思取消客户段的登录相关sharesdk的界面的显示
		plat.showUser(null);// 授权并获取用户信息
	}

	/**
	 * qq登陆
	 */
	private void QQLogin() {
		// This button toggles the session: with a valid session a click logs out, so a second
		// click is needed to start a fresh login.
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", loginListener);
		} else {
			mTencent.logout(this);
		}
	}

	/**
	 * 获取登陆用户资料
	 */
	protected void getQQInfo() {
		// mInfo is built in loginListener just before this call, using the freshly set QQ token.
		mInfo.getUserInfo(new QQInfoListener(this));
	}

	/**
	 * 登陆
	 * 
	 * @param phone
	 * @param pwd
	 */
	private void Login(String phone, String pwd) {

		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("pwd", pwd);
		// On result "1" uid and token are saved, MainActivity opens and this screen finishes; any
		// other result shows the server's "content" text. onFailure only calls super, so network
		// errors show no message.
		HttpUtils.getInstance().post(Constants.LOGIN, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				if (JsonUtils.getString(response, "result").equals("1")) {
					SPUtils.putString(sContext, "uid", JsonUtils.getSecondJsonString(response, "info", "uid"));
					SPUtils.putString(sContext, "token", JsonUtils.getSecondJsonString(response, "info", "hash"));
					ActivityUtils.startActivity(sContext, MainActivity.class);
					finish();
				} else {
					ToastUtil.showToast(sContext, JsonUtils.getString(response, "content"));
				}
			}
		});
	}

	/**
	 * 上传QQ用户数据
	 * 
	 * @param userInfo
	 */
	public void QQLoginForSite(JSONObject userInfo) {

		RequestParams params = new RequestParams();
		// If userInfo lacks a key, get throws and the remaining puts are skipped; the request is
		// still sent with the parameters added before that point.
		try {
			params.put("type", "qq");
			params.put("name", userInfo.get("nickname"));
			params.put("nick", userInfo.get("nickname"));
			params.put("head", userInfo.get("figureurl_qq_1"));
			// Token, expiry and openid come from mTencent, which loginListener filled before the
			// profile was fetched.
			params.put("access_token", mTencent.getQQToken().getAccessToken());
			params.put("expires_in", mTencent.getQQToken().getExpireTimeInSecond());
			params.put("openid", mTencent.getQQToken().getOpenId());
		} catch (JSONException e1) {
		}

		HttpUtils.getInstance().post(Constants.QQLOGIN, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				if (JsonUtils.getString(response, "result").equals("1")) {
					SPUtils.putString(sContext, "uid", JsonUtils.getSecondJsonString(response, "info", "uid"));
					SPUtils.putString(sContext, "token", JsonUtils.getSecondJsonString(response, "info", "hash"));

					// Example: on the first QQ login getString returns null, the flag becomes
					// "yes" and SetCenter opens; on the next QQ login the flag is found and
					// MainActivity opens. Weibo and WeChat keep separate flags.
					if (SPUtils.getString(sContext, "is_first_login_qq") == null) {
						SPUtils.putString(sContext, "is_first_login_qq", "yes");
						ActivityUtils.startActivity(sContext, SetCenter.class);
					} else {
						ActivityUtils.startActivity(sContext, MainActivity.class);
					}
					finish();
				}
			}
		});
	}

	/**
	 * Casts every SDK response to JSONObject and hands it to doComplete, which subclasses
	 * override; errors and cancels are ignored.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {

		}

		@Override
		public void onCancel() {

		}

	}

	/**
	 * Reached from Tencent.handleResultData in onActivityResult and also passed to mTencent.login.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			try {
				String token = values.getString("access_token");
				String expires = values.getString("expires_in");
				String openId = values.getString("openid");
				// The token and openid are applied only when all three values are non-empty;
				// otherwise mTencent keeps whatever token it already held.
				if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
					mTencent.setAccessToken(token, expires);
					mTencent.setOpenId(openId);
				}
			} catch (Exception e) {
			}
			// The UserInfo request needs the token set just above, so it is built after that step
			// and not before.
			mInfo = new UserInfo(sContext, mTencent.getQQToken());
			getQQInfo();
		}
	};

	private class QQInfoListener implements IUiListener {

		public QQInfoListener(Context mContext) {
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
			// The profile JSON, with keys such as nickname and figureurl_qq_1, goes straight to
			// the server upload.
			QQLoginForSite((JSONObject) response);
		}

		@Override
		public void onError(UiError error) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 11101: QQ登陆请求码
		if (requestCode == 11101) {
			// Cancelled or failed results never reach loginListener.
			if (resultCode == RESULT_OK) {
				// handleResultData parses the returned Intent and calls loginListener.onComplete
				// with the token JSON.
				Tencent.handleResultData(data, loginListener);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Codes 32 and 23 both upload the shared fields. Returning false means the message is not
		// marked as handled by this callback.
		if (msg.what == 32) {
			uploadMsg();
		} else if (msg.what == 23) {
			uploadMsg();
		}
		return false;
	}

	/**
	 * Posts the shared platform fields to the QQLOGIN endpoint; on success it saves uid and token
	 * and opens MainActivity without finishing this screen, and otherwise it shows the server's
	 * "content" text.
	 */
	private void uploadMsg() {
		RequestParams params = new RequestParams();

		params.put("type", type);
		params.put("name", name);
		params.put("nick", nick);
		params.put("head", head);
		params.put("access_token", access_token);
		params.put("expires_in", expires_in);
		params.put("openid", openid);

		HttpUtils.getInstance().post(Constants.QQLOGIN, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				if (JsonUtils.getString(response, "result").equals("1")) {
					SPUtils.putString(sContext, "uid", JsonUtils.getSecondJsonString(response, "info", "uid"));
					SPUtils.putString(sContext, "token", JsonUtils.getSecondJsonString(response, "info", "hash"));
					ActivityUtils.startActivity(sContext, MainActivity.class);
				} else {
					ToastUtil.showToast(sContext, "服务器上传数据失败: " + JsonUtils.getString(response, "content"));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	@Override
	public void onCancel(Platform plat, int action) {
		ToastUtil.showToast(sContext, "onCancel");
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// 这个当然是在操作成功的时候调用
		// 8: 获取用户信息
		if (action == Platform.ACTION_USER_INFOR) {
			PlatformDb platDB = plat.getDb();

			// For Weibo the profile comes from the res map keys name, profile_image_url and id,
			// while the token and expiry come from the PlatformDb.
			type = "sina";
			name = res.get("name").toString();
			nick = res.get("name").toString();
			head = res.get("profile_image_url").toString();
			access_token = platDB.getToken();
			expires_in = platDB.getExpiresIn();
			openid = res.get("id").toString();
			// Message 0 makes the handler call Login(), which uses the Sina first-login flag.
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Posts the shared fields to LOGIN_OAUTH and branches on is_first_login_sina, just as
	 * QQLoginForSite does with its own flag.
	 */
	private void Login() {

		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("name", name);
		params.put("nick", nick);
		params.put("head", head);
		params.put("access_token", access_token);
		params.put("expires_in", expires_in);
		params.put("openid", openid);
		HttpUtils.getInstance().post(Constants.LOGIN_OAUTH, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				if (JsonUtils.getString(response, "result").equals("1")) {
					SPUtils.putString(sContext, "uid", JsonUtils.getSecondJsonString(response, "info", "uid"));
					SPUtils.putString(sContext, "token", JsonUtils.getSecondJsonString(response, "info", "hash"));

					if (SPUtils.getString(sContext, "is_first_login_sina") == null) {
						SPUtils.putString(sContext, "is_first_login_sina", "yes");
						ActivityUtils.startActivity(sContext, SetCenter.class);
					} else {
						ActivityUtils.startActivity(sContext, MainActivity.class);
					}
					finish();
				} else {
					ToastUtil.showToast(sContext, JsonUtils.getString(response, "content"));
				}
			}
		});
	}

	/**
	 * Identical to Login() except for the flag key is_first_login_weixin, so a first WeChat login
	 * opens SetCenter even after earlier Weibo logins.
	 */
	private void Login2() {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("name", name);
		params.put("nick", nick);
		params.put("head", head);
		params.put("access_token", access_token);
		params.put("expires_in", expires_in);
		params.put("openid", openid);
		HttpUtils.getInstance().post(Constants.LOGIN_OAUTH, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				if (JsonUtils.getString(response, "result").equals("1")) {
					SPUtils.putString(sContext, "uid", JsonUtils.getSecondJsonString(response, "info", "uid"));
					SPUtils.putString(sContext, "token", JsonUtils.getSecondJsonString(response, "info", "hash"));

					if (SPUtils.getString(sContext, "is_first_login_weixin") == null) {
						SPUtils.putString(sContext, "is_first_login_weixin", "yes");
						ActivityUtils.startActivity(sContext, SetCenter.class);
					} else {
						ActivityUtils.startActivity(sContext, MainActivity.class);
					}
					finish();
				} else {
					ToastUtil.showToast(sContext, JsonUtils.getString(response, "content"));
				}
			}
		});
	}

	@Override
	public void onError(Platform plat, int action, Throwable throwable) {
		// Only Weibo errors arrive here; WeChat errors go to p_listener.onError.
		ToastUtil.showToast(sContext, "onError");
	}
}
