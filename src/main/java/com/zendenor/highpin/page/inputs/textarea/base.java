/*
 * Edits one block of text on a full-screen page and hands it back as the activity result. onCreate
 * reads the extras, sets up an optional length filter with a live counter, and forces the keyboard
 * open. The save button passes the trimmed text to save, which either returns it at once or first
 * writes a resume self-introduction on a DataThread. Results leave through back, and finish hides
 * the keyboard first; subclasses change saving by overriding save.
 */
package com.zendenor.highpin.page.inputs.textarea;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.tool.ImeUtil;

import java.util.Locale;

/**
 * 多行文字输入：标题 "title"、提示 "hint"、原来的文字 "text"、最多字数 "limit"（没有时不限），
 * 右上按钮的文字 "title_right"（没有时为“保存”）。保存时以 RESULT_OK 返回 "params"（去掉首尾空白的文字）。
 * 同时传了 "userId" 和 "resumeId" 时是简历的自我评价：先存到服务器，成功后以 200 返回 "params"。
 */
public class base extends BaseActivity {

    NavBar navBar;
    EditText text_content;
    TextView span_count;
    /**
     * Maximum length from the "limit" extra; 0 or less turns off both the filter and the counter.
     */
    int limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();
        setContentView(R.layout.inputs_textarea);
        StatusBarLightMode();
        initBaseParams();

        limit = getIntent().getIntExtra("limit", 0);

        navBar = (NavBar) findViewById(R.id.navbar);
        navBar.setCenterInfo(getIntent().getStringExtra("title"));
        String right = getIntent().getStringExtra("title_right");
        // A caller-supplied "title_right" is used even when it is empty; only a missing extra
        // falls back to the language default.
        navBar.setButtonSave(right != null ? right : (language == 1 ? "保存" : "Save"));
        navBar.setSaveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing blanks are cut here, so save and its overrides get trimmed
                // text from this button.
                save(text_content.getText().toString().trim());
            }
        });

        span_count = (TextView) findViewById(R.id.span_count);
        text_content = (EditText) findViewById(R.id.text_content);
        text_content.setHint(getIntent().getStringExtra("hint"));
        // With limit 500, the filter stops typing and pasting at 500 characters, and the counter
        // shows, for example, "0/500".
        if (limit > 0) {
            text_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
        } else {
            span_count.setVisibility(View.GONE);
        }
        text_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCount();
            }
        });
        // 原来的文字超过 limit 时由 LengthFilter 截到 limit
        text_content.setText(getIntent().getStringExtra("text"));
        // Puts the cursor after the prefilled text so typing continues at the end.
        text_content.setSelection(text_content.getText().length());
        showCount();

        text_content.requestFocus();
        // Shows the keyboard on open and resizes the window so the text and the counter stay above
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 已输入字数 / 最多字数，例如 "12/500"
     */
    void showCount() {
        // Counts UTF-16 chars, the same unit LengthFilter limits, so the two numbers agree; a
        // fixed locale keeps the digits Western whatever the device language.
        span_count.setText(String.format(Locale.CHINESE, "%d/%d", text_content.getText().length(), limit));
    }

    /**
     * 保存：自我评价先存到服务器，其他的直接返回给调用方
     */
    void save(String text) {
        // Both extras must be present; with only one of them, the text is returned locally with
        // RESULT_OK.
        if (getIntent().hasExtra("userId") && getIntent().hasExtra("resumeId")) {
            saveSelfIntro(text);
        } else {
            back(Activity.RESULT_OK, text);
        }
    }

    /**
     * 存自我评价：已有时按它的 path 改写，没有时新建；成功后以 200 返回
     */
    void saveSelfIntro(final String text) {
        final String uid = getIntent().getStringExtra("userId");
        final String rid = getIntent().getStringExtra("resumeId");
        showDialog(language == 1 ? "正在保存…" : "Saving…");
        new DataThread(baseActivity) {
            @Override
            protected JSONResult request(Object... params) {
                String path = "";
                // Runs on the worker thread: the lookup and the save are two calls made in order,
                // so any existing entry is known before the write.
                BaseJSONVector old = BaseJSONVector.from(dataClient.loadUserSelfIntro(language, uid, rid).getData());
                if (old.length() > 0) {
                    // Only the first stored entry's path is used, even if the lookup returns more.
                    path = old.getBaseJSONObject(0).getString("path");
                }
                return dataClient.saveUserSelfIntro(new BaseJSONObject()
                        .put("language", language)
                        .put("userId", uid)
                        .put("resumeId", rid)
                        .put("content", text)
                        .put("path", path));
            }

            @Override
            protected void dispose(Object data) {
                // A null result counts as failure; the page stays open with the text intact.
                if (data == null) {
                    toast(language == 1 ? "保存失败" : "Save failed");
                    return;
                }
                back(200, text);
            }
        }.execute();
    }

    /**
     * 以 resultCode 返回 "params"
     */
    void back(int resultCode, String text) {
        Intent intent = new Intent();
        intent.putExtra("params", text);
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public void finish() {
        // 打开时强制显示了键盘，关闭前收起
        ImeUtil.hideSoftKeyboard(text_content);
        super.finish();
    }
}
