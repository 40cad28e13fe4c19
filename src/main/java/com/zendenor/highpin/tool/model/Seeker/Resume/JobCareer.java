/*
 * Holds one work-experience entry. It maps industry and job codes through the mapper field and
 * builds salary text from the monthly pay and the month count. Setters parse date-picker text with
 * the inherited parseDate and store epoch milliseconds, or 0 when parsing fails. The text getters
 * format the stored values back through showDate. The entry counts as ongoing when uptonow is "1"
 * or endDate is zero or less.
 */
package com.zendenor.highpin.tool.model.Seeker.Resume;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.model.JsonModel;

import java.util.Date;
import java.util.Locale;

/**
 * 一段工作经历（简历的 "WorkExperience" 一项）。
 * Keys: companyName, jobTitle, startDate / endDate (毫秒数，endDate 0 为至今), uptonow ("1" 至今),
 * wnewIndustry (行业代码), wnewJobType / wnewJobSubType (职位代码), realSalary (月薪),
 * salaryTimes (月数), salaryTranslation, workDesc, achievementDesc, path.
 */
public class JobCareer extends JsonModel {
    public JobCareer() {
    }

    public JobCareer(Object content) {
        super(content);
    }

    public JobCareer(BaseJSONObject json) {
        super(json);
    }

    public String getCompanyName() {
        return getString("companyName");
    }

    /** 职位名称。 */
    public String getTitle() {
        return getString("jobTitle");
    }

    public String getDescription() {
        return getString("workDesc");
    }

    public String getIndustryNew() {
        return getString("wnewIndustry");
    }

    public void setIndustryNew(String industry) {
        put("wnewIndustry", industry);
    }

    public String showIndustryNew(int language) {
        if (mapper == null) {
            return "";
        }
        return mapper.getDictionaryValue(getIndustryNew(), Mapper.INDUSTRY, language);
    }

    /** 职位：有二级职位时取二级，否则取一级。 */
    public String showPositionNew(int language) {
        if (mapper == null) {
            return "";
        }
        String jobType = getString("wnewJobType");
        String jobSubType = getString("wnewJobSubType");
        // A sub-type of "0" counts as not chosen, so the first-level job type is mapped instead.
        if (jobSubType.length() > 0 && !jobSubType.equals("0")) {
            return mapper.getDictionaryValue(jobSubType, Mapper.POSITION, language);
        }
        return mapper.getDictionaryValue(jobType, Mapper.POSITION, language);
    }

    /** 月薪；没有时为 salaryTranslation（都没有时为 ""）。 */
    public String getSalary() {
        int monthly = getInt("realSalary");
        // Any value of zero or less, including a negative one, falls back to salaryTranslation.
        return monthly > 0 ? String.valueOf(monthly) : getString("salaryTranslation");
    }

    /** 年薪 "N.N万/年"（月薪 × 月数）；没有月数时 "N元/月"；都没有时为 salaryTranslation。 */
    public String getSalaryPerYear() {
        int monthly = getInt("realSalary");
        int months = getInt("salaryTimes");
        // Trace: 15000 a month for 13 months is 195000, divided by 10000 gives 19.5, shown as
        // "19.5万/年". The float division and "%.1f" keep exactly one decimal.
        if (monthly != 0 && months != 0) {
            return String.format(Locale.CHINA, "%.1f万/年", (monthly * months) / 10000f);
        }
        if (monthly != 0) {
            return monthly + "元/月";
        }
        return getString("salaryTranslation");
    }

    private long toMillis(String date) {
        Date d = parseDate(date);
        // A date that parseDate cannot read is stored as 0, which isUpToNow later reads as an
        // ongoing end date.
        return d == null ? 0L : d.getTime();
    }

    /** 时间选择器的 "yyyy-MM-dd"（或 "yyyy-M"），存为毫秒数。 */
    public void setStartTime(String date) {
        put("startDate", toMillis(date));
    }

    public void setStopTime(String date) {
        put("endDate", toMillis(date));
    }

    public String getStartTimeText(String format) {
        return showDate("startDate", format);
    }

    public String getStopTimeText(String format) {
        return showDate("endDate", format);
    }

    private boolean isUpToNow() {
        // An endDate of 0, such as one written by setStopTime after a failed parse, counts as
        // ongoing even when uptonow is not "1".
        return "1".equals(getString("uptonow")) || getData().optLong("endDate") <= 0;
    }

    /** "yyyy.MM-yyyy.MM"，至今的为 "yyyy.MM-至今"。 */
    public String showTimeFormat() {
        return getStartTimeText("yyyy.MM") + "-" + (isUpToNow() ? "至今" : getStopTimeText("yyyy.MM"));
    }
}
