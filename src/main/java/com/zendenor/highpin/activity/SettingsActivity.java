/*
 * Settings screen that sends every row tap to one click handler, which opens info pages, web views
 * or dialogs, or logs the user out. Logout first wipes the user state held on the device, then
 * requests a temporary sign-in through a DataThread. It stores the returned token and only then
 * hands result 10001 back to the caller and closes. Web pages get their target through a "url" or
 * "ProductType" extra. ProductType 5 is sent both by the career plan row and by one button of the
 * resume QA dialog.
 */
package com.zendenor.highpin.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.webview.SearchResultAdWebViewActivity;
import com.zendenor.highpin.objects.BaseInfo;
import com.zendenor.highpin.objects.HighpinUser;
import com.zendenor.highpin.page.misc.abouthighpin;
import com.zendenor.highpin.page.misc.web_topresume_wenda;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.tool.BadgeUtil;
import com.zendenor.highpin.tool.tool.StatisticsUtils;

/**
 * The activity is its own click listener, so every row registered in findViews ends up in the
 * single onClick below.
 */
public class SettingsActivity extends BaseActivity implements
        View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView, because views inflated earlier would not pick up
        // the translucent status bar style.
        setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();
        StatusBarLightMode();
        setContentView(R.layout.activity_user_setting);
        findViews();
    }

    /**
     * Must run after setContentView, since findViewById only finds views in the inflated layout; a
     * missing id would make the chained setOnClickListener throw a NullPointerException.
     */
    private void findViews() {
        (findViewById(R.id.ll_setting_notify))
                .setOnClickListener(this);
        (findViewById(R.id.ll_rate))
                .setOnClickListener(this);
        (findViewById(R.id.ll_about_us)).setOnClickListener(this);
        (findViewById(R.id.ll_career_plan)).setOnClickListener(this);
        (findViewById(R.id.ll_resume_qa)).setOnClickListener(this);
        (findViewById(R.id.ll_privacy_policy)).setOnClickListener(this);
        (findViewById(R.id.ll_license)).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
        findViewById(R.id.ll_cancellation).setOnClickListener(this);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_about_us:
                // The analytics event is sent before navigating, so it is recorded even if the
                // jump fails.
                MobclickAgent.onEvent(baseActivity, "MY_Setting_WelcomePage");
                new Jumper(baseActivity).jumpto(abouthighpin.class);
                break;

            case R.id.ll_cancellation:
                showCancellationDialog();
                break;

            case R.id.ll_career_plan: {
                Intent intent = new Intent(baseActivity, web_topresume_wenda.class);
                // ProductType 5 is the same value the second button of the resume QA dialog sends,
                // so both paths open the same page variant.
                intent.putExtra("ProductType", 5);
                startActivity(intent);
                break;
            }
            case R.id.ll_license: {
                Intent intent = new Intent(baseActivity, SearchResultAdWebViewActivity.class);
                // Static pages reuse the web view activity and differ only in the "url" extra.
                intent.putExtra("url", "https://static.example/new2011/bottom/license.html");
                startActivity(intent);
                break;
            }

            case R.id.ll_privacy_policy: {
                Intent intent = new Intent(baseActivity, SearchResultAdWebViewActivity.class);
                intent.putExtra("url", "https://m.example/Public/Promises.html");
                startActivity(intent);
                break;
            }
            case R.id.ll_resume_qa:
                showQADialog();
                break;

            case R.id.tv_logout:
                logout();
                break;
            default:
                break;
        }
        // Runs after the switch for every click, including ids that reach the default branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Purely informational: the only button dismisses the dialog, and nothing on the account
     * changes in the app.
     */
    private void showCancellationDialog() {
        new AlertDialog.Builder(this, R.style.CommonDialog)
                .setMessage("账号注销后将删除您的所有账号信息，为了避免误操作，请您关注“示例客服”微信公众号(example_support)，直接输入“人工”，由人工客服帮您完成注销。")
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .create().show();
    }

    /**
     * Local state is cleared before the network call, so the user is signed out on the device even
     * if the temporary sign-in never returns.
     */
    private void logout() {
        showDialog("正在退出");
        seeker.clear();
        config.clearStatus();
        config.setUserImgUrl("");
        config.putString("search_hunter_history", "");
        config.putString("notice_chat_data", "");
        // Removes the whole local database file rather than single tables.
        deleteDatabase("seeker.db");

        BadgeUtil.resetBadgeCount(baseActivity);
        BaseInfo mBaseinfo = BaseInfo.getInstance(baseActivity);
        mBaseinfo.logout();

        HighpinUser.logout();

        // These static flags are reset right away, before the asynchronous request starts.
        MyApplication.isChange = true;
        MyApplication.tabsResumeIsFirst = true;
        // request supplies the server call and dispose receives its result; the screen stays open
        // until dispose finishes it.
        new DataThread(baseActivity) {

            @Override
            public JSONResult request(Object... params) {
                return SettingsActivity.this.dataClient.tempSignin();
            }

            @Override
            public void dispose(Object result) {
                // The token from the temporary sign-in replaces the cleared one, so later calls
                // carry an anonymous session.
                SettingsActivity.this.seeker.setToken(BaseJSONObject.from(result).getString("token"));
                SettingsActivity.this.baseActivity.application.isWelcomeToLogin = true;
                StatisticsUtils.userLogout();
                // Result code 10001 lets the caller tell a logout apart from ordinary back
                // navigation, which yields RESULT_CANCELED.
                setResult(10001);
                finish();
            }
        }.execute();

    }

    /**
     * Both buttons open the same activity and differ only in ProductType, 4 or 5; AlertDialog
     * dismisses itself after either button.
     */
    private void showQADialog() {
        new AlertDialog.Builder(baseActivity)
                .setMessage("该服务已全新升级，您可享受与专业顾问的1V1简历修改服务。")
                .setPositiveButton("稍等一下", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(baseActivity, web_topresume_wenda.class);
                        intent.putExtra("ProductType", 4);
                        startActivity(intent);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .setNegativeButton("现在就去", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {

                        //1v1简历
                        Intent intent = new Intent(baseActivity, web_topresume_wenda.class);
                        intent.putExtra("ProductType", 5);
                        startActivity(intent);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);

                    }
                }).show();
    }
}
