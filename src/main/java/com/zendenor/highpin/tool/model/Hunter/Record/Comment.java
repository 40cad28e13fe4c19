/*
 * Holds one seeker's comment on a headhunter as JSON and exposes the seeker's name and avatar,
 * plus up to two texts: the comment and its follow-up. The private content method pairs each text
 * with its formatted date. It returns null when the text is empty, so callers must check for null
 * before reading data or date. The avatar cache path is derived from the avatar address rather
 * than stored.
 */
package com.zendenor.highpin.tool.model.Hunter.Record;

import android.text.TextUtils;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.model.JsonModel;
import com.zendenor.highpin.tool.tool.DateTools;

/**
 * 求职者对猎头的一条评价（hunter/GetHunterComments 的一项）。
 * Keys: seekerName, imageSrc (求职者头像), reply / replyTime (评价), cH_Comment / cH_CreateTime
 * (追加评价)。
 */
public class Comment extends JsonModel {
    public Comment() {
    }

    public Comment(Object content) {
        super(content);
    }

    public Comment(BaseJSONObject json) {
        super(json);
    }

    public String getSeekerName() {
        return getString("seekerName");
    }

    public String getImageSrc() {
        return getString("imageSrc");
    }

    /** 头像在应用目录下的缓存文件（相对路径），由头像地址得出。 */
    public String getImageUri() {
        // Uses the hex form of the address's hashCode, so a negative hash becomes eight digits (a
        // hash of -1 gives "/avatar/ffffffff.png"). Two addresses with the same hash share one
        // file.
        return "/avatar/" + Integer.toHexString(getImageSrc().hashCode()) + ".png";
    }

    /** 评价；没有时为 null。 */
    public Content getContentA() {
        return content("reply", "replyTime");
    }

    /** 追加评价；没有时为 null。 */
    public Content getContentB() {
        return content("cH_Comment", "cH_CreateTime");
    }

    private Content content(String dataKey, String dateKey) {
        String text = getString(dataKey);
        // TextUtils.isEmpty treats a null text and "" alike, so both give null. Only the text
        // decides this; the date key is not checked.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return new Content(text, DateTools.formantDate(getString(dateKey)));
    }

    /** 一段评价的文字和日期（"yyyy-MM-dd"）。 */
    public static class Content {
        public final String data;
        public final String date;

        Content(String data, String date) {
            this.data = data;
            this.date = date;
        }
    }
}
