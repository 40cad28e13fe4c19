/*
 * Every accessor goes straight to one SharedPreferences file, and nothing is cached in the object.
 * Getters supply a default when a key is missing: "" for text, false, 0, or a named default.
 * Setters write through apply. The generic getString/putString and getBoolean/putBoolean take raw
 * keys from callers, while the json_ and dictUpdate_ families build keys from a caller's name or
 * category. clearStatus is the only operation that changes several keys at once. It drops
 * login-bound values in one edit and leaves device and screen settings in place.
 */
package com.zendenor.highpin.tool.caches;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置缓存：登录状态、账号信息、默认姓名和语言、字典更新时间等，保存在 SharedPreferences "config" 中。
 * 每个实例都读写同一个文件，所以随时 new 一个即可。
 */
public class Config {
    /** 中文标签的最小宽度，单位 dp（英文标签用 100dp） */
    public static int width_cn = 80;

    /**
     * Android returns the same SharedPreferences object for the same name within a process. Every
     * new Config therefore sees the others' writes at once.
     */
    private static final String NAME = "config";

    private static final String LOGIN_STATUS = "loginStatus";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String LOGIN_EMAIL = "loginEmail";
    private static final String LOGIN_MOBILE = "loginMobile";
    private static final String OVERSEA_MOBILE = "overSeaMobile";
    private static final String IS_MOBILE_VALID = "isMobileValid";
    private static final String RESUME_CHECKED_STATUS = "resumeCheckedStatus";
    private static final String DEFUALT_NAME_CN = "defualtNameCN";
    private static final String DEFUALT_NAME_EN = "defualtNameEN";
    private static final String DEFUALT_LANGUAGE = "defualtLanguage";
    private static final String USER_IMG_URL = "userImgUrl";
    private static final String OTHER_LOGIN_OPENID = "otherLoginOpenId";
    private static final String OTHER_LOGIN_NICKNAME = "otherLoginNickName";
    private static final String OTHER_LOGIN_TYPE = "otherLoginType";
    private static final String FEEDBACK_USERNAME = "feedBackUserName";
    private static final String FEEDBACK_PASSWORD = "feedBackPassWord";
    private static final String FEEDBACK_SEEKERID = "feedBackSeekerId";
    private static final String DEVICE_TOKEN = "deviceToken";
    private static final String WELCOMED = "welcomed";
    private static final String WELCOMED_VERSION = "welcomedVersion";
    private static final String TAB_INDEX = "tabIndex";
    private static final String LOCATION = "location";
    /**
     * DICT_UPDATE and JSON are key prefixes, not keys. clearStatus relies on the JSON prefix to
     * find every cached response.
     */
    private static final String DICT_UPDATE = "dictUpdate_";
    private static final String JSON = "json_";

    private SharedPreferences sp;

