// Stand-in for ShareSDK: showUser answers, on a background thread, with the one local identity from the stubs.oauth.* settings.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The flag is ignored here; in ShareSDK, passing true turns off login through the installed
	 * client app.
	 */
	public void SSOSetting(boolean disabled) {
	}

	public PlatformDb getDb() {
		return db;
	}

	public void showUser(String account) {
		new Thread() {
			@Override
			public void run() {
				db.userId = System.getProperty("stubs.oauth.openid", "local-openid");
				db.userName = System.getProperty("stubs.oauth.nickname", "本机用户");
				db.userIcon = System.getProperty("stubs.oauth.avatar", "");
				db.token = System.getProperty("stubs.oauth.token", "local-token");
				db.expiresIn = 7200;
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("id", db.userId);
				res.put("name", db.userName);
				res.put("profile_image_url", db.userIcon);
				if (listener != null)
					listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
			}
		}.start();
	}
}
