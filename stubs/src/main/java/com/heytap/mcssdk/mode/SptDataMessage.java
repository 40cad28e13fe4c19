package com.heytap.mcssdk.mode;

import android.os.Bundle;

/**
 * Stand-in for OPPO (HeyTap) push's SptDataMessage, a pass-through data message (the OPPO push SDK can't
 * be had here). It holds the extras of the intent the push service delivered it in.
 */
public class SptDataMessage {

	private final Bundle data;

	public SptDataMessage(Bundle data) {
		this.data = data != null ? data : new Bundle();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("SptDataMessage{");
		boolean first = true;
		for (String key : data.keySet()) {
			sb.append(first ? "" : ", ").append(key).append('=').append(data.get(key));
			first = false;
		}
		return sb.append('}').toString();
	}
}
