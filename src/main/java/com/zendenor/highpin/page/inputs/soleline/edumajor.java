/*
 * Single-choice major picker on the shared selector screen; it keeps the base flow and changes
 * only the title and the result, which it builds from the picked item and its parent category.
 */
package com.zendenor.highpin.page.inputs.soleline;

import android.app.Activity;
import android.content.Intent;

import com.zendenor.highpin.tool.selector.Choice;

/**
 * 专业：专业大类下的专业单选（"edumajor"）。传入 "language"（1 中文），选中后以 RESULT_OK 返回
 * "name"（专业名称）和 "code"（“大类-专业”，例如 "1-101"，调用方拆成 eduMajorT 与 eduMajorSmallType）。
 */
public class edumajor extends base {

    {
        jsonname = "edumajor";
    }

    @Override
    void initLayout() {
        span_title = lang == 1 ? "专业" : "Major";
        super.initLayout();
    }

    @Override
    void saveAndBack() {
        // With one choice allowed, element 0 is the picked major, and its parent holds the
        // category code that goes before the dash.
        Choice major = selector.getChoices().get(0);
        Intent res = new Intent();
        res.putExtra("params", selector.getChoiceKeys());
        res.putExtra("code", major.parent.getCode() + "-" + major.getCode());
        res.putExtra("name", major.getName(lang));
        setResult(Activity.RESULT_OK, res);
        finish();
    }
}
