package com.zendenor.highpin.tool.model.Seeker.Talk;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.model.JsonModel;

/**
 * 与猎头的一条聊天消息，即 seeker.db 表 talkmsg 的一行（SeekerSqlite）。
 * Keys: id (服务端的 chatId，或本地占位消息的发送时间), id_hunter, direction (1 猎头发来, 0 我发出),
 * messageType, status (1 发送中, 2 已发送, 3 发送失败), date ("yyyy-MM-dd HH:mm:ss"),
 * data (消息内容), ackStatus (0 对方已读)。
 * Values read back from sqlite are text; the getters convert them.
 */
public class TalkMsg extends JsonModel {
    public TalkMsg() {
    }

    public TalkMsg(Object content) {
        super(content);
    }

    public TalkMsg(BaseJSONObject json) {
        super(json);
    }

    public String getTalkID() {
        return getString("id");
    }

    public int getMessageType() {
        return getInt("messageType");
    }

    public int getStatus() {
        return getInt("status");
    }

    public int getAckStatus() {
        return getInt("ackStatus");
    }

    public String getDate() {
        return getString("date");
    }

    public String getContent() {
        return getString("data");
    }

    public void setContent(String content) {
        put("data", content);
    }
}
