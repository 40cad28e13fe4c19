package com.taobao.weex.utils;

import android.util.Log;

/**
 * Stand-in for the Weex SDK's log helper (the Weex renderer can't be had here).
 */
public class WXLogUtils {

	private static final String TAG = "weex";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
