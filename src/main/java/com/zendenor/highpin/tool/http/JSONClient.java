package com.zendenor.highpin.tool.http;

import android.app.Activity;
import android.content.Context;

import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.tool.caches.Seeker;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.http.custom.HighpinLogin;
import com.zendenor.highpin.tool.sqlite.Client.SeekerSqlite;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.ProjectConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Synchronous client of the app's server (run it off the main thread, see DataThread). Each call
 * names a path relative to ProjectConstants.HOSTNAMERETROFIT, its query parameters and, for a
 * POST, form fields or a JSON body; the common parameters (source, token, client, clientVersion)
 * are added as HighpinRequest adds them. The answer is the server's envelope
 * {"code":"000000","message":..,"body":..}, read into a JSONResult (code 0 for "000000").
 */
public class JSONClient {
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private static final String SUCCESS = "000000";
	/** Resume calls carry the client's resume API version, as the Retrofit calls do. */
	private static final String RESUME_VERSION = "4.1";
	private static OkHttpClient client;

	protected Context context;
	public Seeker seeker;

	private String pathname = "";
	private final Map<String, Object> getParams = new LinkedHashMap<>();
	private final Map<String, Object> postParams = new LinkedHashMap<>();
	private BaseJSONObject postData;

	public JSONClient() {
	}

	public JSONClient(Context context) {
		this.context = context;
		this.seeker = new Seeker(context);
	}

	// ================================================================== request building

	/** Starts a new request: no path, no parameters, no body. */
	protected void blankClient() {
		pathname = "";
		getParams.clear();
		postParams.clear();
		postData = null;
	}

	/** The path of the request, relative to the server address ("/a/b" and "a/b" are the same). */
	protected void setPathname(String pathname) {
		this.pathname = pathname;
	}

	protected void setGetParam(String key, Object value) {
		getParams.put(key, value);
	}

	/** A form field; the request becomes a form POST. */
	protected void setPostParam(String key, Object value) {
		postParams.put(key, value);
	}

	/** A JSON body; the request becomes a JSON POST. */
	protected void setPostData(BaseJSONObject data) {
		postData = data;
	}

	/** Sends the request built so far and reads the answer. */
	protected JSONResult loadResult() {
		String path = pathname;
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		HttpUrl base = HttpUrl.parse(ProjectConstants.HOSTNAMERETROFIT);
		HttpUrl resolved = base == null ? null : base.resolve(path);
		if (resolved == null) {
			AppLoger.w("bad request url: " + ProjectConstants.HOSTNAMERETROFIT + path);
			return new JSONResult(JSONResult.NETWORK_ERROR, "网络错误", null);
		}
		HttpUrl.Builder url = resolved.newBuilder();
		for (Map.Entry<String, Object> e : getParams.entrySet()) {
			url.addQueryParameter(e.getKey(), text(e.getValue()));
		}
		url.addQueryParameter("source", MyApplication.clientChannel)
				.addQueryParameter("token", seeker == null ? "" : seeker.getToken())
				.addQueryParameter("client", Integer.toString(ProjectConstants.CLIENTTYPE))
				.addQueryParameter("clientVersion", "624");
		HttpUrl httpUrl = url.build();
		// 日志中不输出token
		HttpUrl loggedUrl = httpUrl.newBuilder().setQueryParameter("token", "***").build();
		AppLoger.d(loggedUrl.toString());

		Request.Builder request = new Request.Builder().url(httpUrl)
				.addHeader("Charset", "UTF-8")
				.addHeader("Connection", "close");
		if (postData != null) {
			request.post(RequestBody.create(JSON, postData.toString()));
		} else if (!postParams.isEmpty()) {
			FormBody.Builder form = new FormBody.Builder();
			for (Map.Entry<String, Object> e : postParams.entrySet()) {
				form.add(e.getKey(), text(e.getValue()));
			}
			request.post(form.build());
		}

		try (Response response = getClient().newCall(request.build()).execute()) {
			if (!response.isSuccessful()) {
				String err = response.code() + "  " + response.message();
				AppLoger.w("request Failed , url = " + loggedUrl + " , error message = " + err);
				return new JSONResult(JSONResult.NETWORK_ERROR, "网络错误 " + err, null);
			}
			String text = response.body() == null ? "" : response.body().string();
			return parse(text);
		} catch (IOException e) {
			AppLoger.w("request Failed , url = " + loggedUrl + " , " + e);
			return new JSONResult(JSONResult.NETWORK_ERROR, "网络错误", null);
		}
	}

