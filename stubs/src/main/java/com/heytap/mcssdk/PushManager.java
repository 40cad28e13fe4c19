package com.heytap.mcssdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.heytap.mcssdk.callback.PushAdapter;

/**
 * Stand-in for OPPO (HeyTap) push's PushManager (the OPPO push SDK and its service can't be had
 * here). isSupportPush tells whether the device has OPPO's push service app installed (as the real
 * SDK checks); register registers nothing remote and answers at once that no token is available.
 */
public class PushManager {

	private static final String TAG = "PushManager";
	/** Packages of OPPO's push service on ColorOS (older and newer). */
	private static final String[] MCS_PACKAGES = {"com.coloros.mcs", "com.heytap.mcs"};
	/** The code register answers with: the push service can't be reached. */
	private static final int ERROR_SERVICE_UNAVAILABLE = -2;

	private static PushManager instance;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public static boolean isSupportPush(Context context) {
		PackageManager pm = context.getPackageManager();
		for (String pkg : MCS_PACKAGES) {
			try {
				pm.getPackageInfo(pkg, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				// not installed, try the next one
			}
		}
		return false;
	}

	public void register(Context context, String appKey, String appSecret, PushAdapter callback) {
		Log.d(TAG, "register: OPPO push service is not available here, no token");
		if (callback != null) {
			callback.onRegister(ERROR_SERVICE_UNAVAILABLE, null);
		}
	}
}
