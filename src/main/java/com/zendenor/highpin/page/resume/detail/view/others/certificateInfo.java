/*
 * Renders the certification block from the "certificate" JSON string. Each row's certificate name
 * is looked up by its showName value in the mapper's Chinese or English CERTIFICATION dictionary,
 * and the receiving date is shown beside a localized label. The default timeline connector is
 * kept, so common draws head, body and foot lines.
 */
package com.zendenor.highpin.page.resume.detail.view.others;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.model.Seeker.ResumeInfo.Certification;

public class certificateInfo extends common {
    @Override
    public void onResume() {
        super.onResume();
        if (seeker.getLanguageI() == 1) {
            setTitle("资格证书");
        } else {
            setTitle("Certification");
        }
    }

    BaseJSONVector getItems() {
        return BaseJSONVector.from(config.getJsonString("certificate"));
    }

    View render(LinearLayout parent, BaseJSONObject item) {
        View layout = baseActivity.getLayoutInflater().inflate(R.layout.resume_detail_view_data_others_certification, parent, false);
        Certification order = new Certification(item);

        try {
            String name;
            if (seeker.getLanguageI() == 1) {
                // The dictionary is chosen to match the seeker's language. A key that is missing
                // yields null, which is handled below.
                name = (String) mapper.getDictionary(Mapper.CERTIFICATION).get(order.showName());
                ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_itskills_its_view)).setText("获得时间:");
            } else {
                name = (String) mapper.getEnDictionary(Mapper.CERTIFICATION).get(order.showName());
                ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_itskills_its_view)).setText("Receiving Date:");
            }

            // When the row's value is not in the dictionary, the row's custom name is shown in the
            // brackets instead.
            if(name == null){
                name = order.showCustomName();
            }
            ((TextView) layout.findViewById(R.id.job_company)).setText("[ " + name + " ]");

            ((TextView) layout.findViewById(R.id.resume_detail_view_data_others_itskills_its)).setText(order.showTime());
        } catch (Exception e) {
            // Any failure while filling the row hides the whole certification block.
            this.view.setVisibility(View.GONE);
        }

        return layout;
    }
}
