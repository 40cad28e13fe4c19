/*
 * Read-only view of a headhunter profile held as JSON. Text fields are read with getString, and
 * the position and comment counts with getInt, each straight from the data on every call.
 */
package com.zendenor.highpin.tool.model.Job;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.model.JsonModel;

/**
 * 猎头（hunter/GetHunter）。
 * Keys: name, imageSrc, hunterNo, experience, companyName, industry, skilledJob, positionNumber,
 * commentsNumber.
 */
public class HeadHunter extends JsonModel {
    public HeadHunter() {
    }

    public HeadHunter(Object content) {
        super(content);
    }

    public HeadHunter(BaseJSONObject json) {
        super(json);
    }

    public String getName() {
        return getString("name");
    }

    public String getImageSrc() {
        return getString("imageSrc");
    }

    /**
     * The headhunter number is read as text, not as an int.
     */
    public String getHunterNo() {
        return getString("hunterNo");
    }

    /** 从业经验。 */
    public String getExperience() {
        return getString("experience");
    }

    public String getCompanyName() {
        return getString("companyName");
    }

    /** 擅长行业。 */
    public String getIndustry() {
        return getString("industry");
    }

    /** 擅长职位。 */
    public String getSkilledJob() {
        return getString("skilledJob");
    }

    /** 发布的职位数。 */
    public int getPositionNumber() {
        // Read as an int through getInt, like getCommentsNumber below. The JSON value must be
        // numeric for the count to be meaningful.
        return getInt("positionNumber");
    }

    /** 评价数。 */
    public int getCommentsNumber() {
        return getInt("commentsNumber");
    }
}
