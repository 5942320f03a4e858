// Stand-in for the Tencent QQ SDK: the QQ session (token, expiry seconds, openid).
package com.tencent.connect.auth;

public class QQToken {
	private String accessToken, openId;
	private long expiresIn;

	public String getAccessToken() {
		return accessToken;
	}

	public long getExpireTimeInSecond() {
		return expiresIn;
	}

	public String getOpenId() {
		return openId;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresIn = Long.parseLong(expiresIn);
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
