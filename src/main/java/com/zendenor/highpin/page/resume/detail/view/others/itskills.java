/*
 * Renders the professional-skills block from the "professionalSkill" JSON string. Each row is
 * wrapped in ITSkill with the shared mapper and shows its month and level text for the seeker's
 * language number. An empty month or level shows a localized "unfilled" text, and an empty name
 * hides the name line. changeLanguage then sets the localized level label. Rows keep the default
 * timeline connector.
 */
package com.zendenor.highpin.page.resume.detail.view.others;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.model.Seeker.ResumeInfo.ITSkill;

public class itskills extends common {
    @Override
    public void onResume() {
        super.onResume();
        if (seeker.getLanguageI() == 1) {
            setTitle("专业技能");
        } else {
            setTitle("Professional Skills");
        }
    }

    BaseJSONVector getItems() {
        return BaseJSONVector.from(config.getJsonString("professionalSkill"));
    }

    View render(LinearLayout parent, BaseJSONObject item) {
        View layout = baseActivity.getLayoutInflater().inflate(R.layout.resume_detail_view_data_others_itskills, parent, false);
        ITSkill order = new ITSkill(item);

        // The mapper is set before any of the show* calls below.
        order.setMapper(mapper);

        // showMonth is asked once for the test and again for the text when the value is non-empty.
        if (TextUtils.isEmpty(order.showMonth(seeker.getLanguageI()))) {
            if (seeker.getLanguage().equals("1")) {
                ((TextView) layout.findViewById(R.id.job_company)).setText("未填写");
            } else {
                ((TextView) layout.findViewById(R.id.job_company)).setText("Unfilled");
            }
        } else {
            ((TextView) layout.findViewById(R.id.job_company)).setText(order.showMonth(seeker.getLanguageI()));
        }

        // An empty name hides the line rather than showing empty brackets.
        if (TextUtils.isEmpty(order.showName())) {
            ((TextView) layout.findViewById(R.id.job_name)).setVisibility(View.GONE);
        } else {
            ((TextView) layout.findViewById(R.id.job_name)).setText("[ " + order.showName() + " ]");
        }

        // Same pattern as the month: the level falls back to the localized "unfilled" text.
        if (TextUtils.isEmpty(order.showLevel(seeker.getLanguageI()))) {
            if (seeker.getLanguage().equals("1")) {
                ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_itskills_its)).setText("未填写");
            } else {
                ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_itskills_its)).setText("Unfilled");
            }
        } else {
            ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_itskills_its)).setText(order.showLevel(seeker.getLanguageI()));
        }

        // The label is set on each row because every row inflates its own layout.
        changeLanguage(layout);

        return layout;
    }

    /**
     * Chinese when getLanguage() is "1"; any other value gives the English label.
     */
    void changeLanguage(View layout) {
        if (seeker.getLanguage().equals("1")) {
            ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_itskills_its_view)).setText("掌握程度:");
        } else {
            ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_itskills_its_view)).setText("Level:");
        }
    }
}
