package com.zendenor.highpin.tool.tool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.util.Locale;

/**
 * 桌面图标角标（未读数）。
 * Huawei/Honor launchers take the count through their badge provider; other launchers that show
 * badges (Samsung, LG, HTC, Sony and most others) listen for the BADGE_COUNT_UPDATE broadcast.
 * Xiaomi shows the count of the app's notifications by itself. A launcher that supports neither
 * simply ignores the call.
 */
public class BadgeUtil {

    /** 角标最大显示数 */
    private static final int MAX_COUNT = 99;

    private static final Uri HUAWEI_BADGE_URI = Uri.parse("content://com.huawei.android.launcher.settings/badge/");

    /**
     * 设置角标数；小于等于 0 时清除，大于 99 时按 99。
     */
    public static void setBadgeCount(Context context, int count) {
        count = Math.max(0, Math.min(count, MAX_COUNT));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launch == null ? null : launch.getComponent();
        if (launcher == null) {
            AppLoger.w("no launcher activity, badge not set");
            return;
        }
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            setHuaweiBadge(context, launcher, count);
        } else {
            sendBadgeBroadcast(context, launcher, count);
        }
    }

    /**
     * 清除角标。
     */
    public static void resetBadgeCount(Context context) {
        setBadgeCount(context, 0);
    }

    private static void setHuaweiBadge(Context context, ComponentName launcher, int count) {
        Bundle extras = new Bundle();
        extras.putString("package", context.getPackageName());
        extras.putString("class", launcher.getClassName());
        extras.putInt("badgenumber", count);
        try {
            context.getContentResolver().call(HUAWEI_BADGE_URI, "change_badge", null, extras);
        } catch (Exception e) {
            AppLoger.w("set huawei badge failed: " + e.getMessage());
        }
    }

    private static void sendBadgeBroadcast(Context context, ComponentName launcher, int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
    }
}
