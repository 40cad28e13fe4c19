/*
 * Shows a paged job list as adapter rows. The base fragment's paging hands each raw record to
 * appendItem, which wraps it as a JobDetail, and getAdapterView binds it into a recycled
 * PositionHolder530. Clicking a row reports the click, copies the whole list into the
 * application's intentList and opens the detail screen. The first time a row is drawn, it reports
 * an impression once. The empty and non-empty callbacks only set isDateNull, so a subclass can
 * override onNoJobs or onHasJobs for its own screen.
 */
package com.zendenor.highpin.tool.custom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.page.info.position.main_viewpager;
import com.zendenor.highpin.page.tabs.chance.PositionHolder530;
import com.zendenor.highpin.tool.model.Job.JobDetail;
import com.zendenor.highpin.tool.tool.NoDoubleClickUtils;
import com.zendenor.highpin.tool.tool.StatisticsUtils;

/**
 * 职位列表：在 ItemFragment 的分页加载上，把每条数据当作 JobDetail，用 PositionHolder530 显示，
 * 点击打开职位详情（main_viewpager，请求码 999），mode 为 detail_mode。子类提供 getHTTPResult
 * 并自己推进 curpage；整个列表为空时调 onNoJobs，有职位时调 onHasJobs。
 */
public class JobsFragment extends ItemFragment {
    /** 打开职位详情时传的 mode（1 推荐，2 邀请，3 搜索结果）。 */
    public int detail_mode = 1;
    /** 最近一次加载后列表为空时为 true。 */
    public boolean isDateNull;

    /**
     * clear 为 true 时从第一页重新加载；empty 为 true 时同时显示加载框（请求结束时关闭）。
     */
    public void LoadPage(boolean clear, boolean empty) {
        // The dialog is opened only when no load is in progress, so a call made during a load does
        // not open it again.
        if (empty && !loading) {
            baseActivity.showEmptyDialog();
        }
        LoadPage(clear);
    }

    @Override
    public void appendItem(Object data) {
        // Every record is wrapped here, so items holds only JobDetail objects, which the casts in
        // getAdapterView and the click loop rely on.
        items.add(new JobDetail(data));
    }

    @Override
    public void hasData() {
        onHasJobs();
    }

    @Override
    public void onNoItem() {
        onNoJobs();
    }

    public void onNoJobs() {
        isDateNull = true;
    }

    public void onHasJobs() {
        isDateNull = false;
    }

    @Override
    public View getAdapterView(final int position, View convertView) {
        PositionHolder530 holder;
        // A new row view stores its holder as the tag, and a recycled view reuses that holder, so
        // the cast below relies on every row of this list being made here.
        if (convertView == null) {
            holder = new PositionHolder530(baseActivity, div_list);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (PositionHolder530) convertView.getTag();
        }
        final JobDetail jobDetail = (JobDetail) items.get(position);
        holder.updateData(jobDetail, position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Fast repeated taps are ignored, but the tracking call at the end of onClick
                // still runs for every tap.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // 每页 20 个：第 45 个报为第 2 页的第 5 个
                    StatisticsUtils.reportPositionClicked(jobDetail.getID() + "", position % 20, position / 20, 20,
                            jobDetail.getAI_version(), jobDetail.getAI_resume(), jobDetail.getAI_Guid(),
                            jobDetail.getSrcCode(), jobDetail.getAuthorType() + "", pageCode);
                    // 整个列表交给详情页翻页用
                    for (Object item : items) {
                        baseActivity.application.intentList.add((JobDetail) item);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", jobDetail.getID());
                    bundle.putInt("type", jobDetail.getAuthorType());
                    bundle.putInt("mode", detail_mode);
                    bundle.putInt("position", position);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    baseActivity.application.recommendIndex = -1;
                    intent.setClass(baseActivity, main_viewpager.class);
                    // Request code 999 routes the detail screen's result back to this fragment's
                    // onActivityResult.
                    startActivityForResult(intent, 999);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // 每个职位只报一次曝光；positionShown 与 items 一起增减
        if (position < positionShown.size() && !positionShown.get(position)) {
            StatisticsUtils.reportPositionShown(jobDetail.getID() + "", position % 20, position / 20, 20,
                    jobDetail.getAI_version(), jobDetail.getAI_resume(), jobDetail.getAI_Guid(),
                    jobDetail.getSrcCode(), jobDetail.getAuthorType() + "", pageCode);
            // The slot is marked after reporting, so a row scrolled away and back is not reported
            // again.
            positionShown.set(position, true);
        }
        return convertView;
    }
}
