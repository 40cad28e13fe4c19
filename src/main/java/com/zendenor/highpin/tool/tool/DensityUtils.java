package com.zendenor.highpin.tool.tool;

import android.content.Context;

/**
 * dp 与 px 的换算，按当前屏幕的 DisplayMetrics.density。
 */
public class DensityUtils {

    /**
     * dp 转 px，四舍五入到整数像素。
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
