package com.heytap.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;
import com.heytap.mcssdk.mode.SptDataMessage;

/**
 * Stand-in for OPPO (HeyTap) push's AppPushService, the service the newer push service
 * (com.heytap.mcs) delivers messages to (the OPPO push SDK can't be had here). The app's subclass is
 * declared in the manifest. Start intents are read as in PushService here (int extra "type", see
 * MessageDispatcher). The base processMessage methods do nothing.
 */
public class AppPushService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MessageDispatcher.dispatch(this, intent, new MessageDispatcher.Target() {
			@Override
			public void app(Context context, AppMessage message) {
				processMessage(context, message);
			}

			@Override
			public void command(Context context, CommandMessage message) {
				processMessage(context, message);
			}

			@Override
			public void sptData(Context context, SptDataMessage message) {
				processMessage(context, message);
			}
		});
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void processMessage(Context context, AppMessage appMessage) {
	}

	public void processMessage(Context context, CommandMessage commandMessage) {
	}

	public void processMessage(Context context, SptDataMessage sptDataMessage) {
	}
}
