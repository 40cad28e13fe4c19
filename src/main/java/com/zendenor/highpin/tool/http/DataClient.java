/*
 * DataClient wraps the network calls inherited from JSONClient and adds local side effects to
 * them. Each override first calls the parent method. If the result lacks valid data it is returned
 * untouched; otherwise fields are copied into config, the inherited seeker, the BaseInfo singleton
 * or the SeekerSqlite tables, and the payload is often reshaped. Several save and drop methods
 * return a fresh JSONResult on success instead of the server response. Sign-in, OAuth login and
 * account binding repeat one sequence: seeker id, token, resume flags, then brief-info values in
 * config.
 */
package com.zendenor.highpin.tool.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zendenor.highpin.objects.BaseInfo;
import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.sqlite.Client.SeekerSqlite;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.BadgeUtil;
import com.zendenor.highpin.tool.tool.Matchers;

public class DataClient extends JSONClient {
	/**
	 * Receives login credentials, default names and language, contact details and cached JSON
	 * strings keyed by the method name that produced them.
	 */
	Config config;
	/**
	 * Local tables kept in step with the server: IT skills and job careers are written here, and
	 * education, job career and project rows are dropped here after the server confirms.
	 */
	public SeekerSqlite sqlite;
	private Context mContext;

	/**
	 * Leaves config, sqlite and mContext null, so every override that touches them needs an
	 * instance built with the Context constructor.
	 */
	public DataClient() {
	}

	public DataClient(Context context) {
		// All three fields are built from the same context; mContext is kept for the BaseInfo and
		// BadgeUtil calls.
		super(context);
		config = new Config(context);
		sqlite = new SeekerSqlite(context);
		mContext = context;
	}

	@Override
	public JSONResult saveUserHeadImage(String language, String file) {
		JSONResult jr = super.saveUserHeadImage(language, file);
		// Uses hasData rather than hasValidData: any result carrying data is passed on, and
		// anything else is replaced by a fresh JSONResult, dropping the parent's result.
		if (jr.hasData()) {
			return jr;
		} else {
			return new JSONResult();
		}
	}

	@Override
	public JSONResult loadUserBriefInfo(boolean isMain) {
		JSONResult jr = super.loadUserBriefInfo(isMain);
		// An invalid result goes back unchanged, so the caller sees the server's own failure and
		// no local state is touched.
		if (!jr.hasValidData()) {
			return jr;
		}

		BaseJSONObject bo = BaseJSONObject.from(jr.getData());
		// Resume fields are applied only for a positive resumeId, and each name is written only
		// when non-empty, so a blank field keeps the stored name.
		if (bo.getInt("resumeId") > 0) {
			seeker.setResumeID(bo.getInt("resumeId"));
			if (bo.getString("nameCN").length() > 0) {
				config.setDefualtNameCN(bo.getString("nameCN"));
			}
			if (bo.getString("nameEN").length() > 0) {
				config.setDefualtNameEN(bo.getString("nameEN"));
			}
			// Runs after the nameCN/nameEN writes, so for the main resume the generic name wins:
			// resumeType "1" overwrites the CN name, and any other value overwrites the EN name.
			if(isMain) {
				config.setDefualtLanguage(bo.getString("resumeType"));
				if (bo.getString("resumeType").equals("1")) {
					config.setDefualtNameCN(bo.getString("name"));
				} else {
					config.setDefualtNameEN(bo.getString("name"));
				}
			}
			seeker.setLanguage(bo.getString("resumeType"));
			BaseInfo.getInstance(mContext).setData(bo);
		}
		// The email is stored only if it matches an email pattern, while the mobile below is
		// stored with no check, even when empty.
		if (Matchers.isEmail(bo.getString("loginEmail"))) {
			config.setloginEmail(bo.getString("loginEmail"));
		}

		config.setloginMobile(bo.getString("mobile"));
		config.setIsMobileValid(bo.getInt("isMobileValid"));
		config.setResumeCheckedStatus(bo.getInt("checkedStatus"));
		// Repeats the BaseInfo update outside the resumeId check, so BaseInfo receives the object
		// even when the user has no resume.
		BaseInfo.getInstance(mContext).setData(bo);
		jr.setData(bo);
		return jr;
	}

