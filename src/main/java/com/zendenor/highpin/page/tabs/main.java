/*
 * Hosts the bottom-tab home screen. Five radio buttons swap lazily created fragments in one
 * container. Tab switches made by code, from onResume, deep links and the public switch methods,
 * post a message to iHandler, which runs the same click listener a tap would. The chosen tab is
 * stored through Config.setTabChance and selected again on every onResume; when the stored tab
 * needs login and the user is signed out, the screen falls back to tabWantTo. Deep links arrive
 * through MyApplication.gotoIntent and are turned into page jumps by interpretingData. onCreate
 * also starts a location lookup, a privacy-policy check and an intention-update check, which share
 * two nullable flags, plus a push-token upload delayed five seconds.
 */
package com.zendenor.highpin.page.tabs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.ExitActivity;
import com.zendenor.highpin.activity.SearchActivity;
import com.zendenor.highpin.activity.SearchResultActivity;
import com.zendenor.highpin.objects.BaseInfo;
import com.zendenor.highpin.objects.HighpinUser;
import com.zendenor.highpin.objects.ResumeListInfo;
import com.zendenor.highpin.page.auth.signin;
import com.zendenor.highpin.page.auth.signup_phone;
import com.zendenor.highpin.page.info.enterprise;
import com.zendenor.highpin.page.info.hunter.HeadhunterDetailActivity530;
import com.zendenor.highpin.page.intention.ResumeIntentionUpdateConfirmActivity;
import com.zendenor.highpin.page.misc.starter;
import com.zendenor.highpin.page.misc.web_ls;
import com.zendenor.highpin.page.misc.web_topresume_wenda;
import com.zendenor.highpin.page.misc.web_topzhichang;
import com.zendenor.highpin.page.resume.detail.view.ResumePreviewActivity;
import com.zendenor.highpin.page.seeker.applies.main_applies;
import com.zendenor.highpin.page.tabs.chance.ChanceTabFragment;
import com.zendenor.highpin.page.tabs.findhunter.FindHunterFragment;
import com.zendenor.highpin.page.tabs.notice.JobInvitation;
import com.zendenor.highpin.page.tabs.resume.TabsResumeFragment;
import com.zendenor.highpin.page.tabs.seeker.UserInfoFragment;
import com.zendenor.highpin.page.talk.msg;
import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.caches.Seeker;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.dialog.DialogUtil;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.helper.MyDict;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.http.custom.HighpinUpdate;
import com.zendenor.highpin.tool.service.Pulse;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.BadgeUtil;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.tool.tool.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Uses config, seeker, baseActivity, application, pageCode, userId, resumeId and language from
 * BaseActivity without declaring them here.
 */
public class main extends BaseActivity {
    /**
     * Bottom tab buttons. Their click listeners hold all tab-switching logic, and iHandler
     * triggers them through callOnClick when the switch comes from code.
     */
    RadioButton btn_tab_chance;
    RadioButton btn_tab_notice;
    RadioButton btn_tab_seeker;
    RadioButton btn_tab_resume;
    RadioButton btn_tab_find_hunter;
    /**
     * Static flag read by initFragment1: while it is true, every selection of the chance tab
     * refreshes that fragment, including a newly created one. Nothing in this class resets it.
     */
    public static Boolean LoginRefreshTab1 = false;
    /**
     * Name of the tab last actually shown. Each tap sets it only after the login check passes.
     * onResume falls back to it when the stored tab needs login, and showSync shows the overlay
     * only while it is "resume".
     */
    public String tabWantTo = "";
    /**
     * Icons beside each tab button. scaleTab swaps their backgrounds between the default and
     * checked drawables.
     */
    private ImageView           image_chance;
    private ImageView           image_msg;
    private ImageView           image_my;
    private ImageView           image_resume;
    private ImageView           image_find_hunter;

    /**
     * Dots on the tab bar: badge follows the chat and helper counts, and badgeMine follows the
     * applies, visitor and chance counts (see updateBadgesNum).
     */
    View                badge;
    View                badgeMine;

    /**
     * Tab fragments are created on first selection and then kept. A null field means that tab has
     * never been shown, which hideFragment and the initFragment methods rely on.
     */
    private TabsResumeFragment resumeTab;
    private com.zendenor.highpin.page.tabs.notice.main chatTab;
    private UserInfoFragment userTab;
    private FindHunterFragment findHunterTab;
    /**
     * Prompt overlay that leads to the user tab. It is hidden when the user or find-hunter tab is
     * selected, or when its close button is tapped.
     */
    private FrameLayout zhiweiView;
    /**
     * Overlay that swallows taps. showSync shows it only on the resume tab, and scaleTab hides it
     * on every other tab except the user tab.
     */
    private RelativeLayout main_sync;
    private ChanceTabFragment chanceTab;
    /**
     * Stays true until an onResume finds a non-null gotoIntent. This keeps a link parked again for
     * after login from being reprocessed in the resume that directly follows onNewIntent.
     */
    private boolean isNewIntent; // onNewIntent已处理跳转时，onResume中不再重复处理
    /**
     * Handler created on the main thread. Each message's what is one of the INDEX_ constants and
     * selects that tab; the handler also runs the delayed push-token upload. onDestroy clears it.
     */
    public Handler iHandler;

    /**
     * Tab ids shared by Message.what, scaleTab, TabIndex and MyApplication.tabSelection. 0 is not
     * among them; it is the value onDestroy writes into tabSelection.
     */
    public static final int INDEX_CHANCE = 1;
    public static final int INDEX_CHAT = 2;
    public static final int INDEX_USER = 3;
    public static final int INDEX_RESUME = 4;
    public static final int INDEX_FIND_HUNTER = 5;
    /**
     * Set once the permission dialog has answered. After that, getDeviceLocation stops asking for
     * this activity instance and returns quietly if permission is still denied.
     */
    private boolean locationPermissionRequested;
    /**
     * Nullable flags for the two startup requests: null means that response has not arrived yet.
     * Whichever of getPrivacyUpdateData and tryShowIntentionUpdatePage finishes second opens the
     * intention page, and only when no privacy confirmation is pending.
     */
    private Boolean needShowPrivacyUpdate;
    private Boolean needOpenIntentionUpdatePage;
    /**
     * JSON text of the resume chosen in tryShowIntentionUpdatePage, passed to
     * ResumeIntentionUpdateConfirmActivity as the resumeInfo extra.
     */
    private String resumeInfoStr;

    /**
     * Typed form of the INDEX_ constants. It is used by switchTab, by currentTabIndex and by the
     * click statistics, which report the tab being left along with the new one.
     */
    public enum TabIndex {
        CHANCE(INDEX_CHANCE),
        CHAT(INDEX_CHAT),
        USER_INFO(INDEX_USER),
        @Deprecated RESUME_LIST(INDEX_RESUME),
        FIND_HUNTER(INDEX_FIND_HUNTER);

        int indexValue;

        TabIndex(int indexValue) {
            this.indexValue = indexValue;
        }

        public int getIndexValue() {
            return indexValue;
        }
    }

    /**
     * Tab now shown, null until the first selection. Click listeners compare against it to skip
     * reloading a visible tab, and pass it to reportMainTabClick as the previous tab.
     */
    private TabIndex currentTabIndex = null;
    public FrameLayout resume_bg1;

