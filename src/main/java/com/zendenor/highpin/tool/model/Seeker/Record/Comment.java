/*
 * Holds a headhunter's comment on the seeker, and the seeker's replies, as JSON. Each constructor
 * ends with setContents, which turns the comment fields into an ordered list of Content entries:
 * the headhunter's comment with keywords, the seeker's comment with two scores, and the follow-up.
 * An entry is left out when its text is empty. The list is a snapshot: a put on the data does not
 * reach it until setContents runs again. hadComment derives what the seeker may still do from
 * ignore, replyStatus and cH_Comment, and getLastComment picks the newest entry by parsed time.
 */
package com.zendenor.highpin.tool.model.Seeker.Record;

import android.text.TextUtils;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.model.JsonModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 猎头对我的一条评价及其往来（seeker/GetAppraiseList 的一项，seeker/appraiseDetail 的 body）。
 * Keys: commentID, commentDt, hunterID, hunterName, hunterInfo, hunterImageSrc, jobID, jobName,
 * wage, areaCns, degreeVal (负数为不限), degreeText, workExpMin / workExpMax (负数为不限),
 * companyName, sourceType (1 主动应聘), openStatus (1 公开, 2 隐藏), replyStatus (1 未评, 2 已评,
 * 3 已关闭, -1 不可评), ignore (1 已忽略), cH_IsToView (1 已看过猎头评价);
 * 猎头的评价 hC_Comment, hC_CreateTime, keywords (特点，数组或以 "," 分隔);
 * 我的评价 reply, replyTime, professionalDegree, manner (分数);
 * 我的追加评价 cH_Comment, cH_CreateTime.
 * The entries of the exchange (getContents) are rebuilt from these by setContents.
 */
public class Comment extends JsonModel {
    /**
     * ARGB title colours: the headhunter's entry uses the first, and both of the seeker's entries
     * use the second.
     */
    private static final int COLOR_HUNTER = 0xFFFC4949;
    private static final int COLOR_MINE = 0xFF333333;

    /**
     * Assigned only in setContents. Each constructor calls it, so the field is set before any
     * getter runs.
     */
    private List<Content> contents;

    public Comment() {
        setContents();
    }

    /**
     * setContents must come after super, because the data is only filled in by the super
     * constructor.
     */
    public Comment(Object content) {
        super(content);
        setContents();
    }

    public Comment(BaseJSONObject json) {
        super(json);
        setContents();
    }

    public int getCommentID() {
        return getInt("commentID");
    }

    public String getCommentDt() {
        return getString("commentDt");
    }

    public int getHunterID() {
        return getInt("hunterID");
    }

    public String getHunterName() {
        return getString("hunterName");
    }

    public String getHunterInfo() {
        return getString("hunterInfo");
    }

    public String getHunterImageSrc() {
        return getString("hunterImageSrc");
    }

    /** 传给评价页的猎头头像地址。 */
    public String getHunterUserImg() {
        return getHunterImageSrc();
    }

    /** 猎头头像在应用目录下的缓存文件（相对路径），由头像地址得出。 */
    public String getHunterImageUri() {
        // Same hex-of-hashCode naming as elsewhere; a negative hash gives eight hex digits, and
        // colliding addresses share one file.
        return "/avatar/" + Integer.toHexString(getHunterImageSrc().hashCode()) + ".png";
    }

    public int getJobID() {
        return getInt("jobID");
    }

    public String getJobName() {
        return getString("jobName");
    }

    public String getWage() {
        return getString("wage");
    }

    public String getAreaCns() {
        return getString("areaCns");
    }

    public int getDegreeVal() {
        return getInt("degreeVal");
    }

    public String getDegreeText() {
        return getString("degreeText");
    }

    /** 最低工作年限（整数文本，负数为不限）。 */
    public String getWorkExpMin() {
        // The int becomes text, so a missing or unlimited value comes back as a number string such
        // as "-1", not as "".
        return String.valueOf(getInt("workExpMin"));
    }

    /** 最高工作年限（整数文本，负数为不限，100 为无上限）。 */
    public String getWorkExpMax() {
        return String.valueOf(getInt("workExpMax"));
    }

    public String getCompanyName() {
        return getString("companyName");
    }

    /** 1 主动应聘，其他为职位推荐。 */
    public int getSourceType() {
        return getInt("sourceType");
    }

    /** 1 公开，2 隐藏。 */
    public int getOpenStatus() {
        return getInt("openStatus");
    }

    public boolean isOpen() {
        return getOpenStatus() == 1;
    }

    /** 1 未评，2 已评，3 已关闭，-1 不可评。 */
    public int getReplyStatus() {
        return getInt("replyStatus");
    }

    /** 1 已忽略，0 未忽略，-1 不可操作。 */
    public int getIgnore() {
        return getInt("ignore");
    }

    public int getCH_IsToView() {
        return getInt("cH_IsToView");
    }

    /** 猎头的评价。 */
    public String getHC_Comment() {
        return getString("hC_Comment");
    }

    /** 我的追加评价。 */
    public String getCH_Comment() {
        return getString("cH_Comment");
    }

    /**
     * 我能做的评价：0 还未评价，1 已评价、可追加，-1 都不能（已忽略、已关闭或已追加）。
     */
    public int hadComment() {
        // The ignore check comes first, so an ignored comment returns -1 even when replyStatus is
        // 1. After that, replyStatus 1 gives 0, and 2 with an empty follow-up gives 1. Status 2
        // with a follow-up, 3, and -1 all give -1.
        if (getIgnore() == 1) {
            return -1;
        }
        if (getReplyStatus() == 1) {
            return 0;
        }
        if (getReplyStatus() == 2 && getCH_Comment().length() == 0) {
            return 1;
        }
        return -1;
    }