	private static JSONResult parse(String text) {
		BaseJSONObject envelope = BaseJSONObject.from(text);
		if (!envelope.has("code")) {
			return new JSONResult(JSONResult.NETWORK_ERROR, "网络错误", null);
		}
		String code = envelope.getString("code");
		int number;
		if (SUCCESS.equals(code)) {
			number = 0;
		} else {
			try {
				number = Integer.parseInt(code.trim());
			} catch (NumberFormatException e) {
				number = JSONResult.NETWORK_ERROR;
			}
			if (number == 0) {
				// a code other than "000000" is never a success
				number = JSONResult.NETWORK_ERROR;
			}
		}
		Object body = envelope.opt("body");
		if (body instanceof JSONObject) {
			body = envelope.getBaseJSONObject("body");
		} else if (body instanceof JSONArray) {
			body = envelope.getBaseJSONVector("body");
		} else if (body == JSONObject.NULL) {
			body = null;
		}
		return new JSONResult(number, envelope.getString("message"), body);
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	private static synchronized OkHttpClient getClient() {
		if (client == null) {
			client = new OkHttpClient.Builder()
					.connectTimeout(30, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS)
					.writeTimeout(30, TimeUnit.SECONDS)
					.build();
		}
		return client;
	}

	/** A new resume call to path, with their common query: version, language, user and resume. */
	private void resumeRequest(String path, Object language, Object userId, Object resumeId) {
		blankClient();
		setPathname(path);
		setGetParam("ve", RESUME_VERSION);
		setGetParam("lang", language);
		setGetParam("zhaopinUserId", userId);
		setGetParam("zhaopinResumeId", resumeId);
	}

	private JSONResult get(String path, Object... keyValues) {
		blankClient();
		setPathname(path);
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			setGetParam(keyValues[i].toString(), keyValues[i + 1]);
		}
		return loadResult();
	}

	// ================================================================== account

	/** 登录. Body: sui, zui, token, hasInfo {hasResume, isNeedBindMobile}, baseInfo. */
	public JSONResult userSignin(String user, String pass) {
		blankClient();
		setPathname("/seeker/login");
		setGetParam("loginType", HighpinLogin.LOGIN_ACCOUNT);
		setGetParam("appCode", ProjectConstants.CLIENTTYPE);
		setPostParam("userName", user);
		setPostParam("password", pass);
		return loadResult();
	}

	/** 临时登录: a token for a user who is not signed in. Body: token. */
	public JSONResult tempSignin() {
		blankClient();
		setPathname("/seeker/login");
		setGetParam("loginType", HighpinLogin.LOGIN_TEMP);
		setGetParam("appCode", ProjectConstants.CLIENTTYPE);
		setPostParam("userName", "");
		return loadResult();
	}

	/** 注册 with the code sent by sendSendAuthCodeWithCheck. Body: sui, zui, token. */
	public JSONResult userSignup(String user, String pass, String code) {
		blankClient();
		setPathname("/seeker/Register");
		setPostParam("userName", user);
		setPostParam("password", pass);
		setPostParam("authCode", code);
		return loadResult();
	}

	/** Whether the mobile is still free. Body: canRegister (1/0). */
	public JSONResult sendCanRegister(Object mobile) {
		return get("/seeker/CanRegister", "mobile", mobile);
	}

	/** Sends a code to a mobile that no other account uses (else code 110064). */
	public JSONResult sendSendAuthCodeWithCheck(Object mobile) {
		return get("/seeker/SendAuthCodeWithCheck", "mobile", mobile);
	}