	@Override
	public JSONResult loadUserDefaultBriefInfo(String version) {
		// Both paths return the parent result unchanged.
		JSONResult jr = super.loadUserDefaultBriefInfo(version);
		if (!jr.hasValidData()) {
			return jr;
		}

		return jr;
	}

	@Override
	public JSONResult loadUserIntention(int resumeId, String language,
			String version) {
		return super.loadUserIntention(resumeId, language, version);
	}

	@Override
	public JSONResult loadUserEducation(int resumeId, String language,
			String version) {
		JSONResult jr = super.loadUserEducation(resumeId, language, version);
		if (jr.hasData()) {
			return jr;
		} else {
			return new JSONResult();
		}
	}

	@Override
	public JSONResult loadUserTrainings() {
		JSONResult jr = super.loadUserTrainings();

		if (!jr.hasValidData()) {
			return jr;
		}
		// The array is cached in config as a JSON string under the method's own name, and the
		// payload is swapped for the parsed vector.
		BaseJSONVector bv = BaseJSONVector.from(jr.getData());
		config.setJsonString("loadUserTrainings", bv.toString());
		jr.setData(bv);
		return jr;
	}

	@Override
	public JSONResult loadUserLanguages() {
		JSONResult jr = super.loadUserLanguages();

		if (!jr.hasValidData()) {
			return jr;
		}
		BaseJSONVector bv = BaseJSONVector.from(jr.getData());
		config.setJsonString("loadUserLanguages", bv.toString());
		jr.setData(bv);
		return jr;
	}

	@Override
	public JSONResult loadUserITSkills() {
		JSONResult jr = super.loadUserITSkills();
		if (!jr.hasValidData()) {
			return jr;
		}

		// Server rows are renamed to the local shape: id, skillName, skillLevel and masteredMonth
		// become id, name, level and month.
		BaseJSONVector arrayITSkills = new BaseJSONVector();
		BaseJSONVector bv = BaseJSONVector.from(jr.getData());
		// The table is cleared before the loop so it mirrors this response alone; an empty
		// response leaves it empty.
		sqlite.clearUserITSkills();
		for (int i = 0; i < bv.length(); i++) {
			BaseJSONObject bo = new BaseJSONObject();
			BaseJSONObject bb = bv.getBaseJSONObject(i);
			// 服务端字段：id, skillName, skillLevel, masteredMonth
			bo.put("id", bb.getString("id"));
			bo.put("name", bb.getString("skillName"));
			bo.put("level", bb.getString("skillLevel"));
			bo.put("month", bb.getString("masteredMonth"));
			// Only rows with a positive id are saved and returned; ids 12, 0 and 7 give two stored
			// rows and a two-element result.
			if (bo.getInt("id") > 0) {
				sqlite.saveUserITSkill(bo);
				arrayITSkills.put(bo);
			}
		}

		jr.setData(arrayITSkills);
		return jr;

	}

	@Override
	public JSONResult loadUserOtherInfo() {
		JSONResult jr = super.loadUserOtherInfo();

		if (!jr.hasValidData()) {
			return jr;
		}
		BaseJSONVector bv = BaseJSONVector.from(jr.getData());
		AppLoger.d("zxy = loadUserOtherInfo" + bv.toString());
		// Stored with the same cache pattern as trainings and languages, under the key
		// "loadUserOtherInfo".
		config.setJsonString("loadUserOtherInfo", bv.toString());
		jr.setData(bv);
		return jr;
	}