    // ------------------------------------------------------------------ 往来

    /** 往来的各条，按先后：猎头的评价、我的评价、我的追加评价（没有的略去）。 */
    public List<Content> getContents() {
        return contents;
    }

    /** 由当前的字段重建往来各条；改了评价字段后调用。 */
    public void setContents() {
        List<Content> list = new ArrayList<Content>();
        // Only the headhunter's entry carries keywords; its scores are an empty vector.
        if (!TextUtils.isEmpty(getHC_Comment())) {
            list.add(new Content("猎头评价", getHunterName(), getHC_Comment(), getString("hC_CreateTime"),
                    new BaseJSONVector(), getKeywords(), COLOR_HUNTER));
        }
        if (!TextUtils.isEmpty(getString("reply"))) {
            BaseJSONVector scores = new BaseJSONVector();
            // Builds [{title, value}] from the two score keys. For example, professionalDegree 4
            // and manner 5 give 专业程度 4 and 服务态度 5.
            scores.put(new BaseJSONObject().put("title", "专业程度").put("value", getInt("professionalDegree")));
            scores.put(new BaseJSONObject().put("title", "服务态度").put("value", getInt("manner")));
            // The seeker's entries have "" as the grey title and no keywords.
            list.add(new Content("我的评价", "", getString("reply"), getString("replyTime"),
                    scores, new ArrayList<String>(), COLOR_MINE));
        }
        if (!TextUtils.isEmpty(getCH_Comment())) {
            list.add(new Content("追加评价", "", getCH_Comment(), getString("cH_CreateTime"),
                    new BaseJSONVector(), new ArrayList<String>(), COLOR_MINE));
        }
        // Replaces the list wholesale. A caller still holding the list from an earlier getContents
        // keeps the old entries.
        contents = list;
    }

    private List<String> getKeywords() {
        List<String> keywords = new ArrayList<String>();
        // keywords may be a comma-separated string or an array; any value that is not a String
        // takes the array path.
        Object value = get("keywords");
        if (value instanceof String) {
            // Pieces are trimmed and blank ones dropped, so "a, ,b" gives ["a", "b"].
            for (String word : ((String) value).split(",")) {
                if (!word.trim().isEmpty()) {
                    keywords.add(word.trim());
                }
            }
        } else {
            BaseJSONVector vector = getBaseJSONVector("keywords");
            for (int i = 0; i < vector.length(); i++) {
                // Array elements are checked only for "" and added untrimmed, unlike the string
                // path above.
                if (!vector.getString(i).isEmpty()) {
                    keywords.add(vector.getString(i));
                }
            }
        }
        return keywords;
    }

    /**
     * 最新一条往来的文字；没有往来时为 ""。没有时间的一条算最早。
     *
     * @throws ParseException 某条的时间不是日期
     */
    public String getLastComment() throws ParseException {
        Content last = null;
        Date lastDate = null;
        for (Content content : contents) {
            // Uses JsonModel.parseDate, which accepts several text formats, "/Date(ms)/" and plain
            // runs of ten or more digits.
            Date date = parseDate(content.time);
            if (date == null) {
                // A null or empty time counts as epoch 0 and so sorts earliest. A non-empty time
                // that parseDate cannot read throws instead.
                if (!TextUtils.isEmpty(content.time)) {
                    throw new ParseException("not a date: " + content.time, 0);
                }
                date = new Date(0);
            }
            // The !before test lets a later entry with an equal date win. So when the comment and
            // the follow-up share a time, the follow-up's text is returned.
            if (lastDate == null || !date.before(lastDate)) {
                last = content;
                lastDate = date;
            }
        }
        // With no entries the loop never assigns, giving "".
        return last == null ? "" : last.value;
    }

    /** 往来中的一条。 */
    public static class Content {
        private final String title;
        private final String titleGray;
        private final String value;
        private final String time;
        private final BaseJSONVector scores;
        private final List<String> keywords;
        private final int color;

        Content(String title, String titleGray, String value, String time, BaseJSONVector scores,
                List<String> keywords, int color) {
            this.title = title;
            this.titleGray = titleGray;
            this.value = value;
            this.time = time;
            this.scores = scores;
            this.keywords = keywords;
            this.color = color;
        }

        public String getCommentTitle() {
            return title;
        }

        /** 标题旁的灰字（猎头评价为猎头的名字）；没有时为 ""。 */
        public String getCommentTitleGray() {
            return titleGray;
        }

        public String getCommentValue() {
            return value;
        }

        /** "yyyy-MM-dd"；不是日期时为原文。 */
        public String getCommentDate() {
            // Falls back to the raw time text, so an unreadable value is shown unchanged, while
            // getCommentTime gives "" for the same input.
            return format(time, "yyyy-MM-dd");
        }

        /** "HH:mm"；不是日期时为 ""。 */
        public String getCommentTime() {
            Date date = parseDate(time);
            return date == null ? "" : new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }

        /** 各项分数 [{title, value}]。 */
        public BaseJSONVector getScores() {
            return scores;
        }

        public List<String> getKeywords() {
            return keywords;
        }

        /** 标题的颜色。 */
        public int getColor() {
            return color;
        }

        /**
         * Parses with JsonModel.parseDate and formats with a new SimpleDateFormat on each call,
         * returning the input unchanged when it is not a date.
         */
        private static String format(String time, String pattern) {
            Date date = parseDate(time);
            return date == null ? time : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
        }
    }
}
