// Stand-in for the Tencent QQ SDK: the profile of the local identity from the stubs.oauth.* settings, answered on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(final IUiListener listener) {
		final JSONObject json = new JSONObject();
		try {
			json.put("nickname", System.getProperty("stubs.oauth.nickname", "本机用户"));
			json.put("figureurl_qq_1", System.getProperty("stubs.oauth.avatar", ""));
		} catch (JSONException e) {
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(json);
			}
		});
	}
}
