/*
 * Shows the work-experience section of a resume detail page as a fragment. onCreateView inflates
 * the shared block container, converts the two label widths from dp to pixels and reads the JSON
 * list and language flag from the arguments. onResume parses that JSON into JobCareer models and
 * calls setViewData, which adds one row per entry with a timeline segment chosen by the row's
 * position. render then fills each row, hiding a view or writing an "unfilled" text when a field
 * is empty, and changeLanguage sets the label texts and minimum widths.
 */
package com.zendenor.highpin.page.resume.detail.view.blocks;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.model.Seeker.Resume.JobCareer;
import com.zendenor.highpin.tool.tool.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation tells the analytics SDK to skip automatic screen-view tracking for this fragment.
 */
@SensorsDataIgnoreTrackAppViewScreen
public class jobcareer extends BaseFragment {
    /**
     * Minimum label width for Chinese labels; starts as a dp value from Config and holds pixels
     * only after onCreateView converts it.
     */
    int width_c = Config.width_cn;
    /**
     * Minimum label width for English labels: 85 dp, converted to pixels in onCreateView.
     */
    int width_e = 85;
    View view;
    FrameLayout layout;
    LayoutInflater inflater;
    /**
     * Raw JSON array text taken from the "jobcareer_json" argument.
     */
    String jobcareer_json;//子视图数据
    /**
     * Language flag from the arguments; 1 selects Chinese placeholder texts in render and any
     * other value selects English. It is 0 when the key is absent, because getInt is called
     * without a default.
     */
    int language;
    /**
     * Rebuilt from scratch on every onResume.
     */
    List<JobCareer> jobCareers;//工作经验集合

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        view = inflater.inflate(R.layout.resume_detail_view_data_common_block, container, false);
        // Converts the dp values to pixels for setMinWidth in changeLanguage.
        width_c = Utils.dip2px(baseActivity, width_c);
        width_e = Utils.dip2px(baseActivity, width_e);
        // The fragment must be created with arguments, or getArguments() returns null here.
        jobcareer_json = getArguments().getString("jobcareer_json");
        language = getArguments().getInt("language");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the host activity's inflater and stores it for setViewData.
        inflater = baseActivity.getLayoutInflater();
        layout = (FrameLayout) view.findViewById(R.id.div_block);
        // Clears the rows built on an earlier resume, so resuming again does not stack a second
        // copy of the section.
        layout.removeAllViewsInLayout();
        BaseJSONVector job = BaseJSONVector.from(jobcareer_json);
        //实例化流程
        jobCareers = new ArrayList<>();
        // Each array element becomes one model, kept in array order.
        for (int i = 0; i < job.length(); i++) {
            JobCareer jobCareer = new JobCareer(job.getBaseJSONObject(i));
            jobCareers.add(jobCareer);
        }
        setViewData();
    }

    //赋值
    private void setViewData() {
        // With no entries the whole block is hidden and no title is added.
        if (jobCareers.size() == 0) {
            layout.setVisibility(View.GONE);
        } else {
            inflater.inflate(R.layout.resume_detail_view_data_common_items, layout, true);
            TextView tv_title = (TextView) layout.findViewById(R.id.div_title);
            // The title follows the seeker's language setting, not the language argument.
            tv_title.setText(seeker.getLanguageI() == 1 ? "工作经验" : "Work Experience");
            LinearLayout items = (LinearLayout) layout.findViewById(R.id.div_items);
            int count = jobCareers.size();
            for (int i = 0; i < jobCareers.size(); i++) {
                View jobView;
                FrameLayout prog;//进度条
                jobView = inflater.inflate(R.layout.resume_detail_view_data_blocks_jobcareer, items, false);
                // The timeline segment depends on position. With 3 entries, row 0 gets the head,
                // row 1 the body, and row 2 the foot with its bottom part hidden.
                if (count > 1) {
                    if (i == 0) {//头部
                        prog = (FrameLayout) jobView
                                .findViewById(R.id.div_progress);
                        inflater.inflate(R.layout.resume_detail_line_head,
                                prog, true);
                    } else if (i == count - 1) {//尾部
                        prog = (FrameLayout) jobView
                                .findViewById(R.id.div_progress);
                        inflater.inflate(R.layout.resume_detail_line_foot,
                                prog, true);
                        // Only the last of several rows loses its bottom part.
                        jobView.findViewById(R.id.resume_detail_blocks_jobcareer_bottomll).setVisibility(View.GONE);
                    } else {//中部
                        prog = (FrameLayout) jobView
                                .findViewById(R.id.div_progress);
                        inflater.inflate(R.layout.resume_detail_line_body,
                                prog, true);
                    }
                } else {
                    // A single entry gets only the head segment and keeps its bottom part.
                    prog = (FrameLayout) jobView
                            .findViewById(R.id.div_progress);
                    inflater.inflate(R.layout.resume_detail_line_head,
                            prog, true);
                }
                // The row is filled before it is added to the list.
                render(jobView, jobCareers.get(i));
                items.addView(jobView);
            }
        }
    }

    //数据渲染
    void render(View view, JobCareer job) {
        // Hands the fragment's mapper to the model before any of the show* calls below.
        job.setMapper(mapper);
        TextView jobTime = (TextView) view.findViewById(R.id.job_time);
        jobTime.setText(job.showTimeFormat());
        if (TextUtils.isEmpty(job.getCompanyName())) {
            view.findViewById(R.id.job_company).setVisibility(View.GONE);
        } else {
            TextView tv_company = (TextView) view.findViewById(R.id.job_company);
            // The company name is shown in brackets, e.g. "[ Acme ]".
            tv_company.setText("[ " + job.getCompanyName() + " ]");
        }
        if (TextUtils.isEmpty(job.getTitle())) {
            if (language == 1) {
                ((TextView) view.findViewById(R.id.job_name)).setText("未填写");
            } else {
                ((TextView) view.findViewById(R.id.job_name)).setText("Unfilled");
            }

        } else {
            ((TextView) view.findViewById(R.id.job_name)).setText(job.getTitle());
        }
        // An empty industry shows a placeholder, while an empty position hides its whole row
        // below.
        if (job.showIndustryNew(language).equals("")) {
            if (language == 1) {
                ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_job_industy)).setText("未填写");
            } else {
                ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_job_industy)).setText("Unfilled");
            }
        } else {
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_job_industy)).setText(job.showIndustryNew(language));
        }
        if (job.showPositionNew(language).equals("")) {
            view.findViewById(R.id.ll_position).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_job_position)).setText(job.showPositionNew(language));
        }
        // Any exception from the salary getters, such as a null salary making equals throw, falls
        // back to the placeholder text.
        try {
            // Emptiness is tested on getSalary, but the text shown comes from getSalaryPerYear.
            if (job.getSalary().equals("")) {
                if (language == 1) {
                    ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_job_salary)).setText("未填写");
                } else {
                    ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_job_salary)).setText("Unfilled");
                }
            } else {
                ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_job_salary)).setText(job.getSalaryPerYear());
            }
        } catch (Exception e) {
            if (language == 1) {
                ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_job_salary)).setText("未填写");
            } else {
                ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_job_salary)).setText("Unfilled");
            }
        }
        if (TextUtils.isEmpty(job.getDescription())) {
            view.findViewById(R.id.span_description).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.span_description)).setText(job.getDescription());
        }
        // The achievement text is read by its raw JSON key.
        if (TextUtils.isEmpty(job.getString("achievementDesc"))) {
            view.findViewById(R.id.job_description).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.job_description)).setText(job.getString("achievementDesc"));
        }
        // Labels are set after the field values.
        changeLanguage(view);
    }

    //切换语言
    void changeLanguage(View convertView) {
        // Compares the seeker's language string with "1", independently of the language field.
        if (seeker.getLanguage().equals("1")) {
            ((TextView) convertView.findViewById(R.id.resume_detail_view_data_blocks_job_industy_view)).setText("行业类别:");
            ((TextView) convertView.findViewById(R.id.resume_detail_view_data_blocks_job_position_view)).setText("职位类别:");
            ((TextView) convertView.findViewById(R.id.resume_detail_view_data_blocks_job_salary_view)).setText("职位薪资:");
            ((TextView) convertView.findViewById(R.id.resume_detail_view_data_blocks_job_industy_view)).setMinWidth(width_c);
            ((TextView) convertView.findViewById(R.id.resume_detail_view_data_blocks_job_position_view)).setMinWidth(width_c);
            ((TextView) convertView.findViewById(R.id.resume_detail_view_data_blocks_job_salary_view)).setMinWidth(width_c);
        } else {
            ((TextView) convertView.findViewById(R.id.resume_detail_view_data_blocks_job_industy_view)).setText("Industry:");
            ((TextView) convertView.findViewById(R.id.resume_detail_view_data_blocks_job_position_view)).setText("Position Level:");
            ((TextView) convertView.findViewById(R.id.resume_detail_view_data_blocks_job_salary_view)).setText("Salary:");
            ((TextView) convertView.findViewById(R.id.resume_detail_view_data_blocks_job_industy_view)).setMinWidth(width_e);
            ((TextView) convertView.findViewById(R.id.resume_detail_view_data_blocks_job_position_view)).setMinWidth(width_e);
            ((TextView) convertView.findViewById(R.id.resume_detail_view_data_blocks_job_salary_view)).setMinWidth(width_e);
        }
    }
}
