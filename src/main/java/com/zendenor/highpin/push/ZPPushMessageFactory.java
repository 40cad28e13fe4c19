/*
 * Converts a push payload from one of three vendor SDK types (a Umeng UMessage, a Huawei JSON
 * object, a Xiaomi MiPushMessage) into a ZPPushMessage tagged with its source SDK name. Each
 * create overload builds a fresh message, copies title, text, notify id, an event name and the
 * fixed extras "key1" to "key4" where the source has them, and returns it; no state is shared
 * between calls.
 */
package com.zendenor.highpin.push;

import android.text.TextUtils;

import com.umeng.message.entity.UMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Map;

import org.json.JSONObject;

public class ZPPushMessageFactory {
    /**
     * The event name comes from the activity field and the notify id from message_id. Keys are
     * read only when extra is non-null, but the whole extra map, even a null one, is also passed
     * to setParams.
     */
    public static ZPPushMessage create(UMessage umMessage) {
        ZPPushMessage message = new ZPPushMessage();
        message.setSDKFrom("UMENG");
        message.setEventName(umMessage.activity);
        message.setNotifyId(umMessage.message_id);
        if (umMessage.extra != null) {
            message.setKey1(umMessage.extra.get("key1"));
            message.setKey2(umMessage.extra.get("key2"));
            message.setKey3(umMessage.extra.get("key3"));
            message.setKey4(umMessage.extra.get("key4"));
        }
        message.setTitle(umMessage.title);
        message.setParams(umMessage.extra);
        message.setText(umMessage.text);
        return message;
    }

    /**
     * Fields are filled only when sdk equals "HUAWEI" (TextUtils.equals, so a null sdk never
     * matches) and jsonMessage is non-null; otherwise only the SDK name is set. optString yields
     * "" rather than null for a missing key, so absent fields become empty strings here, unlike
     * the map-based overloads.
     */
    public static ZPPushMessage create(JSONObject jsonMessage, String sdk) {
        ZPPushMessage message = new ZPPushMessage();
        message.setSDKFrom(sdk);
        if (TextUtils.equals(sdk, "HUAWEI")) {
            if (jsonMessage != null) {
                message.setEventName(jsonMessage.optString("category"));
                message.setKey1(jsonMessage.optString("key1"));
                message.setKey2(jsonMessage.optString("key2"));
                message.setKey3(jsonMessage.optString("key3"));
                message.setKey4(jsonMessage.optString("key4"));
                message.setTitle(jsonMessage.optString("title"));
                message.setText(jsonMessage.optString("text"));
                message.setNotifyId(jsonMessage.optString("notifyId"));
            }
        }
        return message;
    }

    public static ZPPushMessage create(MiPushMessage miMessage) {
        ZPPushMessage message = new ZPPushMessage();
        message.setSDKFrom("XIAOMI");
        message.setTitle(miMessage.getTitle());
        message.setText(miMessage.getContent());
        message.setNotifyId(miMessage.getMessageId());
        Map<String, String> extra = miMessage.getExtra();
        if (extra != null) {
            // The event name is read from the "category" extra; a null extras map leaves it and
            // all four keys unset.
            message.setEventName(extra.get("category"));
            message.setKey1(extra.get("key1"));
            message.setKey2(extra.get("key2"));
            message.setKey3(extra.get("key3"));
            message.setKey4(extra.get("key4"));
        }
        return message;
    }
}
