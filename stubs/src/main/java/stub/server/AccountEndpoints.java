package stub.server;

import com.google.gson.JsonObject;

import static stub.server.Accounts.Failure;
import static stub.server.Accounts.endpoint;
import static stub.server.Accounts.id;
import static stub.server.Accounts.str;

/**
 * Sign-in, sign-up, codes, mobiles and tokens (JSONClient's account calls, HighpinRequest.login,
 * otherLogin and delayTokenDate), and the message counts. Part of the stand-in server in stubs/.
 *
 * Codes sent to a mobile or email are kept in the table "authcodes" (name, code): a test reads
 * them there as a user would read the text message.
 */
final class AccountEndpoints {
	private AccountEndpoints() {
	}

	static void register(StubServer s) {
		final Store store = s.store;

		// loginType 0: a temporary token; 1: userName + password.
		s.route("seeker/login", endpoint(r -> {
			if (r.intParam("loginType", 1) == 0) {
				JsonObject body = new JsonObject();
				body.addProperty("token", Accounts.newToken(store, 0));
				return StubServer.ok(body);
			}
			JsonObject user = Accounts.findUser(store, r.param("userName"));
			if (user == null || r.param("password").isEmpty() || !r.param("password").equals(str(user, "password"))) {
				throw new Failure("110001", "用户名或密码错误");
			}
			return StubServer.ok(Accounts.signedIn(store, user, Accounts.newToken(store, id(user))));
		}));

		s.route("seeker/Register", endpoint(r -> {
			String mobile = r.param("userName");
			if (mobile.isEmpty() || r.param("password").isEmpty()) {
				throw new Failure("110002", "请输入手机号和密码");
			}
			if (Accounts.findUser(store, mobile) != null) {
				throw new Failure("110063", "该手机号已注册");
			}
			Accounts.checkCode(store, mobile, r.param("authCode"), true);
			JsonObject user = Accounts.newUser(store, mobile, r.param("password"));
			user.addProperty("mobile", mobile);
			user.addProperty("isMobileValid", 1);
			JsonObject body = new JsonObject();
			body.addProperty("sui", id(user));
			body.addProperty("zui", id(user));
			body.addProperty("token", Accounts.newToken(store, id(user)));
			return StubServer.ok(body);
		}));

		s.route("seeker/CanRegister", endpoint(r -> {
			JsonObject body = new JsonObject();
			body.addProperty("canRegister", Accounts.findUser(store, r.param("mobile")) == null ? 1 : 0);
			return StubServer.ok(body);
		}));

		// A code for a mobile no other account uses (110064 otherwise).
		s.route("seeker/SendAuthCodeWithCheck", endpoint(r -> {
			String mobile = r.param("mobile");
			if (mobile.isEmpty()) {
				throw new Failure("110003", "请输入手机号");
			}
			JsonObject owner = Accounts.findUser(store, mobile);
			JsonObject me = Accounts.user(store, r);
			if (owner != null && (me == null || id(owner) != id(me))) {
				throw new Failure("110064", "该手机号已被其他账号绑定");
			}
			Accounts.newCode(store, mobile, "check");
			return StubServer.ok(null);
		}));

		s.route("seeker/CreateMobileCode", endpoint(r -> {
			if (r.param("mobile").isEmpty()) {
				throw new Failure("110003", "请输入手机号");
			}
			Accounts.newCode(store, r.param("mobile"), "type" + r.param("type"));
			return StubServer.ok(null);
		}));

		s.route("seeker/ValidAuthCode", endpoint(r -> {
			Accounts.checkCode(store, r.param("mobile"), r.param("authCode"), false);
			return StubServer.ok(Accounts.ok());
		}));

		// The signed-in user's mobile becomes the checked one.
		s.route("seeker/ValidAndModifyMobile", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			String mobile = r.param("mobile");
			JsonObject owner = Accounts.findUser(store, mobile);
			if (owner != null && id(owner) != id(me)) {
				throw new Failure("110064", "该手机号已被其他账号绑定");
			}
			Accounts.checkCode(store, mobile, r.param("authCode"), true);
			me.addProperty("mobile", mobile);
			me.addProperty("isMobileValid", 1);
			JsonObject body = new JsonObject();
			body.addProperty("mobile", mobile);
			return StubServer.ok(body);
		}));

		// Takes the mobile away from the (other) account that has it.
		s.route("seeker/RemovePassport", endpoint(r -> {
			String mobile = r.param("userName");
			JsonObject me = Accounts.user(store, r);
			for (JsonObject u : store.list("users")) {
				if (mobile.equals(str(u, "mobile")) && (me == null || id(u) != id(me))) {
					u.addProperty("mobile", "");
					u.addProperty("isMobileValid", 0);
					if (mobile.equals(str(u, "userName"))) {
						u.addProperty("userName", "");
					}
				}
			}
			return StubServer.ok(Accounts.ok());
		}));

		s.route("seeker/SendResetPwdCode", endpoint(r -> {
			String name = r.param("userName");
			if (Accounts.findUser(store, name) == null) {
				throw new Failure("110066", "该账号不存在");
			}
			Accounts.newCode(store, name, "reset");
			return StubServer.ok(null);
		}));

		s.route("seeker/ResetPassword", endpoint(r -> {
			String name = r.param("userName");
			JsonObject user = Accounts.findUser(store, name);
			if (user == null) {
				throw new Failure("110066", "该账号不存在");
			}
			if (r.param("password").isEmpty()) {
				throw new Failure("110002", "请输入密码");
			}
			Accounts.checkCode(store, name, r.param("authCode"), true);
			user.addProperty("password", r.param("password"));
			return StubServer.ok(Accounts.ok());
		}));

		// 开放平台登陆: the account joined to the identity, or a new one without a mobile.
		s.route("v1.6/seeker/OauthUserLogin", endpoint(r -> {
			String name = r.param("oauthName");
			String type = r.param("oauthType");
			if (name.isEmpty()) {
				throw new Failure("110004", "授权失败");
			}
			JsonObject user = null;
			for (JsonObject link : store.list("oauth")) {
				if (str(link, "oauthName").equals(name) && str(link, "oauthType").equals(type)) {
					user = store.find("users", "id", str(link, "userId"));
				}
			}
			if (user == null) {
				user = Accounts.newUser(store, "", "");
				user.addProperty("name", r.param("accessToken"));
				link(store, user, name, type);
			}
			return StubServer.ok(Accounts.signedIn(store, user, Accounts.newToken(store, id(user))));
		}));

		// Joins the identity to the account of the mobile (or gives the mobile to the caller).
		s.route("seeker/BindToExistingUser", endpoint(r -> {
			String mobile = r.param("mobile");
			JsonObject user = Accounts.findUser(store, mobile);
			if (user == null) {
				user = Accounts.requireUser(store, r);
				user.addProperty("mobile", mobile);
				user.addProperty("isMobileValid", 1);
			}
			String name = r.param("accessToken");
			String type = r.param("oauthType");
			for (JsonObject l : store.list("oauth")) {
				if (str(l, "oauthName").equals(name) && str(l, "oauthType").equals(type)) {
					store.remove("oauth", "id", str(l, "id"));
				}
			}
			link(store, user, name, type);
			return StubServer.ok(Accounts.signedIn(store, user, Accounts.newToken(store, id(user))));
		}));

		s.route("seeker/SaveSeekerSource", endpoint(r -> {
			JsonObject me = Accounts.user(store, r);
			JsonObject source = new JsonObject();
			source.addProperty("userId", me == null ? 0 : id(me));
			source.addProperty("channel", r.param("channel"));
			source.addProperty("page", r.param("page"));
			source.addProperty("time", Accounts.now());
			store.add("seeker_sources", source);
			return StubServer.ok(null);
		}));

		// Makes the token last another 30 days.
		s.route("base/DelayTokenDate", endpoint(r -> {
			JsonObject t = Accounts.token(store, r);
			if (t == null) {
				throw new Failure(Accounts.TOKEN_ERROR, "登录已过期，请重新登录");
			}
			t.addProperty("expires", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
			JsonObject body = new JsonObject();
			body.addProperty("token", str(t, "token"));
			return StubServer.ok(body);
		}));

		// What is new for the user: comments not seen, applications with news, resume views,
		// unread chats, unanswered invitations, helper messages, and the invitation tabs' news.
		s.route("message/count", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject body = new JsonObject();
			body.addProperty("appraiseCount", count(store, "appraises", me, "viewed", "0")
					+ count(store, "appraises", me, "viewed", ""));
			body.addProperty("appjobCount", count(store, "applies", me, "unread", "1"));
			body.addProperty("viewResumeCount", count(store, "resume_views", me, "unread", "1"));
			body.addProperty("viewChatCount", count(store, "chats", me, "unread", "1"));
			body.addProperty("jobChanceCount", count(store, "invites", me, "status", "1"));
			// the invitation tabs' news: unanswered (1) and accepted (2) ones not seen since their
			// tab was left (job/UpdateJobChanceAccurate)
			body.addProperty("accurate_NewJobChanceNoReply", unseenInvites(store, me, 1));
			body.addProperty("accurate_NewJobChanceAccepted", unseenInvites(store, me, 2));
			body.addProperty("highpinHelperCount", count(store, "helper_messages", me, "unread", "1"));
			return StubServer.ok(body);
		}));
	}

	private static void link(Store store, JsonObject user, String name, String type) {
		JsonObject link = new JsonObject();
		link.addProperty("userId", id(user));
		link.addProperty("oauthName", name);
		link.addProperty("oauthType", type);
		store.add("oauth", link);
	}

	/** The user's invitations in the state whose "seen" isn't 1. */
	private static int unseenInvites(Store store, JsonObject user, int status) {
		int n = 0;
		for (JsonObject o : store.list("invites")) {
			if (Accounts.num(o, "userId") == id(user) && Accounts.num(o, "status") == status
					&& Accounts.num(o, "seen") != 1) {
				n++;
			}
		}
		return n;
	}

	/** The user's records of a table whose field has the value. */
	static int count(Store store, String table, JsonObject user, String field, String value) {
		int n = 0;
		for (JsonObject o : store.list(table)) {
			if (Accounts.num(o, "userId") == id(user) && str(o, field).equals(value)) {
				n++;
			}
		}
		return n;
	}
}
