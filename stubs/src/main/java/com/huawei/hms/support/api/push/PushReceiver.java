package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for Huawei HMS push's PushReceiver (the HMS SDK and the HMS Core service can't be had
 * here). As the real one, it is a broadcast receiver that the app's subclass is declared for in the
 * manifest, and it turns the push service's broadcasts into callbacks:
 * com.huawei.android.push.intent.REGISTRATION (byte[] extra "device_token") goes to onToken,
 * com.huawei.android.push.intent.RECEIVE (byte[] extra "msg_data") to onPushMsg, and
 * com.huawei.android.push.intent.CLICK (extras such as "pushMsg") to onEvent with
 * Event.NOTIFICATION_OPENED. Nothing here sends such broadcasts: no token ever comes from a service.
 */
public abstract class PushReceiver extends BroadcastReceiver {

	private static final String TAG = "PushReceiver";

	static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
	static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";

	public enum Event {
		NOTIFICATION_OPENED
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return;
		}
		Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
		try {
			switch (intent.getAction()) {
				case ACTION_REGISTRATION:
					byte[] token = intent.getByteArrayExtra("device_token");
					if (token != null) {
						onToken(context, new String(token, "UTF-8"));
					}
					break;
				case ACTION_RECEIVE:
					byte[] msg = intent.getByteArrayExtra("msg_data");
					if (msg != null) {
						onPushMsg(context, msg, extras);
					}
					break;
				case ACTION_CLICK:
					onEvent(context, Event.NOTIFICATION_OPENED, extras);
					break;
				default:
					break;
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "decode failed", e);
		}
	}

	public void onToken(Context context, String token) {
	}

	/**
	 * @return whether the message was handled; the base handles nothing
	 */
	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		return false;
	}

	public void onEvent(Context context, Event event, Bundle extras) {
	}
}
