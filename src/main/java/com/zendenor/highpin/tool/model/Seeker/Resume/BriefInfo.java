/*
 * Wraps a résumé's brief-info JSON record, reading raw fields by key through the inherited
 * JsonModel getters and turning some into display text. Gender and location codes go through
 * Mapper dictionaries, while ages and experience are derived by subtracting stored years, with any
 * parse failure falling back to a default instead of throwing.
 */
package com.zendenor.highpin.tool.model.Seeker.Resume;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.model.JsonModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BriefInfo extends JsonModel {
    public BriefInfo() {
    }
    public BriefInfo(Object content) {
        super(content);
    }
    public BriefInfo(BaseJSONObject json) {
        super(json);
    }

    public String getName() {
        return getString("name");
    }

    public String getHead() {
        return getString("head");
    }

    public String getGender() {
        return getString("gender");
    }

    public String getMobile() {
        return getString("mobile");
    }

    public String getEmail() {
        return getString("email");
    }

    public String getWorkYear() {
        return getString("workyear");
    }

    public String getLocation() {
        return getString("location");
    }

    public String showBirthday(String format) {
        return showDate("birthday", format);
    }

    public String showGender() {
        return showDictionaryValue("gender", Mapper.GENDER);
    }

    public String showWorkYear() {
        String tmp = "无工作经验";
        try {
            // A workyear of 0 returns the no-experience text at once, before any year arithmetic.
            if (getInt("workyear") == 0) {
                return "无工作经验";
            }
            Date curDate = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.CHINA);
            // Experience is the current calendar year minus the stored workyear, so a workyear
            // five years back gives 5.
            int age = Integer.parseInt(sdf.format(curDate)) - Integer.parseInt(getWorkYear());
            tmp = age + "年工作经验";
        } catch (Exception ex) {
        }
        // When either year fails to parse, tmp still holds the no-experience default.
        return tmp;
    }

    public String showLocation() {
        return showDictionaryValue("location", Mapper.LOCATION);
    }

    public String showAge() {
        String tmp = "未知";
        try {
            Date curDate = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.CHINA);
            // The birthday is reformatted to a bare year so it parses as an int; on failure the
            // unknown-age default is kept.
            int age = Integer.parseInt(sdf.format(curDate)) - Integer.parseInt(showBirthday("yyyy"));
            tmp = age + "岁";
        } catch (Exception ex) {
        }
        return tmp;
    }

    public int getAge() {
        int age = 0;
        try {
            Date curDate = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.CHINA);
            // Same calculation as showAge but numeric, leaving 0 when the birthday is missing or
            // unparseable.
            age = Integer.parseInt(sdf.format(curDate)) - Integer.parseInt(showBirthday("yyyy"));
        } catch (Exception ex) {
        }
        return age;
    }

    public int getWorkAge() {
        int age = 0;
        try {
            // Workyear minus birth year, independent of today's date; any failure leaves 0.
            age = Integer.parseInt(getWorkYear()) - Integer.parseInt(showBirthday("yyyy"));
        } catch (Exception ex) {
        }
        return age;
    }

    public String showBriefInfo() {
        // Gender, birth year-month and experience text are joined with pipe separators.
        return showGender() + " | " + showBirthday("yyyy-MM") + " | " + showWorkYear();
    }
}
