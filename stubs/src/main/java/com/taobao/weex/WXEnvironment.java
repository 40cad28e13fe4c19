package com.taobao.weex;

import android.app.Application;

/**
 * Stand-in for the Weex SDK's environment (the Weex renderer can't be had here). It holds the
 * application, taken at engine start (WXSDKEngine.initialize).
 */
public class WXEnvironment {

	private static Application sApplication;

	public static Application getApplication() {
		return sApplication;
	}

	static void setApplication(Application application) {
		sApplication = application;
	}
}
