package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static stub.server.Accounts.Failure;
import static stub.server.Accounts.anyOf;
import static stub.server.Accounts.dbl;
import static stub.server.Accounts.endpoint;
import static stub.server.Accounts.id;
import static stub.server.Accounts.list;
import static stub.server.Accounts.newestFirst;
import static stub.server.Accounts.num;
import static stub.server.Accounts.page;
import static stub.server.Accounts.str;
import static stub.server.InfoEndpoints.requireHunter;

/**
 * The main tabs' calls that the other groups don't answer: the chance tab (banners, the job feed,
 * jobs by intention, the job subscription), the headhunter lists (recommended, search, hot words,
 * rankings, followed hunters), the recommended famous companies, who viewed my resume, the
 * invitation badges, the coupon of the "mine" page, whether the resume is complete, and the small
 * reports (push token, arouse log). Part of the stand-in server in stubs/.
 *
 * Tables filled by whoever plays the other side (a test), like the "jobs", "hunters" and
 * "companies" of {@link JobEndpoints}:
 * "hunters": name, imageSrc, level (job title), companyName, score (0-5), activeTime, chatUserId,
 * industry (codes) and industryNames, jobNames, location (codes), workYears, tags, impressions
 * (lists as JSON arrays or comma-separated text).
 * "companies": name, logo, industryId, industryName, scale, wellKnown (1: shown as a famous company).
 * "banners": PicUrl, ProductType, GoUrl, EnableGoUrl (the chance tab's ads, in order).
 * "resume_views": userId, hunterId or companyId, time, unread (1 until the list is read).
 * "coupons": userId, content, highlight, enlarge, btnMsg, message, resumeQuestionMessage,
 * IsShowTopResumeDataPage.
 * "chats" (hunterId, userId) are counted as a hunter's served seekers; "helper_messages" (userId,
 * content, time, unread) are the highpin helper's messages.
 * Made by the app's calls: "job_subscriptions" (userId, desiredIndustry, desiredJobtype,
 * desiredWorkLocation, KeyWord, resumeID), "hunter_follows" (userId, hunterId, time),
 * "hunter_search_words" (word, count), "push_reports", "arouse_logs"; invitations get "seen" when
 * their tab is left, and the rankings keep the last day's places in the singles
 * "hunter_ranks_popular" and "hunter_ranks_active".
 */
final class TabsEndpoints {
	/** Hunters come 10 a page (the lists stop at a shorter page). */
	private static final int HUNTER_PAGE = 10;

	private TabsEndpoints() {
	}

	static void register(StubServer s) {
		final Store store = s.store;

		// ------------------------------------------------------------------ chance tab

		// The chance tab's ads.
		s.route("v2.9/System/GetChancePageBanner", endpoint(r -> {
			JsonArray body = new JsonArray();
			for (JsonObject b : store.list("banners")) {
				JsonObject o = new JsonObject();
				o.addProperty("PicUrl", str(b, "PicUrl"));
				o.addProperty("ProductType", num(b, "ProductType"));
				o.addProperty("GoUrl", str(b, "GoUrl"));
				o.addProperty("EnableGoUrl", num(b, "EnableGoUrl"));
				body.add(o);
			}
			return StubServer.ok(body);
		}));

		// The job feed: the jobs meeting the user's subscription (all jobs without one), newest
		// first, 20 a page; body {guid, resumeNo, version, jobsList}.
		s.route("job/GetMatchJobList", endpoint(r -> {
			JsonObject me = Accounts.user(store, r);
			JsonObject sub = me == null ? null : store.find("job_subscriptions", "userId", String.valueOf(id(me)));
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject job : newestFirst(store.list("jobs"))) {
				if (sub == null || (anyOf(str(sub, "desiredWorkLocation"), str(job, "location"))
						&& anyOf(str(sub, "desiredIndustry"), str(job, "industryTypeNew") + "," + str(job, "industry"))
						&& anyOf(str(sub, "desiredJobtype"), str(job, "jobTypeNew") + "," + str(job, "position"))
						&& contains(job, str(sub, "KeyWord")))) {
					rows.add(InfoEndpoints.jobView(store, job, me));
				}
			}
			JsonObject body = new JsonObject();
			body.addProperty("guid", UUID.randomUUID().toString());
			JsonObject resume = me == null ? null : Accounts.resume(store, me, "");
			body.addProperty("resumeNo", resume == null ? "" : str(resume, "number"));
			body.addProperty("version", "1");
			body.add("jobsList", Accounts.page(rows, r.intParam("pi", 1)));
			return StubServer.ok(body);
		}));

