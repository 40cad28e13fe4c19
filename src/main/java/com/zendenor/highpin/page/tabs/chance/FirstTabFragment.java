/*
 * Builds the job-opportunities tab: a list of recommended jobs below a header with shortcut
 * images, a search box and an auto-scrolling banner. onCreateView wires the views and posts a
 * first refresh, which resets the page counter and sends LOAD to mHandler. LoadPage then fetches
 * one page at a time, appends it to jobs and grows positionShown to match, and scrolling to the
 * end sends LOAD again. getBannerIMG separately fills bannerList, then initViewPager builds the
 * pager and initTimerHandle starts a Timer whose ticks go through iHandler to turn pages. Banner
 * taps route by ProductType, some through an extra request in getMInfo.
 */
package com.zendenor.highpin.page.tabs.chance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.SearchActivity;
import com.zendenor.highpin.page.auth.signin;
import com.zendenor.highpin.page.info.FindHunterIntroductionActivity;
import com.zendenor.highpin.page.info.position.main_viewpager;
import com.zendenor.highpin.page.misc.web_ls;
import com.zendenor.highpin.page.misc.web_topResume;
import com.zendenor.highpin.page.misc.web_topresume_wenda;
import com.zendenor.highpin.page.misc.web_topzhichang;
import com.zendenor.highpin.page.tabs.chance.company.RecommendCompany;
import com.zendenor.highpin.page.tabs.chance.hunter.TodayHunterActivity;
import com.zendenor.highpin.page.tabs.main;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.custom.HeaderViewPagerListView;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.layout.TagsCloud;
import com.zendenor.highpin.tool.model.Job.JobDetail;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.NoDoubleClickUtils;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.tool.tool.StringUtils;
import com.zendenor.highpin.tool.tool.VibrateUtil;
import com.zendenor.highpin.view.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The annotation gives the page title the Sensors Data SDK records for this fragment. All state
 * lives in fields, so view callbacks, network callbacks and timer ticks all read and write the
 * same lists and counters.
 */
@SensorsDataFragmentTitle(title = "主页-机会")
public class FirstTabFragment extends BaseFragment {
    /**
     * Floating top bar that starts fully transparent and is shown only once the header's own
     * search box has scrolled up under it; see the scroll listener.
     */
    private NavBar navBar;
    /**
     * first_tabs_searchBtn belongs to the floating bar and is shown or hidden with it, while
     * first_tabs_header_searchBtn scrolls with the list header.
     */
    private RelativeLayout first_tabs_searchBtn,first_tabs_header_searchBtn,first_tabs_banner_ll;
    /**
     * Alpha applied to the bar when the view is created; 0 keeps it hidden until the list is
     * scrolled.
     */
    private float navAlpha = 0;
    private TextView  div_load, first_tabs_searchText;
    private  ImageView first_tabs_banner_img;
    /**
     * Both are in pixels: navHeight is 68dp from Lollipop on and 44dp before, and headerHeight is
     * recomputed on every scroll from the header search box position plus 90dp.
     */
    private int navHeight = 0, headerHeight = 0;


    /**
     * Index into the product list chosen by getMInfo; it is reset to 0 before each request and
     * stays 0 when no entry matches.
     */
    private int p;
    private View headerView;
    /**
     * The list's first row is headerView, so list position 0 is the header and jobs start at
     * position 1.
     */
    private HeaderViewPagerListView first_tabs_listview;
    private  ImageView first_header_todayHunter, first_header_recommendCompany, first_header_listHunter;
    private MySwipeRefreshLayout swipeLayout;
    private SwipeRefreshLayout.OnRefreshListener swipeListener;


    private LayoutInflater inflater;
    private JobsAdapter jobsAdapter;

    /**
     * Next page to request, starting at 1; refresh resets it to 1, and it is raised only after a
     * page parses, so a page that fails is requested again on the next load.
     */
    private int subscribePage = 1;

    /**
     * Exposure flags that run parallel to jobs and bannerList: positionShown[i] records whether
     * job i was reported and adShown[i] whether banner i was. Each must be as long as its list
     * before getView or a page change reads it.
     */
    private List<Boolean> positionShown, adShown;
    /**
     * All loaded jobs in display order; LoadPage appends to it and refresh clears it.
     */
    private List<JobDetail> jobs = new ArrayList<>();
    private BaseJSONVector bannerList = new BaseJSONVector();

