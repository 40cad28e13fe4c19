/*
 * Checks the push wiring against the stub server: that a push token ends up in the server's
 * "devices" rows for the signed-in user, and that the push handlers post a notification and start
 * the screen a message names. Messages are built by message() in the JSON shape that UMessage
 * parses, then handed straight to the PushAgent's message and click handlers. Store rows appear
 * asynchronously, so each store lookup is first polled with Idle.until.
 */
package com.zendenor.highpin;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.zendenor.highpin.page.auth.signin;
import com.zendenor.highpin.page.misc.starter;
import com.zendenor.highpin.page.tabs.main;
import com.zendenor.highpin.page.tabs.notice.JobInvitation;
import com.zendenor.highpin.page.talk.msg;
import com.zendenor.highpin.tool.caches.Config;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pushes: the device token that the start gets reaches the server at sign-in; a push shows and opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	/**
	 * The one application context shared by the handlers, the config, the broadcast and the
	 * shadows.
	 */
	private final Application context = RuntimeEnvironment.getApplication();

	/**
	 * Sign-in sends the registration id of the push agent to the server, stored against the user
	 * who signed in.
	 */
	@Test
	public void signInStoresThePushTokenFromTheStartForThatUser() {
		StubServer server = TestServer.get();
		String mobile = Users.signUp(context);
		// the account exists, and this install, past its guide, is signed out
		Config config = new Config(context);
		// The account exists but this install is signed out and past its guide, so the starter is
		// expected to go to sign-in.
		config.setLoginStatus(false);
		config.setWelcomed(true);
		starter start = Robolectric.buildActivity(starter.class).setup().get();
		// Screens.started checks that the starter started signin and returns that intent, so
		// sign-in is built as the real launch opens it.
		Intent next = Screens.started(start, signin.class);

		signin screen = Robolectric.buildActivity(signin.class, next).setup().get();
		((CheckBox) screen.findViewById(R.id.cb_policy)).setChecked(true);
		screen.findViewById(R.id.btn_signin).performClick();
		String userId = server.store.find("users", "mobile", mobile).get("id").getAsString();
		// The device row is written only after the sign-in answer arrives, hence the wait.
		assertTrue(Idle.until(() -> server.store.find("devices", "userId", userId) != null));
		JsonObject device = server.store.find("devices", "userId", userId);
		// The token stored is whatever the push agent reports as its registration id.
		assertEquals(PushAgent.getInstance(context).getRegistrationId(), device.get("deviceToken").getAsString());
	}

	/**
	 * A chat push posts a notification with its title and text, a tap on it opens the chat, and an
	 * invitation push opens its own screen.
	 */
	@Test
	public void aPushShowsItsNotificationAndItsTapOpensItsScreen() throws Exception {
		TestServer.get();
		UMessage chat = message("ChatDetail", "猎头王先生", "您好，方便聊聊吗？", "{\"key1\": \"4021\"}");
		PushAgent.getInstance(context).getMessageHandler().handleMessage(context, chat);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the first posted notification is read, since this test posts just one.
		Notification shown = Shadows.shadowOf(manager).getAllNotifications().get(0);
		assertEquals("猎头王先生", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("您好，方便聊聊吗？", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// The same message is handed to the click handler, as a tap on its notification would be.
		PushAgent.getInstance(context).getNotificationClickHandler().handleMessage(context, chat);
		Intent opened = Shadows.shadowOf(context).getNextStartedActivity();
		assertEquals(msg.class.getName(), opened.getComponent().getClassName());
		// The HunterID is the extra's key1 value prefixed with "H". "4021" becomes "H4021".
		assertEquals("H4021", opened.getStringExtra("HunterID"));

		// An empty extra is enough for this event.
		UMessage invitation = message("MyApply", "职位邀请", "有猎头邀请您应聘", "{}");
		PushAgent.getInstance(context).getNotificationClickHandler().handleMessage(context, invitation);
		// the invitations open over the home tabs
		assertEquals(JobInvitation.class.getName(),
				Shadows.shadowOf(context).getNextStartedActivity().getComponent().getClassName());
		// The invitation tap starts two screens, and each getNextStartedActivity call takes the
		// next one, in the order asserted.
		assertEquals(main.class.getName(), Shadows.shadowOf(context).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * A vendor registration broadcast stores its token with channel "1" against the signed-in
	 * user.
	 */
	@Test
	public void aVendorTokenIsStoredWithItsChannelTypeForTheSignedInUser() throws Exception {
		StubServer server = TestServer.get();
		String mobile = Users.signUp(context);
		// Built from the mobile, so the token differs between sign-ups and the store lookup finds
		// only this row.
		String token = "hw-" + mobile;
		// The broadcast is limited to the app's own package, and the token is sent as UTF-8 bytes
		// under "device_token".
		context.sendBroadcast(new Intent("com.huawei.android.push.intent.REGISTRATION")
				.setPackage(context.getPackageName()).putExtra("device_token", token.getBytes("UTF-8")));
		assertTrue(Idle.until(() -> server.store.find("devices", "deviceToken", token) != null));
		JsonObject device = server.store.find("devices", "deviceToken", token);
		assertEquals("1", device.get("channel").getAsString());
		assertEquals(server.store.find("users", "mobile", mobile).get("id").getAsString(),
				device.get("userId").getAsString());
	}

	/** A message as Umeng hands it in. */
	private static UMessage message(String event, String title, String text, String extra) throws Exception {
		// The body carries title, text and the event under "activity", which the handlers read to
		// choose the screen.
		JSONObject body = new JSONObject().put("title", title).put("text", text).put("activity", event);
		// The nanoTime suffix keeps each msg_id different, even when the same event is built
		// twice.
		return new UMessage(new JSONObject().put("msg_id", event + System.nanoTime()).put("body", body)
				.put("extra", new JSONObject(extra)));
	}
}
