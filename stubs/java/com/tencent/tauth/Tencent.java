// Stand-in for the Tencent QQ SDK: login goes through the stand-in AuthActivity (request code 11101).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		// This only checks that the token and openid are set; unlike the SDK, the expiry is never
		// compared with the clock.
		return token.getAccessToken() != null && token.getOpenId() != null;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		activity.startActivityForResult(new Intent(activity, AuthActivity.class), 11101);
	}

	public void logout(Context context) {
		token = new QQToken();
	}

	public QQToken getQQToken() {
		return token;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public static void handleResultData(Intent data, IUiListener listener) {
		JSONObject json = new JSONObject();
		try {
			for (String k : new String[] { "access_token", "openid", "expires_in" })
				json.put(k, data.getStringExtra(k));
		} catch (JSONException e) {
		}
		listener.onComplete(json);
	}
}
