/*
 * Builds a tab page with a swipe-to-refresh layout, an auto-rotating ad banner pager on top and a
 * pager of job-list fragments below it: one recommend page plus one page per job intention of the
 * user's default resume. onCreateView wires the views. getIntentionList then reads the cached
 * resume list, fetching it once from the server if it is empty, and requests the default resume's
 * intentions. Those intentions feed ChancePageAdapter, and each of its change notifications makes
 * vpJobObserver rebuild the TabLayout tabs. Banner data is loaded shortly after view creation and
 * again on pull-to-refresh. The child list fragments report request progress back through
 * NetRequestListener, which drives the refresh spinner.
 */
package com.zendenor.highpin.page.tabs.chance;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.SearchActivity;
import com.zendenor.highpin.objects.ResumeListInfo;
import com.zendenor.highpin.page.auth.signin;
import com.zendenor.highpin.page.info.FindHunterIntroductionActivity;
import com.zendenor.highpin.page.intention.IntentionBean;
import com.zendenor.highpin.page.intention.ResumeIntentionEditActivity;
import com.zendenor.highpin.page.misc.web_ls;
import com.zendenor.highpin.page.misc.web_topResume;
import com.zendenor.highpin.page.misc.web_topresume_wenda;
import com.zendenor.highpin.page.misc.web_topzhichang;
import com.zendenor.highpin.page.quick.EditQuickFindJobActivity;
import com.zendenor.highpin.page.quick.ShowQuickFindInfoActivity;
import com.zendenor.highpin.page.tabs.main;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.PicassoUtil;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.view.SimpleIndicator;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class ChanceTabFragment extends BaseFragment implements View.OnClickListener, ChanceListFragment.NetRequestListener {
    /**
     * Inflated only on the first onCreateView; later calls reuse this view but look up child views
     * and create new adapters again.
     */
    private View rootView;

    private ViewPager vpBanner;
    private SwipeRefreshLayout refreshLayout;
    private BannerAdapter bannerAdapter;
    private ViewPager vpJob;
    private View tvSearch;
    private TabLayout tabLayout;
    private ChancePageAdapter chancePageAdapter;
    /**
     * Raw JSON text of the last successful intention response. While it is empty, the edit button
     * only shows a toast.
     */
    private String intentionList;
    /**
     * Stays null until getIntentionList finds a resume; onResume treats null as "resumes not
     * loaded yet".
     */
    private BaseJSONObject defaultResumeInfo;
    private ImageView ivVpDefault;
    /**
     * Milliseconds between automatic banner flips.
     */
    private final long BANNER_PAGE_DURATION = 5000;
    /**
     * Moves the banner one page forward and wraps to the first page at the end. For example, with
     * 3 banners and current page 2, 3 >= 3 gives page 0. It then schedules itself again.
     */
    private Runnable autoFlipAction = new Runnable() {
        @Override
        public void run() {
            int current = vpBanner.getCurrentItem() + 1;
            if (current >= vpBanner.getAdapter().getCount())
                current = 0;
            vpBanner.setCurrentItem(current);
            // Drops any pending copy before reposting, so a repeated run does not stack several
            // pending flips.
            vpBanner.removeCallbacks(this);
            vpBanner.postDelayed(this, BANNER_PAGE_DURATION);
        }
    };
    /**
     * Records the click with a 1-based position, then routes by ProductType. The checks run in
     * order, so types 6, 5 and 1 are handled before EnableGoUrl is consulted and ignore it.
     */
    private BannerClickListener bannerClickListener = new BannerClickListener() {
        @Override
        public void onBannerClick(int position, BaseJSONObject data) {
            // The event name takes a 1-based suffix: banner position 0 logs "Choice_Banner1".
            MobclickAgent.onEvent(baseActivity, "Choice_Banner" + (position + 1));
            StatisticsUtils.reportAdClick("2", position + 1);
            if (data.getInt("ProductType") == 6) {
                //找猎头介绍
                startActivity(new Intent(getContext(), FindHunterIntroductionActivity.class));
            } else if (data.getInt("ProductType") == 5) {
                // getMInfo has no case for type 5, so it takes its default branch and opens that
                // product's HomepageUrl when one is present.
                getMInfo(data.getInt("ProductType"));
            } else if (data.getInt("ProductType") == 1) {  //广告类型
                String url = data.getString("GoUrl");
                // An ad banner with an empty GoUrl does nothing on click.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(baseActivity, web_ls.class);
                    intent.putExtra("showTitleBar", true);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            } else if (data.getInt("EnableGoUrl") == 1) {
                String url = data.getString("GoUrl");
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(baseActivity, web_ls.class);
                    // The token is appended directly to GoUrl with no separator, so any separator
                    // must already be at the end of GoUrl.
                    intent.putExtra("url", (url + seeker.getToken()));
                    startActivity(intent);
                } else {
                    getMInfo(data.getInt("ProductType"));
                }
            } else if (data.getInt("ProductType") == 2 || data.getInt("ProductType") == 4) {
                // Types 2 and 4 are only resolved for signed-in users; anyone else is sent to the
                // sign-in page.
                if (config.getLoginStatus()) {
                    getMInfo(data.getInt("ProductType"));
                } else {
                    new Jumper(baseActivity).jumpto(signin.class);
                }
            } else {
                getMInfo(data.getInt("ProductType"));
            }
        }
    };

    /**
     * A pager adapter over banner JSON objects. It inflates a new view for each page, tags that
     * view with its position for click routing, and records per position whether an exposure has
     * already been reported.
     */
    private static class BannerAdapter extends PagerAdapter implements View.OnClickListener {
        private ArrayList<View> views;
        private ArrayList<BaseJSONObject> data;
        private BannerClickListener bannerClickListener;
        /**
         * Keyed by page position; a true value means the exposure for that position was already
         * reported.
         */
        private SparseBooleanArray adShown; //广告是否被展现了的标记

        /**
         * 新建一个banner的adapter
         */
        BannerAdapter(BaseJSONVector information) {
            views = new ArrayList<>();
            data = new ArrayList<>();
            for (int i = 0; i < information.length(); i++) {
                data.add(information.getBaseJSONObject(i));
            }
            adShown = new SparseBooleanArray();
            // Marks every loaded position as not shown, so each banner reports its exposure again
            // after a load.
            resetShownStatus();
        }

        /**
         * Starts with no pages; getBannerIMG later fills it through replaceData.
         */
        BannerAdapter() {
            this(new BaseJSONVector());
        }

        private void resetShownStatus() {
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    setAdShown(false, i);
                }
            }
        }

        /**
         * Refills the same list, clears the exposure flags and notifies the pager. Because
         * getItemPosition returns POSITION_NONE, every page view is rebuilt with the new images.
         */
        void replaceData(BaseJSONVector information) {
            data.clear();
            for (int i = 0; i < information.length(); i++) {
                data.add(information.getBaseJSONObject(i));
            }
            resetShownStatus();
            notifyDataSetChanged();
        }

        boolean isAdShown(int position) {
            // SparseBooleanArray.get returns false for a missing key, so an unknown position
            // counts as not yet shown.
            return adShown.get(position);
        }

        void setAdShown(boolean isAdShown, int position) {
            adShown.put(position, isAdShown);
        }

        void setBannerClickListener(BannerClickListener bannerClickListener) {
            this.bannerClickListener = bannerClickListener;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes ViewPager destroy and re-create every page on notifyDataSetChanged instead of
            // keeping stale banner views.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            View rootView = LayoutInflater.from(context).inflate(R.layout.layout_page_chance_banner, container, false);
            ImageView ivAd = (ImageView) rootView.findViewById(R.id.iv_banner);
            // A position outside the data gets only the placeholder image, with no tag and no
            // click listener.
            if (data != null && data.size() > position) {
                PicassoUtil.loadRoundRectImage(context, data.get(position).optString("PicUrl"), ivAd, R.drawable.img_banner_position);
                // The tag is set together with the click listener, so every clickable view carries
                // the position that onClick reads back.
                rootView.setTag(position);
                rootView.setOnClickListener(this);
            } else {
                PicassoUtil.loadRoundRectImage(context, "", ivAd, R.drawable.img_banner_position);
            }
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public void onClick(View v) {
            if (bannerClickListener != null) {
                int position = (int) v.getTag();
                bannerClickListener.onBannerClick(position, data.get(position));
            }
        }

    }

    private interface BannerClickListener {
        void onBannerClick(int position, BaseJSONObject data);
    }

    /**
     * Reuses the cached root view when one exists, then binds views, adapters and listeners.
     * Intention loading starts at once; the banner request is delayed by 300 ms.
     */
    @SuppressWarnings("ConstantConditions")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tab_chance, container, false);
        }
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        vpBanner = (ViewPager) rootView.findViewById(R.id.vp_main_ads);
        // Tells the SensorsData SDK to ignore this view; banner clicks are reported by hand in
        // bannerClickListener.
        SensorsDataAPI.sharedInstance().ignoreView(vpBanner);
        vpJob = (ViewPager) rootView.findViewById(R.id.vp_chance_recommend);
        SimpleIndicator indicator = (SimpleIndicator) rootView.findViewById(R.id.banner_indicator);
        ivVpDefault = (ImageView) rootView.findViewById(R.id.iv_vp_default);
        // Posted so that it runs after layout, when the placeholder's width is known. The isAdded
        // check skips the work if the fragment was detached in the meantime.
        ivVpDefault.post(new Runnable() {
            @Override
            public void run() {
                if(!isAdded())
                    return;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes only the image bounds, without allocating the bitmap.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(getResources(), R.drawable.img_banner_place_holder, options);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivVpDefault.getLayoutParams();
                // Keeps the placeholder's aspect ratio. For example, a 750x300 image in a view
                // 1080 px wide gives 300/750 * 1080 = 432 px. The float cast prevents integer
                // division, which would yield 0.
                layoutParams.height = (int) ((float) options.outHeight / options.outWidth * ivVpDefault.getWidth());
                ivVpDefault.setLayoutParams(layoutParams);
            }
        });
        AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh is enabled only while the app bar is fully expanded (offset 0);
                // any collapse produces a negative offset and disables it.
                if (verticalOffset >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads both the banners and the resume list, which in turn reloads the
                // intentions and tabs.
                if (vpJob != null) {
                    //刷新顶部广告位
                    getBannerIMG();

                    //刷新简历列表以及求职意向列表
                    refreshResumeList();
                }
            }
        });
        // The banner pager starts empty; the placeholder image covers it until data arrives.
        bannerAdapter = new BannerAdapter();
        vpBanner.setAdapter(bannerAdapter);
        bannerAdapter.setBannerClickListener(bannerClickListener);

        // The child fragment manager is used because the list pages are fragments nested inside
        // this one.
        chancePageAdapter = new ChancePageAdapter(getChildFragmentManager());
        // Set before the adapter is attached, so that getItem hands the listener to every page it
        // returns.
        chancePageAdapter.setNetRequestListener(this);
        vpJob.setAdapter(chancePageAdapter);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_chance);
        tvEdit = (TextView) rootView.findViewById(R.id.tv_edit_intention);
        // The label shows only when the recommend page is the sole page, meaning no intentions are
        // loaded. The same rule is reapplied in vpJobObserver.
        tvEdit.setText(chancePageAdapter.getCount() == 1 ? " 求职意向" : "");
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.reortIntentionEditClick(pageCode);
                // intentionList is set only by a successful intention response, which runs after
                // defaultResumeInfo is assigned, so defaultResumeInfo is non-null below.
                if (TextUtils.isEmpty(intentionList)) {
                    baseActivity.toast("请先创建简历");
                    return;
                }
                Intent intent = new Intent(getContext(), ResumeIntentionEditActivity.class);
                intent.putExtra("intentionList", intentionList);
                intent.putExtra("resumeInfo", defaultResumeInfo.toString());
                startActivity(intent);
            }
        });
        try {
            // From here on, every notifyDataSetChanged on the job adapter rebuilds the tabs.
            chancePageAdapter.registerDataSetObserver(vpJobObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // true allows a single server fetch of the resume list if the cache is empty.
        getIntentionList(true);

        // Together with intentionTabListener, this keeps the job pager and the tabs selecting the
        // same position in both directions.
        vpJob.addOnPageChangeListener(joblistPageChangeListener);
        tabLayout.addOnTabSelectedListener(intentionTabListener);
        indicator.bindViewPager(vpBanner);
        vpBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                exposeBanner(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Auto flip runs only while the pager is idle. A drag or settle cancels the
                // pending flip, and returning to idle starts a new 5-second wait, so a manual
                // swipe restarts the countdown.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    vpBanner.postDelayed(autoFlipAction, BANNER_PAGE_DURATION);
                } else {
                    vpBanner.removeCallbacks(autoFlipAction);
                }
            }
        });
        rootView.findViewById(R.id.view_publish).setOnClickListener(this);
        rootView.findViewById(R.id.view_find_hunter).setOnClickListener(this);
        tvSearch = rootView.findViewById(R.id.tv_search_position);
        tvSearch.setOnClickListener(this);
        // The initial banner load is delayed by 300 ms and skipped if the fragment is no longer
        // added by then.
        vpBanner.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded())
                    return;
                getBannerIMG();
            }
        }, 300);
        return rootView;
    }

    /**
     * 获得求职意向列表
     *
     * @param refreshIfEmpty 简历列表为空时，是否请求简历列表刷新
     */
    private void getIntentionList(final boolean refreshIfEmpty) {
        // With no cached resumes, the adapter is notified so the tabs shrink to the recommend
        // page, the spinner stops and, if allowed, the list is fetched. refreshResumeList calls
        // back with false, so an empty server result cannot loop.
        BaseJSONVector vector = ResumeListInfo.getInstance().getResumeList();
        if (vector == null || vector.length() == 0) {
            //当前没有简历
            chancePageAdapter.notifyDataSetChanged();
            refreshLayout.setRefreshing(false);
            if (refreshIfEmpty)
                refreshResumeList();
            return;
        }

        //取出默认简历，获得简历基本信息和求职意向等信息
        defaultResumeInfo = vector.getBaseJSONObject(0);
        // The first resume is the default unless an entry is flagged defaultResume; if several are
        // flagged, the last one wins.
        for (int i = 0; i < vector.length(); i++) {
            BaseJSONObject info = vector.getBaseJSONObject(i);
            if (info.optBoolean("defaultResume")) {
                defaultResumeInfo = vector.getBaseJSONObject(i);
            }
        }
        // Only languages 1 and 2 are sent; anything else, including 0 from a missing field, falls
        // back to 1.
        int lang = defaultResumeInfo.optInt("defaultLang");
        if (lang != 1 && lang != 2)
            lang = 1;
        HighpinRequest highpinRequest = new HighpinRequest(getContext());
        HighpinRequest.getMyResumeInfo loadIntention = highpinRequest.getRetrofit().create(HighpinRequest.getMyResumeInfo.class);
        Call<String> call = loadIntention.getIntentionList(defaultResumeInfo.optString("createdUserId"),
                lang, defaultResumeInfo.optString("resumeId"), defaultResumeInfo.optString("resumeNumber"));
        call.enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String data) {
                BaseJSONObject obj = BaseJSONObject.from(data);
                // The raw response is kept for ResumeIntentionEditActivity, which receives it as
                // an extra.
                intentionList = data;
                Gson gson = new Gson();
                // purposeList is parsed with Gson; setIntentions treats a null result as an empty
                // list.
                ArrayList<IntentionBean> intentions = gson.fromJson(obj.getString("purposeList"), new TypeToken<ArrayList<IntentionBean>>() {
                }.getType());
                chancePageAdapter.setIntentions(intentions);
                // This notification triggers vpJobObserver, which rebuilds the tab titles.
                chancePageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<String> call, Throwable e) {
                // The adapter is notified even on failure, so the tabs match the adapter's current
                // intentions.
                chancePageAdapter.notifyDataSetChanged();
                AppLoger.w("get intention list failed tabLayout = " + e.getMessage() + "message = " + message);
            }
        });
    }

    /**
     * 刷新简历列表
     */
    private void refreshResumeList() {
        // Stores the server's resume list in the ResumeListInfo singleton, then re-reads
        // intentions with refreshIfEmpty false.
        final HighpinRequest highpinRequest = new HighpinRequest(getActivity());
        HighpinRequest.getMyResumeInfo loadResumeList = highpinRequest.getRetrofit().create(HighpinRequest.getMyResumeInfo.class);
        Call<String> call = loadResumeList.getResumeList("1", "4.1");
        call.enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String data) {
                try {
                    ResumeListInfo.getInstance().setResumeList(data);
                    getIntentionList(false);
                } catch (Exception e) {
                    // A parse failure is only logged; the stored list and the tabs are left
                    // unchanged.
                    AppLoger.w("init resume list failed! data resolve failed");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable e) {
                // Stops the spinner started by the pull, because no intention request follows a
                // failed list fetch.
                refreshLayout.setRefreshing(false);
                AppLoger.w("get resume list failed tabLayout = " + e.getMessage() + "message = " + message);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the cached quick-job status and re-queries it silently (go is false), so the next
        // publish click sees a fresh answer.
        quickJobSubmit = null;
        getQuickJobStatus(false);
        if (defaultResumeInfo == null) //简历未加载完成，不需要继续执行
            return;
        // Intentions are re-read only when the singleton marks the current default resume as
        // changed; the flag is then cleared, so they are reloaded once per change.
        if (ResumeListInfo.getInstance().needRefreshIntention(defaultResumeInfo.getInt("resumeId"))) {
            getIntentionList(false);
            ResumeListInfo.getInstance().setNeedRefreshIntention(defaultResumeInfo.getInt("resumeId"), false);
        }
    }

    public void refresh() {
        // Clears the host activity's pending-refresh flag for this tab.
        main.LoginRefreshTab1 = false;
        if (vpJob != null) {
            // getItem returns the cached fragment for the page. isAdded skips scrolling a fragment
            // that is not attached.
            ChanceListFragment currentFragment = chancePageAdapter.getItem(vpJob.getCurrentItem());
            if (currentFragment != null && currentFragment.isAdded()) {
                currentFragment.scrollToTop();
            }
        }
    }

    private void exposeBanner(int position) {
        // Reports each position's exposure once per data load; the report uses the 1-based
        // position.
        if (!bannerAdapter.isAdShown(position)) {
            StatisticsUtils.reportAdExpose("2", position + 1);
            bannerAdapter.setAdShown(true, position);
        }
    }

    /**
     * 获取顶部banner
     */
    private void getBannerIMG() {
        HighpinRequest highpin = new HighpinRequest(baseActivity);
        HighpinRequest.getChancePageBanner getBannerImage = highpin.getRetrofit().create(HighpinRequest.getChancePageBanner.class);
        // The request sends the app's current version code.
        Call<String> call = getBannerImage.getServerResponse(baseActivity.getCurVersionCode());
        call.enqueue(new CommonCallBack(baseActivity) {
            @Override
            public void onSuccess(Call<String> call, String data) {
                // Skips the response if the fragment was detached while the request ran.
                if (!isAdded())
                    return;
                ivVpDefault.setVisibility(View.INVISIBLE);
                BaseJSONVector vector = BaseJSONVector.from(data);
                bannerAdapter.replaceData(vector);
                if (bannerAdapter.getCount() > 0) {
                    // Page changes report later exposures; the page already visible when data
                    // arrives must be reported here.
                    exposeBanner(vpBanner.getCurrentItem());
                }
                // Auto flip starts only with two or more banners; the first flip waits 6000 ms.
                // With exactly one banner, the placeholder stays hidden and nothing rotates. With
                // none, the placeholder is shown.
                if (bannerAdapter.getCount() > 1) {
                    vpBanner.removeCallbacks(autoFlipAction);
                    vpBanner.postDelayed(autoFlipAction, BANNER_PAGE_DURATION + 1000);
                } else if (bannerAdapter.getCount() <= 0) { //没有广告位，显示默认图片
                    ivVpDefault.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call call, Throwable e) {
                // On failure, the placeholder image is shown in place of the banners.
                ivVpDefault.setVisibility(View.VISIBLE);
            }
        });
    }

    TextView tvEdit;
    /**
     * Tri-state: null means not yet known, true means a quick job was already submitted, false
     * means none. Boolean.valueOf gives true only for the text "true", ignoring case.
     */
    private Boolean quickJobSubmit;

    /**
     * When go is true, the call comes from a user click: success navigates and failure shows a
     * toast. When go is false, the status is only fetched and stored.
     */
    private void getQuickJobStatus(final boolean go) {
        HighpinRequest highpinRequest = new HighpinRequest(getContext());
        HighpinRequest.QuickJobModel hasSubmitQuickJob = highpinRequest.getRetrofit().create(HighpinRequest.QuickJobModel.class);
        Call<String> call = hasSubmitQuickJob.hasSubmitQuickJob();
        call.enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String s) {
                quickJobSubmit = Boolean.valueOf(s);
                if (go) {
                    gotoQuickJobPage();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLoger.d(t.getMessage());
                if (go) {
                    baseActivity.toast("网络请求失败，请重试");
                }
            }
        });
    }

    private void gotoQuickJobPage() {
        // Auto-unboxing requires a non-null value. Callers reach this only after checking for null
        // or after a successful status response.
        if (quickJobSubmit) { // 已经发布过闪职
            startActivity(new Intent(getContext(), ShowQuickFindInfoActivity.class));
        } else { // 之前没发布过闪职
            startActivity(EditQuickFindJobActivity.createIntent(getContext(), false, 0));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (vpBanner != null) {
            // Removes the pending flip so that the self-reposting runnable stops after the
            // fragment is destroyed.
            vpBanner.removeCallbacks(autoFlipAction);
        }
    }

    /**
     * 快捷入口的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_publish:
                StatisticsUtils.reportQuickHomeClick(pageCode);
                // If the status is unknown, it is fetched first and the navigation happens in the
                // success callback.
                if (quickJobSubmit == null) {
                    getQuickJobStatus(true);
                } else {
                    gotoQuickJobPage();
                }
                break;
            case R.id.view_find_hunter:
                StatisticsUtils.reportFindHunterHomeClick(pageCode);
                ((main) baseActivity).switchTab(main.TabIndex.FIND_HUNTER);
                break;
            case R.id.tv_search_position:
                // Animates tvSearch into the search page as a shared element named "search".
                startActivity(new Intent(getContext(), SearchActivity.class),
                        ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), tvSearch, "search").toBundle());
                break;

        }
    }

    private void testIntent() {
        // Builds a view intent for a fixed custom-scheme URI with new-task and clear-top flags; it
        // is only logged as an intent-scheme string and not started here.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zppush://app.example/notification/huawei"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Intent.ACTION_VIEW);
        AppLoger.d("intnetUri=" + intent.toUri(Intent.URI_INTENT_SCHEME));
    }

    /**
     * Index of the product entry whose ProductType matches the request. It is reset to 0 on each
     * call, so when nothing matches, the first entry is used.
     */
    private int productIndex = 0;

    /**
     * 获取产品的地址,跳转到相关页面
     */
    private void getMInfo(final int i) {
        // Types 4 and 3 open fixed in-app web pages without any server request.
        if (i == 4) { //微招聘问答
            MobclickAgent.onEvent(baseActivity, "Cvanswer_banner_Click");
            Intent intent = new Intent();
            intent.setClass(baseActivity, web_topresume_wenda.class);
            startActivity(intent);
        } else if (i == 3) { //职场指南
            MobclickAgent.onEvent(baseActivity, "WorkplaceQuiz_banner_Click");
            Intent intent = new Intent();
            intent.setClass(baseActivity, web_topzhichang.class);
            startActivity(intent);
        } else {
            productIndex = 0;
            Call<String> call = null;
            // Signed-in users send their user name; everyone else sends an empty string.
            if (config.getLoginStatus()) {
                HighpinRequest request = new HighpinRequest(baseActivity);
                call = request.getRetrofit().create(HighpinRequest.getMProductUrl.class).getServerResponse(config.getUsername(), baseActivity.getCurVersionCode());
            } else {
                HighpinRequest request = new HighpinRequest(baseActivity);
                call = request.getRetrofit().create(HighpinRequest.getMProductUrl.class).getServerResponse("", baseActivity.getCurVersionCode());
            }
            call.enqueue(new HighpinResponse<String>(baseActivity) {
                @Override
                public void response(Response response) {
                    @SuppressWarnings({"unchecked", "ConstantConditions"})
                    BaseJSONVector information = BaseJSONObject.from((String) response.body()).getBaseJSONVector("body");
                    // The first entry with a matching type wins. For example, with types [1, 2, 5]
                    // and i = 5, productIndex becomes 2.
                    for (int j = 0; j < information.length(); j++) {
                        if (i == information.getBaseJSONObject(j).getInt("ProductType")) {
                            productIndex = j;
                            break;
                        }
                    }
                    Intent intent = new Intent();
                    switch (i) {
                        case 1:    //广告模块
                            MobclickAgent.onEvent(baseActivity, "AdPosition_banner_Click");
                            String url_AD = information.getBaseJSONObject(productIndex).getString("HomepageUrl");
                            // Ad products open their HomepageUrl only when it is non-empty.
                            if (!"".equals(url_AD)) {
                                intent.setClass(baseActivity, web_ls.class);
                                intent.putExtra("url", url_AD);
                                startActivity(intent);
                            }
                            break;
                        case 2:
                            MobclickAgent.onEvent(baseActivity, "ResumePrivilege_banner_Click");  //点击"招聘特权"查询
                            // Type 2 passes both the home and introduction URLs to web_topResume,
                            // without an emptiness check.
                            intent.setClass(baseActivity, web_topResume.class);
                            intent.putExtra("intentUrl", information.getBaseJSONObject(productIndex).getString("HomepageUrl"));
                            intent.putExtra("introduceUrl", information.getBaseJSONObject(productIndex).getString("IntroduceUrl"));
                            startActivity(intent);
                            break;
                        default:
                            // Any other type, 5 for example, opens a non-empty HomepageUrl in the
                            // general web page.
                            String url_C = information.getBaseJSONObject(productIndex).getString("HomepageUrl");
                            if (!TextUtils.isEmpty(url_C)) {
                                intent.setClass(baseActivity, web_ls.class);
                                intent.putExtra("url", url_C);
                                startActivity(intent);
                            }
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onRequestStart(ChanceListFragment fragment, boolean isRefresh) {
        // Only refresh requests show the spinner; loading more pages does not. The spinner is
        // turned on through a 10 ms post instead of directly.
        if (isRefresh) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            }, 10);
        }
    }

    @Override
    public void onRequestSuccess(ChanceListFragment fragment, boolean isRefresh) {
        if (isRefresh) {
            // The spinner is hidden 600 ms after a refresh succeeds; failure uses the same delay.
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 600);
        }
    }

    @Override
    public void onRequestFailed(ChanceListFragment fragment, boolean isRefresh) {
        if (isRefresh) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 600);
        }
    }

    @Override
    public void onNetNotAvailable(ChanceListFragment fragment) {
        // The spinner is hidden whether or not a refresh was in progress.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 600);
    }

    @Override
    public void onNoMoreData(ChanceListFragment fragment) {

    }

    /**
     * Page 0 is the recommend list and page n (n >= 1) is the list for intention n-1. Fragments
     * are cached in a list indexed by page, so the same instances are reused across notifications.
     */
    private static class ChancePageAdapter extends FragmentPagerAdapter {
        private ArrayList<ChanceListFragment> fragments;
        private ArrayList<IntentionBean> intentions;
        private ChanceListFragment.NetRequestListener netRequestListener;

        ChancePageAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
            intentions = new ArrayList<>();
        }

        /**
         * Replaces the intentions in place, with null becoming empty, then syncs the cached
         * fragments. Cached fragments beyond the new count stay in the list but are hidden by
         * getCount.
         */
        void setIntentions(ArrayList<IntentionBean> newIntentions) {
            intentions.clear();
            if (newIntentions != null)
                intentions.addAll(newIntentions);
            updateIntentionFragments();
        }

        /**
         * Page titles: 0 gets the recommend label, page n gets the translated job type of
         * intention n-1, and out-of-range pages get an empty string.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0)
                return "推荐";
            return intentions != null && position - 1 < intentions.size() ?
                    intentions.get(position - 1).getPnewPreferredJobTypeTranslation() : "";
        }

        void setNetRequestListener(ChanceListFragment.NetRequestListener netRequestListener) {
            this.netRequestListener = netRequestListener;
        }

        /**
         * Intention i maps to page i+1. An existing fragment there is updated in place, so the
         * pager keeps the same instance; a missing one is created. For example, with [recommend]
         * cached and 2 intentions, step 1 and step 2 both append, giving [recommend, f0, f1].
         */
        private void updateIntentionFragments() {
            for (int i = 0; i < intentions.size(); i++) {
                int step = i + 1;
                if (step >= fragments.size() || fragments.get(step) == null) {
                    ChanceListFragment f = ChanceListFragment.newInstance(intentions.get(i));
                    if (step >= fragments.size()) {
                        fragments.add(f);
                    } else {
                        fragments.add(step, f);
                    }
                } else {
                    fragments.get(step).updateIntention(intentions.get(i));
                }
            }
        }

        @Override
        public ChanceListFragment getItem(int position) {
            // Creates and caches a fragment only when the slot is missing, so direct calls from
            // refresh and onTabReselected get the same instance the pager shows.
            ChanceListFragment f = fragments.size() > position ? fragments.get(position) : null;
            if (f == null) {
                if (position == 0) {
                    f = ChanceListFragment.newInstance(0);
                } else {
                    f = ChanceListFragment.newInstance(intentions.get(position - 1));
                }
                if (position < fragments.size()) {
                    fragments.add(position, f);
                } else {
                    fragments.add(f);
                }
            }
            // The listener is reapplied even to cached fragments.
            f.setNetRequestListener(netRequestListener);
            return f;
        }

        @Override
        public int getCount() {
            // The extra page is the recommend list, so the count is never below 1.
            return intentions.size() + 1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager re-check every page on each notification, so renamed or removed
            // intention pages are refreshed.
            return POSITION_NONE;
        }
    }

    /**
     * Last selected job page; onPageScrolled compares it with position to tell which way the user
     * is swiping.
     */
    int currentItem = 0;
    /**
     * Fades the tab title colors between dark and gray while the pages slide, so the tab being
     * left and the tab being approached swap colors gradually.
     */
    ViewPager.OnPageChangeListener joblistPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //滑动时调整色值变化
            TabLayout.Tab current;
            TabLayout.Tab other;
            // position is always the left-hand page. Equal to currentItem means the swipe moves
            // right, away from position. Otherwise the swipe moves left, away from position+1, and
            // the offset is inverted so it still measures progress away from the current tab.
            if (currentItem == position) {
                current = tabLayout.getTabAt(position);
                other = tabLayout.getTabAt(position + 1);
            } else {
                current = tabLayout.getTabAt(position + 1);
                other = tabLayout.getTabAt(position);
                positionOffset = 1 - positionOffset;
            }
            // At the last page, there is no tab at position+1, so nothing is recolored.
            if (current == null || other == null)
                return;
            // Scaling by 1.3 and capping at 1 finishes the fade at about 77% of the swipe. An
            // offset of 0.5 becomes 0.65, giving the current tab a red value of 40 + 96 * 0.65 =
            // 102.
            positionOffset *= 1.3f;
            if (positionOffset > 1)
                positionOffset = 1;
            //需要渐变的颜色取其中两种颜色
            int colorStartR = Color.red(0xff282828);
            int colorStartG = Color.green(0xff282828);
            int colorStartB = Color.blue(0xff282828);
            int colorEndR = Color.red(0xff888888);
            int colorEndG = Color.green(0xff888888);
            int colorEndB = Color.blue(0xff888888);
            //设置颜色
            int r = (int) (colorStartR + (colorEndR - colorStartR) * positionOffset);
            int g = (int) (colorStartG + (colorEndG - colorStartG) * positionOffset);
            int b = (int) (colorStartB + (colorEndB - colorStartB) * positionOffset);
            TextView tvTabTitleCurrent = (TextView) current.getCustomView();
            if (tvTabTitleCurrent != null)
                tvTabTitleCurrent.setTextColor(Color.argb(0xFF, r, g, b));
            // The other tab runs the same interpolation in reverse, from gray back to dark.
            r = (int) (colorEndR + (colorStartR - colorEndR) * positionOffset);
            g = (int) (colorEndG + (colorStartG - colorEndG) * positionOffset);
            b = (int) (colorEndB + (colorStartB - colorEndB) * positionOffset);
            TextView tvTabTitleOther = (TextView) other.getCustomView();
            if (tvTabTitleOther != null) {
                tvTabTitleOther.setTextColor(Color.argb(0xFF, r, g, b));
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentItem = position;
            // Selecting the tab only when it differs avoids a loop, since the tab listener also
            // moves the pager only when its position differs.
            if (tabLayout.getSelectedTabPosition() != position) {
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    TabLayout.OnTabSelectedListener intentionTabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Only intention tabs (position > 0) are reported, with the position sent as text.
            int position = tab.getPosition();
            if (position > 0) {
                StatisticsUtils.reportIntentionTabClick(pageCode, position + "");
            }
            if (vpJob.getCurrentItem() != position)
                vpJob.setCurrentItem(position);
            TextView tvTabTitle = (TextView) tab.getCustomView();
            if (tvTabTitle == null)
                return;
            // The selected style is 16 sp, bold and dark; the unselected style is 14 sp, regular
            // and gray. These match the endpoints of the swipe color fade.
            tvTabTitle.setTextSize(16.0f);
            tvTabTitle.getPaint().setFakeBoldText(true);
            tvTabTitle.setTextColor(0xff282828);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            TextView tvTabTitle = (TextView) tab.getCustomView();
            if (tvTabTitle == null)
                return;
            tvTabTitle.setTextSize(14.0f);
            tvTabTitle.getPaint().setFakeBoldText(false);
            tvTabTitle.setTextColor(0xff888888);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            //重新选择时需要刷新当前列表
            ChanceListFragment chanceListFragment = chancePageAdapter.getItem(tab.getPosition());
            // Reselecting a tab reloads the list already shown.
            if (chanceListFragment != null) {
                chanceListFragment.refresh();
            }
        }
    };
    DataSetObserver vpJobObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // Runs after every adapter notification to keep the edit label and tabs in line with
            // the page count.
            tvEdit.setText(chancePageAdapter.getCount() == 1 ? " 求职意向" : "");
            int intentionCount = chancePageAdapter.getCount();
            // 从末尾移除多余的tab
            for (int i = tabLayout.getTabCount() - 1; i >= intentionCount; i--) {
                tabLayout.removeTabAt(i);
            }
            for (int i = 0; i < intentionCount; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                // Missing tabs are created with the custom TextView layout that the tab and swipe
                // listeners restyle; existing tabs only get new titles.
                if (tab == null) {
                    tab = tabLayout.newTab();
                    TextView tvTabTitle = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tv_intention_tab, tabLayout, false);
                    tab.setCustomView(tvTabTitle);
                    tabLayout.addTab(tab);
                }
                TextView tvTabTitle = (TextView) tab.getCustomView();
                if (tvTabTitle != null)
                    tvTabTitle.setText(chancePageAdapter.getPageTitle(i));
            }
            // When only the recommend page remains, tab 0 is selected explicitly so the selected
            // style and the pager position apply to it.
            if (chancePageAdapter.getCount() == 1) {
                TabLayout.Tab tab = tabLayout.getTabAt(0);
                if (tab != null)
                    tab.select();
            }
        }
    };
}
