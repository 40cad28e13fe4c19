/*
 * Wraps one job posting, either a list item or a full detail, held as JSON. Most getters read one
 * key; a few derive display text: the degree fallback, the joined area/years/degree line, the
 * relative refresh time, the tag list and the publisher name, which depends on category. The
 * setters write favour, apply, recommend, open and looked state back into the same JSON, so later
 * getters on this object see the change. The statistics strings and the exposed flag are plain
 * fields. They are absent from toString and getData, and a new object built from the same JSON
 * starts without them.
 */
package com.zendenor.highpin.tool.model.Job;

import android.text.TextUtils;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.model.JsonModel;
import com.zendenor.highpin.tool.tool.DateTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个职位，列表项或职位详情（job/GetJobDetail）。
 * Keys: jobId, category (1 猎头职位, 2 企业职位), name, wage, areaCns, degree, workYears, people,
 * refreshDate, tags [{tagValue}], description, srcCode, encryptID, companyName, companyIndustry,
 * companyDescription, author {id, name, imageSrc, level, info}, favorID (0 未收藏), isApplied,
 * inviteID, recommendId, recommendType, recommendStatus (1 待处理, 2 已接受, 3 已拒绝), isOpen,
 * isLooked.
 * The statistics fields (AI_*) and the exposure flag belong to this object only, not to the JSON.
 */
public class JobDetail extends JsonModel {
    /**
     * Compared against the "category" value by isHeadHunter and isEnterprise.
     */
    public static final int TYPE_HEADHUNTER = 1;
    public static final int TYPE_ENTERPRISE = 2;

    /**
     * Held outside data, so toString, which prints only the JSON, never includes these fields.
     */
    private String AI_Guid;
    private String AI_resume;
    private String AI_version;
    /**
     * Starts false on every new instance, including one rebuilt from the same JSON.
     */
    private boolean exposed;

    public JobDetail() {
    }

    public JobDetail(Object content) {
        super(content);
    }

    public JobDetail(BaseJSONObject json) {
        super(json);
    }

    public int getID() {
        return getInt("jobId");
    }

    /** 发布者类型：1 猎头，2 企业。 */
    public int getAuthorType() {
        return getInt("category");
    }

    /**
     * A category that is neither 1 nor 2 makes both isHeadHunter and isEnterprise false.
     */
    public boolean isHeadHunter() {
        return getAuthorType() == TYPE_HEADHUNTER;
    }

    public boolean isEnterprise() {
        return getAuthorType() == TYPE_ENTERPRISE;
    }

    public String getName() {
        return getString("name");
    }

    public String getWage() {
        return getString("wage");
    }

    public String getAreaCns() {
        return getString("areaCns");
    }

    /** 职位所在地区，发职位卡片时作地区显示。 */
    public String getCoord() {
        // Returns the same value as getAreaCns.
        return getAreaCns();
    }

    public String getDegree() {
        return getString("degree");
    }

    /** 学历要求，未要求时为 "学历不限"。 */
    public String getDegreeAll() {
        String degree = getDegree();
        // Null or "" falls back to "学历不限". A whitespace-only degree is returned as is, because
        // TextUtils.isEmpty does not trim.
        return TextUtils.isEmpty(degree) ? "学历不限" : degree;
    }

    public String getWorkYear() {
        return getString("workYears");
    }

    public String getPeople() {
        return getString("people");
    }

    /** 刷新日期 "yyyy-MM-dd"。 */
    public String getDate() {
        return DateTools.formantDate(getString("refreshDate"));
    }

    /** 刷新时间相对现在（"刚刚"、"N小时前"、"昨天"、"MM-dd"...）。 */
    public String getRefreshDate() {
        // Any exception from the relative formatting falls back to the raw refreshDate text, so a
        // bad or missing value is shown unchanged instead of failing.
        try {
            return DateTools.getStandardDateFromNow(getString("refreshDate"));
        } catch (Exception e) {
            return getString("refreshDate");
        }
    }

    /** 地区、经验、学历，以 | 分隔（空的略去），如 "北京|5年|本科"。 */
    public String getSimpleInfo() {
        StringBuilder builder = new StringBuilder();
        // Fixed order: area, years, degree. The separator goes only before the second and later
        // non-empty values, so no leading or doubled "|" appears. For example, "北京", "", "本科"
        // gives "北京|本科".
        for (String value : new String[]{getAreaCns(), getWorkYear(), getDegree()}) {
            if (!TextUtils.isEmpty(value)) {
                if (builder.length() > 0) {
                    builder.append("|");
                }
                builder.append(value);
            }
        }
        return builder.toString();
    }

