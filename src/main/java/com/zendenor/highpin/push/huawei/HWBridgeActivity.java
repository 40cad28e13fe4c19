/*
 * Activity that logs its creation and finishes at once in onCreate, showing nothing of its own.
 */
package com.zendenor.highpin.push.huawei;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class HWBridgeActivity extends Activity {
    private String TAG = "HWBridgeActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "huawei push clicked bridge activity onCreate");
        finish();
    }
}
