package com.tencent.connect.auth;

/**
 * Stand-in for the QQ Connect SDK's token (the QQ SDK and the QQ app can't be had here): the app
 * id, access token and open id of a session.
 */
public class QQToken {

	private final String mAppId;
	private String mAccessToken;
	private long mExpireTimeMillis;
	private String mOpenId;

	public QQToken(String appId) {
		mAppId = appId;
	}

	public String getAppId() {
		return mAppId;
	}

	public String getOpenId() {
		return mOpenId;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	/** expiresIn is in seconds from now, as the QQ sign-in answer gives it. */
	public void setAccessToken(String accessToken, String expiresIn) {
		mAccessToken = accessToken;
		mExpireTimeMillis = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
	}

	public boolean isSessionValid() {
		return mAccessToken != null && mAccessToken.length() > 0
				&& System.currentTimeMillis() < mExpireTimeMillis;
	}
}
