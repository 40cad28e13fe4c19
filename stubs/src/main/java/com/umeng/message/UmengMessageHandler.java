package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push's message handler (see PushAgent here for why Umeng push is a
 * stand-in). handleMessage is where the SDK hands an arrived message in; a notification message
 * goes to dealWithNotificationMessage, which posts the notification getNotification builds.
 */
public class UmengMessageHandler {

	/** Channel of the default notification (Android 8.0 and later). */
	private static final String CHANNEL_ID = "umeng_push";

	public void handleMessage(Context context, UMessage msg) {
		dealWithNotificationMessage(context, msg);
	}

	public void dealWithNotificationMessage(Context context, UMessage msg) {
		Notification notification = getNotification(context, msg);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notification != null && manager != null) {
			manager.notify(notificationId(msg), notification);
		}
	}

	/**
	 * The SDK's default notification: the message's title and text under the app's icon.
	 */
	public Notification getNotification(Context context, UMessage msg) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (manager != null) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
						NotificationManager.IMPORTANCE_DEFAULT));
			}
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		int icon = context.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_more)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(msg.title)
				.setContentText(msg.text)
				.setAutoCancel(true);
		return builder.build();
	}

	private static int notificationId(UMessage msg) {
		return TextUtils.isEmpty(msg.message_id) ? (int) System.currentTimeMillis() : msg.message_id.hashCode();
	}
}
