/*
 * Shows a paged list of the job positions one headhunter can recommend, with a bar of three filter
 * buttons (position type, city, salary) placed above the list. The headhunter id comes from the
 * fragment arguments, and initData uses it to fetch the filter options. When that request
 * succeeds, a PositionSelector is built over the list container. Picking an option stores it in a
 * filter field, requests the list again and restyles the matching button. getCall, hasLimitation
 * and the hide callbacks all read those same filter fields. Until the options request succeeds,
 * selector is null and the three buttons do nothing.
 */
package com.zendenor.highpin.page.info.hunter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.custom.fragment.BaseRecyclerListFragment;
import com.zendenor.highpin.tool.custom.fragment.RecyclerItemHolder;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.model.Job.JobDetail;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.view.PositionSelector;

import retrofit2.Call;

@SensorsDataIgnoreTrackAppViewScreen
public class HunterPositionListFragment extends BaseRecyclerListFragment<JobDetail, HunterPositionListFragment.PositionHolder> {

    /**
     * Starts at 0 until initData reads the arguments or setHeadhunterId is called. It is sent with
     * both the filter-options query and the list query.
     */
    private int headhunterId;

    /**
     * Null until getCompanyPositionTypes succeeds while the fragment is attached. Each later
     * success replaces it with a new instance.
     */
    private PositionSelector selector;
    private FrameLayout flPositionType, flCity, flSalary;

    /**
     * A null filter field means the filter is unset, and getCall then sends null for it. A value
     * of 0 is shown with the default grey label by the select and hide callbacks.
     */
    private Long jobType;
    private Integer locationValue, maxSalary, minSalary;

    /**
     * Created in initData, and getCall dereferences it, so no list request may run before
     * initData.
     */
    private HighpinRequest.HeadhunterDetailModel dataModel;

