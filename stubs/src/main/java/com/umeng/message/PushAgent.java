package com.umeng.message;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for Umeng push's PushAgent (com.umeng.umsdk:push). The served 6.0.1 AAR has no
 * setDebugMode, builds an Alibaba HttpDNS service as soon as getInstance runs, and its register()
 * opens the ACCS channel (network, and native libraries the JVM can't load); so the app's start
 * (MyApplication.onCreate, registerPush) can't use it here.
 * This one keeps the settings and handlers it is given and registers nothing remote: register()
 * answers at once with a device token that it makes once per install (a random UUID kept in the
 * app's SharedPreferences), so the app's own token path runs. getMessageHandler and
 * getNotificationClickHandler give the handlers set on it, so a message can be handed to them as the
 * SDK would (UmengMessageHandler.handleMessage, UmengNotificationClickHandler.handleMessage).
 */
public class PushAgent {

	private static final String TAG = "PushAgent";
	/** Meta-data name of the Umeng app key in AndroidManifest.xml, as the real SDK reads it. */
	private static final String META_APPKEY = "UMENG_APPKEY";
	/** SharedPreferences file and key of the device token made for this install. */
	private static final String PREFS = "umeng_push_stand_in";
	private static final String DEVICE_TOKEN = "device_token";

	private static PushAgent instance;

	private final Context context;
	private String resourcePackageName;
	private boolean debugMode;
	private UmengMessageHandler messageHandler;
	private UmengNotificationClickHandler notificationClickHandler;
	private int displayNotificationNumber;
	private boolean enableForeground;
	private boolean notificationOnForeground;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
		this.resourcePackageName = this.context.getPackageName();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void setResourcePackageName(String resourcePackageName) {
		this.resourcePackageName = resourcePackageName;
	}

	public String getResourcePackageName() {
		return resourcePackageName;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void setMessageHandler(UmengMessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}

	public UmengMessageHandler getMessageHandler() {
		return messageHandler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler notificationClickHandler) {
		this.notificationClickHandler = notificationClickHandler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return notificationClickHandler;
	}

	public void setDisplayNotificationNumber(int displayNotificationNumber) {
		this.displayNotificationNumber = displayNotificationNumber;
	}

	public void setEnableForground(Context context, boolean enable) {
		this.enableForeground = enable;
	}

	public void setNotificaitonOnForeground(boolean onForeground) {
		this.notificationOnForeground = onForeground;
	}

	/**
	 * The app key from the manifest's meta-data UMENG_APPKEY, or null when it is not set.
	 */
	public String getMessageAppkey() {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(META_APPKEY) != null) {
				return info.metaData.get(META_APPKEY).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG, "read " + META_APPKEY + " failed: " + e.getMessage());
		}
		return null;
	}

	/**
	 * The device token made at register(), or "" before it.
	 */
	public String getRegistrationId() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(DEVICE_TOKEN, "");
	}

	/**
	 * Registers nothing remote (the Umeng push service can't be reached here): the callback gets at
	 * once this install's device token, made at the first call.
	 */
	public void register(IUmengRegisterCallback callback) {
		String deviceToken = getRegistrationId();
		if (deviceToken.isEmpty()) {
			deviceToken = UUID.randomUUID().toString();
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
					.putString(DEVICE_TOKEN, deviceToken).apply();
		}
		if (debugMode) {
			Log.d(TAG, "register: device token " + deviceToken);
		}
		if (callback != null) {
			callback.onSuccess(deviceToken);
		}
	}
}
