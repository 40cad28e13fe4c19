package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stub.server.Accounts.Failure;
import static stub.server.Accounts.byField;
import static stub.server.Accounts.dbl;
import static stub.server.Accounts.endpoint;
import static stub.server.Accounts.first;
import static stub.server.Accounts.id;
import static stub.server.Accounts.list;
import static stub.server.Accounts.newestFirst;
import static stub.server.Accounts.num;
import static stub.server.Accounts.page;
import static stub.server.Accounts.str;

/**
 * The detail pages: the job detail, a headhunter's page (HeadhunterDetailModel: info, jobs, whether
 * followed, the seekers' evaluations and their tags), a company's page (CompanyDetailModel: info,
 * collecting it, jobs, pictures, the filters of its jobs), and the quick job search (QuickJobModel).
 * Part of the stand-in server in stubs/.
 *
 * job/GetJobDetail is answered here (this group registers after {@link JobEndpoints}, so its route
 * wins): the job as the detail page reads it, with its author, the user's favourite and application,
 * and the user's invitation to it (inviteID, recommendId, recommendStatus, recommendType, isOpen).
 *
 * Tables filled by whoever plays the other side (a test), as in {@link JobEndpoints} and
 * {@link TabsEndpoints}: "jobs" (type 1 hunter's / 2 company's, hunterId or companyId, location and
 * jobTypeNew codes, areaCns, jobTypeStrNew, annualSalaryMin/Max, and what is shown), "hunters"
 * (name, imageSrc, level, companyName, introduction, industryNames, impressions, score, and as the
 * page shows them abilityOverview [{Norm, Value}], peopleStatistics and orderSuccessStatis
 * [{Data: [{Norm, Value}], MyPosition}]), "companies" (name, logo or imageSrc, industryName or
 * industry, type or companyType, scale or companySize, address, introduction, pictures [url]),
 * "chats" (hunterId, userId), "invites" (userId, jobId, status, isOpen, recommendType) and
 * "quick_job_events" (quickJobId, kind receive / view / chat / recommend / resume / collect, time).
 * A hunter's AccountID is "H" and its id.
 *
 * Made by the app's calls: "hunter_evaluations" (userId, hunterId, Score, StarTags "1,3",
 * ReplyContent, IsAnonymity, time), "company_collections" (userId, companyId, time), "quick_jobs"
 * (userId, demandContent, resumeId, resumeName, resumeNumber, tagIds, createTime, updateTime,
 * refreshDay, refreshCount, inappropriateDetail) and the users' own "quick_job_tags" (userId,
 * tagName). "hunter_follows" are those of {@link TabsEndpoints}.
 *
 * Initial data from stubs/data/info.json (read from the project root, the server's working
 * directory): the evaluation tags ("hunter_star_tags": StarTags, StarTagName), the common quick
 * job tags ("quick_job_tags": tagName; the record's id is its quickJobTagID) and the quick job
 * example (single "quick_job": example).
 */
final class InfoEndpoints {
	/** The job and evaluation lists of the detail pages come 10 a page (a shorter page is the last). */
	private static final int PAGE = 10;
	/** Collected companies come 20 a page. */
	private static final int COLLECTION_PAGE = 20;
	/** A quick job may be refreshed this often a day. */
	private static final int REFRESHES_A_DAY = 3;
	private static final int MAX_QUICK_CONTENT = 500;
	private static final int MAX_QUICK_TAGS = 5;
	/** Dictionary categories, as the app's Mapper names them. */
	private static final int LOCATION = 1145, POSITION = 1151;

	private InfoEndpoints() {
	}