    /**
     * autoClick starts true, so the first tab selection, which onResume makes through iHandler, is
     * not reported as a user click.
     */
    public main() {
        pageCode = "8505";
        autoClick = true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLoger.d("c9c9c9----0---"+this.getTaskId());
        // If the app has not passed through its starter screen, the launching intent is parked in
        // MyApplication.gotoIntent, the starter page opens, and this activity finishes before any
        // view or listener is set up. A later instance replays the parked intent in onResume.
        if (!MyApplication.isStarted) {
            AppLoger.d("c9c9c9----" + this.getIntent());
            MyApplication.gotoIntent = this.getIntent();
            Jumper jumper = new Jumper(this);
            jumper.jumpto(starter.class);
            finish();
            return;
        }
        // requestFeature must run before setContentView; the framework throws if it is called
        // later.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // On API 21 and up the layout extends under a transparent status bar. The translucent
        // flags are cleared because setStatusBarColor has no effect while FLAG_TRANSLUCENT_STATUS
        // is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            View decorView = window.getDecorView();
            int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;//设置全屏显示；
            decorView.setSystemUiVisibility(uiOption);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        StatusBarLightMode();
        setContentView(R.layout.tabs_main);
        resume_bg1 = (FrameLayout) findViewById(R.id.resume_ask_bg1);
        baseActivity.application.isWelcomeToLogin = false;
        // Either asks for location permission or starts the one-shot lookup; see
        // getDeviceLocation.
        getDeviceLocation();
        main_sync = (RelativeLayout) findViewById(R.id.main_sync);
        // An empty click listener makes the overlay clickable, so taps on it are consumed and
        // never reach the views underneath.
        main_sync.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                return;
            }
        });
        findViewById(R.id.main_sync_button).setOnClickListener(
                new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        // The dismissal is saved under the "main_sync" key before the overlay is
                        // hidden.
                        Utils.putBoolean(baseActivity, "main_sync", true);
                        main_sync.setVisibility(View.GONE);
                        return;
                    }
                });
        image_chance = (ImageView) findViewById(R.id.image_tab_chance);
        image_msg = (ImageView) findViewById(R.id.image_tab_msg);
        image_my = (ImageView) findViewById(R.id.image_tab_my);
        image_resume = (ImageView) findViewById(R.id.image_tab_resume);
        btn_tab_chance = (RadioButton) findViewById(R.id.btn_tab_chance);
        // The chance tab needs no login. Tapping it while it is already shown refreshes it, unless
        // iHandler simulated the tap: the handler sets the button's tag to true for the duration
        // of callOnClick.
        btn_tab_chance.setOnClickListener(new OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                scaleTab(1);
                MobclickAgent.onEvent(baseActivity, "choice");
                // The tab is stored before anything else, so onResume returns to it even when this
                // method returns early.
                new Config(baseActivity).setTabChance("chance");
                tabWantTo = "chance";
                if (currentTabIndex == TabIndex.CHANCE) {
                    if (!Boolean.TRUE.equals(btn_tab_chance.getTag())) {
                        chanceTab.refresh();
                    }
                    return;
                }
                initFragment1();
                MyApplication.tabSelection = INDEX_CHANCE;
                // autoClick marks a click simulated by iHandler. Such a click resets the flag to
                // false instead of being reported, so only real taps reach the statistics.
                // Example: onResume posts INDEX_CHANCE, the handler sets autoClick, this branch
                // clears it, and the user's next tap on any tab is reported.
                if (!autoClick) {
                    StatisticsUtils.reportMainTabClick(TabIndex.CHANCE, currentTabIndex);
                } else {
                    autoClick = false;
                }
                currentTabIndex = TabIndex.CHANCE;
                return;
            }
        });
        btn_tab_notice = (RadioButton) findViewById(R.id.btn_tab_notice);
        // The chat tab is gated: when jumper.getPremise(1) returns a class, that page opens and no
        // tab switch happens. There is no already-shown check here, so every selection, including
        // each onResume, runs initFragment2 and refreshes the existing chat fragment.
        btn_tab_notice.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                scaleTab(2);
                new Config(baseActivity).setTabChance("notice");
                Jumper jumper = new Jumper(baseActivity);
                Class target = jumper.getPremise(1);//跳转到登陆页面
                if (target != null) {
                    // Writes back the value Config reports as the stored tab before jumping.
                    // tabWantTo is left naming the tab that was last shown.
                    new Config(baseActivity).setTabChance(new Config(baseActivity).getTabIndex());
                    jumper.jumpto(target);
                    return;
                }
                MobclickAgent.onEvent(baseActivity, "notification");
                tabWantTo = "notice";
                initFragment2();
                MyApplication.tabSelection = INDEX_CHAT;
                if (!autoClick) {
                    StatisticsUtils.reportMainTabClick(TabIndex.CHAT, currentTabIndex);
                } else {
                    autoClick = false;
                }
                currentTabIndex = TabIndex.CHAT;
                return;
            }
        });
        btn_tab_resume = (RadioButton) findViewById(R.id.btn_tab_resume);

        // The resume tab uses the same login gate as chat, but returns early when it is already
        // shown, so reselecting it does not reload it.
        btn_tab_resume.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                scaleTab(4);
                MobclickAgent.onEvent(baseActivity, "Resume");
                new Config(baseActivity).setTabChance("resume");

                Jumper jumper = new Jumper(baseActivity);
                Class target = jumper.getPremise(1);
                if (target != null) {
                    new Config(baseActivity).setTabChance(new Config(baseActivity).getTabIndex());
                    jumper.jumpto(target);
                    return;
                }
                tabWantTo = "resume";
                if (currentTabIndex == TabIndex.RESUME_LIST) {
                    return;
                }
                initFragment4();
                MyApplication.tabSelection = INDEX_RESUME;
                if (!autoClick) {
                    StatisticsUtils.reportMainTabClick(TabIndex.RESUME_LIST, currentTabIndex);
                } else {
                    autoClick = false;
                }
                currentTabIndex = TabIndex.RESUME_LIST;
                return;
            }
        });

        zhiweiView = (FrameLayout) findViewById(R.id.main_zhiwei);
        btn_tab_seeker = (RadioButton) findViewById(R.id.btn_tab_seeker);
        // The user tab needs no login, and selecting it also hides the zhiwei prompt. In scaleTab
        // it is the only case that leaves the sync overlay unchanged.
        btn_tab_seeker.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                scaleTab(3);
                MobclickAgent.onEvent(baseActivity, "MY");
                new Config(baseActivity).setTabChance("seeker");
                tabWantTo = "seeker";
                if (currentTabIndex == TabIndex.USER_INFO) {
                    return;
                }
                zhiweiView.setVisibility(View.GONE);
                initFragment3();
                MyApplication.tabSelection = INDEX_USER;
                if (!autoClick) {
                    StatisticsUtils.reportMainTabClick(TabIndex.USER_INFO, currentTabIndex);
                } else {
                    autoClick = false;
                }
                currentTabIndex = TabIndex.USER_INFO;
            }
        });

        btn_tab_find_hunter = (RadioButton) findViewById(R.id.btn_tab_find_hunter);
        image_find_hunter = (ImageView) findViewById(R.id.image_tab_find_hunter);
        // The find-hunter tab needs no login. Unlike the chance and chat tabs, it never refreshes
        // an existing fragment when selected again.
        btn_tab_find_hunter.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                scaleTab(5);
                MobclickAgent.onEvent(baseActivity, "FindHunter");
                new Config(baseActivity).setTabChance("findHunter");
                tabWantTo = "findhunter";
                if (currentTabIndex == TabIndex.FIND_HUNTER) {
                    return;
                }
                zhiweiView.setVisibility(View.GONE);
                initFindHunterFragment();
                MyApplication.tabSelection = INDEX_FIND_HUNTER;
                if (!autoClick) {
                    StatisticsUtils.reportMainTabClick(TabIndex.FIND_HUNTER, currentTabIndex);
                } else {
                    autoClick = false;
                }
                currentTabIndex = TabIndex.FIND_HUNTER;
            }
        });

        badge = this.findViewById(R.id.span_badge);
        badgeMine = this.findViewById(R.id.span_badge_mine);


        // From API 26 the Pulse service is started with startForegroundService, the call the
        // platform requires there for a service meant to run in the foreground. Older levels use
        // startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, Pulse.class));
        } else {
            startService(new Intent(this, Pulse.class));
        }

        MyDict myDict = new MyDict(baseActivity);
        myDict.updateDicts();

        config.setWelcomed(true);
        new HighpinUpdate(baseActivity).getIsMandatoryUpdate();
        // Each message selects a tab by running its click listener and then calling setChecked.
        // callOnClick only invokes the listener and does not change the RadioButton's checked
        // state. autoClick is set first, so the listener skips the statistic.
        iHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                autoClick = true;
                if (msg.what == INDEX_CHANCE) {
                    // The tag is true only while the simulated click runs, which tells the chance
                    // listener not to refresh a tab that is already shown. It is set back to false
                    // so later real taps do refresh.
                    btn_tab_chance.setTag(true);
                    btn_tab_chance.callOnClick();
                    btn_tab_chance.setTag(false);
                    btn_tab_chance.setChecked(true);
                    tabWantTo = "chance";
                } else if (msg.what == INDEX_CHAT) {
                    btn_tab_notice.callOnClick();
                    btn_tab_notice.setChecked(true);
                    tabWantTo = "notice";
                } else if (msg.what == INDEX_USER) {
                    btn_tab_seeker.callOnClick();
                    btn_tab_seeker.setChecked(true);
                    tabWantTo = "seeker";
                } else if (msg.what == INDEX_RESUME) {
                    btn_tab_resume.callOnClick();
                    btn_tab_resume.setChecked(true);
                    tabWantTo = "resume";
                } else if (msg.what == INDEX_FIND_HUNTER) {
                    btn_tab_find_hunter.callOnClick();
                    btn_tab_find_hunter.setChecked(true);
                    tabWantTo = "findHunter";
                }
            }
        };

        Utils.putBoolean(baseActivity, "isEditZhiwei", true);
        if (!Utils.getBoolean(baseActivity, "isEditZhiwei")) {
            zhiweiView.setVisibility(View.VISIBLE);
        } else {
            zhiweiView.setVisibility(View.GONE);
        }
        // Tapping the prompt hides it and opens the user tab directly, not through iHandler. The
        // click is therefore reported unless autoClick is still set.
        zhiweiView.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                zhiweiView.setVisibility(View.GONE);
                btn_tab_seeker.callOnClick();
                btn_tab_seeker.setChecked(true);
                return;
            }
        });
        findViewById(R.id.main_zhiwei_x).setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                zhiweiView.setVisibility(View.GONE);
                return;
            }
        });

        // 隐私协议更新
        getPrivacyUpdateData();

        // The privacy request and the intention request run concurrently. Whichever order they
        // finish in is resolved through needShowPrivacyUpdate and needOpenIntentionUpdatePage.
        tryShowIntentionUpdatePage();

        // 延迟5秒上报推送token
        iHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs on iHandler, so the removeCallbacksAndMessages call in onDestroy
                // cancels the upload if the activity is destroyed within the five seconds.
                sendPushData();
            }
        }, 5000);
    }

    /**
     * Chooses the resume to check. It takes the first entry unless some entry has defaultResume
     * true, and then the last such entry wins because the loop never breaks. Example: [A,
     * B(default), C(default)] gives C. A missing or empty list skips the check, so
     * needOpenIntentionUpdatePage stays null and the intention page never opens.
     */
    private void tryShowIntentionUpdatePage() {
        BaseJSONVector resumeList = ResumeListInfo.getInstance().getResumeList();
        if (resumeList == null || resumeList.length() == 0) {
            return;
        }
        BaseJSONObject defaultResumeInfo = resumeList.getBaseJSONObject(0);
        for (int i = 0; i < resumeList.length(); i++) {
            BaseJSONObject resumeItem = resumeList.getBaseJSONObject(i);
            if (resumeItem.optBoolean("defaultResume")) {
                defaultResumeInfo = resumeList.getBaseJSONObject(i);

                // Copies the chosen resume's ids into inherited fields. language is set to 1
                // whatever defaultLang holds.
                userId = defaultResumeInfo.optInt("createdUserId") + "";
                resumeId = defaultResumeInfo.optInt("resumeId") + "";
                language = 1;
            }
        }

        resumeInfoStr = defaultResumeInfo.toString();
        HighpinRequest request = new HighpinRequest(this);
        Call<String> checkIntentionCall = request.getRetrofit()
                .create(HighpinRequest.getMyResumeInfo.class)
                .getIntentionUpdateStatus(defaultResumeInfo.getString(("createdUserId")), defaultResumeInfo.getInt("defaultLang"),
                        defaultResumeInfo.getString("resumeId"), defaultResumeInfo.getString("resumeNumber"));
        // Any call that reaches onSuccess marks the page as wanted; the response body is not read.
        // The page opens now only if the privacy response has already arrived and said no
        // confirmation is needed; otherwise getPrivacyUpdateData opens it later. A failure leaves
        // the flag null.
        checkIntentionCall.enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String response) {
                needOpenIntentionUpdatePage = true;
                if (needShowPrivacyUpdate != null && !needShowPrivacyUpdate){
                    openIntentionUpdateConfirmPage();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    /**
     * Opens the confirm page with a bottom slide-in animation and passes the stored resume JSON.
     */
    private void openIntentionUpdateConfirmPage() {
        Intent intent = new Intent(main.this, ResumeIntentionUpdateConfirmActivity.class);
        intent.putExtra("resumeInfo", resumeInfoStr);
        startActivity(intent);
        overridePendingTransition(R.anim.bottom_enter, R.anim.dialog_no_anim);
        needShowPrivacyUpdate = false;
    }


    /**
     * Uploads the push token. Both outcomes are only logged, so a failed upload is not retried.
     */
    private void sendPushData() {
        HighpinRequest highpinRequest = new HighpinRequest(this);
        HighpinRequest.PrivacyProtocolModel model = highpinRequest.getRetrofit().create(HighpinRequest.PrivacyProtocolModel.class);
        Call<String> call = model.sendPushToken();
        call.enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String response) {
                AppLoger.d(response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLoger.d(t.getMessage());
            }
        });
    }

    /**
     * Fetches privacy-policy change data. IsReceive 1 means no confirmation is needed, and a
     * tabSelection of 0 is treated the same way. In that case the flag becomes false, and the
     * intention page opens if its check already succeeded. Otherwise the flag becomes true, the
     * dialog appears, and these callbacks never open the intention page. On failure the flag stays
     * null, which also blocks the page.
     */
    private void getPrivacyUpdateData() {
        HighpinRequest highpinRequest = new HighpinRequest(this);
        Call<String> call = highpinRequest.getRetrofit().create(HighpinRequest.PrivacyProtocolModel.class).getProtocolUpdateData();
        call.enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String response) {
                BaseJSONObject privacyObj = BaseJSONObject.from(response);
                String context = privacyObj.optString("ChangeContent");
                String title = privacyObj.optString("Title");
                int isOK = privacyObj.optInt("IsReceive");
                // Example: IsReceive 0 with tabSelection 1 shows the dialog, while IsReceive 0
                // with tabSelection 0 does not.
                if (isOK == 1 || MyApplication.tabSelection == 0){
                    // 不需要隐私协议数据更新
                    needShowPrivacyUpdate = false;
                    if (needOpenIntentionUpdatePage != null && needOpenIntentionUpdatePage){
                        openIntentionUpdateConfirmPage();
                    }
                } else {
                    // 隐私协议发生更新
                    needShowPrivacyUpdate = true;
                    showPrivacyUpdateDialog(context, title);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Any button other than the disagree view counts as agreement. Disagreeing leads to a second
     * confirmation instead of exiting at once.
     */
    private void showPrivacyUpdateDialog(String content, String title) {
        DialogUtil.showPrivacyDialog(this, title, content, new DialogInterface.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == R.id.tv_dialog_privacy_disagree) {
                    // 拒绝
                    showConfirmDisagreeDialog();
                } else {
                    //同意更新
                    agreePrivacyUpdate();
                }
            }
        }, false);
    }

    /**
     * A second prompt after a refusal. Disagreeing again exits the app, removes it from recents
     * and clears MyApplication.isStarted, so the next onCreate sends the user through the starter
     * screen. Agreeing sends the acceptance.
     */
    private void showConfirmDisagreeDialog() {
        DialogUtil.showConfirmDisagreePrivacyDialog(this, new DialogInterface.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == R.id.tv_dialog_privacy_disagree) {
                    ExitActivity.exitApplicationAndRemoveFromRecent(baseActivity);
                    MyApplication.isStarted = false;
                    finish();
                } else {
                    agreePrivacyUpdate();
                }
            }
        });
    }

    /**
     * Clears local session state first: seeker data, config status, avatar URL, hunter search
     * history, cached chat data, the seeker.db database, the launcher badge and the user
     * singletons. It then requests a temporary sign-in. On the response it stores the returned
     * token, sets the welcome-to-login flag, reports the logout, opens the sign-in page and
     * finishes.
     */
    private void logout() {
        showDialog("正在退出");
        seeker.clear();
        config.clearStatus();
        config.setUserImgUrl("");
        config.putString("search_hunter_history", "");
        config.putString("notice_chat_data", "");
        //==================  清空数据库  ======================//
        deleteDatabase("seeker.db");

        //清除角标
        BadgeUtil.resetBadgeCount(baseActivity);
        BaseInfo.getInstance(baseActivity).logout();
        HighpinUser.logout();
        MyApplication.isChange = true;
        MyApplication.tabsResumeIsFirst = true;
        new DataThread(baseActivity) {
            @Override
            public JSONResult request(Object... params) {
                return dataClient.tempSignin();
            }

            @Override
            public void dispose(Object response) {
                seeker.setToken(BaseJSONObject.from(response).getString("token"));
                baseActivity.application.isWelcomeToLogin = true;
                StatisticsUtils.userLogout();
                new Jumper(main.this).jumpto(signin.class);
                finish();
            }
        }.execute();
    }

    /**
     * Tells the server the user accepted the updated policy. Both outcomes are only logged.
     */
    private void agreePrivacyUpdate() {
        HighpinRequest highpinRequest = new HighpinRequest(this);
        HighpinRequest.PrivacyProtocolModel model = highpinRequest.getRetrofit().create(HighpinRequest.PrivacyProtocolModel.class);
        Call<String> call = model.updateUserPrivacyProtocol();
        call.enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String response) {
                AppLoger.d("更新用户隐私协议成功");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLoger.d("更新用户隐私协议失败");
            }
        });
    }

    /**
     * Only ACCESS_COARSE_LOCATION is checked. The first call without it requests coarse and fine
     * together under request code 200 and returns. onRequestPermissionsResult then sets
     * locationPermissionRequested and calls back in. If permission is still denied, the second
     * branch returns, so the dialog appears at most once per activity instance.
     */
    private void getDeviceLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && !locationPermissionRequested) {
            String[] permissionList = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION};
            ActivityCompat.requestPermissions(this, permissionList, 200);
            return;
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && locationPermissionRequested){
            return;
        }

        // A single battery-saving fix with address data, since the city name is what gets stored.
        // Mock locations are not accepted.
        AMapLocationClient mLocationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // 设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
