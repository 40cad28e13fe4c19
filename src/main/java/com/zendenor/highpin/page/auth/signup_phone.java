/*
 * Phone sign-up screen: the user enters a mobile number, requests a code and sets a password, and
 * must tick the policy checkbox before registering. A checker runnable sends message 1 or 2 to the
 * shared Handler, whose callback repaints the register button as active or grey. The same Handler
 * drives the 60-second code countdown. Registration sends the number, password and code. On the
 * response it records statistics, reports the seeker source, starts the Pulse service and clears
 * the cached user directory, then opens SimpleMicroinfo and finishes.
 */
package com.zendenor.highpin.page.auth;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.webview.SearchResultAdWebViewActivity;
import com.zendenor.highpin.page.misc.article;
import com.zendenor.highpin.page.resume.simple.SimpleMicroinfo;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.helper.Helper;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.layout.ClearEditText;
import com.zendenor.highpin.tool.layout.Switcher;
import com.zendenor.highpin.tool.service.Pulse;
import com.zendenor.highpin.tool.tool.StatisticsUtils;

public class signup_phone extends BaseActivity {
    ClearEditText edit_phone_num;
    ClearEditText edit_phone_code;
    ClearEditText edit_passWord;
    TextView getCaptcha;
    Switcher pwdSwitcher;

    private CheckBox cbPolicy;
    TextView btn_signup_phone;

    /**
     * Status-bar strip that setImmersive makes visible from Lollipop on.
     */
    private FrameLayout notifyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setNoTitleNavBar runs before setContentView, and setImmersive runs after it because it
        // looks up notifyLayout in the inflated layout.
        setNoTitleNavBar();
        setContentView(R.layout.auth_signup_phone);
        setImmersive();

