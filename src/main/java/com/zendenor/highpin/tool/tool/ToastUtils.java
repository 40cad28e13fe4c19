/*
 * Shows a short toast in the centre of the screen with a view built in code. The view is a
 * vertical LinearLayout on a rounded, translucent black background, holding an optional icon above
 * white text.
 */
package com.zendenor.highpin.tool.tool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast 工具。
 */
public class ToastUtils {

    /**
     * 屏幕中央显示提示：可选的图标在上，文字在下（文字可含 "\n" 换行）。icon 为 null 时只显示文字。
     */
    public static void showCenterTip(Context context, Drawable icon, String msg) {
        // Sizes are given in dp and converted through DensityUtils, so the toast looks the same on
        // screens of different density.
        int padding = DensityUtils.dip2px(context, 20);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(DensityUtils.dip2px(context, 6));
        layout.setBackgroundDrawable(background);

        if (icon != null) {
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(icon);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Spacing between the icon and the text; the text itself gets no margin.
            params.bottomMargin = DensityUtils.dip2px(context, 10);
            layout.addView(imageView, params);
        }

        TextView textView = new TextView(context);
        textView.setText(msg);
        textView.setTextColor(Color.WHITE);
        // setTextSize(float) takes scaled pixels, so this size follows the user's font setting.
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView);

        Toast toast = new Toast(context);
        // A Toast created with new needs its view set before show.
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