	@Override
	public JSONResult loadUserCertification() {
		JSONResult jr = super.loadUserCertification();

		if (!jr.hasValidData()) {
			return jr;
		}
		BaseJSONVector bv = BaseJSONVector.from(jr.getData());
		AppLoger.d("zxy loadUserCertification= " + bv.toString());
		config.setJsonString("loadUserCertification", bv.toString());
		jr.setData(bv);
		return jr;
	}

	public JSONResult savePrefileInfo(int language, String userId,
			String resumeId, BaseJSONObject param) {
		// The int language becomes a string by concatenation, for example 1 gives "1".
		JSONResult jr = super.savePrefileInfo(language + "", userId, resumeId,
				param);

		if (jr.hasData()) {
			return jr;
		} else {
			return new JSONResult();
		}
	}

	@Override
	public JSONResult saveUserBriefInfo(BaseJSONObject param) {
		// Mutates the caller's object: resumeType comes from the seeker's language, isMicro is
		// fixed at 0, and loginEmail is copied from email before sending.
		param.put("resumeType", seeker.getLanguage());
		param.put("isMicro", 0);

		param.put("loginEmail", param.getString("email"));
		JSONResult jr = super.saveUserBriefInfo(param);
		if (!jr.hasValidData()) {
			return jr;
		}
		BaseJSONObject bo = BaseJSONObject.from(jr.getData());

		// The server-assigned resumeId is written back into param so BaseInfo receives the full
		// record, not the server's reply.
		param.put("resumeId", bo.getInt("resumeId"));
		seeker.setResumeID(bo.getInt("resumeId"));
		AppLoger.d("zxy briefInfo = " + bo.toString());
		AppLoger.d("zxy briefInfo = " + param.toString());

		BaseInfo.getInstance(mContext).setData(param);

		// A language of 1 updates the CN default name, and any other value updates the EN one.
		if (seeker.getLanguageI() == 1) {
			config.setDefualtNameCN(param.getString("name"));
		} else {
			config.setDefualtNameEN(param.getString("name"));
		}

		// On success the caller gets a fresh result rather than the server data.
		return new JSONResult();
	}

	@Override
	public JSONResult saveUserIntention(int resumeId, String language,
			String version, BaseJSONObject param) {
		JSONResult jr = super.saveUserIntention(resumeId, language, version,
				param);
		if (jr.hasData()) {
			return jr;
		} else {
			return new JSONResult();
		}
	}

	@Override
	public JSONResult saveUserSelfIntro(BaseJSONObject param) {
		// A new object is sent, so the caller's param stays unmodified; content is renamed to
		// selfEvaContent and both titles are fixed values.
		JSONResult jr = super
				.saveUserSelfIntro(new BaseJSONObject()
						.put("language", param.get("language"))
						.put("userId", param.get("userId"))
						.put("resumeId", param.get("resumeId"))
						.put("selfEvaContent", param.get("content"))
						.put("selfEvaTitle", "自我评价")
						.put("selfEvaUserdefTitle", "")
						.put("path", param.getString("path")));

		if (jr.hasData()) {
			return jr;
		} else {
			return new JSONResult();
		}
	}

	@Override
	public JSONResult saveUserJobCareer(BaseJSONObject bo) {
		// Local keys are mapped to server keys: id to workExpId, id_resume to resumeId, start and
		// close to starttime and endtime, position to occupation, title to occupationName, uptonow
		// to upToNow.
		BaseJSONObject param = new BaseJSONObject()
				.put("workExpId", bo.getInt("id"))
				.put("resumeId", bo.getInt("id_resume"))
				.put("companyName", bo.get("name"))
				.put("starttime", bo.get("start"))
				.put("endtime", bo.get("close"))
				.put("industry", bo.getInt("industry"))
				.put("size", bo.getInt("size"))
				.put("occupation", bo.getInt("position"))
				.put("occupationName", bo.get("title"))
				.put("upToNow", bo.getInt("uptonow"))
				.put("salary", bo.getInt("salary"))
				.put("descript", bo.get("descript"));
		JSONResult jr = super.saveUserJobCareer(param);
		if (!jr.hasValidData()) {
			return jr;
		}
		// The server's workExpId replaces id in the caller's object before the local save, so the
		// stored row carries the server id.
		bo.put("id", BaseJSONObject.from(jr.getData()).getString("workExpId"));
		sqlite.saveUserJobCareer(bo);
		// 保存成功
		return new JSONResult();
	}

