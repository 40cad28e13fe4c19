/*
 * Wraps one conversation from a chat search result and exposes its fields by key. Only type and
 * number are read as ints; the rest come back as text.
 */
package com.zendenor.highpin.tool.model.Seeker.Talk;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.model.JsonModel;

/**
 * 聊天搜索结果中的一个猎头会话（getSearchFriend 的 "friendList" 一项）。
 * Keys: hunterId, name, imageSrc, company, level, type (最后一条消息的类型), lastMessage, time,
 * number (未读数)。
 */
public class TalkSearchBox extends JsonModel {
    public TalkSearchBox() {
    }

    public TalkSearchBox(Object content) {
        super(content);
    }

    public TalkSearchBox(BaseJSONObject json) {
        super(json);
    }

    public String getHunterID() {
        return getString("hunterId");
    }

    public String getName() {
        return getString("name");
    }

    public String getImageSrc() {
        return getString("imageSrc");
    }

    public String getCompany() {
        return getString("company");
    }

    public String getHunterLevel() {
        return getString("level");
    }

    /** 最后一条消息的类型。 */
    public int getType() {
        // The type is read as an int, so callers compare it against numeric type codes rather than
        // text.
        return getInt("type");
    }

    public String getLastMessage() {
        return getString("lastMessage");
    }

    /** 最后一条消息的时间。 */
    public String getTime() {
        // The time is returned as stored text, with no date parsing or formatting applied here.
        return getString("time");
    }

    /** 未读消息数。 */
    public int getNumber() {
        return getInt("number");
    }
}