	static void register(StubServer s) {
		final Store store = s.store;
		seed(store, new File("stubs/data/info.json"));

		// ------------------------------------------------------------------ job detail

		// ?type&jobId: the job with its author and the user's favourite, application and invitation.
		s.route("job/GetJobDetail", endpoint(r -> {
			JsonObject job = store.find("jobs", "id", r.param("jobId"));
			if (job == null) {
				throw new Failure("130000", "职位不存在或已下线");
			}
			JsonObject me = Accounts.user(store, r);
			JsonObject view = jobView(store, job, me);
			JsonObject invite = null;
			if (me != null) {
				for (JsonObject i : store.list("invites")) {
					if (num(i, "userId") == id(me) && num(i, "jobId") == id(job)) {
						invite = i;
					}
				}
			}
			if (invite != null) {
				// the invitation's job has been looked at (the invitation list shows it so)
				invite.addProperty("isLooked", 1);
				view.addProperty("inviteID", id(invite));
				view.addProperty("recommendId", id(invite));
				view.addProperty("recommendStatus", num(invite, "status"));
				view.addProperty("recommendType", num(invite, "recommendType"));
				view.addProperty("isOpen", num(invite, "isOpen"));
				view.addProperty("isLooked", 1);
			}
			return StubServer.ok(view);
		}));

		// ------------------------------------------------------------------ headhunters

		// ?HunterUserID or AccountID: the hunter's page.
		s.route("HunterNew/GetHunterInfo", endpoint(r -> StubServer.ok(hunterInfo(store, requireHunter(store, r)))));

		// ?HunterUserID or AccountID: body true when the user follows the hunter.
		s.route("HunterNew/IsFollowHunter", endpoint(r -> {
			JsonObject hunter = requireHunter(store, r);
			JsonObject me = Accounts.user(store, r);
			boolean followed = false;
			if (me != null) {
				for (JsonObject f : store.list("hunter_follows")) {
					followed |= num(f, "userId") == id(me) && num(f, "hunterId") == id(hunter);
				}
			}
			return StubServer.ok(new JsonPrimitive(followed));
		}));

		// ?HunterUserID&jobType&locationValue&YearlySalaryMin&YearlySalaryMax&pageIndex: the
		// hunter's jobs meeting the filters, newest first.
		s.route("HunterNew/Joblist", endpoint(r -> StubServer.ok(authorJobs(store, r, "hunterId",
				r.param("HunterUserID")))));

		// ?AccountID: how often each tag was given to the hunter; body {TotalCount, HunterStarTags:
		// [{StarTags, StarTagName, StartTagCount}]}, most given first.
		s.route("HunterNew/GetAppEvaluateHunterTagCountList", endpoint(r -> {
			JsonObject hunter = requireHunter(store, r);
			List<JsonObject> evaluations = evaluations(store, hunter, "");
			List<JsonObject> counted = new ArrayList<>();
			for (JsonObject tag : store.list("hunter_star_tags")) {
				int count = 0;
				for (JsonObject e : evaluations) {
					count += tagIds(e).contains(str(tag, "StarTags")) ? 1 : 0;
				}
				if (count > 0) {
					JsonObject o = new JsonObject();
					o.addProperty("StarTags", str(tag, "StarTags"));
					o.addProperty("StarTagName", str(tag, "StarTagName"));
					o.addProperty("StartTagCount", count);
					counted.add(o);
				}
			}
			Collections.sort(counted, (a, b) -> num(b, "StartTagCount") - num(a, "StartTagCount"));
			JsonArray tags = new JsonArray();
			for (JsonObject o : counted) {
				tags.add(o);
			}
			JsonObject body = new JsonObject();
			body.addProperty("TotalCount", evaluations.size());
			body.add("HunterStarTags", tags);
			return StubServer.ok(body);
		}));

		// ?AccountID&TagID&PageIndex&PageSize: the evaluations of the hunter (with the tag when
		// given), newest first.
		s.route("HunterNew/GetAppEvaluateHunterTagList", endpoint(r -> {
			JsonObject hunter = requireHunter(store, r);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject e : newestFirst(evaluations(store, hunter, r.param("TagID")))) {
				rows.add(evaluationView(store, e));
			}
			int size = r.intParam("PageSize", PAGE);
			return StubServer.ok(page(rows, r.intParam("PageIndex", 1), size < 1 ? PAGE : size));
		}));

		// ?HunterUserID or AccountID: the tags a seeker may give; body {HunterName, StarTags}.
		s.route("HunterNew/GetHunterAndStarInfo", endpoint(r -> {
			JsonObject hunter = requireHunter(store, r);
			JsonArray tags = new JsonArray();
			for (JsonObject tag : store.list("hunter_star_tags")) {
				JsonObject o = new JsonObject();
				o.addProperty("StarTags", str(tag, "StarTags"));
				o.addProperty("StarTagName", str(tag, "StarTagName"));
				tags.add(o);
			}
			JsonObject body = new JsonObject();
			body.addProperty("HunterName", str(hunter, "name"));
			body.add("StarTags", tags);
			return StubServer.ok(body);
		}));

