/*
 * Renders the education block of a resume detail view as a timeline of entries. onCreateView only
 * inflates the shared block container. onResume rereads the education_json and language arguments
 * and clears the container. It then either hides the block when the array is empty or adds a title
 * and one row per entry. Each row gets a connector graphic chosen by its position and is filled by
 * render from an EducationBean built from that array element.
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
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.model.Seeker.Resume.EducationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * description:教育背景
 */
@SensorsDataIgnoreTrackAppViewScreen
public class education extends BaseFragment {
    View view;
    /**
     * 1 means Chinese text and anything else English. It is set in onResume, with 1 as the default
     * when the argument is absent.
     */
    private int language;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.resume_detail_view_data_common_block, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        String educationJson = getArguments().getString("education_json");
        language = getArguments().getInt("language", 1);
        BaseJSONVector educationinfo = BaseJSONVector.from(educationJson);
        // Beans are collected in order so the render call in the loop can take the one just added.
        // The list starts empty and grows by one on each pass, so data.get(i) is the current
        // entry.
        List<EducationBean> data = new ArrayList<EducationBean>();

        LayoutInflater layoutInflater = baseActivity.getLayoutInflater();
        // The block is rebuilt from scratch on every resume. The clearing below keeps rows from
        // piling up when the fragment resumes again.
        FrameLayout divblock = (FrameLayout) view.findViewById(R.id.div_block);

        //清空已有视图
        divblock.removeAllViewsInLayout();

        // A zero-length array hides the whole block instead of showing a title with no rows.
        if (educationinfo.length() == 0) {
            divblock.setVisibility(View.GONE);
        } else {
            // Attached directly (true) so div_title and div_items can be found inside divblock
            // straight after.
            layoutInflater.inflate(R.layout.resume_detail_view_data_common_items, divblock, true);
            ((TextView) divblock.findViewById(R.id.div_title)).setText(language == 1 ? "教育背景" : "Education");

            LinearLayout divitems = (LinearLayout) divblock.findViewById(R.id.div_items);

            final int maxCount = educationinfo.length();
            for (int i = 0; i < educationinfo.length(); i++) {
                EducationBean ed = new EducationBean();
                ed.setData(educationinfo.getBaseJSONObject(i));
                data.add(ed);

                // divitems is passed only as the parent for layout parameters (attach false). The
                // row is added with addView once render has filled it.
                View line = layoutInflater.inflate(R.layout.resume_detail_view_data_blocks_education, divitems, false);
                // Connector choice by position: with 3 entries, rows 0, 1 and 2 get head, body and
                // foot. With 1 entry, the single row takes the else branch and gets head.
                if (maxCount > 1) {
                    if (i == 0) {
                        //第一行 带着顶部的竖线
                        FrameLayout container = (FrameLayout) line.findViewById(R.id.div_progress);
                        layoutInflater.inflate(R.layout.resume_detail_line_head, container, true);
                    } else if (i == (maxCount - 1)) {
                        //最后一行带着底部的竖线
                        FrameLayout container = (FrameLayout) line.findViewById(R.id.div_progress);
                        layoutInflater.inflate(R.layout.resume_detail_line_foot, container, true);
                        // Only the last of several rows hides its bottom part. A single entry
                        // keeps it because it goes through the else branch below.
                        line.findViewById(R.id.resume_detail_blocks_jobcareer_bottomll).setVisibility(View.GONE);
                    } else {
                        //中间的两头都带着竖线
                        FrameLayout container = (FrameLayout) line.findViewById(R.id.div_progress);
                        layoutInflater.inflate(R.layout.resume_detail_line_body, container, true);
                    }
                } else {
                    //只有一条
                    FrameLayout container = (FrameLayout) line.findViewById(R.id.div_progress);
                    layoutInflater.inflate(R.layout.resume_detail_line_head, container, true);
                }

                render(line, data.get(i));
                divitems.addView(line);
            }
        }
    }

    /**
     * Fills one row with the time text, the school name wrapped as "[ name ]" or hidden when
     * empty, and a description line. The ids carry job_ names but hold education fields here.
     */
    void render(View line, EducationBean ed) {

        ((TextView) line.findViewById(R.id.job_time)).setText(ed.showTimeFormat());

        if (TextUtils.isEmpty(ed.getSchoolName())) {
            line.findViewById(R.id.job_company).setVisibility(View.GONE);
        } else {
            ((TextView) line.findViewById(R.id.job_company)).setText("[ " + ed.getSchoolName() + " ]");
        }

        // The description joins major/degree and full-time text with "|", so "A" and "B" give
        // "A|B". When showMojorDegree is empty, only the placeholder is shown, whatever
        // getEduFullTime would return.
        if (TextUtils.isEmpty(ed.showMojorDegree())) {
            if (language == 1) {
                ((TextView) line.findViewById(R.id.span_description)).setText("未填写");
            } else {
                ((TextView) line.findViewById(R.id.span_description)).setText("Unfilled");
            }
        } else {
            ((TextView) line.findViewById(R.id.span_description)).setText(ed.showMojorDegree() + "|" + ed.getEduFullTime(language));
        }

    }

}
