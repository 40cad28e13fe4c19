package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import static stub.server.Accounts.Failure;
import static stub.server.Accounts.endpoint;
import static stub.server.Accounts.id;
import static stub.server.Accounts.num;
import static stub.server.Accounts.str;
import static stub.server.DictEndpoints.item;
import static stub.server.DictEndpoints.lastCode;

/**
 * The resume list and its settings, the resume parts saved or deleted through HighpinRequest, and
 * the job intentions of a resume (CAPIResume/*). Part of the stand-in server in stubs/.
 *
 * Resumes are the "resumes" records of {@link Accounts} (resumeName, disclosureLevel 2 open / 1
 * confidential, currentStatus); the user's "defaultResumeId" names the default resume (0 none,
 * absent: the user's first resume). A resume's completion is scored from its stored parts.
 * Intentions are the resume's "purpose" parts (as resume/SavePurpose stores them), at most 3 a
 * language, each known to the app by its "markId" (the part's path).
 */
final class Resume2Endpoints {
	/** The most intentions a resume keeps in one language. */
	private static final int MAX_PURPOSES = 3;
	/** Parts counted for the completion score, and what each adds (together 100). */
	private static final String[] SCORED_KINDS = {"profile", "purpose", "jobcareer", "education", "project", "self"};
	private static final int[] SCORES = {25, 20, 20, 15, 10, 10};
	/**
	 * The parts of itemsCompletion by position: 0 personal info, 1 self-assessment, 2 intention,
	 * 3 work, 4 education, 5-10 the other parts, 11 project (the app reads 0-4 and 11).
	 */
	private static final String[] ITEM_KINDS = {"profile", "self", "purpose", "jobcareer", "education", "training",
			"language", "skill", "certificate", "other", "attach", "project"};
	/** Dictionary categories, as the app's Mapper names them. */
	private static final int LOCATION = 1145, SALARY = 1146, INDUSTRY = 1150, POSITION = 1151, OLD_INDUSTRY = 1143;

	private Resume2Endpoints() {
	}

