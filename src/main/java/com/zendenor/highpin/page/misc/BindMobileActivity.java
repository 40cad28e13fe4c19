/*
 * Lets the user bind a phone number to the account given by the openid extra: they ask for an SMS
 * captcha, type it in and submit, and the server result decides which screen opens next. Any edit
 * to either field restyles the submit button by posting message 1 or 2 to handler. A successful
 * captcha request starts a 60-second countdown on that same handler. If the server answers 110064,
 * a dialog can send a code through CreateMobileCode, which sets isBindMobile so the next submit
 * runs CheckAuthCode and then BindToExistingUser instead of ValidAndModifyMobile or
 * ValidAndModifyMobileXiaoMi.
 */
package com.zendenor.highpin.page.misc;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.resume.simple.SimpleMicroinfo;
import com.zendenor.highpin.page.tabs.main;
import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.layout.ClearEditText;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.service.Pulse;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.Matchers;
import com.zendenor.highpin.tool.tool.StatisticsUtils;

import retrofit2.Response;

public class BindMobileActivity extends BaseActivity {

    TextView btn_getCaptcha;
    TextView btn_changephone;
    ClearEditText edit_captcha;
    ClearEditText edit_phone_num;

    /**
     * Filled from the "openid" and "source" extras in onCreate; if those extras are absent they
     * keep their defaults, null and 0. A userType of 7 selects ValidAndModifyMobileXiaoMi and the
     * config-clearing exit path.
     */
    String openid;
    int userType;
    /**
     * Only CreateMobileCode sets this true, after the user confirms the rebind dialog, and that
     * sends the next submit to CheckAuthCode. A successful getCaptchaToServer and both
     * ValidAndModify methods reset it to false.
     */
    private boolean isBindMobile;

