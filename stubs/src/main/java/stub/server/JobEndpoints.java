package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static stub.server.Accounts.Failure;
import static stub.server.Accounts.anyOf;
import static stub.server.Accounts.byField;
import static stub.server.Accounts.endpoint;
import static stub.server.Accounts.first;
import static stub.server.Accounts.id;
import static stub.server.Accounts.newestFirst;
import static stub.server.Accounts.num;
import static stub.server.Accounts.str;

/**
 * Jobs, search, favourites, applications, invitations, comments, hunters and companies as
 * JSONClient uses them (and PositionModel's job/collection, seeker/unfavorite, job/apply,
 * SearchModel's search/autocomplate). Part of the stand-in server in stubs/.
 *
 * Tables: "jobs", "hunters", "companies" and "hunter_comments" are filled by whoever plays the
 * other side (a test adds them): a job has name, category (1 hunter's, 2 company's; "type" is
 * read when category is missing), hunterId or companyId, and the fields the app shows under its
 * own keys (wage, areaCns, degree, workYears, people, refreshDate "yyyy-MM-dd HH:mm:ss", tags
 * [{tagValue}], description, srcCode, encryptID, companyName, jobStatus 0 when offline...) and
 * those searched (location, industry, position, industryTypeNew, jobTypeNew codes,
 * annualSalaryMin/Max in 万). Jobs are answered as {@link InfoEndpoints#jobView} makes them.
 * "invites" (userId, jobId, status 1 unanswered / 2 accepted / 3 refused, recommendType,
 * isOpen; isLooked once the job's detail was opened, seen once its tab was left) and
 * "appraises" (userId, hunterId, jobId, status 1 shown / 2 hidden, viewed, ignored) likewise.
 * "favorites" and "applies" are made by the app's calls; an application's state (status 1
 * delivered, 2 refused, 3 contact viewed, 4 resume viewed) changes on the other side, which
 * adds a step {status, statusText, time, title} to its "steps".
 * Lists come in pages of 20 ("pi", from 1), newest first.
 */
final class JobEndpoints {
	private JobEndpoints() {
	}

