/*
 * Umeng click handler whose openActivity logs the target activity and, when ZPPushAgent has a
 * NotificationHandler, passes it the click as a ZPPushMessage wrapping the UMessage. The
 * superclass openActivity is never called, so its own handling does not run.
 */
package com.zendenor.highpin.push.umeng;

import android.content.Context;
import android.util.Log;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.zendenor.highpin.push.NotificationHandler;
import com.zendenor.highpin.push.ZPPushAgent;
import com.zendenor.highpin.push.ZPPushMessage;

public class UmengClickHandler extends UmengNotificationClickHandler {

    private final String TAG = "UmengClickHandler";

    @Override
    public void openActivity(Context context, UMessage uMessage) {
        Log.d(TAG, "umeng notification click " + uMessage.activity);
        NotificationHandler h = ZPPushAgent.getInstance(context).getNotificationHandler();
        if (h != null) {
            h.onClick(context, new ZPPushMessage(uMessage));
        }
    }
}