	/** Sends a code to the mobile without the check. */
	public JSONResult CreateMobileCode(String mobile, String type) {
		return get("/seeker/CreateMobileCode", "mobile", mobile, "type", type);
	}

	public JSONResult ValidAuthCode(String mobile, String authcode) {
		return get("/seeker/ValidAuthCode", "mobile", mobile, "authCode", authcode);
	}

	/** Makes the mobile (checked by its code) the signed-in user's mobile. */
	public JSONResult sendValidAndModifyMobile(Object mobile, Object code) {
		return get("/seeker/ValidAndModifyMobile", "mobile", mobile, "authCode", code);
	}

	/** Takes the mobile away from the account that uses it. */
	public JSONResult RemovePassport(String uid, int oauthType) {
		return get("/seeker/RemovePassport", "userName", uid, "userType", oauthType);
	}

	/** Sends a code for a new password to the mobile or email. */
	public JSONResult sendResetPwdCode(Object mobile) {
		return get("/seeker/SendResetPwdCode", "userName", mobile);
	}

	/** New password for the mobile or email, checked by the code of sendResetPwdCode. */
	public JSONResult userForgot(Object user, Object pass, Object code) {
		blankClient();
		setPathname("/seeker/ResetPassword");
		setPostParam("userName", user);
		setPostParam("password", pass);
		setPostParam("authCode", code);
		return loadResult();
	}

	/** 开放平台登陆 (QQ 2, WeChat 1, Xiaomi 7). Body as userSignin. */
	public JSONResult OauthUserLogin(String oauthName, String accessToken, int oauthType) {
		blankClient();
		setPathname("/v1.6/seeker/OauthUserLogin");
		setPostParam("oauthName", oauthName);
		setPostParam("accessToken", accessToken);
		setPostParam("oauthType", oauthType);
		return loadResult();
	}

	/** Joins an open-platform identity to the account of the mobile. Body as userSignin. */
	public JSONResult BindToExistingUser(String accessToken, int oauthType, String mobile) {
		blankClient();
		setPathname("/seeker/BindToExistingUser");
		setPostParam("accessToken", accessToken);
		setPostParam("oauthType", oauthType);
		setPostParam("mobile", mobile);
		return loadResult();
	}

	/** Records where the user came from: the channel and the screen. */
	public JSONResult sendSeekerSource(Activity a) {
		return get("/seeker/SaveSeekerSource", "channel", MyApplication.clientChannel,
				"page", a == null ? "" : a.getClass().getSimpleName());
	}

	/** 消息数. Body: appraiseCount, appjobCount, viewResumeCount, viewChatCount, jobChanceCount, highpinHelperCount. */
	public JSONResult countMessage() {
		return get("/message/count", "v", 1);
	}

	// ================================================================== resume: brief info, profile

	/** The signed-in user's base info (resumeId, name, nameCN, nameEN, resumeType, mobile...). */
	public JSONResult loadUserBriefInfo(boolean isMain) {
		return get("/resume/getbaseinfo", "type", isMain ? "main" : "", "rid", "");
	}

	/** The base info of the default resume. */
	public JSONResult loadUserDefaultBriefInfo(String version) {
		return get("/resume/getbaseinfo", "ve", version, "type", "default", "rid", "");
	}

	/** Saves the base info. Body: resumeId. */
	public JSONResult saveUserBriefInfo(BaseJSONObject param) {
		blankClient();
		setPathname("/resume/SaveBaseInfo");
		setPostData(param);
		return loadResult();
	}

	/**
	 * Saves the personal info of a resume; resume "0" creates one.
	 * Body: result, path, zhaopinUserId, zhaopinResumeId, zhaopinResumeNumber.
	 */
	public JSONResult savePrefileInfo(String language, String userId, String resumeId, BaseJSONObject param) {
		resumeRequest("/resume/SaveProfile", language, userId, resumeId);
		setPostData(param);
		return loadResult();
	}

