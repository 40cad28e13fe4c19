package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push's notification click handler (see PushAgent here for why Umeng push is
 * a stand-in). handleMessage is where the SDK hands a tapped message in; it goes to openActivity.
 */
public class UmengNotificationClickHandler {

	public void handleMessage(Context context, UMessage msg) {
		openActivity(context, msg);
	}

	/**
	 * The app overrides this to open the screen the message names; the stand-in opens nothing.
	 */
	public void openActivity(Context context, UMessage msg) {
	}
}
