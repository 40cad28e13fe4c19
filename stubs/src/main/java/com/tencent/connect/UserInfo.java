package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Stand-in for the QQ Connect SDK's user info request (the QQ SDK and QQ's servers can't be had
 * here): getUserInfo reports an error to its listener, on the main thread. It does no network.
 */
public class UserInfo {

	/** Error code reported by getUserInfo: QQ's servers can't be reached here. */
	public static final int ERROR_USER_INFO_UNAVAILABLE = -2;

	private final QQToken mToken;

	public UserInfo(Context context, QQToken token) {
		mToken = token;
	}

	public void getUserInfo(final IUiListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(ERROR_USER_INFO_UNAVAILABLE, "QQ user info is not available",
						"no QQ server here for app " + mToken.getAppId()));
			}
		});
	}
}
