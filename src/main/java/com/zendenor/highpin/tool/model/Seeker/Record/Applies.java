package com.zendenor.highpin.tool.model.Seeker.Record;

import android.text.TextUtils;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.model.JsonModel;
import com.zendenor.highpin.tool.tool.DateTools;

/**
 * 一条职位申请记录（seeker/GetApplyList 的一项）。
 * Keys: applyID, jobId, category (1 猎头职位, 2 企业职位), jobName, wage, areaCns, workYears, degree,
 * companyName, companyIndustry, imageSrc (企业 logo 或猎头头像), name / level (猎头), srcCode,
 * jobStatus (1 在线), applyStatus / applyStatusText (最新进展), replyTime.
 * The progress steps (seeker/GetApplyDetail) are loaded on demand into details.
 */
public class Applies extends JobRecord {
    /** 进展步骤；未加载时为 null。 */
    public BaseJSONVector details;
    /** 列表中是否展开了进展。 */
    public boolean expanded;
    /** 是否已上报曝光。 */
    public boolean exposed;

    public Applies() {
    }

    public Applies(Object content) {
        super(content);
    }

    public Applies(BaseJSONObject json) {
        super(json);
    }

    public int getApplyID() {
        return getInt("applyID");
    }

    /** "地区 | 经验 | 学历"。 */
    public String getSimpleInfo() {
        return getString("areaCns") + " | " + getString("workYears") + " | " + getString("degree");
    }

    /** 职位状态，"1" 为在线。 */
    public String getJobStatus() {
        return String.valueOf(getInt("jobStatus"));
    }

    /** 职位是否仍在线。 */
    public boolean isStillValid() {
        return getInt("jobStatus") == 1;
    }

    /** 最新进展的文字。 */
    public String getLastStatus() {
        return getString("applyStatusText");
    }

    public int getLastStatusInt() {
        return getInt("applyStatus");
    }

    /** 最近一次回复的时间，相对现在显示（"刚刚"、"昨天"、"MM-dd"...）。 */
    public String getReplyTime() {
        try {
            return DateTools.getStandardDateFromNow(getString("replyTime"));
        } catch (Exception e) {
            return getString("replyTime");
        }
    }

    // ------------------------------------------------------------------ 进展

    public void setDetails(Object result) {
        details = BaseJSONVector.from(result);
    }

    public int countDetail() {
        return details == null ? 0 : details.length();
    }

    public Detail getDetail(int position) {
        return new Detail(details.getBaseJSONObject(position));
    }

    /**
     * 申请的一步进展。Keys: title (醒目的标题，可无), statusText, time.
     */
    public static class Detail extends JsonModel {
        public Detail(BaseJSONObject json) {
            super(json);
        }

        public boolean isTitledVisible() {
            return !TextUtils.isEmpty(getTitledText());
        }

        public String getTitledText() {
            return getString("title");
        }

        public String getNormalText() {
            return getString("statusText");
        }

        /** "yyyy-MM-dd HH:mm"。 */
        public String getDealTime() {
            String time = showDate("time", "yyyy-MM-dd HH:mm");
            return time.isEmpty() ? getString("time") : time;
        }
    }
}