	static void register(StubServer s) {
		final Store store = s.store;

		// job/GetJobDetail is answered by InfoEndpoints (the job with its author and the user's
		// invitation).

		// 收藏 {type, jobid}: the favourite's id as colId (the old one when already kept).
		s.route("job/collection", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject in = Accounts.input(r);
			JsonObject job = requireJob(store, str(in, "jobid"));
			JsonObject favorite = mine(store, "favorites", me, "jobId", str(job, "id"));
			if (favorite == null) {
				favorite = new JsonObject();
				favorite.addProperty("userId", id(me));
				favorite.addProperty("jobId", id(job));
				favorite.addProperty("type", str(in, "type"));
				favorite.addProperty("time", Accounts.now());
				store.add("favorites", favorite);
			}
			JsonObject body = new JsonObject();
			body.addProperty("colId", id(favorite));
			return StubServer.ok(body);
		}));

		s.route("seeker/unfavorite", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject favorite = mine(store, "favorites", me, "id", r.param("ci"));
			if (favorite == null) {
				throw new Failure("130001", "该职位未收藏");
			}
			store.remove("favorites", "id", str(favorite, "id"));
			return StubServer.ok(Accounts.ok());
		}));

		s.route("seeker/GetFavoriteList", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject f : newestFirst(mineAll(store, "favorites", me))) {
				JsonObject job = store.find("jobs", "id", str(f, "jobId"));
				if (job != null) {
					JsonObject row = recordRow(store, job, me);
					row.addProperty("favorID", id(f));
					row.addProperty("favorTime", str(f, "time"));
					rows.add(row);
				}
			}
			return StubServer.ok(Accounts.page(rows, r.intParam("pi", 1)));
		}));

		// 申请职位 {jobId, zhaopinResumeId, type}, once a job; the resume must be the user's.
		s.route("job/apply", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject in = Accounts.input(r);
			JsonObject job = requireJob(store, str(in, "jobId"));
			JsonObject resume = Accounts.resume(store, me, str(in, "zhaopinResumeId"));
			if (resume == null) {
				throw new Failure("1300063", "请先完善简历");
			}
			if (mine(store, "applies", me, "jobId", str(job, "id")) != null) {
				throw new Failure("1300061", "3天内不可重复申请");
			}
			JsonObject apply = new JsonObject();
			apply.addProperty("userId", id(me));
			apply.addProperty("jobId", id(job));
			apply.addProperty("resumeId", id(resume));
			apply.addProperty("type", str(in, "type"));
			apply.addProperty("status", 1);
			apply.addProperty("unread", 0);
			apply.addProperty("time", Accounts.now());
			JsonArray steps = new JsonArray();
			JsonObject step = new JsonObject();
			step.addProperty("status", 1);
			step.addProperty("statusText", statusText(1));
			step.addProperty("time", Accounts.now());
			steps.add(step);
			apply.add("steps", steps);
			store.add("applies", apply);
			JsonObject body = new JsonObject();
			body.addProperty("applyID", id(apply));
			// the card inviting to publish a resume question, until the user has published one
			body.addProperty("isShowPublishResumeQuestion",
					store.find("resume_questions", "userId", String.valueOf(id(me))) == null);
			return StubServer.ok(body);
		}));

		// 申请记录; status 0 all, else the applications in that state. Flat rows: the job as
		// jobName, its author as name / level / imageSrc, and the latest step.
		s.route("seeker/GetApplyList", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			int status = r.intParam("status", 0);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject a : newestFirst(mineAll(store, "applies", me))) {
				JsonObject job = store.find("jobs", "id", str(a, "jobId"));
				if (job != null && (status == 0 || num(a, "status") == status)) {
					JsonObject row = recordRow(store, job, me);
					JsonObject last = lastStep(a);
					row.addProperty("applyID", id(a));
					row.addProperty("applyStatus", num(a, "status"));
					row.addProperty("applyStatusText", last != null && !str(last, "statusText").isEmpty()
							? str(last, "statusText") : statusText(num(a, "status")));
					row.addProperty("replyTime", last != null && !str(last, "time").isEmpty() ? str(last, "time") : str(a, "time"));
					row.addProperty("applyTime", str(a, "time"));
					rows.add(row);
				}
			}
			return StubServer.ok(Accounts.page(rows, r.intParam("pi", 1)));
		}));

		// The steps of an application; reading them clears its news.
		s.route("seeker/GetApplyDetail", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject apply = mine(store, "applies", me, "id", r.param("applyId"));
			if (apply == null) {
				throw new Failure("130002", "申请记录不存在");
			}
			apply.addProperty("unread", 0);
			return StubServer.ok(apply.get("steps").deepCopy());
		}));

		s.route("seeker/DeleteApply", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject apply = mine(store, "applies", me, "id", r.param("applyId"));
			if (apply == null) {
				throw new Failure("130002", "申请记录不存在");
			}
			store.remove("applies", "id", str(apply, "id"));
			return StubServer.ok(Accounts.ok());
		}));

		// 搜索职位: keyword (name, company or description), location, industry, position, salary
		// range and jobOwner (type) must all hold where given.
		s.route("search/joblist", endpoint(r -> {
			JsonObject me = Accounts.user(store, r);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject job : newestFirst(store.list("jobs"))) {
				if (matches(store, job, r)) {
					rows.add(jobView(store, job, me));
				}
			}
			return StubServer.ok(Accounts.page(rows, r.intParam("pi", 1)));
		}));

		// 关键词联想: job names, companies and hunters containing the text.
		s.route("search/autocomplate", endpoint(r -> {
			String key = r.param("key").trim();
			Set<String> words = new LinkedHashSet<>();
			if (!key.isEmpty()) {
				for (JsonObject job : store.list("jobs")) {
					for (String f : new String[]{"name", "companyName"}) {
						if (str(job, f).contains(key)) {
							words.add(str(job, f));
						}
					}
				}
				for (JsonObject h : store.list("hunters")) {
					if (str(h, "name").contains(key)) {
						words.add(str(h, "name"));
					}
				}
			}
			JsonArray list = new JsonArray();
			for (String w : words) {
				JsonObject o = new JsonObject();
				o.addProperty("keyword", w);
				list.add(o);
			}
			return StubServer.ok(list);
		}));

		// 职位邀请 of a state (1 unanswered, 2 accepted, 3 refused; 0 all).
		s.route("seeker/GetInviteList", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			int status = r.intParam("status", 0);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject invite : newestFirst(mineAll(store, "invites", me))) {
				JsonObject job = store.find("jobs", "id", str(invite, "jobId"));
				if (job != null && (status == 0 || num(invite, "status") == status)) {
					JsonObject row = jobView(store, job, me);
					row.addProperty("inviteID", id(invite));
					row.addProperty("recommendId", id(invite));
					row.addProperty("recommendStatus", num(invite, "status"));
					row.addProperty("recommendType", num(invite, "recommendType"));
					row.addProperty("isOpen", num(invite, "isOpen"));
					row.addProperty("isLooked", num(invite, "isLooked"));
					row.addProperty("inviteTime", str(invite, "time"));
					rows.add(row);
				}
			}
			return StubServer.ok(Accounts.page(rows, r.intParam("pi", 1)));
		}));

		s.route("seeker/AcceptInvite", endpoint(r -> {
			JsonObject invite = answer(store, r, 2);
			invite.addProperty("isOpen", 1);
			JsonObject body = new JsonObject();
			body.addProperty("canCoupon", "0");
			body.addProperty("url", "");
			return StubServer.ok(body);
		}));

		s.route("seeker/RejectInvite", endpoint(r -> {
			JsonObject invite = answer(store, r, 3);
			invite.addProperty("reason", r.param("reason"));
			invite.addProperty("otherReason", r.param("otherReason"));
			return StubServer.ok(Accounts.ok());
		}));

		// Opens (1) or closes (2) the resume to the inviter.
		s.route("seeker/SaveRecommendStatus", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject invite = mine(store, "invites", me, "id", r.param("recommendId"));
			if (invite == null) {
				throw new Failure("130003", "邀请不存在");
			}
			int status = r.intParam("status", 0);
			if (status != 1 && status != 2) {
				throw new Failure("130004", "状态错误");
			}
			invite.addProperty("isOpen", status);
			return StubServer.ok(Accounts.ok());
		}));

		// 评价: type 1 those not seen yet, otherwise all; flat rows as RecordEndpoints gives them.
		s.route("seeker/GetAppraiseList", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			int type = r.intParam("type", 2);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject a : newestFirst(mineAll(store, "appraises", me))) {
				if (type != 1 || num(a, "viewed") == 0) {
					rows.add(RecordEndpoints.appraiseView(store, a));
				}
			}
			return StubServer.ok(Accounts.page(rows, r.intParam("pi", 1)));
		}));

		s.route("seeker/SaveAppraiseStatus", endpoint(r -> {
			JsonObject a = appraise(store, r);
			int status = r.intParam("status", 0);
			if (status != 1 && status != 2) {
				throw new Failure("130004", "状态错误");
			}
			a.addProperty("status", status);
			return StubServer.ok(Accounts.ok());
		}));

		s.route("seeker/SetIgnoreAppraise", endpoint(r -> {
			appraise(store, r).addProperty("ignored", 1);
			return StubServer.ok(Accounts.ok());
		}));

		s.route("seeker/HasViewAppraise", endpoint(r -> {
			appraise(store, r).addProperty("viewed", 1);
			return StubServer.ok(Accounts.ok());
		}));

		// 猎头信息 as the old hunter page reads it (HeadHunter): hunterNo (its chat id), experience,
		// industry and skilledJob as text, and the counts of its jobs and comments.
		s.route("hunter/GetHunter", endpoint(r -> {
			JsonObject hunter = store.find("hunters", "id", r.param("hunterId"));
			if (hunter == null) {
				throw new Failure("140001", "猎头不存在");
			}
			JsonObject body = new JsonObject();
			body.addProperty("id", id(hunter));
			body.addProperty("name", str(hunter, "name"));
			body.addProperty("imageSrc", str(hunter, "imageSrc"));
			body.addProperty("hunterNo", TalkEndpoints.hunterChatId(hunter));
			body.addProperty("experience", !str(hunter, "experience").isEmpty() ? str(hunter, "experience")
					: num(hunter, "workYears") > 0 ? num(hunter, "workYears") + "年" : "");
			body.addProperty("companyName", str(hunter, "companyName"));
			body.addProperty("level", str(hunter, "level"));
			body.addProperty("industry", text(hunter.get("industryNames")));
			body.addProperty("skilledJob", text(hunter.get("jobNames")));
			body.addProperty("positionNumber", byField(store, "jobs", "hunterId", str(hunter, "id")).size());
			body.addProperty("commentsNumber", hunterComments(store, hunter).size());
			return StubServer.ok(body);
		}));

		s.route("hunter/GetHunterJobs", endpoint(r -> {
			JsonObject me = Accounts.user(store, r);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject job : newestFirst(byField(store, "jobs", "hunterId", r.param("hunterId")))) {
				rows.add(jobView(store, job, me));
			}
			return StubServer.ok(Accounts.page(rows, r.intParam("pi", 1)));
		}));

		// The seekers' comments on the hunter (Hunter.Record.Comment): seekerName, imageSrc, reply,
		// replyTime, cH_Comment, cH_CreateTime.
		s.route("hunter/GetHunterComments", endpoint(r -> {
			JsonObject hunter = store.find("hunters", "id", r.param("hunterId"));
			if (hunter == null) {
				throw new Failure("140001", "猎头不存在");
			}
			return StubServer.ok(Accounts.page(newestFirst(hunterComments(store, hunter)), r.intParam("pi", 1)));
		}));

		// 企业信息 as the old company page reads it (Enterprise).
		s.route("company/GetCompany", endpoint(r -> {
			JsonObject company = store.find("companies", "id", r.param("companyId"));
			if (company == null) {
				throw new Failure("140002", "企业不存在");
			}
			JsonObject body = new JsonObject();
			body.addProperty("id", id(company));
			body.addProperty("name", str(company, "name"));
			body.addProperty("imageSrc", first(company, "logo", "imageSrc"));
			body.addProperty("industry", first(company, "industryName", "industry"));
			body.addProperty("companyType", first(company, "type", "companyType"));
			body.addProperty("companySize", first(company, "scale", "companySize"));
			body.addProperty("address", str(company, "address"));
			body.addProperty("introduction", str(company, "introduction"));
			body.addProperty("positionNumber", byField(store, "jobs", "companyId", str(company, "id")).size());
			return StubServer.ok(body);
		}));

		s.route("company/GetCompanyJobs", endpoint(r -> {
			JsonObject me = Accounts.user(store, r);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject job : newestFirst(byField(store, "jobs", "companyId", r.param("companyId")))) {
				rows.add(jobView(store, job, me));
			}
			return StubServer.ok(Accounts.page(rows, r.intParam("pi", 1)));
		}));
	}

	// ------------------------------------------------------------------ helpers

	private static JsonObject requireJob(Store store, String jobId) throws Failure {
		JsonObject job = store.find("jobs", "id", jobId);
		if (job == null) {
			throw new Failure("130000", "职位不存在或已下线");
		}
		return job;
	}

	/** The job as the detail and the job lists read it (see InfoEndpoints.jobView). */
	private static JsonObject jobView(Store store, JsonObject job, JsonObject me) {
		return InfoEndpoints.jobView(store, job, me);
	}

	/**
	 * A job as the record lists (applications, favourites) read it: flat, with the job's name as
	 * jobName and its author's name, level and picture as name, level and imageSrc; jobStatus 1
	 * while the job is online (a job record may set jobStatus 0).
	 */
	private static JsonObject recordRow(Store store, JsonObject job, JsonObject me) {
		JsonObject view = jobView(store, job, me);
		JsonObject author = view.has("author") && view.get("author").isJsonObject()
				? view.getAsJsonObject("author") : new JsonObject();
		JsonObject row = new JsonObject();
		row.addProperty("jobId", id(job));
		row.addProperty("category", num(view, "category"));
		row.addProperty("jobName", str(job, "name"));
		for (String k : new String[]{"wage", "areaCns", "degree", "workYears", "companyName", "companyType",
				"companyIndustry", "srcCode", "refreshDate"}) {
			row.addProperty(k, str(view, k));
		}
		row.addProperty("name", str(author, "name"));
		row.addProperty("level", str(author, "level"));
		row.addProperty("imageSrc", str(author, "imageSrc"));
		row.addProperty("jobStatus", job.has("jobStatus") ? num(job, "jobStatus") : 1);
		return row;
	}

	/** The text of an application's state: 1 delivered, 2 refused, 3 contact viewed, 4 resume viewed. */
	static String statusText(int status) {
		switch (status) {
			case 2:
				return "不合适";
			case 3:
				return "查看了联系方式";
			case 4:
				return "简历被查看";
			default:
				return "已投递";
		}
	}

	/** The latest step of an application, or null. */
	private static JsonObject lastStep(JsonObject apply) {
		if (!apply.has("steps") || !apply.get("steps").isJsonArray() || apply.getAsJsonArray("steps").size() == 0) {
			return null;
		}
		JsonArray steps = apply.getAsJsonArray("steps");
		return steps.get(steps.size() - 1).getAsJsonObject();
	}

	/**
	 * The seekers' comments on a hunter, oldest first: the replies the seekers wrote to the
	 * hunter's appraisals (seeker/ReplyAppraise, AddAppraiseComment), then the records of
	 * "hunter_comments" (hunterId, seekerName, imageSrc, reply, replyTime, cH_Comment, cH_CreateTime).
	 */
	private static List<JsonObject> hunterComments(Store store, JsonObject hunter) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject a : byField(store, "appraises", "hunterId", str(hunter, "id"))) {
			if (str(a, "reply").isEmpty()) {
				continue;
			}
			JsonObject user = store.find("users", "id", str(a, "userId"));
			JsonObject base = user == null ? new JsonObject() : Accounts.baseInfo(store, user);
			JsonObject o = new JsonObject();
			o.addProperty("seekerName", !str(base, "name").isEmpty() ? str(base, "name")
					: user == null ? "" : str(user, "userName"));
			o.addProperty("imageSrc", str(base, "fullPhotoUrl"));
			for (String k : new String[]{"reply", "replyTime", "cH_Comment", "cH_CreateTime"}) {
				o.addProperty(k, str(a, k));
			}
			out.add(o);
		}
		out.addAll(byField(store, "hunter_comments", "hunterId", str(hunter, "id")));
		return out;
	}

	/** A list kept as a JSON array or as comma-separated text, as text joined by ",". */
	private static String text(com.google.gson.JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return "";
		}
		if (!e.isJsonArray()) {
			return e.getAsString();
		}
		StringBuilder b = new StringBuilder();
		for (com.google.gson.JsonElement x : e.getAsJsonArray()) {
			b.append(b.length() > 0 ? "," : "").append(x.isJsonPrimitive() ? x.getAsString() : x.toString());
		}
		return b.toString();
	}

	/** The user's record of a table whose field has the value, or null. */
	private static JsonObject mine(Store store, String table, JsonObject me, String field, String value) {
		for (JsonObject o : store.list(table)) {
			if (num(o, "userId") == id(me) && str(o, field).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static List<JsonObject> mineAll(Store store, String table, JsonObject me) {
		return byField(store, table, "userId", String.valueOf(id(me)));
	}

	/** Answers one of the user's unanswered invitations. */
	private static JsonObject answer(Store store, StubServer.Request r, int status) throws Failure {
		JsonObject me = Accounts.requireUser(store, r);
		JsonObject invite = mine(store, "invites", me, "id", r.param("inviteId"));
		if (invite == null) {
			throw new Failure("130003", "邀请不存在");
		}
		if (num(invite, "status") != 1) {
			throw new Failure("130005", "该邀请已处理");
		}
		invite.addProperty("status", status);
		invite.addProperty("answerTime", Accounts.now());
		if (!r.param("chatId").isEmpty()) {
			invite.addProperty("chatId", r.param("chatId"));
		}
		// the invitation's cards in the chat (messageType 6, recommendId) show the answer:
		// jobRecConfirmType 1 accepted, 2 refused
		for (JsonObject chat : byField(store, "chats", "userId", String.valueOf(id(me)))) {
			if (num(chat, "messageType") != 6) {
				continue;
			}
			try {
				JsonObject card = new com.google.gson.JsonParser().parse(str(chat, "content")).getAsJsonObject();
				if (num(card, "recommendId") == id(invite)) {
					card.addProperty("jobRecConfirmType", status == 2 ? 1 : 2);
					chat.addProperty("content", card.toString());
				}
			} catch (RuntimeException notACard) {
				// not a card: left as it is
			}
		}
		return invite;
	}

	private static JsonObject appraise(Store store, StubServer.Request r) throws Failure {
		JsonObject me = Accounts.requireUser(store, r);
		JsonObject a = mine(store, "appraises", me, "id", r.param("commentId"));
		if (a == null) {
			throw new Failure("130006", "评价不存在");
		}
		return a;
	}

	/** Whether the job meets every condition the search gives. */
	private static boolean matches(Store store, JsonObject job, StubServer.Request r) {
		String keyword = r.param("keyword").trim();
		if (!keyword.isEmpty() && !(str(job, "name").contains(keyword)
				|| str(job, "companyName").contains(keyword) || str(job, "description").contains(keyword))) {
			return false;
		}
		for (String[] f : new String[][]{{"location", "location"}, {"industry", "industry"},
				{"position", "position"}, {"industryTypeNew", "industryTypeNew"}, {"jobTypeNew", "jobTypeNew"}}) {
			if (!anyOf(r.param(f[0]), str(job, f[1]))) {
				return false;
			}
		}
		int min = r.intParam("salaryMin", 0);
		int max = r.intParam("salaryMax", 0);
		if (min > 0 && num(job, "annualSalaryMax") > 0 && num(job, "annualSalaryMax") < min) {
			return false;
		}
		if (max > 0 && num(job, "annualSalaryMin") > max) {
			return false;
		}
		int days = r.intParam("latestDays", 0);
		if (days > 0 && !refreshedWithin(job, days)) {
			return false;
		}
		int owner = r.intParam("jobOwner", 0);
		return owner == 0 || num(InfoEndpoints.jobView(store, job, null), "category") == owner;
	}

	/** Whether the job's refreshDate ("yyyy-MM-dd..." text) is within the last days (today is 1). */
	private static boolean refreshedWithin(JsonObject job, int days) {
		String date = str(job, "refreshDate");
		if (date.length() < 10) {
			return false;
		}
		try {
			java.util.Calendar from = java.util.Calendar.getInstance();
			from.add(java.util.Calendar.DAY_OF_MONTH, 1 - days);
			String first = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(from.getTime());
			return date.substring(0, 10).compareTo(first) >= 0;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
