/*
 * Lets the user change the bound mobile number using an SMS code, by one of two paths. Get-code
 * calls sendSendAuthCodeWithCheck and, on success, starts a 60-second countdown on the shared
 * handler. If the server answers 110064, a dialog asks whether to rebind a number that is already
 * registered; confirming calls CreateMobileCode, which sends a type-4 code and sets isRemovePhone.
 * Submit then either calls ValidAndModifyMobile directly or, when isRemovePhone is true, chains
 * CheckAuthCode, RemovePassport and ValidAndModifyMobile, each started from the previous request's
 * dispose. A successful change updates the stored login data and finishes with RESULT_OK and the
 * number in the "phone" extra.
 */
package com.zendenor.highpin.page.resume;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.layout.ClearEditText;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.Matchers;
import com.zendenor.highpin.tool.tool.StatisticsUtils;

public class ChangePhoneNumberActivity extends BaseActivity {


    /**
     * Seconds left in the resend countdown. runnable decrements it once per tick and puts it back
     * to 60 when it reaches 0, so every countdown starts from the same value.
     */
    int recLen = 60;

    ClearEditText edit_phone_num,edit_captcha;
    TextView btn_changephone,btn_getCaptcha;

    /**
     * Number passed in the "phone" extra. It stays null when the extra or the whole extras bundle
     * is absent.
     */
    String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();
        setContentView(R.layout.activity_change_phone_number);

        // 沉浸处理
        StatusBarLightMode();

        NavBar mNavBar = (NavBar) findViewById(R.id.forgot_navbar);
        initBaseParams();
        mNavBar.setCenterInfo("修改手机号");

        // getExtras() returns null when the activity is started without extras. The exception is
        // swallowed, phoneNum stays null and the field is left empty.
        try{
            phoneNum = getIntent().getExtras().getString("phone");
        }catch (Exception e){}

        edit_phone_num = (ClearEditText)findViewById(R.id.changephone_phonenum);
        edit_captcha = (ClearEditText)findViewById(R.id.changephone_code);
        btn_changephone = (TextView)findViewById(R.id.changephone_submit);
        btn_getCaptcha = (TextView)findViewById(R.id.changephone_getcode);

        if(phoneNum!=null)
           edit_phone_num.setText(phoneNum);

