package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

/**
 * Stand-in for Huawei's HMSAgent (HMSAgent and the HMS Core service it connects to can't be had
 * here). Nothing is connected and nothing registered remotely: connect and Push.getToken answer at
 * once with a failure code (HMSAGENT_NO_INIT before init, else SERVICE_MISSING), so no token comes.
 */
public final class HMSAgent {

	private static final String TAG = "HMSAgent";
	/** HMSAgent's code for a call made before init. */
	private static final int HMSAGENT_NO_INIT = -1000;
	/** HMS Core's code for a device without the HMS service. */
	private static final int SERVICE_MISSING = 1;

	private static Application application;

	private HMSAgent() {
	}

	public static boolean init(Application app) {
		application = app;
		Log.d(TAG, "init: HMS Core is not available here");
		return true;
	}

	public static void connect(Activity activity, ConnectHandler callback) {
		if (callback != null) {
			callback.onConnect(resultCode());
		}
	}

	private static int resultCode() {
		return application == null ? HMSAGENT_NO_INIT : SERVICE_MISSING;
	}

	public static final class Push {

		private Push() {
		}

		public static void getToken(GetTokenHandler handler) {
			if (handler != null) {
				handler.onResult(resultCode());
			}
		}
	}
}
