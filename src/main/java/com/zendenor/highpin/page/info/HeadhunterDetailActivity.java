/*
 * Shows one headhunter's profile and a filterable, paged list of that headhunter's positions in a
 * single ListView. onCreate runs initData, which reads the intent extras and builds the Retrofit
 * service and adapter, and then initView, which wires the header, footer, sticky filter bar and
 * scroll listener before calling getHeadhunterInfo. When that request succeeds, setupHeadInfo
 * fills the header, and four further requests start: position filter options, which create the
 * PositionSelector, the first page of positions, comments, and follow status. A filter change
 * reloads from page 1 through getHeadhunterPositions(true), and positionsRequestId makes any older
 * in-flight response be ignored. Two copies of the filter buttons exist, one in the header and one
 * sticky bar, and every label change is applied to both.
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
import com.zendenor.highpin.page.talk.msg;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HttpException;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.layout.RemarkLine;
import com.zendenor.highpin.tool.model.Job.JobDetail;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.DateTools;
import com.zendenor.highpin.tool.tool.DensityUtils;
import com.zendenor.highpin.tool.tool.NetWorkAvailable;
import com.zendenor.highpin.tool.tool.PicassoUtil;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.tool.tool.StringUtils;
import com.zendenor.highpin.view.CircleFrom;
import com.zendenor.highpin.view.FolderTextView;
import com.zendenor.highpin.view.LoadingAndErrorView;
import com.zendenor.highpin.view.LoadingDrawable;
import com.zendenor.highpin.view.PositionSelector;
import com.zendenor.highpin.view.RadarView;
import com.zendenor.highpin.view.SimpleColumnChartView;
import com.zendenor.highpin.view.SquaresForm;
import com.zendenor.highpin.view.StartSnapHelper;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * 猎头详情页
 */

