/*
 * Shows a paged list of job positions, loading one of three feeds chosen by the jobType argument.
 * The factories store jobType and optional intention filters in the arguments. initData builds the
 * Retrofit service and copies those filters into the shared intention JSON, unless updateIntention
 * has already filled it. For each page, getCall picks the request, fromResultStringToVector parses
 * the response, and fromBaseJsonObjectToT wraps each item, stamping it with the AI fields captured
 * from that response, so parsing a response must come before converting its items. Item binding
 * wires the click that opens the detail screen and reports each item's exposure once, and request
 * lifecycle events are forwarded to an optional NetRequestListener.
 */
package com.zendenor.highpin.page.tabs.chance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.info.position.main_viewpager;
import com.zendenor.highpin.page.intention.IntentionBean;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.custom.fragment.BaseRecyclerListFragment;
import com.zendenor.highpin.tool.custom.fragment.RecyclerItemHolder;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.model.Job.JobDetail;
import com.zendenor.highpin.tool.tool.NoDoubleClickUtils;
import com.zendenor.highpin.tool.tool.PicassoUtil;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.tool.tool.StringUtils;
import com.zendenor.highpin.view.TagLayout;

import retrofit2.Call;

/**
 * List fragment whose rows are PositionHolder530. It adds to the base list fragment the feed
 * choice, the intention filter, click and exposure statistics, and forwarding of request events to
 * a listener.
 */
@SensorsDataIgnoreTrackAppViewScreen
public class ChanceListFragment extends BaseRecyclerListFragment<JobDetail, PositionHolder530> {

    /**
     * JOB_TYPE_HUNTER and JOB_TYPE_ENTERPRISE take the same request and parsing path. Only
     * JOB_TYPE_INTENTION uses the intention filter and a bare-array response.
     */
    public static final int JOB_TYPE_HUNTER = 0;
    public static final int JOB_TYPE_ENTERPRISE = 1;
    public static final int JOB_TYPE_INTENTION = 2;

    /**
     * Read from the arguments in initData. It stays 0, the hunter type, when no arguments were
     * set.
     */
    private int jobType;
    private NetRequestListener netRequestListener;

    /**
     * Created in initData. getCall dereferences it, so initData must run before any request.
     */
    private HighpinRequest.getJobSubscriptionList dataModel;

    /**
     * JSON filter sent with intention requests. It can be created by updateIntention before
     * initData, and in that case the argument filters are ignored.
     */
    private BaseJSONObject intention;

    /**
     * Stores only jobType. If the intention type is used through this factory, it sends no filter
     * keys, only PageIndex.
     */
    public static ChanceListFragment newInstance(int jobType) {
        Bundle bundle = new Bundle();
        bundle.putInt("jobType", jobType);
        ChanceListFragment chanceListFragment = new ChanceListFragment();
        chanceListFragment.setArguments(bundle);
        return chanceListFragment;
    }

    /**
     * A null bean still gives the intention type, with no filter keys in the arguments.
     */
    public static ChanceListFragment newInstance(IntentionBean bean) {
        ChanceListFragment chanceListFragment = new ChanceListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("jobType", JOB_TYPE_INTENTION);
        if (bean != null) {
            bundle.putString("IndustryTypeNew", bean.getPnewPreferredIndustry());
            bundle.putString("JobTypeNew", bean.getPnewPreferredJobType());
            bundle.putString("Salary", bean.getSalary());
            bundle.putString("WorkPlace", bean.getCityId());
            bundle.putString("Keyword", bean.getPnewPreferredJobTypeTranslation());
        }
        chanceListFragment.setArguments(bundle);
        return chanceListFragment;
    }

