package com.zendenor.highpin.page.tabs.seeker;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.SettingsActivity;
import com.zendenor.highpin.objects.HighpinUser;
import com.zendenor.highpin.objects.ResumeListInfo;
import com.zendenor.highpin.page.auth.signin;
import com.zendenor.highpin.page.info.FindHunterIntroductionActivity;
import com.zendenor.highpin.page.inputs.image;
import com.zendenor.highpin.page.misc.web_topResume;
import com.zendenor.highpin.page.misc.web_topresume_wenda;
import com.zendenor.highpin.page.resume.ResumeSettingsActivity;
import com.zendenor.highpin.page.resume.ResumeTabActivity;
import com.zendenor.highpin.page.seeker.applies.main_applies;
import com.zendenor.highpin.page.tabs.notice.JobInvitation;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.selector.BottomSheetItemSelector;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.Matchers;
import com.zendenor.highpin.tool.tool.NetWorkAvailable;
import com.zendenor.highpin.tool.tool.PicassoUtil;
import com.zendenor.highpin.tool.tool.ProjectConstants;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.view.ScrollViewWithListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Class: the seeker's "mine" tab, showing the avatar, name, job line, badge counts, the resume
 * top/modify banners and the tip bar that says why topping won't take effect.
 */
@SensorsDataFragmentTitle(title = "主页-我的")
public class UserInfoFragment extends BaseFragment implements View.OnClickListener {

    private boolean notComplete;
    private boolean notOpen;

    private ImageView ivAvatar;
    private ImageView ivVipStatus;
    private TextView tvName;
    private TextView tvJobName;

    private TextView tvInviteBadge;
    private TextView tvProgressBadge;
    private TextView tvVisitorBadge;

    private Jumper jumper;

    private LinearLayout llTips;
    private TextView tvTips;
    private TextView tvTipsHandle;

    private ValueAnimator tipsAnimator;

    private View resumeTop;
    private View resumeModify;

    private int isShowTopResumeDataPage = 0;

    private RelativeLayout flNav;


