/*
 * Gives web view activities a reaction to a payment-result broadcast: the receiver is registered
 * in onCreate before the subclass init hook runs and unregistered in onDestroy, so it only fires
 * while the activity exists, and subclasses supply init and layoutId.
 */
package com.zendenor.highpin.activity.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.tool.AppLoger;

public abstract class BaseWebViewWithPayActivity extends BaseWebViewWithErrActivity {
    BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                AppLoger.d("zxy url ="+WeChatUrl);
                // A missing success extra counts as failure; failure navigates back only when
                // specialView is 777, and any exception in this handler is swallowed.
                if (intent.getBooleanExtra("success",false)) {
                    webView.loadUrl(WeChatUrl);
                } else {
                    if (specialView== 777) {
                        webView.goBack();
                    }
                }
            }catch (Exception e){

            }

        }
    };

    @Override
        protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(receiver, new IntentFilter("WeChatPayResult"));
        init();
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected int getFitViewId() {
        return R.id.web_ad_webview;
    }

    protected abstract void  init();

    protected abstract int layoutId();

}
