/*
 * Shows a resume preview screen: it reads the resume's language, owner id, resume id and a profile
 * JSON string from the launching Intent and hands them to a ResumePreviewFragment placed in the
 * main container. The bottom bar has three actions. The Q&A and promotion buttons first ask
 * jumper.getPremise(1) for a required page and open it if one is returned. The export action opens
 * a full-screen popup where the user picks a Chinese or English version (resumetype 1 or 2) and an
 * email address, then sends them with resumeId through a Retrofit call. The activity-level flag
 * isClickSendResume blocks repeat sends until a callback clears it.
 */
package com.zendenor.highpin.page.resume.detail.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.objects.BaseInfo;
import com.zendenor.highpin.page.auth.signin;
import com.zendenor.highpin.page.misc.web_topresume_wenda;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.tool.AppLoger;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Most state sits in package-private or public fields spread through the class, and initView()
 * must fill the view fields before any click handler or popup uses them.
 */
public class ResumePreviewActivity extends BaseActivity {


    /**
     * Export language code. Any click on a Chinese row, text or image sets 1, and any click on an
     * English one sets 2. It is read only when the send request is built, so the choice on screen
     * at that moment is what gets sent.
     */
    private int resumetype = 1;
    private Jumper jumper;
    private Button resumeAsk;
    private Button resumeTop;
    private ResumePreviewFragment dataFragment;
    /**
     * Kept on the activity rather than the popup, so it stays set across popups until response,
     * onFailure or specialCode resets it.
     */
    private boolean isClickSendResume = false;
    private String profile_json;

