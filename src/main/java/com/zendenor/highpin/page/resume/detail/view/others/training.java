/*
 * Renders the training block from the "loadUserTrainings" JSON string. Each row is wrapped in
 * Training and shows its time span, organization in brackets, course, certificate, description and
 * training site. An empty organization, certificate, description or site hides its line, and an
 * empty course shows a localized "unfilled" text. changeLanguage sets the certificate and site
 * labels in the seeker's language.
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
import com.zendenor.highpin.tool.model.Seeker.ResumeInfo.Training;
import com.zendenor.highpin.tool.tool.Utils;

public class training extends common {
    /**
     * Minimum certificate-label widths for Chinese and English. They start in dp and are replaced
     * by pixels in onCreateView.
     */
    int width_c = 57, width_e = 55;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Converted before super.onCreateView, so the pixel values are in place before onResume
        // renders any row.
        width_c = Utils.dip2px(baseActivity, width_c);
        width_e = Utils.dip2px(baseActivity, width_e);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (seeker.getLanguageI() == 1) {
            setTitle("培训经历");
        }else {
            setTitle("Training");
        }
    }

    BaseJSONVector getItems() {
        return BaseJSONVector.from(config.getJsonString("loadUserTrainings"));
    }

    View render(LinearLayout parent, BaseJSONObject item) {
        View layout = baseActivity.getLayoutInflater().inflate(R.layout.resume_detail_view_data_others_training, parent, false);
        final Training order = new Training(item);

        ((TextView) layout.findViewById(R.id.item_time)).setText(order.showTimeSpan(seeker.getLanguageI()));

        if (TextUtils.isEmpty(order.getOrganization())) {
            ((TextView) layout.findViewById(R.id.job_company)).setVisibility(View.GONE);
        } else {
            ((TextView) layout.findViewById(R.id.job_company)).setText("[ " + order.getOrganization() + " ]");
        }

        // The course always has a line: it shows the course or the localized "unfilled" text.
        if (TextUtils.isEmpty(order.getCourse())) {
            if (seeker.getLanguage().equals("1")) {
                ((TextView) layout.findViewById(R.id.job_name)).setText("未填写");
            } else {
                ((TextView) layout.findViewById(R.id.job_name)).setText("Unfilled");
            }
        } else {
            ((TextView) layout.findViewById(R.id.job_name)).setText(order.getCourse());
        }

        if (TextUtils.isEmpty(order.getCertification())) {
            // The spacer is hidden together with the certificate row so that no empty gap is left.
            layout.findViewById(R.id.resume_detail_view_data_others_training_qualifications_view_ll).setVisibility(View.GONE);
            layout.findViewById(R.id.resume_detail_view_data_others_training_qualifications_view_space).setVisibility(View.GONE);
        } else {
            ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_training_qualifications)).setText(order.getCertification());
        }
        // changeLanguage also sets the training-site label, so it runs for every row.
        changeLanguage(layout);

        if(TextUtils.isEmpty(order.getDescript())) {
            // Without a description, the whole description layout is hidden, not only its text.
            layout.findViewById(R.id.span_description_layout).setVisibility(View.GONE);
        } else {
            ((TextView) layout.findViewById(R.id.span_description)).setText(order.getDescript());
        }

        if (TextUtils.isEmpty(order.getTainSite())) {
            // Without a site, the site row is hidden, though changeLanguage has already set its
            // label.
            layout.findViewById(R.id.ll_train_address).setVisibility(View.GONE);
        } else {
            ((TextView) layout.findViewById(R.id.tv_train_address_val)).setText(order.getTainSite());
        }

        return layout;
    }

    void changeLanguage(View layout) {
        // Chinese labels when getLanguage() is "1"; otherwise English labels with the English
        // minimum width.
        if (seeker.getLanguage().equals("1")) {
            ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_training_qualifications_view)).setText("证书名称:");
            ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_training_qualifications_view)).setMinWidth(width_c);
            ((TextView) layout.findViewById(R.id.tv_train_address_key)).setText("培训地点:");
        } else {
            ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_training_qualifications_view)).setText("Certificate:");
            ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_training_qualifications_view)).setMinWidth(width_e);
            ((TextView) layout.findViewById(R.id.tv_train_address_key)).setText("Training Site:");
        }
    }
    
}
