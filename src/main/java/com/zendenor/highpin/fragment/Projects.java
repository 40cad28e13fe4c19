/*
 * Lists a resume's project experience from a vector of JSON objects, one row per entry, using the
 * same shared container, titled list and timeline pieces as the work list. setData clears the
 * container and hides it when there is no data. Otherwise it adds rows that render fills with
 * dates, project name, job title and duty. Language only picks the list title and the open-ended
 * end word; row captions stay as the layout defines them.
 */
package com.zendenor.highpin.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Projects extends BaseFragment{
    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.resume_detail_view_data_common_block, container, false);
        return view;
    }
    @Override
    public void onResume(){
        super.onResume();
    }
    /**
     * Needs onCreateView to have run, since view is searched. Repeat calls replace the rows
     * because the container is emptied first.
     */
    public void setData(BaseJSONVector data, int language) {
        LayoutInflater mInflater = baseActivity.getLayoutInflater();
        FrameLayout block = (FrameLayout)view.findViewById(R.id.div_block);
        block.removeAllViewsInLayout();
        // 如果 data 没数据则隐藏该控件
        if (data == null || data.length() < 1) {
            block.setVisibility(View.GONE);
            return;
        }
        block.setVisibility(View.VISIBLE);
        mInflater.inflate(R.layout.resume_detail_view_data_common_items, block, true);
        TextView title = (TextView)block.findViewById(R.id.div_title);
        title.setText(language == 1 ? "项目经验" : "Project Experience");
        LinearLayout items = (LinearLayout)block.findViewById(R.id.div_items);

        // Connector choice matches the work list: for two entries the first gets the head piece
        // and the second the foot piece with its bottomll hidden; a lone entry gets only the head.
        int count = data.length();
        for (int i = 0; i < data.length(); i++) {
            View child = mInflater.inflate(R.layout.resume_detail_view_data_others_projects, items, false);
            if (count > 1) {
                if (i == 0) {
                    mInflater.inflate(R.layout.resume_detail_line_head, (FrameLayout)child.findViewById(R.id.div_progress), true);
                } else if (i == count - 1) {
                    mInflater.inflate(R.layout.resume_detail_line_foot, (FrameLayout)child.findViewById(R.id.div_progress), true);
                    child.findViewById(R.id.resume_detail_blocks_jobcareer_bottomll).setVisibility(View.GONE);
                } else {
                    mInflater.inflate(R.layout.resume_detail_line_body, (FrameLayout)child.findViewById(R.id.div_progress), true);
                }
            } else {
                mInflater.inflate(R.layout.resume_detail_line_head, (FrameLayout)child.findViewById(R.id.div_progress), true);
            }
            render(child, data.getBaseJSONObject(i), language);
            items.addView(child);
        }
    }

    /**
     * An empty projectName or jobTitle hides its view instead of showing a placeholder, and an
     * empty duty hides the description area. The view ids are the same ones the work-experience
     * rows use.
     */
    void render(View view, BaseJSONObject content, int language) {
        TextView time;
        time = (TextView)view.findViewById(R.id.job_time);
        time.setText(showTimeSpan(content, language));
        if(TextUtils.isEmpty(content.getString("projectName")))
        {
            TextView projectname = (TextView)view.findViewById(R.id.job_company);
            projectname.setVisibility(View.GONE);
        }else{
            TextView projectname = (TextView)view.findViewById(R.id.job_company);
            projectname.setText( "[ " + content.getString("projectName") +" ]");
        }
        if(TextUtils.isEmpty(content.getString("jobTitle")))
        {
            TextView jobtitle = (TextView)view.findViewById(R.id.job_name);
            jobtitle.setVisibility(View.GONE);
        }else{
            TextView jobtitle = (TextView)view.findViewById(R.id.job_name);
            jobtitle.setText(content.getString("jobTitle"));
        }
        if(TextUtils.isEmpty(content.getString("duty")))
        {
            view.findViewById(R.id.span_description_layout).setVisibility(View.GONE);
        }else {
            ((TextView)view.findViewById(R.id.span_description)).setText(content.getString("duty"));
        }
    }
    /**
     * Same as the work list except for the keys, startTime and endTime here. With upToNow 0 and
     * dates "2019-01" and "2020-6", it gives "2019-01 ~ 2020-06".
     */
    public String showTimeSpan(BaseJSONObject target, int language) {
        String upToNow = language == 1 ? "至今" : "Now";
        String beginDate = target.getString("startTime");
        String endDate = target.getString("endTime");
        int upToNowflag = target.getInt("upToNow", 0);
        String ret = (showTime(beginDate, "yyyy-MM", "yyyy-MM") + " ~ ")
                + (is(upToNowflag) ? upToNow : showTime(endDate, "yyyy-MM", "yyyy-MM"));
        return ret;
    }
    public boolean is(int flag) {
        return flag == 1;
    }
    /**
     * Re-formats with the same yyyy-MM pattern used for parsing, so month text is normalised.
     * Empty, null or unparsable input yields an empty string and a printed stack trace.
     */
    public String showTime(String inStr, String template, String conTemplate) {
        String outStr = "";
        try {
            if (inStr.equals("")) {
                return outStr;
            }
            SimpleDateFormat otemplate = new SimpleDateFormat(conTemplate, Locale.CHINA);
            SimpleDateFormat ctemplate = new SimpleDateFormat(template, Locale.CHINA);

            Date gt = otemplate.parse(inStr);

            outStr = ctemplate.format(gt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outStr;
    }
}
