package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import static stub.server.Accounts.Failure;
import static stub.server.Accounts.endpoint;
import static stub.server.Accounts.id;
import static stub.server.Accounts.num;
import static stub.server.Accounts.str;

/**
 * The start, sign-in and web-page screens' calls that the other groups don't answer: the privacy
 * protocol, the resume-top membership and its pages, the M-site product pages, binding a mobile
 * after a Xiaomi sign-in or an overseas mobile, the PC sign-in by QR code, and complaints about a
 * headhunter or a position. Part of the stand-in server in stubs/.
 *
 * Tables and singles:
 * "privacy_protocol" (single: version, Title, ChangeContent; version 0, nothing to accept, until an
 * update is published there); users' "protocolVersion" is the version they accepted.
 * "resume_top_orders" (userId, paid, expires): a paid membership makes IsResumeTop true; nothing in
 * the app pays (the payment stand-ins answer unpaid).
 * "resume_questions" (userId): the user has published a resume question.
 * "m_products" (ProductType, ProductName, path, introPath, IsShow): the M-site products; their
 * addresses are on this server.
 * "scan_codes" (validateId, status, userId, deviceID, expires): a QR code that the PC site shows
 * (a test adds it as the site would); scanning it with the app records the user.
 * "hunter_reports", "job_reports": the complaints posted.
 * "top_resume_pops" (playBoxType, content): the texts of the resume-top popups; "weex_bundles"
 * (name, version, url): the weex bundles published for update.
 */
final class MiscEndpoints {
	private MiscEndpoints() {
	}