    public List<String> getTags() {
        List<String> tags = new ArrayList<String>();
        BaseJSONVector vector = getBaseJSONVector("tags");
        for (int i = 0; i < vector.length(); i++) {
            // Each element is read as an object and its tagValue taken. Empty tagValues are
            // skipped, so the list can be shorter than the JSON array.
            String tag = vector.getBaseJSONObject(i).getString("tagValue");
            if (!TextUtils.isEmpty(tag)) {
                tags.add(tag);
            }
        }
        return tags;
    }

    public String getDescription() {
        return getString("description");
    }

    public String getSrcCode() {
        return getString("srcCode");
    }

    public String getEncryptID() {
        return getString("encryptID");
    }

    public String getCompanyName() {
        return getString("companyName");
    }

    /** 招聘企业的名称。 */
    public String getCompany() {
        // Returns the same value as getCompanyName.
        return getCompanyName();
    }

    public String getCompanyIndustry() {
        return getString("companyIndustry");
    }

    public String getCompanyDescription() {
        return getString("companyDescription");
    }

    // ------------------------------------------------------------------ 发布者

    private BaseJSONObject getAuthor() {
        // Re-read on every author getter; the author object is not cached.
        return getBaseJSONObject("author");
    }

    public int getAuthorID() {
        return getAuthor().getInt("id");
    }

    public String getAuthorName() {
        return getAuthor().getString("name");
    }

    public String getAuthorImageSrc() {
        return getAuthor().getString("imageSrc");
    }

    public String getAuthorInfo() {
        return getAuthor().getString("info");
    }

    public String getHeadhunterLevel() {
        return getAuthor().getString("level");
    }

    /** 列表里显示的发布者：猎头职位是猎头的名字，企业职位是企业名称。 */
    public String getAutoName() {
        // Only category 1 uses the author's name. Enterprise jobs and any unknown category use the
        // company name.
        return isHeadHunter() ? getAuthorName() : getCompanyName();
    }

    // ------------------------------------------------------------------ 收藏、申请

    public int getFavorID() {
        return getInt("favorID");
    }

    public boolean isFavored() {
        // Only a positive favorID counts as favoured; 0 and negative values do not.
        return getFavorID() > 0;
    }

    /** 收藏记录的 ID；0 为未收藏。 */
    public void setFavor(int favorID) {
        // Passing 0 makes isFavored false again through its > 0 test.
        put("favorID", favorID);
    }

    public boolean isApplied() {
        return getBoolean("isApplied");
    }

    public void setApply(boolean applied) {
        // Stored as a boolean, which isApplied reads back with getBoolean.
        put("isApplied", applied);
    }

    // ------------------------------------------------------------------ 邀请、推荐

    public int getInviteID() {
        return getInt("inviteID");
    }

    public boolean isInvited() {
        // Same positive-ID rule as isFavored.
        return getInviteID() > 0;
    }

    /** 邀请的状态：1 待处理，2 已接受，3 已拒绝；0 不是邀请。 */
    public int getInviteStatus() {
        // Reads recommendStatus, the same key that setRecommendStatus writes, so a locally set
        // status is what this returns afterwards.
        return getInt("recommendStatus");
    }

    public void setRecommendStatus(int status) {
        put("recommendStatus", status);
    }

    public int getRecommendId() {
        return getInt("recommendId");
    }

    public void setRecommendId(int recommendId) {
        put("recommendId", recommendId);
    }

    public int getRecommendType() {
        return getInt("recommendType");
    }

    /** 简历是否对发布者公开：1 公开。 */
    public int getIsOpen() {
        return getInt("isOpen");
    }

    public void setIsopen() {
        // Only sets the value to 1; nothing in this type sets it back.
        put("isOpen", 1);
    }

    /** 0 为未看过。 */
    public int getIsLooked() {
        return getInt("isLooked");
    }

    public void setIsLooked() {
        // Marks the job as looked by writing 1, which getIsLooked then returns instead of 0.
        put("isLooked", 1);
    }

    // ------------------------------------------------------------------ 统计用，不在 JSON 中

    public String getAI_Guid() {
        return AI_Guid;
    }

    public void setAI_Guid(String AI_Guid) {
        this.AI_Guid = AI_Guid;
    }

    public String getAI_resume() {
        return AI_resume;
    }

    public void setAI_resume(String AI_resume) {
        this.AI_resume = AI_resume;
    }

    public String getAI_version() {
        return AI_version;
    }

    public void setAI_version(String AI_version) {
        this.AI_version = AI_version;
    }

    /**
     * Set by the caller; this type only stores the flag and never changes it itself.
     */
    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }
}
