/*
 * Web page screen built on the pay-capable WebView base. This class supplies only the layout, an
 * optional title bar tied to the page title, and the first load of url.
 */
package com.zendenor.highpin.page.misc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.webview.BaseWebViewWithPayActivity;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.tool.AppLoger;

/**
 * 通用网页（广告、活动、推送打开的 H5）：打开 extra "url" 的地址，支持页面里的支付和 JS 调用。
 * extra "showTitleBar" 为 true 时显示标题栏，标题取网页的标题。
 */
public class web_ls extends BaseWebViewWithPayActivity {

    private NavBar navbar;

    @Override
    protected int layoutId() {
        return R.layout.misc_web_ls;
    }

    /**
     * Left empty; all setup for this screen happens in onCreate, after super.onCreate.
     */
    @Override
    protected void init() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        navbar = (NavBar) findViewById(R.id.navbar);
        if (getIntent().getBooleanExtra("showTitleBar", false)) {
            navbar.setVisibility(View.VISIBLE);
            navbar.setBackClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Back walks the WebView history first and closes the screen only when there
                    // is no earlier page.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Installed only when the bar is shown; the bar keeps its last title when a page
            // reports an empty one.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    if (!TextUtils.isEmpty(title)) {
                        navbar.setCenterInfo(title);
                    }
                }
            });
        } else {
            navbar.setVisibility(View.GONE);
        }

        AppLoger.d("web_ls url = " + url);
        // With no url the WebView stays blank; the check keeps an empty address from being loaded.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void doSomething(Object... args) {
    }
}
