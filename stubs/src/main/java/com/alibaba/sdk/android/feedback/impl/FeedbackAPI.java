package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the Alibaba (Baichuan) feedback SDK (the SDK and its feedback service can't be had
 * here). It keeps what the app sets up, but its feedback page can't be had: opening it only logs.
 * It does no network.
 */
public class FeedbackAPI {

	private static final String TAG = "FeedbackAPI";

	private static Application sApplication;
	private static String sAppKey;
	private static JSONObject sAppExtInfo;

	public static void init(Application application, String appKey, String appSecret) {
		sApplication = application;
		sAppKey = appKey;
	}

	public static void setAppExtInfo(JSONObject extInfo) {
		sAppExtInfo = extInfo;
	}

	public static void openFeedbackActivity() {
		if (sApplication == null) {
			Log.w(TAG, "openFeedbackActivity before init");
			return;
		}
		Log.w(TAG, "feedback page is not available here (app key " + sAppKey + ", ext info " + sAppExtInfo + ")");
	}
}
