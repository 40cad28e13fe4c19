package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static stub.server.Accounts.Failure;
import static stub.server.Accounts.endpoint;
import static stub.server.Accounts.id;
import static stub.server.Accounts.num;
import static stub.server.Accounts.str;

/**
 * Jobs, search, favourites, applications, invitations, comments, hunters and companies as
 * JSONClient uses them (and PositionModel's job/collection, seeker/unfavorite, job/apply,
 * SearchModel's search/autocomplate). Part of the stand-in server in stubs/.
 *
 * Tables: "jobs", "hunters", "companies" and "hunter_comments" are filled by whoever plays the
 * other side (a test adds them): a job has name, type (1 hunter's, 2 company's), hunterId or
 * companyId, and whatever else is to be shown. "invites" (userId, jobId, status 1 unanswered /
 * 2 accepted / 3 refused) and "appraises" (userId, hunterId, jobId, status 1 shown / 2 hidden,
 * viewed, ignored) likewise. "favorites" and "applies" are made by the app's calls.
 * Lists come in pages of 20 ("pi", from 1), newest first.
 */
final class JobEndpoints {
	private JobEndpoints() {
	}

	static void register(StubServer s) {
		final Store store = s.store;

		s.route("job/GetJobDetail", endpoint(r -> {
			JsonObject job = requireJob(store, r.param("jobId"));
			return StubServer.ok(jobView(store, job, Accounts.user(store, r)));
		}));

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
					JsonObject row = jobView(store, job, me);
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
			step.addProperty("statusText", "已投递");
			step.addProperty("time", Accounts.now());
			steps.add(step);
			apply.add("steps", steps);
			store.add("applies", apply);
			JsonObject body = new JsonObject();
			body.addProperty("applyID", id(apply));
			body.addProperty("isShowPublishResumeQuestion", false);
			return StubServer.ok(body);
		}));

		// 申请记录; status 0 all, else the applications in that state.
		s.route("seeker/GetApplyList", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			int status = r.intParam("status", 0);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject a : newestFirst(mineAll(store, "applies", me))) {
				JsonObject job = store.find("jobs", "id", str(a, "jobId"));
				if (job != null && (status == 0 || num(a, "status") == status)) {
					JsonObject row = jobView(store, job, me);
					row.addProperty("applyID", id(a));
					row.addProperty("applyStatus", num(a, "status"));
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
				if (matches(job, r)) {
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
					row.addProperty("isOpen", num(invite, "isOpen"));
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

		// 评价: type 1 those not seen yet, otherwise all.
		s.route("seeker/GetAppraiseList", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			int type = r.intParam("type", 2);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject a : newestFirst(mineAll(store, "appraises", me))) {
				if (type != 1 || num(a, "viewed") == 0) {
					JsonObject row = a.deepCopy();
					row.addProperty("commentID", id(a));
					JsonObject hunter = store.find("hunters", "id", str(a, "hunterId"));
					if (hunter != null) {
						row.add("hunter", hunter.deepCopy());
					}
					JsonObject job = store.find("jobs", "id", str(a, "jobId"));
					if (job != null) {
						row.add("job", job.deepCopy());
					}
					rows.add(row);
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

		s.route("hunter/GetHunter", endpoint(r -> {
			JsonObject hunter = store.find("hunters", "id", r.param("hunterId"));
			if (hunter == null) {
				throw new Failure("140001", "猎头不存在");
			}
			JsonObject body = hunter.deepCopy();
			body.addProperty("positionNumber", byField(store, "jobs", "hunterId", str(hunter, "id")).size());
			body.addProperty("commentsNumber", byField(store, "hunter_comments", "hunterId", str(hunter, "id")).size());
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

		s.route("hunter/GetHunterComments", endpoint(r -> StubServer.ok(Accounts.page(
				newestFirst(byField(store, "hunter_comments", "hunterId", r.param("hunterId"))),
				r.intParam("pi", 1)))));

		s.route("company/GetCompany", endpoint(r -> {
			JsonObject company = store.find("companies", "id", r.param("companyId"));
			if (company == null) {
				throw new Failure("140002", "企业不存在");
			}
			JsonObject body = company.deepCopy();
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

	/** The job with the user's state: favorID (0 if not kept), applyID (0 if not applied). */
	private static JsonObject jobView(Store store, JsonObject job, JsonObject me) {
		JsonObject view = job.deepCopy();
		view.addProperty("jobId", id(job));
		JsonObject favorite = me == null ? null : mine(store, "favorites", me, "jobId", str(job, "id"));
		JsonObject apply = me == null ? null : mine(store, "applies", me, "jobId", str(job, "id"));
		view.addProperty("favorID", favorite == null ? 0 : id(favorite));
		view.addProperty("applyID", apply == null ? 0 : id(apply));
		return view;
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

	private static List<JsonObject> byField(Store store, String table, String field, String value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : store.list(table)) {
			if (str(o, field).equals(value)) {
				out.add(o);
			}
		}
		return out;
	}

	private static List<JsonObject> newestFirst(List<JsonObject> records) {
		List<JsonObject> out = new ArrayList<>(records);
		Collections.reverse(out);
		return out;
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
	private static boolean matches(JsonObject job, StubServer.Request r) {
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
		int owner = r.intParam("jobOwner", 0);
		return owner == 0 || num(job, "type") == owner;
	}

	/** An empty wanted list matches anything; else one of its comma-separated codes must be the value's. */
	private static boolean anyOf(String wanted, String value) {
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
}
