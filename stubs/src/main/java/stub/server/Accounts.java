package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Shared by the endpoint groups of the stand-in server: users, their tokens and resumes, and
 * small helpers for the requests. Part of the stand-in server in stubs/.
 *
 * Tables: "users" (a user: userName, password, mobile, loginEmail, isMobileValid, mobileType,
 * resumeId, operType...), "tokens" (token, userId (0 for a temporary token), expires),
 * "resumes" (userId, number, lang, modifyTime), "resume_nodes" (resumeId, lang, kind, path and the
 * fields posted for that part of the resume).
 */
final class Accounts {
	/** The server's code for an unknown or expired token; the app then asks for a new one. */
	static final String TOKEN_ERROR = "190555";
	/** A temporary token where a signed-in user is needed. */
	static final String NOT_SIGNED_IN = "190556";
	static final int PAGE_SIZE = 20;
	private static final long TOKEN_LIFE = 30L * 24 * 3600 * 1000;
	private static final SecureRandom RANDOM = new SecureRandom();

	/** Thrown by the helpers to answer with an error envelope. */
	static final class Failure extends Exception {
		final String code;

		Failure(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** An endpoint that may fail with {@link Failure}. */
	interface Handler {
		String handle(StubServer.Request request) throws Failure;
	}

	/** Wraps a handler so a Failure becomes the error envelope. */
	static StubServer.Endpoint endpoint(Handler handler) {
		return request -> {
			try {
				return handler.handle(request);
			} catch (Failure f) {
				return StubServer.fail(f.code, f.getMessage());
			}
		};
	}

	private Accounts() {
	}

	// ------------------------------------------------------------------ tokens and users

	static String newToken(Store store, int userId) {
		JsonObject t = new JsonObject();
		t.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
		t.addProperty("userId", userId);
		t.addProperty("expires", System.currentTimeMillis() + TOKEN_LIFE);
		store.add("tokens", t);
		return t.get("token").getAsString();
	}

	/** The token record of the request, or null when it sent none or an unknown/expired one. */
	static JsonObject token(Store store, StubServer.Request r) {
		String value = r.param("token");
		if (value.isEmpty()) {
			return null;
		}
		JsonObject t = store.find("tokens", "token", value);
		if (t == null || t.get("expires").getAsLong() < System.currentTimeMillis()) {
			return null;
		}
		return t;
	}

	/** The signed-in user of the request, or null. */
	static JsonObject user(Store store, StubServer.Request r) {
		JsonObject t = token(store, r);
		if (t == null || t.get("userId").getAsInt() == 0) {
			return null;
		}
		return store.find("users", "id", t.get("userId").getAsString());
	}

	/** The signed-in user; fails with 190555 for a bad token, 190556 for a temporary one. */
	static JsonObject requireUser(Store store, StubServer.Request r) throws Failure {
		JsonObject t = token(store, r);
		if (t == null) {
			throw new Failure(TOKEN_ERROR, "登录已过期，请重新登录");
		}
		JsonObject user = t.get("userId").getAsInt() == 0 ? null
				: store.find("users", "id", t.get("userId").getAsString());
		if (user == null) {
			throw new Failure(NOT_SIGNED_IN, "请先登录");
		}
		return user;
	}

	static int id(JsonObject record) {
		return record.get("id").getAsInt();
	}

	/** The user whose mobile, email or user name is the given name. */
	static JsonObject findUser(Store store, String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		for (JsonObject u : store.list("users")) {
			if (name.equals(str(u, "userName")) || name.equals(str(u, "mobile"))
					|| name.equals(str(u, "loginEmail"))) {
				return u;
			}
		}
		return null;
	}

	static JsonObject newUser(Store store, String userName, String password) {
		JsonObject u = new JsonObject();
		u.addProperty("userName", userName);
		u.addProperty("password", password);
		u.addProperty("mobile", "");
		u.addProperty("loginEmail", "");
		u.addProperty("isMobileValid", 0);
		u.addProperty("mobileType", 1);
		u.addProperty("resumeId", 0);
		u.addProperty("resumeType", "1");
		u.addProperty("checkedStatus", 0);
		u.addProperty("operType", 1);
		u.addProperty("headImg", "");
		u.addProperty("fullPhotoUrl", "");
		u.addProperty("name", "");
		store.add("users", u);
		return u;
	}

	/** The base info of a user, as resume/getbaseinfo and the sign-in answers give it. */
	static JsonObject baseInfo(Store store, JsonObject user) {
		JsonObject b = new JsonObject();
		int resumeId = user.get("resumeId").getAsInt();
		JsonObject resume = resumeId > 0 ? store.find("resumes", "id", String.valueOf(resumeId)) : null;
		String resumeType = resume == null ? str(user, "resumeType") : str(resume, "lang");
		JsonObject cn = profile(store, resumeId, "1");
		JsonObject en = profile(store, resumeId, "2");
		JsonObject main = "2".equals(resumeType) ? en : cn;
		// the profile's own fields first, the account's fields win
		if (main != null) {
			for (Map.Entry<String, JsonElement> e : main.entrySet()) {
				if (!isNodeKey(e.getKey())) {
					b.add(e.getKey(), e.getValue().deepCopy());
				}
			}
		}
		b.addProperty("seekerUserID", id(user));
		b.addProperty("zhaoPinUserID", id(user));
		b.addProperty("resumeId", resumeId);
		b.addProperty("resumeNumber", resume == null ? "" : str(resume, "number"));
		b.addProperty("resumeType", resumeType.isEmpty() ? "1" : resumeType);
		b.addProperty("nameCN", cn == null ? "" : str(cn, "name"));
		b.addProperty("nameEN", en == null ? "" : str(en, "name"));
		String name = main == null ? "" : str(main, "name");
		b.addProperty("name", name.isEmpty() ? str(user, "name") : name);
		b.addProperty("mobile", str(user, "mobile"));
		b.addProperty("mobileType", user.get("mobileType").getAsInt());
		b.addProperty("isMobileValid", user.get("isMobileValid").getAsInt());
		b.addProperty("loginEmail", str(user, "loginEmail"));
		if (!b.has("email")) {
			b.addProperty("email", str(user, "loginEmail"));
		}
		b.addProperty("checkedStatus", user.get("checkedStatus").getAsInt());
		b.addProperty("isMicro", resume == null ? 0 : resume.get("isMicro").getAsInt());
		b.addProperty("headImg", str(user, "headImg"));
		b.addProperty("fullPhotoUrl", str(user, "fullPhotoUrl"));
		b.addProperty("resumeModifyTime", resume == null ? "" : str(resume, "modifyTime"));
		// the current job (the "mine" page shows it): the latest work experience of the main resume
		JsonObject career = resume == null ? null : latestCareer(store, resumeId, str(resume, "lang"));
		if (!b.has("jobTitle")) {
			b.addProperty("jobTitle", career == null ? "" : str(career, "jobTitle"));
		}
		if (!b.has("jobCompany")) {
			b.addProperty("jobCompany", career == null ? "" : str(career, "companyName"));
		}
		return b;
	}

	/** The answer of a sign-in: ids, token, what the account still lacks, and the base info. */
	static JsonObject signedIn(Store store, JsonObject user, String token) {
		JsonObject body = new JsonObject();
		body.addProperty("sui", id(user));
		body.addProperty("zui", id(user));
		body.addProperty("token", token);
		JsonObject hasInfo = new JsonObject();
		hasInfo.addProperty("hasResume", user.get("resumeId").getAsInt() > 0 ? 1 : 0);
		hasInfo.addProperty("isNeedBindMobile", user.get("isMobileValid").getAsInt() == 1 ? 0 : 1);
		body.add("hasInfo", hasInfo);
		body.add("baseInfo", baseInfo(store, user));
		return body;
	}

	// ------------------------------------------------------------------ resumes

	/** The user's resume named by the id ("0" or "" is the user's default one); null if none. */
	static JsonObject resume(Store store, JsonObject user, String resumeId) {
		if (resumeId == null || resumeId.isEmpty() || resumeId.equals("0")) {
			resumeId = user.get("resumeId").getAsString();
		}
		JsonObject resume = store.find("resumes", "id", resumeId);
		if (resume == null || resume.get("userId").getAsInt() != id(user)) {
			return null;
		}
		return resume;
	}

	static JsonObject requireResume(Store store, JsonObject user, String resumeId) throws Failure {
		JsonObject resume = resume(store, user, resumeId);
		if (resume == null) {
			throw new Failure("170100", "简历不存在");
		}
		return resume;
	}

	/** A new resume of the user; the first one becomes the default. */
	static JsonObject newResume(Store store, JsonObject user, String lang) {
		JsonObject resume = new JsonObject();
		resume.addProperty("userId", id(user));
		resume.addProperty("lang", lang.isEmpty() ? "1" : lang);
		resume.addProperty("isMicro", 0);
		resume.addProperty("modifyTime", now());
		store.add("resumes", resume);
		resume.addProperty("number", String.format(Locale.ROOT, "JR%08d", id(resume)));
		if (user.get("resumeId").getAsInt() == 0) {
			user.addProperty("resumeId", id(resume));
			user.addProperty("resumeType", resume.get("lang").getAsString());
		}
		return resume;
	}

	/** The work experience with the latest start (startDate in milliseconds), or null. */
	static JsonObject latestCareer(Store store, int resumeId, String lang) {
		JsonObject latest = null;
		long latestStart = Long.MIN_VALUE;
		for (JsonObject n : nodes(store, resumeId, lang.isEmpty() ? "1" : lang, "jobcareer")) {
			long start;
			try {
				start = Long.parseLong(str(n, "startDate").trim());
			} catch (NumberFormatException e) {
				start = 0;
			}
			if (latest == null || start >= latestStart) {
				latest = n;
				latestStart = start;
			}
		}
		return latest;
	}

	static JsonObject profile(Store store, int resumeId, String lang) {
		List<JsonObject> nodes = nodes(store, resumeId, lang, "profile");
		return nodes.isEmpty() ? null : nodes.get(0);
	}

	/** The parts of one kind of a resume in one language, oldest first. */
	static List<JsonObject> nodes(Store store, int resumeId, String lang, String kind) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject n : store.list("resume_nodes")) {
			if (n.get("resumeId").getAsInt() == resumeId && str(n, "kind").equals(kind)
					&& (lang == null || str(n, "lang").equals(lang))) {
				out.add(n);
			}
		}
		return out;
	}

