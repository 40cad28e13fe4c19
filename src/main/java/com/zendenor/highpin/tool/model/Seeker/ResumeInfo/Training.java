/*
 * Holds one training entry with plain getters and one span formatter. Unlike the other resume
 * entries it has no ongoing flag; an empty formatted end date stands for an ongoing course.
 */
package com.zendenor.highpin.tool.model.Seeker.ResumeInfo;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.model.JsonModel;

/**
 * 一段培训经历（简历的 "TrainExperience" 一项）。
 * Keys: trainOrganization, trainCourse, trainCertificate, trainDesc, trainSite,
 * trainStartDate / trainEndDate (毫秒数或日期；没有结束时间为至今)。
 */
public class Training extends JsonModel {
    public Training() {
    }

    public Training(Object content) {
        super(content);
    }

    public Training(BaseJSONObject json) {
        super(json);
    }

    /** 培训机构。 */
    public String getOrganization() {
        return getString("trainOrganization");
    }

    /** 培训课程。 */
    public String getCourse() {
        return getString("trainCourse");
    }

    /** 获得的证书。 */
    public String getCertification() {
        return getString("trainCertificate");
    }

    public String getDescript() {
        return getString("trainDesc");
    }

    /** 培训地点。 */
    public String getTainSite() {
        return getString("trainSite");
    }

    /** "yyyy-MM - yyyy-MM"，没有结束时间的为 "至今"（英文 "Now"）。 */
    public String showTimeSpan(int language) {
        String close = showDate("trainEndDate", "yyyy-MM");
        // The end date is formatted first because its emptiness decides the label, and any
        // language other than 1 gets "Now". Trace: a 2019-06 start with no end in language 1 gives
        // "2019-06 - 至今".
        if (close.isEmpty()) {
            close = language == 1 ? "至今" : "Now";
        }
        return showDate("trainStartDate", "yyyy-MM") + " - " + close;
    }
}
