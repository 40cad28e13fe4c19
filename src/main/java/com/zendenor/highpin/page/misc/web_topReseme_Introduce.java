/*
 * Shows the web page named by the "url" intent extra in a WebView. A progress dialog is shown
 * while each page loads, and a tap-to-reload failure layout takes the WebView's place when loading
 * fails. The WebViewClient callbacks share the isWebErr flag: onPageStarted clears it, some error
 * callbacks set it, and onPageFinished reveals the WebView only if it is still clear. The page is
 * loaded only after the client is installed, so the first load goes through these callbacks.
 */
package com.zendenor.highpin.page.misc;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.tool.AppLoger;

public class web_topReseme_Introduce extends BaseActivity {

    WebView web_ad_webview;
    RelativeLayout web_fail_layout;
    NavBar navBar;
    /**
     * Created once in onCreate and reused for every load; it is shown in onPageStarted and
     * dismissed in onPageFinished.
     */
    private ProgressDialog dialog;
    /**
     * Set by a main-frame HTTP error or by the older onReceivedError variant; while set,
     * onPageFinished does not hide the failure layout again.
     */
    boolean isWebErr;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_ad);
        dialog = new ProgressDialog(baseActivity);
        web_fail_layout = (RelativeLayout)findViewById(R.id.web_fail_layout);
        web_fail_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Reloading retries the current page, and the client callbacks then decide again
                // which of the two views is visible.
                web_ad_webview.reload();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        web_ad_webview = (WebView)findViewById(R.id.web_ad_webview);
        web_ad_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        web_ad_webview.getSettings().setJavaScriptEnabled(true);
        web_ad_webview.getSettings().setDomStorageEnabled(true);
        web_ad_webview.getSettings().setAllowFileAccess(true);
        web_ad_webview.getSettings().setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // Stops http resources from loading inside https pages on versions above KitKat, since
            // older versions lack this setter.
            web_ad_webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        web_ad_webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                return false;
            }
        });
        String url = getIntent().getStringExtra("url");

        web_ad_webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The finishing check avoids showing a dialog over a closing activity, and the
                // isShowing check keeps redirects from calling show again.
                if(!baseActivity.isFinishing() && !dialog.isShowing()){
                    dialog.show();
                }
                isWebErr = false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(dialog.isShowing()) {
                    dialog.dismiss();
                }
                // When an error was recorded, the failure layout set by the error callback stays
                // in front even though loading has ended.
                if(!isWebErr) {
                    setViewVISIBLE(web_fail_layout,false);
                    setViewVISIBLE(web_ad_webview,true);
                }

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                AppLoger.d("zxy web httperr");
                super.onReceivedHttpError(view, request, errorResponse);
                setViewVISIBLE(web_fail_layout,true);
                web_ad_webview.setVisibility(View.GONE);
                // Errors for sub-resources such as images still swap in the failure layout, but
                // only a main-frame error keeps it up after onPageFinished.
                if (request.isForMainFrame()) {
                    isWebErr = true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                AppLoger.d("zxy web ---perr");
                super.onReceivedError(view, errorCode, description, failingUrl);
                setViewVISIBLE(web_fail_layout,true);
                web_ad_webview.setVisibility(View.GONE);
                isWebErr = true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                AppLoger.d("zxy web err");
                // This variant leaves isWebErr unchanged, so whether the failure layout survives
                // onPageFinished depends on the other handlers.
                super.onReceivedError(view, request, error);
                setViewVISIBLE(web_fail_layout,true);
                web_ad_webview.setVisibility(View.GONE);
            }
        });
        web_ad_webview.loadUrl(url);
    }

    @Override
    public void finish() {
        super.finish();
    }


    /**
     * Hidden views get INVISIBLE and keep their layout space, while the error callbacks hide the
     * WebView with GONE.
     */
    private void setViewVISIBLE(View v,boolean visible){
        if(visible) v.setVisibility(View.VISIBLE);
        else v.setVisibility(View.INVISIBLE);
    }
}
