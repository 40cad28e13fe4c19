package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static stub.server.Accounts.Failure;
import static stub.server.Accounts.endpoint;
import static stub.server.Accounts.id;
import static stub.server.Accounts.num;
import static stub.server.Accounts.str;

/**
 * The seeker's records as their screens ask for them beyond {@link JobEndpoints}: the news badges
 * of the application tabs, a comment (评价) in full with the seeker's reply and added comment,
 * and the resume card sent in a chat (the kept companies and the seeker's rating of a hunter are
 * answered by {@link InfoEndpoints}). Part of the stand-in server in stubs/.
 *
 * Tables read as {@link JobEndpoints} fills them: "applies" (status 2 refused, 3 contact viewed,
 * 4 resume viewed; "unread" 1 while the change is news), "appraises" (userId, hunterId, jobId,
 * status 1 shown / 2 hidden, viewed, ignored, and from the hunter hC_Comment, hC_CreateTime,
 * keywords, sourceType), "hunters", "jobs", "resumes" with their "resume_nodes".
 * Made by the app's calls: the reply fields of "appraises" (reply, replyTime, professionalDegree,
 * manner, replyStatus, cH_Comment, cH_CreateTime), "chat_resume_tokens" (token, userId, resumeNo).
 */
final class RecordEndpoints {
	private RecordEndpoints() {
	}

