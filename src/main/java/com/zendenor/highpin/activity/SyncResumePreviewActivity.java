/*
 * Shows a preview of a resume fetched by resume number and lets the user confirm a sync that
 * overwrites both language versions of their resume. onCreate finds the views, creates eleven
 * section fragments, wires the click and scroll listeners and starts the first preview fetch. Both
 * network calls run asynchronously; their callbacks store parsed JSON in fields and post a message
 * code to one handler, which switches the visible panel and feeds the data to the fragments. The
 * field language (1 or 2) is shared by the fetch, the sync call and the language toggle, so each
 * toggle triggers a fresh fetch.
 */
package com.zendenor.highpin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.R;
import com.zendenor.highpin.fragment.Briefinfo;
import com.zendenor.highpin.fragment.Education;
import com.zendenor.highpin.fragment.Intention;
import com.zendenor.highpin.fragment.Jobcareer;
import com.zendenor.highpin.fragment.Projects;
import com.zendenor.highpin.fragment.Selfintro;
import com.zendenor.highpin.fragment.others.Additionalinfo;
import com.zendenor.highpin.fragment.others.CertificateInfo;
import com.zendenor.highpin.fragment.others.Itskills;
import com.zendenor.highpin.fragment.others.Language;
import com.zendenor.highpin.fragment.others.Training;
import com.zendenor.highpin.page.tabs.main;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.custom.ObservableScrollView;
import com.zendenor.highpin.tool.custom.ScrollViewListener;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.Utils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Activity that moves between four screen states: preview, load error, sync success and sync
 * failure. Each network result is routed through the handler field, so all view changes happen on
 * the thread that created the activity.
 */
public class SyncResumePreviewActivity extends BaseActivity {

    /**
     * Tracks whether the bottom sync bar is currently shown. It starts as true because the bar is
     * visible on launch, and it stops repeated scroll events from restarting the same animation.
     */
    private boolean isShow = true;
    private LinearLayout syncresume_load;
    private LinearLayout layout;
    private LinearLayout errorLayout;
    private LinearLayout syncresume_syncresult_success;
    private LinearLayout syncresume_syncresult_fail;
    private FrameLayout hasLayout;
    private Briefinfo briefinfo;
    private Intention intentionFragment;
    private Jobcareer jobcareer;
    private Projects projects;
    private Education education;
    private Selfintro selfintro;
    private Training training;
    private Language languageFragment;
    private Itskills itskills;
    private CertificateInfo certificateInfo;
    private Additionalinfo additionalinfo;
    /**
     * Full-screen popup that shows the progress animation during a sync. It is created by
     * showGifWebView and dismissed by every handler message and in onDestroy.
     */
    PopupWindow webPopupWindow;
    private NavBar navBar;
    /**
     * Holds the latest parsed preview sections. They are overwritten on each successful fetch and
     * read only when the handler receives message 0.
     */
    BaseJSONObject baseInfo;
    BaseJSONObject intention;
    BaseJSONObject evaluationInfo;
    BaseJSONVector workExpList;
    BaseJSONVector projectExpList;
    BaseJSONVector educationList;
    BaseJSONVector trainExpList;
    BaseJSONVector languageList;
    BaseJSONVector itSkillList;
    BaseJSONVector otherList;
    BaseJSONVector certificateList;
    /**
     * Language code sent to the preview request. It is set to 1 in onCreate and flipped between 1
     * and 2 by changeLanguage; 2 pairs with the nav_en drawable and 1 with nav_china.
     */
    private int language;
    /**
     * Taken from the launching intent; if the extra is absent it is null and is still passed to
     * every preview request.
     */
    private String resumeNumber;

