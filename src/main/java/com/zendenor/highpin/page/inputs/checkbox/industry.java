package com.zendenor.highpin.page.inputs.checkbox;

import android.os.Bundle;

import com.zendenor.highpin.tool.helper.Mapper;

/**
 * 搜索条件：行业（多选）。与 industry_expect 相同：传入 "params"（已选行业 key，以“,”分隔），
 * 确定后以 RESULT_OK 返回 "params"。没有传 "category" 时用 Mapper.INDUSTRY 的行业字典，
 * 调用方也按它显示已选行业的名称。
 */
public class industry extends industry_expect {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!getIntent().hasExtra("category")) {
            getIntent().putExtra("category", Mapper.INDUSTRY);
        }
        super.onCreate(savedInstanceState);
    }
}
