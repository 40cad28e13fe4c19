/*
 * Reuses the multi-line input screen and overrides only its save step. A non-empty name goes to
 * the server over Retrofit while a progress dialog shows, and the screen closes only when the
 * reply's body.result is true.
 */
package com.zendenor.highpin.page.inputs.textarea;

import android.text.TextUtils;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * 修改简历名称：输入页与 textarea.base 相同（"title"、"hint"、"text"、"title_right"、"language"），
 * 保存时把名称存到服务器（简历所属用户 "userId"、简历编号 "resumeNumber"），成功后以 200 返回 "params"（新名称）。
 */
public class FixResumeName extends base {

    @Override
    void save(final String text) {
        // The text arrives already trimmed, so a name made only of spaces also stops here, without
        // a request.
        if (TextUtils.isEmpty(text)) {
            toast(language == 1 ? "请输入简历名称" : "Please input your resume name");
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // userId 有的调用方传 int，有的传 long
        params.put("zhaopinUserId", String.valueOf(getIntent().getExtras().get("userId")));
        params.put("zhaopinResumeNumber", getIntent().getStringExtra("resumeNumber"));
        params.put("lang", language);
        params.put("resumeName", text);
        showDialog(language == 1 ? "正在保存…" : "Saving…");
        new HighpinRequest(baseActivity).getRetrofit().create(HighpinRequest.getMyResumeInfo.class)
                .saveResumeName(params).enqueue(new HighpinResponse<String>(baseActivity) {
                    @Override
                    public void response(Response<String> response) {
                        // Hidden before the reply is checked so neither outcome leaves the dialog
                        // up; on a false result the screen stays open for another try.
                        baseHideDialog();
                        if (BaseJSONObject.from(response.body()).getBaseJSONObject("body").getBoolean("result")) {
                            // Closes with 200 rather than RESULT_OK, so callers have to check for
                            // 200.
                            back(200, text);
                        } else {
                            toast(language == 1 ? "保存失败" : "Save failed");
                        }
                    }
                });
    }
}
