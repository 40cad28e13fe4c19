package com.heytap.mcssdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;
import com.heytap.mcssdk.mode.SptDataMessage;

/**
 * Part of the OPPO (HeyTap) push stand-in (the OPPO push SDK can't be had here): reads the message
 * a start intent of PushService or AppPushService carries and hands it to the matching callback.
 * The int extra "type" names the message: TYPE_APP, TYPE_SPT_DATA or TYPE_COMMAND (the numbers the
 * OPPO push service uses); other intents are ignored.
 */
final class MessageDispatcher {

	static final String EXTRA_TYPE = "type";
	static final int TYPE_APP = 4098;
	static final int TYPE_SPT_DATA = 4103;
	static final int TYPE_COMMAND = 4105;

	interface Target {
		void app(Context context, AppMessage message);

		void command(Context context, CommandMessage message);

		void sptData(Context context, SptDataMessage message);
	}

	private MessageDispatcher() {
	}

	static void dispatch(Context context, Intent intent, Target target) {
		if (intent == null || intent.getExtras() == null) {
			return;
		}
		Bundle data = intent.getExtras();
		switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
			case TYPE_APP:
				target.app(context, new AppMessage(data));
				break;
			case TYPE_SPT_DATA:
				target.sptData(context, new SptDataMessage(data));
				break;
			case TYPE_COMMAND:
				target.command(context, new CommandMessage(data));
				break;
			default:
				break;
		}
	}
}
