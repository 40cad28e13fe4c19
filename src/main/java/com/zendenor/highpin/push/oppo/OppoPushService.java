/*
 * Service for the HeyTap push SDK, extending PushService, whose processMessage overloads for
 * pass-through, command and app messages each call the superclass first and then log the message's
 * string form. No message is forwarded to ZPPushAgent or a NotificationHandler from here.
 */
package com.zendenor.highpin.push.oppo;

import android.content.Context;
import android.util.Log;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;
import com.heytap.mcssdk.mode.SptDataMessage;

public class OppoPushService extends PushService {
    private final String TAG = "OppoPushService";

    /**
     * 透传消息
     */
    @Override
    public void processMessage(Context context, SptDataMessage mcsPushMessage) {
        super.processMessage(context, mcsPushMessage);
        Log.d(TAG, "sptDataMessage = " + mcsPushMessage.toString());
    }


    /**
     * 命令下发状态
     */
    @Override
    public void processMessage(Context context, CommandMessage mcsPushMessage) {
        super.processMessage(context, mcsPushMessage);
        Log.d(TAG, "commandMessage = " + mcsPushMessage.toString());
    }

    /**
     * 应用到达的消息
     */
    @Override
    public void processMessage(Context context, AppMessage mcsPushMessage) {
        super.processMessage(context, mcsPushMessage);
        Log.d(TAG, "appMessage = " + mcsPushMessage.toString());
    }

}
