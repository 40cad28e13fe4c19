package com.zendenor.highpin.tool.model.Seeker.Talk;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.model.JsonModel;

public class TalkSearchBox extends JsonModel {
    public TalkSearchBox() {
    }

    public TalkSearchBox(Object content) {
        super(content);
    }

    public TalkSearchBox(BaseJSONObject json) {
        super(json);
    }
}
