package com.zendenor.highpin.tool.tool;

import android.os.SystemClock;

/**
 * 防止快速重复点击：两次点击间隔不超过 SPACE_TIME 时，后一次算作重复点击。
 */
public class NoDoubleClickUtils {

    /** 两次点击的最小间隔，毫秒 */
    private static final long SPACE_TIME = 500;

    /** 上一次点击的时间；0 表示还没有点击过 */
    private static long lastClickTime = 0;

    /**
     * Forgets the last click, so the next click is never taken as a repeat.
     */
    public synchronized static void initLastClickTime() {
        lastClickTime = 0;
    }

    /**
     * Records this click and tells whether it came within SPACE_TIME of the previous one.
     */
    public synchronized static boolean isDoubleClick() {
        long currentTime = SystemClock.elapsedRealtime();
        boolean isDouble = lastClickTime != 0 && currentTime - lastClickTime < SPACE_TIME;
        lastClickTime = currentTime;
        return isDouble;
    }
}
