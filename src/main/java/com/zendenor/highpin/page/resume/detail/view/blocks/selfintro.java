/*
 * Shows the self-assessment section of a resume detail page. updateSastus builds it once during
 * onCreateView: it parses the "self_json" argument, inflates the self-intro layout into the block
 * container, sets the title by the seeker's language and writes the "selfEvaContent" text.
 */
package com.zendenor.highpin.page.resume.detail.view.blocks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONObject;

@SensorsDataIgnoreTrackAppViewScreen
public class selfintro extends BaseFragment {

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.resume_detail_view_data_common_block, container, false);
        // Built before the view is returned and not rebuilt on resume, unlike the other sections.
        updateSastus();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void updateSastus() {

        BaseJSONObject self = BaseJSONObject.from(getArguments().getString("self_json"));

        LayoutInflater inflater = baseActivity.getLayoutInflater();
        FrameLayout layout = (FrameLayout) view.findViewById(R.id.div_block);
        // Clears the container so only the one inflated layout is shown.
        layout.removeAllViews();
        inflater.inflate(R.layout.resume_detail_view_data_blocks_selfintro, layout, true);
        TextView tv_title = (TextView) layout.findViewById(R.id.div_title);
        tv_title.setText(seeker.getLanguageI() == 1 ? "自我评价" : "Self-Assessment");
        ((TextView) view.findViewById(R.id.span_description)).setText(self
                .getString("selfEvaContent"));
    }

}
