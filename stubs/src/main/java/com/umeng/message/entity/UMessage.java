package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for Umeng push's message (see com.umeng.message.PushAgent here for why Umeng push is a
 * stand-in). Read from the message JSON as Umeng sends it:
 * {"msg_id": .., "body": {"title": .., "text": .., "activity": ..}, "extra": {"key1": .., ..}}.
 */
public class UMessage {

	public String message_id;
	public String title;
	public String text;
	public String activity;
	/** The "extra" object's keys and values; null when the message has none. */
	public Map<String, String> extra;

	private final JSONObject raw;

	public UMessage(JSONObject json) throws JSONException {
		this.raw = json;
		this.message_id = json.optString("msg_id", null);
		JSONObject body = json.getJSONObject("body");
		this.title = body.optString("title", null);
		this.text = body.optString("text", null);
		this.activity = body.optString("activity", null);
		JSONObject extraJson = json.optJSONObject("extra");
		if (extraJson != null) {
			extra = new HashMap<String, String>();
			Iterator<String> keys = extraJson.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				extra.put(key, extraJson.getString(key));
			}
		}
	}

	public JSONObject getRaw() {
		return raw;
	}
}
