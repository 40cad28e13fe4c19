package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static stub.server.Accounts.Failure;
import static stub.server.Accounts.endpoint;
import static stub.server.Accounts.id;
import static stub.server.Accounts.num;
import static stub.server.Accounts.str;

/**
 * The chat between the seeker and hunters, as TalkClient ("chat/...") and TalkApiClient
 * ("chatapi/...") use it. Part of the stand-in server in stubs/.
 *
 * Chat ids: a hunter is "H" and its id (or its "chatUserId" when it has one), the seeker "S" and
 * the user's id. A connection: chat/GetCid gives a cid, chat/Login a sessionKey for it, and
 * chat/KeepConnection hands out one push a call: the answer is "[{channel, data}]", or the plain
 * "keepConn" when there is nothing, or "reloadCid" for an unknown connection.
 *
 * Tables: "chats" (one message: hunterId, userId, fromId, toId, messageType, content, fromDate,
 * ackStatus 1 until the receiver has read it, unread 1 for a hunter's message the seeker hasn't
 * read, pushed 1 once handed out by KeepConnection, key, applyType), "chat_friends" (userId,
 * hunterId, sortTime, topping), "chat_sessions" (cid, userId, sessionKey), "chat_events" (userId,
 * channel, data, delivered). "chat_daily_language" (content) are the seeker's phrases; a test adds
 * them. The seeker's messages are stored as sent; nothing answers them. What the hunter's side does
 * comes from {@link #hunterSays} and {@link #hunterReads}.
 */
final class TalkEndpoints {
	/** Messages come 10 a page. */
	private static final int CHAT_PAGE = 10;

	private TalkEndpoints() {
	}

