/*
 * Collects one work-experience entry for a short multi-step resume flow, posts it to the server
 * and then moves on to the education step. onCreate builds a JobCareer bound to the shared mapper,
 * prepares the start and stop date pickers, and defaults the stop date to the current month with
 * the uptonow flag set. Each field editor (industry chooser, salary dialog, description screen,
 * two text inputs, two pickers) writes into jobCareer or an item's display text and then calls
 * checkCanNext, which enables the submit button only when all seven displayed values are
 * non-empty. Submit validates again, copies jobCareer into dataMap and enqueues
 * saveWorkExperience; a successful reply stores the returned path, advances the resume step and
 * opens SimpleEducation.
 */
package com.zendenor.highpin.page.resume.simple;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.inputs.checkbox.industry_expect;
import com.zendenor.highpin.page.inputs.textarea.base;
import com.zendenor.highpin.page.tabs.main;
import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.DialogActivity;
import com.zendenor.highpin.tool.helper.Helper;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.layout.ResumeItem;
import com.zendenor.highpin.tool.model.Seeker.Resume.JobCareer;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.view.SalaryDialog;
import com.zendenor.highpin.view.pickerview.TimePickerView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class SimpleJobcareer extends DialogActivity {
    private Button btn_submit;
    /**
     * Holds every value the form collects; saveJobcareer sends all of its keys, so anything put
     * here reaches the server.
     */
    JobCareer jobCareer;
    private TextView jobcareer_left, jobcareer_right;
    TimePickerView startPicker, stopPicker;
    /**
     * The last salary and secrecy values confirmed in the salary dialog, handed back through
     * setData so that reopening the dialog shows the previous choice.
     */
    private String temp_salary;
    private boolean temp_secrecy;
    /**
     * Reused across save attempts: keys from an earlier attempt are overwritten, not cleared, on
     * the next save.
     */
    private Map<String, Object> dataMap = new HashMap<>();
    /**
     * Starts at "12" so the salary dialog has a month count even before the user has confirmed
     * one.
     */
    private String temp_month = "12";
    /**
     * Key under which the server-returned path is kept in seeker; submit reads it back, so each
     * save carries the path returned by the previous one.
     */
    private String JOBCAREER_PATH = "jobcareer_path";
    /**
     * Captured once when the activity is created and used as "now" for picker ranges, default
     * picker dates and the up-to-now stop date.
     */
    Calendar selectedDate = Calendar.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        StatusBarLightMode();
        setContentView(R.layout.resume_simple_three);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initBaseParams();
        jobCareer = new JobCareer();
        jobCareer.setMapper(mapper);
        buildStartPop();
        buildStopPop();
        jobcareer_left = (TextView) findViewById(R.id.jobcareer_left);
        jobcareer_right = (TextView) findViewById(R.id.jobcareer_right);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        // With no stop time, the stop date defaults to the current month with uptonow "1".
        // Calendar.MONTH is zero-based, hence the +1: a MONTH value of 2 is stored as "-3", with
        // no zero padding.
        if (TextUtils.isEmpty(jobCareer.getStopTimeText("yyyy-MM"))) {
            jobCareer.put("uptonow", "1");
            jobCareer.setStopTime(selectedDate.get(Calendar.YEAR) + "-" + (selectedDate.get(Calendar.MONTH) + 1));
            jobcareer_right.setText("至今");
        }
        setItemClick();
    }

    private void setItemClick() {
        // The dialog's positive button has no listener and just dismisses. The negative button
        // finishes every activity registered in MyApplication.simpleResumeAct, sets the tab to
        // "chance", jumps to main and finishes this screen.
        findViewById(R.id.iv_micro_resume_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(baseActivity, R.style.AlertDialogTheme)
                        .setMessage("完整简历有利于我们推荐给你更适合的职位和猎头哦！")
                        .setPositiveButton("坚持两分钟", null)
                        .setNegativeButton("暂不填写", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                for (Activity activity : MyApplication.simpleResumeAct) {
                                    activity.finish();
                                }
                                new Config(baseActivity).setTabChance("chance");
                                new Jumper(baseActivity).jumpto(main.class);
                                finish();
                            }
                        }).show();
            }
        });
        getItem("industry").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen industry comes back through onActivityResult under request code 1143.
                industry_expect.open(SimpleJobcareer.this, jobCareer.getIndustryNew(), 1, language);
            }
        });
        getItem("salary").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SalaryDialog.Builder(baseActivity)
                        .setOnConfirmListener(new SalaryDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(String salary, String month, String income, boolean secrecy) {
                                // An empty month or salary is stored as 0; any other text goes
                                // through Integer.parseInt and must be numeric. For example, month
                                // "13" and salary "30" give salaryTimes 13 and realSalary 30. Only
                                // the income string, shown with its suffix, is what checkCanNext
                                // sees.
                                AppLoger.d("salary=" + salary + "; month=" + month + "; income=" + income + "; secrecy=" + secrecy);
                                getItem("salary").setVal(income + "万/年");
                                jobCareer.put("salaryTimes", month.equals("") ? 0 : Integer.parseInt(month));
                                jobCareer.put("realSalary", !salary.equals("") ? Integer.parseInt(salary) : 0);
                                temp_month = month;
                                temp_salary = salary;
                                temp_secrecy = secrecy;
                                checkCanNext();
                            }
                        })
                        .setData(temp_salary, temp_month, temp_secrecy)
                        .create()
                        .show();
            }
        });
        getItem("discribe").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the plain text editor with a 2000-character limit when language is 1 and
                // 4000 otherwise; the edited text returns under request code 102.
                Intent intent = new Intent();
                intent.putExtra("title", language == 1 ? "工作描述" : "Job Description");
                intent.putExtra("limit", language == 1 ? 2000 : 4000);
                intent.putExtra("hint", "请输入工作描述");
                intent.putExtra("text", jobCareer.getString("workDesc"));
                intent.setClass(baseActivity, base.class);
                startActivityForResult(intent, 102);
            }
        });
        findViewById(R.id.jobcareer_time_leftll).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongViewCast")
            @Override
            public void onClick(View v) {
                // Hides the keyboard first so it does not cover the picker.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(findViewById(R.id.jobcareer_time_leftll).getWindowToken(), 0);
                // With no start time, the picker opens on the first of the current month.
                // Otherwise the stored "yyyy-MM" text is split and its month reduced by one for
                // the zero-based Calendar, so text ending in "-07" sets month index 6.
                if (TextUtils.isEmpty(jobCareer.getStartTimeText("yyyy-MM"))) {// 如果值为空
                    java.util.Calendar calendar = java.util.Calendar.getInstance();
                    calendar.set(selectedDate.get(java.util.Calendar.YEAR),
                            selectedDate.get(java.util.Calendar.MONTH), 1);
                    startPicker.setDate(calendar);// 初始值
                    startPicker.show();
                } else {
                    String startTime = jobCareer.getStartTimeText("yyyy-MM");
                    String[] birthSplit = startTime.split("-");
                    java.util.Calendar calendar = java.util.Calendar.getInstance();
                    calendar.set(Integer.valueOf(birthSplit[0]),
                            Integer.valueOf(birthSplit[1]) - 1, 1);
                    startPicker.setDate(calendar);// 初始值
                    startPicker.show();
                }
            }
        });
        findViewById(R.id.jobcareer_time_rightll).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongViewCast")
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(findViewById(R.id.jobcareer_time_rightll).getWindowToken(), 0);
                // Three cases: no stop time opens on the current month, and uptonow "1" calls the
                // picker's no-argument setDate. Any other stored stop time is split and converted
                // like the start time.
                if (TextUtils.isEmpty(jobCareer.getStopTimeText("yyyy-MM"))) {// 如果值为空
                    java.util.Calendar calendar = java.util.Calendar.getInstance();
                    calendar.set(selectedDate.get(java.util.Calendar.YEAR),
                            selectedDate.get(java.util.Calendar.MONTH), 1);
                    stopPicker.setDate(calendar);// 初始值
                    stopPicker.show();
                } else if (jobCareer.get("uptonow", "0").equals("1")) {
                    stopPicker.setDate();
                    stopPicker.show();
                } else {
                    String stopTime = jobCareer.getStopTimeText("yyyy-MM");
                    String[] birthSplit = stopTime.split("-");
                    java.util.Calendar calendar = java.util.Calendar.getInstance();
                    calendar.set(Integer.valueOf(birthSplit[0]),
                            Integer.valueOf(birthSplit[1]) - 1, 1);
                    stopPicker.setDate(calendar);// 初始值
                    stopPicker.show();
                }

            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(baseActivity, "MicroResume_Next2");
                // Name and position are copied from their inputs into jobCareer before the checks
                // that read them.
                jobCareer.put("companyName", getItem("name").getVal());
                jobCareer.put("jobTitle", getItem("position").getVal());
                // The checks run in a fixed order and stop at the first failure, so only one toast
                // is shown. Several of them (sensitive words, date order, industry code) are not
                // covered by checkCanNext.
                if (jobCareer.getCompanyName().equals("")) {
                    toast("请输入公司名称");
                    return;
                }


                if (new Helper().shouldFiltered(jobCareer.getCompanyName())) {
                    toast("您输入的公司名称中包含敏感词汇，请重新编辑");
                    return;
                }

                if (jobCareer.getStartTimeText("yyyy-MM").equals("")) {
                    toast("请选择开始时间");
                    return;
                }
                if (jobCareer.getStopTimeText("yyyy-MM").equals("")) {
                    toast("请选择结束时间");
                    return;
                }
                // Plain string comparison orders "yyyy-MM" text chronologically when both months
                // have two digits; equal months pass.
                if (jobCareer.getStartTimeText("yyyy-MM").compareTo(jobCareer.getStopTimeText("yyyy-MM")) > 0) {
                    toast("工作结束时间不能早于开始时间");
                    return;
                }

                if (TextUtils.isEmpty(jobCareer.getIndustryNew())) {
                    toast("请选择公司所属的行业类别");
                    return;
                }
                if (jobCareer.getTitle().equals("")) {
                    toast("请输入职位名称");
                    return;
                }


                if (new Helper().shouldFiltered(jobCareer.getTitle())) {
                    toast("您输入的职位名称中包含敏感词汇，请重新编辑");
                    return;
                }
                // Attaches the path returned by the last successful save along with the
                // isMicroResume flag.
                String path = seeker.getString(JOBCAREER_PATH);
                jobCareer.put("isMicroResume", true);
                jobCareer.put("path", path);
                // The progress dialog shown here is hidden in both onFailure and response.
                showDialog("正在保存");
                saveJobcareer();
            }
        });
        // Both text watchers re-evaluate the submit button on every change.
        getItem("name").edit_val.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkCanNext();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        getItem("position").edit_val.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkCanNext();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void saveJobcareer() {
        // Copies each key of jobCareer's JSON data into dataMap, which becomes the data argument
        // of the request.
        Iterator<String> it_data = jobCareer.getData().keys();
        while (it_data.hasNext()) {
            String key = it_data.next();
            dataMap.put(key, jobCareer.get(key));
        }
        final HighpinRequest request = new HighpinRequest(baseActivity);
        Call<String> call = request.getRetrofit().create(HighpinRequest.jobExperience.class)
                .saveWorkExperience("4.1", language, Integer.parseInt(userId), Integer.parseInt(resumeId), dataMap);
        call.enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                super.onFailure(call, t);
                baseActivity.toast("保存失败");
                baseHideDialog();
            }

            @Override
            public void response(Response<String> response) {
                AppLoger.d("job.main:" + BaseJSONObject.from(response.body()));
                // Reads result and path from the "body" object. The path is stored in seeker
                // whether or not result is true.
                Boolean result = BaseJSONObject.from(response.body()).getBaseJSONObject("body").getBoolean("result");
                String path = BaseJSONObject.from(response.body()).getBaseJSONObject("body").getString("path");
                seeker.putString(JOBCAREER_PATH, path);
                if (result) {
                    baseActivity.toast("保存成功");
                    // On success the resume step becomes 2, the edit is reported and this activity
                    // is added to simpleResumeAct so that a later close from a following step can
                    // finish it. Then SimpleEducation opens with the base bundle.
                    seeker.setResumeStep(2);
                    toast("保存成功");
                    StatisticsUtils.reportEditResume(pageCode
                            , "3"
                            , "1"
                            , resumeId
                            , language + ""
                            , getRefCode());
                    MyApplication.simpleResumeAct.add(SimpleJobcareer.this);
                    Bundle bundle = getBaseBundle();
                    new Jumper(baseActivity).jumpto(SimpleEducation.class, bundle);
                } else
                    baseActivity.toast("保存失败");
                baseHideDialog();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results apply only with RESULT_OK, but checkCanNext runs after every return, including a
        // cancel.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1143) {
                String IndustryNew = data.getStringExtra("params");
                // The returned industry code is shown as its dictionary name from Mapper.INDUSTRY,
                // while the code itself is stored in jobCareer.
                String industryName = mapper.getDictionaryValue(data.getStringExtra("params"), Mapper.INDUSTRY, 1);
                getItem("industry").setVal(industryName);
                jobCareer.setIndustryNew(IndustryNew);
            }
            if (requestCode == 102) {
                // The description text is both displayed and stored under "workDesc", which the
                // editor reads back when it is reopened.
                getItem("discribe").setVal(data.getStringExtra("params"));
                jobCareer.put("workDesc", data.getStringExtra("params"));
            }
        }

        checkCanNext();
        super.onActivityResult(requestCode, resultCode, data);
    }

    ResumeItem getItem(String textName) {
        // Resolves the view id at run time from "jobcareer_" plus the name, so "salary" looks up
        // jobcareer_salary. A name with no matching id resolves to 0, and findViewById then finds
        // no view.
        return (ResumeItem) findViewById(getResources().getIdentifier("jobcareer_" + textName, "id", getPackageName()));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes only this step and consumes the key; every other key returns false without
        // calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    public void buildStartPop() {
        // The allowed range runs from fifty years back to the first of the current month. The
        // lower bound's month field is MONTH + 1.
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.set(selectedDate.get(Calendar.YEAR) - 50,
                selectedDate.get(Calendar.MONTH) + 1, 1);

        java.util.Calendar end = java.util.Calendar.getInstance();
        end.set(selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH), 1);


        //时间选择器
        startPicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(String date, View v) {//选中事件回调
                jobCareer.setStartTime(date);
                jobcareer_left.setText(jobCareer.getStartTimeText("yyyy-MM"));
                checkCanNext();
            }
        })
                .setTitleText("开始时间")
                .setType(new boolean[]{true, true, false})
                .setOutSideCancelable(true)
                .setSubmitColor(Color.parseColor("#fc4949"))
                .setCancelColor(Color.parseColor("#666666"))
                .setTitleBgColor(Color.parseColor("#ffefefef"))
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                .setRangDate(start, end)
                .build();
    }

    public void buildStopPop() {
        Calendar start = java.util.Calendar.getInstance();
        // Same fifty-year range as the start picker, but the lower bound uses the current month
        // index unchanged.
        start.set(selectedDate.get(Calendar.YEAR) - 50,
                selectedDate.get(Calendar.MONTH), 1);
        java.util.Calendar end = java.util.Calendar.getInstance();
        end.set(selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH), 1);
        //时间选择器
        stopPicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(String date, View v) {//选中事件回调
                // "0" is the date passed back for the today option enabled by
                // hasTodayString(true). It maps to uptonow "1" with the current month as stop
                // time, just as in onCreate; any other date clears uptonow.
                if (date.equals("0")) {
                    jobCareer.put("uptonow", "1");
                    jobCareer.setStopTime(selectedDate.get(Calendar.YEAR) + "-" + (selectedDate.get(Calendar.MONTH) + 1));
                    jobcareer_right.setText("至今");
                } else {
                    jobCareer.put("uptonow", "0");
                    jobCareer.setStopTime(date);
                    jobcareer_right.setText(jobCareer.getStopTimeText("yyyy-MM"));
                }
                checkCanNext();
            }
        })

                .setType(new boolean[]{true, true, false})
                .setTitleText("结束时间")
                .setSubmitColor(Color.parseColor("#fc4949"))
                .setCancelColor(Color.parseColor("#666666"))
                .setTitleBgColor(Color.parseColor("#ffefefef"))
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                .setRangDate(start, end)
                .hasTodayString(true)
                .build();
    }

    private void checkCanNext() {
        // Reads only on-screen text, not jobCareer, so a stop label showing "至今" counts as filled.
        // The description and salary are required here even though submit does not check them.
        if (getItem("name").getVal().equals("") || jobcareer_left.getText().toString().equals("") || jobcareer_right.getText().toString().equals("") || getItem("industry").getVal().equals("") || getItem("position").getVal().equals("") || getItem("discribe").getVal().equals("") || getItem("salary").getVal().equals("")) {
            btn_submit.setEnabled(false);
        } else {
            btn_submit.setEnabled(true);
        }
    }
}
