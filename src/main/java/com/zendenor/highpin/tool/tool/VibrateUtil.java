/*
 * Gives a short vibration when a list refresh ends, choosing the call by API level.
 */
package com.zendenor.highpin.tool.tool;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * 震动反馈（需要 VIBRATE 权限）。
 */
public class VibrateUtil {

    /** 刷新完成时的短震时长，毫秒 */
    private static final long REFRESH_DURATION = 30;

    /**
     * 列表刷新后的一次短震。
     */
    @SuppressWarnings("deprecation")
    public static void vibrateRefresh(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Returns quietly when there is no vibrator service or no vibrator hardware.
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // VibrationEffect exists from API 26; older releases use the plain duration overload.
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(REFRESH_DURATION, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(REFRESH_DURATION);
        }
    }
}
