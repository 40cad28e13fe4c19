/*
 * Wraps one job entry from the applications or favorites lists and reads each field by key from
 * the underlying JSON. Subclasses add fields specific to their list. The category value picks
 * between headhunter (1) and enterprise (2) postings, and that choice decides which name
 * getAutoName shows.
 */
package com.zendenor.highpin.tool.model.Seeker.Record;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.model.JsonModel;

/**
 * 我的申请、我的收藏里的一个职位（Applies、Favored 共有的部分）。
 * Keys: jobId, category (1 猎头职位, 2 企业职位), jobName, wage, companyName, companyIndustry,
 * imageSrc (企业 logo 或猎头头像), name (猎头), srcCode.
 */
public class JobRecord extends JsonModel {

    public JobRecord() {
    }

    public JobRecord(Object content) {
        super(content);
    }

    public JobRecord(BaseJSONObject json) {
        super(json);
    }

    /** 职位 ID。 */
    public int getID() {
        return getInt("jobId");
    }

    public int getAuthorType() {
        return getInt("category");
    }

    /**
     * isHeadHunter and isEnterprise are not complements: a category that is neither 1 nor 2 makes
     * both false.
     */
    public boolean isHeadHunter() {
        return getAuthorType() == 1;
    }

    public boolean isEnterprise() {
        return getAuthorType() == 2;
    }

    public String getName() {
        return getString("jobName");
    }

    public String getWage() {
        return getString("wage");
    }

    public String getCompanyIndustry() {
        return getString("companyIndustry");
    }

    /** 列表里显示的发布者：猎头职位是猎头的名字，企业职位是企业名称。 */
    public String getAutoName() {
        // Only category 1 shows the headhunter's name; category 2 and any other value show
        // companyName.
        return isHeadHunter() ? getString("name") : getString("companyName");
    }

    /** 列表头像：企业 logo 或猎头头像。 */
    public String getApplieListImageSrc() {
        return getString("imageSrc");
    }

    public String getSrcCode() {
        return getString("srcCode");
    }
}
