/*
 * Shows a company's profile page as one ListView: the header holds the company info, a horizontal
 * photo strip and a filter bar, the rows are the company's jobs, and a footer shows load status.
 * onCreate runs initData and then initView, which ends by requesting the company detail. When that
 * request succeeds it fills the header and then starts the job list, picture and filter-option
 * requests. Scrolling to the bottom pages the job list, and PositionSelector choices refresh it,
 * bumping a generation counter so late replies from an older query are dropped. A second copy of
 * the filter bar outside the list appears once the header's bar scrolls under the nav bar, and the
 * nav bar fades from transparent to white as the header scrolls away.
 */
package com.zendenor.highpin.page.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.PhotoViewActivity;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.model.Job.JobDetail;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.PicassoUtil;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.view.FolderTextView;
import com.zendenor.highpin.view.LoadingAndErrorView;
import com.zendenor.highpin.view.PositionSelector;
import com.zendenor.highpin.view.RoundRectForm;
import com.zendenor.highpin.view.SquaresForm;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Relies on BaseActivity for baseActivity, application, pageCode, getRefCode, toast and dip2px.
 */
public class CompanyDetailActivity extends BaseActivity {
    /**
     * Read from the "id_author" and "id_source" intent extras with a default of 0, and both are
     * sent with the detail request.
     */
    private int companyId;
    private int jobId;

    /**
     * Pixel heights are measured in posted runnables after layout, so they stay 0 until the first
     * layout pass. headHeight is measured again whenever header content changes its size.
     */
    private int headHeight;
    private int navHeight;
    private int stickyHeight;
    private int minFooterHeight;
    /**
     * Footer row that shows the paging status text; fitFooterViewHeight stretches it so the filter
     * bar can scroll up to the nav bar even when there are few rows.
     */
    private TextView footerView;

    private NavBar navBar;
    /**
     * Stays null until the detail request fills it, and the save button ignores clicks while it is
     * null, which keeps collectCompany from unboxing null.
     */
    private Boolean collected;
    private ImageView ivShadow;

    private LoadingAndErrorView loadingErrorView;

    private ListView lvPositions;
    private PositionAdapter mAdapter;
    private ViewGroup headView;

    private FrameLayout flPositionSticky, flCitySticky, flSalarySticky;
    private FrameLayout flPositionHead, flCityHead, flSalaryHead;
    private ViewGroup stickyView;

    /**
     * The same list object is handed to mAdapter, so it is cleared and appended in place and never
     * replaced.
     */
    private ArrayList<JobDetail> jobList;

    /**
     * Null means no filter on that field. A type or location id of 0 shows the default grey label,
     * and a salary bound of 0 is not sent to the server.
     */
    private Long jobType;
    private Integer locationValue;
    private Integer yearlySalaryMin;
    private Integer yearlySalaryMax;

    /**
     * True while a page request is in flight, so the scroll listener does not start a second one;
     * a refresh starts a request whatever this flag says.
     */
    private boolean positionLoading;
    /**
     * Incremented on every refresh; each request captures the value it started with, and a
     * callback whose value no longer matches does nothing.
     */
    private int jobListGeneration;
    private HighpinRequest.CompanyDetailModel companyDetailModel;

    /**
     * Next page to request, starting at 1. The request call post-increments it and a failure
     * decrements it, so the failed page is retried next time.
     */
    private int page = 1;
    /**
     * Cleared when a page comes back with fewer than 10 rows; from then on getCompanyJobList only
     * updates the footer text.
     */
    private boolean hasMoreData = true;
    private DoubleClickHandler handler;

