/*
 * Shows the scan-login confirmation screen with a translucent, light status bar. Its close,
 * confirm and cancel views all share one click handler. Only the close view finishes the screen,
 * using the bottom exit animation. Every click is reported to Sensors analytics.
 */
package com.zendenor.highpin.page.scan;

import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;

public class ScanLoginConfirmActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout picks it up.
        setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();
        StatusBarLightMode();
        setContentView(R.layout.activity_scan_login_confirm);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_confirm_login).setOnClickListener(this);
        findViewById(R.id.tv_cancel_login).setOnClickListener(this);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the close view has an action here. Clicks on the other two views only reach the
        // tracking call.
        if (v.getId() == R.id.iv_close) {
            finish();
            overridePendingTransition(0, R.anim.bottom_exit);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