	/** Uploads the photo (Base64 JPEG). Body: result, photoUrl, fullPhotoUrl. */
	public JSONResult saveUserHeadImage(String userId, String file) {
		blankClient();
		setPathname("/resume/SaveHeadImage");
		setGetParam("ve", RESUME_VERSION);
		setGetParam("zhaopinUserId", userId);
		setPostData(new BaseJSONObject().put("image", file));
		return loadResult();
	}

	/** 刷新简历. Fails with 170116 / 170117 when the resume can't be refreshed. */
	public JSONResult flushResume(String resumeId) {
		return get("/resume/RefreshResume", "zhaopinResumeId", resumeId);
	}

	/** 简历公开状态. Body: resumetype, operType. */
	public JSONResult loadResumeStatus() {
		return get("/resume/GetResumeStatus");
	}

	public JSONResult saveResumeStatus(Object type) {
		return get("/resume/SaveResumeStatus", "operType", type);
	}

	// ================================================================== resume: parts

	/** 求职意向. Body: purpose. */
	public JSONResult loadUserIntention(int language, String userId, String resumeId) {
		resumeRequest("/resume/GetPurpose", language, userId, resumeId);
		return loadResult();
	}

	/** Body: result, path. */
	public JSONResult saveUserIntention(int language, String userId, String resumeId, BaseJSONObject param) {
		resumeRequest("/resume/SavePurpose", language, userId, resumeId);
		setPostData(param);
		return loadResult();
	}

	/** 教育经历: a list. */
	public JSONResult loadUserEducation(int language, String userId, String resumeId) {
		resumeRequest("/resume/GetEducationExperience", language, userId, resumeId);
		return loadResult();
	}

	/** Body: result, path. */
	public JSONResult saveUserEducation(int language, String userId, String resumeId, BaseJSONObject param) {
		resumeRequest("/resume/SaveEducationExperience", language, userId, resumeId);
		setPostData(param);
		return loadResult();
	}

	/** 项目经验: a list (saved with saveUserJobProject). */
	public JSONResult loadUserProjects(int language, String userId, String resumeId) {
		resumeRequest("/resume/GetProjectExperience", language, userId, resumeId);
		return loadResult();
	}

	/** 自我评价: a list whose first entry has selfEvaContent. */
	public JSONResult loadUserSelfIntro(int language, String userId, String resumeId) {
		resumeRequest("/resume/GetSelfEvaluate", language, userId, resumeId);
		JSONResult jr = loadResult();
		if (jr.hasValidData()) {
			BaseJSONVector list = BaseJSONVector.from(jr.getData());
			cacheSelfIntro(resumeId, list != null && list.length() > 0
					? list.getBaseJSONObject(0).getString("selfEvaContent") : "");
		}
		return jr;
	}

	/** param: language, userId, resumeId, selfEvaContent, selfEvaTitle, selfEvaUserdefTitle, path. */
	public JSONResult saveUserSelfIntro(BaseJSONObject param) {
		resumeRequest("/resume/SaveSelfEvaluate", param.get("language"), param.get("userId"), param.get("resumeId"));
		setPostData(param);
		JSONResult jr = loadResult();
		if (jr.isValid()) {
			cacheSelfIntro(param.getString("resumeId"), param.getString("selfEvaContent"));
		}
		return jr;
	}

	/** The resume screens prefill the self introduction from the local copy (SeekerSqlite). */
	private void cacheSelfIntro(String resumeId, String content) {
		if (context == null) {
			return;
		}
		try {
			new SeekerSqlite(context).saveUserSelfintro(Integer.parseInt(String.valueOf(resumeId).trim()), content);
		} catch (NumberFormatException e) {
			AppLoger.w("self intro of resume " + resumeId + " not kept");
		}
	}

	/** 工作经历 by id (workExpId 0 adds one). Body: workExpId. */
	public JSONResult saveUserJobCareer(BaseJSONObject param) {
		blankClient();
		setPathname("/resume/SaveJobCareer");
		setPostData(param);
		return loadResult();
	}