	static void register(StubServer s) {
		final Store store = s.store;
		final String base = s.baseUrl();

		addProduct(store, 1, "活动", "m/Activity/Index", "");
		addProduct(store, 2, "简历置顶", "m/TopResume/Index", "m/TopResume/Introduce");
		addProduct(store, 3, "职场测评", "m/Career/Index", "m/Career/Introduce");
		addProduct(store, 4, "简历问答", "m/ResumeQuestion/Index", "m/ResumeQuestion/Introduce");
		addProduct(store, 5, "1V1简历修改", "m/ResumeService/Index", "m/ResumeService/Introduce");

		// What changed in the privacy protocol, and whether the user has accepted this version.
		s.route("Utils/GetUserProtocol", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject protocol = store.single("privacy_protocol");
			int version = num(protocol, "version");
			JsonObject body = new JsonObject();
			body.addProperty("Title", str(protocol, "Title"));
			body.addProperty("ChangeContent", str(protocol, "ChangeContent"));
			body.addProperty("IsReceive", num(me, "protocolVersion") >= version ? 1 : 0);
			return StubServer.ok(body);
		}));

		// The user accepts the current version.
		s.route("Utils/UpdateUserProtocol", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			me.addProperty("protocolVersion", num(store.single("privacy_protocol"), "version"));
			return StubServer.ok(Accounts.ok());
		}));

		// Resume-top membership; a visitor has none.
		s.route("v1.8/seeker/GetIsResumeTop", endpoint(r -> {
			if (Accounts.token(store, r) == null) {
				throw new Failure(Accounts.TOKEN_ERROR, "登录已过期，请重新登录");
			}
			JsonObject me = Accounts.user(store, r);
			boolean top = false;
			boolean asked = false;
			if (me != null) {
				for (JsonObject o : store.list("resume_top_orders")) {
					if (num(o, "userId") == id(me) && "true".equals(str(o, "paid"))
							&& o.has("expires") && o.get("expires").getAsLong() > System.currentTimeMillis()) {
						top = true;
					}
				}
				asked = store.find("resume_questions", "userId", String.valueOf(id(me))) != null;
			}
			JsonObject body = new JsonObject();
			body.addProperty("IsResumeTop", top);
			body.addProperty("isPublishResumeQuestion", asked);
			return StubServer.ok(body);
		}));

		// The resume-top pages of the M-site, for the user.
		s.route("v1.8/System/GetTopResumeUrl", endpoint(r -> {
			String user = userQuery(r.param("userName"));
			JsonObject body = new JsonObject();
			body.addProperty("topResumeUrl", base + "m/TopResume/Index" + user);
			body.addProperty("topIntroductionUrl", base + "m/TopResume/Introduce");
			body.addProperty("resumeTopdataPageUrl", base + "m/TopResume/Data" + user);
			return StubServer.ok(body);
		}));

		// The M-site products with their addresses for the user (none given: a visitor).
		s.route("v2.7/System/GetMProductUrl", endpoint(r -> {
			String user = userQuery(r.param("userName"));
			JsonArray body = new JsonArray();
			for (JsonObject p : store.list("m_products")) {
				JsonObject o = new JsonObject();
				o.addProperty("ProductType", num(p, "ProductType"));
				o.addProperty("ProductName", str(p, "ProductName"));
				o.addProperty("HomepageUrl", base + str(p, "path") + user);
				o.addProperty("IntroduceUrl", str(p, "introPath").isEmpty() ? "" : base + str(p, "introPath"));
				o.addProperty("IsShow", "true".equals(str(p, "IsShow")));
				body.add(o);
			}
			return StubServer.ok(body);
		}));

		// A Xiaomi account binds the mobile the code was sent to; a fresh token and the base info.
		s.route("v1.9/seeker/ValidAndModifyMobileXiaoMi", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			String mobile = r.param("mobile");
			if (mobile.isEmpty()) {
				throw new Failure("110003", "请输入手机号");
			}
			JsonObject owner = Accounts.findUser(store, mobile);
			if (owner != null && id(owner) != id(me)) {
				throw new Failure("110064", "该手机号已被其他账号绑定");
			}
			Accounts.checkCode(store, mobile, r.param("authCode"), true);
			me.addProperty("mobile", mobile);
			me.addProperty("mobileType", 1);
			me.addProperty("isMobileValid", 1);
			JsonObject body = new JsonObject();
			body.addProperty("token", Accounts.newToken(store, id(me)));
			body.add("baseInfo", Accounts.baseInfo(store, me));
			return StubServer.ok(body);
		}));

		// An overseas mobile (no code can be sent to it): kept as the user's mobile, type 2.
		s.route("v1.9/seeker/BindOverseasMobile", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			String mobile = r.param("mobile").trim();
			if (mobile.isEmpty()) {
				throw new Failure("110003", "请输入手机号");
			}
			JsonObject owner = Accounts.findUser(store, mobile);
			if (owner != null && id(owner) != id(me)) {
				throw new Failure("110064", "该手机号已被其他账号绑定");
			}
			me.addProperty("mobile", mobile);
			me.addProperty("mobileType", 2);
			JsonObject body = new JsonObject();
			body.addProperty("mobile", mobile);
			return StubServer.ok(body);
		}));

		// The signed-in app scans the PC site's code. This service answers with a numeric code,
		// 200 on success (ScanActivity's CommonCallBack waits for 200).
		s.route("SeekerNew/ScanCodeLogin", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject code = store.find("scan_codes", "validateId", r.param("validateId"));
			if (r.param("validateId").isEmpty() || code == null
					|| (code.has("expires") && code.get("expires").getAsLong() < System.currentTimeMillis())) {
				throw new Failure("400", "二维码已失效，请刷新后重新扫描");
			}
			if (num(code, "userId") != 0 && num(code, "userId") != id(me)) {
				throw new Failure("400", "二维码已被其他账号扫描");
			}
			code.addProperty("status", r.intParam("status", 0));
			code.addProperty("userId", id(me));
			code.addProperty("deviceID", r.param("deviceID"));
			code.addProperty("clientType", r.param("clientType"));
			code.addProperty("businessSystem", r.param("businessSystem"));
			code.addProperty("scanTime", Accounts.now());
			JsonObject answer = new JsonObject();
			answer.addProperty("code", 200);
			answer.addProperty("message", "成功");
			return answer.toString();
		}));

		// ?playBoxType&ve: the text of the resume-top popup of that kind (1 after applying, 2 after
		// accepting an invitation, 3 after refreshing the resume), "" when none is published.
		s.route("pop/GetTopResumePop", endpoint(r -> {
			Accounts.requireUser(store, r);
			JsonObject pop = store.find("top_resume_pops", "playBoxType", String.valueOf(r.intParam("playBoxType", 0)));
			return StubServer.ok(new JsonPrimitive(pop == null ? "" : str(pop, "content")));
		}));

		// The weex bundles that may be updated: [{name, version, url}].
		s.route("SeekerNew/GetWeexJsonUpdateInfo", endpoint(r -> {
			JsonArray body = new JsonArray();
			for (JsonObject b : store.list("weex_bundles")) {
				JsonObject o = new JsonObject();
				o.addProperty("name", str(b, "name"));
				o.addProperty("version", num(b, "version"));
				o.addProperty("url", str(b, "url"));
				body.add(o);
			}
			return StubServer.ok(body);
		}));

		// A complaint about a headhunter (ReasonType 1..4). Body true when it is recorded.
		s.route("HunterNew/UserReportHunter", endpoint(r -> {
			JsonObject me = reporter(store, r);
			JsonObject in = r.json();
			if (num(in, "HunterUserID") <= 0) {
				throw new Failure("120001", "猎头不存在");
			}
			checkReport(num(in, "ReasonType"), 4, str(in, "RContent"));
			JsonObject report = new JsonObject();
			report.addProperty("userId", me == null ? 0 : id(me));
			report.addProperty("HunterUserID", num(in, "HunterUserID"));
			report.addProperty("ReasonType", num(in, "ReasonType"));
			report.addProperty("RContent", str(in, "RContent"));
			report.addProperty("time", Accounts.now());
			store.add("hunter_reports", report);
			return StubServer.ok(new JsonPrimitive(true));
		}));

		// A complaint about a position (ReportReason 1..5). Body true when it is recorded.
		s.route("HunterNew/UserReportJob", endpoint(r -> {
			JsonObject me = reporter(store, r);
			JsonObject in = r.json();
			if (num(in, "PositionID") <= 0) {
				throw new Failure("120002", "职位不存在");
			}
			checkReport(num(in, "ReportReason"), 5, str(in, "ReportDesc"));
			JsonObject report = new JsonObject();
			report.addProperty("userId", me == null ? 0 : id(me));
			report.addProperty("PositionID", num(in, "PositionID"));
			report.addProperty("PositionReferrerType", num(in, "PositionReferrerType"));
			report.addProperty("PositionSource", num(in, "PositionSource"));
			report.addProperty("ReportReason", num(in, "ReportReason"));
			report.addProperty("ReportDesc", str(in, "ReportDesc"));
			report.addProperty("time", Accounts.now());
			store.add("job_reports", report);
			return StubServer.ok(new JsonPrimitive(true));
		}));
	}

	private static void addProduct(Store store, int type, String name, String path, String introPath) {
		JsonObject p = new JsonObject();
		p.addProperty("ProductType", type);
		p.addProperty("ProductName", name);
		p.addProperty("path", path);
		p.addProperty("introPath", introPath);
		p.addProperty("IsShow", true);
		store.add("m_products", p);
	}

	/** "?userName=..." for a signed-in user's page, "" for a visitor. */
	private static String userQuery(String userName) throws Failure {
		if (userName.isEmpty()) {
			return "";
		}
		try {
			return "?userName=" + URLEncoder.encode(userName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new Failure("100000", e.getMessage());
		}
	}

	/** The user who complains: a valid token is needed; a visitor's complaint has no user. */
	private static JsonObject reporter(Store store, StubServer.Request r) throws Failure {
		if (Accounts.token(store, r) == null) {
			throw new Failure(Accounts.TOKEN_ERROR, "登录已过期，请重新登录");
		}
		return Accounts.user(store, r);
	}

	private static void checkReport(int reason, int reasons, String text) throws Failure {
		if (reason < 1 || reason > reasons) {
			throw new Failure("120003", "请选择投诉原因");
		}
		if (text.trim().isEmpty()) {
			throw new Failure("120004", "请填写投诉说明");
		}
	}
}
