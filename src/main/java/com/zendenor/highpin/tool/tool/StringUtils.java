package com.zendenor.highpin.tool.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;

import com.zendenor.highpin.R;

/**
 * 把几个值拼成一行文字，值与值之间插入分隔图片（如 "北京 | 5年 | 本科"）。
 * The line is built as HTML, so values may carry markup such as "&nbsp"; the divider is an
 * &lt;img&gt; whose source is the drawable's resource id, resolved by an ImageGetter. Empty values
 * are left out, so no divider stands at either end or twice in a row.
 */
public class StringUtils {

    /**
     * 用默认的竖线分隔图片连接各值。
     */
    public static CharSequence getValuesWithGap(Context context, String... values) {
        return getValuesWithGap(context, R.drawable.words_divider_horizontal, values);
    }

    /**
     * 用斜线分隔图片连接各值（如 "姓名 / 职位"）。
     */
    public static CharSequence getValuesWithTiltGap(Context context, String... values) {
        return getValuesWithGap(context, R.drawable.words_divider_tilt_small, values);
    }

    /**
     * 用给定的分隔图片 dividerRes 连接各值。
     */
    public static CharSequence getValuesWithGap(final Context context, int dividerRes, String... values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (String value : values) {
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append("&nbsp;<img src='").append(dividerRes).append("'>&nbsp;");
                }
                sb.append(value);
            }
        }
        return Html.fromHtml(sb.toString(), new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = ContextCompat.getDrawable(context, Integer.parseInt(source));
                if (drawable != null) {
                    // Html draws an image only inside the bounds set here.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                return drawable;
            }
        }, null);
    }
}
