/*
 * Wraps one other-information entry of a resume and adds no accessors, so callers read otherTitle
 * and otherDesc by key.
 */
package com.zendenor.highpin.tool.model.Seeker.ResumeInfo;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.model.JsonModel;

/**
 * 一项其他信息（简历的 "Other" 一项）：otherTitle, otherDesc.
 */
public class AdditionalInfo extends JsonModel {
    public AdditionalInfo() {
    }

    public AdditionalInfo(Object content) {
        super(content);
    }

    public AdditionalInfo(BaseJSONObject json) {
        super(json);
    }
}
