/*
 * Renders the career-goal block of a resume detail view. Everything is read and drawn once in
 * onCreateView. The intention_json argument becomes an Intention bound to the inherited mapper,
 * and Gson parses the intentionList argument into IntentionBean objects. The 1-based currentStatus
 * argument becomes an index into the status texts the mapper lists for the chosen language.
 * setupIntentions then writes the title, the status line and one text line per bean. onResume adds
 * nothing, so the block is not refreshed on resume.
 */
package com.zendenor.highpin.page.resume.detail.view.blocks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.intention.IntentionBean;
import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.model.Seeker.Resume.Intention;
import com.zendenor.highpin.tool.tool.StringUtils;
import com.zendenor.highpin.tool.tool.Utils;

import java.util.ArrayList;

/**
 * description:求职意向
 */
@SensorsDataIgnoreTrackAppViewScreen
public class intention extends BaseFragment {

    View               view;
    int width_c = Config.width_cn;
    /**
     * Starts at 110 and is replaced by the Utils.dip2px result in onCreateView. width_c plays the
     * same part for Chinese captions.
     */
    int width_e = 110;
    Intention intention;
    String intention_json;
    /**
     * 1 selects Chinese and anything else English. It is read from the arguments with 1 as the
     * default.
     */
    int         language = 1;
    private String[] statusKeys;
    /**
     * Status texts from the mapper table IntentionStatus when language is 1, otherwise
     * IntentionStatusEn. They are read by currentStatusIndex.
     */
    private String[] statusValues;

    private TextView tvStatus;
    /**
     * Three fixed slots from the layout, filled in list order by setupIntentions.
     */
    private TextView[] intentions = new TextView[3];
    /**
     * Zero-based: the currentStatus argument minus 1. A missing argument makes getInt return 0,
     * which becomes -1 and shows the placeholder.
     */
    int currentStatusIndex;
    ArrayList<IntentionBean> intentionBeans;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.resume_detail_view_data_common_block, container, false);
        width_c = Utils.dip2px(baseActivity, width_c);
        width_e = Utils.dip2px(baseActivity, width_e);
        intention_json = getArguments().getString("intention_json");
        language = getArguments().getInt("language", 1);
        intention = new Intention(intention_json);
        intention.setMapper(mapper);

        String intentionListJson = getArguments().getString("intentionList");
        // The TypeToken keeps the IntentionBean element type for Gson, which a plain ArrayList
        // class literal would lose.
        intentionBeans = new Gson().fromJson(intentionListJson, new TypeToken<ArrayList<IntentionBean>>() {}.getType());
        currentStatusIndex = getArguments().getInt("currentStatus") - 1;
        statusKeys = mapper.getPredefinedKeys(language == 1 ? "IntentionStatus" : "IntentionStatusEn");
        statusValues = mapper.getPredefinedVals(language == 1 ? "IntentionStatus" : "IntentionStatusEn");

        // The intention layout is attached to div_block here, so the lookups below can reach its
        // TextViews through view.
        inflater.inflate(R.layout.resume_detail_view_data_blocks_intention, (FrameLayout) view.findViewById(R.id.div_block), true);
        tvStatus = (TextView) view.findViewById(R.id.tv_intention_status);
        intentions[0] = (TextView) view.findViewById(R.id.tv_intention_1);
        intentions[1] = (TextView) view.findViewById(R.id.tv_intention_2);
        intentions[2] = (TextView) view.findViewById(R.id.tv_intention_3);
        // Must run after the lookups and parsing above, because it reads tvStatus, intentions,
        // statusValues and intentionBeans.
        setupIntentions();
        return view;

    }

    /**
     * The title's language comes from seeker.getLanguageI(), not from the language argument, so
     * the title can differ in language from the status placeholder.
     */
    private void setupIntentions() {
        ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_intent_view)).setText(seeker.getLanguageI() == 1 ? "求职意向" : "Career Goal");

        tvStatus.setVisibility(View.VISIBLE);
        // Only indices 0 to 3 read statusValues. For example, currentStatus 2 gives index 1 and
        // shows statusValues[1], while currentStatus 0 or 5 gives -1 or 4 and shows the
        // placeholder.
        if (currentStatusIndex >= 0 && currentStatusIndex < 4) {
            tvStatus.setText(statusValues[currentStatusIndex]);
        } else
            tvStatus.setText(language == 1 ? "未填写" : "Unfilled");

        // All slots are hidden first so any slot past the list's size stays hidden. With two
        // beans, slots 0 and 1 are shown and slot 2 stays gone.
        for (TextView intention : intentions) {
            intention.setVisibility(View.GONE);
        }
        for (int i = 0; i < intentionBeans.size(); i++) {
            intentions[i].setVisibility(View.VISIBLE);
            IntentionBean intention = intentionBeans.get(i);
            // Each line joins the bean's translated job type and its first preferred location
            // through StringUtils.getValuesWithGap.
            intentions[i].setText(StringUtils.getValuesWithGap(getContext(), new String[] { intention.getPnewPreferredJobTypeTranslation(), intention.getPreferredLocationFirstTranslation() }));
        }
    }


    /**
     * Nothing is redrawn here; the block keeps the state built in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Sets the location, industry, position, salary and status captions and their minimum width by
     * language: width_c for Chinese and width_e for English. This lines up the values after them
     * in one column.
     */
    void changeLanguage() {

        if (language == 1) {

            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_intent_loc_view)).setText("工作地点:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_intent_work_view)).setText("期望行业:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_intent_job_view)).setText("期望职位:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_intent_salary_view)).setText("期望薪资:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_intent_state_view)).setText("目前状态:");

            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_intent_loc_view)).setMinWidth(width_c);
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_intent_work_view)).setMinWidth(width_c);
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_intent_job_view)).setMinWidth(width_c);
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_intent_salary_view)).setMinWidth(width_c);
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_intent_state_view)).setMinWidth(width_c);
        } else {
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_intent_loc_view)).setText("Expected Location:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_intent_work_view)).setText("Expected Industry:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_intent_job_view)).setText("Expected Function:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_intent_salary_view)).setText("Expected Salary:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_intent_state_view)).setText("Working  Status:");

            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_intent_loc_view)).setMinWidth(width_e);
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_intent_work_view)).setMinWidth(width_e);
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_intent_job_view)).setMinWidth(width_e);
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_intent_salary_view)).setMinWidth(width_e);
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_intent_state_view)).setMinWidth(width_e);
        }
    }
}