        // The btn_sign view only closes this screen.
        findViewById(R.id.btn_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 找到控件
        edit_phone_num = (ClearEditText) findViewById(R.id.userPhoneNumber);
        edit_phone_code = (ClearEditText) findViewById(R.id.signup_phone_code);
        edit_passWord = (ClearEditText) findViewById(R.id.signup_phone_password);
        pwdSwitcher = (Switcher) findViewById(R.id.signup_phone_btn_switcher);

        // 密码开关初始化
        pwdSwitcher.setChecked(true);
        pwdSwitcher.paint();

        btn_signup_phone = (TextView) findViewById(R.id.signup_phone);
        cbPolicy = (CheckBox) findViewById(R.id.cb_policy);

        // As on the reset screen, checked stands for masked text. The state is read before
        // change() flips it, and the cursor is moved to the end after each transformation swap.
        pwdSwitcher.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (pwdSwitcher.isChecked()) {
                    pwdSwitcher.change();
                    edit_passWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    edit_passWord.setEditSelectionEnd();
                } else {
                    pwdSwitcher.change();
                    edit_passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edit_passWord.setEditSelectionEnd();
                }
            }
        });

        // The button counts as ready when the password has 6 to 20 characters, the code and number
        // are non-empty, and the policy box is ticked. The checker only sends message 1 or 2 to
        // handler, which recolours the register button; the button's click listener stays active
        // in both cases.
        final Runnable checker = new Runnable() {
            @Override
            public void run() {
                // 判断是否完成条件
                if ((edit_passWord.getText().toString().length() >= 6)
                        && (edit_passWord.getText().toString().length() <= 20)
                        && (!edit_phone_code.getText().toString().equals(""))
                        && (!edit_phone_num.getText().toString().equals(""))
                        && cbPolicy.isChecked()) {
                    handler.sendMessage(handler.obtainMessage(1));
                } else {
                    handler.sendMessage(handler.obtainMessage(2));
                }
            }
        };
        // The code and password fields re-run the checker on each text change, and the policy
        // checkbox re-runs it on click further down. The initial run sets the active or grey look
        // before any input.
        edit_phone_code.setAfterTextChanged(checker);
        edit_passWord.setAfterTextChanged(checker);
        checker.run();
        btn_signup_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the policy box is tested here; without it a prompt asks the user to accept
                // the terms and nothing is sent.
                if (cbPolicy.isChecked()) {
                    StatisticsUtils.reportRegisterButtonClick(pageCode);
                    // Values are captured as final strings at click time for use inside the
                    // DataThread callbacks.
                    final String userName = edit_phone_num.getText().toString();
                    final String code = edit_phone_code.getText().toString();
                    final String password = edit_passWord.getText().toString();
                    StatisticsUtils.reportRegisterRequest(pageCode);
                    new DataThread(baseActivity) {
                        @Override
                        public JSONResult request(Object... objects) {
                            return dataClient.userSignup(userName, password, code);
                        }

                        @Override
                        public void dispose(Object object) {
                            toast("注册成功");
                            // The response object is wrapped as a BaseJSONObject, and its integer
                            // "zui" field is passed as a string to the login statistics.
                            BaseJSONObject data = BaseJSONObject.from(object);
                            StatisticsUtils.userLogin(String.valueOf(data.optInt("zui")));
                            StatisticsUtils.reportRegisterSuccess(pageCode, MyApplication.clientChannel);
                            // SetSeekerSource marks the user as welcomed in config and sends a
                            // separate request whose response is ignored.
                            SetSeekerSource();
                            startService(new Intent(baseActivity, Pulse.class));
                            //清理缓存
                            new Helper().DeleteRecursive(getRootFile("/user"));

                            // SimpleMicroinfo opens with register=phone, and then this activity
                            // finishes.
                            Bundle args = new Bundle();
                            args.putString("register", "phone");
                            new Jumper(baseActivity).jumpto(SimpleMicroinfo.class,args);

                            MobclickAgent.onEvent(baseActivity, "register");
                            finish();
                        }
                    }.execute();
                    showDialog("正在注册");
                } else {
                    toast("请阅读并同意卓聘用户协议和隐私政策");
                }
            }
        });
        findViewById(R.id.btn_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle ba = new Bundle();
                ba.putString("register", "phone");
                // Opens the article screen with no arguments.
                new Jumper(baseActivity).jumpto(article.class);
            }
        });


        //获取验证码
        getCaptcha = (TextView) findViewById(R.id.signup_phone_btn_getcode);
        getCaptcha.setOnClickListener(new View.OnClickListener() { //获取验证码
            @Override
            public void onClick(View v) {

                StatisticsUtils.reportVerificationCodeButtonClick(pageCode, "1");
                // The number is passed on as typed, with no local format check.
                getCaptchaToServer(edit_phone_num.getText().toString());

            }
        });
        //设置协议文字颜色点击事件
        String fullText = "我已阅读并同意卓聘用户协议和隐私政策";
        SpannableStringBuilder sb = new SpannableStringBuilder(fullText);
//卓聘用户协议
        sb.setSpan(new ClickableSpan() {
                       @Override
                       public void onClick(View widget) {
                           // Sets the highlight colour on the tapped view, then opens the web page
                           // passed under the "url" extra.
                           if (widget instanceof TextView) {
                               ((TextView) widget).setHighlightColor(getResources().getColor(R.color.white_pressed));
                           }
                           //跳转逻辑
                           Intent agreementIntent = new Intent(baseActivity, SearchResultAdWebViewActivity.class);
                           agreementIntent.putExtra("url", "https://m.jobsite.example/Public/Treaty.html");
                           startActivity(agreementIntent);
                       }

                       @Override
                       public void updateDrawState(TextPaint ds) {
                           // Colours the span with mainColor and removes the default link
                           // underline.
                           ds.setColor(getResources().getColor(R.color.mainColor));
                           ds.setUnderlineText(false);
                       }
                   }, 9, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );

//隐私政策
        sb.setSpan(new ClickableSpan() {
                       @Override
                       public void onClick(View widget) {
                           if (widget instanceof TextView) {
                               ((TextView) widget).setHighlightColor(getResources().getColor(R.color.white_pressed));
                           }
                           //跳转逻辑
                           Intent agreementIntent = new Intent(baseActivity, SearchResultAdWebViewActivity.class);
                           agreementIntent.putExtra("url", "https://m.jobsite.example/Public/Promises.html");
                           startActivity(agreementIntent);
                       }

                       @Override
                       public void updateDrawState(TextPaint ds) {
                           ds.setColor(getResources().getColor(R.color.mainColor));
                           ds.setUnderlineText(false);
                       }
                   }, 14, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );
        cbPolicy.setText(sb);
        // Without LinkMovementMethod, the ClickableSpans inside the checkbox text would not
        // receive taps.
        cbPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        cbPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-evaluates the button look each time the box is toggled.
                checker.run();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the exposure report on every resume, not just on first creation.
        StatisticsUtils.reportRegisterExpose(pageCode);
    }

    //获取验证码请求数据并处理
    private void getCaptchaToServer(final String username) {
        // The request is reported before it is made; the result is reported in dispose with the
        // "yz2" tag.
        StatisticsUtils.reportVerificationCodeRequest(pageCode, "1");
        new DataThread(baseActivity) {
            @Override
            protected JSONResult request(Object... objects) {
                return dataClient.sendSendAuthCodeWithCheck(username);
            }

            @Override
            protected void dispose(Object object) {
                // The button is disabled at once, and the first countdown tick runs one second
                // later.
                getCaptcha.setEnabled(false);
                handler.postDelayed(runnable, 1000);
                StatisticsUtils.reportVerificationCodeResult(pageCode, "yz2");
                toast("发送成功");
                System.out.print(object);
            }
        }.execute();
        showDialog("正在发送");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending tick so the countdown stops touching the view once the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
    }

    /**
     * Created during field initialisation, before onCreate, so the checker can post to it on its
     * first run. The callback returns false, so Handler's own handleMessage also runs, and it is
     * empty for a plain Handler.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages 1 and 2 change only the button's text colour and background; any other what
            // value is ignored.
            switch (msg.what) {
                case 1:
                    btn_signup_phone.setTextColor(Color.parseColor("#ffffff"));
                    btn_signup_phone.setBackgroundResource(R.drawable.bg_login_button_gradient_red);
                    break;
                case 2:
                    btn_signup_phone.setTextColor(Color.parseColor("#bbbbbb"));
                    btn_signup_phone.setBackgroundResource(R.drawable.bg_login_button_grey);
                    break;
            }
            return false;
        }
    });

    int recLen = 60;

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Decrements before display, so the first tick shows 59 in the grey colour. At 0 the
            // text, its colour and the enabled state are restored, and recLen is reset to 60.
            recLen--;
            getCaptcha.setText(recLen + "s后重试");
            getCaptcha.setTextColor(Color.parseColor("#c7c7cb"));
            getCaptcha.setEnabled(false);
            if (recLen > 0) {
                //每隔1000ms执行此Runnable
                handler.postDelayed(this, 1000);
            } else {
                getCaptcha.setEnabled(true);
                getCaptcha.setText("获取验证码");
                getCaptcha.setTextColor(Color.parseColor("#666666"));
                recLen = 60;
            }
        }
    };

    /**
     * Sets the welcomed flag in config, then sends the seeker-source request; its empty dispose
     * ignores the response.
     */
    private void SetSeekerSource() {
        config.setWelcomed(true);
        new DataThread(baseActivity) {
            @Override
            protected JSONResult request(Object... params) {
                return dataClient.sendSeekerSource(baseActivity);
            }

            @Override
            protected void dispose(Object object) {
            }
        }.execute();
    }

    /**
     * 适配状态栏
     */
    public void setImmersive() {
        notifyLayout = (FrameLayout) findViewById(R.id.notifyLayout);
        // From KitKat on, the two vendor helpers for dark status-bar text are tried in turn, and
        // each false result falls through to the next. On Marshmallow and later the last step sets
        // the platform light-status-bar flag together with layout-fullscreen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //状态栏字体是否变黑
            if (!MIUISetStatusBarLightMode(baseActivity, true)) {
                if (!FlymeSetStatusBarLightMode(baseActivity.getWindow(), true)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        baseActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The strip is shown from Lollipop on, whichever status-bar branch ran above.
            notifyLayout.setVisibility(View.VISIBLE);
        }
    }
}