	public JSONResult saveUserJobProject(int language, String userId,
			String resumeId, BaseJSONObject param) {

		// Builds the request directly, with no parent method: blankClient comes first, then the
		// path, four GET parameters including fixed ve 4.1, and the POST body. loadResult's result
		// is returned unchanged.
		blankClient();
		setPathname("/resume/SaveProjectExperience");

		setGetParam("ve", "4.1");
		setGetParam("lang", language);
		setGetParam("zhaopinUserId", userId);
		setGetParam("zhaopinResumeId", resumeId);
		setPostData(param);
		return loadResult();
	}

	@Override
	public JSONResult dropUserEducation(Object id) {
		JSONResult jr = super.dropUserEducation(id);
		if (!jr.hasValidData()) {
			return jr;
		}
		// The local education row keyed by the id column is removed only after the server confirms
		// the drop.
		sqlite.drop("education", "id", id);
		return new JSONResult();
	}

	public JSONResult dropUserJobCareer(Object workId) {
		// Delegates to dropUserJobcareer with a lowercase c, so this method is a separate name
		// rather than an override.
		JSONResult jr = super.dropUserJobcareer(workId);
		if (!jr.hasValidData()) {
			return jr;
		}
		sqlite.drop("jobcareer", "id", workId);
		return new JSONResult();
	}

	@Override
	public JSONResult dropUserJobProject(Object id) {
		JSONResult jr = super.dropUserJobProject(id);

		if (!jr.hasValidData()) {
			return jr;
		}
		sqlite.drop("project", "id", id);
		return new JSONResult();
	}

	@Override
	public JSONResult saveResumeStatus(Object type) {
		// On success the requested type is stored as visibility directly; the server payload is
		// never read.
		JSONResult jr = super.saveResumeStatus(type);
		if (!jr.hasValidData()) {
			return jr;
		}
		// 保存成功

		seeker.setVisibility(type);

		return new JSONResult();
	}

	@Override
	public JSONResult loadResumeStatus() {
		JSONResult jr = super.loadResumeStatus();
		if (!jr.hasValidData()) {
			return jr;
		}
		BaseJSONObject bo = BaseJSONObject.from(jr.getData());
		// The integer resumetype is turned into a string for the default language, and operType
		// sets visibility.
		config.setDefualtLanguage(bo.getInt("resumetype") + "");
		seeker.setVisibility(bo.getInt("operType"));

		return jr;
	}