		// Jobs for one job intention, JSON {IndustryTypeNew, JobTypeNew, Salary, WorkPlace,
		// Keyword, PageIndex}: industry, job type and place must hold where given; 20 a page.
		s.route("SeekerNew/SearchByPurpose", endpoint(r -> {
			JsonObject me = Accounts.user(store, r);
			JsonObject in = r.json();
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject job : newestFirst(store.list("jobs"))) {
				if (anyOf(str(in, "IndustryTypeNew"), str(job, "industryTypeNew"))
						&& anyOf(str(in, "JobTypeNew"), str(job, "jobTypeNew"))
						&& anyOf(str(in, "WorkPlace"), str(job, "location"))) {
					rows.add(InfoEndpoints.jobView(store, job, me));
				}
			}
			int page = num(in, "PageIndex");
			return StubServer.ok(Accounts.page(rows, page < 1 ? 1 : page));
		}));

		// 职位订阅, form: desiredIndustry, desiredJobtype, desiredWorkLocation, resumeID, KeyWord.
		s.route("v2.2/job/SaveJobSubscription", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject in = Accounts.input(r);
			if (str(in, "KeyWord").trim().isEmpty() && str(in, "desiredJobtype").isEmpty()) {
				throw new Failure("130010", "请填写关键字或选择期望职位");
			}
			if (str(in, "desiredWorkLocation").isEmpty()) {
				throw new Failure("130011", "请选择工作地点");
			}
			store.remove("job_subscriptions", "userId", String.valueOf(id(me)));
			JsonObject sub = new JsonObject();
			sub.addProperty("userId", id(me));
			for (String k : new String[]{"desiredIndustry", "desiredJobtype", "desiredWorkLocation", "KeyWord"}) {
				sub.addProperty(k, str(in, k));
			}
			sub.addProperty("resumeID", num(in, "resumeID"));
			store.add("job_subscriptions", sub);
			return StubServer.ok(Accounts.ok());
		}));

		// The user's subscription (empty fields before one is saved).
		s.route("v2.2/job/GetJobSubscription", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject sub = store.find("job_subscriptions", "userId", String.valueOf(id(me)));
			JsonObject body = new JsonObject();
			body.addProperty("resumeID", sub != null && num(sub, "resumeID") > 0 ? num(sub, "resumeID") : me.get("resumeId").getAsInt());
			body.addProperty("desiredJobtype", sub == null ? "" : str(sub, "desiredJobtype"));
			body.addProperty("desiredIndustry", sub == null ? "" : str(sub, "desiredIndustry"));
			body.addProperty("desiredWorkLocation", sub == null ? "" : str(sub, "desiredWorkLocation"));
			body.addProperty("keyWord", sub == null ? "" : str(sub, "KeyWord"));
			return StubServer.ok(body);
		}));

		// ------------------------------------------------------------------ headhunters

		// 随便看看: hunters by score, best first; body {HunterList}.
		s.route("HunterNew/RecommendHunter", endpoint(r -> {
			List<JsonObject> hunters = store.list("hunters");
			Collections.sort(hunters, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return Double.compare(dbl(b, "score"), dbl(a, "score"));
				}
			});
			return StubServer.ok(hunterList(store, hunters, r.intParam("pageIndex", 1), HUNTER_PAGE));
		}));

		// 找猎头: Q (name, company or job names), SkilledIndustryNew, JobArea and the years of
		// experience must all hold where given; body {HunterList}. The keyword counts for the
		// hot words.
		s.route("HunterNew/Search", endpoint(r -> {
			String q = r.param("Q").trim();
			int min = r.intParam("AnnualWorkYearsMin", 0);
			int max = r.intParam("AnnualWorkYearsMax", 0);
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject h : store.list("hunters")) {
				if (!q.isEmpty() && !(str(h, "name").contains(q) || str(h, "companyName").contains(q)
						|| text(h.get("jobNames")).contains(q))) {
					continue;
				}
				if (!anyOf(r.param("SkilledIndustryNew"), text(h.get("industry")))
						|| !anyOf(r.param("JobArea"), text(h.get("location")))) {
					continue;
				}
				int years = num(h, "workYears");
				if ((min > 0 && years < min) || (max > 0 && years > max)) {
					continue;
				}
				found.add(h);
			}
			if (!q.isEmpty() && r.intParam("pageIndex", 1) <= 1) {
				JsonObject word = store.find("hunter_search_words", "word", q);
				if (word == null) {
					word = new JsonObject();
					word.addProperty("word", q);
					word.addProperty("count", 0);
					store.add("hunter_search_words", word);
				}
				word.addProperty("count", num(word, "count") + 1);
			}
			int size = r.intParam("pageSize", HUNTER_PAGE);
			return StubServer.ok(hunterList(store, found, r.intParam("pageIndex", 1), size < 1 ? HUNTER_PAGE : size));
		}));

		// The ten most searched hunter keywords, most first; a list of words.
		s.route("HunterNew/HotSearchKeyWords", endpoint(r -> {
			List<JsonObject> words = store.list("hunter_search_words");
			Collections.sort(words, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return num(b, "count") - num(a, "count");
				}
			});
			JsonArray body = new JsonArray();
			for (int i = 0; i < words.size() && i < 10; i++) {
				body.add(str(words.get(i), "word"));
			}
			return StubServer.ok(body);
		}));

		// 人气榜: hunters by their followers.
		s.route("HunterNew/GetHunterPopularList", endpoint(r -> StubServer.ok(ranking(store, "popular",
				r.intParam("pageIndex", 1), r.intParam("pageSize", 50)))));

		// 活跃榜: hunters by their jobs and chats.
		s.route("HunterNew/GetHunterDailyActivityList", endpoint(r -> StubServer.ok(ranking(store, "active",
				r.intParam("pageIndex", 1), r.intParam("pageSize", 50)))));

		// 关注猎头 (HunterUserID, or AccountID as the chat screen sends it); body true.
		s.route("HunterNew/FollowHunter", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject hunter = requireHunter(store, r);
			if (follow(store, me, id(hunter)) == null) {
				JsonObject f = new JsonObject();
				f.addProperty("userId", id(me));
				f.addProperty("hunterId", id(hunter));
				f.addProperty("time", Accounts.now());
				store.add("hunter_follows", f);
			}
			return StubServer.ok(new JsonPrimitive(true));
		}));

		// 取消关注 (HunterUserID or AccountID); body true, false when the hunter wasn't followed.
		s.route("HunterNew/CancelFollowHunter", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject f = follow(store, me, id(requireHunter(store, r)));
			if (f != null) {
				store.remove("hunter_follows", "id", str(f, "id"));
			}
			return StubServer.ok(new JsonPrimitive(f != null));
		}));

		// 我的关注: the followed hunters, newest first, 10 a page; a list.
		s.route("HunterNew/GetHunterFllowerList", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			List<JsonObject> hunters = new ArrayList<>();
			for (JsonObject f : newestFirst(store.list("hunter_follows"))) {
				if (num(f, "userId") == id(me)) {
					JsonObject h = store.find("hunters", "id", str(f, "hunterId"));
					if (h != null) {
						hunters.add(h);
					}
				}
			}
			return StubServer.ok(hunterList(store, hunters, r.intParam("pageIndex", 1), HUNTER_PAGE).get("HunterList"));
		}));

		// How many hunters the user follows: {Count}.
		s.route("HunterNew/GetHunterFollowersCount", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject body = new JsonObject();
			body.addProperty("Count", AccountEndpoints.count(store, "hunter_follows", me, "userId", String.valueOf(id(me))));
			return StubServer.ok(body);
		}));

		// The newest message of the highpin helper to the user: {Content, CreateTime, UnReadCount}.
		s.route("SeekerNew/GetAppHelperNewMessage", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject newest = null;
			int unread = 0;
			for (JsonObject m : store.list("helper_messages")) {
				if (num(m, "userId") == id(me)) {
					newest = m;
					if (num(m, "unread") == 1) {
						unread++;
					}
				}
			}
			JsonObject body = new JsonObject();
			body.addProperty("Content", newest == null ? "" : str(newest, "content"));
			body.addProperty("CreateTime", newest == null ? "" : str(newest, "time"));
			body.addProperty("UnReadCount", unread);
			return StubServer.ok(body);
		}));

		// ------------------------------------------------------------------ companies

		// The industries of the famous companies: [{IndustryID, IndustryName}].
		s.route("CompanyNew/GetWellKnownTag", endpoint(r -> {
			Map<Integer, String> industries = new LinkedHashMap<>();
			for (JsonObject c : store.list("companies")) {
				if (wellKnown(c) && num(c, "industryId") > 0) {
					industries.put(num(c, "industryId"), str(c, "industryName"));
				}
			}
			JsonArray body = new JsonArray();
			for (Map.Entry<Integer, String> e : industries.entrySet()) {
				JsonObject o = new JsonObject();
				o.addProperty("IndustryID", e.getKey());
				o.addProperty("IndustryName", e.getValue());
				body.add(o);
			}
			return StubServer.ok(body);
		}));

		// The famous companies (of IndustryID when given), pageSize a page.
		s.route("CompanyNew/GetWellKnownInfoList", endpoint(r -> {
			int industry = r.intParam("IndustryID", 0);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject c : store.list("companies")) {
				if (wellKnown(c) && (industry == 0 || num(c, "industryId") == industry)) {
					JsonObject o = new JsonObject();
					o.addProperty("CompanyID", id(c));
					o.addProperty("CompanyName", str(c, "name"));
					o.addProperty("CompanyLogo", str(c, "logo"));
					o.addProperty("IndustryName", str(c, "industryName"));
					o.addProperty("CompanyScale", str(c, "scale"));
					o.addProperty("JobCount", count(store, "jobs", "companyId", String.valueOf(id(c))));
					rows.add(o);
				}
			}
			return StubServer.ok(page(rows, r.intParam("pageIndex", 1), Math.max(1, r.intParam("pageSize", 10))));
		}));

		// ------------------------------------------------------------------ the user

		// 谁看过我: the views of the user's resume, newest first, 20 a page; reading the first
		// page clears their news. [{type 1 hunter / 2 company, authorId, name, logo, info, viewTime}]
		s.route("seeker/GetViewResumeList", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject v : newestFirst(store.list("resume_views"))) {
				if (num(v, "userId") != id(me)) {
					continue;
				}
				JsonObject o = new JsonObject();
				JsonObject hunter = num(v, "hunterId") > 0 ? store.find("hunters", "id", str(v, "hunterId")) : null;
				JsonObject company = hunter == null ? store.find("companies", "id", str(v, "companyId")) : null;
				if (hunter != null) {
					o.addProperty("type", 1);
					o.addProperty("authorId", id(hunter));
					o.addProperty("name", str(hunter, "name"));
					o.addProperty("logo", str(hunter, "imageSrc"));
					o.addProperty("info", (str(hunter, "companyName") + "  " + str(hunter, "level")).trim());
				} else if (company != null) {
					o.addProperty("type", 2);
					o.addProperty("authorId", id(company));
					o.addProperty("name", str(company, "name"));
					o.addProperty("logo", str(company, "logo"));
					o.addProperty("info", str(company, "industryName"));
				} else {
					continue;
				}
				o.addProperty("viewTime", str(v, "time"));
				rows.add(o);
			}
			if (r.intParam("pi", 1) <= 1) {
				for (JsonObject v : store.list("resume_views")) {
					if (num(v, "userId") == id(me)) {
						v.addProperty("unread", 0);
					}
				}
			}
			return StubServer.ok(Accounts.page(rows, r.intParam("pi", 1)));
		}));

		// Leaving an invitation tab (type 1 unanswered, 2 accepted) marks its invitations seen.
		s.route("job/UpdateJobChanceAccurate", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			int type = r.intParam("type", 0);
			for (JsonObject invite : store.list("invites")) {
				if (num(invite, "userId") == id(me) && num(invite, "status") == type) {
					invite.addProperty("seen", 1);
				}
			}
			return StubServer.ok(Accounts.ok());
		}));

		// Whether the default resume has its personal info, intention, work and education parts.
		s.route("v2.1/resume/hasfullresume", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject resume = Accounts.resume(store, me, "");
			boolean full = resume != null;
			if (resume != null) {
				for (String kind : new String[]{"profile", "purpose", "jobcareer", "education"}) {
					if (Accounts.nodes(store, id(resume), str(resume, "lang"), kind).isEmpty()) {
						full = false;
					}
				}
			}
			JsonObject body = new JsonObject();
			body.addProperty("hasFullResume", full ? 1 : 0);
			return StubServer.ok(body);
		}));

		// The coupon offered to the user (empty texts when there is none).
		s.route("v2.0/seeker/GetCouponInfo", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject coupon = store.find("coupons", "userId", String.valueOf(id(me)));
			JsonObject body = new JsonObject();
			for (String k : new String[]{"content", "highlight", "enlarge", "btnMsg", "message", "resumeQuestionMessage"}) {
				body.addProperty(k, coupon == null ? "" : str(coupon, k));
			}
			body.addProperty("IsShowTopResumeDataPage", coupon == null ? 0 : num(coupon, "IsShowTopResumeDataPage"));
			return StubServer.ok(body);
		}));

		// The app reports that the user's push token is set (5 s after the main page opens).
		s.route("SeekerPush/CustomPushMsg", endpoint(r -> {
			JsonObject me = Accounts.user(store, r);
			JsonObject report = new JsonObject();
			report.addProperty("userId", me == null ? 0 : id(me));
			report.addProperty("time", Accounts.now());
			store.add("push_reports", report);
			return StubServer.ok(Accounts.ok());
		}));

		// The app was opened from a link (appType, inKey: the page, asource, userName).
		s.route("arouse/log", endpoint(r -> {
			JsonObject log = new JsonObject();
			for (String k : new String[]{"appType", "inKey", "asource", "userName"}) {
				log.addProperty(k, r.param(k));
			}
			log.addProperty("time", Accounts.now());
			store.add("arouse_logs", log);
			return StubServer.ok(Accounts.ok());
		}));
	}

	// ------------------------------------------------------------------ helpers

	/** The job's name, company or description holds the keyword (any job for no keyword). */
	private static boolean contains(JsonObject job, String keyword) {
		String k = keyword == null ? "" : keyword.trim();
		return k.isEmpty() || str(job, "name").contains(k) || str(job, "companyName").contains(k)
				|| str(job, "description").contains(k);
	}

	/** A list as comma-separated text. */
	private static String text(JsonElement e) {
		StringBuilder b = new StringBuilder();
		for (JsonElement x : list(e)) {
			if (b.length() > 0) {
				b.append(',');
			}
			b.append(x.getAsString());
		}
		return b.toString();
	}

	private static int count(Store store, String table, String field, String value) {
		int n = 0;
		for (JsonObject o : store.list(table)) {
			if (str(o, field).equals(value)) {
				n++;
			}
		}
		return n;
	}

	private static JsonObject follow(Store store, JsonObject me, int hunterId) {
		for (JsonObject f : store.list("hunter_follows")) {
			if (num(f, "userId") == id(me) && num(f, "hunterId") == hunterId) {
				return f;
			}
		}
		return null;
	}

	private static boolean wellKnown(JsonObject company) {
		return num(company, "wellKnown") == 1 || "true".equals(str(company, "wellKnown"));
	}

	/** One page of hunters as the lists show them: {HunterList: [...]}. */
	private static JsonObject hunterList(Store store, List<JsonObject> hunters, int page, int size) {
		List<JsonObject> cards = new ArrayList<>();
		for (JsonObject h : hunters) {
			cards.add(hunterCard(store, h));
		}
		JsonObject body = new JsonObject();
		body.add("HunterList", page(cards, page, size));
		return body;
	}

	/** A hunter as the list rows read it. */
	private static JsonObject hunterCard(Store store, JsonObject h) {
		String hid = String.valueOf(id(h));
		JsonObject o = new JsonObject();
		o.addProperty("HunterUserID", id(h));
		// the screens open the chat with "H" and this
		o.addProperty("ChatUserID", TalkEndpoints.hunterChatId(h).substring(1));
		o.addProperty("Name", str(h, "name"));
		o.addProperty("ImgSrc", str(h, "imageSrc"));
		o.addProperty("HunderJobID", str(h, "level"));
		o.addProperty("JobTitle", str(h, "level"));
		o.addProperty("CompanyName", str(h, "companyName"));
		o.addProperty("OverallMerit", dbl(h, "score"));
		o.addProperty("ActiveTimeStr", str(h, "activeTime"));
		o.add("SkilledIndustryName", list(h.get("industryNames")));
		o.add("SkilledJobName", list(h.get("jobNames")));
		o.add("HunterTag", list(h.get("tags")));
		o.add("Impressions", list(h.get("impressions")));
		List<String> seekers = new ArrayList<>();
		for (JsonObject c : store.list("chats")) {
			if (str(c, "hunterId").equals(hid) && !seekers.contains(str(c, "userId"))) {
				seekers.add(str(c, "userId"));
			}
		}
		o.addProperty("ChatPeopleNumber", seekers.size());
		JsonObject newest = null;
		int jobs = 0;
		for (JsonObject job : store.list("jobs")) {
			if (str(job, "hunterId").equals(hid)) {
				jobs++;
				newest = job;
			}
		}
		o.addProperty("JobNums", jobs);
		o.addProperty("HopeJobName", newest == null ? "" : str(newest, "name"));
		return o;
	}

	/**
	 * A ranking of the hunters ("popular": by followers; "active": by jobs and chats), with each
	 * hunter's move since the ranking was last asked on an earlier day (Trend 1 up, 2 down, 0 same
	 * or new): [{No, HunterUserID, Name, CompanyName, PicPath, ShowScore, Trend}].
	 */
	private static JsonArray ranking(Store store, String kind, int page, int size) {
		final Map<Integer, Integer> scores = new LinkedHashMap<>();
		for (JsonObject h : store.list("hunters")) {
			scores.put(id(h), 0);
		}
		if ("popular".equals(kind)) {
			for (JsonObject f : store.list("hunter_follows")) {
				bump(scores, num(f, "hunterId"));
			}
		} else {
			for (JsonObject job : store.list("jobs")) {
				bump(scores, num(job, "hunterId"));
			}
			for (JsonObject c : store.list("chats")) {
				bump(scores, num(c, "hunterId"));
			}
		}
		List<JsonObject> hunters = store.list("hunters");
		Collections.sort(hunters, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return scores.get(id(b)) - scores.get(id(a));
			}
		});
		// places of an earlier day are what the trend compares with
		JsonObject ranks = store.single("hunter_ranks_" + kind);
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		if (!today.equals(str(ranks, "day"))) {
			if (ranks.has("places")) {
				ranks.add("previous", ranks.get("places"));
			}
			ranks.addProperty("day", today);
		}
		JsonObject previous = ranks.has("previous") ? ranks.getAsJsonObject("previous") : new JsonObject();
		JsonObject places = new JsonObject();
		List<JsonObject> rows = new ArrayList<>();
		for (int i = 0; i < hunters.size(); i++) {
			JsonObject h = hunters.get(i);
			String hid = String.valueOf(id(h));
			places.addProperty(hid, i + 1);
			int before = num(previous, hid);
			JsonObject o = new JsonObject();
			o.addProperty("No", i + 1);
			o.addProperty("HunterUserID", id(h));
			o.addProperty("Name", str(h, "name"));
			o.addProperty("CompanyName", str(h, "companyName"));
			o.addProperty("PicPath", str(h, "imageSrc"));
			o.addProperty("ShowScore", scores.get(id(h)));
			o.addProperty("Trend", before == 0 || before == i + 1 ? 0 : before > i + 1 ? 1 : 2);
			rows.add(o);
		}
		ranks.add("places", places);
		return page(rows, page, size < 1 ? 50 : size);
	}

	private static void bump(Map<Integer, Integer> scores, int hunterId) {
		if (scores.containsKey(hunterId)) {
			scores.put(hunterId, scores.get(hunterId) + 1);
		}
	}
}
