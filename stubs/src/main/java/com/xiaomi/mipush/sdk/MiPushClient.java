package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Xiaomi push's MiPushClient (the Xiaomi push SDK and its service can't be had here).
 * registerPush registers nothing remote: no registration result and no token ever come.
 */
public abstract class MiPushClient {

	private static final String TAG = "MiPushClient";

	public static void registerPush(Context context, String appID, String appToken) {
		Log.d(TAG, "registerPush: Xiaomi push service is not available here, no token");
	}
}
