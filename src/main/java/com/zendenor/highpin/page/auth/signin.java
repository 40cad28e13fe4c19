/*
 * Runs the sign-in screen: account-and-password login plus QQ, WeChat and Xiaomi third-party
 * login, all gated on the user accepting the user agreement and privacy policy. Password login
 * decodes the masked username, saves the credentials in config, then posts them through a
 * DataThread whose dispose step marks the session logged in and routes to a bind-mobile,
 * resume-completion or main screen. Each third-party path first shows the privacy dialog, with
 * otherLoginType recording which provider to start once the user agrees. Each path then fetches an
 * openid and nickname from its provider and calls OauthUserLogin with a numeric type (1, 2 or 7),
 * and doOtherLoginResult handles the routing. Every success path that leaves the screen ends in
 * finishForResult, which sets the activity result before finishing.
 */
package com.zendenor.highpin.page.auth;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.ExitActivity;
import com.zendenor.highpin.activity.webview.SearchResultAdWebViewActivity;
import com.zendenor.highpin.objects.BaseInfo;
import com.zendenor.highpin.page.misc.BindMobileActivity;
import com.zendenor.highpin.page.misc.web_ls;
import com.zendenor.highpin.page.resume.simple.SimpleMicroinfo;
import com.zendenor.highpin.page.tabs.main;
import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.dialog.DialogUtil;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.layout.ClearEditText;
import com.zendenor.highpin.tool.layout.Switcher;
import com.zendenor.highpin.tool.push.PushTokenDealer;
import com.zendenor.highpin.tool.service.Pulse;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.NetWorkAvailable;
import com.zendenor.highpin.tool.tool.ProjectConstants;
import com.zendenor.highpin.tool.tool.RegexUtils;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.tool.tool.Utils;
import com.zendenor.highpin.tool.tool.WeChat;
import com.zendenor.highpin.tool.tool.XiaoMi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class signin extends BaseActivity {

    /**
     * Message codes for the handler below, which recolours the sign-in button; the button stays
     * clickable in both states and only its look changes.
     */
    private final int MSG_ENABLE_LOGIN_BUTTON = 1; //登录按钮可以点击
    private final int MSG_DISABLE_LOGIN_BUTTON = 2; //登录按钮不可点击

    /**
     * Provider choices stored in otherLoginType while the privacy dialog is open; they differ from
     * the 1, 2 and 7 type codes sent to the server.
     */
    private final int LOGIN_TYPE_QQ = 101;
    private final int LOGIN_TYPE_WECHAT = 102;
    private final int LOGIN_TYPE_MI = 103;

    TextView btn_signin;
    ClearEditText editor_username;
    ClearEditText editor_password;

    ImageView miIcnon, wechatIcnon, qqIcnon;
    ImageView miIconLayout, qqIconLayout, wechatIconLayout;
    private Tencent mTencent;
    String miNickName;
    String miOpenId;

    TextView btn_signup;
    private CheckBox cbPolicy;
    /**
     * Unmasked username, used to restore the characters that Utils.HideMobileOrEmail replaced with
     * '*' in the visible field.
     */
    private String realUserName;
    /**
     * Dialog text shared by the three third-party entry points; its clickable spans are attached
     * at the end of onCreate.
     */
    private SpannableStringBuilder privacyPolicyLinks;

    /**
     * Runs after the privacy dialog closes; weixinLogin, qqLogin and miLogin must set
     * otherLoginType before showing the dialog, because this listener reads it to pick the login
     * to start.
     */
    DialogInterface.OnClickListener agreePrivacyClickListener = new DialogInterface.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(DialogInterface dialog, int which) {
            // A disagree press arrives as that view id in which, and it ends the flow without
            // starting any login.
            if (which == R.id.tv_dialog_privacy_disagree) {
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                return;
            }
            // An otherLoginType value that matches no case starts nothing, so only the three
            // provider entry points lead to a login.
            switch (otherLoginType) {
                case LOGIN_TYPE_QQ:
                    doQQLogin();
                    break;
                case LOGIN_TYPE_WECHAT:
                    doWechatLogin();
                    break;
                case LOGIN_TYPE_MI:
                    doMiLogin();
                    break;
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }
    };

    /**
     * Last provider the user tapped; it is read only by agreePrivacyClickListener.
     */
    private int otherLoginType;
    /**
     * Applies the enabled or disabled colours to btn_signin; the enable and disable decisions are
     * made in the afterTextChanged runnable.
     */
    Handler handler = new Handler(new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_ENABLE_LOGIN_BUTTON:
                    btn_signin.setTextColor(Color.parseColor("#ffffff"));
                    btn_signin.setBackgroundResource(R.drawable.bg_button_commen_default);
                    break;
                case MSG_DISABLE_LOGIN_BUTTON:
                    btn_signin.setTextColor(Color.parseColor("#bbbbbb"));
                    btn_signin.setBackgroundResource(R.drawable.bg_button_commen_disable);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setNoTitleNavBar();
        this.setStatusBarLightMode(true);
        setContentView(R.layout.auth_signin);

        // Closing with the back arrow clears MyApplication.gotoIntent so no pending destination
        // survives an abandoned login, then finishes with a bottom-to-top animation.
        this.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MobclickAgent.onEvent(baseActivity,"close_Login");
                MyApplication.gotoIntent = null;
                finish();
                bottomToTopAnim();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        editor_username = (ClearEditText)findViewById(R.id.username);
        editor_password = (ClearEditText)findViewById(R.id.password);
        final Switcher password_switcher = (Switcher)findViewById(R.id.login_btn_switcher);
        cbPolicy = (CheckBox)findViewById(R.id.cb_policy);

        btn_signup = (TextView) findViewById(R.id.btn_signup);
        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                new Jumper(baseActivity).jumpto(signup_phone.class);
                MobclickAgent.onEvent(baseActivity,"Toregister");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        btn_signin = (TextView)findViewById(R.id.btn_signin);
        btn_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                checkAndLoginFromBtn();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Shared by both text fields and the policy checkbox, so the button look is recomputed
        // whenever any of the three inputs changes.
        Runnable afterTextChanged = new Runnable(){
            @Override
            public void run() {
                // All three conditions are needed for the enabled look: a non-empty username, a
                // non-empty password and a checked policy box.
                if(!editor_username.getText().toString().equals("") &&
                   !editor_password.getText().toString().equals("") &&
                   cbPolicy.isChecked()) {
                    handler.sendMessage(handler.obtainMessage(MSG_ENABLE_LOGIN_BUTTON));
                } else {
                    handler.sendMessage(handler.obtainMessage(MSG_DISABLE_LOGIN_BUTTON));
                }

                // A username with no '*' must have been typed in full, so it becomes the new real
                // name; masked text keeps the stored value for decodeHiddenUserName.
                if (!editor_username.getText().toString().contains("*")){
                    realUserName = editor_username.getText().toString();
                }
            }
        };
        editor_username.setAfterTextChanged(afterTextChanged);
        editor_password.setAfterTextChanged(afterTextChanged);

        // Pre-fills the saved account with its masked form in the field while keeping the full
        // value in realUserName.
        editor_username.setText(Utils.HideMobileOrEmail(config.getUsername()));
        realUserName = config.getUsername();
        editor_password.setText(config.getPassword());
        // Run once by hand so the button look matches the pre-filled fields before the user types
        // anything.
        afterTextChanged.run();

        // The switcher starts checked while the password field keeps its default masking, so the
        // first tap reveals the password.
        password_switcher.setChecked(true);
        password_switcher.paint();
        password_switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each tap flips the switcher state and switches between plain and masked display,
                // and setEditSelectionEnd is called again after every switch.
                if (password_switcher.isChecked()) {
                    password_switcher.change();
                    editor_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    editor_password.setEditSelectionEnd();
                } else {
                    password_switcher.change();
                    editor_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    editor_password.setEditSelectionEnd();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        weChat = new WeChat(this);
        wechatIcnon = (ImageView) this.findViewById(R.id.wechatIcnon);
        qqIcnon = (ImageView) this.findViewById(R.id.qqIcnon);
        miIcnon = (ImageView) this.findViewById(R.id.miIcnon);

        // These fields look up the same three view ids as the icon fields above, so both names
        // refer to the same views.
        miIconLayout = (ImageView) this.findViewById(R.id.miIcnon);
        qqIconLayout = (ImageView) this.findViewById(R.id.qqIcnon);
        wechatIconLayout = (ImageView) this.findViewById(R.id.wechatIcnon);
        // The Xiaomi option appears only on devices made by Xiaomi or in builds from the
        // xiaomishangdian channel.
        if(Build.MANUFACTURER.equals("Xiaomi") || MyApplication.clientChannel.equals("xiaomishangdian")){
            miIconLayout.setVisibility(View.VISIBLE);
        }else{
            miIconLayout.setVisibility(View.GONE);
        }

        if(!weChat.isGoneWeChat()){
            wechatIconLayout.setVisibility(View.VISIBLE);
        }else{
            wechatIconLayout.setVisibility(View.GONE);
        }

        // QQ login is offered only when a QQ client package is installed, checked by scanning
        // installed packages.
        if(isQQClientAvailable(this)){
            qqIconLayout.setVisibility(View.VISIBLE);
        }else{
            qqIconLayout.setVisibility(View.GONE);
        }

        // 如果三个布局都为GONE 则隐藏linearLayout
        if (!Build.MANUFACTURER.equals("Xiaomi") && !MyApplication.clientChannel.equals("xiaomishangdian") && weChat.isGoneWeChat()
                && !isQQClientAvailable(this)) {
            findViewById(R.id.otherloginview).setVisibility(View.GONE);
        }

        // The huawei channel hides the QQ icon whether or not QQ is installed; this runs after the
        // whole-row check above, so it changes only that one icon.
        if(MyApplication.clientChannel.equals("huawei")){
            qqIconLayout.setVisibility(View.GONE);
        }

        // In this agreement sentence, indices 9 to 13 cover the four characters 用户协议 and 14 to 18
        // cover 隐私政策; the spans below depend on these positions, so any change to the text needs
        // new indices.
        Spannable colorSpan = new SpannableStringBuilder("我已阅读并同意示例用户协议和隐私政策");

        ClickableSpan clickspan = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(getResources().getColor(R.color.white_pressed));
                }
                Intent intent = new Intent(baseActivity, SearchResultAdWebViewActivity.class);
                intent.putExtra("url", "https://m.recruit.example/Public/Treaty.html");
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.mainColor));
                ds.setUnderlineText(false);
            }
        };

        // Span [9,13) makes the user-agreement characters open the agreement page in
        // SearchResultAdWebViewActivity.
        colorSpan.setSpan(clickspan, 9, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ClickableSpan clickspan1 = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(getResources().getColor(R.color.white_pressed));
                }
                Intent intent = new Intent(baseActivity, SearchResultAdWebViewActivity.class);
                intent.putExtra("url", "https://m.recruit.example/Public/Promises.html");
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.mainColor));
                ds.setUnderlineText(false);
            }
        };
        // Span [14,18) makes the privacy-policy characters open the policy page.
        colorSpan.setSpan(clickspan1, 14, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        cbPolicy.setText(colorSpan);
        // LinkMovementMethod is what lets the ClickableSpans inside the checkbox label receive
        // taps.
        cbPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        // Toggling the checkbox reruns afterTextChanged, because checking the policy box is the
        // third condition for the enabled button look.
        cbPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                afterTextChanged.run();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // In this text, position 7 is the line break, [8,14) is 《用户协议》 with its brackets and
        // [15,21) is 《隐私政策》.
        privacyPolicyLinks = new SpannableStringBuilder("请您阅读并同意\n《用户协议》和《隐私政策》");

        ClickableSpan userProtocolLink = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(getResources().getColor(R.color.white_pressed));
                }
                Intent intent = new Intent(signin.this, SearchResultAdWebViewActivity.class);
                intent.putExtra("url", "https://m.recruit.example/Public/Treaty.html");
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.text0a60fe));
                ds.setUnderlineText(false);
            }
        };

        // Links the bracketed user-agreement title, indices 8 to 13, to the agreement page.
        privacyPolicyLinks.setSpan(userProtocolLink, 8, 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ClickableSpan privacyLink = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(getResources().getColor(R.color.white_pressed));
                }
                Intent intent = new Intent(signin.this, SearchResultAdWebViewActivity.class);
                intent.putExtra("url", "https://m.recruit.example/Public/Promises.html");
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.text0a60fe));
                ds.setUnderlineText(false);
            }
        };
        // Links the bracketed privacy-policy title, indices 15 to 20, to the policy page.
        privacyPolicyLinks.setSpan(privacyLink, 15, 21, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        getPrivacyUpdateData();
    }

    /**
     * Restores masked characters position by position: each '*' that differs from the real name's
     * character at that index is replaced by it. For example, "138****5678" with real
     * "13812345678" gives "13812345678". Only the overlapping length is compared, so extra
     * characters in either string are left as they are.
     */
    private String decodeHiddenUserName(String hiddenUserName, String realUserName){
        int length = Math.min(hiddenUserName.length(), realUserName.length());

        StringBuilder target = new StringBuilder(hiddenUserName);

        for (int i = 0; i < length; i++){
            if (hiddenUserName.charAt(i) != realUserName.charAt(i) && hiddenUserName.charAt(i) == '*'){
                target.replace(i, i + 1, "" + realUserName.charAt(i));
            }
        }

        return target.toString();
    }
    /**
     * Validates the inputs, saves them to config, reports analytics, then starts the background
     * login; the "正在登录" dialog is shown after execute.
     */
    private void checkAndLoginFromBtn()
    {
        StatisticsUtils.reportLoginButtonClick(pageCode, getRefCode());

        // The visible field may still hold the masked form, so the real account has to be rebuilt
        // before it is sent.
        final String username = decodeHiddenUserName(editor_username.getText().toString(),realUserName);
        final String password = editor_password.getText().toString();

        // The checks run in order (account, password, policy), so only the first failing one
        // produces a toast.
        if(username.equals("")) {
            toast("请输入帐号");
            return;
        }

        if(password.equals("")) {
            toast("请输入密码");
            return;
        }

        if(!cbPolicy.isChecked()){
            toast("请阅读并同意示例用户协议和隐私政策");
            return;
        }

        // Credentials are saved before the request runs, so they stay stored even if the login
        // fails.
        config.setUsername(username);
        config.setPassword(password);

        // The analytics label is "empw" for an email address, "mpw" for a mobile number and
        // "unknown" for anything else; the same label is reused in the success report.
        String loginMethod = "unknown";
        if (RegexUtils.checkEmail(username)) {
            loginMethod = "empw";
        } else if (RegexUtils.checkMobile(username)) {
            loginMethod = "mpw";
        }

        StatisticsUtils.reportLoginRequest(loginMethod, pageCode, getRefCode());

        final String finalLoginMethod = loginMethod;
        // request runs dataClient.userSignin; dispose handles success, and error results go
        // through solvedError, which logs them before the default handling.
        new DataThread(baseActivity) {
            public JSONResult request(Object... paramVarArgs)
            {
                return dataClient.userSignin(username, password);
            }

            @Override
            protected boolean solvedError(JSONResult result) {
                AppLoger.d(result.toString());
                return super.solvedError(result);
            }

            // Runs on success: it marks the session logged in, starts the Pulse service,
            // broadcasts a refresh, binds the push token, then picks the next screen from the
            // seeker flags.
            public void dispose(Object obj)
            {

                BaseInfo baseInfo = BaseInfo.getInstance(baseActivity);

                toast("登录成功");

                updateUserPrivacyProtocolStatus();

                StatisticsUtils.userLogin("" + baseInfo.getBaseInfoData().optLong("zhaoPinUserID"));
                StatisticsUtils.reportLoginSuccess(finalLoginMethod, pageCode, getRefCode(), MyApplication.clientChannel);

                // After decoding, a '*' remains only where the real name has no matching
                // character, and in that case the feedback credentials are not updated.
                if (!username.contains("*")){
                    config.setFeedBackUserName(username);
                    config.setFeedBackPassWord(password);
                    config.setFeedBackSeekerId(baseInfo.getSeekerUserID());
                }

                startService(new Intent(baseActivity,Pulse.class));
                config.setLoginStatus(true);
                config.setWelcomed(true);

                sendRefreshBroadcast();

                getVipStatus();

                MobclickAgent.onEvent(baseActivity,"login");
                PushTokenDealer.getInstance().bindToken(baseActivity.getApplicationContext());

                // A seeker who needs a bound mobile goes to BindMobileActivity with source 5 and
                // the username as openid; this branch does not call finishForResult, so the screen
                // stays open underneath.
                if (seeker.getisNeedBindMobile()){
                    Intent intent = new Intent(signin.this, BindMobileActivity.class);
                    intent.putExtra("source", 5);
                    intent.putExtra("openid", username);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else{
                    if(!seeker.gethasResumeStatus()){
                        if (baseInfo.getIsMobileValid() == 0) {
                            startService(new Intent(baseActivity,Pulse.class));
                            if(!config.getOverSeaMobile().equals("")) {
                                new Jumper(baseActivity).jumpto(SimpleMicroinfo.class);
                            }else {
                                if (baseActivity.application.isWelcomeToLogin) {
                                    new Config(baseActivity).setTabChance("chance");
                                    Intent intent = new Intent(signin.this, main.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                            // Both no-resume branches end by finishing with a result; main opens
                            // here only when the user came to login from the welcome flow and no
                            // overseas mobile is stored.
                            finishForResult();
                        }else{
                            startService(new Intent(baseActivity,Pulse.class));
                            new Jumper(baseActivity).jumpto(SimpleMicroinfo.class);
                            finishForResult();
                        }
                    }else{
                        // The seeker already has a resume: main opens on tab 2 only in the
                        // welcome-to-login case, otherwise the screen just finishes and returns to
                        // its caller.
                        startService(new Intent(baseActivity,Pulse.class));

                        if (baseActivity.application.isWelcomeToLogin) {
                            new Config(baseActivity).setTabChance("chance");
                            new Jumper(baseActivity).jumpto(main.class, 2);
                        }
                        finishForResult();
                    }
                }
            }
        }.execute();

        // Shown after the thread is started; dismissing it is left to DataThread.
        showDialog("正在登录");
    }

    /**
     * Sent after every successful login, password or third-party; its outcome is only logged and
     * does not affect navigation.
     */
    private void updateUserPrivacyProtocolStatus() {
        new HighpinRequest(this).getRetrofit().create(HighpinRequest.PrivacyProtocolModel.class)
                .updateUserPrivacyProtocol().enqueue(new CommonCallBack(this) {
                    @Override
                    public void onSuccess(Call<String> call, String body) {
                        AppLoger.d("用户隐私政策状态更新成功");
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLoger.d("用户隐私政策状态更新失败" + t.getMessage());
                    }
                });
    }

    private void getPrivacyUpdateData() {
        new HighpinRequest(this).getRetrofit().create(HighpinRequest.PrivacyProtocolModel.class)
                .getProtocolUpdateData().enqueue(new CommonCallBack(this) {
                    @Override
                    public void onSuccess(Call<String> call, String body) {
                        BaseJSONObject value = BaseJSONObject.from(body);
                        value.optString("ChangeContent");
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
    }

    public void forgot_onclick(View v){
        new Jumper(baseActivity).jumpto(forgot.class);
    }

    /**
     * Reloads the masked username, the real name and the password from config whenever the
     * activity returns from the stopped state.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        editor_username.setText(Utils.HideMobileOrEmail(config.getUsername()));
        realUserName = config.getUsername();
        editor_password.setText(config.getPassword());
    }

    @Override
    public void onResume() {
        super.onResume();

        StatisticsUtils.reportLoginExpose(pageCode, getRefCode());

        AppLoger.d("c9c9c9----2222---"+MyApplication.gotoIntent);

        // WeChat login finishes in another app, so the flag set in doWechatLogin is how returning
        // to this screen knows to fetch the WeChat user info.
        if (WeChat.isWXLogin == true) {
            loadWXUserInfo();
        }
    }

    WeChat weChat;

    /**
     * Stores the WeChat choice, then shows the privacy dialog; the login itself starts only from
     * agreePrivacyClickListener.
     */
    public void weixinLogin(View v) {
        otherLoginType = LOGIN_TYPE_WECHAT;
        DialogUtil.showPrivacyDialog(signin.this, "用户协议和隐私政策", "", privacyPolicyLinks, agreePrivacyClickListener, true);
    }

    private void doWechatLogin() {
        MobclickAgent.onEvent(baseActivity, "login_weixin");
        StatisticsUtils.reportLoginRequest("wechat", pageCode, getRefCode());

        // The flag must be set before launching WeChat so that onResume, on return, calls
        // loadWXUserInfo.
        WeChat.isWXLogin = true;
        weChat.loginWithWeixin();
    }

    public void qqLogin(View v) {
        otherLoginType = LOGIN_TYPE_QQ;
        DialogUtil.showPrivacyDialog(signin.this, "用户协议和隐私政策", "", privacyPolicyLinks, agreePrivacyClickListener, true);
    }

    /**
     * Creates the Tencent client and, when no valid session exists, starts QQ login with a
     * BaseUiListener that is also stored in listener for onActivityResult.
     */
    private void doQQLogin() {
        MobclickAgent.onEvent(baseActivity, "login_QQ");
        StatisticsUtils.reportLoginRequest("qq", pageCode, getRefCode());

        mTencent = Tencent.createInstance(ProjectConstants.QQ_ID, getApplicationContext());
        // 在调用qq 登陆之前，判断 qq 服务器是否返回 token，
        // mTencent.isSessionValid() 为真，已经登陆成功 或者上次登陆没退出，则不会显示登录界面
        if (!mTencent.isSessionValid())
            mTencent.login(this, "all", listener = new BaseUiListener() {
                @Override
                protected void doComplete(JSONObject values) {

                    // The token and openid must be stored on mTencent before loadQQUserInfo, which
                    // checks isSessionValid and builds UserInfo from mTencent.getQQToken().
                    initOpenidAndToken(values);
                    // 保存 openid 和 access_token 后获取QQ用户信息
                    loadQQUserInfo();
                }

            });
    }

    public void miLogin(View v) {
        otherLoginType = LOGIN_TYPE_MI;
        DialogUtil.showPrivacyDialog(signin.this, "用户协议和隐私政策", "", privacyPolicyLinks, agreePrivacyClickListener, true);
    }

    /**
     * Xiaomi login starts only when NetWorkAvailable reports a connection; otherwise it ends with
     * a toast.
     */
    private void doMiLogin() {
        if (NetWorkAvailable.isNetworkAvailable(baseActivity)) {
            miLoginFun();
        } else {
            toast("网络连接失败，请稍后重试");
        }
    }

    /**
     * Gets a Xiaomi access token, then sends two independent requests, one for the openId and one
     * for the nickname.
     */
    private void miLoginFun() {
        // Both values are cleared first so results from an earlier attempt cannot satisfy the
        // both-present check in the callbacks.
        miOpenId = "";
        miNickName = "";
        sendRefCode = false;

        StatisticsUtils.reportLoginRequest("xiaomi", pageCode, getRefCode());

        // Receives the OAuth result; the same access token is used for the openId request and the
        // user-info request.
        new XiaoMi(this).getAccessToken(new XiaoMi.XiaoMiResult() {
            @Override
            public void miResultString(Object result) {
                //调用Retrofit获取openid
                HighpinRequest request = new HighpinRequest(baseActivity);
                request.getIgnoreHttpsRetrofit("https://open.account.xiaomi.com/").create(HighpinRequest.getXiaoMiOpenId.class)
                        .getServerResponse(XiaoMi.miAppId, ((XiaomiOAuthResults) result).getAccessToken()).enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        AppLoger.d("zxy request = " + response.raw().request().url());
                        AppLoger.d("zxy response = " + response.body());
                        BaseJSONObject object = BaseJSONObject.from(response.body());
                        // Only a "result" of "ok" stores the openId; any other reply leaves it
                        // empty, so upload is never reached.
                        if (object.getString("result").equals("ok")) {
                            miOpenId = object.getBaseJSONObject("data").getString("openId");
                            // Whichever of the two responses sees both values filled calls upload;
                            // with the values cleared at the start and each callback filling one,
                            // the later of the two is the one that does.
                            if (!miOpenId.equals("") && !miNickName.equals(""))
                                upload();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });

                //获取用户nickname
                HighpinRequest miRequest = new HighpinRequest(baseActivity);
                miRequest.getIgnoreHttpsRetrofit("https://open.account.xiaomi.com/").create(HighpinRequest.getXiaoMiUserInfo.class)
                        .getServerResponse(XiaoMi.miAppId, ((XiaomiOAuthResults) result).getAccessToken()).enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        AppLoger.d("zxy request = " + response.raw().request().url());
                        AppLoger.d("zxy response = " + response.body());
                        BaseJSONObject object = BaseJSONObject.from(response.body());
                        if (object.getString("result").equals("ok")) {
                            // Same pattern as the openId callback, storing the miliaoNick field as
                            // the nickname.
                            miNickName = object.getBaseJSONObject("data").getString("miliaoNick");
                            if (!miOpenId.equals("") && !miNickName.equals(""))
                                upload();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });

            }
        });
    }

    /**
     * Sends the Xiaomi openId and nickname to the server as login type 7 and hands the reply to
     * doOtherLoginResult.
     */
    private void upload() {
        // An openId shorter than 3 characters, or null, counts as a failed Xiaomi login; the same
        // minimum applies to the QQ openId.
        if (miOpenId == null || miOpenId.length() < 3) {
            toast("小米登录失败，请重新登录");
            return;
        }
        new DataThread(baseActivity) {
            protected JSONResult request(Object[] paramVarArgs) {
                return dataClient.OauthUserLogin(miOpenId, miNickName, 7);
            }

            public void dispose(Object paramObject) {
                doOtherLoginResult(paramObject, 7, miOpenId);
                // The third-party identity is saved in config only after doOtherLoginResult has
                // processed the server reply.
                config.setOtherLogin(miOpenId, miNickName, 7);
            }
        }.execute();
        showEmptyDialog();
    }

    //qq登录
    private IUiListener listener;

    /**
     * Requests the QQ profile only while mTencent holds a valid session; the reply goes to
     * mHandler as message 1.
     */
    private void loadQQUserInfo() {
        AppLoger.d("loadQQUserInfo");
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                    AppLoger.d("zxy UiError:" + e.errorMessage);
                }

                @Override
                public void onComplete(final Object response) {
                    AppLoger.d("zxy userInfo:" + response.toString());
                    // The QQ SDK response is handed to mHandler, which parses it and starts the
                    // server login.
                    mHandler.sendMessage(mHandler.obtainMessage(1, response));
                }

                @Override
                public void onCancel() {
                }
            };
            UserInfo mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);
        }
    }

    /**
     * Base QQ callback: onComplete casts the response to JSONObject and passes it to doComplete,
     * which subclasses override; errors and cancels are only logged.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError response) {
            AppLoger.d("zxy Detail:" + response.errorDetail + "  Code:" + response.errorCode + "  Message:" + response.errorMessage);
        }

        @Override
        public void onCancel() {
            AppLoger.d("zxy cancel");
        }
    }

    /**
     * Takes the QQ profile JSON from msg.obj, reads the nickname, takes the openid from mTencent,
     * and starts the type-2 server login.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            AppLoger.d("zxy msg " + msg);
            try {
                JSONObject response = new JSONObject(msg.obj.toString());
                final String name = response.getString("nickname");
                // The openid comes from the Tencent client set in initOpenidAndToken, not from the
                // profile response.
                String openId = mTencent.getOpenId();
                //openid 无效则退出QQ登录
                if (openId == null || openId.length() < 3) {
                    mTencent.logout(baseActivity);
                    toast("QQ登录失败，请重新登录");
                    return;
                }
                final String openid = openId;
                final String nickname = name;
                new DataThread(baseActivity) {
                    protected JSONResult request(Object[] paramVarArgs) {
                        return dataClient.OauthUserLogin(openid, nickname, 2);
                    }

                    protected void dispose(Object paramObject) {
                        doOtherLoginResult(paramObject, 2, openid);
                        config.setOtherLogin(openid, nickname, 2);
                        // Logs out of the QQ session after success, so the next QQ login again
                        // passes the isSessionValid check in doQQLogin and shows the login screen.
                        mTencent.logout(baseActivity);
                    }
                }.execute();
                showEmptyDialog();
            } catch (Exception e) {
            }
        }
    };

    /**
     * Forwards the QQ authorization result to the listener stored by doQQLogin, which is how
     * BaseUiListener.onComplete is reached after the QQ login screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

    /**
     * Copies access_token, expires_in and openid from the QQ login response into the Tencent
     * client.
     */
    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            // The token and openid are set only when all three values are non-empty; a missing key
            // throws and is caught, leaving the client unchanged.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 第三方登录结果处理
     *
     * @param result 返回值
     * @param type   1为wechat登陆，2为qq登陆，7为小米登录
     * @param openid 用户openid
     */
    private void doOtherLoginResult(Object result, int type, String openid) {

        // Type 1 is reported as wechat and 2 as qq; every other type, including Xiaomi's 7, is
        // reported as xiaomi.
        String loginMethod;
        if (type == 1) {
            loginMethod = "wechat";
        }else if (type == 2) {
            loginMethod = "qq";
        } else {
            loginMethod = "xiaomi";
        }
        StatisticsUtils.reportLoginSuccess(loginMethod, pageCode, getRefCode(), MyApplication.clientChannel);

        updateUserPrivacyProtocolStatus();

        // Third-party accounts have no password, so fixed placeholder feedback credentials are
        // stored instead.
        config.setFeedBackUserName("third");
        config.setFeedBackPassWord("nothing");

        BaseJSONObject object = BaseJSONObject.from(result);
        AppLoger.d(object.toString());
        config.setLoginStatus(true);
        config.setWelcomed(true);
        sendRefreshBroadcast();
        PushTokenDealer.getInstance().bindToken(baseActivity.getApplicationContext());
        getVipStatus();
        // Routing uses the server reply: hasInfo.isNeedBindMobile equal to 1 sends the source
        // first, then opens BindMobileActivity with the provider type as source and the openid.
        if (object.getBaseJSONObject("hasInfo").getInt("isNeedBindMobile") == 1 ) {
            SetSeekerSource();
            Intent intent = new Intent(signin.this, BindMobileActivity.class);
            intent.putExtra("source", type);
            intent.putExtra("openid", openid);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // hasResume 0 with baseInfo.isMobileValid 0 leads to SimpleMicroinfo only when an
            // overseas mobile is stored; any other isMobileValid value always goes to
            // SimpleMicroinfo.
            if (object.getBaseJSONObject("hasInfo").getInt("hasResume") == 0){
                if (object.getBaseJSONObject("baseInfo").getInt("isMobileValid") == 0) {
                    startService(new Intent(baseActivity,Pulse.class));
                    if (!config.getOverSeaMobile().equals("")) {
                        new Jumper(baseActivity).jumpto(SimpleMicroinfo.class);
                    } else {
                        if (baseActivity.application.isWelcomeToLogin) {
                            new Config(baseActivity).setTabChance("chance");
                            Intent intent = new Intent(signin.this, main.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                    finishForResult();
                } else {
                    // 已验证手机号,进入补全简历界面
                    startService(new Intent(baseActivity,Pulse.class));
                    new Jumper(baseActivity).jumpto(SimpleMicroinfo.class);
                    finishForResult();
                }
            }else {
                startService(new Intent(baseActivity,Pulse.class));

                if (baseActivity.application.isWelcomeToLogin) {
                    new Config(baseActivity).setTabChance("chance");
                    new Jumper(baseActivity).jumpto(main.class, 2);
                }

                finishForResult();
            }
        }
    }

    /**
     * Returns true as soon as an installed package is named com.tencent.qqlite or
     * com.tencent.mobileqq, compared without regard to case.
     */
    public boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    //发送登录来源
    private void SetSeekerSource() {
        // Marks the user welcomed and sends the login source in the background; the reply is not
        // used.
        config.setWelcomed(true);
        new DataThread(baseActivity) {
            protected JSONResult request(Object... paramVarArgs) {
                return dataClient.sendSeekerSource(baseActivity);
            }

            public void dispose(Object obj) {

            }
        }.execute();
    }


    /**
     * Runs after returning from WeChat: it fetches the access token and user info over HTTPS on
     * the background thread, then logs in to the server with type 1.
     */
    private void loadWXUserInfo() {
        new DataThread(baseActivity) {

            // Fields of this DataThread so that dispose can reuse the openid and nickname that
            // request filled in.
            private String openid = "";
            private String nickname = "";

            protected JSONResult request(Object[] paramVarArgs) {
                String urlStr = WeChat.getAccessTokenUrl();
                String accessTokenResultStr = HttpsURLConnectionGet(urlStr);


                // An empty reply from HttpsURLConnectionGet means the fetch failed, so openid and
                // nickname stay empty.
                if (!accessTokenResultStr.equals("")) {
                    JSONObject accessToken = null;
                    String infoUrl = null;
                    String userInfoStr = null;
                    try {
                        accessToken = new JSONObject(accessTokenResultStr);
                        openid = accessToken.getString("openid");
                        infoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" +
                                accessToken.getString("access_token") + "&openid=" + openid;
                        userInfoStr = HttpsURLConnectionGet(infoUrl);

                        JSONObject userinfo = new JSONObject(userInfoStr);
                        nickname = userinfo.getString("nickname");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // The server login is attempted even when the WeChat lookups failed, with whatever
                // values were collected.
                return dataClient.OauthUserLogin(openid, nickname, 1);
            }

            protected void dispose(Object paramObject) {

                // A JSONResult with code 99999 is treated as a failed WeChat login: it shows a
                // toast and skips routing.
                if (paramObject instanceof JSONResult && ((JSONResult) paramObject).getCode() == 99999) {
                    toast("微信登录失败，请重新登录");
                    return;
                }
                doOtherLoginResult(paramObject, 1, openid);
                config.setOtherLogin(openid, nickname, 1);

            }
        }.execute();
        showEmptyDialog();

        // Cleared right after the thread starts, so later onResume calls do not repeat the lookup.
        WeChat.isWXLogin = false;
    }

    /**
     * Performs a blocking HTTPS GET and returns the body, or an empty string on any exception; the
     * reader and connection are closed in finally.
     */
    private String HttpsURLConnectionGet(String urlStr) {
        BufferedReader reader = null;
        HttpsURLConnection urlConnection = null;
        StringBuffer sbf = null;
        String jsonStr = "";
        try {
            URL url = new URL(urlStr);
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.connect();
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String temp;
            sbf = new StringBuffer();
            // Lines are appended without separators, which is harmless for single-object JSON
            // replies.
            while ((temp = reader.readLine()) != null) {
                sbf.append(temp);
            }
            jsonStr = sbf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return jsonStr;
    }


    /**
     * Sends the jobviewsstatuschange broadcast with no extras after each successful login.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("jobviewsstatuschange");
        baseActivity.sendBroadcast(intent);
    }

    /**
     * Saves the stored device token with the application, or registers for push when none is
     * stored.
     */
    private void changeUserSaveDevice() {
        if (!config.getDeviceToken().equals("")) {
            baseActivity.application.saveDeviceInfo(config.getDeviceToken());
        } else {
            baseActivity.application.registerPush();
        }
    }

    /**
     * Returns the caller's signForResult extra as the result code, -1 when absent, flags main's
     * first tab for refresh, and always finishes in finally.
     */
    private void finishForResult() {
        try {
            Intent it = getIntent();
            int flag = it.getIntExtra("signForResult", -1);
            setResult(flag);
            main.LoginRefreshTab1 = true;
        } catch (Exception e) {
        } finally {
            finish();
        }
    }

    // 拦截返回键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not go to the previous screen: it clears the pending intent and asks whether
        // to exit the whole app.
        if (keyCode == KeyEvent.KEYCODE_BACK) // 返回键
        {
            MyApplication.gotoIntent = null;
            (new AlertDialog.Builder(baseActivity, R.style.CommonDialog))
                    .setTitle("确定要退出吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming exits the application and removes it from recents, then
                            // resets the started flag.
                            ExitActivity.exitApplicationAndRemoveFromRecent(baseActivity);
                            MyApplication.isStarted = false;
                            finish();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }).setNegativeButton("取消", null).show();
            // Returning true stops the default back handling, so the activity stays open while the
            // dialog is shown.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Opens the page in web_ls, passing its address as the url extra.
     */
    public void test1(View v) {
        Intent intent = new Intent(baseActivity, web_ls.class);
        intent.putExtra("url", "http://m.recruit.example/Recruiter/HrActive");
        startActivity(intent);
    }

    public void test2(View v)
    {
        Intent intent = new Intent(baseActivity, web_ls.class);
        intent.putExtra("url", "http://m.recruit.example/Recruiter/HrApplyActive");
        startActivity(intent);
    }

}