	public JSONResult dropUserEducation(Object id) {
		return get("/resume/DeleteEducation", "id", id);
	}

	public JSONResult dropUserJobcareer(Object id) {
		return get("/resume/DeleteJobCareer", "id", id);
	}

	public JSONResult dropUserJobProject(Object id) {
		return get("/resume/DeleteProjectExperience", "id", id);
	}

	/** The parts of the current resume (Seeker's resume and language), each a list. */
	public JSONResult loadUserTrainings() {
		return loadCurrentResumePart("/resume/GetTrainExperience");
	}

	public JSONResult loadUserLanguages() {
		return loadCurrentResumePart("/resume/GetLanguageSkill");
	}

	/** Entries: id, skillName, skillLevel, masteredMonth. */
	public JSONResult loadUserITSkills() {
		return loadCurrentResumePart("/resume/GetProfessionalSkill");
	}

	public JSONResult loadUserOtherInfo() {
		return loadCurrentResumePart("/resume/GetOther");
	}

	public JSONResult loadUserCertification() {
		return loadCurrentResumePart("/resume/GetCertificate");
	}

	private JSONResult loadCurrentResumePart(String path) {
		resumeRequest(path, seeker.getLanguage(), "", seeker.getResumeID());
		return loadResult();
	}

	/** 屏蔽公司: the names. */
	public JSONResult GetShieldCompanies() {
		return get("/resume/GetShielCompany", "ve", RESUME_VERSION);
	}

	public JSONResult SaveShieldCompanies(String cmpid, int version) {
		return get("/resume/UpdateShielCompany", "ve", version, "isAdd", 1, "companyName", cmpid);
	}

	/** @param id 屏蔽公司id */
	public JSONResult DelShieldCompanies(int id) {
		return get("/resume/UpdateShielCompany", "ve", RESUME_VERSION, "isAdd", 0, "id", id);
	}

	// ================================================================== jobs

	/** 职位详情: the job, with favorID (0 when not a favourite) and applyID. */
	public JSONResult loadJobDetails(Object type, Object id) {
		return get("/job/GetJobDetail", "type", type, "jobId", id);
	}

	/** 收藏. Body: colId. */
	public JSONResult toFavorJob(Object type, Object jobId) {
		blankClient();
		setPathname("/job/collection");
		setPostData(new BaseJSONObject().put("type", type).put("jobid", jobId));
		return loadResult();
	}

	public JSONResult unFavorJob(Object favorId) {
		return get("/seeker/unfavorite", "ci", favorId);
	}

	/** 申请职位. Body: isShowPublishResumeQuestion. */
	public JSONResult toApplyJob(Object type, Object jobId, Object zhaopinResumeId) {
		blankClient();
		setPathname("/job/apply");
		setGetParam("v", 4.1f);
		setPostData(new BaseJSONObject().put("jobId", jobId).put("zhaopinResumeId", zhaopinResumeId).put("type", type));
		return loadResult();
	}

	/** 申请记录, a page of 20. */
	public JSONResult listApplies(int pageNum, Object status) {
		return get("/seeker/GetApplyList", "pi", pageNum, "status", status);
	}

	/** The steps of one application, a list. */
	public JSONResult loadApplyDetail(Object applyId) {
		return get("/seeker/GetApplyDetail", "applyId", applyId);
	}

	public JSONResult unApplyJob(Object applyId) {
		return get("/seeker/DeleteApply", "applyId", applyId);
	}

	/** 收藏记录, a page of 20. */
	public JSONResult listFavored(int pageNum) {
		return get("/seeker/GetFavoriteList", "pi", pageNum);
	}

	/** 搜索职位, a page of 20. */
	public JSONResult listSearchs(int pageNum, String keyword, String location, String industry,
			String specialty, int salaryMin, int salaryMax, int jobOwner, int latestDays,
			String industryTypeNew, String jobTypeNew) {
		return get("/search/joblist", "pi", pageNum, "keyword", keyword, "location", location,
				"industry", industry, "position", specialty, "salaryMin", salaryMin,
				"salaryMax", salaryMax, "jobOwner", jobOwner, "latestDays", latestDays,
				"industryTypeNew", industryTypeNew, "jobTypeNew", jobTypeNew);
	}