// 设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
// 设置是否强制刷新WIFI，默认为强制刷新
        mLocationOption.setWifiActiveScan(true);
// 设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);

        mLocationClient.setLocationOption(mLocationOption);


        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Only a fix with error code 0 is used. Every 市 character is removed from the city
                // before it is stored, so 上海市 becomes 上海. The client is stopped and destroyed
                // after that first successful fix.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        // 获取城市
                        String city = amapLocation.getCity();
                        Config config= new Config(baseActivity);
                        config.setLocation(city.replace("市",""));
                        mLocationClient.stopLocation();
                        mLocationClient.onDestroy();
                    }
                }
            }
        });
        mLocationClient.startLocation();
    }

    /**
     * Request code 200 matches getDeviceLocation's request. The grant results are not read here
     * because getDeviceLocation checks the permission again itself.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            locationPermissionRequested = true;
            getDeviceLocation();
        }
    }

    /**
     * Set to true to mark the next tab click as simulated; the click listener clears it instead of
     * reporting. The constructor starts it as true.
     */
    private boolean autoClick;

    /**
     * Rebuilds config on every start. isBackFromJobDetail is only cleared here and not otherwise
     * used.
     */
    @Override
    public void onStart() {
        super.onStart();
        config = new Config(baseActivity);
        if (application.isBackFromJobDetail) {
            application.isBackFromJobDetail = false;
        }
    }

    /**
     * With a seeker id of 0 or less, the chat badge is hidden and no request is made, and
     * badgeMine keeps its current state. Otherwise the counts are fetched and passed to
     * updateBadgesNum.
     */
    public void updateBadge() {
        long seekerId = seeker.getSeekerID();
        if (seekerId <= 0) {
            badge.setVisibility(View.GONE);
            return;
        }
        new DataThread(baseActivity) {
            @Override
            public JSONResult request(Object... params) {
                return dataClient.countMessage();
            }

            @Override
            protected boolean solvedError(JSONResult response) {
                return false;
            }

            @Override
            public void dispose(Object response) {
                updateBadgesNum(response);
            }
        }.execute();
    }

    /**
     * Splits the counts into two groups. Example: applies 2, visitor 1, chance 0, chat 3, helper 0
     * gives number 3 and num 3, so both dots show and the launcher badge becomes 6.
     */
    public void updateBadgesNum(Object o) {
        BaseJSONObject data = BaseJSONObject.from(o);
        int number = data.getInt("number_applies");
        number += data.getInt("number_visitor");
        number += data.getInt("number_chance");
        int num = data.getInt("number_chat");
        num += data.getInt("highpinHelperCount");
        if (num > 0) {
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
        updateMineNumber(number, num);
    }

    /**
     * badgeMine shows for any non-zero sum. The launcher badge is always set to the combined
     * count, and 0 when both are zero.
     */
    public void updateMineNumber(int sum, int chatNum) {
        if (sum != 0) {
            badgeMine.setVisibility(View.VISIBLE);
        } else {
            badgeMine.setVisibility(View.GONE);
        }
        BadgeUtil.setBadgeCount(this, sum + chatNum);
    }

    /**
     * The invite dot may not exist in the current layout, hence the null check.
     */
    public void updateInviteNum() {
        View dot = findViewById(R.id.dot_invites_btn);
        int invitesNum = new Seeker(baseActivity).getInvitesNum();
        if (dot != null) {
            dot.setVisibility(invitesNum > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs on every return to this screen: it refreshes the badges, binds Pulse, selects the
     * stored tab through iHandler and then handles any pending deep link. Tab messages are posted,
     * so a tab message that interpretingData sends here runs after the stored-tab message, and the
     * link's tab is the one that ends up shown.
     */
    @Override
    public void onResume() {
        super.onResume();

        updateBadge();
        updateInviteNum();

        Intent service = new Intent(baseActivity, Pulse.class);
        // BIND_AUTO_CREATE creates Pulse if it is not running. The callbacks in conn are empty.
        baseActivity.bindService(service, conn, Context.BIND_AUTO_CREATE);

        AppLoger.d("getTabIndex =" + config.getTabIndex()+",tabWantTo="+tabWantTo);
        switch (config.getTabIndex()) {
            case "chance":
                iHandler.sendEmptyMessage(INDEX_CHANCE);
                break;
            // Chat needs login. When signed in, chat is selected again. When signed out, the code
            // falls back to tabWantTo, but only for "seeker" or "chance", and stores that tab.
            // Example: stored "notice", signed out, tabWantTo "chance" selects and stores chance;
            // with tabWantTo "resume", nothing is selected.
            case "notice":
                if (config.getLoginStatus()) {
                    iHandler.sendEmptyMessage(INDEX_CHAT);
                }else{
                    if ("seeker".equals(tabWantTo)) {
                        iHandler.sendEmptyMessage(INDEX_USER);
                        new Config(baseActivity).setTabChance("seeker");
                    }else if("chance".equals(tabWantTo)){
                        iHandler.sendEmptyMessage(INDEX_CHANCE);
                        new Config(baseActivity).setTabChance("chance");
                    }
                }
                break;
            case "seeker":
                iHandler.sendEmptyMessage(INDEX_USER);
                break;
            // Same signed-out fallback as the chat case.
            case "resume":
                if (config.getLoginStatus()) {
                    iHandler.sendEmptyMessage(INDEX_RESUME);
                }else{
                    if ("seeker".equals(tabWantTo)) {
                        iHandler.sendEmptyMessage(INDEX_USER);
                        new Config(baseActivity).setTabChance("seeker");
                    }else if("chance".equals(tabWantTo)){
                        iHandler.sendEmptyMessage(INDEX_CHANCE);
                        new Config(baseActivity).setTabChance("chance");
                    }
                }
                break;
            case "findHunter":
                iHandler.sendEmptyMessage(INDEX_FIND_HUNTER);
                break;
            default:
                break;
        }

        AppLoger.d("c9c9c9----2222---"+MyApplication.gotoIntent);
        // A parked deep link is handled here unless onNewIntent handled one just before this
        // resume. In that case only the flag is cleared, and any intent parked again for after
        // login waits for a later resume. Exceptions from malformed links are discarded.
        if (MyApplication.gotoIntent!=null) {
            if (!isNewIntent) {
                AppLoger.d("c9c9c9----2");
                try {
                    interpretingData();
                }catch (Exception e){

                }
            }else{
                isNewIntent = false;
            }
        }
    }

    /**
     * A toResume extra switches to the resume tab and skips link handling. Otherwise the intent is
     * parked and handled at once, and isNewIntent stops the onResume that follows from handling it
     * again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            boolean isToResume = intent.getBooleanExtra("toResume", false);
            if (isToResume) {
                jumpToResume();
                return;
            }
            AppLoger.d("c9c9c9----3");
            MyApplication.gotoIntent = intent;
            isNewIntent = true;
            try {
                interpretingData();
            }catch (Exception e){

            }
        }
    }

    /**
     * The back key asks for confirmation. Confirming exits the app, removes it from recents and
     * clears isStarted, so the next launch goes through the starter screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(baseActivity, R.style.CommonDialog)
                    .setTitle("确定要退出吗？")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @SensorsDataInstrumented
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    ExitActivity.exitApplicationAndRemoveFromRecent(baseActivity);
                                    MyApplication.isStarted = false;
                                    finish();
                                }
                            }).setNegativeButton("取消", null).show();
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending tab messages and the delayed push upload are dropped first, so they cannot run
        // against a destroyed activity.
        if (iHandler != null) {
            iHandler.removeCallbacksAndMessages(null);
        }
        MyApplication.tabSelection = 0;
        try {
            // unbindService throws when the connection is not bound, which is why the call is
            // guarded.
            baseActivity.unbindService(conn);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Shows or hides resume_bg1. Any exception, such as a null view when onCreate returned early,
     * is ignored.
     */
    public void showOrDis(boolean outorno) {
        try {
            if (outorno) {
                resume_bg1.setVisibility(View.VISIBLE);
            } else {
                resume_bg1.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 切换tab选中图标
     *
     * @param selection
     */
    private void scaleTab(int selection) {
        // Every icon is reset to its default before the chosen one is checked. Indices 1 to 5
        // therefore leave exactly one icon highlighted, and any other value leaves none.
        image_chance.setBackgroundResource(R.drawable.icon_tab_chance_default);
        image_msg.setBackgroundResource(R.drawable.icon_tab_chat_default);
        image_my.setBackgroundResource(R.drawable.icon_tab_mine_default);
        image_resume.setBackgroundResource(R.drawable.tab_resume_n);
        image_find_hunter.setBackgroundResource(R.drawable.icon_tab_find_hunter_default);

        // Every case except the user tab also hides the sync overlay.
        switch (selection) {
            case INDEX_CHANCE:
                hideSync();
                image_chance.setBackgroundResource(R.drawable.icon_tab_chance_checked);
                break;
            case INDEX_CHAT:
                hideSync();
                image_msg.setBackgroundResource(R.drawable.icon_tab_chat_checked);
                break;
            case INDEX_USER:
                image_my.setBackgroundResource(R.drawable.icon_tab_mine_checked);
                break;
            case INDEX_RESUME:
                hideSync();
                image_resume.setBackgroundResource(R.drawable.tab_resume_h);
                break;
            case INDEX_FIND_HUNTER:
                hideSync();
                image_find_hunter.setBackgroundResource(R.drawable.icon_tab_find_hunter_checked);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化第一个fragment
     */
    private void initFragment1() {
        // isCreate is true when chanceTab already existed and false when this transaction adds it.
        // An existing fragment is refreshed when the user is signed out; in every other case
        // LoginRefreshTab1 forces a refresh, a new fragment included.
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        boolean isCreate = true;
        if (chanceTab == null) {
            chanceTab = new ChanceTabFragment();
            transaction.add(R.id.div_tabmain, chanceTab, "chance");
            isCreate = false;
        }

        // Hiding every created tab and showing the target happen in one transaction, so they take
        // effect together on commit.
        hideFragment(transaction);

        transaction.show(chanceTab);

        // commitAllowingStateLoss avoids the exception that commit throws after
        // onSaveInstanceState, which a late tab message can hit; such a change may be lost if the
        // state is restored.
        transaction.commitAllowingStateLoss();

        if (isCreate && !config.getLoginStatus()) {
            chanceTab.refresh();
        }else if (LoginRefreshTab1){
            chanceTab.refresh();
        }
    }

    /**
     * Same pattern as the chance tab. An existing chat fragment is refreshed on every selection,
     * and errors from refresh are ignored.
     */
    private void initFragment2() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        boolean isCreate = true;
        if (chatTab == null) {
            chatTab = new com.zendenor.highpin.page.tabs.notice.main();
            transaction.add(R.id.div_tabmain, chatTab, "notice");
            isCreate = false;
        }

        hideFragment(transaction);

        transaction.show(chatTab);
        transaction.commitAllowingStateLoss();

        if (isCreate) {
            try {
                chatTab.refresh();
            } catch (Exception e) {
            }
        }
    }

    /**
     * A user fragment that already existed is refreshed; a newly added one is not refreshed here.
     */
    private void initFragment3() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        boolean isCreate = true;
        if (userTab == null) {
            userTab = new UserInfoFragment();
            transaction.add(R.id.div_tabmain, userTab, "seeker");
            isCreate = false;
        }

        hideFragment(transaction);

        transaction.show(userTab);
        transaction.commitAllowingStateLoss();

        if (isCreate) {
            userTab.refresh();
        }
    }

    /**
     * A resume fragment that already existed is refreshed; a newly added one is not refreshed
     * here.
     */
    private void initFragment4() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        boolean isCreate = true;
        if (resumeTab == null) {
            resumeTab = new TabsResumeFragment();
            transaction.add(R.id.div_tabmain, resumeTab, "resume");
            isCreate = false;
        }

        hideFragment(transaction);

        transaction.show(resumeTab);
        transaction.commitAllowingStateLoss();

        if (isCreate) {
            resumeTab.refresh();
        }
    }

    /**
     * The find-hunter fragment is added once and then only shown; this method never refreshes it.
     */
    private void initFindHunterFragment() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        if (findHunterTab == null) {
            findHunterTab = new FindHunterFragment();
            transaction.add(R.id.div_tabmain, findHunterTab, "findHunter");
        }

        hideFragment(transaction);

        transaction.show(findHunterTab);
        transaction.commitAllowingStateLoss();
    }


    /**
     * 隐藏Fragment
     *
     * @param transaction
     */
    private void hideFragment(FragmentTransaction transaction) {
        // Null checks skip tabs that were never created, so only fragments already added are
        // hidden.
        if (chanceTab != null) {
            transaction.hide(chanceTab);
        }

        if (chatTab != null) {
            transaction.hide(chatTab);
        }

        if (userTab != null) {
            transaction.hide(userTab);
        }
        if (resumeTab != null) {
            transaction.hide(resumeTab);
        }
        if (findHunterTab != null) {
            transaction.hide(findHunterTab);
        }
    }

    /**
     * Takes MyApplication.gotoIntent and clears it at once, so each link is handled once, and acts
     * only on ACTION_VIEW. The link text comes from a param extra, or else from a param query
     * parameter on the data URI. It is split on & into name#value parts: part 0's value picks the
     * page, part 1's value goes to aRouse as utm_content, and later parts are read by position.
     * Example: k#jobDetail&u#x&a#12&b#34 opens job detail with 34 and 12. Missing parts or
     * non-numeric ids throw, and both callers discard the exception.
     */
    private void interpretingData() {

        Intent gotoIntent = MyApplication.gotoIntent;
        MyApplication.gotoIntent = null;
        AppLoger.d("c9c9c9----4"+gotoIntent);
        String intentUrl = "";
        Uri key1;
        String action = gotoIntent.getAction();
        Intent intent = new Intent();
        Jumper jumper = new Jumper(main.this) ;
        if (Intent.ACTION_VIEW.equals(action)) {
            if(gotoIntent.getExtras() != null&& gotoIntent.getExtras().getString("param")!=null) {
                intentUrl = gotoIntent.getExtras().getString("param");
                AppLoger.d("intentUrl----uri=" + intentUrl);
            } else if (gotoIntent.getData() != null&& gotoIntent.getData().getQueryParameter("param")!=null) {
                key1 = gotoIntent.getData();
                intentUrl = key1.getQueryParameter("param");
                AppLoger.d("intentUrl----key1=" + intentUrl);
            }

            if (!TextUtils.isEmpty(intentUrl)) {
                String[] params = intentUrl.split("&");
                // These logs read part 1, so a link with fewer than two parts, or a part 0 with no
                // value, throws before any navigation.
                AppLoger.d("intentUrl----page=" + params[0].split("#")[1]);
                AppLoger.d("intentUrl----page=" + params[1].split("#")[1]);

                switch (params[0].split("#")[1]) {
                    case "jobChance":
                        aRouse("jobChance",params[1].split("#")[1],null);
                        AppLoger.d("intentUrl----page=" + "jobChance");
                        new Config(baseActivity).setTabChance("chance");
                        iHandler.sendEmptyMessage(INDEX_CHANCE);
                        break;
                    case "personCenter":
                        aRouse("personCenter",params[1].split("#")[1],null);
                        new Config(baseActivity).setTabChance("seeker");
                        iHandler.sendEmptyMessage(INDEX_USER);
                        break;
                    // When getPremise(1) yields a page, a login link jumps there without parking
                    // the intent again. Otherwise it selects the chance tab.
                    case "mlogin":
                        AppLoger.d("intentUrl----page=" + "mLogin");
                        aRouse("mlogin",params[1].split("#")[1],null);
                        Class target = jumper.getPremise(1);
                        if (target != null) {
                            jumper.jumpto(target);
                            return;
                        }
                        new Config(baseActivity).setTabChance("chance");
                        iHandler.sendEmptyMessage(INDEX_CHANCE);
                        break;
                    case "search":
                        aRouse("search",params[1].split("#")[1],null);
                        AppLoger.d("intentUrl----page=" + "search");
                        new Jumper(baseActivity).jumpto(SearchActivity.class);
                        overridePendingTransition(0, 0);
                        break;
                    case "searchResult":
                        aRouse("searchResult",params[1].split("#")[1],null);
                        AppLoger.d("intentUrl----page=" + "searchResult");

                        // Acted on only when the link has exactly five parts; otherwise nothing
                        // happens. Part 3 is the keyword, part 2 the location and part 4 the
                        // industry. A name# part with no value splits into a single element, which
                        // is how an empty value is detected.
                        if (params.length == 5) {
                            if (params[3].split("#").length == 2) {
                                String item = params[3].split("#")[1];
                                // Strips leading spaces: "  java" stops at i = 2 and becomes
                                // "java". An all-space keyword runs i up to its length, is reset
                                // to 0, and is kept unchanged.
                                int i = 0;
                                for (; i < item.length(); ++i) {
                                    if (!String.valueOf(item.charAt(i)).equals(" ")) break;
                                }
                                // 全是空格时保留原关键词
                                if (i >= item.length()) {
                                    i = 0;
                                }
                                item = item.substring(i);
                                // Search history is a JSON list under hisKeys, newest first,
                                // capped at five entries. A new keyword is inserted at the front,
                                // and an existing one is moved there. Example: [a,b,c,d,e] plus f
                                // becomes six entries, and removing index 5 gives [f,a,b,c,d];
                                // [a,b,c,d,e] plus c gives [c,a,b,d,e].
                                List<String> keys = new ArrayList<>();
                                Gson gson = new Gson();
                                List<String> itemsTemp = gson.fromJson(Utils.getString(getBaseContext(), "hisKeys"), keys.getClass());

                                // Gson returns null when nothing is stored yet under hisKeys.
                                if (itemsTemp == null) {
                                    itemsTemp = new ArrayList<>();
                                }

                                if (!itemsTemp.contains(item)) {
                                    itemsTemp.add(0, item);
                                } else if (itemsTemp.indexOf(item) != 0) {
                                    itemsTemp.remove(itemsTemp.indexOf(item));
                                    itemsTemp.add(0, item);
                                }
                                if (itemsTemp.size() > 5) {
                                    itemsTemp.remove(5);
                                }

                                Utils.putString(getBaseContext(), "hisKeys", new Gson().toJson(itemsTemp));

                                if (params[4].split("#").length == 2) {
                                    intent.putExtra("industry", params[4].split("#")[1]);
                                }

                                intent.putExtra("keywords", item);
                                // An empty location part falls back to "489".
                                intent.putExtra("location", params[2].split("#").length == 2 ? params[2].split("#")[1] : "489");
                                intent.setClass(baseActivity, SearchResultActivity.class);

                                startActivity(intent);
                            } else {
                                Toast.makeText(baseActivity, "请重新编辑搜索条件", Toast.LENGTH_LONG).show();
                                new Jumper(baseActivity).jumpto(SearchActivity.class);
                            }

                            overridePendingTransition(0, 0);
                        }
                        break;
                    case "jobDetail":
                        aRouse("jobDetail",params[1].split("#")[1],null);
                        // Part 3 is passed before part 2, both parsed as integers.
                        jumper.jumptoJobDetail(Integer.parseInt(params[3].split("#")[1]), Integer.parseInt(params[2].split("#")[1]),2,0);
                        break;
                    case "hunterDetail":
                        aRouse("hunterDetail",params[1].split("#")[1],null);
                        // hunterDetail and companyDetail read the same layout: part 2 is id_source
                        // and part 3 is id_author, both integers.
                        intent.putExtra("id_source", Integer.parseInt(params[2].split("#")[1]));
                        intent.putExtra("id_author", Integer.parseInt(params[3].split("#")[1]));
                        intent.setClass(baseActivity, HeadhunterDetailActivity530.class);
                        startActivity(intent);
                        break;
                    case "companyDetail":
                        aRouse("companyDetail",params[1].split("#")[1],null);
                        intent.putExtra("id_source", Integer.parseInt(params[2].split("#")[1]));
                        intent.putExtra("id_author", Integer.parseInt(params[3].split("#")[1]));
                        intent.setClass(baseActivity, enterprise.class);
                        startActivity(intent);
                        break;
                    case "careerM":
                        aRouse("careerM",params[1].split("#")[1],null);
                        intent.setClass(baseActivity, web_topzhichang.class);
                        // The URL is whatever follows a fixed character offset in the raw link
                        // text, not a parsed part, so the link's prefix length decides where the
                        // URL starts.
                        intent.putExtra("url", intentUrl.substring(28));
                        startActivity(intent);
                        break;
                    case "mAskQuestion":
                        // Login-gated pages share one pattern. When getPremise(1) yields a page,
                        // the original intent is parked again in MyApplication.gotoIntent before
                        // the jump, so a later onResume can replay the link.
                        target = jumper.getPremise(1);
                        if (target != null) {
                            MyApplication.gotoIntent = gotoIntent;
                            jumper.jumpto(target);
                            return;
                        }
                        // Part 2 holds a username that is passed to aRouse and compared with the
                        // signed-in one. The URL offset grows with that name: a five-character
                        // name gives 32 + 5 + 11 = 48. On a mismatch a toast is shown and no url
                        // extra is added.
                        aRouse("mAskQuestion",params[1].split("#")[1],params[2].split("#")[1]);
                        if (config.getUsername().equals(params[2].split("#")[1])) {
                            intent.putExtra("url", intentUrl.substring(32+params[2].split("#")[1].length()+11));
                        }else{
                            Toast.makeText(baseActivity, "账号不一致，无法跳转对应页面", Toast.LENGTH_SHORT).show();
                        }
                        intent.setClass(baseActivity, web_topzhichang.class);
                        startActivity(intent);
                        break;
                    case "resumeQuestion":
                        target = jumper.getPremise(1);
                        if (target != null) {
                            MyApplication.gotoIntent = gotoIntent;
                            jumper.jumpto(target);
                            return;
                        }
                        aRouse("resumeQuestion",params[1].split("#")[1],null);
                        intent.setClass(baseActivity, web_topresume_wenda.class);
                        startActivity(intent);
                        break;
                    case "activityLogin":
                        target = jumper.getPremise(1);
                        if (target != null) {
                            MyApplication.gotoIntent = gotoIntent;
                            jumper.jumpto(target);
                            return;
                        }
                        // Same username check, with the offset 33 + name length + 11. On a
                        // mismatch only the toast is shown.
                        aRouse("activityLogin",params[1].split("#")[1],params[2].split("#")[1]);
                        if (config.getUsername().equals(params[2].split("#")[1]))  {
                            intent.setClass(baseActivity, web_ls.class);
                            intent.putExtra("url", intentUrl.substring(33+params[2].split("#")[1].length()+11));
                            startActivity(intent);
                        }else{
                            Toast.makeText(baseActivity, "账号不一致，无法跳转对应页面", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "mProgress":
                        target = jumper.getPremise(1);
                        if (target != null) {
                            MyApplication.gotoIntent = gotoIntent;
                            jumper.jumpto(target);
                            return;
                        }
                        // Progress links carry the username in part 4. A match opens the job
                        // detail from parts 3 and 2; a mismatch opens the applications list
                        // instead.
                        aRouse("mProgress",params[1].split("#")[1],params[4].split("#")[1]);
                        if (config.getUsername().equals(params[4].split("#")[1])) {
                            jumper.jumptoJobDetail(Integer.parseInt(params[3].split("#")[1]), Integer.parseInt(params[2].split("#")[1]),2,0);
                        }else{
                            Toast.makeText(baseActivity, "账号不一致，无法跳转对应页面", Toast.LENGTH_SHORT).show();
                            intent.setClass(baseActivity, main_applies.class);
                            startActivity(intent);
                        }
                        break;
                    case "mProgressIndex":
                        target = jumper.getPremise(1);
                        if (target != null) {
                            MyApplication.gotoIntent = gotoIntent;
                            jumper.jumpto(target);
                            return;
                        }
                        aRouse("mProgressIndex",params[1].split("#")[1],null);
                        intent.setClass(baseActivity, main_applies.class);
                        startActivity(intent);
                        break;
                    case "mJobChance":
                        target = jumper.getPremise(1);
                        if (target != null) {
                            MyApplication.gotoIntent = gotoIntent;
                            jumper.jumpto(target);
                            return;
                        }
                        // Same username check on part 4. With a sixth part whose value is Y, only
                        // a log line is written; any other sixth part stores JobInvitation_select
                        // = 1 before the job detail opens. A five-part link stores nothing. A
                        // mismatch opens the invitation list.
                        aRouse("mJobChance",params[1].split("#")[1],params[4].split("#")[1]);
                        if (config.getUsername().equals(params[4].split("#")[1])) {
                            try {
                                if (params.length==6) {
                                    String[] paramsInfo = params[5].split("#");
                                    if (paramsInfo.length==2 && paramsInfo[1].equals("Y")) {
                                        AppLoger.d("accurate---"+paramsInfo[1]);
                                    } else {
                                        Utils.putInt(baseActivity,"JobInvitation_select",1);
                                    }
                                }
                            }catch (Exception e){

                            }
                            jumper.jumptoJobDetail(Integer.parseInt(params[3].split("#")[1]), Integer.parseInt(params[2].split("#")[1]),2,0);
                        }else{
                            Toast.makeText(baseActivity, "账号不一致，无法跳转对应页面", Toast.LENGTH_SHORT).show();
                            intent.setClass(baseActivity, JobInvitation.class);
                            startActivity(intent);
                        }
                        break;
                    case "chatDetail":
                        target = jumper.getPremise(1);
                        if (target != null) {
                            MyApplication.gotoIntent = gotoIntent;
                            jumper.jumpto(target);
                            return;
                        }
                        // Part 2 is the hunter id and part 3 the username. A mismatch falls back
                        // to the chat tab, which is stored first so onResume keeps it selected.
                        aRouse("chatDetail",params[1].split("#")[1],params[3].split("#")[1]);
                        if (config.getUsername().equals(params[3].split("#")[1])) {
                            intent.putExtra("HunterID", params[2].split("#")[1]);
                            intent.setClass(baseActivity, msg.class);
                            startActivity(intent);
                        }else{
                            config.setTabChance("notice");
                            iHandler.sendEmptyMessage(INDEX_CHAT);
                            Toast.makeText(baseActivity, "账号不一致，无法跳转对应页面", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "chat":
                        target = jumper.getPremise(1);
                        if (target != null) {
                            MyApplication.gotoIntent = gotoIntent;
                            jumper.jumpto(target);
                            return;
                        }
                        aRouse("chat",params[1].split("#")[1],null);
                        config.setTabChance("notice");
                        iHandler.sendEmptyMessage(INDEX_CHAT);
                        break;
                    case "appraisement":
                        target = jumper.getPremise(1);
                        if (target != null) {
                            MyApplication.gotoIntent = gotoIntent;
                            jumper.jumpto(target);
                            return;
                        }
                        aRouse("appraisement",params[1].split("#")[1],null);
                        // 评价
                        jumper.jumpto(com.zendenor.highpin.page.seeker.comment.main.class);
                        break;

                    case "appraisementReply":
                        target = jumper.getPremise(1);
                        if (target != null) {
                            MyApplication.gotoIntent = gotoIntent;
                            jumper.jumpto(target);
                            return;
                        }
                        aRouse("appraisementReply",params[1].split("#")[1],params[3].split("#")[1]);
                        // 评价回复
                        if (config.getUsername().equals(params[3].split("#")[1])) {
                            intent.setClass(baseActivity, com.zendenor.highpin.page.seeker.comment.details.class);
                            intent.putExtra("commentId", params[2].split("#")[1]);
                            startActivity(intent);
                        }else{
                            Toast.makeText(baseActivity, "账号不一致，无法跳转对应页面", Toast.LENGTH_SHORT).show();
                            jumper.jumpto(com.zendenor.highpin.page.seeker.comment.main.class);
                        }
                        break;

                    case "collectionJobList":
                        target = jumper.getPremise(1);
                        if (target != null) {
                            MyApplication.gotoIntent = gotoIntent;
                            jumper.jumpto(target);
                            return;
                        }
                        aRouse("collectionJobList",params[1].split("#")[1],null);
                        jumper.jumpto(com.zendenor.highpin.page.seeker.favored.main.class);
                        break;

                    case "viewRecords":
                        target = jumper.getPremise(1);
                        if (target != null) {
                            MyApplication.gotoIntent = gotoIntent;
                            jumper.jumpto(target);
                            return;
                        }
                        aRouse("viewRecords",params[1].split("#")[1],null);
                        jumper.jumpto(com.zendenor.highpin.page.seeker.visitor.main.class);
                        break;

                    case "ResumePreviewActivity":
                        target = jumper.getPremise(1);
                        if (target != null) {
                            MyApplication.gotoIntent = gotoIntent;
                            jumper.jumpto(target);
                            return;
                        }
                        aRouse("ResumePreviewActivity",params[1].split("#")[1],null);
                        // Part 2 chooses the resume language: "2" selects language 2, and anything
                        // else selects 1.
                        if (params[2].split("#")[1].equals("2")) {
                            seeker.setLanguage(2);
                        } else {
                            seeker.setLanguage(1);
                        }
                        intent.putExtra("fromwapstart", true);
                        intent.setClass(baseActivity, ResumePreviewActivity.class);
                        startActivity(intent);
                        break;


                    case "topResume":
                        target = jumper.getPremise(1);
                        if (target != null) {
                            MyApplication.gotoIntent = gotoIntent;
                            jumper.jumpto(target);
                            return;
                        }
                        aRouse("topResume",params[1].split("#")[1],null);
                        getUrl();
                        break;


                    case "chanceList":
                        target = jumper.getPremise(1);
                        if (target != null) {
                            MyApplication.gotoIntent = gotoIntent;
                            jumper.jumpto(target);
                            return;
                        }
                        aRouse("chanceList",params[1].split("#")[1],null);
                        intent.setClass(baseActivity, JobInvitation.class);
                        startActivity(intent);
                        break;

                    case "activity":
                        aRouse("activity",params[1].split("#")[1],null);
                        intent.setClass(baseActivity, web_ls.class);
                        // As with careerM, the URL is the rest of the link after a fixed offset.
                        intent.putExtra("url", intentUrl.substring(29));
                        startActivity(intent);
                        break;

                    // aRouse is called here before the login check. When getPremise(1) yields a
                    // page, the phone sign-up page opens instead and the link is not parked;
                    // otherwise the chance tab is selected.
                    case "register":
                        aRouse("register",params[1].split("#")[1],null);
                        target = jumper.getPremise(1);
                        if (target != null) {
                           new Jumper(baseActivity).jumpto(signup_phone.class);
                           return;
                        }
                        new Config(baseActivity).setTabChance("chance");
                        iHandler.sendEmptyMessage(INDEX_CHANCE);
                        break;
                    default:
                        break;
                }



            }
        }
    }

    /**
     * Reports a launch driven by a link, with the page name, part 1's value and a username. When
     * no username is given, the signed-in user's name is used; when signed out, it stays as
     * passed. Both callbacks ignore the result.
     */
    private void aRouse(String index,String utm_content,String username) {
        if (TextUtils.isEmpty(username)) {
            if (config.getLoginStatus()) {
                username = config.getUsername();
            }
        }
        HighpinRequest arouseRequest = new HighpinRequest(baseActivity);
        Call<String> call = arouseRequest.getRetrofit().create(HighpinRequest.arouse.class).getServerResponse(0, index,utm_content,username);
        call.enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void onFailure(Call call, Throwable t) {
            }

            @Override
            public void response(Response response) {

            }
        });
    }

    /**
     * Stores the resume tab and posts the switch, so it happens on a later handler turn and passes
     * through the resume click listener's login gate.
     */
    public void jumpToResume() {

        new Config(baseActivity).setTabChance("resume");
        iHandler.sendEmptyMessage(INDEX_RESUME);
    }

    /**
     * Posts the tab's index through iHandler, the same path onResume uses.
     */
    public void switchTab(TabIndex index) {
        iHandler.sendEmptyMessage(index.getIndexValue());
    }

    /**
     * Shows the sync overlay only while tabWantTo is "resume"; scaleTab hides it again on any tab
     * except the user tab.
     */
    public void showSync() {
        if (tabWantTo.equals("resume")) {
            main_sync.setVisibility(View.VISIBLE);
        }
    }

    public void hideSync() {
        main_sync.setVisibility(View.GONE);
    }

    /**
     * Both callbacks are empty, since nothing is read from the binder. onDestroy unbinds with this
     * same object.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

}
