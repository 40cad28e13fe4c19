/*
 * Shows a web page in the payment-capable WebView base. It uses the inherited url when one is set,
 * or else the HomepageUrl of the ProductType 3 entry in the server's product list. Before loading,
 * it turns on DOM storage and an 8 MB application cache in the app's cache directory. onNewIntent
 * makes the same choice with the new intent's "url" extra, and the failure layout shown after a
 * failed request retries the fetch on tap.
 */
package com.zendenor.highpin.page.misc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.webview.BaseWebViewWithPayActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.tool.AppLoger;

import retrofit2.Call;
import retrofit2.Response;

public class web_topzhichang extends BaseWebViewWithPayActivity {

    RelativeLayout web_fail_layout1;
    private FrameLayout web_ad_webviewll;
    @Override
    protected void init() {
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_web_topzhichang;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarLightMode();

        specialView = 777;

        web_ad_webviewll =  (FrameLayout) findViewById(R.id.web_ad_webviewll);

        web_fail_layout1 = (RelativeLayout) findViewById(R.id.web_fail_layout1);
        web_fail_layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Retries the lookup; on success getMInfo hides this layout and shows the web
                // container.
                getMInfo();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        webView.getSettings().setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes of application cache.
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        // The cache lives in the app's private cache directory, taken from the application
        // context.
        String appChacePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appChacePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        AppLoger.d("zxxxy ===" + url);
        // A null or empty url falls back to the server lookup.
        if (TextUtils.isEmpty(url)) {
            getMInfo();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the inherited url with the new extra, so an empty extra falls back to getMInfo
        // even if a page was loaded before.
        url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            getMInfo();
        } else {
            webView.loadUrl(url);
        }
    }

    private void getMInfo(){
        HighpinRequest.getMProductUrl highpinRequest;
        // Logged-in users send their username and others send an empty one; both branches handle
        // the response the same way.
        if(config.getLoginStatus()){
            highpinRequest = new HighpinRequest(baseActivity).getRetrofit().create(HighpinRequest.getMProductUrl.class);
            Call<String> getBannerUrl = highpinRequest.getServerResponse(config.getUsername(),baseActivity.getCurVersionCode());
            getBannerUrl.enqueue(
                    new HighpinResponse<String>(baseActivity){
                        @Override
                        public void response(Response response) {

                            BaseJSONVector baseJSONVector =  BaseJSONObject.from(response.body()).getBaseJSONVector("body");
                            for(int j = 0;j<baseJSONVector.length();j++){
                                // Only the first entry with ProductType 3 is loaded; with no such
                                // entry the views stay as they were.
                                if(3 == baseJSONVector.getBaseJSONObject(j).getInt("ProductType")){

                                    web_fail_layout1.setVisibility(View.GONE);
                                    web_ad_webviewll.setVisibility(View.VISIBLE);
                                    webView.loadUrl(baseJSONVector.getBaseJSONObject(j).getString("HomepageUrl"));
                                    break;
                                }
                            }
                        }
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            super.onFailure(call, t);
                            // A request failure hides the web container and shows the retry
                            // layout.
                            web_ad_webviewll.setVisibility(View.GONE);
                            web_fail_layout1.setVisibility(View.VISIBLE);
                        }
                    });
        }else{
            highpinRequest = new HighpinRequest(baseActivity).getRetrofit().create(HighpinRequest.getMProductUrl.class);
            Call<String> getBannerUrl = highpinRequest.getServerResponse("",baseActivity.getCurVersionCode());
            getBannerUrl.enqueue(
                    new HighpinResponse<String>(baseActivity){
                        @Override
                        public void response(Response response) {

                            BaseJSONVector baseJSONVector =  BaseJSONObject.from(response.body()).getBaseJSONVector("body");
                            for(int j = 0;j<baseJSONVector.length();j++){
                                if(3 == baseJSONVector.getBaseJSONObject(j).getInt("ProductType")){
                                    web_fail_layout1.setVisibility(View.GONE);
                                    web_ad_webviewll.setVisibility(View.VISIBLE);
                                    webView.loadUrl(baseJSONVector.getBaseJSONObject(j).getString("HomepageUrl"));
                                    break;
                                }
                            }
                        }
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            super.onFailure(call, t);
                            web_ad_webviewll.setVisibility(View.GONE);
                            web_fail_layout1.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    @Override
    protected void doSomething(Object... args) {

    }
}
