package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stub.server.Accounts.Failure;
import static stub.server.Accounts.endpoint;
import static stub.server.Accounts.id;
import static stub.server.Accounts.num;
import static stub.server.Accounts.str;
import static stub.server.Resume2Endpoints.currentStatus;

/**
 * The resume preview (resume/GetPreviewResume), the preview and sync of a resume by its number
 * (SyncResumePreviewActivity), which parts of a resume are filled, the work experiences of a
 * resume, the export of a resume to an email and the company names for the shield list. Part of
 * the stand-in server in stubs/.
 *
 * Everything is read from the resume parts of {@link Accounts} ("resume_nodes": profile, purpose,
 * jobcareer, project, education, self, training, language, skill, certificate, other, attach).
 * A sync copies the parts of the resume it names (both languages) over those of the user's main
 * resume and is kept in "resume_syncs"; an export is kept in "resume_exports".
 */
final class Resume1Endpoints {
	private static final Pattern DOTNET_DATE = Pattern.compile("/Date\\((-?\\d+)");
	/** The most names CompanyAssociate suggests. */
	private static final int MAX_COMPANIES = 10;
	/** The parts a sync copies. */
	private static final String[] KINDS = {"profile", "purpose", "jobcareer", "project", "education", "self",
			"training", "language", "skill", "certificate", "other", "attach"};

	private Resume1Endpoints() {
	}

