/*
 * Holds one resume's personal info as a single process-wide JSON object and turns its raw values
 * into display text. Setters write keys straight into the JSON; date getters parse the stored
 * strings and compare years only, and location getters look codes up in the location dictionary
 * through the Mapper. The mobile number and its verified flag can share one string, split at the
 * first bar.
 */
package com.zendenor.highpin.objects;

import android.content.Context;
import android.text.TextUtils;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.model.JsonModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The personal info (个人信息) of the resume being shown or edited, one JSON object shared by the
 * resume screens while the process lives (resume/GetProfile, saved with savePrefileInfo).
 * Keys: name / enName, gender (字典 Mapper.GENDER), birthDay, workStartedYear ("yyyy-MM" 或
 * "yyyy-MM-dd"), currentCity (现居住地代码), hukouCity (户口所在地代码), mobile (号码，或
 * "1|号码" 表示已验证), isMobileValid, email, headImg, fullPhotoUrl, path.
 * The location and gender labels need the Mapper set with setMapper; without it they are "".
 */
public class PrefileInfo extends JsonModel {
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile PrefileInfo instance;

    private PrefileInfo() {
    }

    /**
     * Every caller gets the same object, so data set by one resume screen is seen by the next.
     */
    public static PrefileInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefileInfo.class) {
                if (instance == null) {
                    instance = new PrefileInfo();
                }
            }
        }
        return instance;
    }

    /** Starts from empty info, as for a new resume. */
    public void initData() {
        // Replaces the whole JSON, so every key, including the photo and path, is dropped until
        // set again.
        setData(new BaseJSONObject());
    }

    // ------------------------------------------------------------------ 姓名、性别

    /** language 1 中文名，其余英文名。 */
    public String getName(int language) {
        // Any language other than 1, such as 2, reads the English name; the two names are separate
        // keys and neither falls back to the other.
        return getString(language == 1 ? "name" : "enName");
    }

    public void setName(String name, int language) {
        put(language == 1 ? "name" : "enName", name);
    }

    public void setGender(int gender) {
        put("gender", gender);
    }

    /** 性别（language 1 中文，其余英文）；未选时为 ""。 */
    public String getGenderText(int language) {
        // Without a mapper the gender cannot be turned into a label, and the raw value is not
        // shown instead.
        if (mapper == null) {
            return "";
        }
        return mapper.getDictionaryValue(getString("gender"), Mapper.GENDER, language);
    }

    // ------------------------------------------------------------------ 日期

    public String getBirthDay() {
        return getString("birthDay");
    }

    public void setBirthDay(String birthDay) {
        put("birthDay", birthDay);
    }

    public String getWorkStartedYear() {
        return getString("workStartedYear");
    }

    public void setWorkStartedYear(String workStartedYear) {
        put("workStartedYear", workStartedYear);
    }

    /** 生日按 format 显示；没有或不是日期时为 ""。 */
    public String getBirthDayText(String format) {
        return showDate("birthDay", format);
    }

    /** 开始工作的时间按 format 显示；没有或不是日期时为 ""。 */
    public String getWorkYearText(String format) {
        return showDate("workStartedYear", format);
    }

    /**
     * A fixed locale keeps the year in ASCII digits whatever the device locale, so parseInt can
     * read it.
     */
    private static int year(Date date) {
        return Integer.parseInt(new SimpleDateFormat("yyyy", Locale.CHINA).format(date));
    }

    /** 年龄（只比较年份）；没有生日时为 0。 */
    public int getAge() {
        Date birth = parseDate(getBirthDay());
        // Only the year parts are subtracted, so someone born in December counts a year older from
        // January onward; a missing or unparsable birthday gives 0.
        return birth == null ? 0 : year(new Date()) - year(birth);
    }

    /** 开始工作时的年龄（只比较年份）；缺一项时为 0。 */
    public int getWorkAge() {
        Date birth = parseDate(getBirthDay());
        Date work = parseDate(getWorkStartedYear());
        // Both dates must parse; for example a birth year Y and a work start in year Y+22 give 22.
        return birth == null || work == null ? 0 : year(work) - year(birth);
    }

    /** 工作年限（只比较年份）；没有开始工作的时间时为 0。 */
    public int getWorkedYear() {
        Date work = parseDate(getWorkStartedYear());
        return work == null ? 0 : year(new Date()) - year(work);
    }

    // ------------------------------------------------------------------ 地点

    public void setLivingLocation(String code) {
        put("currentCity", code);
    }

    /** 现居住地城市名。 */
    public String getLivingLocation(int language) {
        return location(getString("currentCity"), language);
    }

    /** 现居住地连同上级地区，如 "广东-深圳"。 */
    public String getLivingLocationDL(int language) {
        return locationPath(getString("currentCity"), language);
    }

    public void setHuKou(String code) {
        put("hukouCity", code);
    }

    /** 户口所在地城市名。 */
    public String getHukou(int language) {
        return location(getString("hukouCity"), language);
    }

    /** 户口所在地连同上级地区，如 "广东-深圳"。 */
    public String getHukouDL(int language) {
        return locationPath(getString("hukouCity"), language);
    }

    private String location(String code, int language) {
        if (mapper == null || TextUtils.isEmpty(code)) {
            return "";
        }
        return mapper.getDictionaryValue(code, Mapper.LOCATION, language);
    }

    /** Walks up the parentId of the location dictionary rows, joining the names with "-". */
    private String locationPath(String code, int language) {
        if (mapper == null) {
            return "";
        }
        String path = "";
        Set<String> seen = new HashSet<String>();
        // Stops at an empty code, at "0", or at a code already visited, so a parentId cycle in the
        // dictionary cannot loop forever.
        while (!TextUtils.isEmpty(code) && !"0".equals(code) && seen.add(code)) {
            // One query per level; only the first matching row is used.
            BaseJSONVector rows = mapper.GetCustomQuery(
                    "SELECT * FROM `dictionary` WHERE `categoryId` = ? AND `dicItemValue` = ?;",
                    new String[]{String.valueOf(Mapper.LOCATION), code});
            // An unknown code ends the walk and keeps the names found so far, which is "" if the
            // very first code is unknown.
            if (rows.length() == 0) {
                break;
            }
            BaseJSONObject row = rows.getBaseJSONObject(0);
            String name = row.getString(language == 1 ? "dicItemCNText" : "dicItemENText");
            // Each parent name is put in front, so a city whose parent is a province gives
            // "province-city", and a deeper tree gives more parts.
            path = path.isEmpty() ? name : name + "-" + path;
            code = row.getString("parentId");
        }
        return path;
    }

    // ------------------------------------------------------------------ 联系方式

    /** 手机号（去掉 "1|" 这样的验证标记）。 */
    public String getMobile() {
        String mobile = getString("mobile");
        int bar = mobile.indexOf('|');
        // Takes everything after the first bar: "1|N" and "0|N" both give N, and a value without a
        // bar is returned whole.
        return bar >= 0 ? mobile.substring(bar + 1) : mobile;
    }

    /** 手机号是否已验证："1|号码"，或 isMobileValid 为 1。 */
    public boolean getIsMobileValid() {
        String mobile = getString("mobile");
        int bar = mobile.indexOf('|');
        if (bar >= 0) {
            // When a bar is present only its prefix decides and isMobileValid is not consulted:
            // "1|N" is verified, "0|N" is not.
            return "1".equals(mobile.substring(0, bar));
        }
        // Numbers stored without a prefix rely on the separate isMobileValid key.
        return getInt("isMobileValid") == 1;
    }

    public String getEmail() {
        return getString("email");
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public String getHeadImg() {
        return getString("headImg");
    }
}
