/*
 * Umeng message handler that lets the app's NotificationHandler see arriving notification messages
 * and, on newer Android versions, build the notification shown for them. Both paths wrap the
 * UMessage in a new ZPPushMessage and look the handler up through ZPPushAgent on each call.
 */
package com.zendenor.highpin.push.umeng;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.zendenor.highpin.push.NotificationHandler;
import com.zendenor.highpin.push.ZPPushAgent;
import com.zendenor.highpin.push.ZPPushMessage;

public class UmengReceiveHandler extends UmengMessageHandler {

    private final String TAG = "UmengReceiveHandler";

    @Override
    public void dealWithNotificationMessage(Context context, UMessage uMessage) {
        Log.d(TAG, "umeng notification receive " + uMessage.activity);
        // The superclass handling runs before the handler's onReceive is called.
        super.dealWithNotificationMessage(context, uMessage);
        NotificationHandler h = ZPPushAgent.getInstance(context).getNotificationHandler();
        if (h != null) {
            h.onReceive(context, new ZPPushMessage(uMessage));
        }
    }

    // From Android O (API 26) on, the app's handler builds the notification itself
    @Override
    public Notification getNotification(Context context, UMessage uMessage) {
        NotificationHandler h = ZPPushAgent.getInstance(context).getNotificationHandler();
        // Both conditions must hold: with no handler, or on SDK 25 even with a handler registered,
        // the superclass notification is returned instead.
        if (h != null && Build.VERSION.SDK_INT >= 26) {
            return h.buildNotification(context, new ZPPushMessage(uMessage));
        }
        return super.getNotification(context, uMessage);
    }

}
