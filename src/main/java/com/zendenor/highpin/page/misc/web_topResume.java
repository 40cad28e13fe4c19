/*
 * Gives the payment-capable web view base class its layout and fit view. After the base onCreate,
 * it loads the address from the "intentUrl" extra into the inherited WebView.
 */
package com.zendenor.highpin.page.misc;

import android.os.Bundle;

import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.webview.BaseWebViewWithPayActivity;

public class web_topResume extends BaseWebViewWithPayActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_web_topresume;
    }

    @Override
    protected void init() {
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    @Override
    protected int getFitViewId() {
        return R.id.web_ad_webview;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so the inherited webView already exists when the URL is
        // loaded.
        url = getIntent().getStringExtra("intentUrl");
        webView.loadUrl(url);
    }

    @Override
    protected void doSomething(Object... args) {

    }
}
