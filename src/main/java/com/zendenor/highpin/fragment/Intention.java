/*
 * Fills a resume's career-goal block from one JSON object, in Chinese when language is 1 and in
 * English otherwise. onCreateView must run first: it inflates the shared container that setData
 * later searches, and it turns the two caption widths into pixels. setData inflates the intention
 * layout into that container and writes each of the five fields, either as a placeholder or as
 * text looked up through the inherited mapper. It then calls changeLanguage to set the field
 * captions and their minimum width. Location, industry and position go through the dictionary
 * lookup, while status goes through a predefined table picked by language.
 */
package com.zendenor.highpin.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.tool.Utils;

public class Intention extends BaseFragment{
    View view;
    /**
     * Minimum caption widths for Chinese and English. They start as the numbers shown and are
     * replaced by their Utils.dip2px result in onCreateView, so changeLanguage reads the converted
     * values.
     */
    int width_c = 57, width_e = 110;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflated root in the field; setData and changeLanguage both search it, so they
        // depend on onCreateView having run.
        view = inflater.inflate(R.layout.resume_detail_view_data_common_block, container, false);
        width_c = Utils.dip2px(baseActivity, width_c);
        width_e = Utils.dip2px(baseActivity, width_e);
        return view;
    }
    @Override
    public void onResume(){
        super.onResume();
    }
    /**
     * Can be called again with new data: the container is cleared first so content does not pile
     * up, and a null or empty object hides the whole block instead of showing placeholders.
     */
    public void setData(BaseJSONObject data, int language) {
        final LayoutInflater mInflater = baseActivity.getLayoutInflater();
        FrameLayout block = (FrameLayout)view.findViewById(R.id.div_block);
        block.removeAllViewsInLayout();
        if (data == null || data.length() < 1) {
            block.setVisibility(View.GONE);
            return;
        }
        block.setVisibility(View.VISIBLE);
        // Attaching to block (true) puts the intention fields inside view, which is why the later
        // view.findViewById lookups for the value fields find them even though the title was
        // looked up on block.
        mInflater.inflate(R.layout.resume_detail_view_data_blocks_intention, block, true);
        TextView title;
        title = (TextView)block.findViewById(R.id.resume_detail_view_data_blocks_intent_view);
        title.setText(language == 1 ? "职业意向" : "Career Goal");
        // Each field follows the same pattern: an empty raw value shows 未填写 or Unfilled by
        // language, otherwise the raw code is passed through a mapper lookup and the result is
        // shown.
        if(TextUtils.isEmpty(data.getString("workLocation")))
        {
            if(language == 1)
            {
                TextView loc;
                loc = (TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_loc);
                loc.setText("未填写");
            }else{
                TextView loc;
                loc = (TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_loc);
                loc.setText("Unfilled");
            }

        }else{
            TextView loc;
            loc = (TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_loc);
            loc.setText(showLocation(data.getString("workLocation"), language));
        }
        if(TextUtils.isEmpty(data.getString("industry")))
        {
            if(language == 1)
            {
                TextView work;
                work = (TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_work);
                work.setText("未填写");
            }else{
                TextView work;
                work = (TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_work);
                work.setText("Unfilled");
            }

        }else{
            TextView work;
            work = (TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_work);
            work.setText(showIndustry(data.getString("industry"), language));
        }

        if(TextUtils.isEmpty(data.getString("occupation")))
        {
            if(language == 1)
            {
                TextView job;
                job = (TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_job);
                job.setText("未填写");
            }else{
                TextView job;
                job = (TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_job);
                job.setText("Unfilled");
            }
        }else{
            TextView job;
            job = (TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_job);
            job.setText(showPosition(data.getString("occupation"), language));
        }
        // The flag is true only when salary is non-empty and parses as a nonzero int. For example,
        // "8000" gives "8000 元/月" when language is 1. "0", an empty value, or text such as
        // "5000-8000" (parseInt throws and the empty catch leaves false) show the placeholder.
        boolean unfilled = false;
        try{
            unfilled = !TextUtils.isEmpty(data.getString("salary")) && !data.getString("salary").equals("0")
                    && Integer.parseInt(data.getString("salary")) != 0;
        }catch (Exception e)
        {

        }
        if(unfilled) {
            TextView salary;
            salary = (TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_salary);
            salary.setText(data.getString("salary") + (language == 1 ? " 元/月" : " RMB/month"));
        }else{
            if(language == 1)
            {

                TextView salary;
                salary = (TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_salary);
                salary.setText("未填写");
            }else{
                TextView salary;
                salary = (TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_salary);
                salary.setText("Unfilled");
            }
        }
        if(TextUtils.isEmpty(data.getString("currentStatus"))) {
            if (language == 1) {
                TextView state;
                state = (TextView) view.findViewById(R.id.resume_detail_view_data_blocks_intent_state);
                state.setText("未填写");
            } else {
                TextView state;
                state = (TextView) view.findViewById(R.id.resume_detail_view_data_blocks_intent_state);
                state.setText("Unfilled");
            }
        }else{
            TextView state;
            state = (TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_state);
            state.setText(showStatus(data.getString("currentStatus"), language));
        }
        // Runs after the intention layout is inflated, since the caption views it sets exist only
        // from that point.
        changeLanguage(language);
    }
    /**
     * Sets the five field captions and gives each the same minimum width, width_c for the Chinese
     * captions and width_e for the longer English ones, so the values beside them start in one
     * column.
     */
    void changeLanguage(int language)
    {
        if(language == 1)
        {
            TextView loc_view = (TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_loc_view);
            loc_view.setText("工作地点:");
            TextView work_view = (TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_work_view);
            work_view.setText("期望行业:");
            TextView job_view = (TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_job_view);
            job_view.setText("期望职位:");
            TextView salary_view = (TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_salary_view);
            salary_view.setText("期望薪资:");
            TextView state_view = (TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_state_view);
            state_view.setText("目前状态:");
            ((TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_loc_view)).setMinWidth(width_c);
            ((TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_work_view)).setMinWidth(width_c);
            ((TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_job_view)).setMinWidth(width_c);
            ((TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_salary_view)).setMinWidth(width_c);
            ((TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_state_view)).setMinWidth(width_c);
        }
        else{
            TextView loc_view = (TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_loc_view);
            loc_view.setText("Expected Location:");
            TextView work_view = (TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_work_view);
            work_view.setText("Expected Industry:");
            TextView job_view = (TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_job_view);
            job_view.setText("Expected Function:");
            TextView salary_view = (TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_salary_view);
            salary_view.setText("Expected Salary:");
            TextView state_view = (TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_state_view);
            state_view.setText("Expected Status:");
            ((TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_loc_view)).setMinWidth(width_e);
            ((TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_work_view)).setMinWidth(width_e);
            ((TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_job_view)).setMinWidth(width_e);
            ((TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_salary_view)).setMinWidth(width_e);
            ((TextView)view.findViewById(R.id.resume_detail_view_data_blocks_intent_state_view)).setMinWidth(width_e);
        }
    }
    /**
     * The three dictionary show methods only forward the raw code, a Mapper category and the
     * language to the mapper inherited from BaseFragment; what they return for an unknown code is
     * up to that mapper.
     */
    public String showLocation(String location, int language) {
        return mapper.getDictionaryValue(location, Mapper.LOCATION, language);
    }

    public String showIndustry(String industry, int language) {
        return mapper.getDictionaryValue(industry, Mapper.INDUSTRY, language);
    }

    public String showPosition(String position, int language) {
        return mapper.getDictionaryValue(position, Mapper.POSITION, language);
    }

    /**
     * Status is not a dictionary lookup: the language picks one of two named predefined tables,
     * IntentionStatus for 1 and IntentionStatusEn for any other value.
     */
    public String showStatus(String status, int language) {

        if(language == 1)
        {
            return mapper.getPredefinedValue(status, "IntentionStatus");
        }
        else{
            return mapper.getPredefinedValue(status, "IntentionStatusEn");
        }
    }
}
