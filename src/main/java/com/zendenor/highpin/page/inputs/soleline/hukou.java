package com.zendenor.highpin.page.inputs.soleline;

/**
 * 户口所在地：省份下的城市单选（"hukou"，只有国内）。传入 "language"（1 中文），
 * 选中后以 RESULT_OK 返回 "code"（城市 key）、"name" 和 "params"。
 */
public class hukou extends base {

    {
        jsonname = "hukou";
    }

    @Override
    void initLayout() {
        span_title = lang == 1 ? "户口所在地" : "Hukou";
        super.initLayout();
    }
}
