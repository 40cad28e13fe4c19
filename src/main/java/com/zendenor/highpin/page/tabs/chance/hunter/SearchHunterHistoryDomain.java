/*
 * Holds one hunter search as five strings that the setters turn from null into "", so sameAs,
 * toJson and formatYears never meet a null. formatShowText builds the text of one history row from
 * the keyword, the industry names and a year range made by formatYears. sameAs decides which
 * stored entries count as the same search, and toJson and fromJson convert an entry to and from
 * the JSON object kept in the stored array.
 */
package com.zendenor.highpin.page.tabs.chance.hunter;

import android.content.Context;
import android.text.TextUtils;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.tool.StringUtils;

/**
 * One hunter search kept in the history: the keyword, the industries (codes and names, comma
 * separated) and the hunter-experience range in years ("0" to "30" is any).
 */
public class SearchHunterHistoryDomain {
    private String keyword = "";
    private String industryCodes = "";
    private String industryNames = "";
    private String minYear = "";
    private String maxYear = "";

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = nonNull(keyword);
    }

    public String getIndustryCodes() {
        return industryCodes;
    }

    public void setIndustryCodes(String industryCodes) {
        this.industryCodes = nonNull(industryCodes);
    }

    public String getIndustryNames() {
        return industryNames;
    }

    public void setIndustryNames(String industryNames) {
        this.industryNames = nonNull(industryNames);
    }

    public String getMinYear() {
        return minYear;
    }

    public void setMinYear(String minYear) {
        this.minYear = nonNull(minYear);
    }

    public String getMaxYear() {
        return maxYear;
    }

    public void setMaxYear(String maxYear) {
        this.maxYear = nonNull(maxYear);
    }

    /**
     * The history row: keyword, industries and years, those given, with the word divider between
     * them; for example 销售 | 互联网 | 3-10年.
     */
    public CharSequence formatShowText(Context context) {
        return StringUtils.getValuesWithGap(context, keyword, industryNames, formatYears());
    }

    /** "3-10年", "3年以上", "10年以下", or "" for any. */
    private String formatYears() {
        // An empty or "0" minimum and an empty or "30" maximum both mean no bound on that side.
        // For example, min "3" with max "30" gives "3年以上", min "0" with max "10" gives "10年以下",
        // and min "3" with max "10" gives "3-10年".
        boolean anyMin = TextUtils.isEmpty(minYear) || "0".equals(minYear);
        boolean anyMax = TextUtils.isEmpty(maxYear) || "30".equals(maxYear);
        if (anyMin && anyMax) {
            return "";
        }
        if (anyMax) {
            return minYear + "年以上";
        }
        if (anyMin) {
            return maxYear + "年以下";
        }
        return minYear + "-" + maxYear + "年";
    }

    /** Whether both are the same search. */
    boolean sameAs(SearchHunterHistoryDomain other) {
        // Industry names are not compared, so two searches with the same codes count as one even
        // if their names differ. The keyword must match exactly.
        return keyword.equals(other.keyword) && industryCodes.equals(other.industryCodes)
                && minYear.equals(other.minYear) && maxYear.equals(other.maxYear);
    }

    BaseJSONObject toJson() {
        return new BaseJSONObject().put("keyword", keyword).put("industryCodes", industryCodes)
                .put("industryNames", industryNames).put("minYear", minYear).put("maxYear", maxYear);
    }

    static SearchHunterHistoryDomain fromJson(BaseJSONObject json) {
        SearchHunterHistoryDomain domain = new SearchHunterHistoryDomain();
        // Each value goes through its setter, so a null read from the JSON is stored as "".
        domain.setKeyword(json.getString("keyword"));
        domain.setIndustryCodes(json.getString("industryCodes"));
        domain.setIndustryNames(json.getString("industryNames"));
        domain.setMinYear(json.getString("minYear"));
        domain.setMaxYear(json.getString("maxYear"));
        return domain;
    }

    /**
     * All five setters pass through here, which keeps every field non-null.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
