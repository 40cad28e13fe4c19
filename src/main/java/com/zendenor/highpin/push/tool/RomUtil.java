/*
 * Each check reads one ROM-specific system property and counts any non-empty value as a match. A
 * device may match none of the three. The checks share no state, and each call reads the property
 * again.
 */
package com.zendenor.highpin.push.tool;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 判断系统ROM(华为EMUI、小米MIUI、OPPO ColorOS),用来选择推送SDK。
 * 依据各ROM特有的系统属性:属性有值即为该ROM。
 */
public class RomUtil {

    private static final String TAG = "RomUtil";

    private static final String KEY_VERSION_EMUI = "ro.build.version.emui";
    private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";
    private static final String KEY_VERSION_OPPO = "ro.build.version.opporom";

    public static boolean isEmui() {
        return !TextUtils.isEmpty(getProp(KEY_VERSION_EMUI));
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getProp(KEY_VERSION_MIUI));
    }

    public static boolean isOppo() {
        return !TextUtils.isEmpty(getProp(KEY_VERSION_OPPO));
    }

    /**
     * 读取系统属性(android.os.SystemProperties.get),读不到时返回空串
     */
    private static String getProp(String name) {
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection, and its
            // static get(String) is invoked with a null receiver. Any failure is logged and
            // returns "", which makes the matching check false.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            String value = (String) get.invoke(null, name);
            return value == null ? "" : value;
        } catch (Exception e) {
            Log.w(TAG, "read " + name + " failed: " + e);
            return "";
        }
    }
}