    /**
     * Page the auto-scroll moved to last. Only iHandler changes it, so after a manual swipe the
     * next tick still continues from this count.
     */
    private int viewpagerInt = 0;

    /**
     * Set to false while a finger is on the banner so that timer ticks are skipped; the timer
     * itself keeps running.
     */
    private boolean isLoop = true;
    private ViewPager viewPager;


    /**
     * One indicator dot per banner, rebuilt on each banner load.
     */
    private ArrayList<ImageView> bannerSelectList = new ArrayList<>();
    private LinearLayout first_tabs_banner_list;
    private PagerAdapter pagerAdapter;


    /**
     * initTimerHandle creates both and destoryTimer cancels both. A TimerTask cannot be scheduled
     * twice, so the timer and the task are dropped and rebuilt together.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Screen width in pixels; it sets the size of the banner box.
     */
    private int width;

    // Advances the banner to the next page, wrapping around at the end
    private Handler iHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the handler's thread rather than the Timer thread, so the ViewPager is
            // changed there. With 3 banners the pages go 0, 1, 2, then 3 >= 3 wraps back to 0.
            viewpagerInt++;
            if (viewpagerInt >= pagerAdapter.getCount()) {
                viewpagerInt = 0;
            }
            viewPager.setCurrentItem(viewpagerInt, true);
            return false;
        }
    });

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fresh flag lists for each new view, so exposures are reported again after the view is
        // recreated.
        positionShown = new ArrayList<>();
        adShown = new ArrayList<>();
        View view = inflater.inflate(R.layout.tabs_first_fragment, container, false);
        navBar = (NavBar) view.findViewById(R.id.navbar);

        // The bar starts transparent; the scroll listener later sets its alpha to exactly 0 or 1.
        navBar.setAlpha(navAlpha);
        // From Lollipop on, the bar is made 68dp tall with its notify layout shown, and 44dp
        // otherwise; navHeight keeps that same height in pixels for the fade threshold.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            navBar.setNotifyLayoutVisble(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) navBar.getLayoutParams();
            params.height = baseActivity.dip2px(68);
            navBar.setLayoutParams(params);
            navHeight = baseActivity.dip2px(68);
        }
        else {
            navHeight = baseActivity.dip2px(44);

        }

        jobsAdapter = new JobsAdapter();

        this.inflater = inflater;
        // Inflated without a parent because the list attaches it as a header view below.
        headerView = inflater.inflate(R.layout.tabs_first_list_header, null);

        first_header_todayHunter = (ImageView) headerView.findViewById(R.id.first_header_todayHunter);
        first_header_todayHunter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.reportTodayHunterClick(pageCode);
                startActivity(new Intent(baseActivity, TodayHunterActivity.class));
            }
        });
        first_header_recommendCompany = (ImageView) headerView.findViewById(R.id.first_header_recommendCompany);
        first_header_recommendCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.reportRecommendCompanyClick(pageCode);
                startActivity(new Intent(baseActivity, RecommendCompany.class));
            }
        });

        first_header_listHunter = (ImageView) headerView.findViewById(R.id.first_header_listHunter);
        first_header_listHunter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.reportHunterRangeClick(pageCode);
                startActivity(new Intent(baseActivity, ListHunter.class));
            }
        });
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        width = wm.getDefaultDisplay().getWidth();

        first_tabs_banner_ll = (RelativeLayout) headerView.findViewById(R.id.first_tabs_banner_ll);
        // The banner box is the full screen width and half as tall, e.g. 1080 px wide gives a
        // 1080×540 box.
        first_tabs_banner_ll.setLayoutParams(new LinearLayout.LayoutParams(width, width / 2));

        first_tabs_banner_img = (ImageView) headerView.findViewById(R.id.first_tabs_banner_img);
        first_tabs_banner_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.getUrl();

            }
        });

        first_tabs_listview = (HeaderViewPagerListView) view.findViewById(R.id.first_tabs_listview);
        // The header is added before setAdapter, which ListView requires on older platform
        // versions; dividers around header and footer are turned off.
        first_tabs_listview.addHeaderView(headerView);
        first_tabs_listview.setHeaderDividersEnabled(false);
        first_tabs_listview.setFooterDividersEnabled(false);
        first_tabs_listview.setAdapter(jobsAdapter);
        // Loading footer, inflated once and added only after the first page is in; refresh()
        // removes it again when the user is logged out.
        div_load = (TextView) inflater.inflate(R.layout.common_item_load, null);


        first_tabs_header_searchBtn = (RelativeLayout) headerView.findViewById(R.id.first_tabs_header_searchBtn);
        first_tabs_header_searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(baseActivity, "Search");
                // Both search boxes open the search screen with a shared-element transition named
                // "search" that starts from the box that was tapped.
                startActivity(new Intent(getContext(), SearchActivity.class), ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), first_tabs_header_searchBtn, "search").toBundle());
            }
        });

        first_tabs_searchBtn = (RelativeLayout) view.findViewById(R.id.first_tabs_searchBtn);
        first_tabs_searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(baseActivity, "Search");
                startActivity(new Intent(getContext(), SearchActivity.class), ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), first_tabs_searchBtn, "search").toBundle());
            }
        });

        first_tabs_searchText = (TextView) view.findViewById(R.id.first_tabs_searchText);
        first_tabs_searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(baseActivity, "Search");
                new Jumper(baseActivity).jumpto(SearchActivity.class);
                // The search text instead jumps with window animations turned off by
                // overridePendingTransition(0, 0).
                getActivity().overridePendingTransition(0, 0);
            }
        });

        first_tabs_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page loads only when scrolling stops with the last row visible. The
                // count includes the header and any footer, so 1 header plus 20 jobs gives a count
                // of 21, and the trigger fires once position 20 is shown.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() + 1 >= view.getCount()) {
                        mHandler.sendEmptyMessage(LOAD);
                        // The footer is added from the second page on, and only if none is
                        // present, so at most one is ever attached.
                        if (subscribePage > 1 && first_tabs_listview.getFooterViewsCount() == 0) {
                            first_tabs_listview.addFooterView(div_load);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Position 0 is the header, so its child's top shows how far the header has
                // scrolled; any later first row means the header is gone and the bar is fully
                // shown.
                if (firstVisibleItem == 0) {
                    View firstVisibleItemView = first_tabs_listview.getChildAt(0);
                    if (firstVisibleItemView != null) {
                        // Fade threshold is the header search box Y plus 90dp, less navHeight. For
                        // example, Y of 300 px, 90dp of 180 px and navHeight of 136 px give 344,
                        // so the bar stays hidden until the header top goes past -344 px.
                        headerHeight = (int) first_tabs_header_searchBtn.getY() + baseActivity.dip2px(90);
                        if ((headerHeight - navHeight) >= -firstVisibleItemView.getTop()) {
                            navBar.setAlpha(0f);
                            first_tabs_searchBtn.setVisibility(View.INVISIBLE);
                        } else {
                            navBar.setAlpha(1f);
                            first_tabs_searchBtn.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    navBar.setAlpha(1f);
                    first_tabs_searchBtn.setVisibility(View.VISIBLE);
                }
            }
        });


        swipeLayout = (MySwipeRefreshLayout) view.findViewById(R.id.tabs_first_swipe);
        // The spinner scales in and comes to rest 400 px from the top.
        swipeLayout.setProgressViewEndTarget(true, 400);
        swipeListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over at page 1 with empty jobs and positionShown, so the two
                // lists stay the same length; adShown is left as it is.
                subscribePage = 1;
                if (jobs == null) {
                    jobs = new ArrayList<>();
                } else if (jobs.size() != 0){
                    jobs.clear();
                }
                positionShown.clear();
                first_tabs_listview.setAdapter(jobsAdapter);
                VibrateUtil.vibrateRefresh(baseActivity);
                mHandler.sendEmptyMessage(LOAD);
            }
        };
        swipeLayout.setOnRefreshListener(swipeListener);

        // Posted so that it runs once the layout is attached. setRefreshing(true) does not call
        // the listener, so onRefresh is called by hand to start the first load.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
                swipeListener.onRefresh();
            }
        });


        // Banners are requested in parallel with the first job page.
        getBannerIMG();
        NoDoubleClickUtils.initLastClickTime();
        return view;
    }

    @Override
    public void onDestroy() {
        // Stops the timer and drops queued page turns before the fragment goes away, so no tick
        // reaches the pager afterwards.
        destoryTimer();
        super.onDestroy();
    }

    /**
     * Public way to reload the list from outside; it does nothing before onCreateView has set
     * swipeLayout. It clears the static flag on main, runs the same refresh as a pull, and removes
     * the loading footer when the user is logged out.
     */
    public void refresh() {
        if (swipeLayout == null) {
            return;
        }
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                main.LoginRefreshTab1 = false;
                swipeLayout.setRefreshing(true);
                swipeListener.onRefresh();
                if (!config.getLoginStatus()) {
                    first_tabs_listview.removeFooterView(div_load);
                }
            }
        });
    }

    // Starts the banner auto-scroll, every 5 seconds while not touched
    private void initTimerHandle() {
        // Any earlier timer is cleared first, so repeated banner loads never leave two timers
        // turning pages.
        destoryTimer();

        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Ticks that come while the banner is touched are skipped, not queued. The
                    // first tick comes 5 s after scheduling and then every 5 s.
                    if (isLoop) {
                        iHandler.sendMessage(iHandler.obtainMessage());
                    }
                }
            };
        }
        timer.schedule(timerTask, 5 * 1000, 5 * 1000);
    }

    private void destoryTimer() {
        if (iHandler != null) {
            // removeCallbacksAndMessages(null) drops every pending message, so a tick already
            // queued cannot turn a page after the stop.
            iHandler.removeCallbacksAndMessages(null);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * The only message sent to mHandler; its callback does not check what, so any message would
     * load a page.
     */
    private static final int LOAD = 0;


    /**
     * Both the end-of-list scroll and refresh go through here, and LoadPage then runs on the
     * handler's thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LoadPage();
            return false;
        }
    });

    private void setSwipeRefresh() {
        // Hides the spinner 500 ms later; this runs after both success and failure of a page load.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
            }
        }, 500);
    }


    /**
     * Requests page subscribePage of the job subscription list. On success each jobsList entry
     * becomes a JobDetail stamped with the body's guid, resumeNo and version, and the page is
     * appended. The adapter is then notified and the page counter advances. A parse error is
     * printed and the counter is left unchanged.
     */
    private void LoadPage() {
        new HighpinRequest(baseActivity)
                .getRetrofit()
                .create(HighpinRequest.getJobSubscriptionList.class)
                .getServerResponse(subscribePage)
                .enqueue(new HighpinResponse<String>(baseActivity) {
                    @Override
                    public void response(Response response) {
                        try {
                            BaseJSONObject responseJSONObject = BaseJSONObject.from(response.body());
                            BaseJSONObject bodyJSONObject = responseJSONObject.getBaseJSONObject("body");
                            BaseJSONVector jobsListJSONVector = BaseJSONVector.from(bodyJSONObject.getBaseJSONVector("jobsList"));
                            String guid = bodyJSONObject.optString("guid");
                            String resume = bodyJSONObject.optString("resumeNo");
                            String version = bodyJSONObject.optString("version");
                            List<JobDetail> pageJobs = new ArrayList<>();
                            for (int i = 0; i < jobsListJSONVector.length(); i++) {
                                JobDetail job = new JobDetail(jobsListJSONVector.getBaseJSONObject(i));
                                job.setAI_Guid(guid);
                                job.setAI_resume(resume);
                                job.setAI_version(version);
                                pageJobs.add(job);
                            }
                            // jobs and positionShown grow together here, before
                            // notifyDataSetChanged, because getView reads positionShown at the
                            // same index as jobs.
                            jobs.addAll(pageJobs);
                            for (int i = 0; i < pageJobs.size(); i++) {
                                positionShown.add(false);
                            }

                            jobsAdapter.notifyDataSetChanged();
                            subscribePage++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // In finally, so the spinner stops even when parsing throws.
                            setSwipeRefresh();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        super.onFailure(call, t);
                        setSwipeRefresh();
                    }
                });
    }

    /**
     * Fetches banners for the app's version code and replaces bannerList with the response body.
     * It then resets adShown to one false per banner, builds the pager, and starts the timer, in
     * that order so the timer's handler finds pagerAdapter already set.
     */
    private void getBannerIMG() {

        new HighpinRequest(baseActivity).getRetrofit().create(HighpinRequest.getChancePageBanner.class)
                .getServerResponse(baseActivity.getCurVersionCode())
                .enqueue(new HighpinResponse<String>(baseActivity) {
                    @Override
                    public void response(Response response) {
                        BaseJSONObject responseJSONObject = BaseJSONObject.from(response.body());
                        BaseJSONVector bodyJSONVector = responseJSONObject.getBaseJSONVector("body");
                        bannerList = bodyJSONVector;
                        adShown.clear();
                        for (int i = 0; i < bannerList.length(); i++) {
                            adShown.add(false);
                        }
                        initViewPager();
                        initTimerHandle();
                    }

                });
    }

    /**
     * Opens the page for a banner's product type. Types 4 and 3 open fixed pages at once. Any
     * other type requests the product list, sending the user name only when logged in, and acts on
     * the entry whose ProductType matches.
     */
    private void getMInfo(final int productType) {


        if (productType == 4) {

            MobclickAgent.onEvent(baseActivity, "Cvanswer_banner_Click");
            final Intent intent = new Intent();
            intent.setClass(baseActivity, web_topresume_wenda.class);
            startActivity(intent);


        }
        else if (productType == 3) {

            MobclickAgent.onEvent(baseActivity, "WorkplaceQuiz_banner_Click");
            final Intent intent = new Intent();
            intent.setClass(baseActivity, web_topzhichang.class);
            startActivity(intent);

        } else {


            // Reset before each request, because p is a field shared with earlier calls.
            p = 0;
            HighpinResponse<String> response = new HighpinResponse<String>(baseActivity) {
                @Override
                public void response(Response response) {


                    BaseJSONObject responseJSONObject = BaseJSONObject.from(response.body());
                    final BaseJSONVector bodyJSONVector = responseJSONObject.getBaseJSONVector("body");
                    // Takes the first match, so with entry types [1, 2, 5] and productType 2 it
                    // picks p = 1; with no match p stays 0 and the first entry's URLs are used.
                    for (int i = 0; i < bodyJSONVector.length(); i++) {
                        if (productType == bodyJSONVector.getBaseJSONObject(i).getInt("ProductType")) {
                            p = i;
                            break;
                        }
                    }

                    Intent intent = new Intent();
                    switch (productType) {
                        case 1:
                            MobclickAgent.onEvent(baseActivity, "AdPosition_banner_Click");
                            String url = bodyJSONVector.getBaseJSONObject(p).getString("HomepageUrl");
                            // Type 1 opens the web page only when HomepageUrl has text; otherwise
                            // nothing opens.
                            if (!"".equals(url)) {
                                intent.setClass(baseActivity, web_ls.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                            }
                            break;
                        case 2:
                            MobclickAgent.onEvent(baseActivity, "ResumePrivilege_banner_Click");

                            // Type 2 opens the resume page with both the homepage and the
                            // introduce URL from the chosen entry, with no check on either value.
                            intent.setClass(baseActivity, web_topResume.class);
                            intent.putExtra("intentUrl", bodyJSONVector.getBaseJSONObject(p).getString("HomepageUrl"));
                            intent.putExtra("introduceUrl", bodyJSONVector.getBaseJSONObject(p).getString("IntroduceUrl"));
                            startActivity(intent);
                            break;

                        default:

                            // Every other type, including 5, opens HomepageUrl when it has text
                            // and does nothing otherwise.
                            String url2 = bodyJSONVector.getBaseJSONObject(p).getString("HomepageUrl");
                            if (!TextUtils.isEmpty(url2)) {
                                intent.setClass(baseActivity, web_ls.class);
                                intent.putExtra("url", url2);
                                startActivity(intent);
                            }



                    }

                }

            };


            new HighpinRequest(baseActivity)
                    .getRetrofit()
                    .create(HighpinRequest.getMProductUrl.class)
                    .getServerResponse(config.getLoginStatus() ?
                                    config.getUsername() : "",
                            baseActivity.getCurVersionCode())
                    .enqueue(response);


        }


    }

    private void initViewPager() {


        // Called after each banner load; the same pager is looked up again and given a new adapter
        // for the current bannerList.
        viewPager = (ViewPager) headerView.findViewById(R.id.first_tabs_viewpager);
        // The pager is excluded from the Sensors Data SDK's automatic view tracking.
        SensorsDataAPI.sharedInstance().ignoreView(viewPager);
        // An offscreen limit equal to the banner count keeps every page alive, so pages are not
        // destroyed and rebuilt while swiping.
        viewPager.setOffscreenPageLimit(bannerList.length());
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
        // Pause auto-scroll while the banner is being touched
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the pager still receive the events it needs for swiping;
                // the flag only gates the timer.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isLoop = false;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isLoop = true;
                        break;
                }
                return false;
            }
        });
        pagerAdapter = new PagerAdapter() {
            // Positions past the end return true, so an out-of-range banner counts as already
            // shown.
            public boolean getPageShown(int position) {
                if (position < getCount()) {
                    return adShown.get(position);
                } else {
                    return true;
                }
            }

            @Override
            public void notifyDataSetChanged() {
                // Any data change marks every banner as not yet reported, with one flag per
                // current banner.
                super.notifyDataSetChanged();
                adShown.clear();
                for (int i = 0; i < getCount(); i++) {
                    adShown.add(false);
                }
            }

            @Override
            public int getCount() {
                return bannerList.length();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The cast matches the RelativeLayout that instantiateItem returns as the page
                // object.
                container.removeView((RelativeLayout) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public Object instantiateItem(final ViewGroup container, final int position) {

                // Picasso shows the same placeholder while loading and on error, and fits the
                // picture to the image view with a center crop.
                RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.tabs_first_list_banner, null);
                final ImageView bannerImg = (ImageView) relativeLayout.findViewById(R.id.banner_img);
                Picasso.with(baseActivity)
                        .load(bannerList.getBaseJSONObject(position).getString("PicUrl"))
                        .placeholder(R.drawable.img_banner_position)
                        .error(R.drawable.img_banner_position)
                        .fit()
                        .centerCrop()
                        .into(bannerImg);

                AppLoger.d("zzzzzx " + bannerList.getBaseJSONObject(position).getString("PicUrl"));

                bannerImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Event names and ad reports number banners from 1, so the first banner
                        // reports as 1.
                        MobclickAgent.onEvent(baseActivity, "Choice_Banner" + (position + 1));
                        StatisticsUtils.reportAdClick("2", position + 1);
                        BaseJSONObject bannerItemObject = bannerList.getBaseJSONObject(position);
                        // Checks run in this order: type 6 opens the intro page, type 5 goes
                        // through getMInfo, and type 1 opens its GoUrl with a title bar. Only
                        // after these does EnableGoUrl 1 open GoUrl with the session token
                        // appended, or fall back to getMInfo when GoUrl is empty. Types 2 and 4
                        // reach the login check only when EnableGoUrl is not 1, and anything else
                        // goes to getMInfo.
                        if (bannerItemObject.getInt("ProductType") == 6) {
                            startActivity(new Intent(getContext(), FindHunterIntroductionActivity.class));
                        } else if (bannerItemObject.getInt("ProductType") == 5) {
                            getMInfo(bannerItemObject.getInt("ProductType"));
                        } else if (bannerItemObject.getInt("ProductType") == 1) {

                            String url = bannerItemObject.getString("GoUrl");
                            if (!TextUtils.isEmpty(url)) {
                                Intent intent = new Intent(baseActivity, web_ls.class);
                                intent.putExtra("showTitleBar", true);
                                intent.putExtra("url", url);
                                startActivity(intent);
                            }

                        } else if (bannerItemObject.getInt("EnableGoUrl") == 1) {
                            String url = bannerItemObject.getString("GoUrl");
                            if (!TextUtils.isEmpty(url)) {
                                Intent intent = new Intent(baseActivity, web_ls.class);
                                intent.putExtra("url", url + seeker.getToken());
                                startActivity(intent);
                            } else {
                                getMInfo(bannerItemObject.getInt("ProductType"));
                            }
                        } else if (bannerItemObject.getInt("ProductType") == 2 || bannerItemObject.getInt("ProductType") == 4) {
                            if (config.getLoginStatus()) {
                                getMInfo(bannerItemObject.getInt("ProductType"));
                            } else {
                                new Jumper(baseActivity).jumpto(signin.class);
                            }
                        } else {
                            getMInfo(bannerItemObject.getInt("ProductType"));
                        }
                    }
                });
                // The image has a click listener, so it receives the touches itself and must pause
                // the auto-scroll too; returning false keeps the click working.
                bannerImg.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                isLoop = false;
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                isLoop = true;
                                break;
                        }
                        return false;
                    }
                });
                container.addView(relativeLayout);
                // Only the page that is current when created is reported here; the others are
                // reported from onPageSelected, and adShown limits each banner to one report per
                // load.
                if (position == viewPager.getCurrentItem()) {
                    if (!adShown.get(position)) {
                        StatisticsUtils.reportAdExpose("2", position + 1);
                        adShown.set(position, true);
                    }
                }
                return relativeLayout;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own view, as instantiateItem returns.
                return view == object;
            }
        };
        viewPager.setAdapter(pagerAdapter);

        first_tabs_banner_list = (LinearLayout) headerView.findViewById(R.id.first_tabs_banner_list);
        // The dot container is hidden, while the dots below still track the selected page.
        first_tabs_banner_list.setVisibility(View.GONE);
        bannerSelectList.clear();
        for (int i = 0; i < bannerList.length(); i++) {
            ImageView btn_banner_select = new ImageView(baseActivity);
            LinearLayout.LayoutParams imgViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imgViewParam.setMargins(baseActivity.dip2px(3), 0, baseActivity.dip2px(3), 0);
            btn_banner_select.setLayoutParams(imgViewParam);
            btn_banner_select.setImageResource(R.drawable.btn_banner_select);
            bannerSelectList.add(btn_banner_select);
            // The first dot starts pressed to match page 0.
            if (i == 0) {
                bannerSelectList.get(0).setPressed(true);
            }
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Unpresses every dot and then presses the selected one; it loops over bannerList,
                // so there must be one dot per banner.
                for (int i = 0; i < bannerList.length(); i++) {
                    ImageView imgView = bannerSelectList.get(i);
                    imgView.setPressed(false);
                }
                bannerSelectList.get(position).setPressed(true);
                if (!adShown.get(position)) {
                    StatisticsUtils.reportAdExpose("2", position + 1);
                    adShown.set(position, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    /**
     * Picasso transformation that cuts the largest square from a bitmap, offset by a third of the
     * extra length on each axis. For example, 300×200 gives size 200, x = 33 and y = 0. The source
     * is recycled when a new bitmap was made, as Picasso requires, and key() returns a constant
     * string.
     */
    public class CropSquareTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 3;
            int y = (source.getHeight() - size) / 3;
            Bitmap result = Bitmap.createBitmap(source, x, y, size, size);
            if (result != source) {
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            return "null()";
        }
    }

    /**
     * Row views stored in the row's tag, so a reused row skips findViewById.
     */
    public class ViewHolder {
        LinearLayout job_adapterView;
        TextView job_name, job_salary, job_workYear, job_area, job_degree, job_hunter_name, job_refreshDate;
        FrameLayout job_tagLayout;
        TagsCloud job_tags;
        ImageView job_icon;
    }

    public class JobsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Counts jobs only; ListView adds the header and footer around this adapter and passes
            // it indexes without them.
            return jobs.size();
        }

        @Override
        public JobDetail getItem(int i) {
            return jobs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {
            View rowView = null;
            ViewHolder holder;
            final JobDetail jobDetail;

            // With no jobs, the convertView passed in is returned unchanged.
            if (jobs.size() == 0) {
                return convertView;
            }

            // New rows are inflated against the list without being attached; reused rows take
            // their holder back from the tag.
            if (convertView == null) {
                rowView = inflater.inflate(R.layout.first_list_adapter, first_tabs_listview, false);
                holder = new ViewHolder();
                holder.job_name = (TextView) rowView.findViewById(R.id.job_name);
                holder.job_icon = (ImageView) rowView.findViewById(R.id.job_icon);
                holder.job_salary = (TextView) rowView.findViewById(R.id.job_salary);
                holder.job_area = (TextView) rowView.findViewById(R.id.job_area);
                holder.job_degree = (TextView) rowView.findViewById(R.id.job_degree);
                holder.job_workYear = (TextView) rowView.findViewById(R.id.job_workYear);
                holder.job_refreshDate = (TextView) rowView.findViewById(R.id.job_refreshDate);
                holder.job_tagLayout = (FrameLayout) rowView.findViewById(R.id.job_tagLayout);
                holder.job_tags = (TagsCloud) rowView.findViewById(R.id.job_tags);
                holder.job_hunter_name = (TextView) rowView.findViewById(R.id.job_hunter_name);
                holder.job_adapterView = (LinearLayout) rowView.findViewById(R.id.job_adapterView);
                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (ViewHolder) rowView.getTag();
            }

            jobDetail = jobs.get(index);

            holder.job_name.setText(jobDetail.getName());
            // The job icon is always hidden in this list.
            holder.job_icon.setVisibility(View.GONE);
            holder.job_salary.setText(jobDetail.getWage());
            holder.job_area.setText(jobDetail.getAreaCns());
            holder.job_degree.setText(jobDetail.getDegreeAll());
            holder.job_workYear.setText(jobDetail.getWorkYear());
            holder.job_refreshDate.setText(jobDetail.getRefreshDate());
            // The tag area is hidden when the job has no tags.
            holder.job_tagLayout.setVisibility(jobDetail.getTags().size() > 0 ? View.VISIBLE : View.GONE);
            holder.job_tags.initData(baseActivity, jobDetail.getTags());

            // Headhunter rows show the company, then the name and level; other rows show the name
            // with a fixed label; both are joined by the divider drawable.
            if (jobDetail.isHeadHunter()) {
                String company = jobDetail.getString("companyName");
                holder.job_hunter_name.setText(StringUtils.getValuesWithGap(getContext(), R.drawable.words_divider_tilt_small, company, jobDetail.getAutoName() + "  " + jobDetail.getHeadhunterLevel()));
            } else
                holder.job_hunter_name.setText(StringUtils.getValuesWithGap(getContext(), R.drawable.words_divider_tilt_small, jobDetail.getAutoName(), "企业职位"));

            // The listener is rebuilt on every bind so it captures this row's job and index rather
            // than those of a recycled row.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        MobclickAgent.onEvent(baseActivity, "Recommend_List");
                        // Positions are reported as index % 20 within page index / 20 with a page
                        // size of 20, e.g. index 45 is item 5 on page 2.
                        StatisticsUtils.reportPositionClicked(jobDetail.getID() + "", index % 20, index / 20, 20, jobDetail.getAI_version(), jobDetail.getAI_resume(), jobDetail.getAI_Guid(), jobDetail.getSrcCode(),jobDetail.getAuthorType()+"",pageCode);
                        // Every loaded job is appended to the application's intentList before the
                        // detail screen opens with id, type, mode 1, position and the three AI
                        // values. recommendIndex is set to -1, and the result comes back under
                        // request code 999.
                        for (JobDetail job : jobs) {
                            baseActivity.application.intentList.add(job);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", jobDetail.getID());
                        bundle.putInt("type", jobDetail.getAuthorType());
                        bundle.putInt("mode", 1);
                        bundle.putInt("position", index);
                        bundle.putString("AI_version", jobDetail.getAI_version());
                        bundle.putString("AI_resume", jobDetail.getAI_resume());
                        bundle.putString("AI_Guid", jobDetail.getAI_Guid());
                        Intent intent = new Intent();
                        if (bundle != null) {
                            intent.putExtras(bundle);
                        }
                        baseActivity.application.recommendIndex = -1;
                        intent.setClass(baseActivity, main_viewpager.class);
                        startActivityForResult(intent, 999);
                    }
                }
            });


            // Reports each job once per load; this read requires positionShown to be at least as
            // long as jobs.
            if (!positionShown.get(index)) {
                StatisticsUtils.reportPositionShown(jobDetail.getID() + "", index % 20, index / 20, 20, jobDetail.getAI_version(), jobDetail.getAI_resume(), jobDetail.getAI_Guid(), jobDetail.getSrcCode(),jobDetail.getAuthorType()+"",pageCode);
                positionShown.set(index, true);
            }
            return rowView;
        }
    }
}
