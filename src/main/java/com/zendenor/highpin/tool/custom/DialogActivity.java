/*
 * Turns a BaseActivity into an overlay window, with the theme applied before BaseActivity.onCreate
 * runs.
 */
package com.zendenor.highpin.tool.custom;

import android.os.Bundle;

import com.zendenor.highpin.R;

/**
 * 以浮层样式显示的页面（微简历各步骤）：窗口背景透明，下面的页面压暗，内容由子类布局绘制。
 */
public class DialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 主题须在 super.onCreate 之前设置
        setTheme(R.style.AppTheme_DialogActivity);
        super.onCreate(savedInstanceState);
        // 点浮层外面不关闭，只能用页面上的关闭按钮
        setFinishOnTouchOutside(false);
    }
}