    /**
     * A select callback stores the new value, refreshes the job list from page 1 and relabels both
     * copies of that filter button. A hide callback passes null text, so the label stays, and only
     * resets the color and the down arrow from the stored value.
     */
    private PositionSelector.OnLimitationSelectListener limitationSelectListener =
            new PositionSelector.OnLimitationSelectListener() {
                @Override
                public void onTypeSelected(Long id, String name) {
                    jobType = id;
                    getCompanyJobList(true);
                    TextView sticky = (TextView) flPositionSticky.getChildAt(0);
                    TextView head = (TextView) flPositionHead.getChildAt(0);
                    // An id of 0 puts back the default label in grey; any other id shows the
                    // chosen name in the main color.
                    syncLimitationTextView(sticky, head, id == 0 ? "职位" : name, null,
                            id == 0 ? R.color.text666666 : R.color.mainColor,
                            R.drawable.icon_arrow_gray_fill_down);
                }

                @Override
                public void onLocationSelected(Integer id, String name) {
                    locationValue = id;
                    getCompanyJobList(true);
                    TextView sticky = (TextView) flCitySticky.getChildAt(0);
                    TextView head = (TextView) flCityHead.getChildAt(0);
                    syncLimitationTextView(sticky, head, locationValue == 0 ? "城市" : name, null,
                            locationValue == 0 ? R.color.text666666 : R.color.mainColor,
                            R.drawable.icon_arrow_gray_fill_down);
                }

                @Override
                public void onSalarySelected(Integer min, Integer max) {
                    yearlySalaryMax = max;
                    yearlySalaryMin = min;
                    getCompanyJobList(true);
                    // Label example: min 20 and max 50 give "20 - 50万"; min 30 with max null or 0
                    // gives "30万以上"; both null restore the default label.
                    String title = min == null && max == null ? "薪资" :
                            max != null && max != 0 ? min + " - " + max + "万" : min + "万以上";
                    TextView sticky = (TextView) flSalarySticky.getChildAt(0);
                    TextView head = (TextView) flSalaryHead.getChildAt(0);
                    syncLimitationTextView(sticky, head, title, null,
                            min == null && max == null ? R.color.text666666 : R.color.mainColor,
                            R.drawable.icon_arrow_gray_fill_down);
                }

                @Override
                public void onTypeHide() {
                    TextView sticky = (TextView) flPositionSticky.getChildAt(0);
                    TextView head = (TextView) flPositionHead.getChildAt(0);
                    // Grey only when no type is set or the "all" id 0 is stored, otherwise the
                    // main color.
                    syncLimitationTextView(sticky, head, null, null,
                            jobType == null || jobType == 0 ? R.color.text666666 : R.color.mainColor,
                            R.drawable.icon_arrow_gray_fill_down);
                }

                @Override
                public void onLocationHide() {
                    TextView sticky = (TextView) flCitySticky.getChildAt(0);
                    TextView head = (TextView) flCityHead.getChildAt(0);
                    syncLimitationTextView(sticky, head, null, null,
                            locationValue == null || locationValue == 0 ? R.color.text666666 : R.color.mainColor,
                            R.drawable.icon_arrow_gray_fill_down);
                }

                @Override
                public void onSalaryHide() {
                    TextView sticky = (TextView) flSalarySticky.getChildAt(0);
                    TextView head = (TextView) flSalaryHead.getChildAt(0);
                    syncLimitationTextView(sticky, head, null, null,
                            yearlySalaryMax == null && yearlySalaryMin == null ? R.color.text666666 : R.color.mainColor,
                            R.drawable.icon_arrow_gray_fill_down);
                }
            };

    /**
     * Built only when getCompanyPositionTypes succeeds; until then it is null and the filter
     * buttons do nothing.
     */
    PositionSelector selector;

    /**
     * Option lists from the filter-options response, passed to PositionSelector.newInstance.
     */
    private BaseJSONVector locationValues;
    private BaseJSONVector jobTypes;