	/** 关键词联想: a list of {keyword}. */
	public JSONResult autoCompleteSearchKeywords(Object keyword) {
		return get("/search/autocomplate", "key", keyword);
	}

	// ================================================================== invitations

	/** 职位邀请, a page of 20; status 1 unanswered, 2 accepted, 3 refused. */
	public JSONResult listInvites(int pageNum, String type, int status) {
		return get("/seeker/GetInviteList", "pi", pageNum, "type", type, "status", status);
	}

	/** Body: canCoupon, url. */
	public JSONResult acceptInvite(Object type, Object inviteId) {
		return get("/seeker/AcceptInvite", "type", type, "inviteId", inviteId);
	}

	public JSONResult acceptInviteInChat(Object type, Object inviteId, Object chatId) {
		return get("/seeker/AcceptInvite", "type", type, "inviteId", inviteId, "chatId", chatId);
	}

	public JSONResult rejectInvite(Object type, Object inviteId, Object reason, Object otherReason) {
		return get("/seeker/RejectInvite", "type", type, "inviteId", inviteId,
				"reason", reason, "otherReason", otherReason);
	}

	public JSONResult rejectInviteInChat(Object type, Object inviteId, Object reason, Object otherReason, Object chatId) {
		return get("/seeker/RejectInvite", "type", type, "inviteId", inviteId,
				"reason", reason, "otherReason", otherReason, "chatId", chatId);
	}

	/** Opens (1) or closes (2) an accepted invitation to the hunter. */
	public JSONResult saveRecommendStatus(Object type, Object recommendId, int status) {
		return get("/seeker/SaveRecommendStatus", "type", type, "recommendId", recommendId, "status", status);
	}

	// ================================================================== comments (评价)

	/** 评价, a page of 20; type 1 not yet seen, 2 all. */
	public JSONResult listComment(int pageNum, int type) {
		return get("/seeker/GetAppraiseList", "pi", pageNum, "type", type);
	}

	public JSONResult showAppraiseStatus(Object commentId) {
		return saveAppraiseStatus(commentId, 1);
	}

	public JSONResult hideAppraiseStatus(Object commentId) {
		return saveAppraiseStatus(commentId, 2);
	}

	/** status 1 shown, 2 hidden. */
	public JSONResult saveAppraiseStatus(Object commentId, int status) {
		return get("/seeker/SaveAppraiseStatus", "commentId", commentId, "status", status);
	}

	public JSONResult sendSetIgnoreComment(String commentId) {
		return get("/seeker/SetIgnoreAppraise", "commentId", commentId);
	}

	public JSONResult sendHasViewAppraise(String commentId, String jobId) {
		return get("/seeker/HasViewAppraise", "commentId", commentId, "jobId", jobId);
	}

	// ================================================================== hunters and companies

	/** 猎头信息. */
	public JSONResult loadHeadHunter(Object id, Object source) {
		return get("/hunter/GetHunter", "hunterId", id, "source", source);
	}

	/** The hunter's jobs, a page of 20. */
	public JSONResult listHeadHunterJobs(Object id, Object source, int pageNum) {
		return get("/hunter/GetHunterJobs", "hunterId", id, "source", source, "pi", pageNum);
	}

	/** The comments on the hunter, a page of 20. */
	public JSONResult listHeadHunterCmts(Object id, Object source, int pageNum) {
		return get("/hunter/GetHunterComments", "hunterId", id, "source", source, "pi", pageNum);
	}

	/** 企业信息. */
	public JSONResult loadEnterprise(Object id, Object source) {
		return get("/company/GetCompany", "companyId", id, "source", source);
	}

	/** The company's jobs, a page of 20. */
	public JSONResult listEnterpriseJobs(Object id, Object source, int pageNum) {
		return get("/company/GetCompanyJobs", "companyId", id, "source", source, "pi", pageNum);
	}
}
