/*
 * Wraps one professional-skill entry. It maps the level code to a label through the mapper field
 * and turns the mastered month count into text in either language.
 */
package com.zendenor.highpin.tool.model.Seeker.ResumeInfo;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.model.JsonModel;

/**
 * 一项专业技能（简历的 "ProfessionalSkill" 一项）。
 * Keys: skillName, skillLevel (熟练程度代码, 字典 Mapper.SKILL_LEVELS), masteredMonth (掌握月数)。
 */
public class ITSkill extends JsonModel {
    public ITSkill() {
    }

    public ITSkill(Object content) {
        super(content);
    }

    public ITSkill(BaseJSONObject json) {
        super(json);
    }

    public String showName() {
        return getString("skillName");
    }

    /** 熟练程度（language 1 中文，其余英文）；没有 Mapper 时为 ""。 */
    public String showLevel(int language) {
        if (mapper == null) {
            return "";
        }
        return mapper.getDictionaryValue(getString("skillLevel"), Mapper.SKILL_LEVELS, language);
    }

    /** 掌握时间 "N个月"（英文 "N months"）；没有时为 ""。 */
    public String showMonth(int language) {
        int month = getInt("masteredMonth");
        // Zero and negative counts give an empty label.
        if (month <= 0) {
            return "";
        }
        // Trace: in English, 1 gives "1 month" and 5 gives "5 months"; the Chinese text has no
        // plural, so 5 gives "5个月".
        return language == 1 ? month + "个月" : month + (month == 1 ? " month" : " months");
    }
}
