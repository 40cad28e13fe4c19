/*
 * Huawei push receiver that forwards the device token and pass-through messages to the
 * NotificationHandler held by ZPPushAgent.getInstance(context), tagging both with "HUAWEI". Each
 * callback looks the handler up anew and skips it when none is registered.
 */
package com.zendenor.highpin.push.huawei;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.zendenor.highpin.push.NotificationHandler;
import com.zendenor.highpin.push.ZPPushAgent;
import com.zendenor.highpin.push.ZPPushMessage;

import java.io.UnsupportedEncodingException;

public class HWPushReceiver extends PushReceiver {
    private final String TAG = "HWPushReceiver";

    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);
        Log.d(TAG, "HWPushReceiver onToken " + token);
        NotificationHandler h = ZPPushAgent.getInstance(context).getNotificationHandler();
        if (h != null) {
            h.onTokenReceive(context, token, "HUAWEI");
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // The payload bytes are decoded as UTF-8; the checked UnsupportedEncodingException
            // only prints a stack trace, and the method still falls through to the super call.
            String msgStr = new String(msg, "utf-8");
            Log.d(TAG, "HWPushReceiver onPushMsg msgContent = " + msgStr);
            ZPPushMessage message = new ZPPushMessage.Builder().build(msgStr, "HUAWEI");
            NotificationHandler h = ZPPushAgent.getInstance(context).getNotificationHandler();
            if (h != null) {
                h.onReceive(context, message);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "HWPushReceiver onPushMsg extras = " + bundle);
        // The result is the superclass's, so this override leaves unchanged whether the message
        // counts as handled.
        return super.onPushMsg(context, msg, bundle);
    }
}
