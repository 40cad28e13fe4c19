package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static stub.server.Accounts.Failure;
import static stub.server.Accounts.endpoint;
import static stub.server.Accounts.id;
import static stub.server.Accounts.str;

/**
 * The user's base info and resume parts as JSONClient reads and saves them, and
 * HighpinRequest.getBaseInfo (resume/getbaseinfo, resume/GetProfile). Part of the stand-in server
 * in stubs/.
 *
 * A resume part is saved with its "path" ("" for a new one) and answered with
 * {"result":true,"path":..}; the parts are kept per resume and language (table "resume_nodes").
 */
final class ResumeEndpoints {
	private ResumeEndpoints() {
	}

	static void register(final StubServer s) {
		final Store store = s.store;

		s.route("resume/getbaseinfo", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			return StubServer.ok(Accounts.baseInfo(store, me));
		}));

		// 个人信息 of a resume (resume 0: the default one) in a language.
		s.route("resume/GetProfile", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject resume = Accounts.resume(store, me, r.param("zhaopinResumeId"));
			String lang = lang(r);
			JsonObject body = new JsonObject();
			if (resume != null) {
				JsonObject profile = Accounts.profile(store, id(resume), lang);
				if (profile != null) {
					body = Accounts.nodeView(profile);
				}
				body.addProperty("zhaopinResumeId", id(resume));
				body.addProperty("zhaopinResumeNumber", str(resume, "number"));
			}
			body.addProperty("zhaopinUserId", id(me));
			if (!body.has("mobile")) {
				body.addProperty("mobile", str(me, "mobile"));
			}
			body.addProperty("isMobileValid", me.get("isMobileValid").getAsInt());
			if (!body.has("email")) {
				body.addProperty("email", str(me, "loginEmail"));
			}
			body.addProperty("headImg", str(me, "headImg"));
			body.addProperty("fullPhotoUrl", str(me, "fullPhotoUrl"));
			return StubServer.ok(body);
		}));

		// Saves the base info into the default resume (made when missing).
		s.route("resume/SaveBaseInfo", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject in = Accounts.input(r);
			String lang = str(in, "resumeType").isEmpty() ? "1" : str(in, "resumeType");
			JsonObject resume = Accounts.resume(store, me, "0");
			if (resume == null) {
				resume = Accounts.newResume(store, me, lang);
			}
			JsonObject profile = Accounts.profile(store, id(resume), lang);
			if (profile != null) {
				in.addProperty("path", str(profile, "path"));
			} else {
				in.remove("path");
			}
			Accounts.saveNode(store, resume, lang, "profile", in);
			if (!str(in, "loginEmail").isEmpty()) {
				me.addProperty("loginEmail", str(in, "loginEmail"));
			}
			JsonObject body = new JsonObject();
			body.addProperty("resumeId", id(resume));
			return StubServer.ok(body);
		}));

		// 个人信息 of a resume; resume "0" (or none yet) makes a new resume.
		s.route("resume/SaveProfile", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject in = Accounts.input(r);
			String lang = lang(r);
			String rid = r.param("zhaopinResumeId");
			JsonObject resume = rid.isEmpty() || rid.equals("0") ? null : Accounts.requireResume(store, me, rid);
			if (resume == null) {
				resume = Accounts.newResume(store, me, lang);
			}
			JsonObject profile = Accounts.profile(store, id(resume), lang);
			if (profile != null) {
				in.addProperty("path", str(profile, "path"));
			}
			for (String k : new String[]{"ve", "lang", "zhaopinUserId", "zhaopinResumeId"}) {
				in.remove(k);
			}
			JsonObject node = Accounts.saveNode(store, resume, lang, "profile", in);
			JsonObject body = Accounts.ok();
			body.addProperty("path", str(node, "path"));
			body.addProperty("zhaopinUserId", id(me));
			body.addProperty("zhaopinResumeId", id(resume));
			body.addProperty("zhaopinResumeNumber", str(resume, "number"));
			return StubServer.ok(body);
		}));

		// The photo, Base64 in "image"; it is stored, and its address given back (StubServer serves it there).
		s.route("resume/SaveHeadImage", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			String image = str(r.json(), "image");
			if (image.isEmpty()) {
				throw new Failure("170101", "请选择照片");
			}
			JsonObject photo = new JsonObject();
			photo.addProperty("userId", id(me));
			photo.addProperty("image", image);
			store.add("photos", photo);
			String photoUrl = "photo/" + id(photo) + ".jpg";
			me.addProperty("headImg", s.baseUrl() + photoUrl);
			me.addProperty("fullPhotoUrl", s.baseUrl() + photoUrl);
			JsonObject body = Accounts.ok();
			body.addProperty("photoUrl", photoUrl);
			body.addProperty("fullPhotoUrl", s.baseUrl() + photoUrl);
			return StubServer.ok(body);
		}));

		s.route("resume/RefreshResume", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject resume = Accounts.requireResume(store, me, r.param("zhaopinResumeId"));
			resume.addProperty("modifyTime", Accounts.now());
			JsonObject body = Accounts.ok();
			body.addProperty("modifyTime", str(resume, "modifyTime"));
			return StubServer.ok(body);
		}));

		// 简历公开状态: operType 1 open, other values closed.
		s.route("resume/GetResumeStatus", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject body = new JsonObject();
			body.addProperty("resumetype", Accounts.num(me, "resumeType"));
			body.addProperty("operType", Accounts.num(me, "operType"));
			return StubServer.ok(body);
		}));

		s.route("resume/SaveResumeStatus", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			me.addProperty("operType", r.intParam("operType", 1));
			return StubServer.ok(Accounts.ok());
		}));

		// the parts: load a list (purpose: one object), save by path
		nodeList(s, "resume/GetEducationExperience", "education");
		nodeSave(s, "resume/SaveEducationExperience", "education");
		nodeList(s, "resume/GetProjectExperience", "project");
		nodeSave(s, "resume/SaveProjectExperience", "project");
		nodeList(s, "resume/GetSelfEvaluate", "self");
		nodeSave(s, "resume/SaveSelfEvaluate", "self");
		nodeSave(s, "resume/SavePurpose", "purpose");
		nodeList(s, "resume/GetTrainExperience", "training");
		nodeList(s, "resume/GetLanguageSkill", "language");
		nodeList(s, "resume/GetProfessionalSkill", "skill");
		nodeList(s, "resume/GetOther", "other");
		nodeList(s, "resume/GetCertificate", "certificate");

		s.route("resume/GetPurpose", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject resume = Accounts.requireResume(store, me, r.param("zhaopinResumeId"));
			List<JsonObject> nodes = Accounts.nodes(store, id(resume), lang(r), "purpose");
			JsonObject body = new JsonObject();
			body.add("purpose", nodes.isEmpty() ? new JsonObject() : Accounts.nodeView(nodes.get(0)));
			return StubServer.ok(body);
		}));

		// 工作经历 by id: workExpId 0 adds one.
		s.route("resume/SaveJobCareer", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject in = Accounts.input(r);
			JsonObject resume = Accounts.requireResume(store, me, str(in, "resumeId"));
			String lang = str(resume, "lang");
			String workExpId = str(in, "workExpId");
			in.remove("workExpId");
			in.remove("resumeId");
			for (JsonObject n : Accounts.nodes(store, id(resume), lang, "jobcareer")) {
				if (str(n, "id").equals(workExpId)) {
					in.addProperty("path", str(n, "path"));
				}
			}
			JsonObject node = Accounts.saveNode(store, resume, lang, "jobcareer", in);
			JsonObject body = new JsonObject();
			body.addProperty("workExpId", id(node));
			return StubServer.ok(body);
		}));

		nodeDelete(s, "resume/DeleteEducation", "education");
		nodeDelete(s, "resume/DeleteJobCareer", "jobcareer");
		nodeDelete(s, "resume/DeleteProjectExperience", "project");

		// 屏蔽公司: the names.
		s.route("resume/GetShielCompany", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonArray names = new JsonArray();
			for (JsonObject c : store.list("shield_companies")) {
				if (Accounts.num(c, "userId") == id(me)) {
					names.add(str(c, "companyName"));
				}
			}
			return StubServer.ok(names);
		}));

		// isAdd 1 adds companyName; 0 removes it (or the record named by id).
		s.route("resume/UpdateShielCompany", endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			String name = r.param("companyName");
			JsonObject existing = null;
			for (JsonObject c : store.list("shield_companies")) {
				if (Accounts.num(c, "userId") == id(me)
						&& (str(c, "companyName").equals(name) || str(c, "id").equals(r.param("id")))) {
					existing = c;
				}
			}
			if (r.intParam("isAdd", 1) == 1) {
				if (name.isEmpty()) {
					throw new Failure("170102", "请输入公司名称");
				}
				if (existing == null) {
					JsonObject c = new JsonObject();
					c.addProperty("userId", id(me));
					c.addProperty("companyName", name);
					store.add("shield_companies", c);
				}
			} else if (existing != null) {
				store.remove("shield_companies", "id", str(existing, "id"));
			}
			return StubServer.ok(Accounts.ok());
		}));
	}

	/** The language of a resume call: "lang" (1 Chinese, 2 English), 1 when missing. */
	private static String lang(StubServer.Request r) {
		return r.param("lang").isEmpty() ? "1" : r.param("lang");
	}

	private static void nodeList(StubServer s, String path, final String kind) {
		final Store store = s.store;
		s.route(path, endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject resume = Accounts.resume(store, me, r.param("zhaopinResumeId"));
			JsonArray list = new JsonArray();
			if (resume != null) {
				for (JsonObject n : Accounts.nodes(store, id(resume), lang(r), kind)) {
					list.add(Accounts.nodeView(n));
				}
			}
			return StubServer.ok(list);
		}));
	}

	private static void nodeSave(StubServer s, String path, final String kind) {
		final Store store = s.store;
		s.route(path, endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject resume = Accounts.requireResume(store, me, r.param("zhaopinResumeId"));
			JsonObject in = r.json();
			if (in.size() == 0) {
				throw new Failure("170103", "没有要保存的内容");
			}
			JsonObject node = Accounts.saveNode(store, resume, lang(r), kind, in);
			JsonObject body = Accounts.ok();
			body.addProperty("path", str(node, "path"));
			return StubServer.ok(body);
		}));
	}

	private static void nodeDelete(StubServer s, String path, final String kind) {
		final Store store = s.store;
		s.route(path, endpoint(r -> {
			JsonObject me = Accounts.requireUser(store, r);
			JsonObject node = store.find("resume_nodes", "id", r.param("id"));
			if (node == null || !str(node, "kind").equals(kind)
					|| Accounts.resume(store, me, str(node, "resumeId")) == null) {
				throw new Failure("170104", "记录不存在");
			}
			store.remove("resume_nodes", "id", r.param("id"));
			return StubServer.ok(Accounts.ok());
		}));
	}
}
