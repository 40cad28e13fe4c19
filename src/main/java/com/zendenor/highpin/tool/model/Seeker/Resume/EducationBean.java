/*
 * Holds one education entry and turns its raw fields into display text. Dates go through the
 * inherited showDate with a pattern, and when uptonow is 1 both span formats show "至今" in place of
 * the end date. The full-time flag is matched against "y" and "n"; language 1 picks Chinese and
 * any other value picks English. testString2Date turns date-picker text back into epoch
 * milliseconds.
 */
package com.zendenor.highpin.tool.model.Seeker.Resume;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.model.JsonModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 一段教育经历。
 * Keys: eduSchoolName, eduStartDate / eduEndDate (毫秒数或日期文本), uptonow (1 至今), eduMajorV
 * (专业名称), eduMajorT / eduMajorSmallType (专业代码), eduBackground (学历代码),
 * eduBackgroundTranslation (学历名称), eduFullTime ("y" 统招, "n" 非统招), path.
 */
public class EducationBean extends JsonModel {
    public EducationBean() {
    }

    public EducationBean(Object content) {
        super(content);
    }

    public EducationBean(BaseJSONObject json) {
        super(json);
    }

    public String getSchoolName() {
        return getString("eduSchoolName");
    }

    public String getMajor() {
        return getString("eduMajorV");
    }

    public void setMajor(String major) {
        put("eduMajorV", major);
    }

    public String getDegree() {
        return getString("eduBackgroundTranslation");
    }

    /** "y" 统招，"n" 非统招。 */
    public void setEduFullTime(String fullTime) {
        put("eduFullTime", fullTime);
    }

    /** 是否统招，显示为 "统招"/"非统招"（英文 "Full-time"/"Part-time"）；未选时为 ""。 */
    public String getEduFullTime(int language) {
        String fullTime = getString("eduFullTime");
        // equalsIgnoreCase makes "Y" and "y" count the same, and a null flag matches neither
        // branch because the literal is the receiver.
        if ("y".equalsIgnoreCase(fullTime)) {
            return language == 1 ? "统招" : "Full-time";
        }
        if ("n".equalsIgnoreCase(fullTime)) {
            return language == 1 ? "非统招" : "Part-time";
        }
        return "";
    }

    /** 是否统招的选项文字 "是"/"否"（英文 "YES"/"NO"）；未选时为 ""。 */
    public String EduFullTimeText(int language) {
        String fullTime = getString("eduFullTime");
        if ("y".equalsIgnoreCase(fullTime)) {
            return language == 1 ? "是" : "YES";
        }
        if ("n".equalsIgnoreCase(fullTime)) {
            return language == 1 ? "否" : "NO";
        }
        return "";
    }

    /** 入学时间 "yyyy-MM"；没有时为 ""。 */
    public String showStartTime() {
        return showDate("eduStartDate", "yyyy-MM");
    }

    /** 毕业时间 "yyyy-MM"；没有时为 ""。 */
    public String showCloseTime() {
        return showDate("eduEndDate", "yyyy-MM");
    }

    private boolean isUpToNow() {
        // The flag is read as a number, so only a value whose integer reading is 1 marks the entry
        // as ongoing.
        return getInt("uptonow") == 1;
    }

    /** "yyyy-MM - yyyy-MM"，至今的为 "yyyy-MM - 至今"。 */
    public String showStartEdnTime() {
        return showStartTime() + " - " + (isUpToNow() ? "至今" : showCloseTime());
    }

    /** "yyyy.MM-yyyy.MM"，至今的为 "yyyy.MM-至今"。 */
    public String showTimeFormat() {
        return showDate("eduStartDate", "yyyy.MM") + "-"
                + (isUpToNow() ? "至今" : showDate("eduEndDate", "yyyy.MM"));
    }

    /** "专业/学历"，缺一项时只显示另一项，都没有时为 ""。 */
    public String showMojorDegree() {
        String major = getMajor();
        String degree = getDegree();
        // Trace: major "计算机" and degree "本科" give "计算机/本科"; an empty major returns the degree
        // alone, even if the degree is also empty.
        if (major.isEmpty()) {
            return degree;
        }
        if (degree.isEmpty()) {
            return major;
        }
        return major + "/" + degree;
    }

    /** 时间选择器的 "yyyy-MM-dd" 转为毫秒数；"0"（至今）为本月，和项目经验的至今一样；不能解析时为 0。 */
    public long testString2Date(String date) {
        if (date == null || date.trim().isEmpty()) {
            return 0;
        }
        // "0" is replaced by the first day of the current month, which is then parsed as midnight
        // of that day in the default time zone.
        if ("0".equals(date.trim())) {
            date = new SimpleDateFormat("yyyy-MM-01", Locale.CHINA).format(new Date());
        }
        try {
            // parse reads only a leading valid date, so trailing text after it is ignored; text
            // that does not start with a date lands in the catch and yields 0.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** JSON 文本，作为 "item" 传给编辑页。 */
    public String ToString() {
        // The capital T means this does not override Object.toString, so callers must use this
        // exact name to get the JSON text.
        return getData().toString();
    }
}