    /**
     * Stores the id under "hunterId", the same key initData reads back.
     */
    public static HunterPositionListFragment newInstance(int headhunterId) {

        Bundle args = new Bundle();
        args.putInt("hunterId", headhunterId);
        HunterPositionListFragment fragment = new HunterPositionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only refetches the filter options, and only while attached. The list itself is not requested
     * again here.
     */
    public void setHeadhunterId(int headhunterId) {
        this.headhunterId = headhunterId;
        if (isAdded()) {
            //初始化选择器
            getCompanyPositionTypes();
        }
    }

    /**
     * The root is assumed to be a LinearLayout, and the inflated bar to have FrameLayouts at
     * children 0 to 2, each holding a TextView at child 0. The bar is inserted at index 0 so it
     * sits above the list.
     */
    @Override
    protected void findViews(View root) {
        super.findViews(root);

        LinearLayout llParent = ((LinearLayout) root);
        LinearLayout menu = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_headhunter_detail_button, llParent, false);
        flPositionType = (FrameLayout) menu.getChildAt(0);
        flCity = (FrameLayout) menu.getChildAt(1);
        flSalary = (FrameLayout) menu.getChildAt(2);

        llParent.addView(menu, 0);

        // Pull-to-refresh is turned off, so the list reloads only when a filter changes.
        refreshLayout.setEnabled(false);

        flPositionType.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each button toggles its panel. Opening it passes the current value for
                // preselection and marks the button in the main colour with an up arrow. Closing
                // it relies on the matching hide callback to restore the style.
                if (null != selector) {
                    TextView tvMenu = (TextView) flPositionType.getChildAt(0);
                    if (!selector.isShowingType()) {
                        selector.showPositionTypeSelector(jobType);
                        syncLimitationTextView(tvMenu, null, null, R.color.mainColor, R.drawable.icon_arrow_fill_red_up);
                    } else {
                        selector.hidePositionTypeSelector();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        flCity.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (null != selector) {
                    TextView tvMenu = (TextView) flCity.getChildAt(0);
                    if (!selector.isShowingLocation()) {
                        selector.showLocationSelector(locationValue);
                        syncLimitationTextView(tvMenu, null, null, R.color.mainColor, R.drawable.icon_arrow_fill_red_up);
                    } else {
                        selector.hideLocationSelector();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        flSalary.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (null != selector) {
                    TextView tvMenu = (TextView) flSalary.getChildAt(0);
                    if (!selector.isShowingSalary()) {
                        // Unlike the other two, the salary panel is opened without the current
                        // bounds.
                        selector.showSalarySelector();
                        syncLimitationTextView(tvMenu, null, null, R.color.mainColor, R.drawable.icon_arrow_fill_red_up);
                    } else {
                        selector.hideSalarySelector();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }


    /**
     * Sets mainText if it is non-empty, otherwise defaultText if that is non-empty, otherwise
     * leaves the text alone. Colour and the right-hand icon are always applied, so passing two
     * nulls only restyles the button.
     */
    private void syncLimitationTextView(TextView tv, String mainText, String defaultText, int colorRes, int iconRes) {
        if (!TextUtils.isEmpty(mainText)) {
            tv.setText(mainText);
        } else {
            if (!TextUtils.isEmpty(defaultText)) tv.setText(defaultText);
        }
        tv.setTextColor(getResources().getColor(colorRes));
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(iconRes), null);
    }

    @Override
    protected void initData() {
        super.initData();
        //初始化网络请求
        dataModel = new HighpinRequest(getContext()).getRetrofit().create(HighpinRequest.HeadhunterDetailModel.class);
        if (getArguments() != null) {
            headhunterId = getArguments().getInt("hunterId");
        }
        //获取该猎头可以推荐的头衔和城市
        getCompanyPositionTypes();

        // Chooses the empty-list message based on whether any filter is set.
        emptyTips = hasLimitation() ? "没有符合条件的职位" : "暂无在招职位";
        emptyDrawableRes = R.drawable.search_none;
    }

    @Override
    public void onRequestSuccess(boolean hasMore) {
        // Recomputed before calling super, so the base class shows a message that matches the
        // filters in use for this response.
        emptyTips = hasLimitation() ? "没有符合条件的职位" : "暂无在招职位";
        super.onRequestSuccess(hasMore);
    }

    private void getCompanyPositionTypes() {
        HighpinRequest.CompanyDetailModel model = new HighpinRequest(getContext()).getRetrofit().create(HighpinRequest.CompanyDetailModel.class);
        // The argument 1 and the float are passed as they stand.
        Call<String> call = model.getPositionsQueryData(5.1f, headhunterId,2,1);//2:猎头
        call.enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String result) {
                BaseJSONObject json = BaseJSONObject.from(result);

                //获取职位选择器
                BaseJSONVector cities = json.getBaseJSONVector("ShowLocationList");
                BaseJSONVector types = json.getBaseJSONVector("ShowJobTypeListNew");
                // The check comes before getContext and getView, because those are not usable once
                // the fragment has detached.
                if (!isAdded()) return; //fragment已经detach,直接返回

                // The selector draws its panels inside the list container, so they overlay the
                // list.
                selector = PositionSelector.newInstance(getContext(), (FrameLayout) getView().findViewById(R.id.fl_list_container), types, cities);
                selector.setLimitationSelectListener(limitationSelectListener);

            }

            // A failure is ignored. The selector keeps its earlier value, which may be null, and
            // in that case the buttons stay inert.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    private PositionSelector.OnLimitationSelectListener limitationSelectListener = new PositionSelector.OnLimitationSelectListener() {
        @Override
        public void onTypeSelected(Long id, String name) {
            jobType = id;
            // getListData is called again and picks up the new filter through getCall.
            getListData(true);
            TextView tv = (TextView) flPositionType.getChildAt(0);
            // Id 0 restores the default label in grey. Any other id shows the chosen name in the
            // main colour. The arrow returns to grey pointing down in both cases.
            syncLimitationTextView(tv, id == 0 ? "职位" : name, null, id == 0 ? R.color.text666666 : R.color.mainColor, R.drawable.icon_arrow_gray_fill_down);
        }

        @Override
        public void onLocationSelected(Integer id, String city) {
            locationValue = id;
            getListData(true);
            TextView tv = (TextView) flCity.getChildAt(0);
            syncLimitationTextView(tv, locationValue == 0 ? "城市" : city, null, locationValue == 0 ? R.color.text666666 : R.color.mainColor, R.drawable.icon_arrow_gray_fill_down);
        }

        @Override
        public void onSalarySelected(Integer min, Integer max) {
            maxSalary = max;
            minSalary = min;
            getListData(true);
            String name;
            // Example: min 30 and max 50 gives "30 - 50万". Min 50 with max null or 0 gives
            // "50万以上". Both null gives the default label and grey.
            if (min == null && max == null) {
                name = "薪资";
            } else {
                name = (max == null || max == 0) ? min + "万以上" : (min + " - " + max + "万");
            }
            TextView tv = (TextView) flSalary.getChildAt(0);
            syncLimitationTextView(tv, name, null,(min == null && max == null) ? R.color.text666666 : R.color.mainColor,  R.drawable.icon_arrow_gray_fill_down);
        }

        @Override
        public void onTypeHide() {
            // The hide callbacks leave the text unchanged and only restore the colour and down
            // arrow from the stored filter.
            TextView tv = (TextView) flPositionType.getChildAt(0);
            syncLimitationTextView(tv, null,null, (jobType == null || jobType == 0) ? R.color.text666666 : R.color.mainColor, R.drawable.icon_arrow_gray_fill_down);
        }

        @Override
        public void onLocationHide() {
            TextView tv = (TextView) flCity.getChildAt(0);
            syncLimitationTextView(tv, null,null,(locationValue == null || locationValue == 0) ? R.color.text666666 : R.color.mainColor, R.drawable.icon_arrow_gray_fill_down);
        }

        @Override
        public void onSalaryHide() {
            TextView tv = (TextView) flSalary.getChildAt(0);
            syncLimitationTextView(tv, null,null, (maxSalary == null && minSalary == null) ? R.color.text666666 : R.color.mainColor, R.drawable.icon_arrow_gray_fill_down);
        }
    };

    @Override
    protected void onHolderDataUpdate(PositionHolder holder, final int position) {
        super.onHolderDataUpdate(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Before jumping, every loaded item is appended to the application's intentList
                // and the headhunter flag is set. Because position is captured at bind time, it is
                // checked against data.size() first.
                baseActivity.application.intentList.addAll(data);
                baseActivity.application.isheadhunter = true;

                if (position < data.size()) {
                    JobDetail jd = data.get(position);
                    new Jumper(baseActivity)
                            .jumptoJobDetail(data.get(position).getAuthorType(), data.get(position).getID(), 1, position);
                    // The click is reported as page-relative, assuming 10 items per page. For
                    // example, position 23 is reported as index 3 on page 2.
                    StatisticsUtils.reportPositionClicked("" + data.get(position).getID(), position % 10, position / 10, 10, "", "", "", jd.getSrcCode(), "" + jd.getAuthorType(), pageCode);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag that the item click set on the shared application.
        baseActivity.application.isheadhunter = false;
    }

    /**
     * Builds the item from the JSON and marks it not yet exposed. It then copies guid, resumeNo
     * and version onto it as plain strings.
     */
    @Override
    protected JobDetail fromBaseJsonObjectToT(BaseJSONObject json) {
            String guid = json.optString("guid");//智能匹配用到
            String resumeNo = json.optString("resumeNo");
            String version = json.optString("version");
        JobDetail jobDetail = new JobDetail(json);
        jobDetail.setExposed(false);
            jobDetail.setAI_Guid(guid);
            jobDetail.setAI_resume(resumeNo);
            jobDetail.setAI_version(version);
        return jobDetail;
    }

    /**
     * jobType, locationValue and page are passed unchanged, so a type or city of 0 is still sent.
     */
    @Override
    protected Call<String> getCall() {

        // a salary bound of 0 is sent as "no bound"
        return dataModel.getHeadhunterPositions(5.1f, jobType, locationValue,
                (minSalary != null && minSalary != 0) ? minSalary : null,
                (maxSalary != null && maxSalary != 0) ? maxSalary : null, headhunterId, page,1);
    }

    @Override
    protected PositionHolder getNewHolder(ViewGroup parent) {
        return new PositionHolder(LayoutInflater.from(getContext()).inflate(R.layout.info_jobs_item, parent, false));
    }

    @Override
    protected String getNoMoreDataText() {
        // As with emptyTips, the text depends on whether any filter field is non-null.
        return hasLimitation() ? "没有更多符合条件的职位了" : "没有更多职位了";
    }

    /**
     * Counts a filter as set whenever its field is non-null, including a value of 0.
     */
    private boolean hasLimitation() {
        return this.jobType != null ||
                this.locationValue != null ||
                this.maxSalary != null ||
                minSalary != null;
    }

    static class PositionHolder extends RecyclerItemHolder<JobDetail> {

        public TextView job_name, job_wage, job_info, job_date;

        public PositionHolder(View itemView) {
            super(itemView);

            job_name = (TextView) itemView.findViewById(R.id.job_name);
            job_wage = (TextView) itemView.findViewById(R.id.job_wage);
            job_info = (TextView) itemView.findViewById(R.id.job_info);
            job_date = (TextView) itemView.findViewById(R.id.job_date);
        }

        @Override
        public void updateData(JobDetail data, int position) {
            job_name.setText(data.getName());
            // Appends "/年" to the wage, so a wage of "30-50万" shows as "30-50万/年".
            job_wage.setText(String.format("%s/年", data.getWage()));
            job_info.setText(getFormatTitle(data.getSimpleInfo()));
            job_date.setText(data.getDate());
        }

        /**
         * Splits the text on '|' and rejoins the parts with an inline divider image, then renders
         * the result as HTML. For example, "A|B|C" becomes "A<img>B<img>C". Java's split drops
         * trailing empty parts, so "A|B|" yields only two parts.
         */
        private CharSequence getFormatTitle(String title) {
            StringBuilder sb = new StringBuilder();
            String[] items = title.split("\\|");
            for (int i = 0; i < items.length; i++) {
                if (i == items.length - 1) {
                    sb.append(items[i]);
                } else {
                    sb.append(items[i]);
                    sb.append("<img src='");
                    sb.append(R.drawable.words_divider_horizontal);
                    sb.append("'>");
                }
            }
            return Html.fromHtml(sb.toString(), new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    // The src value is the drawable resource id written into the markup above.
                    int resId = Integer.parseInt(source);
                    Drawable drawable = job_name.getResources().getDrawable(resId);
                    // The image gets bounds at its intrinsic size, since Html draws an image only
                    // within the bounds set on it.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    return drawable;
                }
            }, null);
        }
    }

}
