/*
 * Shows a headhunter's profile page: it reads the headhunter id or number from the launching
 * intent, loads the detail over the network, fills the header, and then asks whether the user
 * already follows this headhunter. `initData` must run before `findViews`, because the view setup
 * binds the pager adapter that `initData` creates. The loaded JSON is kept in `hunterInfo` and is
 * also passed to the three pager fragments. The complaint and chat actions check that this JSON is
 * present, and the follow actions use the id it supplies. Collapsing the app bar swaps the toolbar
 * between a dark-on-light style, with the name title and a compact follow icon, and a white-icon
 * style.
 */
package com.zendenor.highpin.page.info.hunter;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.info.ComplainActivity;
import com.zendenor.highpin.page.talk.msg;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HttpException;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.NetWorkAvailable;
import com.zendenor.highpin.tool.tool.PicassoUtil;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.tool.tool.StringUtils;
import com.zendenor.highpin.view.AppBarStateChangeListener;
import com.zendenor.highpin.view.LoadingAndErrorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 个人主页
 */

public class HeadhunterDetailActivity530 extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack, ivComplaint, ivShadow, ivFollow;
    private TextView tvFollowHunter, tvNameTitle, tvHunterName, tvHunterPositionAndCompany,
            tvHunterExperience;
    private ImageView ivHunterAvatar;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsing;
    private ViewPager vpHunterDetail;
    private TabLayout tabHunterDetail;
    /**
     * Starts as the intent's `id_author` extra (0 if absent) and is replaced by `HunterUserID`
     * once the detail loads. Statistics, complaints and the follow calls all use the updated
     * value.
     */
    private int headhunterId;
    private LoadingAndErrorView viewLoadingAndError;
    private HighpinRequest.HeadhunterDetailModel dataModel;
    private NestedScrollView nestedScrollView;
    //猎头详情
    private BaseJSONObject hunterInfo;
    /**
     * Whether the current user follows this headhunter. It stays false until `getFollowStatus` or
     * a successful follow or unfollow call sets it, and `setupFollowStatus` renders it.
     */
    private boolean followed;

    private HunterDetailPageAdapter adapter;
    /**
     * May be null or empty when the page is opened by id only. In that case `setupHeadInfo` fills
     * it from `AccountID`, which the later follow-status query and the chat action then rely on.
     */
    private String headhunterNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        setContentView(R.layout.activity_headhunter_detail_530);

        initData();
        findViews();

        getHeadhunterInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtils.reportHunterBrowseStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sends `headhunterId` as loaded at pause time, so after a successful load this is the
        // server's `HunterUserID` rather than the intent value.
        StatisticsUtils.reportHunterBrowseEnd(pageCode, headhunterId + "", getRefCode());
    }

    private void findViews() {

        tvNameTitle = findViewById(R.id.tv_hunter_name_title);
        appBarLayout = findViewById(R.id.appbar);
        collapsing = findViewById(R.id.collapsing);
        tvHunterName = findViewById(R.id.tv_hunter_name);
        ivHunterAvatar = findViewById(R.id.iv_hunter_avatar);
        tvFollowHunter = findViewById(R.id.tv_follow_hunter);
        tvHunterPositionAndCompany = findViewById(R.id.tv_hunter_position_and_company);
        tvHunterExperience = findViewById(R.id.tv_hunter_experience);
        ivBack = findViewById(R.id.iv_back);
        ivComplaint = findViewById(R.id.iv_complaint);
        tabHunterDetail = findViewById(R.id.tab_hunter_detail);
        vpHunterDetail = findViewById(R.id.vp_hunter_detail);
        viewLoadingAndError = findViewById(R.id.view_loading_and_error);
        nestedScrollView = findViewById(R.id.nest_empty);
        ivFollow = (ImageView) findViewById(R.id.iv_follow);
        ivShadow = (ImageView) findViewById(R.id.iv_shadow);

        ivFollow.setOnClickListener(this);

        // When fully collapsed, the bar shows the name (only if the detail has loaded), a light
        // status bar with dark icons, the compact follow icon, and fades the shadow in over 200
        // ms. Every other state, including partly expanded, restores the white-icon style and
        // hides the follow icon.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.COLLAPSED) {
                    if (hunterInfo != null) {
                        tvNameTitle.setText(hunterInfo.optString("Name"));
                    }
                    setStatusBarLightMode(true);
                    ivBack.setImageResource(R.drawable.back_n);
                    ivComplaint.setImageResource(R.drawable.icon_complain);
                    ivFollow.setVisibility(View.VISIBLE);
                    ViewCompat.animate(ivShadow).alpha(1).setDuration(200).start();
                } else {
                    tvNameTitle.setText("");
                    setStatusBarLightMode(false);
                    ivBack.setImageResource(R.drawable.icon_back_white);
                    ivComplaint.setImageResource(R.drawable.icon_complain_white);
                    ivFollow.setVisibility(View.GONE);
                    ViewCompat.animate(ivShadow).alpha(0).setDuration(200).start();
                }
            }
        });

        vpHunterDetail.setAdapter(adapter);
        // Builds exactly three custom tabs to match the adapter's three fragments. Only the first
        // starts bold, because page 0 is selected initially and later bolding is done by the
        // selection listener.
        for (int i = 0; i < 3; i++) {
            TabLayout.Tab tab = tabHunterDetail.newTab();
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.text_tab,
                    tabHunterDetail, false);
            tab.setCustomView(textView);
            if (i == 0) {
                TextPaint paint = textView.getPaint();
                paint.setFakeBoldText(true);
            }
            textView.setText(adapter.getPageTitle(i));
            tabHunterDetail.addTab(tab);
        }

        // These two listeners keep the pager and the tabs in step in both directions: swiping
        // selects the tab, and tapping a tab moves the pager.
        vpHunterDetail.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabHunterDetail));
        tabHunterDetail.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vpHunterDetail));

        tabHunterDetail.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {

                TextView textView = (TextView) tab.getCustomView();
                TextPaint paint = textView.getPaint();
                paint.setFakeBoldText(true);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView();
                TextPaint paint = textView.getPaint();
                paint.setFakeBoldText(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        tvFollowHunter.setOnClickListener(this);

        ivBack.setOnClickListener(this);
        ivComplaint.setOnClickListener(this);
        // The loading view's refresh click comes back through `onClick`, where `tv_refresh`
        // triggers a fresh `getHeadhunterInfo`.
        viewLoadingAndError.setRefreshClickListener(this);

        findViewById(R.id.tv_hunter_detail_chat).setOnClickListener(this);
    }

    private void initData() {
        this.headhunterId = getIntent().getIntExtra("id_author", 0);
        this.headhunterNo = getIntent().getStringExtra("hunterNo");
        AppLoger.w("headhunterId = " + headhunterId + "headhunterNo = " + headhunterNo);

        // Creates one Retrofit service instance that every request in this activity reuses. It
        // must exist before `getHeadhunterInfo` is called from `onCreate`.
        dataModel = new HighpinRequest(this).
                getRetrofit().create(HighpinRequest.HeadhunterDetailModel.class);
        adapter = new HunterDetailPageAdapter(getSupportFragmentManager());
    }

    /**
     * Shows the loading state and the empty scroll container first. With no network it shows error
     * type 1 and returns before any dialog opens, so no dialog is left to hide.
     */
    private void getHeadhunterInfo() {
        viewLoadingAndError.showLoading();
        nestedScrollView.setVisibility(View.VISIBLE);
        if (!NetWorkAvailable.isNetworkAvailable(this)) {
            viewLoadingAndError.showError(1);
            return;
        }
        showDialog("加载中...");
        // The id is sent only when no number is known. For example, with `headhunterNo` null and
        // id 42 the call carries 42, while with a number present the id argument is null and the
        // number is used instead.
        dataModel.getHeadhunterDetail(TextUtils.isEmpty(headhunterNo) ? headhunterId : null, headhunterNo
                , 5.1f).enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String content) {
                baseHideDialog();
                setupHeadInfo(BaseJSONObject.from(content));
                // Runs after `setupHeadInfo`, so a number filled in from `AccountID` is already
                // available for the follow-status lookup.
                getFollowStatus();
                StatisticsUtils.reportHunterInfoLoad(pageCode, headhunterId + "", getRefCode());
                viewLoadingAndError.hide();
                nestedScrollView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLoger.d(t.getMessage());
                baseHideDialog();
                // On failure the empty container stays visible. An `HttpException` maps to error
                // type 2, and any other failure shows its message text.
                nestedScrollView.setVisibility(View.VISIBLE);
                if (t instanceof HttpException) {
                    viewLoadingAndError.showError(2);
                } else {
                    viewLoadingAndError.showError(t.getMessage());
                }
            }
        });
    }

    private void setupHeadInfo(BaseJSONObject jsonObject) {
        hunterInfo = jsonObject;
        // Overwrites the intent id and, only when no number was passed, fills `headhunterNo` from
        // `AccountID`. Later requests, statistics and the chat action use these values.
        headhunterId = jsonObject.getInt("HunterUserID");
        if (TextUtils.isEmpty(headhunterNo)) {
            headhunterNo = jsonObject.optString("AccountID");
        }
        if ((jsonObject == null) || (jsonObject.length() == 0)) return;
        tvHunterName.setText(jsonObject.optString("Name"));
        PicassoUtil.loadImageCenterCrop(this, jsonObject.optString("Photo"), ivHunterAvatar,
                R.drawable.headhunting);
        // Joins the job title and company name with a grey, enlarged middle dot padded by
        // non-breaking spaces, rendered through `Html.fromHtml`.
        Spanned positionAndCompany = Html.fromHtml(jsonObject.optString("JobTitel")
                + "<font color='#aaaaaa'><big>" + " &nbsp · &nbsp " + "</big></font>" +
                jsonObject.optString("CompanyName"));
        tvHunterPositionAndCompany.setText(positionAndCompany);
        // Builds two labelled counts, followers and people served, separated by the horizontal
        // divider drawable that `StringUtils.getValuesWithGap` inserts between the array entries.
        CharSequence hunterExperience = StringUtils.getValuesWithGap(this, R.drawable.words_divider_horizontal_h15
                , new String[]{"关注人数" + " &nbsp "
                        + jsonObject.optString("FollowersPeopleNumber") + " &nbsp ",
                        " &nbsp 服务人数" + " &nbsp " + jsonObject.optString("ChatPeopleNumber")});
        tvHunterExperience.setText(hunterExperience);
        adapter.setHunterInfo(jsonObject);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Branches that return early record the click themselves, because the return skips the
        // tracking call at the end of the method.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_complaint:
                // A complaint is opened only after a successful load has produced a nonzero id and
                // non-empty detail JSON.
                if (headhunterId == 0 || hunterInfo == null || hunterInfo.length() == 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                StatisticsUtils.reportComplainHunter(pageCode, getRefCode(), headhunterId + "");
                Intent intent = new Intent(this, ComplainActivity.class);
                intent.putExtra("complainTpe", 0);
                intent.putExtra("hunterId", headhunterId);
                startActivity(intent);
                break;
            case R.id.iv_follow:
            // The header button and the collapsed-bar icon share one toggle driven by `followed`.
            // Only the follow direction is reported to statistics.
            case R.id.tv_follow_hunter:
                if (followed) {
                    unFollowHunter();
                } else {
                    StatisticsUtils.reportFollowHunter(pageCode, getRefCode(), headhunterId + "", "",
                            "", "");
                    followHunter();
                }
                break;
            case R.id.tv_hunter_detail_chat:
                // Chat needs both the loaded detail, for the avatar and name extras, and a
                // non-null `headhunterNo`, which becomes the `HunterID` extra for the message
                // screen.
                if (hunterInfo == null || (hunterInfo.length() == 0) || (headhunterNo == null)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                StatisticsUtils.reportChatButtonClick(pageCode, getRefCode(), "", "", "");
                intent = new Intent();
                intent.putExtra("HunterID", headhunterNo);
                intent.putExtra("imgSrc", hunterInfo.optString("ImgSrc"));
                intent.putExtra("HunterName", hunterInfo.optString("Name"));
                intent.putExtra("isNeedAddFriend", true);
                intent.setClass(this, msg.class);
                startActivity(intent);
                break;
            case R.id.tv_refresh:
                getHeadhunterInfo();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void followHunter() {
        showDialog("加载中...");
        dataModel.followHunter(5.1f, headhunterId, null).enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String content) {
                baseHideDialog();
                // The response body is parsed with `Boolean.valueOf`, so only the text "true" (in
                // any letter case) counts as success. Any other body leaves `followed` unchanged
                // and shows the failure toast.
                if (Boolean.valueOf(content)) {
                    followed = true;
                    toast("关注成功");
                } else {
                    toast("关注失败，请稍后重试");
                }
                setupFollowStatus();
                // The pop animation plays only when the compact bar icon is showing, meaning the
                // bar is collapsed, and the follow has just succeeded.
                if (ivFollow.getVisibility() == View.VISIBLE && followed){
                    animateFollowIcon();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                baseHideDialog();
                AppLoger.w(t.getMessage());
                toast("关注猎头失败，请稍后重试");
            }
        });
    }

    private void animateFollowIcon() {
        // Scales around the icon's centre: a 48-pixel-wide icon gets a pivot of 24. The icon
        // starts at 65% size and overshoots back to full size over 300 ms.
        int height = ivFollow.getHeight()/2;
        int width = ivFollow.getWidth()/2;
        ivFollow.setPivotY(height);
        ivFollow.setPivotX(width);
        ivFollow.setScaleY(0.65f);
        ivFollow.setScaleX(0.65f);
        ViewCompat.animate(ivFollow).scaleY(1).scaleX(1).setDuration(300).setInterpolator(new OvershootInterpolator()).start();
    }

    private void unFollowHunter() {
        showDialog("正在取消关注猎头...");
        dataModel.unFollowHunter(5.1f, headhunterId, null).enqueue(new CommonCallBack(this) {

            @Override
            public void onSuccess(Call<String> call, String content) {
                baseHideDialog();
                // Uses the same "true"-only parsing as the follow call. On any other body the
                // button keeps showing "followed".
                if (Boolean.valueOf(content)) {
                    followed = false;
                    toast("取消关注成功");
                } else {
                    toast("取消关注失败，请稍后重试");
                }
                setupFollowStatus();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                baseHideDialog();
                AppLoger.w(t.getMessage());
                toast("取消关注猎头失败，请稍后重试");
            }
        });
    }

    private void getFollowStatus() {
        dataModel.isFollowHunter(5.1f, TextUtils.isEmpty(headhunterNo) ? headhunterId : null, headhunterNo).
                enqueue(new CommonCallBack(this) {
                    @Override
                    public void onSuccess(Call<String> call, String content) {
                        // Any body other than "true" reads as not followed. On failure the follow
                        // button is never made visible, because only `setupFollowStatus` reveals
                        // it.
                        followed = Boolean.valueOf(content);
                        setupFollowStatus();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLoger.w(t.getMessage());
                    }
                });
    }

    /**
     * Makes the header button visible and syncs both the header button and the bar icon to
     * `followed`, so both controls always show the same state.
     */
    private void setupFollowStatus() {
        tvFollowHunter.setVisibility(View.VISIBLE);
        if (followed) {
            tvFollowHunter.setText("已关注");
            tvFollowHunter.setBackgroundResource(R.drawable.bg_btn_hunter_followed);
            ivFollow.setImageResource(R.drawable.icon_followed_hunter_bar);
        } else {
            tvFollowHunter.setText("关注");
            tvFollowHunter.setBackgroundResource(R.drawable.bg_btn_hunter_unfollow);
            ivFollow.setImageResource(R.drawable.icon_follow_hunter_bar);
        }
    }

    /*
       猎头详情分页adapter
     */
    static
    class HunterDetailPageAdapter extends FragmentPagerAdapter{

        /**
         * Each fragment is created once and kept, and instantiateItem replaces an entry with the
         * instance the fragment manager actually attaches, so setHunterInfo reaches the fragments
         * that are on screen.
         */
        private List<Fragment> fragments = new ArrayList<>();

        /**
         * The add order fixes each fragment's position; the casts in `setHunterInfo` and the
         * titles in `getPageTitle` depend on it.
         */
        public HunterDetailPageAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(new HunterInfoFragment());
            fragments.add(new HunterPositionListFragment());
            fragments.add(new HunterCommentListFragment());
        }

        /**
         * Gives each page what it needs from the detail JSON: page 0 gets the whole object, page 1
         * gets `HunterUserID`, and page 2 gets `AccountID`.
         */
        public void setHunterInfo(BaseJSONObject info) {
            ((HunterInfoFragment) fragments.get(0)).setHunterInfo(info);
            ((HunterPositionListFragment) fragments.get(1)).setHeadhunterId(
                    info.getInt("HunterUserID"));
            ((HunterCommentListFragment) fragments.get(2)).setHeadhunterNo(info.optString("AccountID"));
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is basic info and 1 is open positions; every other position, in practice
            // 2, is user reviews.
            return position == 0 ? "基本信息" : (position == 1 ? "在招职位" : "用户评价");
        }

    }
}