	static void register(final StubServer s) {
		final Store store = s.store;

		// ------------------------------------------------------------------ resume list

		// ?lang&ve: body [{resumeId, createdUserId, resumeNumber, resumeName, defaultResume, ...}]
		s.route("resume/GetResumeList", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonArray list = new JsonArray();
			int i = 0;
			for (JsonObject resume : resumes(store, me)) {
				list.add(listItem(store, me, resume, i++));
			}
			return StubServer.ok(list);
		}));

		// ?resumeId&resumeNumber&userid&lang&ve: removes the resume and its parts; body {result}
		s.route("resume/DeleteResume", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject resume = Accounts.requireResume(store, me, r.param("resumeId"));
			if (!r.param("resumeNumber").isEmpty() && !str(resume, "number").equals(r.param("resumeNumber"))) {
				throw new Failure("170100", "简历不存在");
			}
			String rid = String.valueOf(id(resume));
			store.remove("resume_nodes", "resumeId", rid);
			store.remove("resumes", "id", rid);
			// the next resume (or none) takes the place of a removed main or default resume
			List<JsonObject> left = resumes(store, me);
			if (me.get("resumeId").getAsString().equals(rid)) {
				me.addProperty("resumeId", left.isEmpty() ? 0 : id(left.get(0)));
				me.addProperty("resumeType", left.isEmpty() ? "1" : str(left.get(0), "lang"));
			}
			if (me.has("defaultResumeId") && me.get("defaultResumeId").getAsString().equals(rid)) {
				me.addProperty("defaultResumeId", left.isEmpty() ? 0 : id(left.get(0)));
			}
			return StubServer.ok(Accounts.ok());
		}));

		// ?ve&lang&userid&resumeNumber: makes it the default resume in the language lang (1 Chinese,
		// 2 English; the list gives it as defaultLang); body {result}
		s.route("resume/SetDefaultResume", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject resume = byNumber(store, me, r.param("resumeNumber"));
			me.addProperty("defaultResumeId", id(resume));
			me.addProperty("defaultResumeLang", lang(r));
			return StubServer.ok(Accounts.ok());
		}));

		// ?ve&userid: no resume is the default any more; body {result}
		s.route("resume/CancelDefaultResume", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			me.addProperty("defaultResumeId", 0);
			return StubServer.ok(Accounts.ok());
		}));

		// ?ve&lang&userid&resumeNumber&level: 2 open, 1 confidential; body {result}
		s.route("resume/SetOpenStatus", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject resume = byNumber(store, me, r.param("resumeNumber"));
			int level = r.intParam("level", 0);
			if (level != 1 && level != 2) {
				throw new Failure("170106", "公开状态不正确");
			}
			resume.addProperty("disclosureLevel", level);
			return StubServer.ok(Accounts.ok());
		}));

		// ?ve&lang&zhaopinUserId&zhaopinResumeId: body [{languageId, trueScore, itemsCompletion}]
		// for 1 and 2; itemsCompletion is "1" (filled) or "2" for each part, joined by "|", by
		// position (ITEM_KINDS).
		s.route("resume/getComPletionDegree", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject resume = Accounts.requireResume(store, me, r.param("zhaopinResumeId"));
			JsonArray list = new JsonArray();
			for (String lang : new String[]{"1", "2"}) {
				JsonObject o = new JsonObject();
				o.addProperty("languageId", Integer.parseInt(lang));
				o.addProperty("trueScore", score(store, id(resume), lang));
				StringBuilder items = new StringBuilder();
				for (String kind : ITEM_KINDS) {
					items.append(items.length() > 0 ? "|" : "")
							.append(Accounts.nodes(store, id(resume), lang, kind).isEmpty() ? "2" : "1");
				}
				o.addProperty("itemsCompletion", items.toString());
				list.add(o);
			}
			return StubServer.ok(list);
		}));

		// ------------------------------------------------------------------ resume parts

		// ?ve&lang&zhaopinUserId&zhaopinResumeId, form: a work experience ("path" "" adds one);
		// body {result, path}
		s.route("resume/SaveWorkExperience", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject resume = Accounts.requireResume(store, me, r.param("zhaopinResumeId"));
			JsonObject in = Accounts.input(r);
			for (String k : new String[]{"ve", "lang", "zhaopinUserId", "zhaopinResumeId"}) {
				in.remove(k);
			}
			if (str(in, "companyName").trim().isEmpty()) {
				throw new Failure("170107", "请输入公司名称");
			}
			JsonObject node = Accounts.saveNode(store, resume, lang(r), "jobcareer", in);
			JsonObject body = Accounts.ok();
			body.addProperty("path", str(node, "path"));
			return StubServer.ok(body);
		}));

		// ?ve&lang&userid&resumeId&nodeValue&path: nodeValue 4 education, 8 project, 12 work
		// experience; body {result} (false when there is no such part)
		s.route("resume/DeleteResumeNode", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject resume = Accounts.requireResume(store, me, r.param("resumeId"));
			String kind = nodeKind(r.intParam("nodeValue", 0));
			boolean removed = false;
			for (JsonObject n : Accounts.nodes(store, id(resume), null, kind)) {
				if (str(n, "path").equals(r.param("path")) && !r.param("path").isEmpty()) {
					removed = store.remove("resume_nodes", "id", str(n, "id")) > 0;
					resume.addProperty("modifyTime", Accounts.now());
				}
			}
			JsonObject body = new JsonObject();
			body.addProperty("result", removed);
			return StubServer.ok(body);
		}));

		// ------------------------------------------------------------------ intentions

		// ?zhaopinUserId&lang&zhaopinResumeId&zhaopinResumeNumber: body {currentStatus, purposeList}
		s.route("CAPIResume/GetUnifiedPurposeList", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject resume = purposeResume(store, me, r);
			String lang = lang(r);
			JsonArray list = new JsonArray();
			for (JsonObject n : Accounts.nodes(store, id(resume), lang, "purpose")) {
				list.add(purposeView(n, lang));
			}
			JsonObject body = new JsonObject();
			body.addProperty("currentStatus", currentStatus(store, resume, lang));
			body.add("purposeList", list);
			return StubServer.ok(body);
		}));

		// same query, JSON body: one intention; markId "" adds one (3 at most); body true
		s.route("CAPIResume/SaveUnifiedPurpose", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject resume = purposeResume(store, me, r);
			String lang = lang(r);
			JsonObject in = r.json();
			String markId = str(in, "markId");
			List<JsonObject> purposes = Accounts.nodes(store, id(resume), lang, "purpose");
			if (markId.isEmpty() && purposes.size() >= MAX_PURPOSES) {
				throw new Failure("170108", "最多添加" + MAX_PURPOSES + "个求职意向");
			}
			if (!markId.isEmpty() && find(purposes, markId) == null) {
				throw new Failure("170109", "求职意向不存在");
			}
			if (str(in, "preferredLocation").isEmpty() || str(in, "pnewPreferredIndustry").isEmpty()
					|| str(in, "pnewPreferredJobType").isEmpty()) {
				throw new Failure("170110", "请填写完整的求职意向");
			}
			JsonObject fields = new JsonObject();
			for (String k : new String[]{"cityId", "preferredLocation", "salary", "pnewPreferredIndustry",
					"pnewPreferredJobType"}) {
				fields.addProperty(k, str(in, k));
			}
			// the same values under the names the resume's single intention (resume/GetPurpose) has
			fields.addProperty("preferredCityDistrict", str(in, "preferredLocation"));
			fields.addProperty("preferredSalary", str(in, "salary"));
			fields.addProperty("pnewPreferredLocationCascade", cascade(str(in, "preferredLocation")));
			fields.addProperty("preferredSalaryTranslation", translate(str(in, "salary"), SALARY, lang));
			fields.addProperty("currentStatus", currentStatus(store, resume, lang));
			if (!markId.isEmpty()) {
				fields.addProperty("path", markId);
			}
			Accounts.saveNode(store, resume, lang, "purpose", fields);
			return StubServer.ok(new JsonPrimitive(true));
		}));

		// same query, JSON body: the intention with its markId; body true (false if there is none)
		s.route("CAPIResume/DelUnifiedPurpose", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject resume = purposeResume(store, me, r);
			JsonObject n = find(Accounts.nodes(store, id(resume), lang(r), "purpose"), str(r.json(), "markId"));
			boolean removed = n != null && store.remove("resume_nodes", "id", str(n, "id")) > 0;
			if (removed) {
				resume.addProperty("modifyTime", Accounts.now());
			}
			return StubServer.ok(new JsonPrimitive(removed));
		}));

		// ?currentStatus&zhaopinUserId&lang&zhaopinResumeId&zhaopinResumeNumber: body true
		s.route("CAPIResume/SaveCurrentStatus", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject resume = purposeResume(store, me, r);
			int status = r.intParam("currentStatus", 0);
			if (status <= 0) {
				throw new Failure("170111", "请选择求职状态");
			}
			resume.addProperty("currentStatus", status);
			for (JsonObject n : Accounts.nodes(store, id(resume), null, "purpose")) {
				n.addProperty("currentStatus", status);
			}
			return StubServer.ok(new JsonPrimitive(true));
		}));

		// A tip about the resume's intentions is due (success) until the user confirms it, when the
		// resume has intentions; otherwise a failure answer.
		s.route("CAPIResume/GetUnifiedPurposeTip", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject resume = Accounts.resume(store, me, r.param("zhaopinResumeId"));
			boolean due = resume != null && num(me, "purposeTipConfirmed") == 0
					&& !Accounts.nodes(store, id(resume), null, "purpose").isEmpty();
			if (!due) {
				throw new Failure("170112", "没有需要确认的求职意向");
			}
			return StubServer.ok(new JsonPrimitive(true));
		}));

		// The user has seen the tip; body true.
		s.route("CAPIResume/ConfirmPurposeTip", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			me.addProperty("purposeTipConfirmed", 1);
			return StubServer.ok(new JsonPrimitive(true));
		}));
	}

	/** The language of a call: "lang" (1 Chinese, 2 English), 1 when missing. */
	private static String lang(StubServer.Request r) {
		return r.param("lang").equals("2") ? "2" : "1";
	}

	/** The user's resumes, oldest first. */
	private static List<JsonObject> resumes(Store store, JsonObject me) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject resume : store.list("resumes")) {
			if (resume.get("userId").getAsInt() == id(me)) {
				out.add(resume);
			}
		}
		return out;
	}

	private static JsonObject byNumber(Store store, JsonObject me, String number) throws Failure {
		for (JsonObject resume : resumes(store, me)) {
			if (str(resume, "number").equals(number)) {
				return resume;
			}
		}
		throw new Failure("170100", "简历不存在");
	}

	/** The resume of an intention call: by zhaopinResumeId, else by zhaopinResumeNumber. */
	private static JsonObject purposeResume(Store store, JsonObject me, StubServer.Request r) throws Failure {
		JsonObject resume = Accounts.resume(store, me, r.param("zhaopinResumeId"));
		if (resume == null) {
			resume = byNumber(store, me, r.param("zhaopinResumeNumber"));
		}
		return resume;
	}

	private static int defaultResumeId(Store store, JsonObject me) {
		if (me.has("defaultResumeId")) {
			return me.get("defaultResumeId").getAsInt();
		}
		List<JsonObject> all = resumes(store, me);
		return all.isEmpty() ? 0 : id(all.get(0));
	}

	/** One resume as the list gives it. */
	private static JsonObject listItem(Store store, JsonObject me, JsonObject resume, int index) {
		int rid = id(resume);
		String lang = str(resume, "lang").isEmpty() ? "1" : str(resume, "lang");
		JsonObject o = new JsonObject();
		o.addProperty("resumeId", rid);
		o.addProperty("createdUserId", id(me));
		o.addProperty("resumeNumber", str(resume, "number"));
		// a resume first listed without a name keeps the one it is given here
		if (str(resume, "resumeName").isEmpty()) {
			resume.addProperty("resumeName", "我的简历" + (index + 1));
		}
		o.addProperty("resumeName", str(resume, "resumeName"));
		o.addProperty("defaultResume", defaultResumeId(store, me) == rid);
		boolean langSet = defaultResumeId(store, me) == rid && me.has("defaultResumeLang");
		o.addProperty("defaultLang", Integer.parseInt(langSet ? str(me, "defaultResumeLang") : lang));
		int cn = score(store, rid, "1");
		int en = score(store, rid, "2");
		o.addProperty("cnSource", cn);
		o.addProperty("enSource", en);
		o.addProperty("trueScore", "2".equals(lang) ? en : cn);
		o.addProperty("disclosureLevel", resume.has("disclosureLevel") ? num(resume, "disclosureLevel") : 2);
		o.addProperty("isMicro", num(resume, "isMicro"));
		// the current job by the latest work experience, in each language
		for (String[] l : new String[][]{{"1", "Cn"}, {"2", "En"}}) {
			JsonObject career = Accounts.latestCareer(store, rid, l[0]);
			String industry = career == null ? "" : !str(career, "wnewIndustry").isEmpty()
					? translate(str(career, "wnewIndustry"), INDUSTRY, l[0]) : translate(str(career, "industry"), OLD_INDUSTRY, l[0]);
			o.addProperty("current" + l[1] + "JobTypeTranslation", career == null ? "" : str(career, "jobTitle"));
			o.addProperty("current" + l[1] + "IndustryTranslation", industry);
		}
		String modified = str(resume, "modifyTime");
		o.addProperty("modifyTime", modified);
		o.addProperty("modifiedDateFormat", modified.length() >= 10 ? modified.substring(0, 10) : modified);
		return o;
	}

	/** The completion of a resume in a language: the scores of the kinds of part it has. */
	private static int score(Store store, int resumeId, String lang) {
		int total = 0;
		for (int i = 0; i < SCORED_KINDS.length; i++) {
			if (!Accounts.nodes(store, resumeId, lang, SCORED_KINDS[i]).isEmpty()) {
				total += SCORES[i];
			}
		}
		return total;
	}

	private static String nodeKind(int nodeValue) throws Failure {
		switch (nodeValue) {
			case 4:
				return "education";
			case 8:
				return "project";
			case 12:
				return "jobcareer";
			default:
				throw new Failure("170113", "不支持的简历节点: " + nodeValue);
		}
	}

	private static JsonObject find(List<JsonObject> nodes, String path) {
		for (JsonObject n : nodes) {
			if (!path.isEmpty() && str(n, "path").equals(path)) {
				return n;
			}
		}
		return null;
	}

	/** The resume's job status (1-based), 0 when none is saved. */
	static int currentStatus(Store store, JsonObject resume, String lang) {
		if (resume.has("currentStatus")) {
			return num(resume, "currentStatus");
		}
		for (JsonObject n : Accounts.nodes(store, id(resume), lang, "purpose")) {
			if (num(n, "currentStatus") > 0) {
				return num(n, "currentStatus");
			}
		}
		return 0;
	}

	/** One intention as the list gives it, with its codes' names in the language. */
	private static JsonObject purposeView(JsonObject n, String lang) {
		String location = str(n, "preferredLocation").isEmpty() ? str(n, "preferredCityDistrict") : str(n, "preferredLocation");
		String salary = str(n, "salary").isEmpty() ? str(n, "preferredSalary") : str(n, "salary");
		String industry = str(n, "pnewPreferredIndustry");
		String job = str(n, "pnewPreferredJobType");
		JsonObject o = new JsonObject();
		o.addProperty("markId", str(n, "path"));
		o.addProperty("cityId", str(n, "cityId").isEmpty() ? lastCode(location) : str(n, "cityId"));
		o.addProperty("preferredLocation", location);
		String[] locations = location.split(",");
		o.addProperty("preferredLocationFirstTranslation", translate(locations[0], LOCATION, lang));
		o.addProperty("pnewPreferredLocationCascade", cascade(location));
		o.addProperty("pnewPreferredIndustry", industry);
		o.addProperty("pnewPreferredIndustryTranslation", translate(industry, INDUSTRY, lang));
		o.addProperty("pnewPreferredJobType", job);
		o.addProperty("pnewPreferredJobTypeTranslation", translate(job, POSITION, lang));
		o.addProperty("salary", salary);
		o.addProperty("preferredSalaryTranslation", translate(salary, SALARY, lang));
		return o;
	}

	/** The names of comma-separated codes of a dictionary, joined by ","; unknown codes are left out. */
	private static String translate(String codes, int category, String lang) {
		StringBuilder out = new StringBuilder();
		for (String code : codes.split(",")) {
			JsonObject item = item(category, lastCode(code));
			if (item != null) {
				if (out.length() > 0) {
					out.append(",");
				}
				out.append(str(item, "2".equals(lang) ? "dicItemENText" : "dicItemCNText"));
			}
		}
		return out.toString();
	}

	/** The first location with its province, codes joined by "|" as the city picker gives them, e.g. "548|763". */
	private static String cascade(String locations) {
		JsonObject item = item(LOCATION, lastCode(locations.split(",")[0]));
		if (item == null) {
			return "";
		}
		JsonObject parent = num(item, "parentId") == 0 ? null : item(LOCATION, str(item, "parentId"));
		String code = str(item, "dicItemValue");
		return parent == null ? code : str(parent, "dicItemValue") + "|" + code;
	}
}