    private boolean destroyed;
    private boolean resumeInfoInitSuccess;



    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Badges are refetched on these broadcasts only while the fragment is the visible tab.
            // A hidden tab catches up on its next onResume through refresh().
            if (("MyApply".equals(action)
                    || "MyInvitation".equals(action)
                    || "MyVisitor".equals(action) || "MyApplyDetail".equals(action))
                    && getUserVisibleHint()) {
                updateBadge();
            }
        }
    };


    /*简历列表缓存*/
    private List<Boolean> LanguageTypeCn = new ArrayList<Boolean>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("MyApply");
        filter.addAction("MyInvitation");
        filter.addAction("MyApplyDetail");
        filter.addAction("MyVisitor");
        // Registered in onCreate and unregistered in onDestroy. Keep these two in the same pair of
        // lifecycle calls, or the receiver is registered twice or unregistered when it was never
        // registered.
        baseActivity.registerReceiver(receiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_info, null);
        findViews(rootView);
        jumper = new Jumper(this);
        setupFeedbackApi();
        return rootView;
    }

    /**
     * 初始化意见反馈 api
     */
    private void  setupFeedbackApi(){

        // Runs on every onCreateView. The extra info sent with each feedback is the config
        // feedback string under a single key. A failure building it still sends an empty object.
        FeedbackAPI.init(baseActivity.application, ProjectConstants.AliFeedBack, ProjectConstants.AliFeedBackSecret);

        JSONObject extInfo  = new JSONObject();

        try {
            extInfo.put("扩展信息", config.getFeedBackString());
            AppLoger.d("zxy config.getFeedBackString() = "+config.getFeedBackString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        FeedbackAPI.setAppExtInfo(extInfo);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        baseActivity.unregisterReceiver(receiver);
    }

    private void findViews(View rootView) {
        ivAvatar = (ImageView) rootView.findViewById(R.id.tabs_seeker_main_head);
        ivVipStatus = (ImageView) rootView.findViewById(R.id.iv_vip_status);
        tvName = (TextView) rootView.findViewById(R.id.tabs_seeker_main_name);
        tvJobName = (TextView) rootView.findViewById(R.id.tv_user_job_name);
        LinearLayout llBrief = (LinearLayout) rootView.findViewById(R.id.user_info_resume);
        LinearLayout llInvitation = (LinearLayout) rootView.findViewById(R.id.job_invitation);
        LinearLayout llApply = (LinearLayout) rootView.findViewById(R.id.job_progress);
        LinearLayout llVisitor = (LinearLayout) rootView.findViewById(R.id.job_lookme);

        llTips = (LinearLayout) rootView.findViewById(R.id.ll_user_tips_container);
        tvTips = (TextView) rootView.findViewById(R.id.tv_user_resume_tip);
        tvTipsHandle = (TextView) rootView.findViewById(R.id.tv_user_resume_handle);
        resumeTop = rootView.findViewById(R.id.resume_topping);
        resumeModify = rootView.findViewById(R.id.resume_modify);

        tvInviteBadge = (TextView) rootView.findViewById(R.id.job_invitation_badge);
        tvProgressBadge = (TextView) rootView.findViewById(R.id.job_progress_badge);
        tvVisitorBadge = (TextView) rootView.findViewById(R.id.job_lookme_badge);

        LinearLayout llPrivacySetting = (LinearLayout) rootView.findViewById(R.id.ll_user_career_status);
        LinearLayout llNotifSetting = (LinearLayout) rootView.findViewById(R.id.ll_user_privacy_settings);
        LinearLayout llComment = (LinearLayout) rootView.findViewById(R.id.ll_user_comment);
        LinearLayout llFavorite = (LinearLayout) rootView.findViewById(R.id.ll_user_collection);
        LinearLayout llFb = (LinearLayout) rootView.findViewById(R.id.ll_user_feedback);
        ScrollViewWithListener vc = (ScrollViewWithListener) rootView.findViewById(R.id.sc_info_root);
        flNav = (RelativeLayout) rootView.findViewById(R.id.fl_nav);

        ivAvatar.setOnClickListener(this);
        tvName.setOnClickListener(this);
        rootView.findViewById(R.id.iv_setting).setOnClickListener(this);
        llBrief.setOnClickListener(this);
        llInvitation.setOnClickListener(this);
        llApply.setOnClickListener(this);
        llVisitor.setOnClickListener(this);


        // inJustDecodeBounds fills only outWidth/outHeight and allocates no bitmap. The posted
        // runnable below needs just the image's aspect ratio.
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.icon_resume_toping_user_info, option);

        // Posted so it runs after layout; before that getWidth() is 0 and the heights would become
        // 0. Both banners take the ratio of the topping image. For example, a 1000x300 image in a
        // 960px wide view gives a height of 0.3 * 960 = 288px.
        resumeTop.post(new Runnable() {
            @Override
            public void run() {
                float a = option.outWidth;
                float d = option.outHeight;
                LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) resumeTop.getLayoutParams();
                float c = d / a;
                topParams.height = (int) (c * resumeTop.getWidth());
                resumeTop.setLayoutParams(topParams);

                LinearLayout.LayoutParams modifyParams = (LinearLayout.LayoutParams) resumeModify.getLayoutParams();
                modifyParams.height = (int) (c * resumeModify.getWidth());
                resumeModify.setLayoutParams(modifyParams);

            }
        });
        resumeTop.setOnClickListener(this);
        resumeModify.setOnClickListener(this);


        llPrivacySetting.setOnClickListener(this);
        llNotifSetting.setOnClickListener(this);
        llComment.setOnClickListener(this);
        llFavorite.setOnClickListener(this);
        llFb.setOnClickListener(this);
        rootView.findViewById(R.id.iv_scan).setOnClickListener(this);
        rootView.findViewById(R.id.tv_user_resume_handle).setOnClickListener(this);

        // For this client channel the feedback entry is hidden, so its click case is unreachable
        // there.
        if (MyApplication.clientChannel.equals("meizu")) llFb.setVisibility(View.GONE);

        vc.setListener(new ScrollViewWithListener.ScrollChangeListener() {
            @Override
            public void onScroll(int scrollY) {
                // The nav background fades from transparent to opaque white over the first 32dp of
                // scroll. scrollY is clamped to [0, 32dp]. At density 3 that range is 96px, and
                // scrollY 48 gives alpha (int)(0.5 * 255) = 127.
                int scroll = dp2px(32);
                if (scrollY > scroll) scrollY = scroll;
                else if (scrollY < 0) scrollY = 0;
                float alphaRate = (float) scrollY / scroll;
                flNav.setBackgroundColor(Color.argb((int) (alphaRate * 255), 255, 255, 255));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        // The tip bar is hidden first and shown again only by the VIP chain: getVipStatus, then
        // loadBriefInfo, then showNotComplete, then showNotOpen. resumeInfoInitSuccess is cleared
        // before initResumeList so clicks made in the meantime see the list as not loaded.
        llTips.setVisibility(View.GONE);
        getVipStatus();
        resumeInfoInitSuccess = false;
        initResumeList();
        updateBadge();
        getAvatarImg();
        getBaseInfoFromServer(baseActivity);

    }

    private void getVipStatus() {
        HighpinRequest request = new HighpinRequest(baseActivity);
        request.getRetrofit().create(HighpinRequest.getIsResumeTop.class)
                .getServerResponse()
                .enqueue(new HighpinResponse<String>(baseActivity) {
                    @Override
                    public void response(Response response) {
                        // Both flags go into static HighpinUser fields. showNotComplete reads
                        // IsResumeTopVip from there, so these must be set before loadBriefInfo is
                        // called.
                        HighpinUser.IsResumeTopVip = BaseJSONObject.from(response.body()).getBaseJSONObject("body").getBoolean("IsResumeTop");
                        HighpinUser.IsPublishResumeQuestion = BaseJSONObject.from(response.body()).getBaseJSONObject("body").getBoolean("isPublishResumeQuestion");
                        // Non-VIP users never get a tip. The brief-info check runs only for VIPs.
                        if (!HighpinUser.IsResumeTopVip) {
                            llTips.setVisibility(View.GONE);
                            ivVipStatus.setVisibility(View.GONE);
                        } else {
                            ivVipStatus.setVisibility(View.VISIBLE);
                            loadBriefInfo();
                        }
                    }
                });
    }

    private void setInfoToView() {
        if (TextUtils.isEmpty(config.getDefualtNameCN()))
            tvName.setText("未命名");
        else
            tvName.setText(config.getDefualtNameCN());

        BaseJSONObject info = BaseJSONObject.from(config.getJsonString("loadUserBriefInfo"));
        String jobCompany = info.optString("jobCompany");
        String jobTitle = info.optString("jobTitle");
        String company = "";
        // The line is built when either field is non-empty, so one side may be blank around the
        // two-space separator. With both empty, the welcome text is shown instead.
        if (!TextUtils.isEmpty(jobCompany) || !TextUtils.isEmpty(jobTitle)) {
            company = String.format(Locale.CHINESE, "%1$s  %2$s", jobTitle, jobCompany);
        }
        tvJobName.setText(TextUtils.isEmpty(company) ? "欢迎来到智联卓聘" : company);
        PicassoUtil.loadImageCenterCrop(getContext(), config.getUserImgUrl(), ivAvatar, R.drawable.user);
    }

    /**
     * 刷新小红点
     */
    private void updateBadge() {
        HighpinRequest request = new HighpinRequest(getContext());
        request.getRetrofit()
                .create(HighpinRequest.messageCount.class)
                .getServerResponse(1)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        AppLoger.d(response.body());
                        BaseJSONObject baseJSONObject = BaseJSONObject.from(response.body());
                        BaseJSONObject jobCount = baseJSONObject.getBaseJSONObject("body");

                        int appjobCount = jobCount.getInt("appjobCount");//投递
                        int viewResumeCount = jobCount.getInt("viewResumeCount");//谁看过我
                        int jobChanceCount = jobCount.getInt("jobChanceCount");//面试邀请
                        int viewChatCount = jobCount.getInt("viewChatCount");// 猎头
                        int highpinHelperCount = jobCount.getInt("highpinHelperCount"); // 高聘助手
                        // The first three counts go to this tab's badges. Chat and helper counts
                        // are summed and passed on only as the chat number, e.g. viewChatCount 2
                        // and highpinHelperCount 3 give 5.
                        updateBadgesNum(appjobCount, viewResumeCount, jobChanceCount, viewChatCount + highpinHelperCount);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
    }

    private void updateBadgesNum(int apply, int visitor, int invitation, int chat) {
        tvInviteBadge.setVisibility(invitation <= 0 ? View.GONE : View.VISIBLE);
        // A badge is hidden for 0 or less and capped in text above 99, so 99 shows "99" and 100
        // shows "99+".
        tvInviteBadge.setText((99 < invitation ? "99+" : (invitation + "")));

        tvProgressBadge.setVisibility(apply <= 0 ? View.GONE : View.VISIBLE);
        tvProgressBadge.setText((99 < apply ? "99+" : (apply + "")));

        tvVisitorBadge.setVisibility(visitor <= 0 ? View.GONE : View.VISIBLE);
        tvVisitorBadge.setText((99 < visitor ? "99+" : (visitor + "")));

        // The host's tab counter gets apply + visitor + invitation, e.g. 1 + 2 + 3 = 6. It is
        // updated only when hosted by the main tabs activity.
        if (baseActivity instanceof com.zendenor.highpin.page.tabs.main) {
            ((com.zendenor.highpin.page.tabs.main) baseActivity).updateMineNumber(apply + visitor + invitation, chat);
        }
    }

    /**
     * 未完成的简历就无法设置置顶功能
     */
    private void loadBriefInfo() {
        HighpinRequest request = new HighpinRequest(baseActivity);
        request.getRetrofit().create(HighpinRequest.hasFullResume.class)
                .getServerResponse()
                .enqueue(new HighpinResponse<String>(baseActivity) {
                    @Override
                    public void response(Response response) {
                        int hasFullResume = BaseJSONObject.from(response.body()).getBaseJSONObject("body").getInt("hasFullResume");
                        showNotComplete(hasFullResume);
                    }
                });
    }

    private void getAvatarImg() {
        // A cached avatar URL ends the work here. Without one, the placeholder is shown first,
        // then the profile is fetched and its fullPhotoUrl is cached and loaded.
        if (!TextUtils.isEmpty(config.getUserImgUrl())) {
            PicassoUtil.loadImageCenterCrop(getContext(), config.getUserImgUrl(), ivAvatar, R.drawable.user);
            return;
        }
        PicassoUtil.loadImageCenterCrop(getContext(), config.getUserImgUrl(), ivAvatar, R.drawable.user);
        new HighpinRequest(baseActivity).getRetrofit()
                .create(HighpinRequest.getBaseInfo.class)
                .getProfile("4.1", 1, 0L, 0L)
                .enqueue(new HighpinResponse<String>(baseActivity) {
                    @Override
                    public void response(Response response) {
                        BaseJSONObject jsonObject = BaseJSONObject.from(response.body());
                        BaseJSONObject body = jsonObject.getBaseJSONObject("body");
                        String photoUrl = body.getString("fullPhotoUrl");
                        config.setUserImgUrl(photoUrl);
                        PicassoUtil.loadImageCenterCrop(getContext(), config.getUserImgUrl(), ivAvatar, R.drawable.user);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
    }

    public void getBaseInfoFromServer(final BaseActivity baseActivity) {
        HighpinRequest request = new HighpinRequest(baseActivity);
        request.getRetrofit().create(HighpinRequest.getBaseInfo.class).getServerResponse("", "")
                .enqueue(new HighpinResponse<String>(baseActivity) {
                    @Override
                    public void response(Response response) {
                        BaseJSONObject baseJSONObj = BaseJSONObject.from(response.body());
                        BaseJSONObject baseJSONObject = baseJSONObj.getBaseJSONObject("body");

                        System.out.println("zxy_first = " + baseJSONObject.toString());

                        // Names are stored only when a resume exists (resumeId > 0). "name" then
                        // overwrites the CN name when resumeType is "1", and the EN name
                        // otherwise.
                        if (baseJSONObject.getInt("resumeId") > 0) {
                            if (baseJSONObject.getString("nameCN").length() > 0)
                                config.setDefualtNameCN(baseJSONObject.getString("nameCN"));
                            if (baseJSONObject.getString("nameEN").length() > 0)
                                config.setDefualtNameEN(baseJSONObject.getString("nameEN"));
                            config.setDefualtLanguage(baseJSONObject.getString("resumeType"));
                            if (baseJSONObject.getString("resumeType").equals("1"))
                                config.setDefualtNameCN(baseJSONObject.getString("name"));
                            else {
                                config.setDefualtNameEN(baseJSONObject.getString("name"));
                            }
                        }

                        // The login email is kept only if it matches the email format. Mobile,
                        // validity and checked status are stored as returned.
                        if (Matchers.isEmail(baseJSONObject.getString("loginEmail"))) {
                            config.setloginEmail(baseJSONObject.getString("loginEmail"));
                        }
                        config.setloginMobile(baseJSONObject.getString("mobile"));
                        config.setIsMobileValid(baseJSONObject.getInt("isMobileValid"));
                        config.setResumeCheckedStatus(baseJSONObject.getInt("checkedStatus"));

                        // The whole body is cached under "loadUserBriefInfo" before setInfoToView,
                        // which reads jobTitle and jobCompany back from that key.
                        config.setJsonString("loadUserBriefInfo", baseJSONObject.toString());
                        setInfoToView();
                    }
                });
    }


    void showNotComplete(int isFullResume) {
        // The "incomplete" tip wins over the "not public" tip. The openness check runs only when
        // the resume is complete.
        notComplete = HighpinUser.IsResumeTopVip && isFullResume == 0;
        if (notComplete) {
            tvTips.setText("当前简历不完整，无法置顶");
            tvTipsHandle.setText("去完善");
            animateShowTips();
        } else {
            showNotOpen();
        }
    }

    void showNotOpen() {
        new DataThread(baseActivity) {
            @Override
            protected JSONResult request(Object... args) {
                return dataClient.loadResumeStatus();
            }

            @Override
            protected void dispose(final Object data) {
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("default resume :" + BaseJSONObject.from(data).toString());
                        // notOpen is true for any visibility other than "1". The tip text and
                        // llTips are touched on the UI thread because dispose may not run there.
                        notOpen = !seeker.getVisibility().equals("1");
                        if (notOpen) {
                            tvTips.setText("公开简历，确保置顶效果");
                            tvTipsHandle.setText("去公开");
                            animateShowTips();
                        } else {
                            llTips.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }.execute();
    }

    private void animateShowTips() {
        llTips.setVisibility(View.VISIBLE);
        // The animator is built once and reused. A call while it is running leaves it alone, so
        // repeated refreshes don't restart it.
        if (tipsAnimator == null) {
            tipsAnimator = ValueAnimator.ofFloat(0, 1);
            tipsAnimator.setDuration(500);
            tipsAnimator.setInterpolator(new LinearInterpolator());
            tipsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Update callbacks can still arrive after onDestroyView. The destroyed flag
                    // stops them from touching the old view.
                    if (destroyed) return;
                    float rate = animation.getAnimatedFraction();
                    // In the first half the bar's height grows from 0 to 40dp while it stays
                    // transparent. In the second half it fades in. For example, a fraction of 0.25
                    // gives 20dp of height, and 0.75 gives alpha 0.5.
                    if (rate <= 0.5) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llTips.getLayoutParams();
                        params.height = (int) (dp2px(40) * (rate * 2));
                        llTips.setLayoutParams(params);
                        llTips.setAlpha(0);
                    } else {
                        llTips.setAlpha((rate - 0.5f) * 2);
                    }
                }
            });
        }
        if (!tipsAnimator.isRunning()) {
            tipsAnimator.start();
        }
    }


    private void initResumeList() {
        if (NetWorkAvailable.isNetworkAvailable(baseActivity)) {
            new HighpinRequest(baseActivity).getRetrofit()
                    .create(HighpinRequest.getMyResumeInfo.class)
                    .getResumeList("1", "4.1")
                    .enqueue(new HighpinResponse<String>(baseActivity) {
                        @Override
                        public void response(Response response) {
                            try {
                                BaseJSONVector ResumeList = BaseJSONObject.from(response.body()).getBaseJSONVector("body");
                                ResumeListInfo.getInstance().setResumeList(ResumeList);
                                // The flag is set as soon as the list is stored, before the
                                // per-item fields are parsed. An empty list still counts as
                                // loaded.
                                resumeInfoInitSuccess = true;
                                // LanguageTypeCn is replaced only for a non-empty list. An entry
                                // is true when cnSource >= enSource, so a tie counts as Chinese.
                                if (ResumeList.length() > 0) {
                                    LanguageTypeCn.clear();
                                    for (int i = 0; i < ResumeList.length(); i++) {
                                        BaseJSONObject info = ResumeList.getBaseJSONObject(i);
                                        int cnSource = info.getInt("cnSource");
                                        int enSource = info.getInt("enSource");
                                        LanguageTypeCn.add(cnSource >= enSource);
                                    }
                                    seeker.setResumeListLanguage(LanguageTypeCn);
                                }
                            } catch (Exception e) {
                                AppLoger.w("init resume list failed! data resolve failed");
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            super.onFailure(call, t);
                            AppLoger.w("init resume list failed!");
                        }
                    });
        } else {
            AppLoger.w("init resume list failed! network is not available");
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setting: {
                Intent intent = new Intent(baseActivity, SettingsActivity.class);
                startActivityForResult(intent, 100);
                break;
            }
            case R.id.tabs_seeker_main_name: {
                gotoResumePage();
                break;
            }
            case R.id.iv_scan: {
                Intent intent = new Intent(getContext(), FindHunterIntroductionActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tabs_seeker_main_head: {
                // Picking a photo needs the list loaded in this refresh and non-empty. An empty
                // stored list gives a toast. A list not yet reloaded but non-empty does nothing.
                if (resumeInfoInitSuccess && ResumeListInfo.getInstance().getResumeList().length() != 0) {
                    showChoosePicDialog();
                } else {
                    if (ResumeListInfo.getInstance().getResumeList().length() == 0) {
                        baseActivity.toast("请先创建简历");
                    }
                }
                break;
            }
            case R.id.user_info_resume: {//去简历首页
                gotoResumePage();
                break;
            }
            case R.id.job_invitation: {//面试邀请
                jumper.jumpto(JobInvitation.class);
                break;
            }
            case R.id.job_progress: {//职位进度
                MobclickAgent.onEvent(baseActivity, "notification_NewProcess");
                jumper.jumpto(main_applies.class);
                break;
            }
            case R.id.job_lookme: {//谁看过我
                MobclickAgent.onEvent(baseActivity, "notification_NewWhoReadMyResume");
                jumper.jumpto(com.zendenor.highpin.page.seeker.visitor.main.class);
                break;
            }

            case R.id.ll_user_privacy_settings: {
                //简历隐私
                Intent intent = new Intent(baseActivity, ResumeSettingsActivity.class);
                intent.putExtra("resumeListJson", ResumeListInfo.getInstance().getResumeList().toString());
                intent.putExtra("pagePosition", 0);
                startActivityForResult(intent, 101);
                break;
            }

            case R.id.ll_user_collection: { //职位收藏
                MobclickAgent.onEvent(baseActivity, "MY_Favorites");

                // Logged-out users go to favourites with the extra argument 1. Logged-in users
                // need a network connection to get there.
                if (!config.getLoginStatus()) {
                    jumper.jumpto(com.zendenor.highpin.page.seeker.favored.main.class, 1);
                    break;
                } else {
                    if (NetWorkAvailable.isNetworkAvailable(baseActivity)) {
                        Jumper jumpers = new Jumper(baseActivity);
                        jumpers.jumpto(com.zendenor.highpin.page.seeker.favored.main.class);
                    } else {
                        baseActivity.toast("网络连接失败，请稍后重试");
                    }

                }
                break;
            }
            case R.id.ll_user_comment: {  //面试评价
                MobclickAgent.onEvent(baseActivity, "notification_NewComment");
                jumper.jumpto(com.zendenor.highpin.page.seeker.comment.main.class);
                break;
            }

            case R.id.ll_user_feedback: { // 意见反馈
                MobclickAgent.onEvent(baseActivity, "MY_Setting_FeedBack");

                FeedbackAPI.openFeedbackActivity();
                break;
            }
            case R.id.resume_modify: {
                StatisticsUtils.reportOptimizeResumeClick();
                // When getPremise returns a page, that page is opened instead of the banner's own
                // target. The same check guards resume_topping.
                Class clazz = jumper.getPremise(1);
                if (clazz != null) {
                    jumper.jumpto(clazz);
                } else {
                    MobclickAgent.onEvent(baseActivity, "Cvanswer_Click");
                    Intent intent = new Intent();
                    intent.setClass(baseActivity, web_topresume_wenda.class);
                    startActivity(intent);
                }
                break;
            }

            case R.id.resume_topping: {
                StatisticsUtils.reportTopResumeClick();
                MobclickAgent.onEvent(baseActivity, "MY_ResumePrivilege");
                Class clazz = jumper.getPremise(1);
                if (clazz != null) {
                    jumper.jumpto(clazz);
                } else {
                    gotoUrl(true);
                }
                break;
            }

            case R.id.tv_user_resume_handle: {
                // The handle acts on whichever tip was shown, checked in the same order
                // showNotComplete uses.
                if (notComplete) {
                    MobclickAgent.onEvent(baseActivity, "MY_Resumeincomplete_tips");
                    startActivity(new Intent(getContext(), ResumeTabActivity.class));
                } else if (notOpen) {
                    MobclickAgent.onEvent(baseActivity, "MY_Resumeopen_tips");
                    if (NetWorkAvailable.isNetworkAvailable(baseActivity)) {
                        startActivity(new Intent(baseActivity, ResumeSettingsActivity.class));
                    } else {
                        baseActivity.toast("网络连接失败，请稍后重试");
                    }
                }
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void gotoResumePage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("resumeInfoInitSuccess", resumeInfoInitSuccess);
        Intent intent = new Intent(getContext(), ResumeTabActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showChoosePicDialog() {
        final String[] keys = baseActivity.mapper.getPredefinedKeys("PhotoMethod");
        BottomSheetItemSelector selector = BottomSheetItemSelector.newInstance("上传头像", baseActivity.mapper.getPredefinedVals("PhotoMethod"), null);
        selector.setOnItemSelectListener(new BottomSheetItemSelector.OnItemSelectListener() {
            @Override
            public void onItemSelected(String item, int pos) {
                Intent intent = new Intent();
                // The picker gets the output path and the chosen method key. keys and the
                // displayed values are indexed by the same position.
                intent.putExtra("path", baseActivity.getRootFile("/user/logo.png").getAbsolutePath());
                intent.putExtra("type", keys[pos]);
                intent.setClass(baseActivity, image.class);
                startActivityForResult(intent, 99);
            }
        });
        selector.show(getFragmentManager(), "selector");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, apart from 10001, which sends the user to sign-in
        // and finishes the host activity.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 99) {
                //上传选取的头像
                String imgpath = data.getExtras().getString("imagePath");
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 2 halves each side, e.g. 2000x1500 decodes to 1000x750, a quarter
                // of the pixels. It is then re-encoded as JPEG at quality 50. NO_WRAP keeps the
                // Base64 on one line.
                options.inSampleSize = 2;
                Bitmap bmpImg = BitmapFactory.decodeFile(imgpath, options);
                AppLoger.d("zxy:" + imgpath);
                if (bmpImg == null) {
                    return;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmpImg.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                final String imgstr = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                long tempCreatedUserId;
                // The upload is keyed by createdUserId from the first resume in the list. -1 marks
                // a missing resume or field, and then nothing is uploaded and no dialog is shown.
                BaseJSONObject tempResume = ResumeListInfo.getInstance().getResumeList().getBaseJSONObject(0);
                if (null != tempResume) {
                    try {
                        tempCreatedUserId = tempResume.getLong("createdUserId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        tempCreatedUserId = -1;
                    }
                } else {
                    tempCreatedUserId = -1;
                }

                if (tempCreatedUserId == -1) {
                    return;
                }

                final long finalCreatedUserId = tempCreatedUserId;

                new DataThread(baseActivity) {
                    @Override
                    public JSONResult request(Object... params) {
                        return dataClient.saveUserHeadImage("" + finalCreatedUserId, imgstr);
                    }

                    @Override
                    public void dispose(Object data) {
                        // A null result means the upload failed. On success the new URL is cached
                        // and shown, and refresh() reloads the rest of the page.
                        if (null == data) {
                            baseActivity.toast("上传失败");
                        } else {

                            baseActivity.toast("上传成功");
                            try {
                                String s = new BaseJSONObject(data.toString()).optString("fullPhotoUrl");
                                config.setUserImgUrl(s);
                                baseActivity.setPicassoCutIMG(config.getUserImgUrl(), R.drawable.user, R.drawable.user, ivAvatar, 60, 60);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            refresh();
                        }
                    }
                }.execute();
                // The progress dialog is shown after the task has been started, not before it.
                baseActivity.showDialog("正在上传…");
            } else {//处理二维码扫描结果
                // Any other request code is handed to the ZXing parser. A result that isn't a scan
                // gives null and is passed to super.
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (result != null) {
                    //处理扫描结果（在界面上显示）
                    if (result.getContents() == null) {
                        baseActivity.toast("Cancelled");
                    } else {
                        baseActivity.toast("Scanned: " + result.getContents());
                    }
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else if (resultCode == 10001) { //去登录
            Intent intent = new Intent();
            intent.setClass(baseActivity, signin.class);
            startActivity(intent);
            baseActivity.finish();
        }
    }

    /**
     * 点击置顶跳转url
     */
    private void gotoUrl(final boolean topOrModify) {
        new HighpinRequest(baseActivity)
                .getRetrofit()
                .create(HighpinRequest.getTopResumeUrl.class)
                .getServerResponse(config.getUsername(), baseActivity.getCurVersionCode())
                .enqueue(new HighpinResponse<String>(baseActivity) {
                    @Override
                    public void response(Response response) {

                        String gotoUrl = BaseJSONObject.from(response.body()).getBaseJSONObject("body").getString("topResumeUrl");
                        String introduceUrl = BaseJSONObject.from(response.body()).getBaseJSONObject("body").getString("topIntroductionUrl");
                        String topResumeUrl = BaseJSONObject.from(response.body()).getBaseJSONObject("body").getString("resumeTopdataPageUrl");
                        Intent intent = new Intent(baseActivity, web_topResume.class);
                        // The data-page URL is used only when isShowTopResumeDataPage is 1 and the
                        // caller passes true. Otherwise topResumeUrl is opened.
                        if (isShowTopResumeDataPage == 1 && topOrModify) {
                            intent.putExtra("intentUrl", topResumeUrl);
                        } else {
                            intent.putExtra("intentUrl", gotoUrl);
                        }
                        intent.putExtra("introduceUrl", introduceUrl);
                        // Started from the activity with code 200, so the result goes to the
                        // activity, not to this fragment's onActivityResult.
                        baseActivity.startActivityForResult(intent, 200);
                    }
                });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
    }

    private int dp2px(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, e.g. 33dp at density 1.5 is 49.5 + 0.5 = 50px.
        return (int) (dp * density + 0.5f);
    }
}
