/*
 * Shows the signed-in seeker's saved job positions as a paged list whose rows can be swiped open
 * to reveal a delete action. The inherited list machinery calls getHTTPResult to fetch each page,
 * appendItem to wrap each raw entry in a Favored record, and getAdapterView to bind every row
 * through a MarkedHolder. The fragment and its holders share openedMenu so that only one row menu
 * stays open; scrolling, reloading or deleting closes it. Empty and network-error states are shown
 * by placing a none panel in fl_empty, and that panel's refresh button calls back into onClick,
 * which reloads from the first page.
 */
package com.zendenor.highpin.page.seeker.favored;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.info.position.main_viewpager;
import com.zendenor.highpin.tool.custom.fragment.ItemFragment;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.model.Job.JobDetail;
import com.zendenor.highpin.tool.model.Seeker.Record.Favored;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.tool.tool.StringUtils;
import com.zendenor.highpin.view.SwipeMenuLayout;

@SensorsDataIgnoreTrackAppViewScreen
public class MarkedPositionListFragment extends ItemFragment implements SwipeMenuLayout.OnStatusChangListener, View.OnClickListener {

    /**
     * Index of the row last opened in the detail screen, written by the row click handler just
     * before the detail activity is started.
     */
    private int myDetailPosition;

    /**
     * Swipe menu that is open right now, or null when none is; holders write it through
     * onStatusChang and the delete handler.
     */
    private SwipeMenuLayout openedMenu;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Places a 10dp divider between rows, drawn in the shared background color so rows look
        // like separate cards.
        div_list.setDividerHeight(baseActivity.dip2px(10));
        div_list.setDivider(new ColorDrawable(getResources().getColor(R.color.commen_bg)));
        return view;
    }

    @Override
    public void onNoItem() {
        // Shows the empty-favorites panel in fl_empty with this fragment as its refresh listener,
        // so a tap on refresh reaches onClick and reloads the list.
        view.findViewById(R.id.fl_empty).setVisibility(View.VISIBLE);
        getFragmentManager().beginTransaction().replace(R.id.fl_empty, none.newInstance("您还没有收藏的职位哦", R.drawable.pic_no_farvord, this), "info").commitAllowingStateLoss();
    }

    @Override
    public void onNoData(String des) {
        super.onNoData(des);
        // Only these two exact messages count as network failures; any other message gets only the
        // inherited handling and no panel.
        boolean isNetError = "网络错误".equals(des) || "网络连接失败，请稍后重试".equals(des);
        if (isNetError) {
            view.findViewById(R.id.fl_empty).setVisibility(View.VISIBLE);
            getFragmentManager().beginTransaction().replace(R.id.fl_empty, none.newInstance(des, R.drawable.pic_no_net, this), "info").commitAllowingStateLoss();
        }
    }

    @Override
    public JSONResult getHTTPResult() {
        // Post-increment: the request uses the current page number and the counter then moves on,
        // so page 1 is followed by page 2 on the next call.
        return dataClient.listFavored(curpage++);
    }

    @Override
    public void appendItem(Object item) {
        // Each raw entry from the response becomes a Favored record, which getAdapterView later
        // casts back.
        items.add(new Favored(item));
    }

    @Override
    public View getAdapterView(final int position, View view) {
        // A recycled row keeps its MarkedHolder in its tag, so the views are looked up only once,
        // when a row is first inflated.
        MarkedHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_marked_position, div_list, false);
            holder = new MarkedHolder(view, MarkedPositionListFragment.this);
            view.setTag(holder);
        } else {
            holder = (MarkedHolder) view.getTag();
        }

        final Favored record = (Favored) items.get(position);

        holder.updateData(record, position);


        // The exposed flag on the record makes the shown-event go out once per record, even when
        // its row is bound again after scrolling.
        if (!record.isExposed()) {
            // Position is split into a slot within a page of 10 and a page index, for example
            // position 23 is reported as slot 3 on page 2.
            StatisticsUtils.reportPositionShown(""+record.getID(), position % 10, position / 10, 10, "", "", "", record.getSrcCode(), record.getAuthorType() + "", MarkedPositionListFragment.this.pageCode);
            record.setExposed(true);
        }
        return view;
    }

    @Override
    protected void onListScrollStateChanged(AbsListView view, int scrollState) {
        super.onListScrollStateChanged(view, scrollState);
        // When the user starts dragging the list, any open row menu is closed and forgotten so it
        // does not scroll off screen while open.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && openedMenu != null) {
            openedMenu.close();
            openedMenu = null;
        }
    }

    @Override
    public void onStatusChang(SwipeMenuLayout view, SwipeMenuLayout.Status status) {
        // Keeps at most one open menu: when a row opens, the one opened before it is closed, and
        // the new row becomes openedMenu.
        if (status == SwipeMenuLayout.Status.OPEN) {
            //去掉已经打开的menu
            if (openedMenu != null && openedMenu != view) {
                openedMenu.close();
            }
            openedMenu = view;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Reached from the none panel's refresh button, and always reloads from the start.
        LoadPage(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void LoadPage(boolean fromInit) {
        // A fresh load hides the empty or error panel and closes any open row menu before the
        // inherited loader runs.
        if (fromInit) {
            view.findViewById(R.id.fl_empty).setVisibility(View.GONE);

            if (openedMenu != null) {
                openedMenu.close();
                openedMenu = null;
            }
        }



        super.LoadPage(fromInit);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favored_position_list;
    }


    /**
     * Caches the views of one row layout and binds a Favored record to them, including its delete,
     * open-detail and long-press handlers.
     */
    class MarkedHolder {
        View content;
        TextView tvJobName;
        TextView tvJobLocation;
        TextView tvJobDegree;
        TextView tvJobExperience;
        TextView tvJobSalary;
        TextView tvDate;
        TextView tvProviderName;
        ImageView ivDelete;
        SwipeMenuLayout menuLayout;

        public MarkedHolder(View view, SwipeMenuLayout.OnStatusChangListener statusChangListener) {
            this.content = view.findViewById(R.id.rl_content);
            this.tvJobName = view.findViewById(R.id.job_name);
            this.tvJobLocation = view.findViewById(R.id.job_info);
            this.tvJobDegree = view.findViewById(R.id.job_info_degree);
            this.tvJobExperience = view.findViewById(R.id.job_info_years);
            this.tvJobSalary = view.findViewById(R.id.job_wage);
            this.tvDate = view.findViewById(R.id.card_item_dateText);
            this.tvProviderName = view.findViewById(R.id.tv_provider_name);
            this.ivDelete = view.findViewById(R.id.iv_delete);
            this.menuLayout = view.findViewById(R.id.swipe_container);
            this.menuLayout = (SwipeMenuLayout) view.findViewById(R.id.swipe_container);
            // The fragment is passed in as the status listener, so every row reports opening to
            // onStatusChang.
            this.menuLayout.setStatusChangListener(statusChangListener);

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (menuLayout.isOpen()) {
                        menuLayout.open();
                    } else {
                        menuLayout.close();
                    }
                    return true;
                }
            });
        }

        /**
         * Handlers are set again on each bind, so they always refer to the record and position now
         * shown in this recycled row.
         */
        public void updateData(Object itemData, final int position) {
            final Favored record = (Favored) itemData;
            this.tvJobName.setText(record.getName());
            // Adds a per-year suffix after the wage text.
            this.tvJobSalary.setText(String.format("%s/年", record.getWage()));
            this.tvDate.setText(record.getDate());
            // Spaces are removed before splitting on "|", so "A | B | C" gives three parts; text
            // with no "|" fills only the first view, and the other two are left blank.
            String[] jobLocation = record.getSimpleInfo().replace(" ", "").split("\\|");
            this.tvJobLocation.setText(jobLocation[0].trim());
            this.tvJobDegree.setText(jobLocation.length > 1 ? jobLocation[1].trim() : "");
            this.tvJobExperience.setText(jobLocation.length > 2 ? jobLocation[2].trim() : "");
            // Enterprise postings show the author name with a fixed enterprise label; others show
            // company name and a name-plus-level string, both joined by a divider drawable.
            if (record.isEnterprise()) {
                this.tvProviderName.setText(StringUtils.getValuesWithGap(MarkedPositionListFragment.this.getContext(), R.drawable.words_divider_tilt_small, new String[]{record.getAutoName(), "企业职位"}));
            } else {
                this.tvProviderName.setText(StringUtils.getValuesWithGap(MarkedPositionListFragment.this.getContext(), R.drawable.words_divider_tilt_small, new String[]{record.getString("companyName"), record.getString("name") + "  " + record.getString("level")}));
            }
            this.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Closes the open menu before the dialog appears, which is the menu of this
                    // row, since delete is reached by opening it.
                    openedMenu.close();
                    openedMenu = null;

                    new AlertDialog.Builder(baseActivity, R.style.CommonDialog)
                            .setMessage("您是否确认取消收藏该职位?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    // After confirmation, the unfavor request runs on the
                                    // DataThread using the favorite's own ID rather than the job
                                    // ID, and dispose updates the list with the result.
                                    new DataThread(baseActivity) {
                                        @Override
                                        public JSONResult request(Object... params) {
                                            return dataClient.unFavorJob(record.getFavorID());
                                        }

                                        @Override
                                        public void dispose(Object result) {
                                            baseActivity.toast("操作成功");
                                            // Removes by object rather than by index, so the right
                                            // record goes even if rows shifted meanwhile; the last
                                            // removal switches to the empty panel.
                                            items.remove(record);
                                            itemAdapter.notifyDataSetChanged();
                                            // Any selection state kept for this job in the
                                            // application is reset to 0, but only when an entry
                                            // already exists, so no new key is added.
                                            if (baseActivity.application.userSelect.containsKey(record.getID())) {
                                                baseActivity.application.userSelect.put(record.getID(), 0);
                                            }
                                            if (items.size() == 0) {
                                                onNoItem();
                                            }

                                        }
                                    }.execute();
                                    // The loading dialog is shown right after the request is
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

            this.content.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MobclickAgent.onEvent(baseActivity, "MY_FavoritesToJobs");
                    // Reports the click with the same slot and page split used for the
                    // shown-event.
                    StatisticsUtils.reportPositionClicked("" + record.getID(), position % 10, position / 10, 10, "", "", "", record.getSrcCode(), record.getAuthorType() + "", pageCode);

                    JobDetail job = new JobDetail();
                    job.put("jobId", record.getID());
                    job.put("category", record.getAuthorType());
                    // Queues a JobDetail holding the job ID and author type on the application's
                    // intentList before the detail screen starts.
                    baseActivity.application.intentList.add(job);

                    myDetailPosition = position;

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", record.getID());
                    bundle.putInt("type", record.getAuthorType());
                    intent.putExtras(bundle);
                    intent.setClass(baseActivity, main_viewpager.class);
                    // Request code 200 tags the result that comes back from the detail screen.
                    startActivityForResult(intent, 200);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // A long press on the row content opens its swipe menu, which then becomes openedMenu
            // through onStatusChang.
            this.content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    menuLayout.open();
                    return true;
                }
            });
        }

    }

}
