/*
 * The activity hosts the message list in div_main and adds it only once, keyed by the tag
 * "notice". It binds to Pulse in onResume and unbinds in onPause, so it stays bound only while in
 * the foreground. From the second onResume on, it also asks the list to reload.
 */
package com.zendenor.highpin.page.talk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.service.Pulse;

/**
 * 消息：与猎头的会话列表，单独打开（如点了聊天的推送）。列表即主页“消息”tab 的
 * page.tabs.notice.main，放在 div_main 里。打开期间与 Pulse 绑定，Pulse 才发出新消息的
 * "Talk" 广播，列表据此刷新；从会话回来时也重新加载。
 */
public class box extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        setContentView(R.layout.talk_box_main);

        NavBar navBar = (NavBar) findViewById(R.id.navbar);
        navBar.setCenterInfo("消息");

        // After the activity is recreated, the fragment manager has already restored the "notice"
        // list, so it is kept rather than replaced by a fresh, empty instance.
        if (getSupportFragmentManager().findFragmentByTag("notice") == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.div_main, new com.zendenor.highpin.page.tabs.notice.main(), "notice")
                    .commitAllowingStateLoss();
        }
    }

    /** 第一次显示时列表自己加载；之后回到这里（如读完一个会话）重新加载，未读数随之更新。 */
    private boolean shown;

    @Override
    public void onResume() {
        super.onResume();
        // BIND_AUTO_CREATE starts Pulse if it is not running. This bind is paired with the unbind
        // in onPause, and both use the same conn object, because unbinding matches on that object.
        bindService(new Intent(baseActivity, Pulse.class), conn, Context.BIND_AUTO_CREATE);
        com.zendenor.highpin.page.tabs.notice.main list =
                (com.zendenor.highpin.page.tabs.notice.main) getSupportFragmentManager().findFragmentByTag("notice");
        // On the first resume, shown is still false and the new list loads by itself. On every
        // later resume, shown is true, so refresh() runs.
        if (shown && list != null) {
            list.refresh();
        }
        shown = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Android throws IllegalArgumentException when unbinding a connection that is not bound.
        // The matching bind in onResume keeps this call valid.
        unbindService(conn);
    }

    /**
     * Both callbacks are empty, so nothing is called on the binder. The connection exists only to
     * keep the binding.
     */
    ServiceConnection conn = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