@SuppressWarnings("unused")
public class HeadhunterDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rows come from jobList through mAdapter, with headView added as the only header and
     * footerView as the only footer. Adapter positions in click handlers therefore have to be
     * shifted by the header count.
     */
    private ListView lvPositions;
    private LoadingAndErrorView loadingErrorView;

    /**
     * Header inflated into the list. It holds the profile, the header copy of the filter buttons,
     * the follow button and the comment block. Its measured height is cached in headHeight, which
     * drives the sticky threshold and the scroll-to offsets.
     */
    private View headView;

    // 加入悬浮按钮与其它对应悬浮按钮的滑动联动
    private LinearLayout llButtonsSticky;
    /**
     * Sticky copies of the three filter buttons, taken from llButtonsSticky by child index 0, 1
     * and 2 (position, city, salary) in bindStickyAndHeadButtons.
     */
    private FrameLayout flPositionSticky, flCitySticky, flSalarySticky;
    /**
     * Header copies of the same three buttons. Each one is paired with its sticky twin, and every
     * label, color or arrow change goes to both through syncLimitationTextView.
     */
    private FrameLayout flPositionHead, flCityHead, flSalaryHead;

    private TextView tvChat;
    private TextView footerView;

    private NavBar navBar;
    private View shadow;

    private PositionAdapter mAdapter;

    /**
     * Created in setupHeadInfo, so it is null until the headhunter info has loaded. The follow
     * button only gets its click listener in setupFollowStatus, which runs later, so onClick never
     * sees it unset.
     */
    private LoadingDrawable followLoadingDrawable;
    /**
     * One Retrofit service instance, shared by every headhunter request on this page.
     */
    private HighpinRequest.HeadhunterDetailModel dataModel;

    /**
     * Starts from the "id_author" extra and is overwritten by "HunterUserID" once the detail
     * arrives. Later requests, statistics and the complain screen all use the overwritten value.
     */
    private int headhunterId;
    /**
     * Starts from the "hunterNo" extra and is filled from "AccountID" only when the extra was
     * empty. Chat and comment requests use it.
     */
    private String headhunterNo;
    private int jobId; // 职位ID
    /**
     * Stays null until getFollowStatus succeeds. followHunter and unFollowHunter return early
     * while it is null.
     */
    private Boolean followed;
    private BaseJSONObject headhunterInfo; // 与当前猎头沟通时也携带猎头信息

    /**
     * The sticky threshold is headHeight - navHeight - buttonsHeight. All three values are 0 until
     * the first posted measurement runs.
     */
    private int headHeight, navHeight, buttonsHeight; // 这些高度都在ListView获得布局之后才能获取，然后需要存储到变量里
    /**
     * Footer height as first measured. fitFooterViewHeight uses it as the smallest footer height
     * and adds it back when padding the footer.
     */
    private int minFooterHeight; // 原始高度
    /**
     * Filled as a side effect when RadarView asks the adapter for the scores at index 0 and 2.
     * They stay 0 if the radar never asks, and they are passed on to the all-comments screen.
     */
    private float abilityScore, attitudeScore; // 能力评分、态度评分

    private boolean hasMoreData; // 是否有更多数据
    /**
     * Page number of the next request. It is post-incremented when a request is built and
     * decremented on failure, so a retry asks for the same page.
     */
    private int page;
    /**
     * Each request captures the value at send time. A callback whose captured value no longer
     * matches returns without touching the list.
     */
    private int positionsRequestId; // 每次重新筛选时递增，用于丢弃之前请求的结果
    /**
     * Set when a request is sent and cleared only by callbacks of the current request id. The
     * scroll listener skips loading more while it is set.
     */
    private boolean positionLoading; // 职位请求进行中
    /**
     * The same instance is handed to mAdapter, so clear and add show up as soon as
     * notifyDataSetChanged is called.
     */
    private ArrayList<JobDetail> jobList;
    /**
     * The filter fields are null until a selection is made. hasLimitation reports a filter as soon
     * as any of them is non-null.
     */
    private Long jobType;
    private Integer locationValue;
    private Integer maxSalary, minSalary;

    /**
     * Created only when getCompanyPositionTypes succeeds. Until then every filter button click
     * does nothing, because each one checks for null.
     */
    PositionSelector selector;

    // 防止列表项被连续点击
    private DoubleClickHandler handler;

    // 监听类别的变化，设置到按钮上
    private PositionSelector.OnLimitationSelectListener limitationSelectListener =
            new PositionSelector.OnLimitationSelectListener() {

                // 能够自动复位显示类别选中对应的名称
                @Override
                public void onTypeSelected(Long value, String name) {
                    // A type value of 0 shows the default label "职位" in gray. Any other value
                    // shows the chosen name in the main color.
                    jobType = value;
                    // 自动请求数据
                    getHeadhunterPositions(true);

                    TextView sticky = (TextView) flPositionSticky.getChildAt(0);
                    TextView head = (TextView) flPositionHead.getChildAt(0);
                    syncLimitationTextView(sticky, head, value == 0 ? "职位" : name, null,
                            value == 0 ? R.color.text666666 : R.color.mainColor, R.drawable.icon_arrow_gray_fill_down);
                }

                @Override
                public void onLocationSelected(Integer location, String name) {
                    // Same pattern as type selection. A location of 0 shows the default label
                    // "城市".
                    locationValue = location;
                    getHeadhunterPositions(true);
                    TextView sticky = (TextView) flCitySticky.getChildAt(0);
                    TextView head = (TextView) flCityHead.getChildAt(0);
                    syncLimitationTextView(sticky, head, locationValue == 0 ? "城市" : name, null,
                            locationValue == 0 ? R.color.text666666 : R.color.mainColor, R.drawable.icon_arrow_gray_fill_down);
                }

                @Override
                public void onSalarySelected(Integer min, Integer max) {
                    // Both salary bounds are stored even when null. A bound of 0 is turned into
                    // null only when the request is built.
                    maxSalary = max;
                    minSalary = min;
                    getHeadhunterPositions(true);
                    String salary;
                    // Label examples: both null gives "薪资"; min 20 with max 0 or null gives
                    // "20万以上"; min 20 with max 50 gives "20 - 50万".
                    if (min == null && max == null) {
                        salary = "薪资";
                    } else salary = (max == null || max == 0) ? (min + "万以上")
                            : (min + " - " + max + "万");
                    TextView sticky = (TextView) flSalarySticky.getChildAt(0);
                    TextView head = (TextView) flSalaryHead.getChildAt(0);
                    syncLimitationTextView(sticky, head, salary, null,
                            (min == null && max == null) ? R.color.text666666 : R.color.mainColor,
                            R.drawable.icon_arrow_gray_fill_down);
                }

                @Override
                public void onTypeHide() {
                    // Passing null text keeps the current label. Only the arrow goes back to
                    // pointing down, and the color shows whether a type filter is active.
                    TextView sticky = (TextView) flPositionSticky.getChildAt(0);
                    TextView head = (TextView) flPositionHead.getChildAt(0);
                    syncLimitationTextView(sticky, head, null, null,
                            (jobType == null || jobType == 0) ? R.color.text666666 : R.color.mainColor,
                            R.drawable.icon_arrow_gray_fill_down);
                }

                @Override
                public void onLocationHide() {
                    // Location is gray when unset or 0, otherwise main color.
                    TextView sticky = (TextView) flCitySticky.getChildAt(0);
                    TextView head = (TextView) flCityHead.getChildAt(0);
                    syncLimitationTextView(sticky, head, null, null,
                            (locationValue == null || locationValue == 0) ? R.color.text666666 : R.color.mainColor,
                            R.drawable.icon_arrow_gray_fill_down);
                }

                @Override
                public void onSalaryHide() {
                    // Salary counts as active if either bound is non-null.
                    TextView sticky = (TextView) flSalarySticky.getChildAt(0);
                    TextView head = (TextView) flSalaryHead.getChildAt(0);
                    syncLimitationTextView(sticky, head, null, null,
                            (maxSalary == null && minSalary == null) ? R.color.text666666 : R.color.mainColor,
                            R.drawable.icon_arrow_gray_fill_down);
                }
            };

    /**
     * initData must run before initView, because initView installs mAdapter and uses handler, and
     * both are created in initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNoTitleNavBar();
        setContentView(R.layout.activity_headhunter_detail);

        initData();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the end report in onPause, so each visible stretch of the page is timed.
        StatisticsUtils.reportHunterBrowseStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sends the headhunter id as a string. Before the detail loads this is the intent value,
        // which may be 0.
        StatisticsUtils.reportHunterBrowseEnd(pageCode, headhunterId + "", getRefCode());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending RESET_CLICK and MARK_CLICK messages so they are not delivered after the
        // Activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void finish() {
        // Result code 200 is set before super.finish so it is delivered to the caller. The
        // isheadhunter flag set by an item click is cleared on the way out.
        setResult(200);
        super.finish();
        baseActivity.application.isheadhunter = false;
    }

    private void initData() {
        // A missing extra gives 0, which the complain button treats as "not loaded yet".
        headhunterId = getIntent().getIntExtra("id_author", 0);
        headhunterNo = getIntent().getStringExtra("hunterNo");
        // The no-argument Handler binds to the looper of the calling thread, here the main thread,
        // so its delayed messages run on the UI thread.
        handler = new DoubleClickHandler();
        AppLoger.w("headhunterId = " + headhunterId + "headhunterNo = " + headhunterNo);
        jobId = getIntent().getIntExtra("id_source", 0);
        // Built once and reused for detail, positions, comments and follow requests.
        dataModel = new HighpinRequest(this).getRetrofit().create(HighpinRequest.HeadhunterDetailModel.class);
        // Paging state is set to page 1 with more data assumed, so the first
        // getHeadhunterPositions(false) fetches page 1.
        page = 1;
        hasMoreData = true;
        jobList = new ArrayList<>();
        mAdapter = new PositionAdapter(HeadhunterDetailActivity.this, jobList);
    }


    /**
     * The order matters: views are found first, then the footer and header are added, then the
     * adapter is set, the filter buttons are bound and the scroll listener is added. The detail
     * request is sent last.
     */
    private void initView() {
        lvPositions = (ListView) findViewById(R.id.lv_positions);
        navBar = (NavBar) findViewById(R.id.navbar);
        navBar.setButtonSave(R.drawable.icon_complain);
        navBar.setSaveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until an id is known, either from the intent or from the loaded
                // detail.
                if (headhunterId == 0) return;
                StatisticsUtils.reportComplainHunter(pageCode, getRefCode(), headhunterId + "");
                Intent intent = new Intent(HeadhunterDetailActivity.this, ComplainActivity.class);
                intent.putExtra("complainTpe", 0);
                intent.putExtra("hunterId", headhunterId);
                startActivity(intent);
            }
        });

        llButtonsSticky = (LinearLayout) findViewById(R.id.ll_headhunter_detail_button);
        // Hidden until the scroll listener sees the header scrolled past the threshold.
        llButtonsSticky.setVisibility(View.GONE);

        loadingErrorView = (LoadingAndErrorView) findViewById(R.id.view_loading_and_error);
        shadow = findViewById(R.id.iv_shadow);
        loadingErrorView.setRefreshClickListener(this);

        tvChat = (TextView) findViewById(R.id.tv_chat);
        tvChat.setOnClickListener(this);

        // Inflated with the list as parent so that it gets AbsListView.LayoutParams, which
        // fitFooterViewHeight later casts to.
        footerView = (TextView) LayoutInflater.from(this).inflate(R.layout.common_item_load, lvPositions, false);
        lvPositions.addFooterView(footerView);

        headView = LayoutInflater.from(this).inflate(R.layout.layout_headhunter_detail_head, lvPositions, false);
        // Posted so that it runs after layout, when getHeight returns real sizes. Until then all
        // four cached heights stay 0.
        headView.post(new Runnable() {
            @Override
            public void run() {
                headHeight = headView.getHeight();
                navHeight = navBar.getHeight();
                buttonsHeight = llButtonsSticky.getHeight();
                minFooterHeight = footerView.getHeight();
            }
        });

        // The header is added before setAdapter. Older Android versions required headers to be
        // added before the adapter is set.
        lvPositions.addHeaderView(headView);

        lvPositions.setDividerHeight(1);
        lvPositions.setAdapter(mAdapter);
        lvPositions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Returns while the double-click gate is closed.
                if (!handler.canClick()) {
                    return;
                }

                // Copies the whole current list into application.intentList and sets isheadhunter.
                // finish clears the flag again.
                baseActivity.application.intentList.addAll(jobList);
                baseActivity.application.isheadhunter = true;
                // Turns a list position into a jobList index. With one header, list position 1
                // becomes index 0. Header and footer clicks fall outside the range and are
                // ignored.
                position -= lvPositions.getHeaderViewsCount();
                if (position >= 0 && position < jobList.size()) {
                    JobDetail jobDetail = jobList.get(position);
                    Jumper jumper = new Jumper(baseActivity);
                    jumper.jumptoJobDetail(jobList.get(position).getAuthorType(), jobList
                            .get(position).getID(), 1, position);

                    // Reports the row as a slot within pages of 10. Index 23 gives slot 3 on page
                    // 2.
                    StatisticsUtils.reportPositionClicked(jobList.get(position).getID() + "", position % 10, position / 10, 10,
                            "", "", "", jobDetail.getSrcCode(), jobDetail.getAuthorType() + "", pageCode);
                }
            }
        });

        // Must come after headView is inflated and llButtonsSticky is found, because it reads
        // children from both.
        bindStickyAndHeadButtons();

        lvPositions.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 如果当前的状态为停止滑动，并且是滑动到底则开始加载
                // getLastVisiblePosition 获取最后一项显示的位置 , getCount() 获取总项数
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() + 1 >= view.getCount()) {

                    //显示正在加载
                    if (!positionLoading)
                        getHeadhunterPositions(false);
                    // Runs even when a request is already in flight, so the footer still fills the
                    // space under short lists.
                    fitFooterViewHeight();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int scrolledY;
                if (headView != null) {
                    // The distance the header has moved above the list top. It drives both the nav
                    // bar fade and the sticky bar threshold.
                    scrolledY = -headView.getTop();
                    setBarColor(scrolledY);

                } else {
                    scrolledY = 0;
                }

                // Example: headHeight 1200, navHeight 150 and buttonsHeight 120 give a threshold
                // of 930 px. The sticky bar appears once the header's own buttons would pass under
                // the nav bar.
                if (scrolledY >= headHeight - navHeight - buttonsHeight) {
                    llButtonsSticky.setVisibility(View.VISIBLE);
                } else {
                    llButtonsSticky.setVisibility(View.GONE);
                }
            }
        });

        // Sent last, so every listener its callbacks depend on already exists.
        getHeadhunterInfo();
    }

    /**
     * 绑定处理组件，当在其中一个上面点击时，另一个同时显示变更
     */
    private void bindStickyAndHeadButtons() {
        // Depends on the same child order (position, city, salary) in the sticky layout and in the
        // header's layout with the same id.
        flPositionSticky = (FrameLayout) llButtonsSticky.getChildAt(0);
        flCitySticky = (FrameLayout) llButtonsSticky.getChildAt(1);
        flSalarySticky = (FrameLayout) llButtonsSticky.getChildAt(2);
        ViewGroup headLimit = (ViewGroup) headView.findViewById(R.id.ll_headhunter_detail_button);
        flPositionHead = (FrameLayout) headLimit.getChildAt(0);
        flCityHead = (FrameLayout) headLimit.getChildAt(1);
        flSalaryHead = (FrameLayout) headLimit.getChildAt(2);

        // Toggles the type panel. Opening recolors both copies and turns the arrow up. Closing
        // only calls hidePositionTypeSelector, and the label is reset in onTypeHide, not here.
        flPositionSticky.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selector != null) {
                    TextView sticky = (TextView) flPositionSticky.getChildAt(0);
                    TextView head = (TextView) flPositionHead.getChildAt(0);
                    // Reopening passes the current jobType so the panel can show the current
                    // choice.
                    if (!selector.isShowingType()) {
                        selector.showPositionTypeSelector(jobType);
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
                        // Opens the city panel with the current locationValue.
                        selector.showLocationSelector(locationValue);
                        syncLimitationTextView(head, sticky, null, null,
                                R.color.mainColor, R.drawable.icon_arrow_fill_red_up);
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
                        // Unlike the other two panels, the salary panel is opened without the
                        // current bounds.
                        selector.showSalarySelector();
                        syncLimitationTextView(head, sticky, null, null,
                                R.color.mainColor, R.drawable.icon_arrow_fill_red_up);
                    } else {
                        selector.hideSalarySelector();
                    }
                }
            }
        });

        // Header copies scroll the list first and then act like their sticky twin.
        flPositionHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ListView 的头部也会长时间显示，需要将他之上的部分也滚动进去
                lvPositions.smoothScrollToPositionFromTop(0,
                        -(headHeight - buttonsHeight - navHeight), 0);
                flPositionSticky.performClick();
            }
        });

        flCityHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvPositions.smoothScrollToPositionFromTop(0,
                        -(headHeight - buttonsHeight - navHeight), 0);
                flCitySticky.performClick();
            }
        });

        flSalaryHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvPositions.smoothScrollToPositionFromTop(0,
                        -(headHeight - buttonsHeight - navHeight), 0);
                flSalarySticky.performClick();
            }
        });
    }

    /**
     * Text wins over unuseText. When both are empty the current text is kept, which is how the
     * hide callbacks change only color and arrow. Color and right-hand drawable are always set on
     * both views, so which view is target does not matter.
     */
    private void syncLimitationTextView(TextView target, TextView another, String text, String unuseText,
                                        int textColorRes, int drawableRes) {
        if (!TextUtils.isEmpty(text)) {
            target.setText(text);
            another.setText(text);
        } else if (!TextUtils.isEmpty(unuseText)) {
            target.setText(unuseText);
            another.setText(unuseText);
        }

        target.setTextColor(getResources().getColor(textColorRes));
        another.setTextColor(getResources().getColor(textColorRes));
        target.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(drawableRes), null);
        another.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(drawableRes), null);
    }


    /**
     * Builds the PositionSelector from the "ShowJobTypeList" and "ShowLocationList" arrays.
     * Failure is silent, so the filter buttons stay inert.
     */
    private void getCompanyPositionTypes() {
        Call<String> typeCall = new HighpinRequest(this).getRetrofit()
                .create(HighpinRequest.CompanyDetailModel.class)
                .getPositionsQueryData(5.1f, headhunterId, 2, 1);
        typeCall.enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String result) {
                BaseJSONObject resultObject = BaseJSONObject.from(result);
                BaseJSONVector locations = resultObject.getBaseJSONVector("ShowLocationList");
                BaseJSONVector jobTypes = resultObject.getBaseJSONVector("ShowJobTypeList");
                // The selector is attached to the fl_selector_container frame, and selections go
                // to limitationSelectListener.
                selector = PositionSelector.newInstance(HeadhunterDetailActivity.this,
                        (FrameLayout) findViewById(R.id.fl_selector_container),
                        jobTypes, locations);
                selector.setLimitationSelectListener(limitationSelectListener);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_chat:
                // Chat opens only once headhunterInfo holds a non-empty object from the detail
                // request.
                if (headhunterInfo == null || headhunterInfo.length() == 0) {
                    return;
                }
                StatisticsUtils.reportChatButtonClick(pageCode, getRefCode(), "", "", "");
                Intent intent = new Intent();
                // The chat screen receives the hunter number, avatar and name, plus a flag to add
                // the hunter as a friend.
                intent.putExtra("HunterID", headhunterNo);
                intent.putExtra("imgSrc", headhunterInfo.optString("ImgSrc"));
                intent.putExtra("HunterName", headhunterInfo.optString("Name"));
                intent.putExtra("isNeedAddFriend", true); // 沟通时需要添加猎头为好友
                intent.setClass(HeadhunterDetailActivity.this, msg.class);
                startActivity(intent);
                break;

            // Same chat screen, with "consultEnterprise" added. This listener is attached in
            // setupHeadInfo only when cooperating companies exist.
            case R.id.tv_consult_enterprise: // 咨询企业
                Intent consultEnterpriseIntent = new Intent();
                consultEnterpriseIntent.putExtra("HunterID", headhunterNo);
                consultEnterpriseIntent.putExtra("imgSrc", headhunterInfo.optString("ImgSrc"));
                consultEnterpriseIntent.putExtra("HunterName", headhunterInfo.optString("Name"));
                consultEnterpriseIntent.putExtra("isNeedAddFriend", true); // 沟通时需要添加猎头为好友
                consultEnterpriseIntent.putExtra("consultEnterprise", true);
                consultEnterpriseIntent.setClass(HeadhunterDetailActivity.this, msg.class);
                startActivity(consultEnterpriseIntent);
                StatisticsUtils.reportConsultEnterprise(pageCode);
                break;
            // Same chat screen, with "consultHiddenPosition" added.
            case R.id.tv_consult_position: // 咨询未显示职位
                Intent consultPositionIntent = new Intent();
                consultPositionIntent.putExtra("HunterID", headhunterNo);
                consultPositionIntent.putExtra("imgSrc", headhunterInfo.optString("ImgSrc"));
                consultPositionIntent.putExtra("HunterName", headhunterInfo.optString("Name"));
                consultPositionIntent.putExtra("isNeedAddFriend", true); // 沟通时需要添加猎头为好友
                consultPositionIntent.putExtra("consultHiddenPosition", true);
                consultPositionIntent.setClass(HeadhunterDetailActivity.this, msg.class);
                startActivity(consultPositionIntent);
                StatisticsUtils.reportConsultPosition(pageCode);
                break;
            case R.id.tv_follow_hunter: //关注猎头

                // 当前正在切换状态，无效
                if (followLoadingDrawable.isLoading()) return;

                // 如果当前关注了，点击后的效果时取消关注
                if (!followLoadingDrawable.isAdded()) {
                    StatisticsUtils.reportFollowHunter(pageCode, getRefCode(), headhunterId + "",
                            "", "", "");
                    followHunter();
                } else {
                    unFollowHunter();
                }

                break;
            case R.id.tv_refresh: // 异常重试
                // Retry from the error view reloads the whole profile, which in turn restarts the
                // follow-up requests.
                getHeadhunterInfo();
                break;
        }
    }

    /**
     * Sends a follow request only when the status is known and no toggle is in flight. followed is
     * set to true only when the server replies "true".
     */
    private void followHunter() {
        //防止可能的二次点击
        if (followLoadingDrawable.isLoading() || followed == null) return;
        // Status 11 is set before the request is sent. The success path replaces it through
        // setupFollowStatus, and the failure path sets it back to 10.
        followLoadingDrawable.setStatus(11);

        Call<String> call = dataModel.followHunter(5.1f, headhunterId, null);
        call.enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String result) {
                // Boolean.valueOf is true only for "true", ignoring case. Any other body, or null,
                // is treated as a failed follow, and followed is left unchanged.
                if (Boolean.valueOf(result)) {
                    // 关注成功
                    followed = true;
                    toast("关注成功");
                } else {
                    // 关注失败
                    toast("关注失败，请稍后重试");
                }
                // Runs in both branches, so the button and drawable always match the stored
                // followed value again.
                setupFollowStatus();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                followLoadingDrawable.setStatus(10);
                AppLoger.w(t.getMessage());
                toast("关注猎头失败，请稍后重试");
            }
        });

    }

    /**
     * Mirror of followHunter. followed becomes false only when the server replies "true".
     */
    private void unFollowHunter() {
        //防止可能的二次点击
        if (followLoadingDrawable.isLoading() || followed == null) return;
        followLoadingDrawable.setStatus(11);

        Call<String> call = dataModel.unFollowHunter(5.1f, headhunterId, null);
        call.enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String result) {
                if (Boolean.valueOf(result)) {
                    // 取消关注成功
                    followed = false;
                    toast("取消关注成功");
                } else {
                    // 取消关注失败
                    toast("取消关注失败，请稍后重试");
                }
                setupFollowStatus();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                followLoadingDrawable.setStatus(10);
                AppLoger.w(t.getMessage());
                toast("取消关注猎头失败，请稍后重试");
            }
        });
    }

    /**
     * Sets followed from the server for the first time. setupFollowStatus then attaches the follow
     * button's listener, so the button does nothing until this succeeds.
     */
    private void getFollowStatus() {
        Call<String> call = dataModel.isFollowHunter(5.1f, headhunterId, null);
        call.enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String result) {
                followed = Boolean.valueOf(result);
                setupFollowStatus();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On failure followed stays null and the follow button keeps no listener.
                AppLoger.w(t.getMessage());
            }
        });
    }

    /**
     * Needs followed to be non-null, because it is unboxed on the next lines. Every call happens
     * after followed has been assigned.
     */
    private void setupFollowStatus() {
        TextView tvFollow = (TextView) headView.findViewById(R.id.tv_follow_hunter);
        tvFollow.setText(followed ? "已关注" : "关注");

        // 根据关注状态设置文字颜色
        int textColor;
        // Followed gives gray text on white. Not followed gives dark text on the follow background
        // drawable.
        if (followed) textColor = R.color.textb7b7b7;
        else textColor = R.color.text333333;
        tvFollow.setTextColor(getResources().getColor(textColor));

        tvFollow.setOnClickListener(this);
        tvFollow.setBackgroundResource(followed ? R.color.white : R.drawable.bg_follow_headhunter);
        // The drawable status follows the stored state: 12 when followed, 10 when not.
        if (followLoadingDrawable != null)
            followLoadingDrawable.setStatus(followed ? 12 : 10);
    }

    /**
     * Fades the nav bar background, the title and the shadow together as the header scrolls.
     */
    private void setBarColor(int scrollY) {
        int pxOfHalfLevel = dip2px(120.0f); // 控制滚动到多少开始显示顶部标题
        // Example: if 120 dp is 360 px, a scroll of 180 px gives alpha 127. Values are clamped to
        // 0..255, so scrolling back above the top gives 0.
        int alpha = scrollY * 255 / pxOfHalfLevel; // 总共需要划过的部分
        if (alpha > 255) alpha = 255;
        else if (alpha < 0) alpha = 0;

        // The bar stays fully opaque while the loading or error view is up, so the title is
        // readable over it.
        if (loadingErrorView.isLoading() || loadingErrorView.isError()) alpha = 255;

        TextView title = navBar.getCenterTextView();
        if (title != null) title.setAlpha(alpha / 255.0f);

        navBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));

        shadow.setAlpha(alpha / 255.0f);
    }

    /**
     * Sizes the footer so the list can always scroll far enough to pin the filter bar, even with
     * few or no rows.
     */
    private void fitFooterViewHeight() {
        int listHeight = lvPositions.getHeight();
        if (jobList.size() == 0) {
            // 还没有加载任何职位，那么FooterView填满列表剩余高度
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) footerView.getLayoutParams();
            // With no rows the footer takes the whole list height minus the nav bar and the filter
            // bar.
            params.height = listHeight - navHeight - buttonsHeight;
            footerView.setLayoutParams(params);
        } else {
            // Index 1 is the second child currently on screen, not adapter position 1. It is
            // treated as a job row only if it is a LinearLayout and not the header.
            View child1 = lvPositions.getChildAt(1);
            if (child1 != null && (child1 instanceof LinearLayout) && child1 != headView) {
                // 一直有数据，就计算剩余高度填充
                int childHeight = child1.getHeight();
                // Example: nav 150, buttons 120, rows of 200 px with 3 jobs, minFooterHeight 100
                // gives total 970. In a 1800 px list the footer becomes 1800 - 970 + 100 = 930.
                int total = navHeight +
                        buttonsHeight + childHeight * jobList.size() + minFooterHeight;
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) footerView.getLayoutParams();
                if (total < listHeight) {
                    params.height = listHeight - total + minFooterHeight;
                } else {
                    params.height = minFooterHeight;
                }

                footerView.setLayoutParams(params);
            } else {
                // When no job row is on screen to measure, the footer falls back to the empty-list
                // height.
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) footerView.getLayoutParams();
                // 还未有子View，就直接按List高度设置
                if (params != null) {
                    params.height = listHeight - navHeight - buttonsHeight;
                    footerView.setLayoutParams(params);
                }
            }
        }
    }

    private void getHeadhunterComments() {
        // A failure passes null to setupComment, which hides the comment block.
        Call<String> call = dataModel.getHunterCommentByTag(5.2f, headhunterNo, null, 1, 2);
        call.enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String result) {
                setupComment(result);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                setupComment(null);
            }
        });
    }

    /**
     * A filter is active if any of the four fields is non-null. This chooses the empty-list text
     * and whether a reload scrolls to the filter bar.
     */
    private boolean hasLimitation() {
        return (jobType != null || locationValue != null ||
                maxSalary != null || minSalary != null);
    }

    /**
     * @param initData true表示初始化ListView ，false表示加载更多数据
     */
    private void getHeadhunterPositions(final boolean initData) {

        if (initData) {
            // Bumped first, so callbacks of any request still in flight see a mismatch and are
            // dropped.
            positionsRequestId++;
            page = 1;
            hasMoreData = true;
            jobList.clear();
            // Runs while the list is empty, so the footer fills the list until the new rows
            // arrive.
            fitFooterViewHeight();
            mAdapter.notifyDataSetChanged();
        }

        // After the last page no request is sent. The loading and error view is only hidden.
        if (!hasMoreData) {

            loadingErrorView.hide();

            return;
        }

        // 否则设置footerView为loading状态
        footerView.setText("加载中...");
        positionLoading = true;
        // Captured for the callbacks to compare against the current id.
        final int requestId = positionsRequestId;
        // A salary bound of 0 is sent as null. page++ sends the current page and then advances it,
        // so page 1 is sent and page becomes 2.
        Call<String> call = dataModel.getHeadhunterPositions(5.1f, jobType, locationValue,
                (minSalary == null || minSalary == 0) ? null : minSalary,
                (maxSalary == null || maxSalary == 0) ? null : maxSalary,
                headhunterId, page++, 1);
        call.enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String result) {
                // A stale response is dropped without clearing positionLoading. The newer request
                // has already set it and will clear it itself.
                if (requestId != positionsRequestId) return;
                positionLoading = false;
                BaseJSONVector jobs = BaseJSONVector.from(result);
                int length = jobs.length();
                for (int i = 0; i < length; i++) {
                    JobDetail jobDetail = new JobDetail(jobs.getBaseJSONObject(i));
                    jobList.add(jobDetail);
                }

                // Fewer than 10 rows marks the last page. If the last page holds exactly 10 rows,
                // one more request comes back empty before loading stops.
                if (length < 10) hasMoreData = false;

                fitFooterViewHeight();


                footerView.setText(hasMoreData ? "上拉加载更多" : "没有更多职位了");

                // An empty result shows a filter-aware message and hides the "consult hidden
                // positions" button. Any rows show that button again.
                if (jobList.size() == 0) {
                    footerView.setText(hasLimitation() ? "没有符合条件的职位" : "该猎头没有发布过职位");
                    headView.findViewById(R.id.tv_consult_position).setVisibility(View.GONE);
                } else {
                    headView.findViewById(R.id.tv_consult_position).setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();

                // After a filtered reload, the list scrolls so the header's button row sits under
                // the nav bar, using the same offset as the header button clicks.
                if (initData && hasLimitation()) {
                    lvPositions.smoothScrollToPositionFromTop(0,
                            -(headHeight - buttonsHeight - navHeight), 0);
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLoger.d(t.getMessage());
                if (requestId != positionsRequestId) return;
                positionLoading = false;
                // Undoes the post-increment from sending, so the next attempt asks for the same
                // page.
                page--;
                // A failed reload replaces the page with the error view. A failed load-more only
                // puts the error message in the footer.
                if (initData) {
                    // 如果初始化出错，直接显示错误状态
                    if (t instanceof HttpException)
                        loadingErrorView.showError(2);
                    else loadingErrorView.showError(t.getMessage());
                } else
                    footerView.setText(t.getMessage());
            }
        });
    }

    private void getHeadhunterInfo() {
        // The loading state is shown first. setBarColor keeps the bar opaque while it is up.
        loadingErrorView.showLoading();
        if (!NetWorkAvailable.isNetworkAvailable(this)) {
            loadingErrorView.showError(1);
            return;
        }
        // The numeric id is sent only when no hunter number is known. Otherwise the id is passed
        // as null.
        Call<String> call = dataModel.getHeadhunterDetail(
                TextUtils.isEmpty(headhunterNo) ? Integer.valueOf(headhunterId) : null, headhunterNo, 5.1f);
        call.enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String result) {
                BaseJSONObject hunter = BaseJSONObject.from(result);
                setupHeadInfo(hunter);
                StatisticsUtils.reportHunterInfoLoad(pageCode, headhunterId + "", getRefCode());
                loadingErrorView.hide();

                getCompanyPositionTypes();
                // Sent only after the detail arrives, because setupHeadInfo replaces headhunterId
                // with the server's value.
                getHeadhunterPositions(false); // 需要等待获取猎头信息后，才用猎头ID请求
                getHeadhunterComments();
                getFollowStatus();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLoger.d(t.getMessage());
                if (t instanceof HttpException)
                    loadingErrorView.showError(2);
                else loadingErrorView.showError(t.getMessage());
            }
        });
    }

    /**
     * Fills every header section from the detail object. A section is hidden when its array is
     * empty. headHeight is re-measured after layout, because the header's size depends on the
     * data.
     */
    private void setupHeadInfo(BaseJSONObject hunter) {
        headhunterId = hunter.getInt("HunterUserID");
        // Kept whole for the chat, consult and all-comments intents.
        headhunterInfo = hunter;
        if (TextUtils.isEmpty(headhunterNo)) {
            headhunterNo = hunter.optString("AccountID");
        }

        // 设置猎头头像、名字、职位
        ImageView ivAvatar = (ImageView) headView.findViewById(R.id.author_logo);
        String avatarPath = hunter.getString("Photo");
        // false picks the square transform instead of the circle.
        loadAvatar(avatarPath, ivAvatar, false);

        String name = hunter.getString("Name");
        navBar.setCenterInfo(name);
        TextView tvName = (TextView) headView.findViewById(R.id.author_name);
        tvName.setText(name);

        TextView tvLevel = (TextView) headView.findViewById(R.id.tv_level);
        tvLevel.setText(hunter.getString("JobTitel"));

        TextView tvCompanyName = (TextView) headView.findViewById(R.id.tv_company);
        tvCompanyName.setText(hunter.getString("CompanyName"));

        TextView tvFollowerNum = (TextView) headView.findViewById(R.id.tv_follower_num);
        TextView tvServedNum = (TextView) headView.findViewById(R.id.tv_served_num);

        tvFollowerNum.setText(hunter.getString("FollowersPeopleNumber"));
        tvServedNum.setText(hunter.getString("ChatPeopleNumber"));

        // 猎头简介
        FolderTextView tvIntro = (FolderTextView) headView.findViewById(R.id.tv_headhunter_intro);
        String intro = hunter.getString("Introducation");
        tvIntro.setText(intro);
        // Folding or unfolding the intro changes the header height. headHeight is re-read 30 ms
        // later so the sticky threshold and scroll offsets follow.
        tvIntro.setStatusChangeListener(new FolderTextView.OnFolderStatusChangeListener() {
            @Override
            public void onStatusChange(boolean fold) {
                headView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        headHeight = headView.getHeight();
                    }
                }, 30);
            }
        });

        // 加载关注按钮
        TextView tvFollowIt = (TextView) headView.findViewById(R.id.tv_follow_hunter);
        // Must exist before getFollowStatus can succeed, because setupFollowStatus and the follow
        // click path both use it.
        followLoadingDrawable = new LoadingDrawable(this);
        followLoadingDrawable.setStatus(10);
        tvFollowIt.setCompoundDrawablesRelativeWithIntrinsicBounds(followLoadingDrawable, null, null, null);


        // 猎头专长
        LinearLayout industryBlock = (LinearLayout) headView
                .findViewById(R.id.ll_headhunter_industry_block);
        // Builds one HTML line per industry, a bold bullet and the name, joined with <br>.
        // ["IT","Finance"] gives two bulleted lines.
        BaseJSONVector industries = hunter.getBaseJSONVector("Industry");
        int length = industries.length();
        industryBlock.setVisibility(length == 0 ? View.GONE : View.VISIBLE);
        if (length > 0) {
            StringBuilder industryContent = new StringBuilder();
            for (int i = 0; i < length; i++) {
                industryContent.append("<b>•</b> &nbsp ").append(industries.get(i).toString());
                if (i < length - 1) industryContent.append("<br>");
            }
            industryContent.append("</ul>");
            TextView tvIndustry = (TextView) headView.findViewById(R.id.tv_main_industry);
            // The ImageGetter reads an img src as a resource id. It is called only for img tags,
            // and this text adds none.
            tvIndustry.setText(Html.fromHtml(industryContent.toString(), new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String s) {
                    int resId = Integer.parseInt(s);
                    Drawable drawable = getResources().getDrawable(resId);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    return drawable;
                }
            }, null));
        }

        // 标签评价
        LinearLayout hunterTagBlock = (LinearLayout) headView
                .findViewById(R.id.ll_headhunter_tag_block);
        BaseJSONVector tags = hunter.getBaseJSONVector("Impressions");
        length = tags.length();
        hunterTagBlock.setVisibility(length == 0 ? View.GONE : View.VISIBLE);
        if (length > 0) {
            LinearLayout tagContainer = (LinearLayout) headView
                    .findViewById(R.id.ll_headhunter_tag_container);
            // Clears tags from an earlier load, so a retry does not add them twice.
            tagContainer.removeAllViews(); // 清空之前缓存的引用
            for (int i = 0; i < length; i++) {
                TextView tagView = (TextView) LayoutInflater.from(this)
                        .inflate(R.layout.view_headhunter_tag, tagContainer, false);
                tagView.setText(tags.get(i).toString());
                tagContainer.addView(tagView);
            }
        }

        // 综合能力
        RadarView radarView = (RadarView) headView.findViewById(R.id.radar_view);
        // A null or empty array hides the radar. Otherwise the adapter reads "Value" and "Norm"
        // for each entry.
        final BaseJSONVector abilityData = hunter.getBaseJSONVector("AbilityOverview");
        radarView.setVisibility(abilityData == null || abilityData.length() == 0 ?
                View.GONE : View.VISIBLE);
        if (abilityData != null && abilityData.length() > 0) {
            radarView.setAdapter(new RadarView.RadarAdapter() {
                @Override
                public int getDataCount() {
                    return abilityData.length();
                }

                @Override
                public float getScore(int position) {
                    String scoreString = abilityData.getBaseJSONObject(position).optString("Value");
                    // Float.valueOf throws NumberFormatException if "Value" is not a number.
                    float score = Float.valueOf(scoreString);
                    if (position == 0) {
                        // 能力
                        abilityScore = score;
                    }

                    if (position == 2) {
                        // 服务态度
                        attitudeScore = score;
                    }
                    return score;
                }

                @Override
                public String getTitle(int position) {
                    return abilityData.getBaseJSONObject(position).optString("Norm");
                }
            });
        }

        // 简历服务数据统计
        final BaseJSONVector peopleStatistic = hunter.getBaseJSONVector("PeopleStatistics");

        SimpleColumnChartView expChart = (SimpleColumnChartView) headView.findViewById(R.id.chart_exp);
        TextView expTv = (TextView) headView.findViewById(R.id.tv_exp);
        // Index 0 of "PeopleStatistics" feeds the experience chart. An empty "Data" array hides
        // both the chart and its title.
        final BaseJSONObject expData = peopleStatistic.getBaseJSONObject(0);
        if (expData.getBaseJSONVector("Data").length() == 0) {
            expChart.setVisibility(View.GONE);
            expTv.setVisibility(View.GONE);
        } else {
            expChart.setAdapter(new SimpleColumnChartView.ChartAdapter() {
                @Override
                public int getColumnNumber() {
                    return expData.getBaseJSONVector("Data").length();
                }

                @Override
                public float getValue(int position) {
                    return expData.getBaseJSONVector("Data")
                            .getBaseJSONObject(position).optInt("Value");
                }

                @Override
                public String getKey(int position) {
                    return expData.getBaseJSONVector("Data")
                            .getBaseJSONObject(position).optString("Norm");
                }

                @Override
                public int getHighlightIndex() {
                    // "MyPosition" is 1-based and the chart index is 0-based, so 3 highlights
                    // column 2.
                    return expData.getInt("MyPosition") - 1;
                }

                @Override
                public float getMaxValue() {
                    // Fixed scale, so a value of 50 draws a column at half height.
                    return 100;
                }
            });
        }

        SimpleColumnChartView eduChart = (SimpleColumnChartView) headView.findViewById(R.id.chart_edu);
        TextView eduTv = (TextView) headView.findViewById(R.id.tv_edu);
        // Index 1 of the same array feeds the education chart, with the same rules as the
        // experience chart.
        final BaseJSONObject eduData = peopleStatistic.getBaseJSONObject(1);
        if (eduData.getBaseJSONVector("Data").length() == 0) {
            eduChart.setVisibility(View.GONE);
            eduTv.setVisibility(View.GONE);
        } else {
            eduChart.setAdapter(new SimpleColumnChartView.ChartAdapter() {
                @Override
                public int getColumnNumber() {
                    return eduData.getBaseJSONVector("Data").length();
                }

                @Override
                public float getValue(int position) {
                    return eduData.getBaseJSONVector("Data")
                            .getBaseJSONObject(position).optInt("Value");
                }

                @Override
                public String getKey(int position) {
                    return eduData.getBaseJSONVector("Data")
                            .getBaseJSONObject(position).optString("Norm");
                }

                @Override
                public int getHighlightIndex() {
                    return eduData.getInt("MyPosition") - 1;
                }

                @Override
                public float getMaxValue() {
                    return 100;
                }
            });
        }

        SimpleColumnChartView salaryChart = (SimpleColumnChartView) headView.findViewById(R.id.chart_salary);
        TextView salaryTv = (TextView) headView.findViewById(R.id.tv_salary);

        // The salary chart reads the first entry of "OrderSucessStatis", with the same adapter
        // rules as the other two charts.
        final BaseJSONObject salaryData = hunter.getBaseJSONVector("OrderSucessStatis").getBaseJSONObject(0);
        if (salaryData.getBaseJSONVector("Data").length() == 0) {
            salaryChart.setVisibility(View.GONE);
            salaryTv.setVisibility(View.GONE);
        } else {
            salaryChart.setAdapter(new SimpleColumnChartView.ChartAdapter() {
                @Override
                public int getColumnNumber() {
                    return salaryData.getBaseJSONVector("Data").length();
                }

                @Override
                public float getValue(int position) {
                    return salaryData.getBaseJSONVector("Data")
                            .getBaseJSONObject(position).optInt("Value");
                }

                @Override
                public String getKey(int position) {
                    return salaryData.getBaseJSONVector("Data")
                            .getBaseJSONObject(position).optString("Norm");
                }

                @Override
                public int getHighlightIndex() {
                    return salaryData.getInt("MyPosition") - 1;
                }

                @Override
                public float getMaxValue() {
                    return 100;
                }
            });
        }

        // 合作企业
        BaseJSONVector companies = hunter.getBaseJSONVector("CooperateCompany");
        LinearLayout cooperateCompanyBlock = (LinearLayout) headView
                .findViewById(R.id.ll_headhunter_company_block);
        length = companies.length();
        cooperateCompanyBlock.setVisibility(length == 0 ? View.GONE : View.VISIBLE);
        if (length > 0) {
            // Horizontal list showing two companies per item.
            RecyclerView rvCompanies = (RecyclerView) headView.findViewById(R.id.rv_cooperate_company_container);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvCompanies.setLayoutManager(manager);
            rvCompanies.setAdapter(new CooperateCompanyAdapter(this, companies));
            // SnapHelper.attachToRecyclerView throws if another fling listener is already set.
            // Checking first lets a repeated load reuse the existing helper.
            if (rvCompanies.getOnFlingListener() == null)
                new StartSnapHelper().attachToRecyclerView(rvCompanies);

            // 设置咨询企业的跳转
            View consultEnterprise = findViewById(R.id.tv_consult_enterprise);
            consultEnterprise.setOnClickListener(this);
        }

        // The hidden-position consult button always gets a listener. getHeadhunterPositions then
        // shows or hides it.
        findViewById(R.id.tv_consult_position).setOnClickListener(this);

        // 稍微延时等待最后一组数据加载进来之后再测高度
        headView.post(new Runnable() {
            @Override
            public void run() {
                headHeight = headView.getHeight();
            }
        });

    }

    /**
     * null or empty input, or an empty array, hides the comment block. Otherwise one row is added
     * per comment, followed by an "all comments" button. The block is not cleared first.
     */
    private void setupComment(String result) {
        LinearLayout commentBlock = (LinearLayout) headView
                .findViewById(R.id.ll_headhunter_comment_block);
        if (TextUtils.isEmpty(result)) {
            commentBlock.setVisibility(View.GONE);
        } else {
            BaseJSONVector comments = BaseJSONVector.from(result);
            int length = comments.length();
            if (length == 0) {
                commentBlock.setVisibility(View.GONE);
            } else {
                commentBlock.setVisibility(View.VISIBLE);
                for (int i = 0; i < length; i++) {
                    View commentItem = LayoutInflater.from(this)
                            .inflate(R.layout.item_headhunter_comment_v520, commentBlock, false);
                    BaseJSONObject comment = comments.getBaseJSONObject(i);
                    boolean anonymity = comment.optBoolean("IsAnonymity");
                    // An anonymous comment sends an empty photo path and shows "匿名用户" with no job
                    // title.
                    PicassoUtil.loadRoundRectAvatar(this, anonymity ? "" : comment.optString("SeekerPhoto"), (ImageView) commentItem.findViewById(R.id.iv_avatar),
                            DensityUtils.dip2px(HeadhunterDetailActivity.this, 3.0f), R.drawable.user);
                    String name = anonymity ? "匿名用户" : comment.optString("SeekerUserName");
                    String title = anonymity ? "" : comment.optString("SeekerJobTitle");
                    TextView tvName = (TextView) commentItem.findViewById(R.id.tv_name);
                    tvName.setText(StringUtils.getValuesWithTiltGap(this, name, title));
                    TextView tvDate = (TextView) commentItem.findViewById(R.id.tv_date);
                    String dateTime = comment.optString("ReplyTimeByApp");
                    tvDate.setText(DateTools.formantDate(dateTime));
                    String tips = comment.optString("ReplyContent");
                    TextView tvTips = (TextView) commentItem.findViewById(R.id.tv_comment_content);
                    // An empty comment body is shown as a fixed placeholder text.
                    tvTips.setText(TextUtils.isEmpty(tips) ? "此用户未填写评价内容" : tips);

                    // 能力
                    comment.optInt("Score");
                    RemarkLine ability = (RemarkLine) commentItem.findViewById(R.id.remark_ability);
                    ability.setIcon(R.drawable.icon_remark_star)
                            .setScore(comment.optInt("Score"))
                            .renderScore();

                    TextView tvLevel = (TextView) commentItem.findViewById(R.id.tv_comment_level);
                    tvLevel.setText(comment.optString("StarTagName"));

                    // The last row hides its bottom divider so the block does not end with a line.
                    if (i == length - 1) {
                        commentItem.findViewById(R.id.line_h).setVisibility(View.GONE);
                    }
                    commentBlock.addView(commentItem);
                }
                FrameLayout allButton = (FrameLayout) LayoutInflater
                        .from(this).inflate(R.layout.layout_button_all_comment_of_headhunter, commentBlock, false);
                // The click is taken on the button's first child, not on the FrameLayout itself.
                allButton.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HeadhunterDetailActivity.this, CommentOfHeadhunterActivity.class);
                        intent.putExtra("headhunterId", headhunterId);
                        intent.putExtra("headhunterNo", headhunterNo);
                        // Both scores come from the radar adapter and are 0 if the radar never
                        // asked for them.
                        intent.putExtra("ability", abilityScore);
                        intent.putExtra("attitude", attitudeScore);
                        intent.putExtra("hunterName", headhunterInfo.optString("Name"));
                        intent.putExtra("hunterCompany", headhunterInfo.optString("CompanyName"));
                        intent.putExtra("hunterTitle", headhunterInfo.optString("JobTitel"));
                        intent.putExtra("hunterAvatar", headhunterInfo.optString("Photo"));
                        intent.putExtra("hunterScore", headhunterInfo.optDouble("OverallMerit"));
                        startActivity(intent);
                    }
                });
                commentBlock.addView(allButton);
            }
        }

        // 再次延时更新高度
        headView.post(new Runnable() {
            @Override
            public void run() {
                headHeight = headView.getHeight();
            }
        });
    }

    /**
     * An empty path skips Picasso and shows the default avatar. Otherwise the same default is used
     * as placeholder and error image, and isHead picks a circle or square transform.
     */
    private void loadAvatar(String path, ImageView ivAvatar, boolean isHead) {
        if (TextUtils.isEmpty(path)) {
            ivAvatar.setImageResource(R.drawable.headhunting);
        } else {
            Picasso.with(this)
                    .load(path)
                    .placeholder(R.drawable.headhunting)
                    .error(R.drawable.headhunting)
                    .fit().centerCrop()
                    .transform(isHead ? new CircleFrom() : new SquaresForm())
                    .into(ivAvatar);
        }
    }

    // 防止连续点击：一次点击后300毫秒内不再响应
    static class DoubleClickHandler extends Handler {

        /**
         * Only read and written on the handler's thread, the main thread here.
         */
        private boolean canClick;

        private final int RESET_CLICK = 1;
        private static final int MARK_CLICK = 2;

        DoubleClickHandler() {
            super();
            canClick = true;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RESET_CLICK:
                    canClick = true;
                    break;
                case MARK_CLICK:
                    // A second MARK_CLICK that arrives while closed is ignored, so only one
                    // RESET_CLICK is scheduled per window.
                    if (canClick) {
                        canClick = false;
                        sendEmptyMessageDelayed(RESET_CLICK, 300);
                    }
                    break;
            }
        }

        boolean canClick() {
            if (canClick) {
                // Taps in the 10 ms before MARK_CLICK runs also see an open gate.
                sendEmptyMessageDelayed(MARK_CLICK, 10);
            }
            return canClick;
        }
    }

    // 展示猎头合作企业的ViewHolder
    static class CooperateCompanyHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlData1;
        private ImageView ivLogo, ivLogo1;
        private TextView tvName, tvName1, tvIndustry, tvIndustry1;
        private Context context;
        private View line;

        /**
         * The context is kept for the Picasso calls in setupData.
         */
        CooperateCompanyHolder(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(R.layout.item_headhunter_cooperate_company,
                    parent, false));
            rlData1 = (RelativeLayout) itemView.findViewById(R.id.rl_company1);
            ivLogo = (ImageView) itemView.findViewById(R.id.iv_company_logo);
            tvName = (TextView) itemView.findViewById(R.id.tv_company_name);
            tvIndustry = (TextView) itemView.findViewById(R.id.tv_industry);
            ivLogo1 = (ImageView) itemView.findViewById(R.id.iv_company_logo1);
            tvName1 = (TextView) itemView.findViewById(R.id.tv_company_name1);
            tvIndustry1 = (TextView) itemView.findViewById(R.id.tv_industry1);
            line = itemView.findViewById(R.id.line_h);
            this.context = context;
        }

        void setupData(BaseJSONObject data, BaseJSONObject data1) {
            if (data1 == null || data1.length() == 0) {
                rlData1.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                rlData1.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);

                String logo1Path = data1.getString("Logo");
                PicassoUtil.loadRoundRectImageCenterInside(context,
                        logo1Path, ivLogo1, R.drawable.icon_default_company_logo);
                tvName1.setText(data1.getString("Name"));
            }

            String logoPath = data.getString("Logo");
            PicassoUtil.loadRoundRectImageCenterInside(context,
                    logoPath, ivLogo, R.drawable.icon_default_company_logo);
            tvName.setText(data.getString("Name"));

        }
    }

    /**
     * Packs the company array two per item. getItemCount rounds up, and onBindViewHolder maps item
     * n to entries 2n and 2n+1.
     */
    static class CooperateCompanyAdapter extends RecyclerView.Adapter<CooperateCompanyHolder> {

        private Context context;
        private BaseJSONVector data;

        CooperateCompanyAdapter(Context context, BaseJSONVector data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public CooperateCompanyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CooperateCompanyHolder(context, parent);
        }

        @Override
        public void onBindViewHolder(CooperateCompanyHolder holder, int position) {
            // Example with 5 companies: item 2 starts at index 4, and 5 is not below 5, so the
            // second slot gets null.
            int index = position * 2;
            BaseJSONObject data2 = null;
            if (index + 1 < data.length())
                data2 = data.getBaseJSONObject(index + 1);
            holder.setupData(data.getBaseJSONObject(index), data2);
        }

        @Override
        public int getItemCount() {
            // Equal to ceil(n / 2): 5 gives 2 + 1 = 3, 4 gives 2, 0 gives 0.
            return data.length() / 2 + data.length() % 2;
        }
    }

    /**
     * Cached child views of a job row, stored in the row's tag by PositionAdapter.
     */
    static class PositionHolder {

        public TextView job_name;
        public TextView job_wage;
        public TextView job_info;
        public TextView job_date;

        PositionHolder(View view) {
            job_name = (TextView) view.findViewById(R.id.job_name);
            job_wage = (TextView) view.findViewById(R.id.job_wage);
            job_info = (TextView) view.findViewById(R.id.job_info);
            job_date = (TextView) view.findViewById(R.id.job_date);
        }

        void updateData(JobDetail job) {
            job_name.setText(job.getName());

            job_wage.setText(job.getWage());

            job_info.setText(getFormatTitle(job.getSimpleInfo()));

            job_date.setText(job.getDate());
        }

        /**
         * 构造字符串
         *
         * @param simpleInfo 以 | 分割的职位信息，各段之间用分隔图片连接
         * @return 返回构造的string
         **/
        private CharSequence getFormatTitle(String simpleInfo) {
            // String.split drops trailing empty strings, so "a|b|" yields two segments and no
            // divider at the end.
            String[] strArray = simpleInfo.split("\\|");
            int length = strArray.length;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < length; i++) {
                if (i == length - 1) builder.append(strArray[i]);
                else builder.append(strArray[i]).append("<img src='")
                        .append(R.drawable.words_divider_horizontal).append("'>");
            }

            // Any view of the row would do here, since it only supplies Resources to the
            // ImageGetter.
            final TextView tv = job_name;
            return Html.fromHtml(builder.toString(), new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String s) {
                    int id = Integer.parseInt(s);
                    Drawable drawable = tv.getResources().getDrawable(id);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    return drawable;
                }
            }, null);
        }
    }

    /**
     * Non-static so it can read the Activity's pageCode for exposure reports. It shares jobList
     * with the Activity.
     */
    class PositionAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<JobDetail> jobDetails;

        PositionAdapter(Context context, ArrayList<JobDetail> jobDetails) {
            this.context = context;
            this.jobDetails = jobDetails;
        }

        @Override
        public int getCount() {
            return jobDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return jobDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            PositionHolder holder;

            // Reuses recycled rows through the holder kept in the tag, and inflates a row only
            // when none is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.info_jobs_item, parent, false);
                holder = new PositionHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PositionHolder) convertView.getTag();
            }

            JobDetail job = jobDetails.get(position);
            holder.updateData(job);


            // Each JobDetail is reported as shown once, using the same page-of-10 slot math as
            // click reports. A reload builds new JobDetail objects, so they are reported again.
            if (!job.isExposed()) {

                StatisticsUtils.reportPositionShown(job.getID() + "", position % 10,
                        position / 10, 10, "", "", "",
                        job.getSrcCode(), job.getAuthorType() + "", pageCode);
                job.setExposed(true);
            }

            return convertView;
        }
    }


}
