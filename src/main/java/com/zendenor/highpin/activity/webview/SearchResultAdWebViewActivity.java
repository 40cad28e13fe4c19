/*
 * Shows url in a web view framed by a NavBar and a progress bar; init wires the back and close
 * buttons, puts each finished page's title into the bar and feeds loading progress to the progress
 * bar, and onCreate loads url after the base class's onCreate.
 */
package com.zendenor.highpin.activity.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.tool.AppLoger;

public class SearchResultAdWebViewActivity extends BaseWebViewWithErrActivity {

    private NavBar navbar;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.loadUrl(url);
    }

    @Override
    protected void init() {
        navbar = findViewById(R.id.navbar);
        progressBar = findViewById(R.id.pb_web);
        // Made visible once here; onProgressChanged hides it at 100 and nothing here shows it
        // again, so later page loads in this activity show no bar.
        progressBar.setVisibility(View.VISIBLE);
        navbar.setBackClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Back steps through the web history first and closes the activity only when there
                // is no history left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The save button closes the activity outright, skipping any web history.
        navbar.setSaveClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                String title = webView.getTitle();
                // A page with a missing or empty title leaves the previous title in the bar.
                if (!TextUtils.isEmpty(title)) {
                    AppLoger.d("Adddddd---" + title);
                    navbar.setCenterInfo(title);
                }
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                // Values below 100 move the bar; reaching 100 hides it instead of filling it.
                if (i < 100) {
                    progressBar.setProgress(i);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected int layoutId() {
        return R.layout.activity_searchresult_web_ad;
    }

    @Override
    protected void doSomething(Object... paras) {
    }
}
