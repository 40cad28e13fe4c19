/*
 * The session state lives in its own preferences file, "seeker", apart from Config, so clear() can
 * wipe all of it without touching Config's settings. Every getter supplies a default for a missing
 * key, and every setter writes through apply. The language is stored once as text, and
 * getLanguageI parses that same value. The per-resume languages are one comma-joined string,
 * indexed in the same order as the resume list that setResumeListLanguage was given.
 */
package com.zendenor.highpin.tool.caches;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * 当前求职者的会话缓存：token、SeekerID、当前简历和语言、角标数等，保存在 SharedPreferences "seeker" 中。
 * 退出登录时由 clear() 整体清空。
 */
public class Seeker {
    private static final String NAME = "seeker";

    private static final String TOKEN = "token";
    private static final String SEEKER_ID = "seekerID";
    private static final String RESUME_ID = "resumeID";
    private static final String ZHAOPIN_USER_ID = "zhaopinUserId";
    private static final String LANGUAGE = "language";
    private static final String RESUME_LIST_LANGUAGE = "resumeListLanguage";
    private static final String RESUME_STEP = "resumeStep";
    private static final String HAS_RESUME = "hasResumeStatus";
    private static final String NEED_BIND_MOBILE = "isNeedBindMobile";
    private static final String VISIBILITY = "visibility";
    private static final String SEARCH_HISTORY = "searchHistory";
    private static final String INVITES_NUM = "invitesNum";
    private static final String MESSAGE_NUM = "messageNum";

    private SharedPreferences sp;

    public Seeker(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * 清空全部会话数据（退出登录）
     */
    public void clear() {
        // clear() removes every key in this file, including the search history and both badge
        // counts, and leaves Config untouched.
        sp.edit().clear().apply();
    }

    // ==================== 身份 ====================

    /**
     * 请求公共参数里的 token（临时登录或正式登录得到），没有时为 ""
     */
    public String getToken() {
        return sp.getString(TOKEN, "");
    }

    public void setToken(String token) {
        sp.edit().putString(TOKEN, token).apply();
    }

    /**
     * 未登录时为 0
     */
    public int getSeekerID() {
        return sp.getInt(SEEKER_ID, 0);
    }

    public void setSeekerID(int seekerID) {
        sp.edit().putInt(SEEKER_ID, seekerID).apply();
    }

    /**
     * 当前简历 ID，没有简历时为 0
     */
    public int getResumeID() {
        return sp.getInt(RESUME_ID, 0);
    }

    public void setResumeID(int resumeID) {
        sp.edit().putInt(RESUME_ID, resumeID).apply();
    }

    /**
     * 当前简历的创建用户 ID
     */
    public void setZhaopinUserId(long userId) {
        sp.edit().putLong(ZHAOPIN_USER_ID, userId).apply();
    }

    public boolean gethasResumeStatus() {
        return sp.getBoolean(HAS_RESUME, false);
    }

    public void sethasResumeStatus(boolean hasResume) {
        sp.edit().putBoolean(HAS_RESUME, hasResume).apply();
    }

    public boolean getisNeedBindMobile() {
        return sp.getBoolean(NEED_BIND_MOBILE, false);
    }

    public void setisNeedBindMobile(boolean need) {
        sp.edit().putBoolean(NEED_BIND_MOBILE, need).apply();
    }

    // ==================== 简历语言 ====================

    /**
     * 当前简历语言："1" 中文，"2" 英文，默认 "1"
     */
    public String getLanguage() {
        return sp.getString(LANGUAGE, "1");
    }

    /**
     * 当前简历语言的数字形式：1 中文，2 英文
     */
    public int getLanguageI() {
        try {
            // The stored text is trimmed before parsing, so " 2" gives 2. Text that is not a
            // number gives 1. Any other number stored, such as "3", is returned as is.
            return Integer.parseInt(getLanguage().trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public void setLanguage(int language) {
        // The int form is stored as text under the same key, so getLanguage and getLanguageI
        // always read one value.
        setLanguage(String.valueOf(language));
    }

    public void setLanguage(String language) {
        sp.edit().putString(LANGUAGE, language).apply();
    }

    /**
     * 简历列表中每份简历是否为中文（按列表顺序），保存为 "1,2,1" 这样的语言串
     */
    public void setResumeListLanguage(List<Boolean> languageTypeCn) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < languageTypeCn.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            // Boolean.TRUE.equals counts a null entry as not Chinese. For example, [true, false,
            // null] is stored as "1,2,2", and an empty list is stored as "".
            builder.append(Boolean.TRUE.equals(languageTypeCn.get(i)) ? "1" : "2");
        }
        sp.edit().putString(RESUME_LIST_LANGUAGE, builder.toString()).apply();
    }

    /**
     * 简历列表第 index 份的语言：1 中文，2 英文；列表里没有这一份时为 1
     */
    public int getCurResumeLanguage(int index) {
        String list = sp.getString(RESUME_LIST_LANGUAGE, "");
        // Splitting "" yields one empty element, which the check below turns into 1. Likewise,
        // "1,2" with index 2 is out of range and gives 1.
        String[] languages = list.split(",");
        if (index < 0 || index >= languages.length || "".equals(languages[index])) {
            return 1;
        }
        // Only "2" means English. Any other entry, such as "1" or "x", gives 1.
        return "2".equals(languages[index]) ? 2 : 1;
    }

    /**
     * 微简历已完成的步骤：SimpleMicroinfo 记 0，SimpleIntention 记 1，SimpleJobcareer 记 2，SimpleEducation 记 3
     */
    public void setResumeStep(int step) {
        sp.edit().putInt(RESUME_STEP, step).apply();
    }

    // ==================== 其他 ====================

    /**
     * 简历公开状态，"1" 为公开，没有时为 ""
     */
    public String getVisibility() {
        return sp.getString(VISIBILITY, "");
    }

    public void setVisibility(Object visibility) {
        // String.valueOf stores a null argument as "null" and an Integer 1 as "1". Callers
        // comparing against "1" therefore match either form.
        sp.edit().putString(VISIBILITY, String.valueOf(visibility)).apply();
    }

    /**
     * 搜索历史（JSON 数组文本），没有时为 ""
     */
    public String getSearchHistory() {
        return sp.getString(SEARCH_HISTORY, "");
    }

    public void setSearchHistory(Object history) {
        // Any object is stored as its toString text, so a JSON array object is kept as its array
        // text.
        sp.edit().putString(SEARCH_HISTORY, String.valueOf(history)).apply();
    }

    /**
     * 未读邀请标记（大于 0 时首页显示红点）
     */
    public int getInvitesNum() {
        return sp.getInt(INVITES_NUM, 0);
    }

    public void setInvitesNum(int num) {
        sp.edit().putInt(INVITES_NUM, num).apply();
    }

    public void setMessageNum(int num) {
        sp.edit().putInt(MESSAGE_NUM, num).apply();
    }
}
