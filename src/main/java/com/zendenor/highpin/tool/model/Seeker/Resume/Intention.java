/*
 * Holds the job-intention part of a resume and maps its stored codes to display names. Each show*
 * method that needs a name goes through the mapper field. showDictionary looks one key up in a
 * Mapper dictionary, showDivideLocation looks up each cascade segment, and showStatus maps through
 * a predefined list chosen by language. The plain getters return raw codes, and the setters write
 * only the newer pnew* industry and job-type keys.
 */
package com.zendenor.highpin.tool.model.Seeker.Resume;

import android.text.TextUtils;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.model.JsonModel;

/**
 * 求职意向（简历的 "purpose"）。
 * Keys: preferredCityDistrict (地点代码), cityId, pnewPreferredLocationCascade (以 | 分隔的地点),
 * preferredIndustry / preferredJobType (行业、职位代码), pnewPreferredIndustry /
 * pnewPreferredJobType (新版行业、职位代码), preferredSalary (薪资代码), preferredSalaryTranslation,
 * currentStatus (求职状态), preferredJobNature, path.
 * The show* labels need the Mapper set with setMapper; without it they are "".
 */
public class Intention extends JsonModel {
    public Intention() {
    }

    public Intention(Object content) {
        super(content);
    }

    public Intention(BaseJSONObject json) {
        super(json);
    }

    public String getIndustry() {
        return getString("preferredIndustry");
    }

    public String getPosition() {
        return getString("preferredJobType");
    }

    public String getIndustryNew() {
        return getString("pnewPreferredIndustry");
    }

    public void setIndustryNew(String industry) {
        put("pnewPreferredIndustry", industry);
    }

    public String getPositionNew() {
        return getString("pnewPreferredJobType");
    }

    public void setPositionNew(String position) {
        put("pnewPreferredJobType", position);
    }

    /** 期望薪资的名称；未选时为 ""。 */
    public String getSalary() {
        return getString("preferredSalaryTranslation");
    }

    /** 期望薪资的名称，没有名称时为薪资代码本身。 */
    public String showSalary() {
        String salary = getSalary();
        // TextUtils.isEmpty treats null and "" alike, so either case makes the raw salary code the
        // label.
        return TextUtils.isEmpty(salary) ? getString("preferredSalary") : salary;
    }

    private String showDictionary(String key, int dictionary, int language) {
        // The null check comes first, so an unset mapper yields "" instead of a
        // NullPointerException; the raw code is never shown as a fallback here.
        if (mapper == null) {
            return "";
        }
        return mapper.getDictionaryValue(getString(key), dictionary, language);
    }

    /** 期望工作地点（language 1 中文，其余英文）。 */
    public String showLocationDG(int language) {
        return showDictionary("preferredCityDistrict", Mapper.LOCATION, language);
    }

    /**
     * pnewPreferredLocationCascade（地点代码，省份在前）按 regex 分开，各段的名称以 "-" 连起（空段
     * 略去），如 "548|765" 为 "广东-深圳"；没有时为 showLocationDG。
     */
    public String showDivideLocation(int language, String regex) {
        String cascade = getString("pnewPreferredLocationCascade");
        // An empty or absent cascade falls back to the single preferredCityDistrict code, so a
        // location label can still be produced.
        if (TextUtils.isEmpty(cascade)) {
            return showLocationDG(language);
        }
        StringBuilder builder = new StringBuilder();
        // regex is a Java regular expression, so a literal pipe must be passed escaped as "\\|";
        // an unescaped "|" splits between every character.
        for (String part : cascade.split(regex)) {
            String name = mapper == null ? "" : mapper.getDictionaryValue(part.trim(), Mapper.LOCATION, language);
            // Segments that map to an empty name are dropped without adding a separator, so only
            // the non-empty names are joined.
            if (!TextUtils.isEmpty(name)) {
                // Putting the separator before every name except the first keeps "-" from leading
                // or trailing the result.
                if (builder.length() > 0) {
                    builder.append("-");
                }
                builder.append(name);
            }
        }
        return builder.toString();
    }

    public String showIndustry(int language) {
        return showDictionary("preferredIndustry", Mapper.INDUSTRY, language);
    }

    public String showPosition(int language) {
        return showDictionary("preferredJobType", Mapper.POSITION, language);
    }

    public String showIndustryNew(int language) {
        return showDictionary("pnewPreferredIndustry", Mapper.INDUSTRY, language);
    }

    public String showPositionNew(int language) {
        return showDictionary("pnewPreferredJobType", Mapper.POSITION, language);
    }

    /** 求职状态，取自 predefined.json 的 IntentionStatus（英文 IntentionStatusEn）。 */
    public String showStatus(int language) {
        if (mapper == null) {
            return "";
        }
        // language 1 picks IntentionStatus and any other value picks IntentionStatusEn.
        return mapper.getMappedValue(getString("currentStatus"),
                mapper.getPredefined(language == 1 ? "IntentionStatus" : "IntentionStatusEn"));
    }
}
