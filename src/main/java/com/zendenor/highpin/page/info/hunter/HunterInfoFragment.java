/*
 * Renders a headhunter's profile sections from one JSON object: main industries, impression tags,
 * an ability radar, three column charts and a list of partner companies. onCreateView binds the
 * views and replays any info already stored, and setHunterInfo fills each section, hiding a
 * section whose data is empty. The charts read their values from the JSON on demand through small
 * adapters, so each adapter keeps a reference to its JSON object. Tapping the consult link opens
 * the chat screen with the hunter's id, photo and name. Two deprecated adapter/holder pairs lay
 * companies out two per row; the current pair shows one company per row.
 */
package com.zendenor.highpin.page.info.hunter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.talk.msg;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.tool.PicassoUtil;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.view.RadarView;
import com.zendenor.highpin.view.SimpleColumnChartView;
import com.zendenor.highpin.view.StartSnapHelper;
import com.zendenor.highpin.view.TagLayout;

@SensorsDataIgnoreTrackAppViewScreen
public class HunterInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Profile JSON kept for the fragment: onCreateView replays it, and onClick reads the hunter's
     * id, photo and name from it.
     */
    private BaseJSONObject hunterInfo;
    LinearLayout llHeadhunterIndustryBlock;
    TextView tvMainIndustry;
    LinearLayout llHeadhunterTagBlock;
    TagLayout llHeadhunterTagContainer;
    LinearLayout llChartBlock;
    RadarView radarView;
    TextView tvExp;
    SimpleColumnChartView chartExp;
    TextView tvEdu;
    SimpleColumnChartView chartEdu;
    TextView tvSalary;
    SimpleColumnChartView chartSalary;
    LinearLayout llHeadhunterCompanyBlock;
    TextView tvConsultEnterprise;
    RecyclerView rvCooperateCompanyContainer;

    /**
     * Every view field is looked up here, so setHunterInfo depends on onCreateView having run
     * before it touches them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hunter_info, container, false);
        llHeadhunterIndustryBlock = view.findViewById(R.id.ll_headhunter_industry_block);
        tvMainIndustry = view.findViewById(R.id.tv_main_industry);
        llHeadhunterTagBlock = view.findViewById(R.id.ll_headhunter_tag_block);
        llHeadhunterTagContainer = view.findViewById(R.id.ll_headhunter_tag_container);

        llChartBlock = view.findViewById(R.id.ll_chart_block);
        radarView = view.findViewById(R.id.radar_view);
        tvExp = view.findViewById(R.id.tv_exp);
        chartExp = view.findViewById(R.id.chart_exp);
        tvEdu = view.findViewById(R.id.tv_edu);
        chartEdu = view.findViewById(R.id.chart_edu);
        tvSalary = view.findViewById(R.id.tv_salary);
        chartSalary = view.findViewById(R.id.chart_salary);
        llHeadhunterCompanyBlock = view.findViewById(R.id.ll_headhunter_company_block);
        tvConsultEnterprise = view.findViewById(R.id.tv_consult_enterprise);
        rvCooperateCompanyContainer = view.findViewById(R.id.rv_cooperate_company_container);

        // Replays info stored by an earlier setHunterInfo call, for example when the view is
        // created again for the same fragment instance.
        if (hunterInfo != null) {
            setHunterInfo(hunterInfo);
        }
        return view;
    }

    /**
     * Fills each section in turn. It returns early while the fragment is not added, and the info
     * is stored only after that check, so a call made before the fragment is added leaves nothing
     * for onCreateView to replay. Sections backed by NewIndustry, Impressions and CooperateCompany
     * are hidden when their lists are empty, and the radar is also hidden when its list is
     * missing. The charts read elements 0 and 1 of PeopleStatistics and element 0 of
     * OrderSucessStatis without checking the list lengths.
     */
    public void setHunterInfo(BaseJSONObject hunterInfo) {
        if (!isAdded()) return;
        this.hunterInfo = hunterInfo;
        // 主攻行业
        BaseJSONVector industries = hunterInfo.getBaseJSONVector("NewIndustry");
        int size = industries.length();
        llHeadhunterIndustryBlock.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        if (size > 0) {
            // Builds one HTML line per industry, each starting with a bold bullet and separated by
            // <br>, so three industries give three lines with no break after the last.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                builder.append("<font color='#383847'><b>•</b></font> &nbsp ");
                String industry = industries.get(i).toString();
                builder.append(industry);
                builder.append(i < size - 1 ? "<br>" : "");
            }
            builder.append("</ul>");
            // The image getter treats an image source as a drawable resource id, parsing it with
            // Integer.parseInt and sizing the drawable to its intrinsic bounds.
            tvMainIndustry.setText(Html.fromHtml(builder.toString(), new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    int id = Integer.parseInt(source);
                    //根据id从资源文件中获取图片对象
                    Drawable d = getResources().getDrawable(id);
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    return d;
                }
            } ,  null ));
        }
        // 猎头印象
        BaseJSONVector impressions = hunterInfo.getBaseJSONVector("Impressions");
        size = impressions.length();
        llHeadhunterTagBlock.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        if (size > 0) {
            // The tag layout builds its own default views from the impression list, using the
            // given text style and background.
            llHeadhunterTagContainer.setupWithDefaultAdapter(impressions, R.style.Text_HunterInfoTag, R.drawable.bg_tag_hunter_impression);
        }

        BaseJSONVector abilityOverview = hunterInfo.getBaseJSONVector("AbilityOverview");
        // The radar is shown only when the list exists and has entries; its adapter then reads
        // each axis title from Norm and each score from Value.
        radarView.setVisibility(abilityOverview != null && abilityOverview.length() != 0 ? View.VISIBLE : View.GONE);
        if (abilityOverview != null && abilityOverview.length() > 0) {
            radarView.setAdapter(new RadarView.RadarAdapter() {
                @Override
                public int getDataCount() {
                    return abilityOverview.length();
                }

                @Override
                public float getScore(int index) {
                    // Value arrives as a string and is parsed to a float, so a non-numeric value
                    // makes Float.valueOf throw NumberFormatException.
                    return Float.valueOf(abilityOverview.getBaseJSONObject(index).optString("Value"));
                }

                @Override
                public String getTitle(int index) {
                    return abilityOverview.getBaseJSONObject(index).optString("Norm");
                }
            });
        }

        BaseJSONVector peopleStatistics = hunterInfo.getBaseJSONVector("PeopleStatistics");
        // The first PeopleStatistics object feeds the experience chart and the second feeds the
        // education chart; an empty Data list hides both the chart and its title.
        BaseJSONObject exp = peopleStatistics.getBaseJSONObject(0);
        if (exp.getBaseJSONVector("Data").length() == 0) {
            chartExp.setVisibility(View.GONE);
            tvExp.setVisibility(View.GONE);
        } else {
            SimpleColumnChartView.ChartAdapter expAdapter = new SimpleColumnChartView.ChartAdapter() {
                @Override
                public int getColumnNumber() {
                    return exp.getBaseJSONVector("Data").length();
                }

                @Override
                public float getValue(int index) {
                    // Each column value is read with optInt and returned as a float, measured
                    // against the fixed maximum of 100.
                    return exp.getBaseJSONVector("Data").getBaseJSONObject(index).optInt("Value");
                }

                @Override
                public String getKey(int index) {
                    return exp.getBaseJSONVector("Data").getBaseJSONObject(index).optString("Norm");
                }

                @Override
                public int getHighlightIndex() {
                    // MyPosition counts from 1 while columns count from 0, so MyPosition 3
                    // highlights the third column, index 2.
                    return exp.getInt("MyPosition") - 1;
                }

                @Override
                public float getMaxValue() {
                    return 100;
                }
            };
            chartExp.setAdapter(expAdapter);
        }

        // Built the same way as the experience chart, from the second PeopleStatistics object.
        BaseJSONObject edu = peopleStatistics.getBaseJSONObject(1);
        if (edu.getBaseJSONVector("Data").length() == 0) {
            chartEdu.setVisibility(View.GONE);
            tvEdu.setVisibility(View.GONE);
        } else {
            SimpleColumnChartView.ChartAdapter eduAdapter = new SimpleColumnChartView.ChartAdapter() {
                @Override
                public int getColumnNumber() {
                    return edu.getBaseJSONVector("Data").length();
                }

                @Override
                public float getValue(int index) {
                    return edu.getBaseJSONVector("Data").getBaseJSONObject(index).optInt("Value");
                }

                @Override
                public String getKey(int index) {
                    return edu.getBaseJSONVector("Data").getBaseJSONObject(index).optString("Norm");
                }

                @Override
                public int getHighlightIndex() {
                    return edu.getInt("MyPosition") - 1;
                }

                @Override
                public float getMaxValue() {
                    return 100;
                }
            };
            chartEdu.setAdapter(eduAdapter);
        }

        // The salary chart uses the first object of OrderSucessStatis, with the same Data, Norm,
        // Value and MyPosition fields as the other charts.
        BaseJSONObject salary = hunterInfo.getBaseJSONVector("OrderSucessStatis").getBaseJSONObject(0);
        if (salary.getBaseJSONVector("Data").length() == 0) {
            chartSalary.setVisibility(View.GONE);
            tvSalary.setVisibility(View.GONE);
        } else {
            SimpleColumnChartView.ChartAdapter salaryAdapter = new SimpleColumnChartView.ChartAdapter() {
                @Override
                public int getColumnNumber() {
                    return salary.getBaseJSONVector("Data").length();
                }

                @Override
                public float getValue(int index) {
                    return salary.getBaseJSONVector("Data").getBaseJSONObject(index).optInt("Value");
                }

                @Override
                public String getKey(int index) {
                    return salary.getBaseJSONVector("Data").getBaseJSONObject(index).optString("Norm");
                }

                @Override
                public int getHighlightIndex() {
                    // As in the other charts, the 1-based MyPosition becomes a 0-based column
                    // index.
                    return salary.getInt("MyPosition") - 1;
                }

                @Override
                public float getMaxValue() {
                    return 100;
                }
            };
            chartSalary.setAdapter(salaryAdapter);
        }

        BaseJSONVector cooperateCompanies = hunterInfo.getBaseJSONVector("CooperateCompany");
        size = cooperateCompanies.length();
        // With no partner companies the whole block, consult link included, is hidden and no click
        // listener is set.
        llHeadhunterCompanyBlock.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        if (size > 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // A new layout manager and adapter are set on every call, which replaces the previous
            // company list.
            rvCooperateCompanyContainer.setLayoutManager(layoutManager);
            rvCooperateCompanyContainer.setAdapter(new CooperateCompanyAdapter530(getContext(), cooperateCompanies));
            // The fling-listener check keeps a repeated setHunterInfo call from attaching a second
            // snap helper to the same list.
            if (rvCooperateCompanyContainer.getOnFlingListener() == null) {
                StartSnapHelper snapHelper = new StartSnapHelper();
                snapHelper.attachToRecyclerView(rvCooperateCompanyContainer);
            }
            // The listener is set only when companies exist, and by then hunterInfo has been
            // stored for onClick to read.
            tvConsultEnterprise.setOnClickListener(this);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the consult link starts the chat screen. It passes the hunter's AccountID, ImgSrc
        // and Name, plus the isNeedAddFriend and consultEnterprise flags set to true.
        if (v.getId() == R.id.tv_consult_enterprise) {
            Intent i = new Intent();
            i.putExtra("HunterID", hunterInfo.optString("AccountID"));
            i.putExtra("imgSrc", hunterInfo.optString("ImgSrc"));
            i.putExtra("HunterName", hunterInfo.optString("Name"));
            i.putExtra("isNeedAddFriend", true);
            i.putExtra("consultEnterprise", true);
            i.setClass(getContext(), msg.class);
            startActivity(i);
            // The consult event is reported with this page's code after the chat screen is
            // started.
            StatisticsUtils.reportConsultEnterprise(pageCode);
        }
        // Every click, whether or not it matched, is passed to the analytics click tracker.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * One row per company: the logo, loaded center-inside with the default company logo as
     * placeholder, and the company name.
     */
    static class CooperateCompanyHolder530 extends RecyclerView.ViewHolder {
        private Context context;
        private TextView tvName;
        private ImageView ivLogo;

        public CooperateCompanyHolder530(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_headhunter_cooperate_company_530, parent, false));
            context = parent.getContext();
            tvName = itemView.findViewById(R.id.tv_company_name);
            ivLogo = itemView.findViewById(R.id.iv_company_logo);
        }

        void setupData(BaseJSONObject data) {
            String logoPath = data.getString("Logo");
            PicassoUtil.loadImageCenterInside(context, logoPath, ivLogo, R.drawable.icon_default_company_logo);
            String name = data.getString("Name");
            tvName.setText(name);
        }
    }

    /**
     * Shows each element of the company list as its own row, in list order.
     */
    static class CooperateCompanyAdapter530 extends RecyclerView.Adapter<CooperateCompanyHolder530> {
        private Context context;
        private BaseJSONVector data;

        CooperateCompanyAdapter530(Context context, BaseJSONVector data) {
            this.context = context;
            this.data = data;
        }

        @NonNull
        @Override
        public CooperateCompanyHolder530 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CooperateCompanyHolder530(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull CooperateCompanyHolder530 holder, int position) {
            holder.setupData(data.getBaseJSONObject(position));
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows.
            return data == null ? 0 : data.length();
        }
    }

    /**
     * Holder for the deprecated two-per-row layout: the first company fills one cell and an
     * optional second company fills the other, with a divider between them.
     */
    @Deprecated
    static class CooperateCompanyHolder extends  RecyclerView.ViewHolder {
        private RelativeLayout rlData1;
        private ImageView ivLogo;
        private TextView tvName;
        private TextView tvIndustry;
        private ImageView ivLogo1;
        private TextView tvName1;
        private TextView tvIndustry1;
        private View line;
        private Context context;

        CooperateCompanyHolder(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(R.layout.item_headhunter_cooperate_company, parent, false));
            rlData1 = itemView.findViewById(R.id.rl_company1);
            ivLogo = itemView.findViewById(R.id.iv_company_logo);
            tvName = itemView.findViewById(R.id.tv_company_name);
            tvIndustry = itemView.findViewById(R.id.tv_industry);

            ivLogo1 = itemView.findViewById(R.id.iv_company_logo1);
            tvName1 = itemView.findViewById(R.id.tv_company_name1);
            tvIndustry1 = itemView.findViewById(R.id.tv_industry1);
            line = itemView.findViewById(R.id.line_h);
            this.context = context;
        }

        void setupData(BaseJSONObject data, BaseJSONObject data1) {
            // A missing or empty second company hides its cell and the divider, so an odd final
            // row shows one company.
            if (data1 == null || data1.length() == 0) {
                rlData1.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                rlData1.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                String logoPath = data1.getString("Logo");
                PicassoUtil.loadRoundRectImageCenterInside(context, logoPath, ivLogo1, R.drawable.icon_default_company_logo);
                String name = data1.getString("Name");
                tvName1.setText(name);
            }
            // The first company is bound in every case, whatever the second one holds.
            String logoPath = data.getString("Logo");
            PicassoUtil.loadRoundRectImageCenterInside(context, logoPath, ivLogo, R.drawable.icon_default_company_logo);
            String name = data.getString("Name");
            tvName.setText(name);
        }
    }

    @Deprecated
    static class CooperateCompanyAdapter extends RecyclerView.Adapter<CooperateCompanyHolder> {
        private Context context;
        private BaseJSONVector data;

        CooperateCompanyAdapter(Context context, BaseJSONVector data) {
            this.context = context;
            this.data = data;
        }

        @NonNull
        @Override
        public CooperateCompanyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CooperateCompanyHolder(context, parent);
        }

        @Override
        public void onBindViewHolder(@NonNull CooperateCompanyHolder holder, int position) {
            BaseJSONObject data1 = null;
            // For 5 companies, row 2 starts at index 4. Index 5 is past the end, so data1 stays
            // null and the row shows one company.
            int beginIndex = position * 2;
            if (beginIndex+1 < data.length()) {
                data1 = data.getBaseJSONObject(beginIndex+1);
            }
            holder.setupData(data.getBaseJSONObject(beginIndex), data1);
        }

        @Override
        public int getItemCount() {
            // The row count is the list length halved and rounded up: 5 companies give 2 + 1 = 3
            // rows, and 4 give 2.
            return data.length() / 2 + data.length() % 2;
        }
    }
}