	public JSONResult userSignin(String user, String pass) {
		JSONResult jr = super.userSignin(user, pass);

		if (!jr.hasValidData()) {
			return jr;
		}

		// Credentials are stored only after the server accepts them.
		config.setUsername(user);
		config.setPassword(pass);

		BaseJSONObject bo = BaseJSONObject.from(jr.getData());
		// 保存SeekerID
		seeker.setSeekerID(bo.getInt("sui"));
		// 保存token
		seeker.setToken(bo.getString("token"));
		// The nested hasInfo object is parsed twice; each flag is true only when its value is
		// exactly 1.
		seeker.sethasResumeStatus(1 == BaseJSONObject.from(bo.get("hasInfo"))
				.getInt("hasResume"));
		seeker.setisNeedBindMobile(1 == BaseJSONObject.from(bo.get("hasInfo"))
				.getInt("isNeedBindMobile"));
		
		BaseJSONObject briefInfo = BaseJSONObject.from(bo.getBaseJSONObject("baseInfo"));
		AppLoger.d("zxy 重构："+briefInfo.toString());
		// 保存简历ID
		if (briefInfo.getInt("resumeId") > 0) {
			seeker.setResumeID(briefInfo.getInt("resumeId"));
			// The same key is written again, unconditionally, near the end of the method, so users
			// without a resume also get the cache.
			config.setJsonString("loadUserBriefInfo", briefInfo.toString());
		}
		if (Matchers.isEmail(briefInfo.getString("loginEmail"))) {
			config.setloginEmail(briefInfo.getString("loginEmail"));
		}
		if (Matchers.isMobile(briefInfo.getString("mobile"))) {
			config.setloginMobile(briefInfo.getString("mobile"));
		}

		if (briefInfo.getString("nameCN").length() > 0) {
			config.setDefualtNameCN(briefInfo.getString("nameCN"));
		}
		if (briefInfo.getString("nameEN").length() > 0) {
			config.setDefualtNameEN(briefInfo.getString("nameEN"));
		}
		// name 与中文名相同时默认语言为中文，否则为英文
		if (briefInfo.getString("nameCN").equals(briefInfo.getString("name"))) {
			// Both names empty still counts as equal, giving language "1"; a name equal to nameEN
			// alone gives "2".
			config.setDefualtLanguage("1");
		} else {
			config.setDefualtLanguage("2");
		}

		// For mobileType 2, the mobile is also stored as the overseas number.
		if (briefInfo.getInt("mobileType") == 2) {
			config.setOverSeaMobile(briefInfo.getString("mobile"));
		}

		config.setLoginStatus(true);
		config.setJsonString("loadUserBriefInfo", briefInfo.toString());
		// The payload becomes briefInfo alone; OauthUserLogin instead returns the whole login
		// object.
		jr.setData(briefInfo);
		return jr;
	}

	public JSONResult userSignup(String user, String pass, String code) {
		JSONResult jr = super.userSignup(user, pass, code);

		if (!jr.hasValidData()) {
			return jr;
		}

		config.setUsername(user);
		config.setPassword(pass);
		// The user name is stored as email or mobile depending on its format; a value matching
		// neither pattern is stored as neither.
		if (Matchers.isEmail(user)) {
			config.setloginEmail(user);
		} else if (Matchers.isMobile(user)) {
			config.setloginMobile(user);
		}
		BaseJSONObject bo = BaseJSONObject.from(jr.getData());

		// 保存SeekerID
		seeker.setSeekerID(bo.getInt("sui"));
		// 保存token
		seeker.setToken(bo.getString("token"));

		config.setLoginStatus(true);
		// The same credentials and seeker id are copied into the feedback settings.
		config.setFeedBackUserName(user);
		config.setFeedBackPassWord(pass);
		config.setFeedBackSeekerId(bo.getInt("sui") + "");

		// The original server result is returned, not a reshaped payload.
		return jr;
	}

	@Override
	public JSONResult sendResetPwdCode(Object mobile) {
		JSONResult jr = super.sendResetPwdCode(mobile);
		if (!jr.hasValidData()) {
			return jr;
		}

		return new JSONResult();
	}

	@Override
	public JSONResult userForgot(Object mobile, Object code, Object pass) {
		JSONResult jr = super.userForgot(mobile, code, pass);

		if (!jr.hasValidData()) {
			return jr;
		}
		return jr;
	}

