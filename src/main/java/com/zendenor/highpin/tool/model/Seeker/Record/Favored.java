package com.zendenor.highpin.tool.model.Seeker.Record;

import android.text.TextUtils;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.tool.DateTools;

/**
 * 一条收藏的职位（seeker/GetFavoriteList 的一项）。
 * Keys: favorID, jobId, category (1 猎头职位, 2 企业职位), jobName, wage, areaCns, degree, workYears,
 * companyName, companyType, companyIndustry, imageSrc (企业 logo 或猎头头像), name / level (猎头),
 * srcCode, refreshDate, favorTime.
 */
public class Favored extends JobRecord {
    private boolean exposed;

    public Favored() {
    }

    public Favored(Object content) {
        super(content);
    }

    public Favored(BaseJSONObject json) {
        super(json);
    }

    public int getFavorID() {
        return getInt("favorID");
    }

    /** "地区 | 学历 | 经验"。 */
    public String getSimpleInfo() {
        return getString("areaCns") + " | " + getString("degree") + " | " + getString("workYears");
    }

    /** 企业名称与企业性质，如 "某某公司 | 外资"；没有性质时只有名称。 */
    public String getCompanyWithType() {
        String type = getString("companyType");
        return TextUtils.isEmpty(type) ? getString("companyName") : getString("companyName") + " | " + type;
    }

    public String getHeadhunterLevel() {
        return getString("level");
    }

    /** 猎头职位的猎头头像；没有时为 null（Picasso 对 null 直接显示占位图）。 */
    public String getAuthorHeadImage() {
        String src = getString("imageSrc");
        return TextUtils.isEmpty(src) ? null : src;
    }

    /** 职位刷新日期 "yyyy-MM-dd"。 */
    public String getDate() {
        return DateTools.formantDate(getString("refreshDate"));
    }

    /** 收藏日期 "yyyy-MM-dd"。 */
    public String getFavorTime() {
        return DateTools.formantDate(getString("favorTime"));
    }

    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }
}
