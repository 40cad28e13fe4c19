/*
 * Password-reset screen: the user enters a phone number or email, requests a code, then submits
 * the code with a new password. All three fields share one checker that enables the submit button.
 * The code button validates the account text before calling the server. A successful send starts a
 * Handler-driven countdown that keeps the button disabled. A successful reset writes the new
 * credentials to config and closes the activity, and onDestroy removes any pending countdown tick.
 */
package com.zendenor.highpin.page.auth;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.layout.AuthEditor;
import com.zendenor.highpin.tool.layout.Switcher;
import com.zendenor.highpin.tool.tool.Matchers;

public class forgot extends BaseActivity {

    AuthEditor edit_userName;
    AuthEditor edit_captcha;
    AuthEditor edit_passWord;
    Button getCaptcha;
    Switcher pwdSwitcher;
    Button submitBtn;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.autu_forgot);
        // Views must be bound first, because onClickListener uses the fields that findViewInit
        // assigns.
        findViewInit();
        onClickListener();
    }

    /**
     * 初始化控件
     */
    private void findViewInit() {
        edit_userName = (AuthEditor) findViewById(R.id.forgot_username);
        edit_captcha = (AuthEditor) findViewById(R.id.forgot_code);
        edit_passWord = (AuthEditor) findViewById(R.id.forgot_password);
        getCaptcha = (Button) findViewById(R.id.forgot_btn_getcode);
        pwdSwitcher = (Switcher) findViewById(R.id.forgot_btn_switcher);

        // 密码开关初始化
        pwdSwitcher.setChecked(true);
        // paint() runs after setChecked so the switch is drawn in its checked state; the click
        // handler below treats checked as the masked-password state.
        pwdSwitcher.paint();

        submitBtn = (Button) findViewById(R.id.forgot_btn_submit);
        // Stays disabled until the checker finds every field valid.
        submitBtn.setEnabled(false);
        // Shared by all three fields. It enables submit only when the account and code are
        // non-empty and the password has 6 to 20 characters, so a 5- or 21-character password
        // keeps it off.
        Runnable checker = new Runnable() {
            @Override
            public void run() {
                // 判断有无完成条件
                boolean isEnable = (!edit_userName.getText().equals(""))
                        && (!edit_captcha.getText().equals(""))
                        && (edit_passWord.getText().length() >= 6)
                        && (edit_passWord.getText().length() <= 20);
                submitBtn.setEnabled(isEnable);
            }
        };
        edit_userName.setAfterTextChanged(checker);
        edit_captcha.setAfterTextChanged(checker);
        edit_passWord.setAfterTextChanged(checker);
        // Prefilled with the username stored in config, which the reset success handler also
        // overwrites.
        edit_userName.setText(config.getUsername());
        checker.run(); // 强制执行以确定允许点击

        textView = (TextView) findViewById(R.id.forgot_textview);
    }

    /**
     * 注册监听
     */
    private void onClickListener() {

        getCaptcha.setOnClickListener(new View.OnClickListener() { //获取验证码
            @Override
            public void onClick(View v) {
                // Empty input gets its own message; otherwise the text must pass the email or the
                // mobile matcher before any request is sent.
                String msg = edit_userName.getText();
                if (msg.equals("")) {
                    toast("请输入手机/邮箱号码");
                } else if (Matchers.isEmail(msg) || Matchers.isMobile(msg)) {
                    getCaptchaToServer(msg);
                } else {
                    toast("请输入正确的手机/邮箱号码");
                }
            }
        });

        // 密码框开关
        pwdSwitcher.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The state is read before change() flips it, so the first click reveals the text
                // and the next masks it again. setEditSelectionEnd puts the cursor back at the end
                // after each transformation swap.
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

        // 提交修改密码
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arguments follow submitChangePassWord's username, password, code order.
                submitChangePassWord(edit_userName.getText(), edit_passWord.getText(), edit_captcha.getText());
            }
        });
    }

    /**
     * 提交修改密码请求数据并处理
     */
    private void submitChangePassWord(final String username, final String pwd, final String code) {
        // request makes the reset call and dispose handles its response; on that path the new
        // username and password replace the stored credentials before the screen closes.
        new DataThread(baseActivity) {
            @Override
            protected JSONResult request(Object... objects) {
                return dataClient.userForgot(username, pwd, code);
            }

            @Override
            protected void dispose(Object object) {
                config.setUsername(username);
                config.setPassword(pwd);
                toast("修改成功");
                finish();
            }
        }.execute();
        // The progress message is shown right after execute starts the request.
        showDialog("正在修改");
    }

    //获取验证码
    int recLen = 60;
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The value is decremented before it is shown, so the first tick displays 59. On the
            // 60th tick recLen reaches 0, the button is re-enabled, and recLen is set back to 60
            // for the next send.
            recLen--;
            getCaptcha.setText(recLen + "s后重试");
            getCaptcha.setEnabled(false);
            if (recLen > 0) {
                //每隔1000ms执行此Runnable
                handler.postDelayed(this, 1000);
            } else {
                getCaptcha.setEnabled(true);
                getCaptcha.setText("获取验证码");
                recLen = 60;
            }
        }
    };

    //获取验证码请求数据并处理
    private void getCaptchaToServer(final String username) {
        new DataThread(baseActivity) {
            @Override
            protected JSONResult request(Object... objects) {
                return dataClient.sendResetPwdCode(username);
            }

            @Override
            protected boolean solvedError(JSONResult result) {
                // Shows only the first non-empty segment of the '|'-separated info in a dialog;
                // for example, "|A|B" splits into "", "A", "B" and shows "A". Null or empty info,
                // or code 190555, shows nothing, and every path returns false.
                String msg = result.getInfo();
                if (msg == null || msg.equals("") || result.getCode() == 190555) return false;
                for (String m : msg.split("\\|")) {
                    if (!m.equals("") && result.getCode() != 190555) {
                        new AlertDialog.Builder(baseActivity, R.style.CommonDialog)
                                .setTitle("提示")
                                .setMessage(m).setNegativeButton("确定", null).show();
                        break;
                    }
                }
                return false;
            }

            @Override
            protected void dispose(Object object) {
                // The countdown starts only after a successful send. The first tick comes 1000 ms
                // later, so the button is disabled right away for that first second.
                getCaptcha.setEnabled(false);
                handler.postDelayed(runnable, 1000);
                toast("发送成功");
                // The hint view is shown only when the code went to an email, and hidden again for
                // a mobile number.
                if (Matchers.isEmail(username)) {
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.INVISIBLE);
                }
                System.out.print(object);
            }
        }.execute();
        showDialog("正在发送");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending tick so the countdown stops touching the button once the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
    }
}