    public Config(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    // ==================== 通用读写 ====================

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values immediately and writes to disk in the background. It
        // reports no result, so a failed disk write goes unnoticed here.
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * 缓存接口返回的 JSON 文本，例如 "loadUserBriefInfo"、"loadUserLanguages"；没有时为 ""
     */
    public String getJsonString(String key) {
        // The caller's key gets a prefix. For example, getJsonString("x") reads the stored key
        // "json_x", and clearStatus later removes it.
        return sp.getString(JSON + key, "");
    }

    public void setJsonString(String key, String json) {
        sp.edit().putString(JSON + key, json).apply();
    }

    // ==================== 登录与账号 ====================

    public boolean getLoginStatus() {
        return sp.getBoolean(LOGIN_STATUS, false);
    }

    public void setLoginStatus(boolean status) {
        sp.edit().putBoolean(LOGIN_STATUS, status).apply();
    }

    public String getUsername() {
        return sp.getString(USERNAME, "");
    }

    public void setUsername(String username) {
        sp.edit().putString(USERNAME, username).apply();
    }

    public String getPassword() {
        return sp.getString(PASSWORD, "");
    }

    public void setPassword(String password) {
        sp.edit().putString(PASSWORD, password).apply();
    }

    public String getloginEmail() {
        return sp.getString(LOGIN_EMAIL, "");
    }

    public void setloginEmail(String email) {
        sp.edit().putString(LOGIN_EMAIL, email).apply();
    }

    public void setloginMobile(String mobile) {
        sp.edit().putString(LOGIN_MOBILE, mobile).apply();
    }

    /**
     * 海外手机号（mobileType 为 2 时保存），没有时为 ""
     */
    public String getOverSeaMobile() {
        return sp.getString(OVERSEA_MOBILE, "");
    }

    public void setOverSeaMobile(String mobile) {
        sp.edit().putString(OVERSEA_MOBILE, mobile).apply();
    }

    public void setIsMobileValid(int valid) {
        sp.edit().putInt(IS_MOBILE_VALID, valid).apply();
    }

    public void setResumeCheckedStatus(int status) {
        sp.edit().putInt(RESUME_CHECKED_STATUS, status).apply();
    }

    /**
     * 第三方登录信息：type 为登录方式（0 表示清除）
     */
    public void setOtherLogin(String openid, String nickname, int type) {
        // All three values go through one editor, so they are applied together. Clearing passes
        // type 0 with whatever openid and nickname the caller gives.
        sp.edit().putString(OTHER_LOGIN_OPENID, openid)
                .putString(OTHER_LOGIN_NICKNAME, nickname)
                .putInt(OTHER_LOGIN_TYPE, type)
                .apply();
    }

    /**
     * 退出登录：清除登录状态和当前用户的资料，保留用户名（登录页回填）以及欢迎页、字典等设置
     */
    public void clearStatus() {
        // One editor collects every removal, and the single apply at the end writes them together.
        // USERNAME, USER_IMG_URL, DEVICE_TOKEN, WELCOMED, WELCOMED_VERSION, TAB_INDEX, LOCATION
        // and every dictUpdate_ key are not touched.
        SharedPreferences.Editor editor = sp.edit();
        // The flag is written as false rather than removed. getLoginStatus reads false either way.
        editor.putBoolean(LOGIN_STATUS, false);
        editor.remove(PASSWORD);
        editor.remove(LOGIN_EMAIL);
        editor.remove(LOGIN_MOBILE);
        editor.remove(OVERSEA_MOBILE);
        editor.remove(IS_MOBILE_VALID);
        editor.remove(RESUME_CHECKED_STATUS);
        editor.remove(DEFUALT_NAME_CN);
        editor.remove(DEFUALT_NAME_EN);
        editor.remove(DEFUALT_LANGUAGE);
        editor.remove(OTHER_LOGIN_OPENID);
        editor.remove(OTHER_LOGIN_NICKNAME);
        editor.remove(OTHER_LOGIN_TYPE);
        editor.remove(FEEDBACK_USERNAME);
        editor.remove(FEEDBACK_PASSWORD);
        editor.remove(FEEDBACK_SEEKERID);
        // Removals are only queued in the editor until apply, so the preferences read by this loop
        // do not change while it runs. For example, "json_loadUserBriefInfo" is removed, but
        // "dictUpdate_3" is not.
        for (String key : sp.getAll().keySet()) {
            if (key.startsWith(JSON)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    // ==================== 简历默认信息 ====================

    public String getDefualtNameCN() {
        return sp.getString(DEFUALT_NAME_CN, "");
    }

    public void setDefualtNameCN(String name) {
        sp.edit().putString(DEFUALT_NAME_CN, name).apply();
    }

    public void setDefualtNameEN(String name) {
        sp.edit().putString(DEFUALT_NAME_EN, name).apply();
    }

    /**
     * 默认简历语言："1" 中文，"2" 英文
     */
    public String getDefualtLanguage() {
        // The default "1" is returned when the key is absent, including right after clearStatus
        // removed it.
        return sp.getString(DEFUALT_LANGUAGE, "1");
    }

    public void setDefualtLanguage(String language) {
        sp.edit().putString(DEFUALT_LANGUAGE, language).apply();
    }

    public String getUserImgUrl() {
        return sp.getString(USER_IMG_URL, "");
    }

    public void setUserImgUrl(String url) {
        sp.edit().putString(USER_IMG_URL, url).apply();
    }

    // ==================== 意见反馈 ====================

    public void setFeedBackUserName(String username) {
        sp.edit().putString(FEEDBACK_USERNAME, username).apply();
    }

    public void setFeedBackPassWord(String password) {
        sp.edit().putString(FEEDBACK_PASSWORD, password).apply();
    }

    public void setFeedBackSeekerId(String seekerId) {
        sp.edit().putString(FEEDBACK_SEEKERID, seekerId).apply();
    }

    /**
     * 反馈的扩展信息：用户名和 SeekerID（密码不带出）
     */
    public String getFeedBackString() {
        // Missing values leave nothing after the colon. A username "a" and SeekerID "7" give
        // "用户名:a,SeekerID:7".
        return "用户名:" + sp.getString(FEEDBACK_USERNAME, "")
                + ",SeekerID:" + sp.getString(FEEDBACK_SEEKERID, "");
    }

    // ==================== 设备与页面状态 ====================

    /**
     * 推送设备号，没有时为 ""
     */
    public String getDeviceToken() {
        return sp.getString(DEVICE_TOKEN, "");
    }

    public boolean getWelcomed() {
        return sp.getBoolean(WELCOMED, false);
    }

    public void setWelcomed(boolean welcomed) {
        sp.edit().putBoolean(WELCOMED, welcomed).apply();
    }

    public void setWelcomedVersion(String version) {
        sp.edit().putString(WELCOMED_VERSION, version).apply();
    }

    public String getWelcomedVersion() {
        return sp.getString(WELCOMED_VERSION, "");
    }

    /**
     * 首页当前标签："chance"、"notice"、"resume"、"seeker"、"findHunter"，默认 "chance"
     */
    public String getTabIndex() {
        return sp.getString(TAB_INDEX, "chance");
    }

    /**
     * Any tab name is written to TAB_INDEX, not only "chance", and getTabIndex returns it as
     * stored.
     */
    public void setTabChance(String tab) {
        sp.edit().putString(TAB_INDEX, tab).apply();
    }

    /**
     * 定位到的城市名（不带“市”），没有时为 ""
     */
    public String getLocation() {
        return sp.getString(LOCATION, "");
    }

    public void setLocation(String city) {
        sp.edit().putString(LOCATION, city).apply();
    }

    // ==================== 字典 ====================

    /**
     * 字典分类最后一次更新的时间（毫秒），从未更新为 0
     */
    public long getDictUpdate(Object categoryId) {
        // The category is joined to the prefix through string conversion, so Integer 5 and "5"
        // share the key "dictUpdate_5". A null category reads "dictUpdate_null".
        return sp.getLong(DICT_UPDATE + categoryId, 0);
    }

    public void setDictUpdate(Object categoryId, long time) {
        // The time is stored as a long under the same built key that getDictUpdate reads.
        sp.edit().putLong(DICT_UPDATE + categoryId, time).apply();
    }
}
