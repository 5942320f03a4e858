// Stand-in for ShareSDK: the authorised user's data, filled by Platform.showUser.
package cn.sharesdk.framework;

public class PlatformDb {
	String userName, userIcon, token, userId;
	long expiresIn;

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public String getUserId() {
		return userId;
	}
}
