/*
 * Renders the additional-info block. Rows come from the "otherInfo" JSON string in config, and
 * each row is wrapped in AdditionalInfo and shows its otherTitle and otherDesc values.
 */
package com.zendenor.highpin.page.resume.detail.view.others;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.model.Seeker.ResumeInfo.AdditionalInfo;

public class additionalinfo extends common {
    public additionalinfo() {
        // Rows are drawn without the timeline connector lines.
        has_progress_line = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (seeker.getLanguageI() == 1) {
            setTitle("其他信息");
        } else {
            setTitle("Additional Info");
        }
    }

    BaseJSONVector getItems() {
        return BaseJSONVector.from(config.getJsonString("otherInfo"));
    }

    View render(LinearLayout parent, BaseJSONObject item) {
        View layout = baseActivity.getLayoutInflater().inflate(R.layout.resume_detail_view_data_others_additional, parent, false);
        AdditionalInfo order = new AdditionalInfo(item);

        try {
            ((TextView) layout.findViewById(R.id.job_name)).setText(order.getString("otherTitle"));
            ((TextView) layout.findViewById(R.id.span_description)).setText(order.getString("otherDesc"));

        } catch (Exception e) {

            // Any exception while filling a row hides the entire block, so rows already added stay
            // hidden as well.
            this.view.setVisibility(View.GONE);
        }

        return layout;
    }
}
