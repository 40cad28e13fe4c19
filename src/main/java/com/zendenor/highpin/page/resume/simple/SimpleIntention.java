/*
 * Collects a job intention as one step of a short resume flow: work location, position, industry,
 * salary and current job status. The rows open picker activities, and onActivityResult writes each
 * result into the shared Intention object and shows it on its ResumeItem row. After each result or
 * status change, checkCanNext enables the submit button only when all five rows show text. A
 * chosen status is saved to the server at once, while submit checks the fields and posts the rest
 * of the intention. On success this activity joins MyApplication.simpleResumeAct and the flow
 * moves to SimpleJobcareer.
 */
package com.zendenor.highpin.page.resume.simple;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.LocationActivity;
import com.zendenor.highpin.page.inputs.checkbox.industry_expect;
import com.zendenor.highpin.page.inputs.checkbox.position_expect_1;
import com.zendenor.highpin.page.inputs.soleline.SalarylistActivity;
import com.zendenor.highpin.page.tabs.main;
import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.DialogActivity;
import com.zendenor.highpin.tool.dialog.DialogUtil;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.layout.ResumeItem;
import com.zendenor.highpin.tool.model.Seeker.Resume.Intention;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.StatisticsUtils;

import retrofit2.Call;

public class SimpleIntention extends DialogActivity {
    private String path = "";
    private String resumeNo = "";
    private Button btn_submit;
    /**
     * Index of the chosen status, or -1 when none is chosen yet; it is passed to the dialog as the
     * preselected item and changes only after the server confirms the save.
     */
    private int statusIndex = -1;
    Intention intention;
    /**
     * Parallel arrays read from the "IntentionStatus" predefined list: status_vals holds the
     * labels shown in the dialog and status_keys the codes sent to the server, so a single dialog
     * index picks both.
     */
    String[] status_vals;
    String[] status_keys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        StatusBarLightMode();
        setContentView(R.layout.resume_simple_two);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // A fresh Intention is built on every onCreate, so fields picked earlier are not kept if
        // the activity is recreated.
        intention = new Intention();
        intention.setMapper(new Mapper(this));
        initBaseParams();
        status_keys = mapper.getPredefinedKeys("IntentionStatus");
        status_vals = mapper.getPredefinedVals("IntentionStatus");
        // Sent only by saveIntention; it is null if the caller supplied no "resumeNo" extra, which
        // replaces the "" default.
        resumeNo = getIntent().getStringExtra("resumeNo");
        btn_submit = (Button) findViewById(R.id.btn_submit);
        setOnClickListeners();
    }

    private void setOnClickListeners() {
        //关闭
        findViewById(R.id.iv_micro_resume_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(baseActivity, R.style.AlertDialogTheme)
                        .setMessage("完整简历有利于我们推荐给你更适合的职位和猎头哦！")
                        .setPositiveButton("坚持两分钟", null)
                        .setNegativeButton("暂不填写", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Finishes each earlier step recorded in simpleResumeAct before
                                // going to main. This activity is only added to that list after a
                                // successful save, so it finishes itself separately below.
                                for(Activity activity : MyApplication.simpleResumeAct){
                                    activity.finish();
                                }
                                new Config(baseActivity).setTabChance("chance");
                                new Jumper(baseActivity).jumpto(main.class);
                                finish();
                            }
                        }).show();
            }
        });

        //期望工作地点
        getItem("exp_address").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent _intent = new Intent();
                // The current city code is passed so the picker can show it, and maxChoiceCount
                // limits the pick to one place; the answer returns under request code 121.
                _intent.putExtra("params",intention.getString("preferredCityDistrict"));
                _intent.setClass(baseActivity, LocationActivity.class);
                _intent.putExtra("from_resume", true);
                _intent.putExtra("maxChoiceCount", 1);
                startActivityForResult(_intent, 121);
            }
        });

        //期望职位
        getItem("exp_job").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen positions come back through onActivityResult, which treats request
                // code 1144 as the position result.
                position_expect_1.open(SimpleIntention.this, intention.getPositionNew(), language, 1);
            }
        });

        //期望行业
        getItem("exp_trade").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult treats request code 1143 as the industry result.
                industry_expect.open(SimpleIntention.this, intention.getIndustryNew(), 3, language);
            }
        });

        //期望薪资
        getItem("exp_salary").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent _intent = new Intent();
                // The current salary code goes out, and the result under code 124 returns both a
                // display "name" and a "code".
                _intent.putExtra("params",intention.getString("preferredSalary"));
                _intent.setClass(baseActivity, SalarylistActivity.class);
                startActivityForResult(_intent, 124);
            }
        });

        //当前求职状态
        getItem("woke_status").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showCurrentStatusDialog(SimpleIntention.this, status_vals, statusIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // DialogInterface button constants are negative (BUTTON_POSITIVE is -1),
                        // so only a list item click saves. The dialog closes before the server
                        // replies, and the row updates later in saveCurrentStatus.
                        if (which >= 0) {
                            saveCurrentStatus(which);
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        //保存
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View v) {
                // Location is checked through the row's shown text, while the other three check
                // the Intention data. An empty location result still passes because
                // onActivityResult shows "全国" for it. Status is not checked here, but checkCanNext
                // keeps the button disabled until it is set.
                if(TextUtils.isEmpty(getItem("exp_address").getVal())){
                    toast("请选择期望工作地点");
                    return;
                }
                if(intention.getIndustryNew().equals("")){
                    toast("请选择期望行业");
                    return;
                }
                if(intention.getPositionNew().equals("")){
                    toast("请选择期望职位");
                    return;
                }
                if(intention.getSalary().equals("")){
                    toast("请选择期望薪资");
                    return;
                }
                saveIntention();
            }
        });
    }

    /**
     * 旧数据格式保存
     */
    private void saveInteionOld() {
        new DataThread(baseActivity) {
            @Override
            public JSONResult request(Object... params) {
                StatisticsUtils.reportEditResume(pageCode, "2", "1", resumeId, language + "", getRefCode());
                MobclickAgent.onEvent(baseActivity, language == 1 ? "Resume_EditJobIntention" : "En_Resume_EditJobIntention");

                intention.put("preferredJobNature", 2);
                intention.put("path", path);
                return dataClient.saveUserIntention(language,
                        userId, resumeId, intention.getData());
            }

            @Override
            public void dispose(Object object) {
                seeker.setResumeStep(1);
                MyApplication.simpleResumeAct.add(SimpleIntention.this);
                path = BaseJSONObject.from(object).getString("path");
                new Jumper(baseActivity).jumpto(SimpleJobcareer.class, getBaseBundle());
            }
        }.execute();
        showDialog("正在保存");
    }

    /**
     * Builds the request body from the Intention. cityId and preferredLocation both carry
     * preferredCityDistrict, and markId is sent empty. The call is asynchronous, so the progress
     * dialog is shown first.
     */
    private void saveIntention() {
        showDialog("保存中...");
        BaseJSONObject data = new BaseJSONObject();

        data.put("markId", "");
        data.put("cityId",intention.get("preferredCityDistrict"));
        data.put("salary",intention.get("preferredSalary"));
        data.put("preferredLocation",intention.get("preferredCityDistrict"));
        data.put("pnewPreferredJobType",intention.getPositionNew());
        data.put("pnewPreferredIndustry",intention.getIndustryNew());

        new HighpinRequest(this).getRetrofit()
                .create(HighpinRequest.getMyResumeInfo.class)
                .saveIntention(userId, language, resumeId, resumeNo, data.toString())
                .enqueue(new CommonCallBack(SimpleIntention.this) {
                    @Override
                    public void onSuccess(Call<String> call, String body) {
                        // Records resume step 1 and adds this activity to simpleResumeAct, so the
                        // close button on a later step can finish it. It then jumps to
                        // SimpleJobcareer without finishing here, so going back returns to this
                        // screen.
                        seeker.setResumeStep(1);
                        MyApplication.simpleResumeAct.add(SimpleIntention.this);
                        new Jumper(baseActivity).jumpto(SimpleJobcareer.class, getBaseBundle());
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // On failure the user stays on this screen with the entered values intact
                        // and can submit again.
                        baseHideDialog();
                        toast("保存失败");
                        AppLoger.w("save intention failed !");
                    }
                });
    }

    private void saveCurrentStatus(final int index) {
        // Guards the lookup into status_keys. An out-of-range index only logs, and nothing is
        // sent.
        if (index >= 0 && index < status_keys.length) {
            showDialog("保存中...");
            new HighpinRequest(this).getRetrofit()
                    .create(HighpinRequest.getMyResumeInfo.class)
                    .saveCurrentStatue(Integer.valueOf(status_keys[index]), userId, language, resumeId, resumeId)
                    .enqueue(new CommonCallBack(SimpleIntention.this) {
                        @Override
                        public void onSuccess(Call<String> call, String body) {
                            baseHideDialog();
                            try {
                                // Boolean.valueOf is true only for the text "true" in any case. A
                                // body such as "false" or a JSON object leaves the status, row and
                                // button unchanged, with no message to the user.
                                if (Boolean.valueOf(body)) {
                                    statusIndex = index;
                                    // The key is stored only after success, so the row never shows
                                    // a status the server did not accept.
                                    intention.put("currentStatus", status_keys[index]);
                                    getItem("woke_status").setVal(intention.showStatus(1));
                                    checkCanNext();
                                }
                            } catch (Exception err) {
                                AppLoger.w("save status failed!");
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            baseHideDialog();
                            AppLoger.w("save status failed!");
                        }
                    });
        }else{
            AppLoger.w("status index is out of range");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers skip every update below, but checkCanNext still runs
        // afterwards.
        if (resultCode == RESULT_OK) {
            if (requestCode == 121) {
                // The raw city code string is stored first, and the row text is then derived from
                // it for the current language.
                intention.put("preferredCityDistrict", data.getStringExtra("params"));
                getItem("exp_address").setVal(intention.showLocationDG(this.language));
                // For example, if the chosen code maps to an empty display text, the row shows
                // "全国". That counts as filled for checkCanNext and the submit check.
                if (getItem("exp_address").getVal().equals("")){ //如果无市区则显示为全国
                    getItem("exp_address").setVal("全国");
                }
            }
            //期望职位
            if (requestCode == 1144) {
                // The position value string is stored as returned, and the row shows its
                // translation for the current language.
                intention.setPositionNew(data.getStringExtra("params"));
                getItem("exp_job").setVal(intention.showPositionNew(this.language));
            }
            //期望行业
            if (requestCode == 1143) {
                intention.setIndustryNew(data.getStringExtra("params"));
                getItem("exp_trade").setVal(intention.showIndustryNew(this.language));
            }
            //期望薪资
            if (requestCode == 124) {
                // Both the display name and the code are stored, and the row shows getSalary, the
                // same value that submit checks for emptiness.
                intention.put("preferredSalaryTranslation", data.getStringExtra("name"));
                intention.put("preferredSalary", data.getStringExtra("code"));
                getItem("exp_salary").setVal(intention.getSalary());
            }

        }
        checkCanNext();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finds a row by its layout id name at run time through getIdentifier, so the name must match
     * an id in this package. Each call repeats the lookup, and checkCanNext makes up to five
     * calls.
     */
    ResumeItem getItem(String name) {
        return ((ResumeItem) findViewById(getResources().getIdentifier(
                name, "id", getPackageName())));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes only this activity, without the confirmation shown by the close icon, and
        // leaves simpleResumeAct as it is.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    private void checkCanNext() {
        // The button is enabled only when all five rows, including the status, show text. Any row
        // left empty keeps it disabled.
        if (getItem("exp_address").getVal().equals("") || getItem("exp_job").getVal().equals("")
                || getItem("exp_trade").getVal().equals("")
                || getItem("exp_salary").getVal().equals("") || getItem("woke_status").getVal().equals("")) {
            btn_submit.setEnabled(false);
        } else {
            btn_submit.setEnabled(true);
        }
    }


}
