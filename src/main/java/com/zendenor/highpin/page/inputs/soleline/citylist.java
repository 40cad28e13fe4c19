package com.zendenor.highpin.page.inputs.soleline;

/**
 * 现居住地：省份下的城市单选（"citylist"，含海外）。调用方以 "lang" 传语言（1 中文），
 * 选中后以 RESULT_OK 返回 "code"（城市 key）、"name" 和 "params"。
 */
public class citylist extends base {

    {
        jsonname = "citylist";
    }

    @Override
    void init() {
        super.init();
        // 这个页面的调用方传的是 "lang"，不是 base 读的 "language"
        lang = getIntent().getIntExtra("lang", 1);
        navBar.setCenterInfo(lang == 1 ? "现居住地" : "Current Location");
    }
}
