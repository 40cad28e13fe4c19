/*
 * Lists a resume's work experience, one row per JSON object in a vector, with Chinese text when
 * language is 1 and English otherwise. onCreateView keeps the inflater and the root and converts
 * the two caption widths, and setData uses both, so it must come after. setData clears the shared
 * container, inflates the titled list, and then handles each entry: it inflates a row, adds a
 * timeline piece chosen by the row's position, and hands the row to render. render fills dates,
 * company, job name, industry, position, salary and description, then changeLanguage sets that
 * row's captions.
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
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.tool.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Jobcareer extends BaseFragment {
    private LayoutInflater mInflater;
    View view;
    /**
     * Caption minimum widths for Chinese and English rows, replaced by their Utils.dip2px result
     * in onCreateView.
     */
    int width_c = 57, width_e = 85;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored because setData inflates the list and every row with this inflater rather than
        // fetching one from the activity.
        mInflater = inflater;
        view = mInflater.inflate(R.layout.resume_detail_view_data_common_block, container, false);
        width_c = Utils.dip2px(baseActivity, width_c);
        width_e = Utils.dip2px(baseActivity, width_e);
        return view;
    }
    @Override
    public void onResume(){
        super.onResume();
    }
    public void setData(BaseJSONVector data, int language) {
        FrameLayout block = (FrameLayout) view.findViewById(R.id.div_block);
        block.removeAllViewsInLayout();
        // 如果 data 没数据则隐藏该控件
        if (data == null || data.length() == 0) {
            block.setVisibility(View.GONE);
            return;
        }
        block.setVisibility(View.VISIBLE);
        mInflater.inflate(R.layout.resume_detail_view_data_common_items, block, true);
        TextView title = (TextView) block.findViewById(R.id.div_title);
        title.setText(language == 1 ? "工作经验" : "Work Experience");

        LinearLayout items = (LinearLayout) block.findViewById(R.id.div_items);

        // Each row gets a connector piece in its div_progress frame. With three entries they get
        // head, body and foot in that order, and the last one also hides its bottomll view. A
        // single entry gets only the head and keeps bottomll visible.
        int count = data.length();
        for (int i = 0; i < data.length(); i++) {
            // This local view shadows the field, so render and changeLanguage below work on the
            // row, not on the fragment root. Inflating against items without attaching lets the
            // row take layout params from the list before it is added after rendering.
            View view = mInflater.inflate(R.layout.resume_detail_view_data_blocks_jobcareer, items, false);
            if (count > 1) {
                if (i == 0) {
                    mInflater.inflate(R.layout.resume_detail_line_head, (FrameLayout) view.findViewById(R.id.div_progress), true);
                } else if (i == count - 1) {
                    mInflater.inflate(R.layout.resume_detail_line_foot, (FrameLayout) view.findViewById(R.id.div_progress), true);
                    view.findViewById(R.id.resume_detail_blocks_jobcareer_bottomll).setVisibility(View.GONE);
                } else {
                    mInflater.inflate(R.layout.resume_detail_line_body, (FrameLayout) view.findViewById(R.id.div_progress), true);
                }
            } else {
                mInflater.inflate(R.layout.resume_detail_line_head, (FrameLayout) view.findViewById(R.id.div_progress), true);
            }
            render(view, data.getBaseJSONObject(i), language);
            items.addView(view);
        }
    }

    /**
     * An empty company hides its view rather than showing a placeholder, while an empty job name,
     * industry, position or salary shows 未填写 or Unfilled.
     */
    void render(View view, BaseJSONObject content, int language) {
        TextView times = (TextView) view.findViewById(R.id.job_time);
        times.setText(showTimeSpan(content,language));
        if(TextUtils.isEmpty(content.getString("companyName")))
        {
            TextView companyname = (TextView) view.findViewById(R.id.job_company);
            companyname.setVisibility(View.GONE);
        }else{
            TextView companyname = (TextView) view.findViewById(R.id.job_company);
            companyname.setText("[ " + content.getString("companyName") + " ]");
        }
        if(TextUtils.isEmpty(content.getString("occupationName")))
        {
            if(language == 1)
            {
                TextView job = (TextView) view.findViewById(R.id.job_name);
                job.setText("未填写");
            }else{
                TextView job = (TextView) view.findViewById(R.id.job_name);
                job.setText("Unfilled");
            }
        }else{
            TextView job = (TextView) view.findViewById(R.id.job_name);
            // occupationName is shown as given, unlike industry and occupation, which are codes
            // translated through the mapper.
            job.setText(content.getString("occupationName"));
        }
        if(TextUtils.isEmpty(content.getString("industry")))
        {
            if(language == 1)
            {
                TextView industy = (TextView) view.findViewById(R.id.resume_detail_view_data_blocks_job_industy);
                industy.setText("未填写");
            }else{
                TextView industy = (TextView) view.findViewById(R.id.resume_detail_view_data_blocks_job_industy);
                industy.setText("Unfilled");
            }
        }else{
            TextView industy = (TextView) view.findViewById(R.id.resume_detail_view_data_blocks_job_industy);
            industy.setText(showIndustry(content.getString("industry"),language));
        }

        // The test is on the mapped text, not on the raw code, so any code the mapper turns into
        // an empty string also shows the placeholder; the lookup runs a second time when the value
        // is written.
        if(TextUtils.isEmpty(showPosition(content.getString("occupation"), language)))
        {
                if(language == 1)
                {
                    TextView position = (TextView) view.findViewById(R.id.resume_detail_view_data_blocks_job_position);
                    position.setText("未填写");
                }else{
                    TextView position = (TextView) view.findViewById(R.id.resume_detail_view_data_blocks_job_position);
                    position.setText("Unfilled");
                }
        }else {
            TextView position = (TextView) view.findViewById(R.id.resume_detail_view_data_blocks_job_position);
            position.setText(showPosition(content.getString("occupation"), language));
        }
            // True only when salary is non-empty and parses as a nonzero int. For example, "12000"
            // shows "12000 RMB/month" in English, while "0", an empty value, or text such as "10k"
            // (parseInt throws and the catch leaves false) show the placeholder.
            boolean unfilled = false;
            try{
                unfilled = !TextUtils.isEmpty(content.getString("salary")) && !content.getString("salary").equals("0")
                        && Integer.parseInt(content.getString("salary")) != 0;
            }catch (Exception e)
            {

            }
        if (unfilled) {
            TextView salary = (TextView) view.findViewById(R.id.resume_detail_view_data_blocks_job_salary);
            salary.setText(content.getString("salary") + (language == 1 ? " 元/月" : " RMB/month"));
        } else {
            if(language == 1)
            {
                TextView salary = (TextView) view.findViewById(R.id.resume_detail_view_data_blocks_job_salary);
                salary.setText("未填写");
            }else{
                TextView salary = (TextView) view.findViewById(R.id.resume_detail_view_data_blocks_job_salary);
                salary.setText("Unfilled");
            }
        }
            // Hiding span_description_layout removes the whole description area. The row was
            // freshly inflated, so there is no earlier state to reset.
            if (TextUtils.isEmpty(content.getString("descript"))) {
                view.findViewById(R.id.span_description_layout).setVisibility(View.GONE);
            } else {
                ((TextView) view.findViewById(R.id.span_description)).setText(content.getString("descript"));
            }

        changeLanguage(language,view);
    }
    /**
     * Sets the three captions of one row and a shared minimum width, width_c for Chinese and
     * width_e for English, so values line up across rows; render calls it once per row.
     */
    void changeLanguage(int language,View view)
    {
        if(language == 1)
        {
            TextView industry_view = (TextView) view.findViewById(R.id.resume_detail_view_data_blocks_job_industy_view);
            industry_view.setText("行业类别:");
            TextView position_view = (TextView) view.findViewById(R.id.resume_detail_view_data_blocks_job_position_view);
            position_view.setText("职位类别:");
            TextView salary_view = (TextView) view.findViewById(R.id.resume_detail_view_data_blocks_job_salary_view);
            salary_view.setText("职位薪资:");
            ((TextView)view.findViewById(R.id.resume_detail_view_data_blocks_job_industy_view)).setMinWidth(width_c);
            ((TextView)view.findViewById(R.id.resume_detail_view_data_blocks_job_position_view)).setMinWidth(width_c);
            ((TextView)view.findViewById(R.id.resume_detail_view_data_blocks_job_salary_view)).setMinWidth(width_c);
        }
        else{
            TextView industry_view = (TextView) view.findViewById(R.id.resume_detail_view_data_blocks_job_industy_view);
            industry_view.setText("Industry:");
            TextView position_view = (TextView) view.findViewById(R.id.resume_detail_view_data_blocks_job_position_view);
            position_view.setText("Position Level:");
            TextView salary_view = (TextView) view.findViewById(R.id.resume_detail_view_data_blocks_job_salary_view);
            salary_view.setText("Salary:");
            ((TextView)view.findViewById(R.id.resume_detail_view_data_blocks_job_industy_view)).setMinWidth(width_e);
            ((TextView)view.findViewById(R.id.resume_detail_view_data_blocks_job_position_view)).setMinWidth(width_e);
            ((TextView)view.findViewById(R.id.resume_detail_view_data_blocks_job_salary_view)).setMinWidth(width_e);
        }
    }

    /**
     * Only the value 1 counts as true; 0, which showTimeSpan passes as the fallback for upToNow,
     * and any other number give false.
     */
    public boolean is(int flag) {
        return flag == 1;
    }

    /**
     * Builds "start ~ end" from starttime and endtime. With upToNow 1 and starttime "2015-3", it
     * gives "2015-03 ~ Now" in English. An unparsable date becomes an empty side, as in " ~
     * 2018-06".
     */
    public String showTimeSpan(BaseJSONObject target, int language) {
        String upToNow = language == 1 ? "至今" : "Now";
        String beginDate = target.getString("starttime");
        String endDate = target.getString("endtime");
        int upToNowflag = target.getInt("upToNow", 0);
        String ret = (showTime(beginDate, "yyyy-MM", "yyyy-MM") + " ~ ")
                + (is(upToNowflag) ? upToNow : showTime(endDate, "yyyy-MM", "yyyy-MM"));
        return ret;
    }

    /**
     * Parses with conTemplate and re-formats with template; both callers pass yyyy-MM, so this
     * normalises the text. "2015-3" becomes "2015-03", and "2015-03-10" also becomes "2015-03"
     * because parse reads only a leading match. A null, empty or unparsable input returns an empty
     * string, with the exception caught and printed.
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
    /**
     * Forwards the raw code, a Mapper category and the language to the mapper inherited from
     * BaseFragment.
     */
    public String showIndustry(String industry, int language) {
        return mapper.getDictionaryValue(industry, Mapper.INDUSTRY, language);
    }

    public String showPosition(String position, int language) {
        return mapper.getDictionaryValue(position, Mapper.POSITION, language);
    }
}