	static void register(StubServer s) {
		final Store store = s.store;

		// ------------------------------------------------------------------ connection

		s.route("chat/GetCid", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject session = new JsonObject();
			session.addProperty("cid", UUID.randomUUID().toString().replace("-", ""));
			session.addProperty("userId", id(me));
			session.addProperty("sessionKey", "");
			store.add("chat_sessions", session);
			JsonObject body = new JsonObject();
			body.addProperty("cid", str(session, "cid"));
			return StubServer.ok(body);
		}));

		// ?cid: a session for the user's connection.
		s.route("chat/Login", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject session = store.find("chat_sessions", "cid", r.param("cid"));
			if (session == null || num(session, "userId") != id(me)) {
				throw new Failure("150001", "连接已失效");
			}
			session.addProperty("sessionKey", UUID.randomUUID().toString().replace("-", ""));
			JsonObject body = new JsonObject();
			body.addProperty("sessionKey", str(session, "sessionKey"));
			body.addProperty("userId", seekerChatId(id(me)));
			return StubServer.ok(body);
		}));

		// ?cid&sessionKey: the oldest push not handed out yet (not the envelope: see above).
		s.route("chat/KeepConnection", r -> {
			JsonObject session = store.find("chat_sessions", "cid", r.param("cid"));
			if (session == null || str(session, "sessionKey").isEmpty()
					|| !str(session, "sessionKey").equals(r.param("sessionKey"))) {
				return "reloadCid";
			}
			int userId = num(session, "userId");
			JsonObject push = null;
			for (JsonObject c : store.list("chats")) {
				if (num(c, "userId") == userId && num(c, "pushed") == 0 && !str(c, "fromId").equals(seekerChatId(userId))) {
					c.addProperty("pushed", 1);
					JsonObject data = message(c);
					data.addProperty("commandName", "revmsg");
					push = new JsonObject();
					push.addProperty("channel", "user_chating_content");
					push.add("data", data);
					break;
				}
			}
			if (push == null) {
				for (JsonObject e : store.list("chat_events")) {
					if (num(e, "userId") == userId && num(e, "delivered") == 0) {
						e.addProperty("delivered", 1);
						push = new JsonObject();
						push.addProperty("channel", str(e, "channel"));
						push.add("data", e.get("data").deepCopy());
						break;
					}
				}
			}
			if (push == null) {
				return "keepConn";
			}
			JsonArray one = new JsonArray();
			one.add(push);
			return one.toString();
		});

		// The seeker's phrases: [{content}].
		s.route("chat/GetDailyLanguage", endpoint(r -> {
			Accounts.requireUser(store, r);
			return StubServer.ok(store.array("chat_daily_language"));
		}));

		// ------------------------------------------------------------------ friends (conversations)

		s.route("chat/AddFriend", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			friend(store, id(me), hunter(store, r.param("friendId")), false);
			return StubServer.ok(Accounts.ok());
		}));

		s.route("chat/UpdateFriendSort", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			friend(store, id(me), hunter(store, r.param("friendId")), true);
			return StubServer.ok(Accounts.ok());
		}));

		// ?friendId: the hunter's messages are read; body {number: 0}.
		s.route("chat/OfflineConfirm", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject hunter = hunter(store, r.param("friendId"));
			for (JsonObject c : between(store, id(me), id(hunter))) {
				if (!str(c, "fromId").equals(seekerChatId(id(me)))) {
					c.addProperty("unread", 0);
					c.addProperty("ackStatus", 0);
				}
			}
			JsonObject body = new JsonObject();
			body.addProperty("number", 0);
			return StubServer.ok(body);
		}));

		// {friendList: [...]}: pinned ones first, then the latest first.
		s.route("chat/GetFriendList", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject body = new JsonObject();
			body.add("friendList", friendList(store, id(me), ""));
			return StubServer.ok(body);
		}));

		// ?keyword: the conversations whose hunter name, company or messages hold the keyword.
		s.route("chat/SearchFriend", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject body = new JsonObject();
			body.add("friendList", friendList(store, id(me), r.param("keyword").trim()));
			return StubServer.ok(body);
		}));

		// ------------------------------------------------------------------ messages

		// ?friendId&type&flag: type "current" is the latest page; else the page before message
		// "flag". Oldest first; flag is where the next older page ends ("" when there is none).
		s.route("chat/GetChatListV21", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject hunter = hunter(store, r.param("friendId"));
			List<JsonObject> all = between(store, id(me), id(hunter));
			int end = all.size();
			if (!"current".equals(r.param("type"))) {
				end = 0;
				for (int i = 0; i < all.size(); i++) {
					if (str(all.get(i), "id").equals(r.param("flag"))) {
						end = i;
					}
				}
			}
			int from = Math.max(0, end - CHAT_PAGE);
			JsonArray list = new JsonArray();
			for (int i = from; i < end; i++) {
				list.add(message(all.get(i)));
			}
			JsonObject body = new JsonObject();
			body.add("chatInfoList", list);
			body.addProperty("flag", from > 0 ? str(all.get(from), "id") : "");
			return StubServer.ok(body);
		}));

		// ?jobId&friendId: {resultCode} 1 when the job card hasn't been sent to the hunter yet.
		s.route("chat/NeedAutoSendPosition", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject hunter = hunter(store, r.param("friendId"));
			JsonObject body = new JsonObject();
			body.addProperty("resultCode", keyed(store, id(me), id(hunter), "job_h_" + r.param("jobId")) == null ? 1 : 0);
			return StubServer.ok(body);
		}));

		// form friendId, messageType, content, key: stored as sent; a keyed message replaces the
		// earlier one with the same key. Body {chatId, fromDate}.
		s.route("chat/SendMessage", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject hunter = hunter(store, r.param("friendId"));
			if (r.param("content").trim().isEmpty()) {
				throw new Failure("150002", "消息不能为空");
			}
			String key = r.param("key");
			if (!key.isEmpty()) {
				JsonObject old = keyed(store, id(me), id(hunter), key);
				if (old != null) {
					store.remove("chats", "id", str(old, "id"));
				}
			}
			JsonObject c = send(store, id(me), hunter, r.intParam("messageType", 0), r.param("content"));
			c.addProperty("key", key);
			JsonObject body = new JsonObject();
			body.addProperty("chatId", str(c, "id"));
			body.addProperty("fromDate", str(c, "fromDate"));
			return StubServer.ok(body);
		}));

		// ------------------------------------------------------------------ chatapi

		s.route("chatapi/ToppingFriend", endpoint(r -> topping(store, r, 1)));

		s.route("chatapi/CancelToppingFriend", endpoint(r -> topping(store, r, 0)));

		s.route("chatapi/IsFriendTopped", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject f = findFriend(store, id(me), id(hunter(store, r.param("friendId"))));
			JsonObject body = new JsonObject();
			body.addProperty("topping", f == null ? 0 : num(f, "topping"));
			return StubServer.ok(body);
		}));

		// ?friendId: the seeker's mobile as a message (type 9); {resultCode: 0} when sent.
		s.route("chatapi/SendMobile", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject hunter = hunter(store, r.param("friendId"));
			if (str(me, "mobile").isEmpty()) {
				return result("resultCode", 1, "请先绑定手机号");
			}
			send(store, id(me), hunter, 9, str(me, "mobile"));
			return result("resultCode", 0, "已发送");
		}));

		// ?chatId&applyType: the job card in the chat is applied for; {code: 0} when done.
		s.route("chatapi/UpdateApplyStatus", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject c = store.find("chats", "id", r.param("chatId"));
			if (c == null || num(c, "userId") != id(me)) {
				return result("code", 1, "消息不存在");
			}
			c.addProperty("applyType", r.intParam("applyType", 0));
			try {
				JsonObject content = new JsonParser().parse(str(c, "content")).getAsJsonObject();
				content.addProperty("jobDeliveryType", "1");
				c.addProperty("content", content.toString());
			} catch (RuntimeException notAJobCard) {
				return result("code", 1, "不是职位消息");
			}
			return result("code", 0, "成功");
		}));
	}

	// ------------------------------------------------------------------ the hunter's side

	/** The hunter sends the seeker a message; it waits in the chat for KeepConnection. */
	static JsonObject hunterSays(Store store, int hunterId, int userId, int messageType, String content) throws Failure {
		JsonObject hunter = store.find("hunters", "id", String.valueOf(hunterId));
		if (hunter == null) {
			throw new Failure("140001", "猎头不存在");
		}
		JsonObject c = new JsonObject();
		c.addProperty("hunterId", hunterId);
		c.addProperty("userId", userId);
		c.addProperty("fromId", hunterChatId(hunter));
		c.addProperty("toId", seekerChatId(userId));
		c.addProperty("messageType", messageType);
		c.addProperty("content", content);
		c.addProperty("fromDate", Accounts.now());
		c.addProperty("ackStatus", 1);
		c.addProperty("unread", 1);
		c.addProperty("pushed", 0);
		store.add("chats", c);
		c.addProperty("chatId", str(c, "id"));
		friend(store, userId, hunter, true);
		return c;
	}

	/** The hunter reads the seeker's messages; the seeker gets the read receipt (offlineConfirm). */
	static void hunterReads(Store store, int hunterId, int userId) {
		for (JsonObject c : between(store, userId, hunterId)) {
			if (str(c, "fromId").equals(seekerChatId(userId))) {
				c.addProperty("ackStatus", 0);
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("commandName", "offlineConfirm");
		data.addProperty("fromId", seekerChatId(userId));
		JsonObject e = new JsonObject();
		e.addProperty("userId", userId);
		e.addProperty("channel", "user_chating_content");
		e.add("data", data);
		e.addProperty("delivered", 0);
		store.add("chat_events", e);
	}

	// ------------------------------------------------------------------ helpers

	static String seekerChatId(int userId) {
		return "S" + userId;
	}

	/** The chat id of a hunter as the chat screen uses it: its chatUserId (with the "H"), else "H" and its id. */
	static String hunterChatId(JsonObject hunter) {
		String chat = str(hunter, "chatUserId");
		if (chat.isEmpty()) {
			return "H" + id(hunter);
		}
		return chat.contains("H") || chat.contains("R") ? chat : "H" + chat;
	}

	private static JsonObject hunter(Store store, String friendId) throws Failure {
		for (JsonObject h : store.list("hunters")) {
			if (hunterChatId(h).equals(friendId)) {
				return h;
			}
		}
		return RecordEndpoints.hunter(store, "", friendId);
	}

	/** The messages between the seeker and the hunter, oldest first. */
	private static List<JsonObject> between(Store store, int userId, int hunterId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : store.list("chats")) {
			if (num(c, "userId") == userId && num(c, "hunterId") == hunterId) {
				out.add(c);
			}
		}
		return out;
	}

	private static JsonObject keyed(Store store, int userId, int hunterId, String key) {
		for (JsonObject c : between(store, userId, hunterId)) {
			if (str(c, "key").equals(key)) {
				return c;
			}
		}
		return null;
	}

	/** Stores a message of the seeker to the hunter and moves the conversation up. */
	private static JsonObject send(Store store, int userId, JsonObject hunter, int messageType, String content) {
		JsonObject c = new JsonObject();
		c.addProperty("hunterId", id(hunter));
		c.addProperty("userId", userId);
		c.addProperty("fromId", seekerChatId(userId));
		c.addProperty("toId", hunterChatId(hunter));
		c.addProperty("messageType", messageType);
		c.addProperty("content", content);
		c.addProperty("fromDate", Accounts.now());
		c.addProperty("ackStatus", 1);
		c.addProperty("unread", 0);
		c.addProperty("pushed", 1);
		store.add("chats", c);
		c.addProperty("chatId", str(c, "id"));
		friend(store, userId, hunter, true);
		return c;
	}

	/** A message as the app reads it. */
	private static JsonObject message(JsonObject c) {
		JsonObject m = new JsonObject();
		m.addProperty("chatId", str(c, "id"));
		m.addProperty("fromId", str(c, "fromId"));
		m.addProperty("toId", str(c, "toId"));
		m.addProperty("messageType", num(c, "messageType"));
		m.addProperty("fromDate", str(c, "fromDate"));
		m.addProperty("content", str(c, "content"));
		m.addProperty("ackStatus", num(c, "ackStatus"));
		return m;
	}

	private static JsonObject findFriend(Store store, int userId, int hunterId) {
		for (JsonObject f : store.list("chat_friends")) {
			if (num(f, "userId") == userId && num(f, "hunterId") == hunterId) {
				return f;
			}
		}
		return null;
	}

	/** The conversation with the hunter, added when missing; moveUp puts it first. */
	private static JsonObject friend(Store store, int userId, JsonObject hunter, boolean moveUp) {
		JsonObject f = findFriend(store, userId, id(hunter));
		if (f == null) {
			f = new JsonObject();
			f.addProperty("userId", userId);
			f.addProperty("hunterId", id(hunter));
			f.addProperty("topping", 0);
			f.addProperty("sortTime", System.nanoTime());
			store.add("chat_friends", f);
		} else if (moveUp) {
			f.addProperty("sortTime", System.nanoTime());
		}
		return f;
	}

	private static JsonArray friendList(Store store, int userId, String keyword) {
		List<JsonObject> friends = new ArrayList<>();
		for (JsonObject f : store.list("chat_friends")) {
			if (num(f, "userId") == userId) {
				friends.add(f);
			}
		}
		Collections.sort(friends, (a, b) -> {
			if (num(a, "topping") != num(b, "topping")) {
				return num(b, "topping") - num(a, "topping");
			}
			return Long.compare(b.get("sortTime").getAsLong(), a.get("sortTime").getAsLong());
		});
		JsonArray list = new JsonArray();
		for (JsonObject f : friends) {
			JsonObject hunter = store.find("hunters", "id", str(f, "hunterId"));
			if (hunter == null) {
				continue;
			}
			List<JsonObject> chats = between(store, userId, id(hunter));
			if (!keyword.isEmpty() && !str(hunter, "name").contains(keyword)
					&& !str(hunter, "companyName").contains(keyword) && !anyHolds(chats, keyword)) {
				continue;
			}
			JsonObject last = chats.isEmpty() ? null : chats.get(chats.size() - 1);
			int unread = 0;
			for (JsonObject c : chats) {
				unread += num(c, "unread") == 1 ? 1 : 0;
			}
			JsonObject o = new JsonObject();
			o.addProperty("hunterId", hunterChatId(hunter));
			o.addProperty("name", str(hunter, "name"));
			o.addProperty("imageSrc", str(hunter, "imageSrc"));
			o.addProperty("company", str(hunter, "companyName"));
			o.addProperty("level", str(hunter, "level"));
			o.addProperty("type", last == null ? 0 : num(last, "messageType"));
			o.addProperty("lastMessage", last == null ? "" : str(last, "content"));
			o.addProperty("time", last == null ? "" : str(last, "fromDate"));
			o.addProperty("number", unread);
			o.addProperty("topping", num(f, "topping"));
			list.add(o);
		}
		return list;
	}

	private static boolean anyHolds(List<JsonObject> chats, String keyword) {
		for (JsonObject c : chats) {
			if (num(c, "messageType") == 0 && str(c, "content").contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	private static String topping(Store store, StubServer.Request r, int topping) throws Failure {
		JsonObject me = Accounts.requireUser(store, r);
		JsonObject f = friend(store, id(me), hunter(store, r.param("friendId")), false);
		f.addProperty("topping", topping);
		return result("resultCode", 0, topping == 1 ? "置顶成功" : "取消置顶成功");
	}

	/** The chat API's own answer: {key: code, message}. */
	private static String result(String key, int code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty(key, code);
		o.addProperty("message", message);
		return o.toString();
	}
}