	@Override
	public JSONResult countMessage() {
		JSONResult jr = super.countMessage();

		if (!jr.hasValidData()) {
			return jr;
		}

		BaseJSONObject bo = BaseJSONObject.from(jr.getData());
		BaseJSONObject data = new BaseJSONObject();

		// Counts are copied as strings under number_* keys; highpinHelperCount keeps its own name.
		data.put("number_comment", bo.getString("appraiseCount"));
		data.put("number_applies", bo.getString("appjobCount"));
		data.put("number_visitor", bo.getString("viewResumeCount"));
		data.put("number_chat", bo.getString("viewChatCount"));
		data.put("number_chance", bo.getString("jobChanceCount"));
		data.put("highpinHelperCount",bo.getString("highpinHelperCount"));
		
		// 评论数不计入角标
		int numNotices = Integer.parseInt(bo.getString("appjobCount"))
				+ Integer.parseInt(bo.getString("viewResumeCount"))
				+ Integer.parseInt(bo.getString("viewChatCount"))
				+ Integer.parseInt(bo.getString("jobChanceCount"));

		// The badge is the sum of the applies, visitor, chat and chance counts: 2, 0, 3 and 1 set
		// it to 6, and all zeros reset it. A missing or non-numeric count makes parseInt throw
		// NumberFormatException before this point.
		if (numNotices > 0) {
			BadgeUtil.setBadgeCount(mContext, numNotices);
		} else {
			BadgeUtil.resetBadgeCount(mContext);
		}

		jr.setData(data);

		return jr;
	}

	@Override
	public JSONResult autoCompleteSearchKeywords(Object keyword) {
		JSONResult jr = super.autoCompleteSearchKeywords(keyword);

		if (!jr.hasValidData()) {
			return jr;
		}
		// An array of objects is flattened into an array holding only each keyword string, in
		// server order.
		BaseJSONVector returnResult = new BaseJSONVector();

		BaseJSONVector bv = BaseJSONVector.from(jr.getData());
		for (int t = 0; t < bv.length(); t++) {
			returnResult.put(bv.getBaseJSONObject(t).getString("keyword"));
		}
		jr.setData(returnResult);
		return jr;
	}

	@Override
	public JSONResult toFavorJob(Object jobId, Object operate) {
		JSONResult jr = super.toFavorJob(jobId, operate);

		if (!jr.hasValidData()) {
			return jr;
		}
		// The payload becomes the bare integer colId.
		jr.setData(BaseJSONObject.from(jr.getData()).getInt("colId"));
		return jr;
	}

	public JSONResult listSearchs(int pageNum, Intent intent) {

		String keyword = intent.getStringExtra("keywords");
		String location = intent.getStringExtra("location");
		String industry = intent.getStringExtra("industry");
		String specialty = intent.getStringExtra("position");
		String industryTypeNew = intent.getStringExtra("industryTypeNew");
		String jobTypeNew = intent.getStringExtra("jobTypeNew");

        // Missing numeric extras default to 0.
        int salaryMin = intent.getIntExtra("annualSalaryMin", 0);
        int salaryMax = intent.getIntExtra("annualSalaryMax", 0);
        int jobOwner = intent.getIntExtra("jobOwner", 0);
        int latestDays = intent.getIntExtra("latestDays", 0);

		// The location extra must be present because equals is called on it; the value 489 is sent
		// as an empty location.
		if(location.equals("489")) {
			location = "";
		}

		JSONResult jr = super.listSearchs(pageNum, keyword, location, industry, specialty, salaryMin, salaryMax, jobOwner, latestDays, industryTypeNew, jobTypeNew);
		return jr;
	}

	@Override
	public JSONResult sendCanRegister(Object mobile) {
		JSONResult jr = super.sendCanRegister(mobile);

		if (!jr.hasValidData()) {
			return jr;
		}
		return jr;
	}

	@Override
	public JSONResult sendSendAuthCodeWithCheck(Object mobile) {
		JSONResult jr = super.sendSendAuthCodeWithCheck(mobile);

		if (!jr.hasValidData()) {
			return jr;
		}
		return jr;
	}

	@Override
	public JSONResult sendValidAndModifyMobile(Object user, Object code) {
		JSONResult jr = super.sendValidAndModifyMobile(user, code);

		if (!jr.hasValidData()) {
			return jr;
		}
		return jr;
	}

	@Override
	public JSONResult sendSeekerSource(Activity a) {
		JSONResult jr = super.sendSeekerSource(a);

		if (!jr.hasValidData()) {
			return jr;
		}
		return new JSONResult();
	}

