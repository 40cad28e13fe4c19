/*
 * Activity that turns the extras of its launching intent into a click event: it copies "category"
 * and "key1" to "key4" into a ZPPushMessage tagged "OPPO", passes it to the registered
 * NotificationHandler's onClick, and then finishes.
 */
package com.zendenor.highpin.push.oppo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.zendenor.highpin.push.ZPPushAgent;
import com.zendenor.highpin.push.ZPPushMessage;

public class OppoPushBridgeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getExtras() != null) {
            String eventName = getIntent().getExtras().getString("category");
            // String.valueOf turns a missing category into the text "null" for the log line
            // instead of passing null.
            Log.d("OppoPushBridgeActivity", String.valueOf(eventName));
            // The category becomes the event name through this constructor; absent extras leave
            // null values in the message.
            ZPPushMessage message = new ZPPushMessage(eventName);
            message.setSDKFrom("OPPO");
            message.setKey1(getIntent().getExtras().getString("key1"));
            message.setKey2(getIntent().getExtras().getString("key2"));
            message.setKey3(getIntent().getExtras().getString("key3"));
            message.setKey4(getIntent().getExtras().getString("key4"));

            // The agent and handler are looked up twice, once for the null check and once for the
            // call.
            if (ZPPushAgent.getInstance(OppoPushBridgeActivity.this).getNotificationHandler() != null)
                ZPPushAgent.getInstance(OppoPushBridgeActivity.this).getNotificationHandler().onClick(OppoPushBridgeActivity.this, message);
        }
        // Finishing outside the if closes the activity at once even when it was started without
        // extras.
        this.finish();
    }
}
