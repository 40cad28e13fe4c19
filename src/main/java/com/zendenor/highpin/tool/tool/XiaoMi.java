package com.zendenor.highpin.tool.tool;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

/**
 * 小米账号登录：向小米账号 SDK 取 access token。
 * The token request blocks, so it runs on its own thread; a result comes back on the main thread
 * to {@link XiaoMiResult#miResultString(Object)} as the SDK's XiaomiOAuthResults. A failed or
 * canceled sign-in is only logged and the callback is not called.
 */
public class XiaoMi {

    /** 小米开放平台 AppId（占位） */
    public static final long miAppId = 0L;

    /** 小米开放平台登记的回调地址（占位） */
    public static final String miRedirectUri = "https://xiaomi-redirect-placeholder/";

    private final Activity activity;

    public interface XiaoMiResult {
        void miResultString(Object result);
    }

    public XiaoMi(Activity activity) {
        this.activity = activity;
    }

    public void getAccessToken(final XiaoMiResult callback) {
        final XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthorize()
                .setAppId(miAppId)
                .setRedirectUrl(miRedirectUri)
                .startGetAccessToken(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final XiaomiOAuthResults results = future.getResult();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.miResultString(results);
                        }
                    });
                } catch (Exception e) {
                    AppLoger.w("xiaomi get access token failed: " + e.getMessage());
                }
            }
        }).start();
    }
}
