package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

/**
 * Stand-in for the QQ Connect SDK's entry point (the QQ SDK and the QQ app can't be had here).
 * It keeps a session that the app sets, but sign-in never succeeds: login reports an error to its
 * listener, on the main thread. It does no network.
 */
public class Tencent {

	/** Error code reported by login: QQ sign-in can't be done here. */
	public static final int ERROR_LOGIN_UNAVAILABLE = -1;

	private static final String TAG = "Tencent";

	private final QQToken mToken;

	private Tencent(String appId) {
		mToken = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return mToken.isSessionValid() && mToken.getOpenId() != null;
	}

	/** Returns -1: no sign-in was started; the listener gets an error. */
	public int login(Activity activity, String scope, final IUiListener listener) {
		Log.w(TAG, "QQ sign-in is not available here");
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onError(new UiError(ERROR_LOGIN_UNAVAILABLE, "QQ sign-in is not available",
							"no QQ SDK or QQ app here"));
				}
			});
		}
		return -1;
	}

	/** No sign-in screen is ever started, so no result belongs to it. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public String getOpenId() {
		return mToken.getOpenId();
	}

	public void setOpenId(String openId) {
		mToken.setOpenId(openId);
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		mToken.setAccessToken(accessToken, expiresIn);
	}

	public void logout(Context context) {
		mToken.setOpenId(null);
		mToken.setAccessToken(null, "0");
	}
}