    /**
     * The fragment is created with arguments before initView() runs, and initView() runs after
     * setContentView() so that its findViewById lookups resolve.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        setContentView(R.layout.resume_detail_view_main);
        jumper = new Jumper(baseActivity);
        layout = findViewById(R.id.resume_detail_view_main_bottomll);
        // 拦截底部区域的点击，不传给下层
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Missing extras fall back to language 1, and to 0 for both createdUserId and resumeId.
        language = getIntent().getIntExtra("language", 1);
        createdUserId = getIntent().getLongExtra("createdUserId", 0);
        resumeId = getIntent().getIntExtra("resumeId", 0);
        profile_json = getIntent().getStringExtra("profile_json");

        // The two ids go to the fragment as strings built by concatenation, so a missing resumeId
        // reaches it as "0". language stays an int.
        Bundle bundle = new Bundle();
        bundle.putInt("language", language);
        bundle.putString("createdUserId", createdUserId + "");
        bundle.putString("resumeId", resumeId + "");
        bundle.putString("profile_json", profile_json);
        dataFragment = new ResumePreviewFragment();
        dataFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved, at the cost of the transaction not being restored if that state is later
        // used.
        getSupportFragmentManager().beginTransaction().replace(R.id.div_main, dataFragment).commitAllowingStateLoss();

        // The flag is only ever set to true here, and only when the extra is present and true.
        if (getIntent().getBooleanExtra("fromwapstart",false)){
            isWapStart = true;
        }
        initView();
    }

    void reload(boolean isFreshReload) {
        DataThread dataThread = new DataThread(baseActivity) {
            @Override
            public JSONResult request(Object... params) {
                JSONResult result = new JSONResult();
                return result;
            }

            @Override
            public void dispose(Object result) {

            }
        };
        dataThread.execute();
        if (!isChanging) {
            showDialog("加载中");
            isChanging = false;
        }
    }

    /**
     * Filled from the Intent in onCreate. resumeId is the value the export request sends, not
     * seeker.getResumeID().
     */
    public int language;
    public long createdUserId;
    public int resumeId;
    public LinearLayout layout;
    /**
     * Binds navBar (later used as the anchor for the export popup) and wires the three bottom
     * actions.
     */
    private void initView() {
        navBar = (NavBar) findViewById(R.id.navbar);
        resumeAsk = (Button) findViewById(R.id.resume_details_main_resumeask);
        resumeAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null class means another page must come first, so the user is sent there
                // and neither the analytics event nor the Q&A page happens.
                Class<?> aimPage = jumper.getPremise(1);
                if (aimPage != null) {
                    jumper.jumpto(aimPage);
                } else {
                    MobclickAgent.onEvent(baseActivity,"Cvanswer_MyResume");
                    Intent intent = new Intent();
                    intent.setClass(baseActivity, web_topresume_wenda.class);
                    startActivity(intent);
                }
            }
        });
        resumeTop = (Button) findViewById(R.id.resume_details_main_resumetop);
        resumeTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the Q&A button, this logs its analytics event before the premise check,
                // so it is counted even when the user is redirected.
                MobclickAgent.onEvent(baseActivity, "ResumePrivilegeTG_MyResume");
                Class<?> aimPage = jumper.getPremise(1);
                if (aimPage != null) {
                    jumper.jumpto(aimPage);
                } else {
                    getUrl();
                }
            }
        });

        View export = (View) findViewById(R.id.resume_details_main_out);
        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Outcomes: not logged in opens signin with argument 1; logged in with no resume
                // (id 0 or less) shows a toast; otherwise the popup opens and the event is logged.
                if (config.getLoginStatus()) {
                    if (seeker.getResumeID() > 0) {
                        showExportResumePop();
                        MobclickAgent.onEvent(baseActivity, "Resume_More_Export");
                    } else {
                        baseActivity.toast("请先创建一份简历");
                    }
                } else jumper.jumpto(signin.class, 1);
            }
        });
    }

    boolean showPopu;
    PopupWindow webPopupWindow;
    /**
     * Set in onCreate from the "fromwapstart" extra.
     */
    public boolean isWapStart = false;
    BaseInfo baseInfo;
    boolean showCheckBox =false;
    boolean isChanging;
    NavBar navBar;
    LinearLayout nav_title_layout;


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void showGifWebView() {
        View popupView = baseActivity.getLayoutInflater().inflate(R.layout.web_gif_pop, null);
        webPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        // 设置可以获得焦点
        webPopupWindow.setTouchable(true);
        webPopupWindow.setFocusable(true);

        webPopupWindow.setOutsideTouchable(true);

        // 获取屏幕的宽度
        WindowManager manager = (WindowManager) baseActivity
                .getSystemService(Context.WINDOW_SERVICE);

        int width = manager.getDefaultDisplay().getWidth();
        AppLoger.d("dev 屏幕宽度 " + width);
        WebView webView = (WebView) popupView.findViewById(R.id.runWebView);
        webView.setBackgroundColor(0);
        webView.loadDataWithBaseURL(null, "<HTML><body style=‘background-color:transparent;’><div align=center>" +
                "<IMG src=\'file:///android_asset/tinger450.gif\' height=\'" + width / 11 + "\' width=\'" + width / 11 + "\'/></div></body></html>"
                , "text/html", "UTF-8", null);
        // 设置好参数之后再show
        webPopupWindow.showAtLocation(navBar,
                Gravity.FILL, 0, 0);

    }

    /**
     * A back press finishes the activity. Returning false for every key means the event is not
     * reported as consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }


    /**
     * Each call inflates a fresh popup view, so the send button, selection state and error label
     * start over every time. Only resumetype and isClickSendResume live on the activity.
     */
    private void showExportResumePop() {
        resumetype = 1;
        // 设置PopupWindow的View
        View view = baseActivity.getLayoutInflater().inflate(R.layout.export_resume_pop, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 设置可以获得焦点
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);


        // These are final so that the anonymous listeners below can capture them.
        final TextView expoer_mail_chn_txt = (TextView) view.findViewById(R.id.expoer_mail_chn_txt);
        final TextView expoer_mail_eng_txt = (TextView) view.findViewById(R.id.expoer_mail_eng_txt);
        final ImageView expoer_mail_chn_img = (ImageView) view.findViewById(R.id.expoer_mail_chn_img);
        final ImageView expoer_mail_eng_img = (ImageView) view.findViewById(R.id.expoer_mail_eng_img);
        LinearLayout chn_ll = (LinearLayout) view.findViewById(R.id.expoer_mail_chn_ll);
        LinearLayout eng_ll = (LinearLayout) view.findViewById(R.id.expoer_mail_eng_ll);

        //中文简历
        chn_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumetype = 1;
                expoer_mail_chn_txt.setTextColor(Color.parseColor("#333333"));
                expoer_mail_eng_txt.setTextColor(Color.parseColor("#999999"));
                expoer_mail_chn_img.setBackground(getResources().getDrawable(R.drawable.export_resume_pop_button_red));
                expoer_mail_eng_img.setBackground(getResources().getDrawable(R.drawable.export_resume_pop_button_gray));
            }
        });

        //英文简历
        eng_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumetype = 2;
                expoer_mail_eng_txt.setTextColor(Color.parseColor("#333333"));
                expoer_mail_chn_txt.setTextColor(Color.parseColor("#999999"));
                expoer_mail_eng_img.setBackground(getResources().getDrawable(R.drawable.export_resume_pop_button_red));
                expoer_mail_chn_img.setBackground(getResources().getDrawable(R.drawable.export_resume_pop_button_gray));
            }
        });
        //点击中文简历文字
        expoer_mail_chn_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumetype = 1;
                expoer_mail_chn_txt.setTextColor(Color.parseColor("#333333"));
                expoer_mail_eng_txt.setTextColor(Color.parseColor("#999999"));
                expoer_mail_chn_img.setBackground(getResources().getDrawable(R.drawable.export_resume_pop_button_red));
                expoer_mail_eng_img.setBackground(getResources().getDrawable(R.drawable.export_resume_pop_button_gray));
            }
        });
        //点击英文简历文字
        expoer_mail_eng_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumetype = 2;
                expoer_mail_eng_txt.setTextColor(Color.parseColor("#333333"));
                expoer_mail_chn_txt.setTextColor(Color.parseColor("#999999"));
                expoer_mail_eng_img.setBackground(getResources().getDrawable(R.drawable.export_resume_pop_button_red));
                expoer_mail_chn_img.setBackground(getResources().getDrawable(R.drawable.export_resume_pop_button_gray));
            }
        });
        //点击图片
        expoer_mail_chn_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumetype = 1;
                expoer_mail_chn_txt.setTextColor(Color.parseColor("#333333"));
                expoer_mail_eng_txt.setTextColor(Color.parseColor("#999999"));
                expoer_mail_chn_img.setBackground(getResources().getDrawable(R.drawable.export_resume_pop_button_red));
                expoer_mail_eng_img.setBackground(getResources().getDrawable(R.drawable.export_resume_pop_button_gray));
            }
        });
        expoer_mail_eng_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumetype = 2;
                expoer_mail_eng_txt.setTextColor(Color.parseColor("#333333"));
                expoer_mail_chn_txt.setTextColor(Color.parseColor("#999999"));
                expoer_mail_eng_img.setBackground(getResources().getDrawable(R.drawable.export_resume_pop_button_red));
                expoer_mail_chn_img.setBackground(getResources().getDrawable(R.drawable.export_resume_pop_button_gray));
            }
        });
        //按默认语言预选简历类型
        if (config.getDefualtLanguage().equals("1")) {
            resumetype = 1;
            expoer_mail_chn_txt.setTextColor(Color.parseColor("#333333"));
            expoer_mail_eng_txt.setTextColor(Color.parseColor("#999999"));
            expoer_mail_chn_img.setBackground(getResources().getDrawable(R.drawable.export_resume_pop_button_red));
            expoer_mail_eng_img.setBackground(getResources().getDrawable(R.drawable.export_resume_pop_button_gray));
        } else {
            resumetype = 2;
            expoer_mail_eng_txt.setTextColor(Color.parseColor("#333333"));
            expoer_mail_chn_txt.setTextColor(Color.parseColor("#999999"));
            expoer_mail_eng_img.setBackground(getResources().getDrawable(R.drawable.export_resume_pop_button_red));
            expoer_mail_chn_img.setBackground(getResources().getDrawable(R.drawable.export_resume_pop_button_gray));
        }


        final EditText export_mail = (EditText) view.findViewById(R.id.export_mail);
        // The field is prefilled with the login email, and null becomes an empty field.
        String email = config.getloginEmail();
        if (email == null) email = "";
        export_mail.setText(email);
        final TextView export_mail_err = (TextView) view.findViewById(R.id.export_mail_err);
        export_mail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, including the clear button's setText(""), hides the error label again.
                export_mail_err.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //发送简历
        view.findViewById(R.id.btn_send_resumeTomail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected, so an address of just spaces passes and
                // is sent. Both checks run before the button is disabled, which keeps it usable
                // after an empty-field error.
                if (export_mail.getText().toString().equals("")) {
                    export_mail_err.setVisibility(View.VISIBLE);
                    export_mail_err.setText("邮箱不能为空");
                    export_mail_err.setTextColor(Color.parseColor("#fc4949"));
                    return;
                }
                // A second tap while a request is pending returns here, because the flag is
                // cleared only by one of the three callbacks below.
                if(isClickSendResume){
                    return;
                }else {
                    isClickSendResume = true;
                    export_mail_err.setVisibility(View.INVISIBLE);
                }
                // The button is disabled as well as the flag being set. Only onFailure re-enables
                // it; the other paths dismiss the popup, whose view is never reused.
                view.findViewById(R.id.btn_send_resumeTomail).setEnabled(false);
                HighpinRequest request = new HighpinRequest(baseActivity);
                HighpinRequest.exportResumebyresumetype service =
                        request.getRetrofit().create(HighpinRequest.exportResumebyresumetype.class);
                // Arguments in order: 0, the email text as typed, the Intent's resumeId and the
                // current resumetype.
                Call<String> call = service.getServerResponse(0, export_mail.getText().toString(), resumeId, resumetype);
                call.enqueue(new HighpinResponse<String>(baseActivity, true) {
                    @Override
                    public void response(Response response) {
                        // The popup is dismissed and the flag cleared before the body is parsed,
                        // so a parse problem cannot leave sending blocked.
                        popupWindow.dismiss();
                        isClickSendResume = false;
                        // success is read from the nested "body" object. For example
                        // {"body":{"success":1}} shows a confirmation naming the address, and any
                        // other value closes the popup without a message.
                        BaseJSONObject body = BaseJSONObject.from(response.body());
                        BaseJSONObject ret = body.getBaseJSONObject("body");
                        int isSuccess = ret.getInt("success");
                        if (isSuccess==1){
                            new AlertDialog.Builder(baseActivity).setMessage("简历已发送至"+export_mail.getText().toString()).setPositiveButton("确定",null).show();
                        }
                    }

                    // On failure the popup stays open with the user's input, and both the flag and
                    // the button are restored so the user can retry.
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        super.onFailure(call, t);
                        isClickSendResume = false;
                        view.findViewById(R.id.btn_send_resumeTomail).setEnabled(true);
                    }

                    // After the base handling, this closes the popup and clears the flag. The
                    // server's top-level "message" is shown only when it is not empty.
                    @Override
                    public void specialCode(Response response) {
                        super.specialCode(response);
                        popupWindow.dismiss();
                        isClickSendResume = false;
                        AppLoger.d("dev specialCode ="+BaseJSONObject.from(response.body()));
                        if (!BaseJSONObject.from(response.body()).getString("message").isEmpty()){
                            new AlertDialog.Builder(baseActivity).setMessage(BaseJSONObject.from(response.body()).getString("message"))
                                    .setPositiveButton("确定",null).show();
                        }

                    }
                });
            }
        });

        // Clearing also triggers the TextWatcher, which hides any visible error.
        view.findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                export_mail.setText("");
            }
        });

        // Closing here does not reset isClickSendResume. A request that is still pending clears it
        // when its callback runs.
        view.findViewById(R.id.expoer_chazi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Taps on the popup's background (the root view) hide the soft keyboard opened for the
        // email field.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(export_mail.getWindowToken(), 0);
            }
        });
        // Shown full-screen against navBar's window, which is why initView() must have assigned
        // navBar before this runs.
        popupWindow.showAtLocation(navBar,
                Gravity.FILL, 0, 0);
    }
}
