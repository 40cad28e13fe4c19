package com.zendenor.highpin.tool.tool;

import android.util.Log;

/**
 * 应用日志，统一使用一个 tag 输出到 android.util.Log。
 * A null message (for example Throwable.getMessage()) is logged as "null" instead of making
 * Log throw.
 */
public class AppLoger {

    public static final String TAG = "HighPin";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
