package com.zendenor.highpin.tool.tool;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息：ANDROID_ID、厂商、屏幕高度。
 */
public class DeviceUtils {

    /**
     * Settings.Secure.ANDROID_ID of this device, used as the device id of a scan-code login.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 设备厂商，如 "HUAWEI"、"Xiaomi"。
     */
    public static String getBuildMANUFACTURER() {
        return Build.MANUFACTURER;
    }

    /**
     * 屏幕高度，单位 px。
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
