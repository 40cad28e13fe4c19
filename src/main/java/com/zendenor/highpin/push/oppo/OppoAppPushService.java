/*
 * Service for the HeyTap push SDK whose three processMessage overloads, for app, command and
 * pass-through messages, each run the superclass handling first and then log the message's string
 * form. Nothing from here reaches ZPPushAgent or a NotificationHandler, so these messages are only
 * observed, not turned into ZPPushMessage objects.
 */
package com.zendenor.highpin.push.oppo;

import android.content.Context;
import android.util.Log;

import com.heytap.mcssdk.AppPushService;
import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;
import com.heytap.mcssdk.mode.SptDataMessage;

public class OppoAppPushService extends AppPushService {
    private final String TAG = "OppoAppPushService";

    /**
     * 应用消息
     */
    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context, appMessage);
        Log.d(TAG, "appMessage = " + appMessage.toString());
    }


    /**
     * 命令下发状态
     */
    @Override
    public void processMessage(Context context, CommandMessage commandMessage) {
        super.processMessage(context, commandMessage);
        Log.d(TAG, "commandMessage = " + commandMessage.toString());
    }

    /**
     * 透传消息
     */
    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        super.processMessage(context, sptDataMessage);
        Log.d(TAG, "sptDataMessage = " + sptDataMessage.toString());
    }
}