    private ObservableScrollView scrollView;
    /**
     * Receives result codes from the network callbacks: 0 means the preview loaded, 2 the preview
     * failed, 3 the sync succeeded and 4 the sync failed. Any other code only runs the shared
     * steps that hide the loader and show the back button and language toggle.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // The popup is dismissed for every code, so a preview reload cannot leave a stale sync
            // overlay on screen.
            if (null != webPopupWindow)
                webPopupWindow.dismiss();
            syncresume_load.setVisibility(View.GONE);
            ((NavBar) findViewById(R.id.navbar)).getButtonBack().setVisibility(View.VISIBLE);
            // Made visible first and then hidden again in branches 2, 3 and 4, so only the
            // successful preview keeps the language toggle visible.
            findViewById(R.id.syncresume_detail_view_main_lag).setVisibility(View.VISIBLE);
            if (message.what == 0) {
                hasLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                syncresume_syncresult_fail.setVisibility(View.GONE);
                syncresume_syncresult_success.setVisibility(View.GONE);
                // Each fragment receives its section together with the current language. A toggle
                // therefore re-renders every section with the newly fetched data.
                briefinfo.setData(baseInfo, language);

                intentionFragment.setData(intention, language);

                jobcareer.setData(workExpList, language);

                projects.setData(projectExpList, language);

                education.setData(educationList, language);

                selfintro.setData(evaluationInfo, language);

                training.setData(trainExpList, language);

                languageFragment.setData(languageList, language);

                itskills.setData(itSkillList, language);

                certificateInfo.setData(certificateList, language);

                additionalinfo.setData(otherList, language);

            } else if (message.what == 2) {
                syncresume_syncresult_fail.setVisibility(View.GONE);
                syncresume_syncresult_success.setVisibility(View.GONE);
                hasLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.syncresume_detail_view_main_lag).setVisibility(View.GONE);
            } else if (message.what == 3) {
                ((NavBar) findViewById(R.id.navbar)).getButtonBack().setVisibility(View.INVISIBLE);
                ((NavBar) findViewById(R.id.navbar)).setCenterInfo("简历同步");
                findViewById(R.id.syncresume_detail_view_main_lag).setVisibility(View.GONE);
                syncresume_syncresult_fail.setVisibility(View.GONE);
                syncresume_syncresult_success.setVisibility(View.VISIBLE);
                hasLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
            } else if (message.what == 4) {
                ((NavBar) findViewById(R.id.navbar)).setCenterInfo("简历同步");
                ((NavBar) findViewById(R.id.navbar)).getButtonBack().setVisibility(View.INVISIBLE);
                findViewById(R.id.syncresume_detail_view_main_lag).setVisibility(View.GONE);
                syncresume_syncresult_fail.setVisibility(View.VISIBLE);
                syncresume_syncresult_success.setVisibility(View.GONE);
                hasLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
            }

            // Returning false lets Handler run its own handleMessage as well; the default
            // implementation does nothing.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syncresumepreview);
        // Must be assigned before the drawable check and the first fetch below, since both read
        // it.
        language = 1;
        resumeNumber = getIntent().getStringExtra("resumeNumber");

        navBar = (NavBar) findViewById(R.id.navbar);
        hasLayout = (FrameLayout) findViewById(R.id.syncresume_hasdata);
        errorLayout = (LinearLayout) findViewById(R.id.syncresume_errordata);
        syncresume_load = (LinearLayout) findViewById(R.id.syncresume_load);
        syncresume_syncresult_fail = (LinearLayout) findViewById(R.id.syncresume_syncresult_fail);
        syncresume_syncresult_success = (LinearLayout) findViewById(R.id.syncresume_syncresult_success);

        briefinfo = new Briefinfo();
        intentionFragment = new Intention();
        jobcareer = new Jobcareer();
        projects = new Projects();
        education = new Education();
        selfintro = new Selfintro();
        training = new Training();
        languageFragment = new Language();
        itskills = new Itskills();
        certificateInfo = new CertificateInfo();
        additionalinfo = new Additionalinfo();

        // The bottom bar is the sync trigger and also the view that the scroll listener slides in
        // and out.
        layout = (LinearLayout) findViewById(R.id.syncresume_detail_view_main_bottomll);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                try {
                    // The sync only starts from the positive button, so cancelling or tapping
                    // outside leaves the resume untouched.
                    AlertDialog dialog = new AlertDialog.Builder(baseActivity).setTitle("同步简历后，您在卓聘的中文简历和英文简历将会被覆盖。").setPositiveButton("确认同步", new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            MobclickAgent.onEvent(baseActivity, "Resume_More_Sync_Res_SyncClick");

                            // Passes the resume id and syncing type from the launching intent
                            // together with the current language as a string.
                            syncResume(getIntent().getStringExtra("resumeId"), "" + language, getIntent().getStringExtra("syncingType"));
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }).setNegativeButton("取消", null).create();
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(true);
                } catch (Exception e) {
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });

        scrollView = (ObservableScrollView) findViewById(R.id.div_data_scroll);
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // scrolling up shows the bottom bar, scrolling down hides it
                int dy = oldy - y;
                if (dy > 0) {
                    bottomShow();
                } else if (dy < 0) {
                    bottomDismiss();
                }
                AppLoger.d("onScrollChanged===" + y + "----" + oldy);
            }
        });

        // commitAllowingStateLoss lets these commits go through even if state has already been
        // saved. The fragments are attached before any data arrives, which only comes later
        // through the handler.
        getSupportFragmentManager().beginTransaction().replace(R.id.div_resume_briefinfo, briefinfo).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().replace(R.id.div_resume_intention, intentionFragment).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().replace(R.id.div_resume_jobcareer, jobcareer).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().replace(R.id.div_resume_projects, projects).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().replace(R.id.div_resume_education, education).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().replace(R.id.div_resume_selfintro, selfintro).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().replace(R.id.div_resume_training, training).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().replace(R.id.div_resume_language, languageFragment).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().replace(R.id.div_resume_itskills, itskills).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().replace(R.id.div_resume_certification, certificateInfo).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().replace(R.id.div_resume_additionalinfo, additionalinfo).commitAllowingStateLoss();

        findViewById(R.id.syncresume_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ((NavBar) findViewById(R.id.navbar)).setCenterInfo("简历预览");
                // Restores the preview title, because the sync result states change it, and
                // refetches with the current language.
                getPreviewResumeByResumeNumber(resumeNumber, language + "");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.syncresume_success_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Sets the application-wide flags read by the main screen, then starts it in a new
                // task and closes this activity.
                MyApplication.tabSelection = 1;
                MyApplication.isChange = true;
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(baseActivity, main.class);
                startActivity(intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.syncresume_fail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                // Does the same as the success back button, so both result panels leave the screen
                // the same way.
                MyApplication.tabSelection = 1;
                MyApplication.isChange = true;
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(baseActivity, main.class);
                startActivity(intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.syncresume_fail_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                ((NavBar) findViewById(R.id.navbar)).setCenterInfo("简历预览");

                // The retry button reloads the preview instead of repeating the sync; the user
                // must confirm through the dialog again.
                getPreviewResumeByResumeNumber(resumeNumber, language + "");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Matches the toggle's drawable to the starting language; changeLanguage keeps it in sync
        // afterwards.
        if (language == 2)
            findViewById(R.id.syncresume_detail_view_main_lag).setBackground(getResources().getDrawable(R.drawable.nav_en));
        else
            findViewById(R.id.syncresume_detail_view_main_lag).setBackground(getResources().getDrawable(R.drawable.nav_china));

        findViewById(R.id.syncresume_detail_view_main_lag).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                changeLanguage();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The first fetch. Until it returns, the loader stays visible.
        getPreviewResumeByResumeNumber(resumeNumber, language + "");
    }


    /**
     * Shows the loader, then requests the preview asynchronously. On success it fills every
     * section field and posts 0; on failure it posts 2. The parameters shadow the fields of the
     * same name.
     */
    private void getPreviewResumeByResumeNumber(String resumeNumber, String language) {
        syncresume_load.setVisibility(View.VISIBLE);
        // The arguments are passed in order to the request interface: a fixed "3.7" value, the
        // resume number and the language as a string.
        new HighpinRequest(baseActivity).getRetrofit().create(HighpinRequest.getPreviewResumeByResumeNumber.class).getServerResponse("3.7", resumeNumber, language).enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response response) {
                // Each section is parsed from a fresh parse of the same body under its "body"
                // object. The three objects and the eight lists must all be assigned before
                // message 0 is posted, because the handler reads them.
                baseInfo = BaseJSONObject.from(response.body()).getBaseJSONObject("body").getBaseJSONObject("baseInfo");
                intention = BaseJSONObject.from(response.body()).getBaseJSONObject("body").getBaseJSONObject("intention");
                evaluationInfo = BaseJSONObject.from(response.body()).getBaseJSONObject("body").getBaseJSONObject("evaluationInfo");
                workExpList = BaseJSONObject.from(response.body()).getBaseJSONObject("body").getBaseJSONVector("workExpList");
                projectExpList = BaseJSONObject.from(response.body()).getBaseJSONObject("body").getBaseJSONVector("projectExpList");
                educationList = BaseJSONObject.from(response.body()).getBaseJSONObject("body").getBaseJSONVector("educationList");
                trainExpList = BaseJSONObject.from(response.body()).getBaseJSONObject("body").getBaseJSONVector("trainExpList");
                languageList = BaseJSONObject.from(response.body()).getBaseJSONObject("body").getBaseJSONVector("languageList");
                itSkillList = BaseJSONObject.from(response.body()).getBaseJSONObject("body").getBaseJSONVector("itSkillList");
                otherList = BaseJSONObject.from(response.body()).getBaseJSONObject("body").getBaseJSONVector("otherList");
                certificateList = BaseJSONObject.from(response.body()).getBaseJSONObject("body").getBaseJSONVector("certificateList");
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Network failure moves the screen to the error panel, whose reload button calls
                // this method again.
                handler.sendEmptyMessage(2);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Closes the overlay so it does not stay attached to a destroyed activity.
        if (null != webPopupWindow)
            webPopupWindow.dismiss();
        if (handler != null) {
            // A null token removes every pending message and callback, so queued results are not
            // applied to views after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Slides the bar up from 54dp below its position back into place over 500 ms. It runs only
     * when the bar is hidden, and flips isShow first so later scroll events do nothing.
     */
    private void bottomShow() {
        if (!isShow) {
            isShow = true;
            // Utils.dip2px converts 54dp to pixels for this display, so the travel distance
            // matches the bar's height on every density.
            TranslateAnimation mShowAction = new TranslateAnimation(0, 0, Utils.dip2px(baseActivity, 54), 0);
            // Keeps the bar at its final offset after the animation ends instead of snapping back.
            mShowAction.setFillAfter(true);
            mShowAction.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    try {
                        // The bar is made visible when the animation starts, because bottomDismiss
                        // left it GONE.
                        if (null != layout)
                            layout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Same duration as the hide animation, so rapid direction changes animate evenly.
            mShowAction.setDuration(500);

            try {
                layout.setAnimation(mShowAction);
                layout.startAnimation(mShowAction);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Slides the bar down by 54dp over 500 ms and then removes it from layout. Like bottomShow, it
     * acts only on a state change.
     */
    private void bottomDismiss() {
        if (isShow) {
            isShow = false;
            TranslateAnimation mHiddenAction = new TranslateAnimation(0, 0, 0, Utils.dip2px(baseActivity, 54));
            mHiddenAction.setFillAfter(true);
            mHiddenAction.setDuration(500);
            mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        if (null != layout) {
                            // Setting GONE frees the space, and clearing the fill-after animation
                            // keeps the offset from being reapplied when the bar is shown again.
                            layout.setVisibility(View.GONE);
                            layout.clearAnimation();
                            layout.invalidate();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            try {
                layout.setAnimation(mHiddenAction);
                layout.startAnimation(mHiddenAction);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Flips language between 1 and 2, updates the toggle icon and refetches. Any value other than
     * 2 goes to 2, so the toggle always lands on a valid code.
     */
    private void changeLanguage() {
        if (language == 2) {
            language = 1;
            findViewById(R.id.syncresume_detail_view_main_lag).setBackground(getResources().getDrawable(R.drawable.nav_china));
        } else {
            language = 2;
            findViewById(R.id.syncresume_detail_view_main_lag).setBackground(getResources().getDrawable(R.drawable.nav_en));
        }
        // The new language only takes effect once the fetch returns and the handler re-renders the
        // fragments.
        getPreviewResumeByResumeNumber(resumeNumber, language + "");
    }

    /**
     * Shows the overlay, then posts the sync request. The outcome is decided by the boolean "res"
     * inside "body": true posts 3, while false, a parse exception or a network failure all post 4.
     */
    private void syncResume(String resumeId, String syncingResumeLanguage, String syncingType) {
        showGifWebView();
        new HighpinRequest(baseActivity).getRetrofit().create(HighpinRequest.resumeSyncResume.class).getServerResponse(resumeId, "3", syncingType).enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response response) {
                try {
                    // If the body is missing or has the wrong shape, the exception is caught below
                    // and treated as a failed sync, so the overlay is always dismissed.
                    boolean success = BaseJSONObject.from(response.body()).getBaseJSONObject("body").getBoolean("res");
                    if (success) {
                        handler.sendEmptyMessage(3);
                    } else {
                        handler.sendEmptyMessage(4);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                handler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * Builds a new full-screen, focusable popup with a WebView showing a local animated asset and
     * a status caption, and stores it in webPopupWindow. Because the popup takes focus and covers
     * the screen, it blocks input until the handler dismisses it.
     */
    private void showGifWebView() {
        LayoutInflater inflate = (LayoutInflater) baseActivity.getLayoutInflater();
        View popupView = inflate.inflate(R.layout.web_gif_pop, null);
        webPopupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        webPopupWindow.setTouchable(true);
        webPopupWindow.setFocusable(true);
        webPopupWindow.setOutsideTouchable(true);
        WindowManager wm = (WindowManager) baseActivity.getSystemService(Context.WINDOW_SERVICE);
        // The screen width in pixels sizes the animation. Example: a width of 1080 gives 1080 / 11
        // = 98 after integer division, so the image is drawn at 98 by 98.
        int width = wm.getDefaultDisplay().getWidth();
        AppLoger.d("dev 屏幕宽度 " + width);
        WebView webView = (WebView) popupView.findViewById(R.id.runWebView);
        // 设置WebView背景透明
        webView.setBackgroundColor(0x00000000);
        String htmlString = "<HTML><body style=‘background-color:transparent;’><div align=center><IMG src='file:///android_asset/tinger450.gif' height='" + (width / 11) + "' width='" + (width / 11) + "'/><span style='margin-top: 15px;display: block;font-size:15px;color:white;'>同步中</span></div></body></html>";
        webView.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);

        // The navBar is used only as an anchor to reach the window; Gravity.FILL with zero offsets
        // stretches the popup over the whole window.
        webPopupWindow.showAtLocation(navBar, Gravity.FILL, 0, 0);
    }
}
