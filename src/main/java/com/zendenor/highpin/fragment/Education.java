/*
 * Builds the education section of a resume detail screen: setData clears the block, hides it when
 * there are no items, otherwise inflates a titled list and adds one row per item with a timeline
 * segment, and render fills each row's dates, school and major/degree line. Major and degree names
 * come from the mapper's dictionary; language 1 selects Chinese text and other values English.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Education extends BaseFragment {
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.resume_detail_view_data_common_block, container, false);
        return this.view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setData(BaseJSONVector items,int language) {
        LayoutInflater inflater = baseActivity.getLayoutInflater();
        FrameLayout div = view.findViewById(R.id.div_block);
        // Clearing first lets setData be called again without duplicating rows.
        div.removeAllViewsInLayout();
        if (items == null || items.length() < 1) {
            div.setVisibility(View.GONE);
            return;
        }
        div.setVisibility(View.VISIBLE);
        // The title and items layout is inflated straight into div, so div_title and div_items are
        // found under it.
        inflater.inflate(R.layout.resume_detail_view_data_common_items, div, true);
        ((TextView) div.findViewById(R.id.div_title)).setText(language == 1 ? "教育背景" : "Education");
        LinearLayout div_options = (LinearLayout) div.findViewById(R.id.div_items);
        int length = items.length();
        for (int i = 0; i < items.length(); i++) {
            View option = inflater.inflate(R.layout.resume_detail_view_data_blocks_education, div_options, false);
            // Rows get timeline pieces by position: with three items they are head, body, foot,
            // and the last row also hides its bottom part; a single item gets only a head.
            if (length > 1) {
                if (i == 0)
                    inflater.inflate(
                            R.layout.resume_detail_line_head, option.findViewById(R.id.div_progress), true);
                else if (i == length - 1) {
                    inflater.inflate(
                            R.layout.resume_detail_line_foot, option.findViewById(R.id.div_progress), true);
                    option.findViewById(R.id.resume_detail_blocks_jobcareer_bottomll).setVisibility(View.GONE);
                } else
                    inflater.inflate(
                            R.layout.resume_detail_line_body, option.findViewById(R.id.div_progress), true);
            } else
                inflater.inflate(
                        R.layout.resume_detail_line_head, option.findViewById(R.id.div_progress), true);
            render(option, items.getBaseJSONObject(i), language);
            div_options.addView(option);
        } // for
    } // setData

    void render(View item, BaseJSONObject option, int language) {
        ((TextView) item.findViewById(R.id.job_time)).setText(showTimeSpan(option, language)); // Time
        // A missing school name hides the school line instead of showing empty brackets.
        if (TextUtils.isEmpty(option.getString("schoolName")))
            ((TextView) item.findViewById(R.id.job_company)).setVisibility(View.GONE);
        else
            ((TextView) item.findViewById(R.id.job_company)).setText("[ " + option.getString("schoolName") + " ]"); // School


        // The placeholder is shown only when both major and degree resolve to empty; otherwise
        // both go through showMajorDegree, so one empty side still leaves the " | " separator.
        if (TextUtils.isEmpty(showMajor(option.getString("majorId"), language))
                && TextUtils.isEmpty(showDegree(option.getString("degreeId"), language))) {
            if (language == 1) {
                ((TextView) item.findViewById(R.id.span_description)).setText("未填写");
            }else {
                ((TextView) item.findViewById(R.id.span_description)).setText("Unfilled");
            }
        } else {
            ((TextView) item.findViewById(R.id.span_description)).setText(showMajorDegree(option, language)); // Description
        }

    }

    /**
     * Builds "start ~ end" in yyyy-MM; upToNow of 1 replaces the end, so "2015-09" with upToNow 1
     * gives "2015-09 ~ Now" in English, and a missing upToNow defaults to 0.
     */
    public String showTimeSpan(BaseJSONObject dic,int language) {
        String upTonow = language == 1 ? "至今" : "Now";
        return showTime(dic.getString("startTime"), "yyyy-MM", "yyyy-MM")
                + " ~ " + (is(dic.getInt("upToNow", 0)) ? upTonow: showTime(dic.getString("endTime"), "yyyy-MM", "yyyy-MM"));
    } // showTimeSpan

    /**
     * The output pattern comes before the input pattern in the arguments; an empty or unparsable
     * time yields an empty string.
     */
    public String showTime(String time, String formTo, String from) {
        try {
            if (time.equals("")) return "";
            Date date = new SimpleDateFormat(from, Locale.CHINA).parse(time);
            return new SimpleDateFormat(formTo, Locale.CHINA).format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    } // showTime

    public String showMajor(String major,int language) {
        return showDictionaryValue(major, Mapper.EDUCATION_MAJOR, language);
    } // showMajor
    public String showDegree(String degree,int language) {
        return showDictionaryValue(degree, Mapper.EDUCATION_DEGREE, language);
    } // showDegree

    public String showMajorDegree(BaseJSONObject dic,int language) {
        return showMajor(dic.getString("majorId"), language) +" | "+ showDegree(dic.getString("degreeId"), language);
    } // showMajorDegree

    /**
     * Major and degree share this one lookup, differing only in the category id passed to the
     * mapper.
     */
    public String showDictionaryValue(String dicItemId, int categoryId, int language) {
        return mapper.getDictionaryValue(dicItemId, categoryId, language);
    }
    /**
     * Only 1 is true; 0, 2 or negative values all count as false.
     */
    public boolean is(int value) {
        return value == 1;
    } // is
}