	/**
	 * Stores a part of a resume: the fields replace those of the part with the same "path", or a
	 * new part is added with a fresh path. Returns the stored part.
	 */
	static JsonObject saveNode(Store store, JsonObject resume, String lang, String kind, JsonObject fields) {
		String path = str(fields, "path");
		JsonObject node = null;
		if (!path.isEmpty()) {
			for (JsonObject n : nodes(store, id(resume), lang, kind)) {
				if (str(n, "path").equals(path)) {
					node = n;
				}
			}
		}
		if (node == null) {
			node = new JsonObject();
			node.addProperty("resumeId", id(resume));
			node.addProperty("lang", lang);
			node.addProperty("kind", kind);
			store.add("resume_nodes", node);
			node.addProperty("path", kind + "/" + id(node));
		}
		for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
			if (!isNodeKey(e.getKey())) {
				node.add(e.getKey(), e.getValue().deepCopy());
			}
		}
		resume.addProperty("modifyTime", now());
		return node;
	}

	/** A part as the app gets it: its fields without the store's bookkeeping. */
	static JsonObject nodeView(JsonObject node) {
		JsonObject v = new JsonObject();
		for (Map.Entry<String, JsonElement> e : node.entrySet()) {
			if (!e.getKey().equals("kind") && !e.getKey().equals("resumeId") && !e.getKey().equals("lang")) {
				v.add(e.getKey(), e.getValue().deepCopy());
			}
		}
		return v;
	}

	private static boolean isNodeKey(String key) {
		return key.equals("id") || key.equals("kind") || key.equals("resumeId") || key.equals("lang")
				|| key.equals("path");
	}

	// ------------------------------------------------------------------ auth codes

	/** A fresh 6-digit code for the name (a mobile or an email), replacing any older one. */
	static String newCode(Store store, String name, String purpose) {
		store.remove("authcodes", "name", name);
		JsonObject c = new JsonObject();
		c.addProperty("name", name);
		c.addProperty("purpose", purpose);
		c.addProperty("code", String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000)));
		store.add("authcodes", c);
		return c.get("code").getAsString();
	}

	/** Checks the code sent to the name; with consume it can't be used again. */
	static void checkCode(Store store, String name, String code, boolean consume) throws Failure {
		JsonObject c = store.find("authcodes", "name", name);
		if (c == null || code.isEmpty() || !str(c, "code").equals(code)) {
			throw new Failure("110065", "验证码错误");
		}
		if (consume) {
			store.remove("authcodes", "name", name);
		}
	}

	// ------------------------------------------------------------------ request helpers

	/** The request's JSON body with the query and form parameters added (not the common ones). */
	static JsonObject input(StubServer.Request r) {
		JsonObject in = r.json();
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			String k = e.getKey();
			if (!in.has(k) && !k.equals("token") && !k.equals("source") && !k.equals("client")
					&& !k.equals("clientVersion")) {
				in.addProperty(k, e.getValue());
			}
		}
		return in;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int num(JsonObject o, String key) {
		try {
			return (int) Double.parseDouble(str(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** One page (1-based, 20 a page) of the records. */
	static JsonArray page(List<JsonObject> records, int page) {
		return page(records, page, PAGE_SIZE);
	}

	/** One page (from 1) of the records, size a page. */
	static JsonArray page(List<JsonObject> records, int page, int size) {
		JsonArray a = new JsonArray();
		int from = Math.max(0, (page - 1) * size);
		for (int i = from; i < records.size() && i < from + size; i++) {
			a.add(records.get(i));
		}
		return a;
	}

	/** The records of a table whose field has the value. */
	static List<JsonObject> byField(Store store, String table, String field, String value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : store.list(table)) {
			if (str(o, field).equals(value)) {
				out.add(o);
			}
		}
		return out;
	}

	static List<JsonObject> newestFirst(List<JsonObject> records) {
		List<JsonObject> out = new ArrayList<>(records);
		Collections.reverse(out);
		return out;
	}

	/** The first of the fields the record has (records name some fields two ways). */
	static String first(JsonObject o, String key, String otherKey) {
		String value = str(o, key);
		return value.isEmpty() ? str(o, otherKey) : value;
	}

	static double dbl(JsonObject o, String key) {
		try {
			return Double.parseDouble(str(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A list kept as a JSON array or as comma-separated text, as strings. */
	static JsonArray list(JsonElement e) {
		JsonArray out = new JsonArray();
		if (e == null || e.isJsonNull()) {
			return out;
		}
		if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				out.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
			}
			return out;
		}
		for (String s : e.getAsString().split(",")) {
			if (!s.trim().isEmpty()) {
				out.add(s.trim());
			}
		}
		return out;
	}

	/** An empty wanted list matches anything; else one of its comma-separated codes must be the value's. */
	static boolean anyOf(String wanted, String value) {
		if (wanted == null || wanted.trim().isEmpty()) {
			return true;
		}
		for (String w : wanted.split(",")) {
			for (String v : value.split(",")) {
				if (!w.trim().isEmpty() && w.trim().equals(v.trim())) {
					return true;
				}
			}
		}
		return false;
	}

	static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("result", true);
		return o;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
