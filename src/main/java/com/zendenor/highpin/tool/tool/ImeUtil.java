/*
 * Shows, hides and detects the soft keyboard through InputMethodManager and window geometry.
 */
package com.zendenor.highpin.tool.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示、隐藏与状态判断。
 */
public class ImeUtil {

    /**
     * 让 view 获得焦点并弹出软键盘。
     */
    public static void showSoftKeyboard(View view) {
        // The input method serves the focused view, so focus is taken before asking to show.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 收起 view 所在窗口的软键盘。
     */
    public static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Needs an attached view; before attachment the window token is null.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 软键盘是否正显示：窗口可见区域的底部比窗口高度的 2/3 还高时，说明下方被键盘占去。
     */
    public static boolean isSoftShowing(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        int screenHeight = decorView.getHeight();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        // Multiplying before dividing keeps integer precision: a decor height of 1920 gives 1280,
        // so a visible bottom of 1100 counts as showing.
        return screenHeight * 2 / 3 > rect.bottom;
    }
}
