/*
 * Shows the project-experience section of a resume detail page as a fragment. onCreateView parses
 * the "projects_json" argument once and reads the language flag. Each onResume clears the block
 * and, unless the list is empty, adds a titled list with one row per project; each row gets a
 * head, body or foot timeline segment by its position. render wraps each JSON object in a Project
 * model and fills or hides the row's fields.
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
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.model.Seeker.ResumeInfo.Project;

@SensorsDataIgnoreTrackAppViewScreen
public class projects extends BaseFragment {

    /**
     * Parsed once in onCreateView and reused on every resume.
     */
    BaseJSONVector jobProjects;
    View view;
    int language;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.resume_detail_view_data_common_block, container, false);
        // Defaults to 1, which selects the Chinese title.
        language = getArguments().getInt("language", 1);
        jobProjects = BaseJSONVector.from(getArguments().getString("projects_json"));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        LayoutInflater inflater = baseActivity.getLayoutInflater();
        FrameLayout layout = (FrameLayout) view.findViewById(R.id.div_block);
        // Removes rows from an earlier resume so they are not duplicated.
        layout.removeAllViewsInLayout();

        // An empty array hides the whole block, title included.
        if (jobProjects.length() == 0) {
            layout.setVisibility(View.GONE);
        } else {
            inflater.inflate(R.layout.resume_detail_view_data_common_items, layout, true);
            TextView tv_title = (TextView) layout.findViewById(R.id.div_title);
            tv_title.setText(language == 1 ? "项目经验" : "Project Experience");
            LinearLayout items = (LinearLayout) layout.findViewById(R.id.div_items);
            int count = jobProjects.length();
            for (int i = 0; i < jobProjects.length(); i++) {
                View projectsLine;
                FrameLayout prog;//进度条
                projectsLine = inflater.inflate(R.layout.resume_detail_view_data_others_projects, items, false);
                // Example: with 2 projects, row 0 gets the head segment and row 1 the foot, with
                // its bottom part hidden.
                if (count > 1) {
                    if (i == 0) {//头部
                        prog = (FrameLayout) projectsLine
                                .findViewById(R.id.div_progress);
                        inflater.inflate(R.layout.resume_detail_line_head,
                                prog, true);
                    } else if (i == count - 1) {//尾部
                        prog = (FrameLayout) projectsLine
                                .findViewById(R.id.div_progress);
                        inflater.inflate(R.layout.resume_detail_line_foot,
                                prog, true);
                        // Uses the same bottom view id as the work-experience rows.
                        projectsLine.findViewById(R.id.resume_detail_blocks_jobcareer_bottomll).setVisibility(View.GONE);
                    } else {//中部
                        prog = (FrameLayout) projectsLine
                                .findViewById(R.id.div_progress);
                        inflater.inflate(R.layout.resume_detail_line_body,
                                prog, true);
                    }
                } else {
                    // A lone project gets the head segment and keeps its bottom part.
                    prog = (FrameLayout) projectsLine
                            .findViewById(R.id.div_progress);
                    inflater.inflate(R.layout.resume_detail_line_head,
                            prog, true);
                }
                // Filled before being added, in array order.
                render(projectsLine, jobProjects.getBaseJSONObject(i));
                items.addView(projectsLine);
            }
        }
    }

    //数据渲染
    void render(View view, BaseJSONObject json) {

        Project project = new Project(json);

        TextView startTime = (TextView) view.findViewById(R.id.job_time);
        startTime.setText(project.showTimeFormat());


        // The name is shown in brackets, or hidden when empty.
        if (TextUtils.isEmpty(project.getName())) {
            ((TextView) view.findViewById(R.id.job_company)).setVisibility(View.GONE);
        } else {
            TextView name = (TextView) view.findViewById(R.id.job_company);
            name.setText("[ " + project.getName() + " ]");
        }


        // The position is read by its raw JSON key.
        if (TextUtils.isEmpty(project.getString("proExpPosition"))) {
            view.findViewById(R.id.tv_position).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.tv_position)).setText(project.getString("proExpPosition"));
        }
        if (TextUtils.isEmpty(project.getduty())) {
            view.findViewById(R.id.job_duty).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.job_duty)).setText(project.getduty());
        }
        if (TextUtils.isEmpty(project.getDescript())) {
            // Hides the wrapping layout, not just the text view, so the label goes too.
            view.findViewById(R.id.span_description_layout).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.span_description)).setText(project.getDescript());
        }
    }

}
