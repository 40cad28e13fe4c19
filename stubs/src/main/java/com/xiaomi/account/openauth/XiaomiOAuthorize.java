package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Xiaomi account SDK's sign-in request (the Xiaomi SDK and Xiaomi's account
 * service can't be had here). No sign-in happens: the future it gives fails with
 * XMAuthericationException. It does no network.
 */
public class XiaomiOAuthorize {

	private static final String TAG = "XiaomiOAuthorize";

	private long mAppId;
	private String mRedirectUrl;

	public XiaomiOAuthorize setAppId(long appId) {
		mAppId = appId;
		return this;
	}

	public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
		mRedirectUrl = redirectUrl;
		return this;
	}

	public XiaomiOAuthFuture<XiaomiOAuthResults> startGetAccessToken(Activity activity) {
		Log.w(TAG, "Xiaomi sign-in is not available here (app " + mAppId + ", redirect " + mRedirectUrl + ")");
		return new XiaomiOAuthFuture<XiaomiOAuthResults>() {
			@Override
			public XiaomiOAuthResults getResult() throws OperationCanceledException, XMAuthericationException {
				throw new XMAuthericationException("Xiaomi sign-in is not available here");
			}
		};
	}
}
