package com.zendenor.highpin.tool.model.Seeker.Talk;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.model.JsonModel;

public class TalkMsg extends JsonModel {
    public TalkMsg() {
    }

    public TalkMsg(Object content) {
        super(content);
    }

    public TalkMsg(BaseJSONObject json) {
        super(json);
    }
}
