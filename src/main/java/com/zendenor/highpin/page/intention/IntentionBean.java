/*
 * Holds one job intention as eleven nullable strings: codes for location, industry, job type and
 * salary beside their display texts. Only the codes, cityId included, have setters. markId and
 * every translation field change only when the object is built from JSON or from a Parcel, so
 * after an edit they still show what was loaded. Every getter passes its field through text, so
 * callers never see null.
 */
package com.zendenor.highpin.page.intention;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条求职意向，即意向列表 "purposeList" 的一项（Gson 解析，字段名即 JSON 的键）；保存、删除时
 * 以 Gson 转回 JSON 发出。Passed between screens as a Parcelable. Getters give "" for a field the
 * JSON lacks.
 */
public class IntentionBean implements Parcelable {
    private String markId;
    private String cityId;
    private String preferredLocation;
    private String preferredLocationFirstTranslation;
    private String pnewPreferredLocationCascade;
    private String pnewPreferredIndustry;
    private String pnewPreferredIndustryTranslation;
    private String pnewPreferredJobType;
    private String pnewPreferredJobTypeTranslation;
    private String salary;
    private String preferredSalaryTranslation;

    /**
     * Gson uses this no-argument constructor when it builds an instance from JSON.
     */
    public IntentionBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a field added to one must
     * go at the same place in the other, or every later field gets a neighbour's value.
     */
    protected IntentionBean(Parcel in) {
        markId = in.readString();
        cityId = in.readString();
        preferredLocation = in.readString();
        preferredLocationFirstTranslation = in.readString();
        pnewPreferredLocationCascade = in.readString();
        pnewPreferredIndustry = in.readString();
        pnewPreferredIndustryTranslation = in.readString();
        pnewPreferredJobType = in.readString();
        pnewPreferredJobTypeTranslation = in.readString();
        salary = in.readString();
        preferredSalaryTranslation = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives it back as null, so unset fields survive
        // the round trip.
        dest.writeString(markId);
        dest.writeString(cityId);
        dest.writeString(preferredLocation);
        dest.writeString(preferredLocationFirstTranslation);
        dest.writeString(pnewPreferredLocationCascade);
        dest.writeString(pnewPreferredIndustry);
        dest.writeString(pnewPreferredIndustryTranslation);
        dest.writeString(pnewPreferredJobType);
        dest.writeString(pnewPreferredJobTypeTranslation);
        dest.writeString(salary);
        dest.writeString(preferredSalaryTranslation);
    }

    @Override
    public int describeContents() {
        // 0 because the object carries no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this public static field named CREATOR; renaming it breaks unparcelling.
     */
    public static final Creator<IntentionBean> CREATOR = new Creator<IntentionBean>() {
        @Override
        public IntentionBean createFromParcel(Parcel in) {
            return new IntentionBean(in);
        }

        @Override
        public IntentionBean[] newArray(int size) {
            return new IntentionBean[size];
        }
    };

    /**
     * Maps null to "" so display code can concatenate or compare without null checks; to callers,
     * "" and a missing value look the same.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /** 意向的标识；新建的意向为 ""。 */
    public String getMarkId() {
        return text(markId);
    }

    public String getCityId() {
        return text(cityId);
    }

    /**
     * Setters store null as given; the matching getter then returns "".
     */
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /** 地点代码，多个以 "," 分隔。 */
    public String getPreferredLocation() {
        return text(preferredLocation);
    }

    public void setPreferredLocation(String preferredLocation) {
        this.preferredLocation = preferredLocation;
    }

    public String getPreferredLocationFirstTranslation() {
        return text(preferredLocationFirstTranslation);
    }

    /** 以 "|" 分隔的地点全称。 */
    public String getPnewPreferredLocationCascade() {
        return text(pnewPreferredLocationCascade);
    }

    public String getPnewPreferredIndustry() {
        return text(pnewPreferredIndustry);
    }

    public void setPnewPreferredIndustry(String pnewPreferredIndustry) {
        this.pnewPreferredIndustry = pnewPreferredIndustry;
    }

    /** 行业名称，多个以 "," 分隔。 */
    public String getPnewPreferredIndustryTranslation() {
        return text(pnewPreferredIndustryTranslation);
    }

    public String getPnewPreferredJobType() {
        return text(pnewPreferredJobType);
    }

    public void setPnewPreferredJobType(String pnewPreferredJobType) {
        this.pnewPreferredJobType = pnewPreferredJobType;
    }

    public String getPnewPreferredJobTypeTranslation() {
        return text(pnewPreferredJobTypeTranslation);
    }

    /** 薪资代码（数字）。 */
    public String getSalary() {
        return text(salary);
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getPreferredSalaryTranslation() {
        return text(preferredSalaryTranslation);
    }
}
