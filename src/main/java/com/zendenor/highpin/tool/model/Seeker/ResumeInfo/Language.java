/*
 * Wraps one language-skill entry and adds no accessors, so callers read the listed keys through
 * the inherited JsonModel methods.
 */
package com.zendenor.highpin.tool.model.Seeker.ResumeInfo;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.model.JsonModel;

/**
 * 一项语言能力（简历的 "LanguageSkill" 一项）：langLanguageT, langLSProficiency, langRWProficiency.
 */
public class Language extends JsonModel {
    public Language() {
    }

    public Language(Object content) {
        super(content);
    }

    public Language(BaseJSONObject json) {
        super(json);
    }
}
