/*
 * Loads url into a pay-aware web view after the base class's onCreate, which registers the payment
 * receiver; its hooks are empty, so only the layout differs.
 */
package com.zendenor.highpin.activity.webview;

import android.os.Bundle;

import com.zendenor.highpin.R;

public class TopResumeDialogWebActivity extends BaseWebViewWithPayActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.loadUrl(url);
    }

    @Override
    protected void doSomething(Object... paras) {
    }

    @Override
    protected void init() {

    }

    @Override
    protected int layoutId() {
        return R.layout.activity_web_topresume;
    }
}