    /**
     * initData must run before initView: initView sets mAdapter on the list, uses handler in the
     * click listener, and ends with a request through companyDetailModel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        setContentView(R.layout.activity_company_detail);
        initData();
        initView();
    }

    /**
     * Reports the company exposure and starts the browse timer, which onPause ends.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtils.reportCompanyExpose(companyId + "", getRefCode(), pageCode);
        StatisticsUtils.reportCompanyBrowseStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes the "id_type" intent extra along with the browse-end report; it is null if the
        // caller did not set it.
        String from_sub_series = getIntent().getStringExtra("id_type");
        StatisticsUtils.reportCompanyBrowseEnd(companyId + "", from_sub_series, pageCode);
    }

    /**
     * Wires up the views, header, footer and listeners, and ends by starting the detail request.
     */
    private void initView() {
        lvPositions = (ListView) findViewById(R.id.lv_positions);
        navBar = (NavBar) findViewById(R.id.navbar);
        stickyView = (ViewGroup) findViewById(R.id.ll_headhunter_detail_button);
        // The floating filter bar stays hidden until the scroll listener finds that the header's
        // own bar has reached the nav bar.
        stickyView.setVisibility(View.GONE);
        navBar.setButtonSave(R.drawable.icon_collect);
        navBar.setSaveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collected != null) {
                    StatisticsUtils.reportCollectCompany(companyId + "", getRefCode(), pageCode);
                    collectCompany();
                }
            }
        });

        ivShadow = (ImageView) findViewById(R.id.iv_shadow);
        loadingErrorView = (LoadingAndErrorView) findViewById(R.id.view_loading_and_error);
        // Retry runs the whole detail request again, and its success starts the dependent
        // requests.
        loadingErrorView.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCompanyDetail();
            }
        });
        // Header and footer are added before setAdapter, which older ListView versions require.
        footerView = (TextView) LayoutInflater.from(this).inflate(R.layout.common_item_load, lvPositions, false);
        lvPositions.addFooterView(footerView);

        headView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_company_detail_head, lvPositions, false);
        // Must follow both the header inflation and the stickyView lookup, because it takes the
        // filter buttons from both.
        bindStickyAndHeadButtons();
        lvPositions.addHeaderView(headView);

        lvPositions.setAdapter(mAdapter);
        lvPositions.setDividerHeight(0);

        // Posted so that the heights are read after layout; read directly here they would still be
        // 0.
        headView.post(new Runnable() {
            @Override
            public void run() {
                headHeight = headView.getHeight();
                navHeight = navBar.getHeight();
                stickyHeight = stickyView.getHeight();
                minFooterHeight = footerView.getHeight();
            }
        });

        lvPositions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // handler.canClick refuses a click that lands within roughly 300 ms of one it
                // accepted.
                if (handler.canClick()) {
                    // Copies the current job list into the application's shared list and raises
                    // isheadhunter, which finish lowers again.
                    baseActivity.application.intentList
                            .addAll(jobList);
                    baseActivity.application.isheadhunter = true;
                    // List positions count the header, so the header count is subtracted. A tap on
                    // the footer gives an index equal to jobList.size() and fails the bounds
                    // check.
                    position -= lvPositions.getHeaderViewsCount();
                    if (position >= 0 && position < jobList.size()) {
                        JobDetail jobDetail = jobList.get(position);
                        new Jumper(baseActivity).jumptoJobDetail(jobDetail.getAuthorType(),
                                jobDetail.getID(), 1, position);

                        // Reports the row as an index within a page of 10 plus a page number; for
                        // example row 23 is reported as index 3 on page 2.
                        StatisticsUtils.reportPositionClicked(jobDetail.getID() + "", position % 10, position / 10, 10,
                                "", "", "", jobDetail.getSrcCode(), jobDetail.getAuthorType() + "", pageCode);
                    }
                }
            }
        });

        lvPositions.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // getCount includes the header and footer, so this holds once the footer is
                    // the last visible row.
                    if (absListView.getLastVisiblePosition() + 1 >= absListView.getCount()) {
                        // 到达最后一条内容，自动触发加载更多操作
                        if (!positionLoading)
                            getCompanyJobList(false);
                        fitFooterViewHeight();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // headView.getTop() turns negative as the header scrolls up, so topY is how many
                // pixels of it are hidden above the list.
                int topY = 0;
                if (headView != null) {
                    topY = -headView.getTop();
                    setBarColor(topY);
                }
                // Threshold example: headHeight 900, navHeight 120 and stickyHeight 100 show the
                // floating bar once topY reaches 680, where the header's last 100 pixels meet the
                // nav bar's lower edge.
                if (topY >= headHeight - navHeight - stickyHeight)
                    stickyView.setVisibility(View.VISIBLE);
                else
                    stickyView.setVisibility(View.GONE);
            }
        });
        getCompanyDetail();
    }

    @Override
    public void finish() {
        // The result code is set before super.finish so the caller receives it; afterwards the
        // shared isheadhunter flag is cleared.
        setResult(200);
        super.finish();
        baseActivity.application.isheadhunter = false;
    }

    /**
     * Both filter bars have their buttons in the same order (type, city, salary), and the header's
     * copy is found by the same view id inside headView.
     */
    private void bindStickyAndHeadButtons() {
        flPositionSticky = (FrameLayout) stickyView.getChildAt(0);
        flCitySticky = (FrameLayout) stickyView.getChildAt(1);
        flSalarySticky = (FrameLayout) stickyView.getChildAt(2);

        ViewGroup headButtons = (ViewGroup) headView.findViewById(R.id.ll_headhunter_detail_button);
        flPositionHead = (FrameLayout) headButtons.getChildAt(0);
        flCityHead = (FrameLayout) headButtons.getChildAt(1);
        flSalaryHead = (FrameLayout) headButtons.getChildAt(2);

        // The floating buttons hold the open and close logic. The header buttons scroll the list
        // and then forward to them through performClick.
        flPositionSticky.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selector != null) {
                    TextView sticky = (TextView) flPositionSticky.getChildAt(0);
                    TextView head = (TextView) flPositionHead.getChildAt(0);
                    if (!selector.isShowingType()) {
                        selector.showPositionTypeSelector(jobType);
                        // Opening shows the red up arrow on both copies. Closing calls the
                        // selector, which is expected to report back through onTypeHide to restore
                        // the down arrow.
                        syncLimitationTextView(head, sticky, null, null,
                                R.color.mainColor, R.drawable.icon_arrow_fill_red_up);
                    } else {
                        selector.hidePositionTypeSelector();
                    }
                }
            }
        });

        flCitySticky.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selector != null) {
                    TextView sticky = (TextView) flCitySticky.getChildAt(0);
                    TextView head = (TextView) flCityHead.getChildAt(0);
                    if (!selector.isShowingLocation()) {
                        selector.showLocationSelector(locationValue);
                        syncLimitationTextView(head, sticky, null, null,
                                R.color.mainColor,
                                R.drawable.icon_arrow_fill_red_up);
                    } else {
                        selector.hideLocationSelector();
                    }
                }
            }
        });

        flSalarySticky.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selector != null) {
                    TextView sticky = (TextView) flSalarySticky.getChildAt(0);
                    TextView head = (TextView) flSalaryHead.getChildAt(0);
                    if (!selector.isShowingSalary()) {
                        selector.showSalarySelector();
                        syncLimitationTextView(head, sticky, null, null,
                                R.color.mainColor,
                                R.drawable.icon_arrow_fill_red_up);
                    } else {
                        selector.hideSalarySelector();
                    }
                }
            }
        });

        flPositionHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With position 0 and a negative offset, the header is placed so that its filter
                // bar sits just under the nav bar; for example 900 - 100 - 120 gives an offset of
                // -680, and duration 0 moves at once.
                lvPositions.smoothScrollToPositionFromTop(0, -(headHeight - stickyHeight - navHeight), 0);
                flPositionSticky.performClick();
            }
        });

        flCityHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvPositions.smoothScrollToPositionFromTop(0, -(headHeight - stickyHeight - navHeight), 0);
                flCitySticky.performClick();
            }
        });

        flSalaryHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvPositions.smoothScrollToPositionFromTop(0, -(headHeight - stickyHeight - navHeight), 0);
                flSalarySticky.performClick();
            }
        });
    }

    /**
     * Both views get the same text, color and right-hand drawable, so it does not matter which one
     * is passed first. text1 wins over text2, and if both are empty the current text stays.
     */
    private void syncLimitationTextView(TextView source, TextView replica, String text1, String text2, int colorId, int reourceId) {
        if (!TextUtils.isEmpty(text1)) {
            source.setText(text1);
            replica.setText(text1);
        } else if (!TextUtils.isEmpty(text2)) {
            source.setText(text2);
            replica.setText(text2);
        }

        source.setTextColor(getResources().getColor(colorId));
        replica.setTextColor(getResources().getColor(colorId));

        source.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(reourceId), null);
        replica.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(reourceId), null);
    }

    private void initData() {
        // A missing extra gives 0, which is sent to the server unchanged.
        companyId = getIntent().getIntExtra("id_author", 0);
        jobId = getIntent().getIntExtra("id_source", 0);

        // A single Retrofit service built here serves every request in the activity.
        companyDetailModel = new HighpinRequest(this).getRetrofit().create(HighpinRequest.CompanyDetailModel.class);
        jobList = new ArrayList<>();
        mAdapter = new PositionAdapter(this, jobList);
        handler = new DoubleClickHandler();
    }

    /**
     * Sends the current state as 1 or 0. The local flag, the icon and the toast change only after
     * the server reports success.
     */
    private void collectCompany() {
        int yes_or_no = collected ? 1 : 0;
        companyDetailModel.collectCompany(companyId, yes_or_no).enqueue(new CommonCallBack(CompanyDetailActivity.this) {
            @Override
            public void onSuccess(Call<String> call, String data) {
                collected = !collected;
                ((ImageView) ((ViewGroup)navBar.getButtonSave()).getChildAt(0)).setImageResource(collected ? R.drawable.icon_collected : R.drawable.icon_collect);
                toast(collected ? "已收藏公司" : "已取消收藏公司");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                toast(t.getMessage());
            }
        });
    }

    /**
     * Switches back to the loading view only when it is retrying from the error state.
     */
    private void getCompanyDetail() {
        if (loadingErrorView.isError()) {
            loadingErrorView.showLoading();
        }

        companyDetailModel.getCompanyDetail(companyId, jobId).enqueue(
                new CommonCallBack(CompanyDetailActivity.this) {
                    @Override
                    public void onSuccess(Call<String> call, String data) {
                        StatisticsUtils.reportCompanyPageLoad(companyId + "", getRefCode(), pageCode);
                        // The header is filled before the job list, picture and filter-option
                        // requests start, and those three run independently.
                        setupHeadInfo(BaseJSONObject.from(data));
                        getCompanyJobList(false);
                        getCompanyPictures();
                        getCompanyPositionTypes();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        loadingErrorView.showError(t.getMessage());
                        AppLoger.w(t.getMessage());
                    }
                }
        );
    }

    private void getCompanyPositionTypes() {
        // The fixed arguments are passed exactly as the job list request passes its own.
        companyDetailModel.getPositionsQueryData(5.1f, companyId, 1, 1)
                .enqueue(new CommonCallBack(CompanyDetailActivity.this) {
                    @Override
                    public void onSuccess(Call<String> call, String data) {
                        BaseJSONObject object = BaseJSONObject.from(data);
                        locationValues = object.getBaseJSONVector("ShowLocationList");
                        jobTypes = object.getBaseJSONVector("ShowJobTypeListNew");
                        // The selector is attached to fl_selector_container. If this request
                        // fails, selector stays null and the filter buttons stay inert.
                        selector = PositionSelector.newInstance(CompanyDetailActivity.this,
                                (FrameLayout) findViewById(R.id.fl_selector_container),
                                jobTypes, locationValues);
                        selector.setLimitationSelectListener(limitationSelectListener);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }

    /**
     * An empty URL sets logo_120 directly. Otherwise Picasso loads the image with logo_120 as
     * placeholder and error image, cropped to fit and passed through SquaresForm.
     */
    private void loadAvatar(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.logo_120);
        } else {
            Picasso.with(this).load(url).placeholder(R.drawable.logo_120).error(R.drawable.logo_120)
                    .fit().centerCrop().transform(new SquaresForm()).into(imageView);
        }
    }

    /**
     * Maps the scroll depth to an alpha with integer math and clamps it to 0..255; for example, if
     * dip2px(120) is 360 px, a depth of 180 gives 127. While the loading view is up the bar is
     * forced opaque.
     */
    private void setBarColor(int absY) {
        int alpha = absY * 255 / dip2px(120);
        if (alpha > 255) {
            alpha = 255;
        } else if (alpha < 0) {
            alpha = 0;
        }
        if (loadingErrorView.isLoading()) {
            alpha = 255;
        }
        TextView centerTextView = navBar.getCenterTextView();
        if (null != centerTextView) {
            centerTextView.setAlpha(alpha / 255f);
        }
        ivShadow.setAlpha(alpha / 255f);
        // Only the alpha changes, so the bar goes from transparent to solid white.
        navBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
    }

    /**
     * A null object, which includes a response that could not be parsed, switches the page to the
     * error view and leaves the header empty.
     */
    private void setupHeadInfo(BaseJSONObject infoObject) {
        if (infoObject == null) {
            loadingErrorView.showError("哎呀，出错了");
            return;
        }
        // The collected state is the negation of the server's "cancollection" flag.
        collected = !infoObject.getBoolean("cancollection");
        ((ImageView) ((ViewGroup)navBar.getButtonSave()).getChildAt(0)).setImageResource(collected ? R.drawable.icon_collected : R.drawable.icon_collect);
        String name = infoObject.getString("name");
        navBar.setCenterInfo(name);
        ((TextView) headView.findViewById(R.id.tv_company_name)).setText(name);
        ((TextView) headView.findViewById(R.id.tv_industry)).setText(infoObject.getString("industry"));
        ((TextView) headView.findViewById(R.id.tv_company_address)).setText(infoObject.getString("address"));
        FolderTextView tvDesc = (FolderTextView) headView.findViewById(R.id.tv_company_description);
        tvDesc.setText(infoObject.getString("introduction"));
        // When the description folds or unfolds, the header is measured again 50 ms later once it
        // has been laid out anew. Unfolding also jumps the list back to the top.
        tvDesc.setStatusChangeListener(new FolderTextView.OnFolderStatusChangeListener() {
            @Override
            public void onStatusChange(final boolean folded) {
                headView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        headHeight = headView.getHeight();
                        if (!folded) {
                            lvPositions.setSelection(0);
                        }
                    }
                }, 50);
            }
        });
        ((TextView) headView.findViewById(R.id.tv_company_type_and_scale)).setText(infoObject.optString("type"));
        ((TextView) headView.findViewById(R.id.tv_company_scale)).setText(infoObject.optString("scale"));
        ImageView ivAvatar = (ImageView) headView.findViewById(R.id.iv_company_avatar);
        String logo = infoObject.getString("logo");
        PicassoUtil.loadImageCenterInside(this, logo, ivAvatar, R.drawable.icon_default_company_logo);
        // Measured again after layout because the text set above can change the header's height.
        headView.post(new Runnable() {
            @Override
            public void run() {
                headHeight = headView.getHeight();
            }
        });
    }

    private void getCompanyPictures() {
        companyDetailModel.getCompanySpacePicture(5.1f, companyId).enqueue(
                new CommonCallBack(CompanyDetailActivity.this) {
                    @Override
                    public void onSuccess(Call<String> call, String data) {
                        setupCompanyPicture(data);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLoger.w(t.getMessage());
                        setupCompanyPicture(null);
                    }
                }
        );
    }

    /**
     * Hides the photo block when the data is null, empty or an empty array. Otherwise it shows a
     * horizontal RecyclerView whose LinearSnapHelper settles each fling on one picture.
     */
    private void setupCompanyPicture(String data) {
        LinearLayout companyPicBlock = (LinearLayout) headView.findViewById(R.id.ll_company_pic_block);
        if (TextUtils.isEmpty(data)) {
            companyPicBlock.setVisibility(View.GONE);
        } else {
            BaseJSONVector pictures = BaseJSONVector.from(data);
            if (pictures.length() == 0) {
                companyPicBlock.setVisibility(View.GONE);
            } else {
                companyPicBlock.setVisibility(View.VISIBLE);
                RecyclerView rv = (RecyclerView) headView.findViewById(R.id.rv_company_pic);
                CompanyPicAdapter adapter = new CompanyPicAdapter(pictures, this);
                LinearLayoutManager llm = new LinearLayoutManager(this);
                llm.setOrientation(LinearLayoutManager.HORIZONTAL);
                rv.setLayoutManager(llm);
                rv.setAdapter(adapter);
                LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
                linearSnapHelper.attachToRecyclerView(rv);
            }
        }
        // Showing or hiding the block changes the header's height, so headHeight is measured
        // again.
        headView.post(new Runnable() {
            @Override
            public void run() {
                headHeight = headView.getHeight();
            }
        });
    }

    /**
     * With isRefresh it first resets the page, the more-data flag and the list, so the empty list
     * and resized footer show while the new query loads.
     */
    private void getCompanyJobList(final boolean isRefresh) {
        if (isRefresh) {
            jobListGeneration++;
            page = 1;
            hasMoreData = true;
            jobList.clear();
            fitFooterViewHeight();
            mAdapter.notifyDataSetChanged();
        }

        if (!hasMoreData) {
            // Three end states: no jobs while a filter is set, no jobs and no filter, or the end
            // of a non-empty list.
            footerView.setText(jobList.size() == 0 ? (hasLimitation() ? "没有符合条件的职位" : "该企业还没有发布过职位") : "没有更多职位了");
            return;
        }

        positionLoading = true;
        footerView.setText("加载中...");
        // Captured so that callbacks can tell whether a later refresh has replaced this request.
        final int generation = jobListGeneration;

        // A salary bound of 0 is sent as null, so it is left out of the query. page++ sends the
        // current page and moves the counter ahead.
        companyDetailModel.getCompanyJobList(5.1f, jobType, locationValue,
                yearlySalaryMin != null && yearlySalaryMin != 0 ? yearlySalaryMin : null,
                yearlySalaryMax != null && yearlySalaryMax != 0 ? yearlySalaryMax : null,
                companyId, page++, 1).enqueue(new CommonCallBack(CompanyDetailActivity.this) {
            @Override
            public void onSuccess(Call<String> call, String data) {
                if (generation != jobListGeneration) {
                    return;
                }
                positionLoading = false;
                // The first page to succeed removes the full-screen loading view.
                loadingErrorView.hide();
                AppLoger.d(data);
                BaseJSONVector vector = BaseJSONVector.from(data);
                int size = vector.length();
                for (int i = 0; i < size; i++) {
                    JobDetail jobDetail = new JobDetail(vector.getBaseJSONObject(i));
                    jobList.add(jobDetail);
                }
                if (lvPositions.getAdapter() == null) {
                    lvPositions.setAdapter(mAdapter);
                }
                // A page of fewer than 10 rows marks the end; for example 23 jobs arrive as 10, 10
                // and 3, and the third page ends paging.
                if (size < 10) {
                    hasMoreData = false;
                }
                fitFooterViewHeight();
                if (!hasMoreData) {
                    footerView.setText(jobList.size() == 0 ? (hasLimitation() ? "没有符合条件的职位" : "该企业还没有发布过职位") : "没有更多职位了");
                } else {
                    footerView.setText("上拉加载更多");
                }
                mAdapter.notifyDataSetChanged();

                // 仅筛选职位后自动定位到职位列表顶部
                if (isRefresh && hasLimitation())
                    lvPositions.smoothScrollToPositionFromTop(0, -(headHeight - stickyHeight - navHeight), 0);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (generation != jobListGeneration) {
                    return;
                }
                positionLoading = false;
                // Undoes the post-increment so the failed page is requested again.
                page--;
                // While the initial loading view is still up, a failure fills the whole error
                // view; later failures show in the footer.
                if (loadingErrorView.isLoading()) {
                    loadingErrorView.showError(t.getMessage());
                } else {
                    footerView.setText(t.getMessage());
                }
                AppLoger.w(t.getMessage());
            }
        });
    }

    /**
     * Any non-null value counts, including a stored id of 0 for "all".
     */
    private boolean hasLimitation() {
        return jobType != null || locationValue != null || yearlySalaryMax != null || yearlySalaryMin != null;
    }

    /**
     * Gives the footer enough height that the header can scroll until its filter bar meets the nav
     * bar. With no jobs, the footer fills the list height minus the nav and filter bars.
     */
    private void fitFooterViewHeight() {
        int listHeight = lvPositions.getHeight();
        if (jobList.size() == 0) {
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) footerView.getLayoutParams();
            params.height = listHeight - navHeight - stickyHeight;
            footerView.setLayoutParams(params);
        } else {
            // Child 1 is taken as a sample row to get the row height; it is used only when it is a
            // RelativeLayout and not the header.
            View v = lvPositions.getChildAt(1);
            AppLoger.w("lvPositions.getChildAt(1) = " + v);
            if (v != null && v instanceof RelativeLayout && v != headView) {
                int itemHeight = v.getHeight();
                AppLoger.w("itemHeight = " + itemHeight);
                // Example: listHeight 1800, nav 120, sticky 100, rows of 200, 3 jobs and
                // minFooterHeight 80 give 900, so the footer becomes 1800 - 900 + 80 = 980.
                int totalHeight = navHeight + stickyHeight + itemHeight * jobList.size() + minFooterHeight;
                AppLoger.w("totalHeight = " + totalHeight);
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) footerView.getLayoutParams();
                if (totalHeight < listHeight) {
                    params.height = listHeight - totalHeight + minFooterHeight;
                    AppLoger.w(" totalHeight < listHeight ，layoutParams.height = " + params.height);
                } else {
                    params.height = minFooterHeight;
                    AppLoger.w(" totalHeight > listHeight ，layoutParams.height = " + params.height);
                }
                footerView.setLayoutParams(params);
            } else {
                // When no sample row is available, it falls back to the same height as for an
                // empty list.
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) footerView.getLayoutParams();
                if (params != null) {
                    params.height = listHeight - navHeight - stickyHeight;
                    footerView.setLayoutParams(params);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending click-reset messages so none are delivered after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Throttles list item clicks on the main looper. An accepted click posts MARK_CLICK 10 ms
     * later; that message clears the flag and posts RESET_CLICK 300 ms after it, which sets the
     * flag again.
     */
    static class DoubleClickHandler extends Handler {
        private static final int MARK_CLICK = 2;
        private final int RESET_CLICK = 1;
        private boolean canClick = true;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case RESET_CLICK:
                    canClick = true;
                    break;
                case MARK_CLICK:
                    if (canClick) {
                        canClick = false;
                        this.sendEmptyMessageDelayed(RESET_CLICK, 300);
                    }
            }
        }

        /**
         * Returns the flag as it is now, so clicks made before MARK_CLICK is handled still return
         * true.
         */
        boolean canClick() {
            if (canClick)
                this.sendEmptyMessageDelayed(MARK_CLICK, 10);
            return canClick;
        }
    }

    /**
     * A picture tap reports the holder's adapter position to the helper set during binding.
     */
    static class CompanyPicHolder extends RecyclerView.ViewHolder {

        private ImageView ivPic;

        private Context context;
        private PhotoClickHelper photoClickHelper;

        public void setPhotoClickHelper(PhotoClickHelper photoClickHelper) {
            this.photoClickHelper = photoClickHelper;
        }

        CompanyPicHolder(Context context, ViewGroup viewGroup) {
            super(LayoutInflater.from(context).inflate(R.layout.item_company_picture, viewGroup, false));
            this.context = context;
            ivPic = (ImageView) itemView.findViewById(R.id.iv_company_picture);
            ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photoClickHelper != null) {
                        photoClickHelper.onPhotoClicked(getAdapterPosition());
                    }
                }
            });
        }

        /**
         * An empty URL leaves the ImageView unchanged; otherwise the picture is cropped to fit and
         * passed through RoundRectForm.
         */
        void setupData(String url) {
            if (!TextUtils.isEmpty(url)) {
                Picasso.with(context).load(url).transform(new RoundRectForm(context)).fit().centerCrop().into(ivPic);
            }
        }
    }

    interface PhotoClickHelper {
        void onPhotoClicked(int index);
    }


    /**
     * Serves itself as the click helper for every holder, so a tap opens the full picture array at
     * the tapped index.
     */
    static class CompanyPicAdapter extends RecyclerView.Adapter<CompanyPicHolder> implements PhotoClickHelper {

        private BaseJSONVector data;
        private Context context;

        CompanyPicAdapter(BaseJSONVector data, Context context) {
            this.data = data;
            this.context = context;
        }

        @Override
        public CompanyPicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CompanyPicHolder viewHolder = new CompanyPicHolder(context, parent);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(CompanyPicHolder holder, int position) {
            holder.setPhotoClickHelper(this);
            holder.setupData(data.getBaseJSONObject(position).optString("PictureUrl"));
        }

        @Override
        public int getItemCount() {
            return data.length();
        }

        @Override
        public void onPhotoClicked(int index) {
            Intent intent = new Intent(context, PhotoViewActivity.class);
            // The whole vector is passed as a JSON string, and PhotoViewActivity receives all
            // pictures plus the start index.
            intent.putExtra("photos", data.toString());
            intent.putExtra("index", index);
            context.startActivity(intent);
        }
    }

    static class PositionHolder {
        public TextView job_name;
        public TextView job_wage;
        public TextView job_info;
        public TextView job_date;

        PositionHolder(View v) {
            job_name = (TextView) v.findViewById(R.id.job_name);
            job_wage = (TextView) v.findViewById(R.id.job_wage);
            job_info = (TextView) v.findViewById(R.id.job_info);
            job_date = (TextView) v.findViewById(R.id.job_date);
        }

        /**
         * The wage is shown with a "/年" suffix, and the summary text is split into segments with
         * divider images.
         */
        void updateData(JobDetail jobDetail) {
            job_name.setText(jobDetail.getName());
            job_wage.setText(String.format("%s/年", jobDetail.getWage()));
            job_info.setText(getFormatTitle(jobDetail.getSimpleInfo()));
            job_date.setText(jobDetail.getDate());
        }

        /**
         * Splits the summary on "|" and puts an img tag between segments whose src is the divider
         * drawable's resource id. The ImageGetter parses that id back and sizes the drawable to
         * its intrinsic bounds; for example "A|B|C" becomes A, divider, B, divider, C.
         */
        private CharSequence getFormatTitle(String title) {
            StringBuilder sb = new StringBuilder();
            String[] args = title.split("\\|");
            for (int i = 0; i < args.length; i++) {
                if (i == args.length - 1) {
                    sb.append(args[i]);
                } else {
                    sb.append(args[i]).append("<img src='").append(R.drawable.words_divider_horizontal).append("'>");
                }
            }

            return Html.fromHtml(sb.toString(), new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String s) {
                    int drawableId = Integer.parseInt(s);
                    Drawable drawable = job_name.getResources().getDrawable(drawableId);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    return drawable;
                }
            }, null);
        }
    }

    /**
     * An inner class so that getView can reach pageCode for the exposure reports.
     */
    class PositionAdapter extends BaseAdapter {
        private Context context;
        private List<JobDetail> jobList;

        PositionAdapter(Context context, List<JobDetail> jobList) {
            this.context = context;
            this.jobList = jobList;
        }

        @Override
        public int getCount() {
            return jobList == null ? 0 : jobList.size();
        }

        @Override
        public Object getItem(int i) {
            return jobList == null ? null : jobList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            PositionHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.info_jobs_item, viewGroup, false);
                holder = new PositionHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PositionHolder) convertView.getTag();
            }
            JobDetail jobDetail = jobList.get(i);
            holder.updateData(jobDetail);
            // Each JobDetail is reported as shown only once, whatever the view recycling does,
            // because the exposed flag is stored on the item. Page and index use the same split
            // into groups of 10 as the click report.
            if (!jobDetail.isExposed()) {
                StatisticsUtils.reportPositionShown(jobDetail.getID() + "", i % 10, i / 10, 10,
                        "", "", "", jobDetail.getSrcCode(), jobDetail.getAuthorType() + "", pageCode);
                jobDetail.setExposed(true);
            }
            return convertView;
        }
    }
}
