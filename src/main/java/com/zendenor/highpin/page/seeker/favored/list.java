/*
 * Lists the seeker's saved positions as simple rows, with an unfavor button and a tap-through to
 * job details. The inherited loader pages through listFavored via getHTTPResult, wraps each entry
 * with appendItem, and binds rows in getAdapterView through a ViewHolder. Rows leave the list
 * either when an unfavor request succeeds or when the detail screen returns saying the job is no
 * longer favored. Once the last row is removed, the main container is replaced by an empty none
 * panel.
 */
package com.zendenor.highpin.page.seeker.favored;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.info.position.main_viewpager;
import com.zendenor.highpin.tool.custom.CircleImageView;
import com.zendenor.highpin.tool.custom.fragment.ItemFragment;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.model.Job.JobDetail;
import com.zendenor.highpin.tool.model.Seeker.Record.Favored;

public class list extends ItemFragment {
    /**
     * Index of the row whose detail screen was opened last, read back in onActivityResult to pick
     * the row to remove.
     */
    int myDetailPosition;

    @Override
    public void onNoItem() {
        // The none panel is built with no arguments and no listener, so it keeps the text and
        // image of its layout and its refresh button does nothing.
        getFragmentManager().beginTransaction().replace(R.id.div_main, new none(), "info").commitAllowingStateLoss();
    }

    @Override
    public JSONResult getHTTPResult() {
        // Uses the current page and then advances the counter, so successive calls ask for
        // successive pages.
        return dataClient.listFavored(curpage++);
    }

    @Override
    public void appendItem(Object item) {
        items.add(new Favored(item));
    }


    @Override
    public View getAdapterView(final int position, View view) {
        ViewHolder holder = null;
        if (view == null) {
            // Inflated with no parent; the holder stored in the tag lets recycled rows skip these
            // lookups.
            view = inflater.inflate(R.layout.seeker_favored_item, null);

            holder = new ViewHolder();
            holder.job_name = (TextView) view.findViewById(R.id.job_name);
            holder.job_wage = (TextView) view.findViewById(R.id.job_wage);
            holder.job_info = (TextView) view.findViewById(R.id.job_info);
            holder.job_firm = (TextView) view.findViewById(R.id.job_firm);
            holder.tvHeadhunterLevel = view.findViewById(R.id.tv_headhunter_level);
            holder.job_date = (TextView) view.findViewById(R.id.job_date);
            holder.job_unfavor = (TextView) view.findViewById(R.id.job_unfavor);
            holder.seeker_favored_clicklayout = (LinearLayout) view.findViewById(R.id.applies_backLayout);
            holder.job_head = (CircleImageView) view.findViewById(R.id.job_head);
            holder.job_trade = view.findViewById(R.id.job_trade);


            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        final Favored record = (Favored) items.get(position);

        holder.job_name.setText(record.getName());
        holder.job_wage.setText(record.getWage());
        holder.job_info.setText(record.getSimpleInfo());
        holder.job_firm.setText(record.getCompanyWithType());
        holder.tvHeadhunterLevel.setText(record.getHeadhunterLevel());
        holder.job_date.setText(record.getFavorTime());
        holder.job_trade.setText(record.getCompanyIndustry());
        // Headhunter postings show the level line and the author's head image, with a headhunter
        // placeholder; other postings hide the level and show the listing image with the logo
        // placeholder.
        if (!record.isHeadHunter()) {
            baseActivity.setPicassoIMG(record.getApplieListImageSrc(), R.drawable.logo_120, R.drawable.logo_120, holder.job_head);
            holder.tvHeadhunterLevel.setVisibility(View.GONE);
        } else {
            holder.tvHeadhunterLevel.setVisibility(View.VISIBLE);
            Picasso.with(baseActivity)
                    .load(record.getAuthorHeadImage())
                    .placeholder(R.drawable.headhunting)
                    .error(R.drawable.headhunting)
                    .into(holder.job_head);
        }
        // Set on every bind, so the click acts on the record now shown in this recycled row.
        holder.job_unfavor.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {  //取消收藏

                new AlertDialog.Builder(baseActivity, R.style.CommonDialog)
                        .setMessage("您是否确认取消收藏该职位?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                // The request sends the favorite's ID; dispose removes the same
                                // record object, refreshes the adapter and falls back to the empty
                                // panel when the list becomes empty.
                                new DataThread(baseActivity) {
                                    @Override
                                    public JSONResult request(Object... params) {
                                        return dataClient.unFavorJob(record.getFavorID());
                                    }

                                    @Override
                                    public void dispose(Object result) {
                                        baseActivity.toast("操作成功");
                                        items.remove(record);
                                        itemAdapter.notifyDataSetChanged();
                                        // Resets the application's selection entry for this job to
                                        // 0, but only when one exists.
                                        if (baseActivity.application.userSelect.containsKey(record.getID())) {
                                            baseActivity.application.userSelect.put(record.getID(), 0);
                                        }
                                        if (items.size() == 0) {
                                            onNoItem();
                                        }

                                    }
                                }.execute();
                                // The loading dialog goes up right after the background request is
                                // started.
                                baseActivity.showDialog("加载中");
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);  //监听dialog点击
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();


                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.seeker_favored_clicklayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MobclickAgent.onEvent(baseActivity, "MY_FavoritesToJobs");

                // The JobDetail pushed onto intentList carries the job ID and author type for the
                // detail screen.
                JobDetail job = new JobDetail();
                job.put("jobId", record.getID());
                job.put("category", record.getAuthorType());
                baseActivity.application.intentList.add(job);

                // Stored before the detail screen starts so the result handler knows which row
                // this was.
                myDetailPosition = position;

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("id", record.getID());
                bundle.putInt("type", record.getAuthorType());
                intent.putExtras(bundle);
                intent.setClass(baseActivity, main_viewpager.class);
                startActivityForResult(intent, 200);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK result for request 200; a missing isFavored extra counts as true, so
        // the row stays unless the screen reports the job as no longer favored.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            if (!data.getBooleanExtra("isFavored", true)) {
                // This is the int overload, so it removes by index: for example, opening row 4 and
                // unfavoring it there removes items[4].
                items.remove(myDetailPosition);
                itemAdapter.notifyDataSetChanged();
                if (items.size() == 0) {
                    onNoItem();
                }
            }
        }
    }


    /**
     * Holds one row's views; its fields are filled when the row is first inflated.
     */
    public class ViewHolder {
        TextView job_name;
        TextView job_wage;
        TextView job_info;
        TextView job_firm;
        TextView tvHeadhunterLevel;
        TextView job_date;
        TextView job_unfavor;
        LinearLayout seeker_favored_clicklayout;
        CircleImageView job_head;
        TextView job_trade;


    }

}
