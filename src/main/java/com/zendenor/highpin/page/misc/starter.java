/*
 * Runs the launch sequence with no layout. It starts the dictionary service, lets Huawei push
 * register from this activity, and fetches a temporary token if needed. Then start picks welcome,
 * main or signin and finishes this screen. When a token request is made, start runs only after it
 * has ended, whether it succeeded or not.
 */
package com.zendenor.highpin.page.misc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.page.auth.signin;
import com.zendenor.highpin.page.tabs.main;
import com.zendenor.highpin.push.ZPPushAgent;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.service.DictInitService;
import com.zendenor.highpin.tool.tool.AppLoger;

/**
 * 启动页（LAUNCHER）。没有界面，决定接下来打开哪一页后关闭：
 * 第一次打开（还没看过引导页）打开 welcome；已登录打开首页 main；未登录打开登录页，登录后进入首页。
 * main 在应用未经启动页时（MyApplication.isStarted 为 false）先转到这里，它自己的 Intent 存在
 * MyApplication.gotoIntent 里，回到 main 后再处理。
 */
public class starter extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();

        // Started first and not awaited; the next screen opens without waiting for it.
        initDict();

        // 华为推送要从 Activity 连接 HMS 后才取 token
        ZPPushAgent pushAgent = ZPPushAgent.getInstance(this);
        if (ZPPushAgent.SDK_HUAWEI.equals(pushAgent.getSdkName())) {
            pushAgent.registerHuawei(this);
        }

        // 未登录又没有 token（第一次打开、清过数据）时先取临时 token，之后的请求都带着它
        if (!config.getLoginStatus() && TextUtils.isEmpty(seeker.getToken())) {
            new DataThread(baseActivity) {
                @Override
                protected JSONResult request(Object... params) {
                    return dataClient.tempSignin();
                }

                @Override
                protected void dispose(Object data) {
                    // The token is stored before start so the next screen's requests already carry
                    // it.
                    seeker.setToken(BaseJSONObject.from(data).getString("token"));
                    start();
                }

                @Override
                protected boolean solvedError(JSONResult result) {
                    // 取不到也照常进入：之后的请求遇到 190555 会再取 token
                    boolean solved = super.solvedError(result);
                    // Called after the default error handling so the user still leaves the
                    // launcher when the token request fails.
                    start();
                    return solved;
                }
            }.execute();
        } else {
            start();
        }
    }

    /**
     * 把内置的字典数据写进数据库、把内置的 Weex 页面复制到缓存（后台进行）
     */
    private void initDict() {
        startService(new Intent(this, DictInitService.class));
    }

    private void start() {
        MyApplication.isStarted = true;
        Jumper jumper = new Jumper(baseActivity);
        // 看完引导视频时只记下 welcomedVersion
        if (!config.getWelcomed() && TextUtils.isEmpty(config.getWelcomedVersion())) {
            // The welcome screen is chosen only when neither the welcomed flag nor a welcomed
            // version is recorded.
            AppLoger.d("starter: welcome");
            // 引导页结束后自己决定进入首页或登录页
            jumper.jumpto(welcome.class);
        } else if (config.getLoginStatus()) {
            AppLoger.d("starter: main");
            config.setTabChance("chance");
            jumper.jumpto(main.class);
        } else {
            AppLoger.d("starter: signin");
            // 登录成功后进入首页
            application.isWelcomeToLogin = true;
            jumper.jumpto(signin.class);
        }
        // Zero animations, so the switch from this invisible page to the next one is not seen.
        overridePendingTransition(0, 0);
        // Finishes so that going back from the next screen does not return to this empty launcher.
        finish();
    }
}
