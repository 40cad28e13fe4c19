/*
 * Wraps one certificate entry. showName returns the raw dictionary code, not a display name, and
 * showCustomName holds the name of a certificate outside the dictionary.
 */
package com.zendenor.highpin.tool.model.Seeker.ResumeInfo;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.model.JsonModel;

/**
 * 一项证书（简历的 "Certificate" 一项）。
 * Keys: certificateName (字典 Mapper.CERTIFICATION 的代码), certificateCustomName (字典外的名称),
 * certificateDate (获得时间)。
 */
public class Certification extends JsonModel {
    public Certification() {
    }

    public Certification(Object content) {
        super(content);
    }

    public Certification(BaseJSONObject json) {
        super(json);
    }

    /** 证书在字典中的代码。 */
    public String showName() {
        // Callers must map this code through Mapper.CERTIFICATION themselves to get readable text.
        return getString("certificateName");
    }

    public String showCustomName() {
        return getString("certificateCustomName");
    }

    /** 获得时间 "yyyy-MM"。 */
    public String showTime() {
        return showDate("certificateDate", "yyyy-MM");
    }
}