    /**
     * Seconds left in the captcha countdown. runnable decrements it before showing it, so the
     * first tick shows 59s, and it goes back to 60 at zero so the next request counts down in
     * full.
     */
    int recLen=60;
    /**
     * Created while the activity is constructed, so it is bound to the main looper and both its
     * messages and the countdown run on the UI thread. Message 1 gives the submit button white
     * text on the red gradient, message 2 gives grey text on the grey background, and any other
     * what value is ignored.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                //提交可点
                case 1:
                    btn_changephone.setTextColor(Color.parseColor("#ffffff"));
                    btn_changephone.setBackgroundResource(R.drawable.bg_login_button_gradient_red);
                    break;
                //提交不可点
                case 2:
                    btn_changephone.setTextColor(Color.parseColor("#bbbbbb"));
                    btn_changephone.setBackgroundResource(R.drawable.bg_login_button_grey);
                    break;
            }
            return false;
        }
    });

    /**
     * One countdown tick, reposted every 1000 ms while recLen stays above 0. Each tick keeps the
     * captcha button disabled and shows the remaining seconds. The tick that reaches 0 re-enables
     * the button, restores its label and colour and resets recLen.
     */
    Runnable runnable = new Runnable(){
        @Override
        public void run() {
            recLen--;
            btn_getCaptcha.setText(recLen+"s");
            btn_getCaptcha.setTextColor(Color.parseColor("#c7c7cb"));

            btn_getCaptcha.setEnabled(false);
            if(recLen>0){
                handler.postDelayed(this, 1000);
            }else {
                btn_getCaptcha.setEnabled(true);
                btn_getCaptcha.setText("获取验证码");
                btn_getCaptcha.setTextColor(Color.parseColor("#666666"));
                recLen=60;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNoTitleNavBar();
        setContentView(R.layout.activity_change_phone_number);
        NavBar nb = (NavBar) findViewById(R.id.forgot_navbar);
        // Uses the same branches as onKeyDown. Source 7 clears the other-login config and only
        // closes. Any other source starts Pulse, selects the "chance" tab and opens main in a new
        // task before closing.
        nb.setBackClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (userType == 7) {
                    config.setOtherLogin("", "", 0);
                    BindMobileActivity.this.finish();
                } else {
                    startService(new Intent(baseActivity, Pulse.class));
                    new Config(BindMobileActivity.this.baseActivity).setTabChance("chance");
                    Intent intent = new Intent(BindMobileActivity.this, main.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    BindMobileActivity.this.finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        nb.setCenterInfo("绑定手机号");

        // getExtras() can return null and a missing key throws here, so failures are swallowed and
        // openid and userType keep their defaults.
        try {
            openid = this.getIntent().getExtras().getString("openid");
            userType = this.getIntent().getExtras().getInt("source");
        }catch (Exception ex){

        }

        AppLoger.d("zxy openid:"+openid+" usertype:"+userType);

        edit_phone_num = (ClearEditText)findViewById(R.id.changephone_phonenum);
        edit_captcha = (ClearEditText)findViewById(R.id.changephone_code);
        btn_changephone = (TextView) findViewById(R.id.changephone_submit);
        btn_getCaptcha = (TextView) findViewById(R.id.changephone_getcode);

        // The button gets the enabled look only when Matchers.isMobile accepts the phone text and
        // the captcha is non-empty. The check runs after every text change in either field and
        // once right away, so the first style matches the fields. Only colours and background
        // change here.
        Runnable runnableButton = (new Runnable() {
            @Override
            public void run() {
                if(Matchers.isMobile(edit_phone_num.getText().toString())&&!edit_captcha.getText().toString().equals("")) {
                    handler.sendMessage(handler.obtainMessage(1));
                }
                else{
                    handler.sendMessage(handler.obtainMessage(2));
                }
            }
        });
        edit_phone_num.setAfterTextChanged(runnableButton);
        edit_captcha.setAfterTextChanged(runnableButton);
        runnableButton.run();

        btn_getCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Only an empty phone field is rejected on the client; any other text is sent to
                // getCaptchaToServer as typed.
                if (edit_phone_num.getText().toString().equals("")) {
                    toast("请输入正确的手机号码");
                } else {
                    getCaptchaToServer(edit_phone_num.getText().toString());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        btn_changephone.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // isBindMobile chooses the flow. After a confirmed rebind, the code is checked and
                // the number is bound to the existing user. Otherwise source 7 uses the Retrofit
                // call and every other source uses the DataThread call.
                if(isBindMobile){
                    CheckAuthCode(edit_phone_num.getText().toString(),edit_captcha.getText().toString());
                }else{
                    if(userType==7){
                        ValidAndModifyMobileXiaoMi(edit_phone_num.getText().toString(),edit_captcha.getText().toString());
                    }else {
                        ValidAndModifyMobile(edit_phone_num.getText().toString(),edit_captcha.getText().toString());
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Sends phone and code through a DataThread. In dispose it saves the number as the login
     * mobile, marks it valid, starts Pulse, opens SimpleMicroinfo and closes. The loading dialog
     * opens right after execute(), and isBindMobile is cleared at once, before the reply arrives.
     */
    private void ValidAndModifyMobile(final String phone, final String code) {
        new DataThread(this.baseActivity) {
            @Override
            @SuppressWarnings("unused")
            protected JSONResult request(Object... params) {
                return dataClient.sendValidAndModifyMobile(phone, code);
            }

            @Override
            @SuppressWarnings("unused")
            protected void dispose(Object data) {
                config.setloginMobile(phone);
                config.setIsMobileValid(1);
                startService(new Intent(baseActivity, Pulse.class));
                new Jumper(baseActivity).jumpto(SimpleMicroinfo.class);
                BindMobileActivity.this.finish();
            }
        }.execute();
        showDialog("");
        isBindMobile = false;
    }

    /**
     * Retrofit version of ValidAndModifyMobile that always passes 7 as the third argument. The
     * response body's token goes into seeker and its baseInfo object is stored as the
     * "loadUserBriefInfo" JSON string before the same save, Pulse and navigation steps. This path
     * shows no loading dialog.
     */
    private void ValidAndModifyMobileXiaoMi(final String mobile, final String code) {
        HighpinRequest hr = new HighpinRequest(baseActivity);
        HighpinRequest.validAndModifyMobileXiaoMi xiaomi = hr.getRetrofit().create(HighpinRequest.validAndModifyMobileXiaoMi.class);
        xiaomi.getServerResponse(mobile,code,7).enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            @SuppressWarnings("unused")
            public void response(Response response) {
                BaseJSONObject jsonObject = BaseJSONObject.from(response.body());
                seeker.setToken(jsonObject.getBaseJSONObject("body").getString("token"));
                config.setJsonString("loadUserBriefInfo", jsonObject.getBaseJSONObject("body").getBaseJSONObject("baseInfo").toString());
                config.setloginMobile(mobile);
                config.setIsMobileValid(1);
                startService(new Intent(baseActivity, Pulse.class));
                new Jumper(baseActivity).jumpto(SimpleMicroinfo.class);
                BindMobileActivity.this.finish();
            }
        });
        isBindMobile = false;
    }

    /**
     * Asks the server to send a captcha to username. On success it disables the button, posts the
     * first countdown tick one second later, reports "yz1" for pageCode and clears isBindMobile.
     * Result code 110064 opens the rebind dialog in onPostExecute instead.
     */
    private void getCaptchaToServer(final String username) {
        (new DataThread(this.baseActivity) {
             protected JSONResult request(Object... objects) {
                 return BindMobileActivity.this.dataClient.sendSendAuthCodeWithCheck(username);
             }

             @Override
             protected void dispose(Object obj) {
                 btn_getCaptcha.setEnabled(false);
                 handler.postDelayed(runnable, 1000);
                 StatisticsUtils.reportVerificationCodeResult(pageCode, "yz1");
                 isBindMobile = false;
                 toast("发送成功");
                 System.out.print(obj);
             }

             @Override
             protected void onPostExecute(JSONResult result) {
                 super.onPostExecute(result);
                 // Checked on every result after the base onPostExecute has run, so the dialog
                 // opens for 110064 whatever dispose or solvedError did.
                 if (result.getCode() == 110064) {
                     showAlertDialog();
                 }
                 AppLoger.d("zxy " + result.getCode());
             }

             // Shows the first non-empty segment of the '|'-separated info text as a toast, except
             // for code 110064, which stays silent and leaves it to the dialog. For example, info
             // "|Bad number|x" shows only "Bad number". Every branch returns false.
             @Override
             protected boolean solvedError(JSONResult jsonResult) {
                 String info = jsonResult.getInfo();
                 if (info != null && !info.equals("")) {
                     if (jsonResult.getCode() == 110064) {
                         return false;
                     }
                     String[] infos = info.split("\\|");
                     for (String item : infos) {
                         if (item.equals("")) continue;
                         // A duration of 0 is Toast.LENGTH_SHORT.
                         Toast.makeText(this.context, item, 0).show();
                         break;
                     }
                     return false;
                 }
                 return false;
             }
         }
        ).execute();
        this.showDialog("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so runnable cannot touch the views of a destroyed
        // activity.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void finish() {
        // Hides the soft keyboard through the captcha field's window token before the activity
        // closes.
        InputMethodManager imn = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        imn.hideSoftInputFromWindow(edit_captcha.getWindowToken(), 0);

        super.finish();
    }

    private void showAlertDialog() {
        // Hides the keyboard, then asks whether to rebind a number that is already registered.
        // Only the confirm button acts, by calling CreateMobileCode; cancel has no listener and
        // just closes the dialog.
        InputMethodManager imn = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        imn.hideSoftInputFromWindow(edit_captcha.getWindowToken(), 0);
        new AlertDialog.Builder(baseActivity,R.style.CommonDialog).setMessage("该手机号已注册，确定要重新绑定吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                CreateMobileCode();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
            }
        }).setNegativeButton("取消",null).show();
    }

    /**
     * Sets isBindMobile before the request, so the next submit goes to CheckAuthCode even while
     * this call is still running. It sends the current phone field text with type "4" and, on
     * success, starts the same countdown as getCaptchaToServer.
     */
    private void CreateMobileCode() {
        isBindMobile = true;
        (new DataThread(this.baseActivity) {
             protected JSONResult request(Object... objects) {
                 return BindMobileActivity.this.dataClient.CreateMobileCode(BindMobileActivity.this.edit_phone_num.getText().toString(),"4");
             }

             @Override
             protected void dispose(Object obj) {
                 btn_getCaptcha.setEnabled(false);
                 handler.postDelayed(runnable, 1000);
                 System.out.print(obj);
                 toast("验证码发送成功");
             }
         }
        ).execute();
        showDialog("");
    }

    /**
     * Runs two requests in a chain: BindToExistingUser starts only from this request's dispose
     * step. This step shows showDialog, and the bind step shows showEmptyDialog.
     */
    private void CheckAuthCode(final String phone, String code) {
        (new DataThread(this.baseActivity) {
             @SuppressWarnings("unused")
             protected JSONResult request(Object... objects) {
                 return BindMobileActivity.this.dataClient.ValidAuthCode(phone, code);
             }

             @Override
             @SuppressWarnings("unused")
             protected void dispose(Object obj) {
                 BindToExistingUser(phone);
             }
         }
        ).execute();
        this.showDialog("");
    }

    /**
     * Binds openid and userType to phone. hasInfo.hasResume in the response picks the target: 0
     * opens SimpleMicroinfo, and any other value selects the "chance" tab and opens main with 2.
     * Both branches start Pulse and close this screen.
     */
    private void BindToExistingUser(final String phone) {
        (new DataThread(this.baseActivity) {
             @SuppressWarnings("unused")
             protected JSONResult request(Object... objects) {
                 return BindMobileActivity.this.dataClient.BindToExistingUser(openid,userType,phone);
             }

             @Override
             @SuppressWarnings("unused")
             protected void dispose(Object obj) {
                 BaseJSONObject json = BaseJSONObject.from(obj);
                 AppLoger.d("zxy "+ json);
                 json = json.getBaseJSONObject("hasInfo");
                 AppLoger.d("zxy "+ json);
                 if (json.getInt("hasResume") == 0) {
                     startService(new Intent(baseActivity, Pulse.class));
                     new Jumper(baseActivity).jumpto(SimpleMicroinfo.class);
                     BindMobileActivity.this.finish();
                 } else {
                     startService(new Intent(baseActivity, Pulse.class));
                     new Config(baseActivity).setTabChance("chance");
                     new Jumper(baseActivity).jumpto(main.class, 2);
                     BindMobileActivity.this.finish();
                 }
             }
         }
        ).execute();
        this.showEmptyDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here without calling super, using the same branches as the nav bar back
        // button, and then returns false. Every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (userType == 7) {
                config.setOtherLogin("", "", 0);
                BindMobileActivity.this.finish();
            } else {
                startService(new Intent(baseActivity, Pulse.class));
                new Config(baseActivity).setTabChance("chance");
                Intent intent = new Intent(this, main.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                BindMobileActivity.this.finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
