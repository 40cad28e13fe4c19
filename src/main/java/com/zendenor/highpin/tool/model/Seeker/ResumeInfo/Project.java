/*
 * Holds one project-experience entry. Dates are stored as epoch milliseconds parsed from
 * date-picker text and formatted back with a chosen pattern. All three span methods go through
 * showSpan and differ only in pattern, separator and the word for an ongoing end. Only the
 * "upToNow" key equal to "1" marks the entry as ongoing; a zero end date does not.
 */
package com.zendenor.highpin.tool.model.Seeker.ResumeInfo;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.model.JsonModel;

import java.util.Date;

/**
 * 一段项目经验（简历的 "ProjectExperience" 一项）。
 * Keys: proExpProjectName, proExpProjectDuty (项目职责), proExpProjectDesc (项目描述),
 * proExpPosition, proExpStartDate / proExpEndDate (毫秒数), upToNow ("1" 至今), path.
 */
public class Project extends JsonModel {
    public Project() {
    }

    public Project(Object content) {
        super(content);
    }

    public Project(BaseJSONObject json) {
        super(json);
    }

    public String getName() {
        return getString("proExpProjectName");
    }

    /** 项目职责。 */
    public String getduty() {
        return getString("proExpProjectDuty");
    }

    /** 项目描述。 */
    public String getDescript() {
        return getString("proExpProjectDesc");
    }

    private long toMillis(String date) {
        Date d = parseDate(date);
        // Text that parseDate cannot read is stored as 0 rather than left unset.
        return d == null ? 0L : d.getTime();
    }

    /** 时间选择器的 "yyyy-MM-dd"（或 "yyyy-M"），存为毫秒数。 */
    public void putStartTime(String date) {
        put("proExpStartDate", toMillis(date));
    }

    public void putStopTime(String date) {
        put("proExpEndDate", toMillis(date));
    }

    public String showStartTime(String format) {
        return showDate("proExpStartDate", format);
    }

    public String showCloseTime(String format) {
        return showDate("proExpEndDate", format);
    }

    private boolean isUpToNow() {
        // The key is camel-cased "upToNow", unlike "uptonow" in EducationBean and JobCareer, so
        // the data must use this exact spelling.
        return "1".equals(getString("upToNow"));
    }

    private String showSpan(String format, String separator, String now) {
        // Trace: a March 2020 start with the ongoing flag set, through showTimeSpan(1), gives
        // "2020-03 - 至今".
        return showStartTime(format) + separator + (isUpToNow() ? now : showCloseTime(format));
    }

    /** "yyyy-MM - yyyy-MM"，至今的结束为 "至今"（英文 "Now"）。 */
    public String showTimeSpan(int language) {
        return showSpan("yyyy-MM", " - ", language == 1 ? "至今" : "Now");
    }

    /** "yyyy.MM - yyyy.MM"，至今的结束为 "至今"（英文 "Now"）。 */
    public String showTimeSpanNew(int language) {
        return showSpan("yyyy.MM", " - ", language == 1 ? "至今" : "Now");
    }

    /** "yyyy.MM-yyyy.MM"，至今的为 "yyyy.MM-至今"。 */
    public String showTimeFormat() {
        return showSpan("yyyy.MM", "-", "至今");
    }
}