	@Override
	public JSONResult sendSetIgnoreComment(String jobId) {
		JSONResult jr = super.sendSetIgnoreComment(jobId);

		if (!jr.hasValidData()) {
			return jr;
		}
		return new JSONResult();
	}

	@Override
	public JSONResult sendHasViewAppraise(String jobId, String COMPANYID) {
		JSONResult jr = super.sendHasViewAppraise(jobId, COMPANYID);
		AppLoger.d(jr + "");
		if (!jr.hasValidData()) {
			return jr;
		}
		return new JSONResult();
	}

	@Override
	public JSONResult OauthUserLogin(String oauthName, String accessToken,
			int oauthType) {

		JSONResult jr;
		// Type 1 with a null name or one shorter than three characters returns code 99999 without
		// a network call.
		if (oauthType == 1 && (oauthName == null || oauthName.length() < 3)) {
			jr = new JSONResult();
			jr.setCode(99999);
			return jr;
		} else {
			jr = super.OauthUserLogin(oauthName, accessToken, oauthType);
		}

		if (!jr.hasValidData()) {
			return jr;
		}

		BaseJSONObject bo = BaseJSONObject.from(jr.getData());
		// 保存SeekerID
		seeker.setSeekerID(bo.getInt("sui"));
		// Unlike userSignin, the OAuth path also records the seeker id for feedback.
		config.setFeedBackSeekerId(bo.getInt("sui") + "");
		// 保存token
		seeker.setToken(bo.getString("token"));
		seeker.sethasResumeStatus(1 == BaseJSONObject.from(bo.get("hasInfo"))
				.getInt("hasResume"));
		seeker.setisNeedBindMobile(1 == BaseJSONObject.from(bo.get("hasInfo"))
				.getInt("isNeedBindMobile"));
		BaseJSONObject briefInfo = BaseJSONObject.from(bo.getBaseJSONObject("baseInfo"));

		// 保存简历ID
		if (briefInfo.getInt("resumeId") > 0) {
			seeker.setResumeID(briefInfo.getInt("resumeId"));
			config.setJsonString("loadUserBriefInfo", briefInfo.toString());
		}
		if (Matchers.isEmail(briefInfo.getString("loginEmail"))) {
			config.setloginEmail(briefInfo.getString("loginEmail"));
		}
		if (Matchers.isMobile(briefInfo.getString("mobile"))) {
			config.setloginMobile(briefInfo.getString("mobile"));
		}

		if (briefInfo.getString("nameCN").length() > 0) {
			config.setDefualtNameCN(briefInfo.getString("nameCN"));
		}
		if (briefInfo.getString("nameEN").length() > 0) {
			config.setDefualtNameEN(briefInfo.getString("nameEN"));
		}
		// name 与中文名相同时默认语言为中文，否则为英文
		if (briefInfo.getString("nameCN").equals(briefInfo.getString("name"))) {
			config.setDefualtLanguage("1");
		} else {
			config.setDefualtLanguage("2");
		}

		// With a valid mobile it becomes the stored username; otherwise username and password are
		// both cleared so no earlier credentials remain.
		if (Matchers.isMobile(briefInfo.getString("mobile"))) {
			config.setUsername(briefInfo.getString("mobile"));
		} else {
			config.setUsername("");
			config.setPassword("");
		}
		if (briefInfo.getInt("mobileType") == 2) {
			config.setOverSeaMobile(briefInfo.getString("mobile"));
		}
		config.setLoginStatus(true);
		// The whole login object is returned, not just briefInfo.
		jr.setData(bo);
		config.setJsonString("loadUserBriefInfo", briefInfo.toString());
		return jr;
	}
	
	@Override
	public JSONResult CreateMobileCode(String mobile, String type) {
		JSONResult jr = super.CreateMobileCode(mobile, type);
		if (!jr.hasValidData()) {
			return jr;
		}
		return jr;
	}
	
	@Override
	public JSONResult ValidAuthCode(String mobile, String authcode) {
		JSONResult jr = super.ValidAuthCode(mobile, authcode);
		if (!jr.hasValidData()) {
			return jr;
		}
		return jr;
	}
	
