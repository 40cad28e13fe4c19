package com.xiaomi.account.openauth;

/**
 * Stand-in for the Xiaomi account SDK's sign-in result (the Xiaomi SDK and Xiaomi's account service
 * can't be had here). No sign-in happens here, so none is ever made with a token.
 */
public class XiaomiOAuthResults {

	private final String mAccessToken;

	XiaomiOAuthResults(String accessToken) {
		mAccessToken = accessToken;
	}

	public String getAccessToken() {
		return mAccessToken;
	}
}
