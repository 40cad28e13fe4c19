/*
 * Renders the language-ability block from the "loadUserLanguages" JSON string. Each row shows the
 * language name in brackets plus listen/speak and read/write proficiency, with a localized
 * "unfilled" text when a proficiency is empty. changeLanguage sets both labels in Chinese or
 * English and gives them a minimum width. The widths are converted from dp to pixels in
 * onCreateView, before onResume builds any row.
 */
package com.zendenor.highpin.page.resume.detail.view.others;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.model.Seeker.ResumeInfo.Language;
import com.zendenor.highpin.tool.tool.Utils;

public class language extends common {
    /**
     * Minimum label widths for Chinese and English labels. They start in dp and hold pixels once
     * onCreateView has run.
     */
    int width_c = 57, width_e = 55;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Overwrites the dp value with pixels; for example, 57dp at density 2 becomes 114px.
        width_c = Utils.dip2px(baseActivity, width_c);
        width_e = Utils.dip2px(baseActivity, width_e);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (seeker.getLanguageI() == 1) {
            setTitle("语言能力");
        } else {
            setTitle("Language Capability");
        }
    }

    BaseJSONVector getItems() {
        return BaseJSONVector.from(config.getJsonString("loadUserLanguages"));
    }

    View render(LinearLayout parent, BaseJSONObject item) {
        View layout = baseActivity.getLayoutInflater().inflate(R.layout.resume_detail_view_data_others_language, parent, false);
        // The fields below are read by their raw keys through getString and shown as stored.
        final Language order = new Language(item);

        order.setMapper(mapper);

        // An empty language name hides the name line instead of showing empty brackets.
        if (TextUtils.isEmpty(order.getString("langLanguageT"))) {
            ((TextView) layout.findViewById(R.id.job_company)).setVisibility(View.GONE);
        }else{
            ((TextView) layout.findViewById(R.id.job_company)).setText("[ " + order.getString("langLanguageT") + " ]");
        }

        // An empty listen/speak value shows "未填写" or "Unfilled", depending on whether
        // getLanguage() is "1".
        if (TextUtils.isEmpty(order.getString("langLSProficiency"))) {
            if (seeker.getLanguage().equals("1")) {
                ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_language_listen)).setText("未填写");
            } else {
                ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_language_listen)).setText("Unfilled");
            }
        } else {
            ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_language_listen)).setText(order.getString("langLSProficiency"));
        }

        // The read/write value follows the same fallback as listen/speak.
        if (TextUtils.isEmpty(order.getString("langRWProficiency"))) {
            if (seeker.getLanguage().equals("1")) {
                ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_language_rw)).setText("未填写");
            } else {
                ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_language_rw)).setText("Unfilled");
            }
        } else {
            ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_language_rw)).setText(order.getString("langRWProficiency"));
        }

        changeLanguage(layout);

        return layout;
    }

    void changeLanguage(View layout) {
        // Both labels get the same minimum width for the chosen language, so the two values start
        // at the same offset.
        if (seeker.getLanguage().equals("1")) {
            ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_language_listen_view)).setText("听说能力:");
            ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_language_rw_view)).setText("读写能力:");
            ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_language_listen_view)).setMinWidth(width_c);
            ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_language_rw_view)).setMinWidth(width_c);
        } else {
            ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_language_listen_view)).setText("Listen&Speak:");
            ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_language_rw_view)).setText("Read&Write:");
            ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_language_listen_view)).setMinWidth(width_e);
            ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_language_rw_view)).setMinWidth(width_e);
        }
    }
}
