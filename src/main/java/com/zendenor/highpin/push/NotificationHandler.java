/*
 * Callbacks for push events; ZPPushAgent calls onTokenReceive with the registration token and the
 * SDK name as desc.
 */
package com.zendenor.highpin.push;

import android.app.Notification;
import android.content.Context;

public interface NotificationHandler {
    Notification buildNotification(Context context, ZPPushMessage msg);
    void onClick(Context context, ZPPushMessage msg);
    void onReceive(Context context, ZPPushMessage msg);
    void onTokenReceive(Context context, String token, String desc);
}