	static void register(final StubServer s) {
		final Store store = s.store;

		// ?resumeId&userid&lang&ve: the whole resume in a language, a list for each part
		s.route("resume/GetPreviewResume", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject resume = Accounts.requireResume(store, me, r.param("resumeId"));
			String lang = lang(r.param("lang"));
			int rid = id(resume);
			JsonArray purposes = nodes(store, rid, lang, "purpose");
			JsonArray unified = new JsonArray();
			for (JsonElement e : purposes) {
				unified.add(intentionOfList(e.getAsJsonObject(), lang));
			}
			JsonObject body = new JsonObject();
			body.add("unifiedPurpose", unified);
			body.addProperty("currentStatus", currentStatus(store, resume, lang));
			body.add("Purpose", purposes);
			body.add("WorkExperience", nodes(store, rid, lang, "jobcareer"));
			body.add("ProjectExperience", nodes(store, rid, lang, "project"));
			body.add("EducationExperience", nodes(store, rid, lang, "education"));
			body.add("SelfEvaluate", nodes(store, rid, lang, "self"));
			body.add("TrainExperience", nodes(store, rid, lang, "training"));
			body.add("LanguageSkill", nodes(store, rid, lang, "language"));
			body.add("ProfessionalSkill", nodes(store, rid, lang, "skill"));
			body.add("Certificate", nodes(store, rid, lang, "certificate"));
			body.add("Other", nodes(store, rid, lang, "other"));
			body.add("Attach", nodes(store, rid, lang, "attach"));
			return StubServer.ok(body);
		}));

		// ?ve&resumeNumber&language: the resume with that number, in the shape the sync preview
		// reads (baseInfo, intention, evaluationInfo and a list for each part)
		s.route("resume/GetPreviewResumeByResumeNumber", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject resume = byNumber(store, me, r.param("resumeNumber"));
			String lang = lang(r.param("language"));
			int rid = id(resume);
			JsonObject body = new JsonObject();
			body.add("baseInfo", syncBaseInfo(Accounts.profile(store, rid, lang), me, lang));
			JsonArray purposes = nodes(store, rid, lang, "purpose");
			body.add("intention", purposes.size() == 0 ? new JsonObject()
					: syncIntention(purposes.get(0).getAsJsonObject(), currentStatus(store, resume, lang)));
			JsonArray self = nodes(store, rid, lang, "self");
			JsonObject evaluation = new JsonObject();
			if (self.size() > 0) {
				evaluation.addProperty("content", str(self.get(0).getAsJsonObject(), "selfEvaContent"));
			}
			body.add("evaluationInfo", evaluation);
			JsonArray work = new JsonArray();
			for (JsonElement e : nodes(store, rid, lang, "jobcareer")) {
				work.add(syncWork(e.getAsJsonObject()));
			}
			body.add("workExpList", work);
			JsonArray projects = new JsonArray();
			for (JsonElement e : nodes(store, rid, lang, "project")) {
				projects.add(syncProject(e.getAsJsonObject()));
			}
			body.add("projectExpList", projects);
			JsonArray education = new JsonArray();
			for (JsonElement e : nodes(store, rid, lang, "education")) {
				education.add(syncEducation(e.getAsJsonObject()));
			}
			body.add("educationList", education);
			body.add("trainExpList", nodes(store, rid, lang, "training"));
			body.add("languageList", nodes(store, rid, lang, "language"));
			body.add("itSkillList", nodes(store, rid, lang, "skill"));
			body.add("otherList", nodes(store, rid, lang, "other"));
			body.add("certificateList", nodes(store, rid, lang, "certificate"));
			return StubServer.ok(body);
		}));

		// ?zpResumeId&languageType&syncingType: the parts of resume zpResumeId (both languages)
		// replace those of the user's main resume; body {res} (false when there is nothing to copy)
		s.route("v3.7/resume/SyncResume", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject from = Accounts.resume(store, me, r.param("zpResumeId"));
			JsonObject to = Accounts.resume(store, me, "0");
			boolean done = false;
			if (from != null && r.param("zpResumeId").length() > 0 && !r.param("zpResumeId").equals("0")) {
				if (to == null) {
					to = Accounts.newResume(store, me, lang(r.param("languageType")));
				}
				if (id(to) != id(from)) {
					copyParts(store, from, to);
				}
				to.addProperty("modifyTime", Accounts.now());
				JsonObject sync = new JsonObject();
				sync.addProperty("userId", id(me));
				sync.addProperty("fromResumeId", id(from));
				sync.addProperty("toResumeId", id(to));
				sync.addProperty("languageType", r.param("languageType"));
				sync.addProperty("syncingType", r.param("syncingType"));
				sync.addProperty("time", Accounts.now());
				store.add("resume_syncs", sync);
				done = true;
			}
			JsonObject body = new JsonObject();
			body.addProperty("res", done);
			return StubServer.ok(body);
		}));

		// ?resumeType&resumeId&resumeItem&ve: whether each part of the resume is filled in the
		// language resumeType (resumeItem names the part the app asks about; all are given)
		s.route("resume/GetResumeItemComplete", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject resume = Accounts.resume(store, me, r.param("resumeId"));
			String lang = lang(r.param("resumeType"));
			int rid = resume == null ? 0 : id(resume);
			JsonObject body = new JsonObject();
			body.addProperty("BasicInfo", has(store, rid, lang, "profile"));
			body.addProperty("CurrentJobIntension", has(store, rid, lang, "purpose"));
			body.addProperty("WorkExperience", has(store, rid, lang, "jobcareer"));
			body.addProperty("ProjectExperience", has(store, rid, lang, "project"));
			body.addProperty("Education", has(store, rid, lang, "education"));
			body.addProperty("SelfEvaluation", has(store, rid, lang, "self"));
			return StubServer.ok(body);
		}));

		// ?ve&lang&zhaopinUserId&zhaopinResumeId: the work experiences (saved by
		// resume/SaveWorkExperience)
		s.route("resume/GetWorkExperience", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject resume = Accounts.resume(store, me, r.param("zhaopinResumeId"));
			return StubServer.ok(resume == null ? new JsonArray()
					: nodes(store, id(resume), lang(r.param("lang")), "jobcareer"));
		}));

		// ?resumeid&email&zhaopinResumeId&lang: sends the resume to the address; body {success: 1}
		s.route("v1.6/resume/ExportResume", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			String email = r.param("email").trim();
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				throw new Failure("170118", "请输入正确的邮箱");
			}
			String rid = r.param("zhaopinResumeId");
			if (rid.isEmpty() || rid.equals("0")) {
				rid = r.param("resumeid");
			}
			JsonObject resume = Accounts.requireResume(store, me, rid);
			JsonObject export = new JsonObject();
			export.addProperty("userId", id(me));
			export.addProperty("resumeId", id(resume));
			export.addProperty("lang", lang(r.param("lang")));
			export.addProperty("email", email);
			export.addProperty("time", Accounts.now());
			store.add("resume_exports", export);
			JsonObject body = new JsonObject();
			body.addProperty("success", 1);
			return StubServer.ok(body);
		}));

		// ?ve&keyword: names of companies (the companies and jobs the server has) holding the keyword
		s.route("resume/CompanyAssociate", endpoint(r -> {
			String keyword = r.param("keyword").trim();
			Set<String> names = new LinkedHashSet<>();
			if (!keyword.isEmpty()) {
				for (JsonObject c : store.list("companies")) {
					addName(names, str(c, "companyName"), keyword);
					addName(names, str(c, "name"), keyword);
				}
				for (JsonObject j : store.list("jobs")) {
					addName(names, str(j, "companyName"), keyword);
				}
			}
			JsonArray body = new JsonArray();
			for (String name : names) {
				if (body.size() >= MAX_COMPANIES) {
					break;
				}
				body.add(name);
			}
			return StubServer.ok(body);
		}));
	}

	/** "2" is English; any other value Chinese ("1"). */
	private static String lang(String value) {
		return "2".equals(value.trim()) ? "2" : "1";
	}

	/** The parts of one kind, as the app gets them. */
	private static JsonArray nodes(Store store, int resumeId, String lang, String kind) {
		JsonArray out = new JsonArray();
		for (JsonObject n : Accounts.nodes(store, resumeId, lang, kind)) {
			out.add(Accounts.nodeView(n));
		}
		return out;
	}

	private static boolean has(Store store, int resumeId, String lang, String kind) {
		return resumeId > 0 && !Accounts.nodes(store, resumeId, lang, kind).isEmpty();
	}

	private static JsonObject byNumber(Store store, JsonObject me, String number) throws Failure {
		for (JsonObject resume : store.list("resumes")) {
			if (resume.get("userId").getAsInt() == id(me) && !number.isEmpty() && str(resume, "number").equals(number)) {
				return resume;
			}
		}
		throw new Failure("170100", "简历不存在");
	}

	/**
	 * One intention of the preview's list: its job type and first location by name (the names the
	 * intention was saved with, else the codes' names in the bundled dictionaries).
	 */
	private static JsonObject intentionOfList(JsonObject n, String lang) {
		JsonObject o = new JsonObject();
		String location = first(str(n, "preferredLocation"), str(n, "preferredCityDistrict"));
		String job = first(str(n, "pnewPreferredJobType"), str(n, "preferredJobType"));
		String industry = first(str(n, "pnewPreferredIndustry"), str(n, "preferredIndustry"));
		o.addProperty("markId", str(n, "path"));
		o.addProperty("preferredLocation", location);
		o.addProperty("pnewPreferredJobType", job);
		o.addProperty("pnewPreferredIndustry", industry);
		o.addProperty("salary", first(str(n, "salary"), str(n, "preferredSalary")));
		o.addProperty("preferredLocationFirstTranslation",
				Dicts.name(Dicts.LOCATION, location.split(",")[0], lang));
		o.addProperty("pnewPreferredJobTypeTranslation", Dicts.names(Dicts.POSITION, job, lang));
		o.addProperty("pnewPreferredIndustryTranslation", Dicts.names(Dicts.INDUSTRY, industry, lang));
		return o;
	}

	private static String first(String a, String b) {
		return a.isEmpty() ? b : a;
	}

	// ------------------------------------------------------------------ the sync preview's shape

	/** The profile as the sync preview's personal info reads it. */
	private static JsonObject syncBaseInfo(JsonObject profile, JsonObject me, String lang) {
		JsonObject o = new JsonObject();
		o.addProperty("headImg", str(me, "fullPhotoUrl"));
		if (profile == null) {
			return o;
		}
		o.addProperty("name", str(profile, "2".equals(lang) ? "enName" : "name"));
		o.addProperty("gender", num(profile, "gender"));
		o.addProperty("birthDay", date(str(profile, "birthDay"), "yyyy-MM-dd"));
		o.addProperty("workStartedYear", date(str(profile, "workStartedYear"), "yyyy"));
		o.addProperty("livingValue", num(profile, "currentCity"));
		String mobile = str(profile, "mobile").isEmpty() ? str(me, "mobile") : str(profile, "mobile");
		o.addProperty("mobile", mobile.contains("|") ? mobile.substring(mobile.indexOf('|') + 1) : mobile);
		o.addProperty("email", str(profile, "email").isEmpty() ? str(me, "loginEmail") : str(profile, "email"));
		return o;
	}

	/** The first intention as the sync preview's career goal reads it (codes, and the status). */
	private static JsonObject syncIntention(JsonObject n, int status) {
		JsonObject o = new JsonObject();
		String location = first(str(n, "preferredCityDistrict"), str(n, "preferredLocation"));
		o.addProperty("workLocation", location.split(",")[0].trim());
		o.addProperty("industry", first(str(n, "pnewPreferredIndustry"), str(n, "preferredIndustry")).split(",")[0].trim());
		o.addProperty("occupation", first(str(n, "pnewPreferredJobType"), str(n, "preferredJobType")).split(",")[0].trim());
		o.addProperty("currentStatus", status > 0 ? String.valueOf(status) : "");
		return o;
	}

	/** A work experience: "yyyy-MM" times (an end of 0 is up to now), codes and the monthly salary. */
	private static JsonObject syncWork(JsonObject n) {
		JsonObject o = new JsonObject();
		boolean upToNow = str(n, "endDate").equals("0");
		o.addProperty("starttime", date(str(n, "startDate"), "yyyy-MM"));
		o.addProperty("endtime", upToNow ? "" : date(str(n, "endDate"), "yyyy-MM"));
		o.addProperty("upToNow", upToNow ? 1 : 0);
		o.addProperty("companyName", str(n, "companyName"));
		o.addProperty("occupationName", str(n, "jobTitle"));
		o.addProperty("industry", first(str(n, "wnewIndustry"), str(n, "industry")));
		String subType = first(str(n, "wnewJobSubType"), str(n, "jobSubType"));
		o.addProperty("occupation", subType.isEmpty() || subType.equals("0")
				? first(str(n, "wnewJobType"), str(n, "jobType")) : subType);
		o.addProperty("salary", num(n, "realSalary") > 0 ? String.valueOf(num(n, "realSalary")) : "");
		o.addProperty("descript", str(n, "workDesc"));
		return o;
	}

	private static JsonObject syncProject(JsonObject n) {
		JsonObject o = new JsonObject();
		o.addProperty("startTime", date(str(n, "proExpStartDate"), "yyyy-MM"));
		o.addProperty("endTime", date(str(n, "proExpEndDate"), "yyyy-MM"));
		o.addProperty("upToNow", num(n, "upToNow"));
		o.addProperty("projectName", str(n, "proExpProjectName"));
		o.addProperty("jobTitle", str(n, "proExpPosition"));
		o.addProperty("duty", str(n, "proExpProjectDuty"));
		return o;
	}

	private static JsonObject syncEducation(JsonObject n) {
		JsonObject o = new JsonObject();
		o.addProperty("startTime", date(str(n, "eduStartDate"), "yyyy-MM"));
		o.addProperty("endTime", date(str(n, "eduEndDate"), "yyyy-MM"));
		o.addProperty("upToNow", num(n, "uptonow"));
		o.addProperty("schoolName", str(n, "eduSchoolName"));
		o.addProperty("majorId", str(n, "eduMajorT"));
		o.addProperty("degreeId", str(n, "eduBackground"));
		return o;
	}

	/**
	 * A stored date (milliseconds, "/Date(ms)/" or text starting "yyyy-MM-dd") in the format; ""
	 * when there is none.
	 */
	private static String date(String value, String format) {
		value = value.trim();
		Date d = null;
		Matcher m = DOTNET_DATE.matcher(value);
		if (m.find()) {
			d = new Date(Long.parseLong(m.group(1)));
		} else if (value.matches("-?\\d{10,}")) {
			d = new Date(Long.parseLong(value));
		} else {
			for (String f : new String[]{"yyyy-MM-dd", "yyyy-MM", "yyyy"}) {
				if (value.length() >= f.length()) {
					try {
						SimpleDateFormat p = new SimpleDateFormat(f, Locale.CHINA);
						p.setLenient(false);
						d = p.parse(value.substring(0, f.length()));
						break;
					} catch (java.text.ParseException e) {
						// the next, shorter format
					}
				}
			}
		}
		return d == null || value.equals("0") ? "" : new SimpleDateFormat(format, Locale.CHINA).format(d);
	}

	// ------------------------------------------------------------------ sync

	/** The parts of one resume, both languages, replace those of another. */
	private static void copyParts(Store store, JsonObject from, JsonObject to) {
		List<JsonObject> old = new ArrayList<>();
		for (JsonObject n : store.list("resume_nodes")) {
			if (n.get("resumeId").getAsInt() == id(to)) {
				old.add(n);
			}
		}
		for (JsonObject n : old) {
			store.remove("resume_nodes", "id", str(n, "id"));
		}
		for (String kind : KINDS) {
			for (JsonObject n : Accounts.nodes(store, id(from), null, kind)) {
				JsonObject fields = Accounts.nodeView(n);
				fields.remove("path");
				fields.remove("id");
				Accounts.saveNode(store, to, str(n, "lang"), kind, fields);
			}
		}
		if (from.has("currentStatus")) {
			to.add("currentStatus", from.get("currentStatus").deepCopy());
		}
	}

	private static void addName(Set<String> names, String name, String keyword) {
		if (!name.isEmpty() && name.contains(keyword)) {
			names.add(name);
		}
	}

	/** Names of dictionary codes, from the bundled dictionaries (src/main/assets/dict&lt;category&gt;.json). */
	static final class Dicts {
		/** Categories as the app's Mapper names them. */
		static final int LOCATION = 1145, INDUSTRY = 1150, POSITION = 1151;

		private Dicts() {
		}

		/** The name of one code ("530:538" counts as its last part); "" when unknown. */
		static String name(int category, String code, String lang) {
			JsonObject item = DictEndpoints.item(category, DictEndpoints.lastCode(code));
			return item == null ? "" : str(item, "2".equals(lang) ? "dicItemENText" : "dicItemCNText");
		}

		/** The names of comma-separated codes, joined by ","; unknown codes are left out. */
		static String names(int category, String codes, String lang) {
			StringBuilder out = new StringBuilder();
			for (String code : codes.split(",")) {
				String name = name(category, code, lang);
				if (!name.isEmpty()) {
					out.append(out.length() > 0 ? "," : "").append(name);
				}
			}
			return out.toString();
		}
	}
}