		// ?HunterUserID or AccountID: the user's evaluation of the hunter {Score, StarTags,
		// ReplyContent, IsAnonymity}.
		s.route("HunterNew/GetAppEvaluateHunterTagBySeekerID", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject e = myEvaluation(store, me, requireHunter(store, r));
			if (e == null) {
				throw new Failure("140003", "还没有点评过该猎头");
			}
			JsonObject body = new JsonObject();
			body.addProperty("Score", num(e, "Score"));
			body.addProperty("StarTags", str(e, "StarTags"));
			body.addProperty("ReplyContent", str(e, "ReplyContent"));
			body.addProperty("IsAnonymity", num(e, "IsAnonymity"));
			return StubServer.ok(body);
		}));

		// {AccountID, Score 1-5, StarTags "1,3", ReplyContent, IsAnonymity}: the user's evaluation
		// (replacing an earlier one); body true.
		s.route("HunterNew/EvaluateHunterByApp", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject in = Accounts.input(r);
			JsonObject hunter = hunterOf(store, str(in, "HunterUserID"), str(in, "AccountID"));
			if (hunter == null) {
				throw new Failure("140001", "猎头不存在");
			}
			int score = num(in, "Score");
			if (score < 1 || score > 5) {
				throw new Failure("140004", "请为猎头打分");
			}
			StringBuilder tags = new StringBuilder();
			for (String tag : str(in, "StarTags").split(",")) {
				if (!tag.trim().isEmpty()) {
					if (store.find("hunter_star_tags", "StarTags", tag.trim()) == null) {
						throw new Failure("140005", "评价标签不存在");
					}
					tags.append(tags.length() > 0 ? "," : "").append(tag.trim());
				}
			}
			JsonObject e = myEvaluation(store, me, hunter);
			if (e == null) {
				e = new JsonObject();
				e.addProperty("userId", id(me));
				e.addProperty("hunterId", id(hunter));
				store.add("hunter_evaluations", e);
			}
			e.addProperty("Score", score);
			e.addProperty("StarTags", tags.toString());
			e.addProperty("ReplyContent", str(in, "ReplyContent").trim());
			e.addProperty("IsAnonymity", num(in, "IsAnonymity") == 1 ? 1 : 0);
			e.addProperty("time", Accounts.now());
			return StubServer.ok(new JsonPrimitive(true));
		}));

		// ?HunterUserID or AccountID: body true when the user has evaluated the hunter.
		s.route("SeekerNew/IsAppEvaluateHunter", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			return StubServer.ok(new JsonPrimitive(myEvaluation(store, me, requireHunter(store, r)) != null));
		}));

		// ------------------------------------------------------------------ companies

		// ?cmp&id (the job it was opened from): the company; cancollection is false once the user
		// has collected it.
		s.route("company/info", endpoint(r -> {
			JsonObject company = requireCompany(store, r.param("cmp"));
			JsonObject me = Accounts.user(store, r);
			JsonObject body = new JsonObject();
			body.addProperty("id", id(company));
			body.addProperty("name", str(company, "name"));
			body.addProperty("logo", first(company, "logo", "imageSrc"));
			body.addProperty("industry", first(company, "industryName", "industry"));
			body.addProperty("type", first(company, "type", "companyType"));
			body.addProperty("scale", first(company, "scale", "companySize"));
			body.addProperty("address", str(company, "address"));
			body.addProperty("introduction", str(company, "introduction"));
			body.addProperty("cancollection", me == null || collection(store, me, id(company)) == null);
			return StubServer.ok(body);
		}));

		// ?cmp&status: status is the company's state as the page knows it: 0 collects it, 1 drops
		// the collection.
		s.route("Company/CompanyCollection", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject company = requireCompany(store, r.param("cmp"));
			JsonObject c = collection(store, me, id(company));
			if (r.intParam("status", 0) == 1) {
				if (c == null) {
					throw new Failure("150002", "该公司未收藏");
				}
				store.remove("company_collections", "id", str(c, "id"));
			} else if (c == null) {
				c = new JsonObject();
				c.addProperty("userId", id(me));
				c.addProperty("companyId", id(company));
				c.addProperty("time", Accounts.now());
				store.add("company_collections", c);
			}
			return StubServer.ok(Accounts.ok());
		}));

		// ?pi: the collected companies, newest first, 20 a page.
		s.route("Company/GetCompanyCollectionList", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject c : newestFirst(store.list("company_collections"))) {
				JsonObject company = num(c, "userId") == id(me) ? store.find("companies", "id", str(c, "companyId")) : null;
				if (company != null) {
					JsonObject o = new JsonObject();
					o.addProperty("CompanyID", id(company));
					o.addProperty("CompanyName", str(company, "name"));
					o.addProperty("CompanyLogo", first(company, "logo", "imageSrc"));
					o.addProperty("IndustryName", first(company, "industryName", "industry"));
					o.addProperty("CompanyScale", first(company, "scale", "companySize"));
					o.addProperty("JobCount", byField(store, "jobs", "companyId", String.valueOf(id(company))).size());
					rows.add(o);
				}
			}
			return StubServer.ok(page(rows, r.intParam("pi", 1), COLLECTION_PAGE));
		}));

		// ?cmp&jobType&locationValue&YearlySalaryMin&YearlySalaryMax&pageIndex: the company's jobs
		// meeting the filters, newest first.
		s.route("CompanyNew/Joblist", endpoint(r -> StubServer.ok(authorJobs(store, r, "companyId", r.param("cmp")))));

		// ?companyID: the pictures of the company [{PictureUrl}].
		s.route("CompanyNew/GetWellKnownOrgSpace", endpoint(r -> {
			JsonObject company = requireCompany(store, r.param("companyID"));
			JsonArray body = new JsonArray();
			for (JsonElement url : list(company.get("pictures"))) {
				JsonObject o = new JsonObject();
				o.addProperty("PictureUrl", url.getAsString());
				body.add(o);
			}
			return StubServer.ok(body);
		}));

		// ?chID&dataType (1 a company, 2 a hunter): the cities and job types of its jobs, for the
		// filters; "全部" first. Body {ShowLocationList, ShowJobTypeList, ShowJobTypeListNew}.
		s.route("CompanyNew/GetJobsByQueryData", endpoint(r -> {
			String field = r.intParam("dataType", 1) == 2 ? "hunterId" : "companyId";
			Map<String, String> locations = new LinkedHashMap<>();
			Map<String, String> types = new LinkedHashMap<>();
			for (JsonObject job : byField(store, "jobs", field, r.param("chID"))) {
				for (JsonElement code : list(job.get("location"))) {
					String c = code.getAsString();
					if (!locations.containsKey(c)) {
						locations.put(c, name(LOCATION, c, str(job, "areaCns")));
					}
				}
				for (JsonElement code : list(job.get("jobTypeNew"))) {
					String c = code.getAsString();
					if (!types.containsKey(c)) {
						types.put(c, name(POSITION, c, str(job, "jobTypeStrNew")));
					}
				}
			}
			JsonArray locationList = new JsonArray();
			locationList.add(filterItem("全部", "0"));
			for (Map.Entry<String, String> e : locations.entrySet()) {
				locationList.add(filterItem(e.getValue(), e.getKey()));
			}
			JsonArray typeList = new JsonArray();
			typeList.add(filterItem("全部", "0"));
			for (Map.Entry<String, String> e : types.entrySet()) {
				typeList.add(filterItem(e.getValue(), e.getKey()));
			}
			JsonObject body = new JsonObject();
			body.add("ShowLocationList", locationList);
			body.add("ShowJobTypeList", typeList.deepCopy());
			body.add("ShowJobTypeListNew", typeList);
			return StubServer.ok(body);
		}));

		// ------------------------------------------------------------------ quick job search

		// Body true when the user has a quick job.
		s.route("japi/QuickJob/v530/IsOperQuickJob", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			return StubServer.ok(new JsonPrimitive(quickJob(store, me) != null));
		}));

		// {DemandContent, ResumeID, ResumeName, ResumeNumber, QuickJobTags [ids]}: publishes the
		// user's quick job (one a user); body true.
		s.route("japi/QuickJob/v530/ReleaseQuickJob", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			if (quickJob(store, me) != null) {
				throw new Failure("300001", "您已经发布过快速求职");
			}
			JsonObject q = new JsonObject();
			q.addProperty("userId", id(me));
			q.addProperty("createTime", Accounts.now());
			q.add("inappropriateDetail", new JsonArray());
			saveQuickJob(store, me, q, r.json());
			store.add("quick_jobs", q);
			return StubServer.ok(new JsonPrimitive(true));
		}));

		// The same with QuickJobID: changes the user's quick job; body true.
		StubServer.Endpoint update = endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject in = r.json();
			JsonObject q = requireQuickJob(store, me, str(in, "QuickJobID"));
			saveQuickJob(store, me, q, in);
			return StubServer.ok(new JsonPrimitive(true));
		});
		s.route("japi/QuickJob/v610/UpdateQuickJob", update);
		s.route("japi/QuickJob/v530/UpdateQuickJob", update);

		// ?quickJobID: the quick job as the editor reads it.
		s.route("japi/QuickJob/v530/GetQuickJobInfo", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject q = requireQuickJob(store, me, r.param("quickJobID"));
			JsonObject body = new JsonObject();
			body.addProperty("quickJobId", id(q));
			body.addProperty("demandContent", str(q, "demandContent"));
			body.addProperty("resumeID", num(q, "resumeId"));
			body.addProperty("resumeName", str(q, "resumeName"));
			body.addProperty("resumeNumber", str(q, "resumeNumber"));
			body.add("tagList", quickTags(store, q));
			return StubServer.ok(body);
		}));

		// The user's quick job with how many hunters got, read and chatted about it (all and today).
		s.route("japi/QuickJob/v530/Detail", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject q = quickJob(store, me);
			if (q == null) {
				throw new Failure("300002", "还没有发布快速求职");
			}
			JsonObject body = new JsonObject();
			body.addProperty("quickJobId", id(q));
			body.addProperty("quickJobContent", str(q, "demandContent"));
			body.addProperty("resumeName", str(q, "resumeName"));
			body.addProperty("updateTime", str(q, "updateTime"));
			body.addProperty("totalReceiveCount", events(store, q, "receive", false));
			body.addProperty("totalViewCount", events(store, q, "view", false));
			body.addProperty("totalChatCount", events(store, q, "chat", false));
			body.addProperty("todayReceiveCount", events(store, q, "receive", true));
			body.addProperty("todayViewCount", events(store, q, "view", true));
			body.addProperty("todayChatCount", events(store, q, "chat", true));
			body.add("tagList", quickTags(store, q));
			return StubServer.ok(body);
		}));

		// Today's report of the user's quick job, with what it should improve.
		s.route("japi/QuickJob/v610/GetDailyReport", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject q = quickJob(store, me);
			if (q == null) {
				throw new Failure("300002", "还没有发布快速求职");
			}
			JsonObject body = new JsonObject();
			body.addProperty("touchCount", events(store, q, "receive", true));
			body.addProperty("viewCount", events(store, q, "view", true));
			body.addProperty("chatCount", events(store, q, "chat", true));
			body.addProperty("recommandCount", events(store, q, "recommend", true));
			body.addProperty("viewResumeCount", events(store, q, "resume", true));
			body.addProperty("collectionCount", events(store, q, "collect", true));
			body.add("inappropriateDetail", list(q.get("inappropriateDetail")));
			return StubServer.ok(body);
		}));

		// An example of a quick job; body the text.
		s.route("japi/QuickJob/v530/GetQuickJobExample", endpoint(r -> {
			String example = str(store.single("quick_job"), "example");
			if (example.isEmpty()) {
				throw new Failure("300004", "暂无示例");
			}
			return StubServer.ok(new JsonPrimitive(example));
		}));

		// quickJobInfoId (form): refreshes the quick job, 3 times a day; body {count}: the
		// refreshes left today, -1 when none was left (and nothing was refreshed).
		s.route("japi/QuickJob/v530/Refresh", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject q = requireQuickJob(store, me, r.param("quickJobInfoId"));
			String today = today();
			int done = today.equals(str(q, "refreshDay")) ? num(q, "refreshCount") : 0;
			JsonObject body = new JsonObject();
			if (done >= REFRESHES_A_DAY) {
				body.addProperty("count", -1);
			} else {
				q.addProperty("refreshDay", today);
				q.addProperty("refreshCount", done + 1);
				q.addProperty("updateTime", Accounts.now());
				body.addProperty("count", REFRESHES_A_DAY - done - 1);
			}
			return StubServer.ok(body);
		}));

		// ?quickJobInfoId: deletes the quick job; body true.
		s.route("japi/QuickJob/v530/Del", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject q = requireQuickJob(store, me, r.param("quickJobInfoId"));
			store.remove("quick_jobs", "id", str(q, "id"));
			return StubServer.ok(new JsonPrimitive(true));
		}));

		// ?TagName: a tag of the user's own (the same one when it exists); body its id.
		s.route("japi/QuickJob/v610/AddQuickJobTag", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			String name = r.param("TagName").trim();
			if (name.isEmpty()) {
				throw new Failure("300005", "标签不能为空");
			}
			for (JsonObject tag : tagsOf(store, me)) {
				if (str(tag, "tagName").equals(name)) {
					return StubServer.ok(new JsonPrimitive(id(tag)));
				}
			}
			JsonObject tag = new JsonObject();
			tag.addProperty("userId", id(me));
			tag.addProperty("tagName", name);
			store.add("quick_job_tags", tag);
			return StubServer.ok(new JsonPrimitive(id(tag)));
		}));

		// The tags a quick job may carry: the common ones and the user's own [{quickJobTagID, tagName}].
		s.route("japi/QuickJob/v610/GetQuickJobTagList", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonArray body = new JsonArray();
			for (JsonObject tag : tagsOf(store, me)) {
				body.add(tagView(tag));
			}
			return StubServer.ok(body);
		}));
	}

	// ------------------------------------------------------------------ initial data

	/** Adds the initial data of the file to the store; without the file the tables start empty. */
	private static void seed(Store store, File file) {
		if (!file.isFile()) {
			return;
		}
		JsonObject data;
		try {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			data = new JsonParser().parse(text).getAsJsonObject();
		} catch (IOException | RuntimeException e) {
			System.err.println("stub server: can't read " + file + ": " + e);
			return;
		}
		for (String table : new String[]{"hunter_star_tags", "quick_job_tags"}) {
			if (data.has(table)) {
				for (JsonElement e : data.getAsJsonArray(table)) {
					store.add(table, e.getAsJsonObject().deepCopy());
				}
			}
		}
		if (data.has("quick_job_example")) {
			store.single("quick_job").addProperty("example", data.get("quick_job_example").getAsString());
		}
	}

	// ------------------------------------------------------------------ jobs

	/**
	 * A job as the detail and the lists read it: jobId, category (1 hunter's, 2 company's), the
	 * author {id, name, imageSrc, info, level}, for a company's job the company's fields, and the
	 * user's favorID (0 if not kept), applyID and isApplied.
	 */
	static JsonObject jobView(Store store, JsonObject job, JsonObject me) {
		JsonObject view = job.deepCopy();
		view.addProperty("jobId", id(job));
		int category = num(job, "category") > 0 ? num(job, "category") : num(job, "type");
		view.addProperty("category", category);
		JsonObject hunter = str(job, "hunterId").isEmpty() ? null : store.find("hunters", "id", str(job, "hunterId"));
		JsonObject company = str(job, "companyId").isEmpty() ? null : store.find("companies", "id", str(job, "companyId"));
		if (!job.has("author")) {
			JsonObject author = new JsonObject();
			if (category == 1 && hunter != null) {
				author.addProperty("id", id(hunter));
				author.addProperty("name", str(hunter, "name"));
				author.addProperty("imageSrc", str(hunter, "imageSrc"));
				author.addProperty("info", str(hunter, "companyName"));
				author.addProperty("level", str(hunter, "level"));
			} else if (company != null) {
				author.addProperty("id", id(company));
				author.addProperty("name", str(company, "name"));
				author.addProperty("imageSrc", first(company, "logo", "imageSrc"));
				author.addProperty("info", first(company, "industryName", "industry"));
			}
			view.add("author", author);
		}
		if (company != null) {
			fill(view, "companyName", str(company, "name"));
			fill(view, "companyIndustry", first(company, "industryName", "industry"));
			fill(view, "companyType", first(company, "type", "companyType"));
			fill(view, "companyScale", first(company, "scale", "companySize"));
			fill(view, "companyDescription", str(company, "introduction"));
		}
		JsonObject favorite = me == null ? null : mine(store, "favorites", me, id(job));
		JsonObject apply = me == null ? null : mine(store, "applies", me, id(job));
		view.addProperty("favorID", favorite == null ? 0 : id(favorite));
		view.addProperty("applyID", apply == null ? 0 : id(apply));
		view.addProperty("isApplied", apply != null);
		return view;
	}

	/** One page (pageIndex, 10 a page) of an author's jobs meeting the filters, newest first. */
	private static JsonArray authorJobs(Store store, StubServer.Request r, String field, String authorId) {
		JsonObject me = Accounts.user(store, r);
		long jobType = longParam(r, "jobType");
		long location = longParam(r, "locationValue");
		int min = r.intParam("YearlySalaryMin", 0);
		int max = r.intParam("YearlySalaryMax", 0);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject job : newestFirst(byField(store, "jobs", field, authorId))) {
			if (jobType > 0 && !has(job.get("jobTypeNew"), String.valueOf(jobType))) {
				continue;
			}
			if (location > 0 && !has(job.get("location"), String.valueOf(location))) {
				continue;
			}
			if (min > 0 && num(job, "annualSalaryMax") > 0 && num(job, "annualSalaryMax") < min) {
				continue;
			}
			if (max > 0 && num(job, "annualSalaryMin") > max) {
				continue;
			}
			rows.add(jobView(store, job, me));
		}
		return page(rows, r.intParam("pageIndex", 1), PAGE);
	}

	private static JsonObject mine(Store store, String table, JsonObject me, int jobId) {
		for (JsonObject o : store.list(table)) {
			if (num(o, "userId") == id(me) && num(o, "jobId") == jobId) {
				return o;
			}
		}
		return null;
	}

	/** A filter entry as the page's selector reads it. */
	private static JsonObject filterItem(String name, String code) {
		JsonObject o = new JsonObject();
		o.addProperty("DicItemCNText", name);
		long value;
		try {
			value = Long.parseLong(code);
		} catch (NumberFormatException e) {
			value = 0;
		}
		o.addProperty("DicItemValue", (int) value);
		o.addProperty("DicItemValueLong", value);
		return o;
	}

	// ------------------------------------------------------------------ hunters

	/** The hunter of the request: HunterUserID when given, else AccountID. */
	static JsonObject requireHunter(Store store, StubServer.Request r) throws Failure {
		JsonObject hunter = hunterOf(store, r.param("HunterUserID"), r.param("AccountID"));
		if (hunter == null) {
			throw new Failure("140001", "猎头不存在");
		}
		return hunter;
	}

	/**
	 * The hunter by its id (HunterUserID), else by its AccountID: "H" and its id, or its chat id
	 * as the chat screens send it ("H" and its chatUserId).
	 */
	static JsonObject hunterOf(Store store, String hunterUserId, String accountId) {
		if (!hunterUserId.trim().isEmpty() && !"0".equals(hunterUserId.trim())) {
			return store.find("hunters", "id", hunterUserId.trim());
		}
		String account = accountId.trim();
		if (account.isEmpty()) {
			return null;
		}
		for (JsonObject h : store.list("hunters")) {
			if (accountId(h).equals(account) || TalkEndpoints.hunterChatId(h).equals(account)) {
				return h;
			}
		}
		return null;
	}

	private static String accountId(JsonObject hunter) {
		return "H" + id(hunter);
	}

	/** The hunter as the hunter's page reads it. */
	private static JsonObject hunterInfo(Store store, JsonObject h) {
		String hid = String.valueOf(id(h));
		JsonObject o = new JsonObject();
		o.addProperty("HunterUserID", id(h));
		o.addProperty("AccountID", accountId(h));
		o.addProperty("Name", str(h, "name"));
		o.addProperty("Photo", str(h, "imageSrc"));
		o.addProperty("ImgSrc", str(h, "imageSrc"));
		o.addProperty("JobTitel", str(h, "level"));
		o.addProperty("CompanyName", str(h, "companyName"));
		o.addProperty("Introducation", str(h, "introduction"));
		o.addProperty("FollowersPeopleNumber", byField(store, "hunter_follows", "hunterId", hid).size());
		List<String> seekers = new ArrayList<>();
		for (JsonObject c : byField(store, "chats", "hunterId", hid)) {
			if (!seekers.contains(str(c, "userId"))) {
				seekers.add(str(c, "userId"));
			}
		}
		o.addProperty("ChatPeopleNumber", seekers.size());
		o.add("Industry", list(h.get("industryNames")));
		o.add("NewIndustry", list(h.get("industryNames")));
		o.add("Impressions", list(h.get("impressions")));
		o.add("AbilityOverview", array(h.get("abilityOverview")));
		JsonArray people = array(h.get("peopleStatistics"));
		while (people.size() < 2) {
			people.add(emptyStatistic());
		}
		o.add("PeopleStatistics", people);
		JsonArray orders = array(h.get("orderSuccessStatis"));
		if (orders.size() == 0) {
			orders.add(emptyStatistic());
		}
		o.add("OrderSucessStatis", orders);
		// the companies the hunter recruits for, from the hunter's jobs
		Map<String, String> companies = new LinkedHashMap<>();
		for (JsonObject job : byField(store, "jobs", "hunterId", hid)) {
			String name = str(job, "companyName");
			if (!name.isEmpty() && !companies.containsKey(name)) {
				JsonObject company = store.find("companies", "name", name);
				companies.put(name, company == null ? "" : first(company, "logo", "imageSrc"));
			}
		}
		JsonArray cooperate = new JsonArray();
		for (Map.Entry<String, String> e : companies.entrySet()) {
			JsonObject c = new JsonObject();
			c.addProperty("Name", e.getKey());
			c.addProperty("Logo", e.getValue());
			cooperate.add(c);
		}
		o.add("CooperateCompany", cooperate);
		// the seekers' mean score, the hunter's own score before any
		List<JsonObject> evaluations = evaluations(store, h, "");
		double merit = 0;
		for (JsonObject e : evaluations) {
			merit += num(e, "Score");
		}
		o.addProperty("OverallMerit", evaluations.isEmpty() ? dbl(h, "score") : merit / evaluations.size());
		return o;
	}

	private static JsonObject emptyStatistic() {
		JsonObject o = new JsonObject();
		o.add("Data", new JsonArray());
		o.addProperty("MyPosition", 0);
		return o;
	}

	/** The evaluations of the hunter, oldest first; with a tag id only those giving it. */
	private static List<JsonObject> evaluations(Store store, JsonObject hunter, String tagId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject e : byField(store, "hunter_evaluations", "hunterId", String.valueOf(id(hunter)))) {
			if (tagId.trim().isEmpty() || tagIds(e).contains(tagId.trim())) {
				out.add(e);
			}
		}
		return out;
	}

	private static List<String> tagIds(JsonObject evaluation) {
		List<String> ids = new ArrayList<>();
		for (String tag : str(evaluation, "StarTags").split(",")) {
			if (!tag.trim().isEmpty()) {
				ids.add(tag.trim());
			}
		}
		return ids;
	}

	private static JsonObject myEvaluation(Store store, JsonObject me, JsonObject hunter) {
		for (JsonObject e : evaluations(store, hunter, "")) {
			if (num(e, "userId") == id(me)) {
				return e;
			}
		}
		return null;
	}

	/** An evaluation as the lists read it, with the seeker's name and photo. */
	private static JsonObject evaluationView(Store store, JsonObject e) {
		JsonObject user = store.find("users", "id", str(e, "userId"));
		JsonObject base = user == null ? new JsonObject() : Accounts.baseInfo(store, user);
		StringBuilder tagNames = new StringBuilder();
		for (String tagId : tagIds(e)) {
			JsonObject tag = store.find("hunter_star_tags", "StarTags", tagId);
			if (tag != null) {
				tagNames.append(tagNames.length() > 0 ? " " : "").append(str(tag, "StarTagName"));
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("SeekerUserName", str(base, "name").isEmpty() && user != null ? str(user, "userName") : str(base, "name"));
		o.addProperty("SeekerPhoto", first(base, "fullPhotoUrl", "headImg"));
		o.addProperty("SeekerJobTitle", str(base, "jobTitle"));
		o.addProperty("IsAnonymity", num(e, "IsAnonymity") == 1);
		o.addProperty("ReplyTimeByApp", str(e, "time"));
		o.addProperty("ReplyContent", str(e, "ReplyContent"));
		o.addProperty("Score", num(e, "Score"));
		o.addProperty("ProfessionalDegree", num(e, "Score"));
		o.addProperty("Manner", num(e, "Score"));
		o.addProperty("StarTags", str(e, "StarTags"));
		o.addProperty("StarTagName", tagNames.toString());
		return o;
	}

	// ------------------------------------------------------------------ companies

	private static JsonObject requireCompany(Store store, String companyId) throws Failure {
		JsonObject company = store.find("companies", "id", companyId);
		if (company == null) {
			throw new Failure("140002", "企业不存在");
		}
		return company;
	}

	private static JsonObject collection(Store store, JsonObject me, int companyId) {
		for (JsonObject c : store.list("company_collections")) {
			if (num(c, "userId") == id(me) && num(c, "companyId") == companyId) {
				return c;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ quick jobs

	private static JsonObject quickJob(Store store, JsonObject me) {
		return store.find("quick_jobs", "userId", String.valueOf(id(me)));
	}

	private static JsonObject requireQuickJob(Store store, JsonObject me, String quickJobId) throws Failure {
		JsonObject q = quickJob(store, me);
		if (q == null || !String.valueOf(id(q)).equals(quickJobId.trim())) {
			throw new Failure("300003", "快速求职不存在");
		}
		return q;
	}

	/** Checks and stores the fields the editor posts: content, resume and at most 5 tags. */
	private static void saveQuickJob(Store store, JsonObject me, JsonObject q, JsonObject in) throws Failure {
		String content = str(in, "DemandContent").trim();
		if (content.isEmpty()) {
			throw new Failure("300006", "内容不能为空");
		}
		if (content.length() > MAX_QUICK_CONTENT) {
			throw new Failure("300007", "内容超过500字");
		}
		JsonObject resume = Accounts.resume(store, me, str(in, "ResumeID"));
		if (resume == null || num(in, "ResumeID") <= 0) {
			throw new Failure("170100", "请选择简历");
		}
		JsonArray tagIds = new JsonArray();
		List<JsonObject> allowed = tagsOf(store, me);
		for (JsonElement tagId : array(in.get("QuickJobTags"))) {
			boolean known = false;
			for (JsonObject tag : allowed) {
				known |= String.valueOf(id(tag)).equals(tagId.getAsString());
			}
			if (!known) {
				throw new Failure("300008", "标签不存在");
			}
			tagIds.add(Integer.parseInt(tagId.getAsString()));
		}
		if (tagIds.size() > MAX_QUICK_TAGS) {
			throw new Failure("300009", "最多只能选5个标签");
		}
		String resumeName = str(in, "ResumeName");
		q.addProperty("demandContent", content);
		q.addProperty("resumeId", id(resume));
		q.addProperty("resumeName", resumeName.isEmpty() ? str(resume, "resumeName") : resumeName);
		q.addProperty("resumeNumber", str(resume, "number"));
		q.add("tagIds", tagIds);
		q.addProperty("updateTime", Accounts.now());
	}

	/** The tags of the quick job [{quickJobTagID, tagName}]. */
	private static JsonArray quickTags(Store store, JsonObject q) {
		JsonArray out = new JsonArray();
		for (JsonElement tagId : array(q.get("tagIds"))) {
			JsonObject tag = store.find("quick_job_tags", "id", tagId.getAsString());
			if (tag != null) {
				out.add(tagView(tag));
			}
		}
		return out;
	}

	/** The common tags and the user's own. */
	private static List<JsonObject> tagsOf(Store store, JsonObject me) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject tag : store.list("quick_job_tags")) {
			if (!tag.has("userId") || num(tag, "userId") == id(me)) {
				out.add(tag);
			}
		}
		return out;
	}

	private static JsonObject tagView(JsonObject tag) {
		JsonObject o = new JsonObject();
		o.addProperty("quickJobTagID", id(tag));
		o.addProperty("tagName", str(tag, "tagName"));
		return o;
	}

	/** How many events of the kind the quick job had (today's only, or all). */
	private static int events(Store store, JsonObject q, String kind, boolean todayOnly) {
		String today = today();
		int n = 0;
		for (JsonObject e : byField(store, "quick_job_events", "quickJobId", String.valueOf(id(q)))) {
			if (kind.equals(str(e, "kind")) && (!todayOnly || str(e, "time").startsWith(today))) {
				n++;
			}
		}
		return n;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	// ------------------------------------------------------------------ helpers

	private static void fill(JsonObject view, String key, String value) {
		if (str(view, key).isEmpty()) {
			view.addProperty(key, value);
		}
	}

	private static long longParam(StubServer.Request r, String name) {
		try {
			return Long.parseLong(r.param(name).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A JSON array as it is (a copy), or a list of comma-separated text; empty otherwise. */
	private static JsonArray array(JsonElement e) {
		if (e != null && e.isJsonArray()) {
			return e.getAsJsonArray().deepCopy();
		}
		return e != null && e.isJsonPrimitive() ? list(e) : new JsonArray();
	}

	private static boolean has(JsonElement codes, String code) {
		for (JsonElement c : list(codes)) {
			if (c.getAsString().equals(code)) {
				return true;
			}
		}
		return false;
	}

	/** The Chinese name of a code of a bundled dictionary, or the fallback. */
	private static String name(int category, String code, String fallback) {
		JsonObject item = DictEndpoints.item(category, code);
		return item == null ? fallback : str(item, "dicItemCNText");
	}
}
