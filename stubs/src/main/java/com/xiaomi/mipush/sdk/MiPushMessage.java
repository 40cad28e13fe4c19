package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.Map;

/**
 * Stand-in for Xiaomi push's message (the Xiaomi push SDK can't be had here). Nothing here
 * delivers one; the fields are unset.
 */
public class MiPushMessage implements Serializable {

	private String messageId;
	private String title;
	private String content;
	private Map<String, String> extra;

	public String getMessageId() {
		return messageId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public Map<String, String> getExtra() {
		return extra;
	}
}
