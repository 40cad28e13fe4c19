/*
 * Shows a row of industry tags over a paged company list. onCreate attaches the list fragment,
 * draws the tags with only "全部", then requests the real tag list and redraws when it arrives.
 * Tapping a tag updates selectedIndex and redraws the tags to move the highlight. It then passes
 * the industry id, or null for all, to the fragment and refreshes it. The fragment fetches pages
 * of ten and flags each company as not yet exposed. It reports a click and a single exposure per
 * company and renders rows with CompanyHolder, which MarkedCompanyListFragment also extends.
 */
package com.zendenor.highpin.page.tabs.chance.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.info.CompanyDetailActivity;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.custom.fragment.BaseListFragment;
import com.zendenor.highpin.tool.custom.fragment.ItemHolder;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.PicassoUtil;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.tool.tool.StringUtils;
import com.zendenor.highpin.view.TagLayout;

import java.util.Locale;

import retrofit2.Call;

/**
 * 推荐名企：上方是行业标签（第一个“全部”），下方是该行业的名企列表，每页 10 个。
 * 点公司打开公司详情（CompanyDetailActivity，id_author 为公司 id）。
 */
public class RecommendCompany extends BaseActivity {
    private TagLayout tlIndustry;
    private RecommendCompanyListFragment fragment;
    /**
     * Starts empty so the tag row can be drawn before the network answer; until then only "全部" is
     * shown.
     */
    private BaseJSONVector industryTags = new BaseJSONVector();
    /**
     * Index 0 is "全部", and tag index i from 1 up maps to industryTags entry i - 1.
     */
    private int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        setContentView(R.layout.activity_recommend_company);
        NavBar navBar = (NavBar) findViewById(R.id.navbar);
        navBar.setCenterInfo("推荐名企");
        tlIndustry = (TagLayout) findViewById(R.id.tl_recommend_company_industry);
        tlIndustry.setClickListener(new TagLayout.OnTagClickListener() {
            @Override
            public void onTagClicked(int index) {
                // Tapping the already selected tag does nothing, which avoids reloading the same
                // list.
                if (index == selectedIndex) {
                    return;
                }
                selectedIndex = index;
                showIndustryTags();
                // 第 0 个是“全部”，不带行业
                fragment.setIndustryId(index == 0 ? null : industryTags.getBaseJSONObject(index - 1).getInt("IndustryID"));
                // The id is set before refresh so the reloaded pages go through getCall with the
                // new filter.
                fragment.refresh();
            }
        });
        fragment = new RecommendCompanyListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_list_container, fragment, "list").commitAllowingStateLoss();
        // Drawn before the request so "全部" appears and is selected right away.
        showIndustryTags();
        getIndustryTags();
    }

    private void getIndustryTags() {
        new HighpinRequest(this).getRetrofit().create(HighpinRequest.CompanyRecommendModel.class)
                .getIndustryTag(5.1f).enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String body) {
                industryTags = BaseJSONVector.from(body);
                showIndustryTags();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failure is only logged; the tag row keeps just "全部" and the list still loads
                // unfiltered.
                AppLoger.w(t.getMessage());
            }
        });
    }

    private void showIndustryTags() {
        tlIndustry.setTagAdapter(new TagLayout.TagAdapter() {
            @Override
            public int getItemCount() {
                // One extra slot for "全部": for example, 6 industries give 7 tags.
                return industryTags.length() + 1;
            }

            @Override
            public View getView(android.content.Context context, int position, android.view.ViewGroup parent) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.view_recommend_company_industry_tag, parent, false);
                tv.setText(position == 0 ? "全部" : industryTags.getBaseJSONObject(position - 1).getString("IndustryName"));
                // The highlight is recomputed whenever the adapter is rebuilt, which is why a tag
                // click calls showIndustryTags.
                tv.setSelected(position == selectedIndex);
                return tv;
            }
        });
    }

    @SensorsDataIgnoreTrackAppViewScreen
    public static class RecommendCompanyListFragment extends BaseListFragment<BaseJSONObject, CompanyHolder> {
        private static final int PAGE_SIZE = 10;
        private HighpinRequest.CompanyRecommendModel model;
        /**
         * null means no industry filter; it is boxed so that it can be null.
         */
        private Integer industryId;

        void setIndustryId(Integer industryId) {
            this.industryId = industryId;
        }

        @Override
        protected void initData() {
            super.initData();
            model = new HighpinRequest(getContext()).getRetrofit().create(HighpinRequest.CompanyRecommendModel.class);
            emptyTips = "暂无推荐企业";
        }

        @Override
        protected Call<String> getCall() {
            // page is kept by the base class; industryId is read at call time, so a changed filter
            // applies from the next request.
            return model.getRecommendCompanyList(5.1f, industryId, PAGE_SIZE, page);
        }

        @Override
        protected BaseJSONObject fromBaseJsonObjectToT(BaseJSONObject object) {
            // Each fetched company starts unexposed. The flag lives in the company's own JSON, so
            // it survives rebinding while the item stays in data.
            object.put("exposed", false);
            return object;
        }

        @Override
        public CompanyHolder getNewHolder() {
            return new CompanyHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_recommend_company, listView, false));
        }

        @Override
        public void onHolderDataUpdated(CompanyHolder holder, final int position) {
            super.onHolderDataUpdated(holder, position);
            final BaseJSONObject data = this.data.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    int companyId = data.getInt("CompanyID");
                    StatisticsUtils.reportCompanyClick(companyId + "", getRefCode(), pageCode);
                    Intent intent = new Intent(getContext(), CompanyDetailActivity.class);
                    intent.putExtra("id_author", companyId);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // 每家公司只报一次曝光：第 23 个报为第 2 页的第 3 个
            if (!data.optBoolean("exposed")) {
                StatisticsUtils.reportCompanyCardExp(pageCode, getRefCode(), data.getInt("CompanyID") + "", position % PAGE_SIZE, position / PAGE_SIZE);
                // Set after reporting, so scrolling the row back into view does not report it
                // again.
                data.put("exposed", true);
            }
        }
    }

    /** 公司一行：logo、名称、行业与规模、在招职位数（我的收藏里的公司也用它）。 */
    public static class CompanyHolder extends ItemHolder<BaseJSONObject> {
        private ImageView ivLogo;
        private TextView tvName, tvInfo, tvJobs;

        public CompanyHolder(View itemView) {
            super(itemView);
            ivLogo = (ImageView) itemView.findViewById(R.id.iv_company_logo);
            tvName = (TextView) itemView.findViewById(R.id.tv_company_name);
            tvInfo = (TextView) itemView.findViewById(R.id.tv_company_info);
            tvJobs = (TextView) itemView.findViewById(R.id.tv_company_jobs);
        }

        @Override
        protected void updateData(BaseJSONObject data, int position) {
            PicassoUtil.loadRoundRectImage(itemView.getContext(), data.getString("CompanyLogo"), ivLogo, R.drawable.logo_120);
            tvName.setText(data.getString("CompanyName"));
            // Industry and company scale are joined by StringUtils.getValuesWithGap.
            tvInfo.setText(StringUtils.getValuesWithGap(itemView.getContext(), data.getString("IndustryName"), data.getString("CompanyScale")));
            tvJobs.setText(jobsText(data.getInt("JobCount")));
        }

        /**
         * Hook for the job-count wording; MarkedCompanyHolder overrides it. Locale.CHINESE fixes
         * how the number is formatted.
         */
        protected String jobsText(int count) {
            return String.format(Locale.CHINESE, "在招职位%d个", count);
        }
    }
}
