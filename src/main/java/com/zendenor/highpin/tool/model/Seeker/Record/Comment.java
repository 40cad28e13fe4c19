package com.zendenor.highpin.tool.model.Seeker.Record;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.model.JsonModel;

public class Comment extends JsonModel {
    public Comment() {
    }

    public Comment(Object content) {
        super(content);
    }

    public Comment(BaseJSONObject json) {
        super(json);
    }
}