        btn_getCaptcha.setText("获取验证码");
        // Shared by both fields. The submit button gets the active style (message 1) only when the
        // phone passes Matchers.isMobile and the code is non-empty; otherwise it gets the grey
        // style (message 2). It changes only colours and background, and the click listener stays
        // attached in either state.
        Runnable afterTextChanged_runnable = new Runnable() {
            @Override
            public void run() {
                if(!Matchers.isMobile(edit_phone_num.getText().toString())||edit_captcha.getText().toString().equals(""))
                    handler.sendMessage(handler.obtainMessage(2));
                else
                    handler.sendMessage(handler.obtainMessage(1));
            }
        };
        edit_phone_num.setAfterTextChanged(afterTextChanged_runnable);
        edit_captcha.setAfterTextChanged(afterTextChanged_runnable);
        // Run once so the button starts in the right style when a number was prefilled from the
        // extra.
        afterTextChanged_runnable.run();
        btn_getCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                StatisticsUtils.reportVerificationCodeButtonClick(pageCode,"2");
                // Only an empty field is rejected here. Unlike the style check above, the number's
                // format is not tested before the request.
                if(edit_phone_num.getText().toString().equals("")){
                    toast("请输入正确的手机号码");
                }else{
                    getCaptchaToServer(edit_phone_num.getText().toString());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btn_changephone.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The path depends on the last code request: true after CreateMobileCode, false
                // after a normal send or on a fresh start.
                if(isRemovePhone)
                    CheckAuthCode(edit_phone_num.getText().toString(),edit_captcha.getText().toString());
                else
                    ValidAndModifyMobile(edit_phone_num.getText().toString(),edit_captcha.getText().toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Starts on the direct-modify path. Only CreateMobileCode sets it to true.
        isRemovePhone = false;
    }


    /**
     * Submits the number with its code. On success the stored username is replaced only if it
     * currently looks like a mobile number, so a non-mobile username is kept. The login mobile and
     * valid flag are always updated, and the number goes back to the caller before finish.
     */
    private void ValidAndModifyMobile(final String phone,final String captcha){
        DataThread dataThread = new DataThread(baseActivity) {
            @Override
            protected JSONResult request(Object... params) {
                return dataClient.sendValidAndModifyMobile(phone,captcha);
            }

            @Override
            protected void dispose(Object result) {
                if(Matchers.isMobile(config.getUsername()))
                    config.setUsername(phone);
                config.setloginMobile(phone);
                config.setIsMobileValid(1);
                toast("修改成功");
                Intent intent = new Intent();
                intent.putExtra("phone", phone);
                setResult(RESULT_OK, intent);
                finish();

            }
        };
        dataThread.execute();
        showDialog("正在修改");
    }



    /**
     * Requests a code for the phone text. Result code 110064 is handled in two places: solvedError
     * shows no toast for it, and onPostExecute opens the rebind dialog.
     */
    private void getCaptchaToServer(final String username){
        StatisticsUtils.reportVerificationCodeRequest(pageCode,"2");
        DataThread dataThread = new DataThread(baseActivity) {
            @Override
            protected JSONResult request(Object... params) {
                return dataClient.sendSendAuthCodeWithCheck(username);
            }

            @Override
            protected boolean solvedError(JSONResult result) {
                String message = result.getInfo();
                if (message != null && !message.equals("") && result.getCode() != 110064) {
                    // The server message may hold several parts separated by '|', and only the
                    // first non-empty part is shown. For example, "|Bad number|retry" shows "Bad
                    // number".
                    String str[] = message.split("\\|");
                    for (String s : str) {
                        if (!s.equals("")) {
                            Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    // Returns false on both paths, so the override changes only which toast
                    // appears.
                    return false;
                }
                return false;
            }

            @Override
            protected void dispose(Object result) {
                btn_getCaptcha.setEnabled(false);
                // The first tick comes after one second: runnable decrements 60 to 59 and shows
                // "59s".
                handler.postDelayed(runnable, 1000);
                StatisticsUtils.reportVerificationCodeResult(pageCode,"yz1");
                // After a successful send for a number that is not yet registered, submit calls
                // ValidAndModifyMobile directly.
                isRemovePhone = false;
                toast("发送成功");
                System.out.print(result);
            }

            @Override
            protected void onPostExecute(JSONResult result) {
                super.onPostExecute(result);
                // This check runs for every result after the default post-processing, so the
                // dialog depends only on the code and not on dispose.
                if (result.getCode() == 110064) {
                    showAlertDialog();
                }
                AppLoger.d("zxy " + result.getCode());
            }
        };
        dataThread.execute();
        showDialog("正在发送");
    }
    /**
     * Selects the submit path. It is written by onCreate, by the send-code success handler and by
     * CreateMobileCode.
     */
    boolean isRemovePhone;
    /**
     * Created with the activity on the UI thread. It handles the two button-style messages and
     * also runs the countdown runnable, which is why onDestroy removes callbacks from it.
     */
    Handler handler = new Handler(new Handler.Callback() {
                                      @Override
                                      public boolean handleMessage(Message msg) {
                                          switch (msg.what) {
//                                           提交按钮可用状态：
                                              case 1:
                                                  btn_changephone.setTextColor(Color.parseColor("#ffffff"));
                                                  btn_changephone.setBackgroundResource(R.drawable.bg_login_button_gradient_red);
                                                  break;
//                                           提交按钮不可用状态：
                                              case 2:
                                                  btn_changephone.setTextColor(Color.parseColor("#bbbbbb"));
                                                  btn_changephone.setBackgroundResource(R.drawable.bg_login_button_grey);
                                                  break;
                                          }
                                          return false;
                                      }
                                  }
    );

    /**
     * Runs one tick per second. Starting from 60, the button shows 59s, 58s, … 0s, so it stays
     * disabled for about 60 seconds. At 0 it is re-enabled and relabelled, and recLen is reset.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            recLen--;
            btn_getCaptcha.setText(recLen + "s");
            btn_getCaptcha.setTextColor(Color.parseColor("#c7c7cb"));
            btn_getCaptcha.setEnabled(false);

            if (recLen > 0) {
                handler.postDelayed(this, 1000);
            } else {//倒计时结束，恢复获取验证码按钮
                btn_getCaptcha.setEnabled(true);
                btn_getCaptcha.setText("获取验证码");
                btn_getCaptcha.setTextColor(Color.parseColor("#666666"));
                recLen = 60;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending countdown tick so it cannot update the button after the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
    }
    @Override
    public void finish() {
        // Hides the keyboard before closing, using the code field's window token, which is the
        // same window as the phone field's.
        InputMethodManager imm = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_captcha.getWindowToken(), 0);
        super.finish();
    }


    /**
     * Shown only for result code 110064. Confirming sends a new code through CreateMobileCode;
     * cancelling leaves isRemovePhone unchanged.
     */
    private void showAlertDialog() {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_captcha.getWindowToken(), 0);
        new AlertDialog.Builder(baseActivity)
                .setMessage("该手机号已注册，确定要重新绑定吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        CreateMobileCode();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Sends a code of type "4" to the number currently in the field, and starts the same countdown
     * when the send succeeds.
     */
    private void CreateMobileCode() {
        DataThread dataThread = new DataThread(baseActivity) {
            @Override
            protected JSONResult request(Object... params) {
                return dataClient.CreateMobileCode(edit_phone_num.getText().toString(), "4");
            }

            @Override
            protected void dispose(Object result) {
                btn_getCaptcha.setEnabled(false);
                handler.postDelayed(runnable, 1000);
                System.out.print(result);
                toast("验证码发送成功");
            }
        };
        dataThread.execute();
        showEmptyDialog();
        // Set right after the request starts, before any response arrives, so the next submit
        // takes the CheckAuthCode path.
        isRemovePhone = true;
    }

    /**
     * First step of the rebind path: validates the code, and on success passes phone with type 4
     * to RemovePassport.
     */
    private void CheckAuthCode(final String phone,final String captcha){
        DataThread dataThread = new DataThread(baseActivity) {
            @Override
            protected JSONResult request(Object... params) {
                return dataClient.ValidAuthCode(phone,captcha);
            }

            @Override
            protected void dispose(Object result) {
                RemovePassport(phone, 4);
            }

        };
        dataThread.execute();
        showEmptyDialog();
    }
     /**
      * Second step. After success, ValidAndModifyMobile runs with the field contents read at that
      * moment, not the values captured when submit was pressed, so any edits made while the
      * requests ran are what gets sent.
      */
     private void RemovePassport(final String userName,final int userType){
         DataThread dataThread = new DataThread(baseActivity) {
             @Override
             protected JSONResult request(Object... params) {
                 return dataClient.RemovePassport(userName, userType);
             }

             @Override
             protected void dispose(Object result) {
                 ValidAndModifyMobile(edit_phone_num.getText().toString(), edit_captcha.getText().toString());
             }

         };
         dataThread.execute();
         showEmptyDialog();
     }


}