    /**
     * Overwrites the five filter keys and leaves PageIndex for getCall to replace. Unlike
     * newInstance(IntentionBean), it expects a non-null bean.
     */
    public void updateIntention(IntentionBean intentionBean) {
        if (intention == null) {
            intention = new BaseJSONObject();
        }
        intention.put("IndustryTypeNew", intentionBean.getPnewPreferredIndustry());
        intention.put("JobTypeNew", intentionBean.getPnewPreferredJobType());
        intention.put("Salary", intentionBean.getSalary());
        intention.put("WorkPlace", intentionBean.getCityId());
        intention.put("Keyword", intentionBean.getPnewPreferredJobTypeTranslation());
        // Before the view exists, the filter is only stored, and initData later keeps it because
        // intention is already non-null.
        if (rootView == null) {
            return;
        }
        // Reloads only when the tab is visible to the user or has already loaded rows. A hidden,
        // empty tab does not fire a request here.
        if (getUserVisibleHint() || !data.isEmpty()) {
            refresh();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        dataModel = new HighpinRequest(getContext()).getRetrofit().create(HighpinRequest.getJobSubscriptionList.class);
        // Captured before the empty object is created, so that a filter set earlier by
        // updateIntention takes priority over the arguments.
        boolean hasIntention = intention != null;
        if (intention == null) {
            intention = new BaseJSONObject();
        }
        // Drawable and text shown by the base list when a load returns no rows.
        emptyDrawableRes = R.drawable.search_none;
        emptyTips = "暂无职位";
        Bundle bundle = getArguments();
        if (bundle != null) {
            jobType = bundle.getInt("jobType");
            // 2 is JOB_TYPE_INTENTION; only that type carries filter arguments, which are applied
            // only when no intention has been set yet.
            if (jobType == 2 && !hasIntention) {
                intention.put("IndustryTypeNew", bundle.getString("IndustryTypeNew"));
                intention.put("JobTypeNew", bundle.getString("JobTypeNew"));
                intention.put("Salary", bundle.getString("Salary"));
                intention.put("WorkPlace", bundle.getString("WorkPlace"));
                intention.put("Keyword", bundle.getString("Keyword"));
            }
        }
    }

    /**
     * The cast assumes a LinearLayoutManager. On an empty list, findFirstVisibleItemPosition
     * returns -1, which is not 0, so the scroll call is still made.
     */
    public void scrollToTop() {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
        if (pastVisibleItems != 0) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Only entry point for reloading, because pull-to-refresh is disabled in findViews.
     */
    public void refresh() {
        getListData(true);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        // Guard against stacking a second divider when findViews runs again on a RecyclerView that
        // already has decorations.
        if (recyclerView.getItemDecorationCount() == 0) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_base_list_divider));
            recyclerView.addItemDecoration(dividerItemDecoration);
        }
        refreshLayout.setEnabled(false);
    }

    /**
     * Set from each hunter or enterprise response and copied onto every item built from it.
     * Intention responses do not touch them, so intention items carry whatever values are left
     * over, or null.
     */
    private String AI_guid;
    private String AI_resume;
    private String AI_version;

    @Override
    protected JobDetail fromBaseJsonObjectToT(BaseJSONObject object) {
        JobDetail jobDetail = new JobDetail(object);
        // A new item starts unexposed, so its first bind reports it as shown, and reloaded rows
        // are reported again.
        jobDetail.setExposed(false);
        jobDetail.setAI_Guid(AI_guid);
        jobDetail.setAI_resume(AI_resume);
        jobDetail.setAI_version(AI_version);
        return jobDetail;
    }

    @Override
    protected Call<String> getCall() {
        if (jobType == JOB_TYPE_INTENTION) {
            // PageIndex is written into the shared filter object on every call, so the serialized
            // filter always carries the current page.
            intention.put("PageIndex", page);
            // The first argument is a fixed string literal passed to the service method.
            return dataModel.getMatchedPositionByIntention("6.2", intention.toString());
        } else {
            // Hunter and enterprise types send the page with a fixed second argument of 0.
            return dataModel.getMatchedPosition(page, 0);
        }
    }

    @Override
    protected BaseJSONVector fromResultStringToVector(String result) {
        // Hunter and enterprise responses are objects holding guid, resumeNo, version and a
        // jobsList array. Intention responses are a bare array, and any other jobType yields an
        // empty vector.
        if (jobType == JOB_TYPE_HUNTER || jobType == JOB_TYPE_ENTERPRISE) {
            BaseJSONObject baseJSONObject = BaseJSONObject.from(result);
            AI_guid = baseJSONObject.optString("guid");
            AI_resume = baseJSONObject.optString("resumeNo");
            AI_version = baseJSONObject.optString("version");
            return baseJSONObject.getBaseJSONVector("jobsList");
        } else if (jobType == JOB_TYPE_INTENTION) {
            return BaseJSONVector.from(result);
        }
        return (new BaseJSONVector());
    }

    @Override
    protected PositionHolder530 getNewHolder(ViewGroup parent) {
        return new PositionHolder530(getContext(), parent);
    }

    @Override
    protected void onHolderDataUpdate(PositionHolder530 holder, final int position) {
        super.onHolderDataUpdate(holder, position);
        // The item and the position are captured at bind time, and the click handler below uses
        // both.
        final JobDetail jobDetail = data.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // Double clicks are filtered out so that the statistics and the detail screen fire
                // only once.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    MobclickAgent.onEvent(baseActivity, "Recommend_List");
                    if(jobType == 2){
                        // Position is split into a page of 20 rows. For example, position 45 gives
                        // index 5 on page 2, counting from 0.
                        StatisticsUtils.reportIntentionPositionClicked(jobDetail.getID() + ""
                                , position % 20, position / 20, 20,
                                jobDetail.getAI_version(),
                                jobDetail.getAI_resume(),
                                jobDetail.getAI_Guid(),
                                jobDetail.getSrcCode(),
                                jobDetail.getAuthorType() + "",
                                pageCode);
                    }else {
                        StatisticsUtils.reportPositionClicked(jobDetail.getID() + ""
                                , position % 20, position / 20, 20,
                                jobDetail.getAI_version(),
                                jobDetail.getAI_resume(),
                                jobDetail.getAI_Guid(),
                                jobDetail.getSrcCode(),
                                jobDetail.getAuthorType() + "",
                                pageCode);
                    }

                    //传递职位列表
                    for (JobDetail detail : data) {
                        // Appends every loaded row to the application-wide list on each click.
                        // Nothing is cleared here, so repeated clicks add the rows again.
                        baseActivity.application.intentList.add(detail);
                    }
                    //跳转职位详情
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", jobDetail.getID());
                    bundle.putInt("type", jobDetail.getAuthorType());
                    bundle.putInt("mode", 1);
                    bundle.putInt("position", position);
                    bundle.putString("AI_version",jobDetail.getAI_version());
                    bundle.putString("AI_resume",jobDetail.getAI_resume());
                    bundle.putString("AI_Guid",jobDetail.getAI_Guid());
                    // True only for the intention type, and the click statistic above branches on
                    // the same test.
                    bundle.putBoolean("fromIntention",jobType == 2);
                    Intent intent = new Intent();
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    // Reset before launching the detail screen, which is started with request code
                    // 999.
                    baseActivity.application.recommendIndex = -1;
                    intent.setClass(baseActivity, main_viewpager.class);
                    startActivityForResult(intent, 999);

                }
                // Runs for every click, including the ones suppressed as double clicks.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The exposed flag lives on the item, so rebinding after scrolling does not report it
        // again. The author type is sent as "1" for head hunters and "2" otherwise, while the
        // click statistic sends getAuthorType() as a string.
        if (!jobDetail.isExposed()) {
            if(jobType == 2){
                StatisticsUtils.reportIntentionPositionShown(jobDetail.getID() + ""
                        , position % 20, position / 20, 20,
                        jobDetail.getAI_version(),
                        jobDetail.getAI_resume(),
                        jobDetail.getAI_Guid(),
                        jobDetail.getSrcCode(),
                        jobDetail.isHeadHunter() ? "1" : "2",
                        pageCode);
            }else {
                StatisticsUtils.reportPositionShown(jobDetail.getID() + ""
                        , position % 20, position / 20, 20,
                        jobDetail.getAI_version(),
                        jobDetail.getAI_resume(),
                        jobDetail.getAI_Guid(),
                        jobDetail.getSrcCode(),
                        jobDetail.isHeadHunter() ? "1" : "2",
                        pageCode);
            }
            jobDetail.setExposed(true);
        }
    }

    /**
     * One listener per fragment; a new one replaces the old one. Each callback below calls super
     * first and then forwards the event with this fragment, so a single host can tell several tabs
     * apart.
     */
    public void setNetRequestListener(NetRequestListener netRequestListener) {
        this.netRequestListener = netRequestListener;
    }

    @Override
    public void onRequestStart(boolean refresh) {
        super.onRequestStart(refresh);
        if (netRequestListener != null) {
            netRequestListener.onRequestStart(this, refresh);
        }
    }

    @Override
    public void onRequestSuccess(boolean refresh) {
        super.onRequestSuccess(refresh);
        if (netRequestListener != null) {
            netRequestListener.onRequestSuccess(this, refresh);
        }
    }

    @Override
    public void onRequestFailed(boolean refresh) {
        super.onRequestFailed(refresh);
        if (netRequestListener != null) {
            netRequestListener.onRequestFailed(this, refresh);
        }
    }

    @Override
    public void onNoMoreData() {
        super.onNoMoreData();
        if (netRequestListener != null) {
            netRequestListener.onNoMoreData(this);
        }
    }

    @Override
    public void onNetNotAvailable() {
        super.onNetNotAvailable();
        if (netRequestListener != null) {
            netRequestListener.onNetNotAvailable(this);
        }
    }

    /**
     * Row holder that inflates item_position_chance and binds one JobDetail. findViews runs in the
     * constructor, so the views are ready before updateData.
     */
    class ChanceHolder extends RecyclerItemHolder<JobDetail> {
        private Context context;
        private TextView tvJobName;
        private TextView tvJobWage;
        private TextView tvJobInfo;
        private TextView tvJobUpdateDate;
        private TagLayout llJobTag;
        private TextView tvJobEnterpriseName;

        private ImageView ivJobHunterAvatar;
        private TextView tvJobHunterName;
        private TextView tvJobHunterEnterpriseName;

        public ChanceHolder(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(R.layout.item_position_chance, parent, false));
            this.context = context;
            findViews();
        }

        @Override
        public void updateData(final JobDetail jobDetail, final int position) {
            tvJobName.setText(jobDetail.getName());
            // Appends the per-month suffix to the wage text, for example "10K-15K" becomes
            // "10K-15K/月".
            tvJobWage.setText(String.format("%s/月", jobDetail.getWage()));
            // Joins area, degree and work years, separated by the horizontal divider drawable.
            CharSequence jobInfo = StringUtils.getValuesWithGap(context, R.drawable.words_divider_horizontal, new String[]{jobDetail.getAreaCns(), jobDetail.getDegreeAll(), jobDetail.getWorkYear()});
            tvJobInfo.setText(jobInfo);
            tvJobUpdateDate.setText(jobDetail.getRefreshDate());
            // Visibility is based on getTags(), while the adapter is fed from the raw "tags"
            // vector.
            llJobTag.setVisibility(jobDetail.getTags().size() > 0 ? View.VISIBLE : View.GONE);
            llJobTag.setupWithDefaultAdapter(jobDetail.getBaseJSONVector("tags"), R.style.Text_TagInListItem_ChanceList, R.drawable.bg_tag_chance_list, "tagValue");
            // Head-hunter rows show the avatar, name and company views. Other rows show only the
            // enterprise name, taken from getAutoName().
            if (jobDetail.isHeadHunter()) {
                tvJobEnterpriseName.setVisibility(View.GONE);
                ivJobHunterAvatar.setVisibility(View.VISIBLE);
                tvJobHunterName.setVisibility(View.VISIBLE);
                tvJobHunterEnterpriseName.setVisibility(View.VISIBLE);
                String enterpriseName = jobDetail.getString("companyName");
                // Renders the name followed by the level in grey small type. For example, name "A"
                // and level "Senior" display as "A/Senior", with "/Senior" grey.
                Spanned s = Html.fromHtml(jobDetail.getAutoName() + "<font color='#888888'><small>/" + jobDetail.getHeadhunterLevel() + "</small></font>");
                tvJobHunterName.setText(s);
                tvJobHunterEnterpriseName.setText(enterpriseName);
                PicassoUtil.loadImageCenterCrop(ChanceListFragment.this.getContext(), jobDetail.getAuthorImageSrc(), ivJobHunterAvatar, R.drawable.headhunting);
            } else {
                tvJobEnterpriseName.setVisibility(View.VISIBLE);
                ivJobHunterAvatar.setVisibility(View.GONE);
                tvJobHunterName.setVisibility(View.GONE);
                tvJobHunterEnterpriseName.setVisibility(View.GONE);
                tvJobEnterpriseName.setText(jobDetail.getAutoName());
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        MobclickAgent.onEvent(baseActivity, "Recommend_List");
                        // Always reports through reportPositionClicked, whatever the jobType,
                        // while fromIntention below still follows jobType.
                        StatisticsUtils.reportPositionClicked(jobDetail.getID() + ""
                                , position % 20, position / 20, 20,
                                jobDetail.getAI_version(),
                                jobDetail.getAI_resume(),
                                jobDetail.getAI_Guid(),
                                jobDetail.getSrcCode(),
                                jobDetail.getAuthorType() + "",
                                pageCode);

                        //传递职位列表
                        for (JobDetail detail : data) {
                            baseActivity.application.intentList.add(detail);
                        }
                        //跳转职位详情
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", jobDetail.getID());
                        bundle.putInt("type", jobDetail.getAuthorType());
                        bundle.putInt("mode", 1);
                        bundle.putInt("position", position);
                        bundle.putString("AI_version",jobDetail.getAI_version());
                        bundle.putString("AI_resume",jobDetail.getAI_resume());
                        bundle.putString("AI_Guid",jobDetail.getAI_Guid());
                        bundle.putBoolean("fromIntention",jobType == 2);
                        Intent intent = new Intent();
                        if (bundle != null) {
                            intent.putExtras(bundle);
                        }
                        baseActivity.application.recommendIndex = -1;
                        intent.setClass(baseActivity, main_viewpager.class);
                        startActivityForResult(intent, 999);

                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // Same once-per-item exposure rule as in onHolderDataUpdate, but it always sends
            // getAuthorType() as the author field.
            if (!jobDetail.isExposed()) {
                StatisticsUtils.reportPositionShown(jobDetail.getID() + ""
                        , position % 20, position / 20, 20,
                        jobDetail.getAI_version(),
                        jobDetail.getAI_resume(),
                        jobDetail.getAI_Guid(),
                        jobDetail.getSrcCode(),
                        jobDetail.getAuthorType() + "",
                        pageCode);
                jobDetail.setExposed(true);
            }
        }

        private void findViews() {
            tvJobName = itemView.findViewById(R.id.tv_job_name);
            tvJobWage = itemView.findViewById(R.id.tv_job_wage);
            tvJobInfo = itemView.findViewById(R.id.tv_job_info);
            tvJobUpdateDate = itemView.findViewById(R.id.tv_job_update_date);
            llJobTag = itemView.findViewById(R.id.ll_job_tag);
            tvJobEnterpriseName = itemView.findViewById(R.id.tv_job_enterprise_name);
            ivJobHunterAvatar = itemView.findViewById(R.id.iv_job_hunter_avatar);
            tvJobHunterName = itemView.findViewById(R.id.tv_job_hunter_name);
            tvJobHunterEnterpriseName = itemView.findViewById(R.id.tv_job_hunter_enterprise_name);
        }
    }

    /**
     * Lets a host follow the loading state of each tab. Every callback receives the fragment that
     * raised it.
     */
    public interface NetRequestListener {
        void onRequestStart(ChanceListFragment fragment, boolean refresh);

        void onRequestSuccess(ChanceListFragment fragment, boolean refresh);

        void onRequestFailed(ChanceListFragment fragment, boolean refresh);

        void onNoMoreData(ChanceListFragment fragment);

        void onNetNotAvailable(ChanceListFragment fragment);
    }
}