	@Override
	public JSONResult BindToExistingUser(String accessToken, int oauthType,
			String mobile) {
		
		JSONResult jr = super.BindToExistingUser(accessToken, oauthType, mobile);

		if (!jr.hasValidData()) {
			return jr;
		}

		// Repeats the OAuth login sequence but skips the feedback id, the overseas mobile and the
		// login status flag.
		BaseJSONObject bo = BaseJSONObject.from(jr.getData());
		// 保存SeekerID
		seeker.setSeekerID(bo.getInt("sui"));
		// 保存token
		seeker.setToken(bo.getString("token"));
		seeker.sethasResumeStatus(1 == BaseJSONObject.from(bo.get("hasInfo"))
				.getInt("hasResume"));
		seeker.setisNeedBindMobile(1 == BaseJSONObject.from(bo.get("hasInfo"))
				.getInt("isNeedBindMobile"));
		BaseJSONObject briefInfo = BaseJSONObject.from(bo.getBaseJSONObject("baseInfo"));

		// 保存简历ID
		if (briefInfo.getInt("resumeId") > 0) {
			seeker.setResumeID(briefInfo.getInt("resumeId"));
			config.setJsonString("loadUserBriefInfo", briefInfo.toString());
		}
		if (Matchers.isEmail(briefInfo.getString("loginEmail"))) {
			config.setloginEmail(briefInfo.getString("loginEmail"));
		}
		if (Matchers.isMobile(briefInfo.getString("mobile"))) {
			config.setloginMobile(briefInfo.getString("mobile"));
		}

		if (briefInfo.getString("nameCN").length() > 0) {
			config.setDefualtNameCN(briefInfo.getString("nameCN"));
		}
		if (briefInfo.getString("nameEN").length() > 0) {
			config.setDefualtNameEN(briefInfo.getString("nameEN"));
		}
		// name 与中文名相同时默认语言为中文，否则为英文
		if (briefInfo.getString("nameCN").equals(briefInfo.getString("name"))) {
			config.setDefualtLanguage("1");
		} else {
			config.setDefualtLanguage("2");
		}
		/** 已存在账户绑定不更新用户 */
		if (oauthType != 5) {
			if (Matchers.isMobile(briefInfo.getString("mobile"))) {
				config.setUsername(briefInfo.getString("mobile"));
			} else {
				config.setUsername("");
				config.setPassword("");
			}
		}
		// The full login object is returned, and the brief-info cache is written regardless of
		// resumeId.
		jr.setData(bo);
		config.setJsonString("loadUserBriefInfo", briefInfo.toString());
		return jr;
	}

	@Override
	public JSONResult RemovePassport(String uid, int oauthType) {

		JSONResult jr = super.RemovePassport(uid, oauthType);
		if (!jr.hasValidData()) {
			return jr;
		}
		return jr;

	}
	
	/**
	 * 保存屏蔽公司
	 */
	@Override
	public JSONResult SaveShieldCompanies(String cmpid, int version) {

		// The parent's result is returned on both paths; no local state changes.
		JSONResult jr = super.SaveShieldCompanies(cmpid, version);
		if (!jr.hasValidData()) {
			return jr;
		}
		return jr;

	}

	/**
	 * 获取屏蔽公司
	 */
	@Override
	public JSONResult GetShieldCompanies() {

		// The parent's result is returned on both paths, with no local caching.
		JSONResult jr = super.GetShieldCompanies();
		if (!jr.hasValidData()) {
			return jr;
		}
		return jr;

	}

    /**
     * 删除屏蔽公司
     * @param id    屏蔽公司id
     */
    @Override
    public JSONResult DelShieldCompanies(int id) {

        // The parent's result is returned on both paths.
        JSONResult jr = super.DelShieldCompanies(id);
        if (!jr.hasValidData()) {
            return jr;
        }
        return jr;
    }

}
