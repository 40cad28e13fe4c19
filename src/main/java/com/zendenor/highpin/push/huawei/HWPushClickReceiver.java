/*
 * Huawei push receiver for notification events: it parses the "pushMsg" extra as a JSON array,
 * takes its first object, and on a NOTIFICATION_OPENED event hands a ZPPushMessage built from that
 * object, tagged "HUAWEI", to the NotificationHandler held by ZPPushAgent.
 */
package com.zendenor.highpin.push.huawei;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.zendenor.highpin.push.NotificationHandler;
import com.zendenor.highpin.push.ZPPushAgent;
import com.zendenor.highpin.push.ZPPushMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到通知栏消息后点击通知栏消息后触发
 * 华为Push点击 回调类
 */
public class HWPushClickReceiver extends PushReceiver {
    private final String TAG = "HWPushClickReceiver";

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        Log.d(TAG, "HWPushReceiver onEvent " + event.name());
        String pushMsg = extras.getString("pushMsg");
        try {
            JSONArray jsonArray = new JSONArray(pushMsg);
            JSONObject messageObject = new JSONObject();
            // An empty array leaves the empty object created above, so the click is still
            // reported, with a message built from no fields.
            if (jsonArray.length() > 0) {
                messageObject = jsonArray.getJSONObject(0);
            }
            // Events are compared by name; other event types reach no handler.
            if (Event.NOTIFICATION_OPENED.name().equals(event.name())) {
                NotificationHandler h = ZPPushAgent.getInstance(context).getNotificationHandler();
                if (h != null) {
                    h.onClick(context, new ZPPushMessage.Builder().build(messageObject, "HUAWEI"));
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed, so no click is reported for it.
            e.printStackTrace();
        }
    }
}
