/*
 * Holds a push message in one shape, whatever SDK delivered it: title, text, notify id, event
 * name, source SDK name, four key slots and the extra parameter map. The UMessage constructor
 * fills it from a Umeng message. Builder's build overloads either call that constructor or parse a
 * string to JSON and hand it to ZPPushMessageFactory.create with the SDK name. Other constructors
 * and setters let callers fill fields directly, and toString lists every field for logging.
 */
package com.zendenor.highpin.push;

import android.util.Log;

import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息(数据封装格式)
 *  !!!!工程师们注意喽!!!!
 *  若需要对推送消息新增属性,需要修改Builder构造
 */
public class ZPPushMessage {

    /**
     * Instance field, so it also appears in toString output.
     */
    private final String TAG = "ZPPushMessage";

    private String title;
    private String text;
    private String notifyId;
    private String eventName;
    /**
     * One of the ZPPushAgent SDK_ names, e.g. SDK_UMENG from the UMessage constructor.
     */
    private String SDKFrom;
    /**
     * key1 to key4 copy the extra entries of the same names for Umeng messages, and they stay null
     * when extra is absent.
     */
    private String key1;
    private String key2;
    private String key3;
    private String key4;
    /**
     * For Umeng this is the extra map itself, not a copy, so a change made through either
     * reference is seen by both.
     */
    private Map<String, ?> params;

    public ZPPushMessage() {
    }

    /**
     * Other fields stay null until set.
     */
    public ZPPushMessage(String eventName) {
        this.eventName = eventName;
    }

    public ZPPushMessage(String eventName, String SDKFrom) {
        this.eventName = eventName;
        this.SDKFrom = SDKFrom;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getSDKFrom() {
        return SDKFrom;
    }

    public void setSDKFrom(String SDKFrom) {
        this.SDKFrom = SDKFrom;
    }

    public Map<String, ?> getParams() {
        return params;
    }

    public void setParams(Map<String, ?> params) {
        this.params = params;
    }

    public String getKey1() {
        return key1;
    }

    public void setKey1(String key1) {
        this.key1 = key1;
    }

    public String getKey3() {
        return key3;
    }

    public void setKey3(String key3) {
        this.key3 = key3;
    }

    public String getKey4() {
        return key4;
    }

    public void setKey4(String key4) {
        this.key4 = key4;
    }

    public String getKey2() {
        return key2;
    }

    public void setKey2(String key2) {
        this.key2 = key2;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * 根据友盟的消息从新构建ZPPushMessage
     * @param msg 友盟消息
     */
    public ZPPushMessage(UMessage msg){
        // msg must not be null; its raw payload is logged before any field is read.
        Log.d(TAG, msg.getRaw().toString());
        // Umeng's activity becomes eventName, and message_id becomes notifyId.
        this.eventName = msg.activity;
        this.SDKFrom = ZPPushAgent.SDK_UMENG;
        this.notifyId = msg.message_id;
        // With no extra map, all four keys and params stay null.
        if (msg.extra != null) {
            this.key1 = msg.extra.get("key1");
            this.key2 = msg.extra.get("key2");
            this.key3 = msg.extra.get("key3");
            this.key4 = msg.extra.get("key4");
        }
        this.title = msg.title;
        this.params = msg.extra;
        this.text = msg.text;
    }

    @Override
    public String toString() {
        // Null fields appear as the text null; params is printed by the map's own toString.
        return "ZPPushMessage{" +
                "TAG='" + TAG + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", notifyId='" + notifyId + '\'' +
                ", eventName='" + eventName + '\'' +
                ", SDKFrom='" + SDKFrom + '\'' +
                ", key1='" + key1 + '\'' +
                ", key2='" + key2 + '\'' +
                ", key3='" + key3 + '\'' +
                ", key4='" + key4 + '\'' +
                ", params=" + params +
                '}';
    }

    /**
     *  !!!!工程师们注意喽!!!!
     *  若需要对推送消息新增属性,需要修改Builder构造
     */
    public static class Builder {
		
        /**
         * 构造友盟推送消息
         * @param msg msg
         */
        public ZPPushMessage build(UMessage msg){
            // Gives the same result as calling the UMessage constructor directly.
            return new ZPPushMessage(msg);
        }

        /**
         * 构造华为推送消息
         * @param msg msg
         */
        public ZPPushMessage build(String msg, String SDKFrom){
            // Invalid JSON is printed and yields a message with only SDKFrom set, as a null object
            // does below.
            JSONObject dataJson = null;
            try {
                dataJson = new JSONObject(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return build(dataJson, SDKFrom);
        }

        /**
         * 构造华为推送消息
         * @param msg msg
         */
        public ZPPushMessage build(JSONObject msg, String SDKFrom){
            // The Huawei mapping is ZPPushMessageFactory's. A null object or a non-Huawei name
            // leaves only SDKFrom set; optString gives "" for absent keys, whereas the Umeng path
            // leaves them null.
            return ZPPushMessageFactory.create(msg, SDKFrom);
        }
    }
}
