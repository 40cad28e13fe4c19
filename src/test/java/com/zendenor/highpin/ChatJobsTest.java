/*
 * Drives the chat screens under Robolectric, with hunterSays putting messages straight into the
 * test server's store as the hunter's side would send them. The message tab, a conversation, its
 * more screen, search and the followed list are opened from the tabs. Each is checked both on
 * screen, through Screens.shows and rowOf, and in store tables such as chats, chat_friends and
 * hunter_follows. Messages stored with pushed 0 reach a conversation only through the Pulse
 * polling service. Tests that need them build that service, bind it after the conversation opens,
 * and unbind and destroy it at the end.
 */
package com.zendenor.highpin;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendenor.highpin.page.tabs.main;
import com.zendenor.highpin.page.tabs.notice.ChatAttentionActivity;
import com.zendenor.highpin.page.tabs.notice.ChatSearchActivity;
import com.zendenor.highpin.page.talk.MessageMoreActivity;
import com.zendenor.highpin.page.talk.msg;
import com.zendenor.highpin.tool.caches.Seeker;
import com.zendenor.highpin.tool.service.Pulse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

import static com.zendenor.highpin.Screens.drawn;
import static com.zendenor.highpin.Screens.rowOf;
import static com.zendenor.highpin.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Chat with hunters: the message tab, a conversation, its more screen, chat search and the followed hunters. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	/**
	 * The application context used for sign-up, the seeker cache and the intents in every test.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void conversationsAreListedSentToAnsweredPinnedFollowedAndSearched() {
		Store store = TestServer.get().store;
		Users.signUp(context);
		int userId = new Seeker(context).getSeekerID();
		// Kept so the hunter id can be read back from the first message for the topping check.
		JsonObject first = hunterSays(userId, "甲聊天猎头", "您好，有个总监机会", 1);
		hunterSays(userId, "乙聊天猎头", "乙猎头的问候", 1);

		// The flag is set before main is built, in both tests that build it.
		MyApplication.isStarted = true;
		main tabs = Robolectric.buildActivity(main.class).setup().get();
		tabs.findViewById(R.id.btn_tab_notice).performClick();
		assertTrue(Idle.until(() -> shows(tabs, "甲聊天猎头") && shows(tabs, "乙聊天猎头")));
		// the chat's polling service that the tabs start, as Android runs it
		ServiceController<Pulse> pulse = Robolectric.buildService(Pulse.class,
				Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);

		rowOf(tabs, "甲聊天猎头").findViewById(R.id.content_layout).performClick();
		msg conversation = Screens.open(tabs, msg.class);
		// The polling service, built from the intent the tabs started, is bound only once the
		// conversation exists.
		pulse.bind();
		conversation.findViewById(R.id.btn_send).performClick();
		assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
		for (String text : new String[]{"第一条消息", "第二条消息"}) {
			((TextView) conversation.findViewById(R.id.new_message)).setText(text);
			conversation.findViewById(R.id.btn_send).performClick();
			assertTrue(Idle.until(() -> store.find("chats", "content", text) != null && shows(conversation, text)));
		}
		// Sent messages are stored with fromId S followed by the user id, e.g. S12 for user 12.
		assertEquals("S" + userId, store.find("chats", "content", "第二条消息").get("fromId").getAsString());
		// With pushed 0, this reply can reach the open conversation only through the polling.
		hunterSays(userId, "甲聊天猎头", "明天下午面谈", 0);
		assertTrue(Idle.until(() -> shows(conversation, "明天下午面谈")));

		conversation.findViewById(R.id.nav_save).performClick();
		MessageMoreActivity more = Screens.open(conversation, MessageMoreActivity.class);
		more.findViewById(R.id.tv_topping_conversation).performClick();
		assertTrue(Idle.until(() -> "置顶成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, store.find("chat_friends", "hunterId", first.get("hunterId").getAsString()).get("topping").getAsInt());
		// the switch answers once the follow state has come
		assertTrue(Idle.until(() -> {
			// Presses again on each check until the success toast appears, so one press after the
			// follow state arrives is enough; the wait ends only when the store holds a
			// hunter_follows row for this user.
			if (!"关注成功".equals(ShadowToast.getTextOfLatestToast())) {
				more.findViewById(R.id.tv_follow_hunter).performClick();
			}
			return store.find("hunter_follows", "userId", "" + userId) != null;
		}));

		tabs.findViewById(R.id.tv_notice_search).performClick();
		ChatSearchActivity search = Screens.open(tabs, ChatSearchActivity.class);
		TextView key = search.findViewById(R.id.chat_text_search);
		// Searching with the field empty is refused with a toast.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		key.setText("乙聊天");
		assertTrue(Idle.until(() -> shows(search, "乙聊天猎头") && !shows(search, "甲聊天猎头")));
		key.setText("下午面谈");
		// Search also matches message content: this keyword is only in the first hunter's reply,
		// so only that hunter is listed.
		assertTrue(Idle.until(() -> shows(search, "甲聊天猎头") && !shows(search, "乙聊天猎头")));

		tabs.findViewById(R.id.ll_notice_attention).performClick();
		ChatAttentionActivity followed = Screens.open(tabs, ChatAttentionActivity.class);
		assertTrue(Idle.until(() -> shows(followed, "甲聊天猎头")));
		// Only the followed hunter appears in the followed list.
		assertFalse(shows(followed, "乙聊天猎头"));
		pulse.unbind().destroy();
	}

	@Test
	public void aRefusedMessageIsResentAndTheHuntersReadReceiptMarksItRead() {
		Store store = TestServer.get().store;
		Users.signUp(context);
		int userId = new Seeker(context).getSeekerID();
		JsonObject hunter = store.find("hunters", "id", hunterSays(userId, "丙聊天猎头", "丙猎头的问候", 1).get("hunterId").getAsString());
		ServiceController<Pulse> pulse = Robolectric.buildService(Pulse.class).create().startCommand(0, 1);
		// as the message tab opens a conversation
		Intent intent = new Intent(context, msg.class);
		intent.putExtra("HunterID", "H" + hunter.get("id").getAsInt());
		intent.putExtra("imgSrc", "");
		intent.putExtra("HunterName", "丙聊天猎头");
		intent.putExtra("isNeedAddFriend", false);
		msg conversation = Robolectric.buildActivity(msg.class, intent).setup().get();
		pulse.bind();
		assertTrue(Idle.until(() -> shows(conversation, "丙猎头的问候")));

		// the hunter is gone for a while: the server refuses, the message waits with a resend button
		store.remove("hunters", "id", hunter.get("id").getAsString());
		((TextView) conversation.findViewById(R.id.new_message)).setText("稍后送达的消息");
		// The hunter row was removed just above, so the server refuses this send.
		conversation.findViewById(R.id.btn_send).performClick();
		assertTrue(Idle.until(() -> rowOf(conversation, "稍后送达的消息") != null
				&& rowOf(conversation, "稍后送达的消息").findViewById(R.id.chat_type0_resend).isShown()));
		// The refused text must not have reached the chats table.
		assertEquals(null, store.find("chats", "content", "稍后送达的消息"));
		// The same hunter object is put back before the resend button is pressed.
		store.add("hunters", hunter);
		rowOf(conversation, "稍后送达的消息").findViewById(R.id.chat_type0_resend).performClick();
		// the conversation reloads 800 ms after a send
		assertTrue(Idle.until(() -> drawn() && store.find("chats", "content", "稍后送达的消息") != null
				&& shows(conversation, "未读")));

		// the hunter reads it: the read receipt comes through the polling
		store.find("chats", "content", "稍后送达的消息").addProperty("ackStatus", 0);
		// An offlineConfirm command from the user's S id, queued in chat_events with delivered 0
		// for the polling to pick up; ackStatus was set to 0 on the message just above.
		JsonObject receipt = new JsonObject();
		receipt.addProperty("commandName", "offlineConfirm");
		receipt.addProperty("fromId", "S" + userId);
		JsonObject event = new JsonObject();
		event.addProperty("userId", userId);
		event.addProperty("channel", "user_chating_content");
		event.add("data", receipt);
		event.addProperty("delivered", 0);
		store.add("chat_events", event);
		assertTrue(Idle.until(() -> shows(conversation, "已读") && !shows(conversation, "未读")));
		pulse.unbind().destroy();
	}

	@Test
	public void aKeywordTypedOnBeforeTheFirstAnswerCameListsOnlyWhatTheLastOneFinds() {
		Users.signUp(context);
		int userId = new Seeker(context).getSeekerID();
		hunterSays(userId, "丁搜索猎头", "丁猎头的问候", 1);
		hunterSays(userId, "戊搜索猎头", "戊猎头的问候", 1);

		MyApplication.isStarted = true;
		main tabs = Robolectric.buildActivity(main.class).setup().get();
		tabs.findViewById(R.id.btn_tab_notice).performClick();
		assertTrue(Idle.until(() -> shows(tabs, "丁搜索猎头") && shows(tabs, "戊搜索猎头")));
		tabs.findViewById(R.id.tv_notice_search).performClick();
		ChatSearchActivity search = Screens.open(tabs, ChatSearchActivity.class);
		TextView key = search.findViewById(R.id.chat_text_search);
		// Two keywords are set back to back, before the first search can answer; only hits for the
		// second may be listed.
		key.setText("丁搜索");
		key.setText("戊搜索");
		assertTrue(Idle.until(() -> shows(search, "戊搜索猎头")));
		assertFalse(shows(search, "丁搜索猎头"));
	}

	@Test
	public void theChatPollingEndsWithItsService() throws InterruptedException {
		TestServer.get();
		Users.signUp(context);
		int userId = new Seeker(context).getSeekerID();
		ServiceController<Pulse> pulse = Robolectric.buildService(Pulse.class).create().startCommand(0, 1);
		JsonObject first = hunterSays(userId, "己轮询猎头", "服务在时送达", 0);
		// pushed turns 1 once the polling has handed this message out.
		assertTrue(Idle.until(() -> first.get("pushed").getAsInt() == 1));
		pulse.destroy();
		// the loop ends after the pass it is in: one poll and a 3 s pause
		Thread.sleep(4000);
		// The 4 s sleep above covers one poll plus the 3 s pause, so the loop has ended before
		// this message is stored.
		JsonObject later = hunterSays(userId, "己轮询猎头", "服务停后不再取", 0);
		Thread.sleep(4000);
		// With no polling left to hand it out, pushed stays 0 after another 4 s.
		assertEquals(0, later.get("pushed").getAsInt());
	}

	/**
	 * The hunter (made when missing) sends the user a message, put in the store as the hunter's side
	 * would; pushed 0 leaves it for the chat's polling to hand out.
	 */
	private static JsonObject hunterSays(int userId, String hunterName, String content, int pushed) {
		// Hunters are found by name, so a second message from the same name reuses the hunter and
		// its chat_friends row.
		Store store = TestServer.get().store;
		JsonObject hunter = store.find("hunters", "name", hunterName);
		if (hunter == null) {
			hunter = new JsonObject();
			hunter.addProperty("name", hunterName);
			hunter.addProperty("companyName", hunterName + "公司");
			store.add("hunters", hunter);
			JsonObject friend = new JsonObject();
			friend.addProperty("userId", userId);
			friend.addProperty("hunterId", hunter.get("id").getAsInt());
			friend.addProperty("topping", 0);
			// sortTime takes System.nanoTime, so each new friend row sorts after those made before
			// it.
			friend.addProperty("sortTime", System.nanoTime());
			store.add("chat_friends", friend);
		}
		JsonObject message = new JsonObject();
		message.addProperty("hunterId", hunter.get("id").getAsInt());
		message.addProperty("userId", userId);
		// Hunter ids are written with an H prefix and user ids with an S prefix, e.g. H3 to S12.
		message.addProperty("fromId", "H" + hunter.get("id").getAsInt());
		message.addProperty("toId", "S" + userId);
		message.addProperty("messageType", 0);
		message.addProperty("content", content);
		message.addProperty("fromDate", "2026-12-01 10:00:00");
		message.addProperty("ackStatus", 1);
		message.addProperty("unread", 1);
		message.addProperty("pushed", pushed);
		return store.add("chats", message);
	}
}