	static void register(StubServer s) {
		final Store store = s.store;

		// ------------------------------------------------------------------ applications

		// The tabs' news: applications whose state changed since the tab was last left.
		s.route("seeker/ApplyJobCount", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject body = new JsonObject();
			body.addProperty("viewResumeNewCount", newApplies(store, me, 4).size());
			body.addProperty("viewContactMethodNewCount", newApplies(store, me, 3).size());
			body.addProperty("refusedNewCount", newApplies(store, me, 2).size());
			return StubServer.ok(body);
		}));

		// ?type: the tab left; its news is seen.
		s.route("seeker/UpdateApplyJobCount", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			for (JsonObject a : newApplies(store, me, r.intParam("type", 0))) {
				a.addProperty("unread", 0);
			}
			return StubServer.ok(Accounts.ok());
		}));

		// ------------------------------------------------------------------ comments (评价)

		// ?commentId: the comment with its hunter and job, as the details screen reads it.
		s.route("v1.3/seeker/appraiseDetail", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			return StubServer.ok(appraiseView(store, appraise(store, me, r.param("commentId"))));
		}));

		// ?commentId, {reply, professionalDegree, manner}: the seeker rates the hunter once.
		s.route("seeker/ReplyAppraise", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject a = appraise(store, me, r.param("commentId"));
			JsonObject in = Accounts.input(r);
			if (replyStatus(a) != 1 || num(a, "ignored") == 1) {
				throw new Failure("130007", "该评价不能再回复");
			}
			int professional = num(in, "professionalDegree");
			int manner = num(in, "manner");
			if (str(in, "reply").trim().isEmpty() || professional < 1 || professional > 5
					|| manner < 1 || manner > 5) {
				throw new Failure("130008", "请填写评价并打分");
			}
			a.addProperty("reply", str(in, "reply").trim());
			a.addProperty("replyTime", Accounts.now());
			a.addProperty("professionalDegree", professional);
			a.addProperty("manner", manner);
			a.addProperty("replyStatus", 2);
			JsonObject body = new JsonObject();
			for (String k : new String[]{"reply", "replyTime", "professionalDegree", "manner", "replyStatus"}) {
				body.add(k, a.get(k).deepCopy());
			}
			return StubServer.ok(body);
		}));

		// ?commentId, {cH_Comment}: one added comment after the reply.
		s.route("seeker/AddAppraiseComment", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject a = appraise(store, me, r.param("commentId"));
			JsonObject in = Accounts.input(r);
			if (replyStatus(a) != 2 || !str(a, "cH_Comment").isEmpty()) {
				throw new Failure("130007", "该评价不能再追加");
			}
			if (str(in, "cH_Comment").trim().isEmpty()) {
				throw new Failure("130008", "请填写评价");
			}
			a.addProperty("cH_Comment", str(in, "cH_Comment").trim());
			a.addProperty("cH_CreateTime", Accounts.now());
			JsonObject body = new JsonObject();
			body.addProperty("cH_Comment", str(a, "cH_Comment"));
			body.addProperty("cH_CreateTime", str(a, "cH_CreateTime"));
			return StubServer.ok(body);
		}));

		// ------------------------------------------------------------------ resume cards in a chat

		// The seeker's resumes as the chat sends them: {resumeList: [{zhaoPinResume: {resumeId,
		// resumeName, resumeNumber, createdUserId, defaultLang, WorkExperience: [{jobTitle,
		// companyName}]}}], profile: {yearWorkingTranslation, eduHighestLevelTranslation}}.
		s.route("resume/GetChatResumeList", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonArray list = new JsonArray();
			JsonObject main = null;
			int index = 0;
			for (JsonObject resume : store.list("resumes")) {
				if (num(resume, "userId") != id(me)) {
					continue;
				}
				index++;
				String lang = str(resume, "lang").isEmpty() ? "1" : str(resume, "lang");
				JsonObject z = new JsonObject();
				z.addProperty("resumeId", id(resume));
				z.addProperty("resumeName", str(resume, "resumeName").isEmpty() ? "我的简历" + index : str(resume, "resumeName"));
				z.addProperty("resumeNumber", str(resume, "number"));
				z.addProperty("createdUserId", id(me));
				z.addProperty("defaultLang", id(resume) == num(me, "resumeId") ? Integer.parseInt(lang) : 0);
				JsonArray works = new JsonArray();
				List<JsonObject> careers = Accounts.nodes(store, id(resume), lang, "jobcareer");
				Collections.reverse(careers);
				for (JsonObject n : careers) {
					JsonObject w = new JsonObject();
					w.addProperty("jobTitle", str(n, "jobTitle"));
					w.addProperty("companyName", str(n, "companyName"));
					works.add(w);
				}
				z.add("WorkExperience", works);
				JsonObject item = new JsonObject();
				item.add("zhaoPinResume", z);
				if (id(resume) == num(me, "resumeId")) {
					// the default resume comes first
					JsonArray head = new JsonArray();
					head.add(item);
					head.addAll(list);
					list = head;
					main = resume;
				} else {
					list.add(item);
					if (main == null) {
						main = resume;
					}
				}
			}
			JsonObject body = new JsonObject();
			body.add("resumeList", list);
			body.add("profile", chatProfile(store, main));
			return StubServer.ok(body);
		}));

		// form SeekerUserID, ResumeNo: a token by which the other side of the chat opens the resume.
		s.route("Utils/EncryptChatResumeData", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject resume = store.find("resumes", "number", r.param("ResumeNo"));
			if (r.intParam("SeekerUserID", 0) != id(me) || resume == null || num(resume, "userId") != id(me)) {
				throw new Failure("170100", "简历不存在");
			}
			JsonObject t = new JsonObject();
			t.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
			t.addProperty("userId", id(me));
			t.addProperty("resumeNo", str(resume, "number"));
			store.add("chat_resume_tokens", t);
			return StubServer.ok(new JsonPrimitive(str(t, "token")));
		}));
	}

	// ------------------------------------------------------------------ helpers

	private static List<JsonObject> mine(Store store, String table, JsonObject me) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : store.list(table)) {
			if (num(o, "userId") == id(me)) {
				out.add(o);
			}
		}
		return out;
	}

	private static List<JsonObject> newApplies(Store store, JsonObject me, int status) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject a : mine(store, "applies", me)) {
			if (num(a, "status") == status && num(a, "unread") == 1) {
				out.add(a);
			}
		}
		return out;
	}

	private static JsonObject appraise(Store store, JsonObject me, String commentId) throws Failure {
		for (JsonObject a : mine(store, "appraises", me)) {
			if (str(a, "id").equals(commentId)) {
				return a;
			}
		}
		throw new Failure("130006", "评价不存在");
	}

	/** 1 not replied yet (the default), 2 replied, 3 closed. */
	private static int replyStatus(JsonObject a) {
		return a.has("replyStatus") ? num(a, "replyStatus") : 1;
	}

	/** A comment in the keys of the app's Comment: the record's own, its hunter's and its job's. */
	static JsonObject appraiseView(Store store, JsonObject a) {
		JsonObject v = a.deepCopy();
		v.addProperty("commentID", id(a));
		if (!v.has("commentDt")) {
			v.addProperty("commentDt", str(a, "hC_CreateTime"));
		}
		v.addProperty("openStatus", num(a, "status") == 2 ? 2 : 1);
		v.addProperty("replyStatus", replyStatus(a));
		v.addProperty("ignore", num(a, "ignored") == 1 ? 1 : 0);
		v.addProperty("cH_IsToView", num(a, "viewed") == 1 ? 1 : 0);
		JsonObject hunter = store.find("hunters", "id", str(a, "hunterId"));
		if (hunter != null) {
			v.addProperty("hunterID", id(hunter));
			v.addProperty("hunterName", str(hunter, "name"));
			v.addProperty("hunterImageSrc", str(hunter, "imageSrc"));
			v.addProperty("hunterInfo", (str(hunter, "companyName") + " " + str(hunter, "level")).trim());
		}
		JsonObject job = store.find("jobs", "id", str(a, "jobId"));
		if (job != null) {
			v.addProperty("jobID", id(job));
			v.addProperty("jobName", str(job, "name"));
			v.addProperty("wage", str(job, "wage"));
			v.addProperty("areaCns", str(job, "areaCns"));
			v.addProperty("companyName", str(job, "companyName"));
			v.addProperty("degreeText", str(job, "degree"));
			v.addProperty("degreeVal", job.has("degreeVal") ? num(job, "degreeVal") : str(job, "degree").isEmpty() ? -1 : 0);
			v.addProperty("workExpMin", job.has("workExpMin") ? num(job, "workExpMin") : -1);
			v.addProperty("workExpMax", job.has("workExpMax") ? num(job, "workExpMax") : -1);
		}
		return v;
	}

	/**
	 * A hunter by its id, or by its chat id (AccountID): the hunter's chatUserId, or "H" and its id
	 * as the chat screen writes it.
	 */
	static JsonObject hunter(Store store, String hunterUserId, String accountId) throws Failure {
		JsonObject hunter = hunterUserId.isEmpty() ? null : store.find("hunters", "id", hunterUserId);
		if (hunter == null && !accountId.isEmpty()) {
			hunter = store.find("hunters", "chatUserId", accountId);
			if (hunter == null && accountId.length() > 1 && !Character.isDigit(accountId.charAt(0))) {
				hunter = store.find("hunters", "id", accountId.substring(1));
			}
		}
		if (hunter == null) {
			throw new Failure("140001", "猎头不存在");
		}
		return hunter;
	}

	/** Years since work began (profile workStartedYear) and the best degree of the education parts. */
	private static JsonObject chatProfile(Store store, JsonObject resume) {
		JsonObject p = new JsonObject();
		String years = "";
		String degree = "";
		if (resume != null) {
			String lang = str(resume, "lang").isEmpty() ? "1" : str(resume, "lang");
			JsonObject profile = Accounts.profile(store, id(resume), lang);
			String started = profile == null ? "" : str(profile, "workStartedYear");
			if (started.length() >= 4) {
				try {
					int n = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(started.substring(0, 4));
					years = n <= 0 ? "应届毕业生" : n + "年工作经验";
				} catch (NumberFormatException ignored) {
					years = "";
				}
			}
			int best = Integer.MIN_VALUE;
			for (JsonObject n : Accounts.nodes(store, id(resume), lang, "education")) {
				int code = num(n, "eduBackground");
				if (code >= best && !str(n, "eduBackgroundTranslation").isEmpty()) {
					best = code;
					degree = str(n, "eduBackgroundTranslation");
				}
			}
		}
		p.addProperty("yearWorkingTranslation", years);
		p.addProperty("eduHighestLevelTranslation", degree);
		return p;
	}
}
