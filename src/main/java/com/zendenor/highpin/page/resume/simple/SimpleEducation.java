/*
 * Collects one education entry for the short resume flow and saves it to the server: school name,
 * start and graduation month, major and degree. The two month pickers, the major screen and the
 * degree selector each write into the shared EducationBean, show the chosen value, and then call
 * checkCanNext, which enables the submit button only when all five visible fields are non-empty.
 * On submit the handler copies the typed school name into the bean and validates everything again.
 * It then posts the bean's data in a DataThread and shows a two-choice dialog; both choices finish
 * every activity in MyApplication.simpleResumeAct and jump to the main tabs. onCreate must create
 * the bean before initView, because the pickers and listeners built there read it.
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

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.inputs.soleline.edumajor;
import com.zendenor.highpin.page.tabs.main;
import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.custom.DialogActivity;
import com.zendenor.highpin.tool.helper.Helper;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.layout.ResumeItem;
import com.zendenor.highpin.tool.model.Seeker.Resume.EducationBean;
import com.zendenor.highpin.tool.selector.ItemSelector;
import com.zendenor.highpin.tool.service.Pulse;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.view.pickerview.TimePickerView;

import java.util.Calendar;

public class SimpleEducation extends DialogActivity {

    /**
     * The single bean that collects the entry through put and setMajor; its getData() is what the
     * submit handler sends to saveUserEducation.
     */
    EducationBean education;
    private Button btn_submit;
    /**
     * Built once in initView and reused on every tap; the start and graduation rows only set a
     * date and show them.
     */
    TimePickerView startPicker;
    TimePickerView stopPicker;
    /**
     * These labels show the chosen months; checkCanNext reads these labels, not the bean, to
     * decide whether the button is enabled.
     */
    private TextView education_left;
    private TextView education_right;
    /**
     * Taken when the activity is created and used as "now": it gives the default picker month and
     * the centre of both picker ranges.
     */
    Calendar selectedDate = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        StatusBarLightMode();
        setContentView(R.layout.resume_simple_four);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_HIDDEN);
        initBaseParams();
        // Created before initView because the picker callbacks and click listeners set up there
        // read and write it.
        education = new EducationBean();
        initView();
    }

    private void initView() {
        // The pickers must exist before setItemClick installs the row listeners that call setDate
        // and show on them.
        buildStartPop();
        buildStopPop();
        education_left = (TextView)this.findViewById(R.id.education_left);
        education_right = (TextView)this.findViewById(R.id.education_right);
        btn_submit = (Button)this.findViewById(R.id.btn_submit);
        setItemClick();
    }

    private void setItemClick(){

        this.findViewById(R.id.iv_micro_resume_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The positive button has a null listener, so it only dismisses the dialog and
                // keeps the user on this step. The negative button leaves the whole flow.
                AlertDialog alertDialog = new AlertDialog.Builder(baseActivity, R.style.AlertDialogTheme)
                        .setMessage("完整简历有利于我们推荐给你更适合的职位和猎头哦！")
                        .setPositiveButton("坚持两分钟", null)
                        .setNegativeButton("暂不填写", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Finishes each activity recorded for the short-resume flow, so
                                // the earlier steps are not left behind main on the back stack.
                                for(Activity activity : MyApplication.simpleResumeAct) {
                                    activity.finish();
                                }
                                Config config = new Config(baseActivity);
                                config.setTabChance("chance");
                                Jumper jumper = new Jumper(baseActivity);
                                jumper.jumpto(main.class);
                                finish();
                            }
                        }).create();
                alertDialog.show();
            }
        });

        this.findViewById(R.id.education_time_leftll).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongViewCast")
            @Override
            public void onClick(View view) {
                // Hides any keyboard opened by the school-name field, so it does not cover the
                // picker.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(findViewById(R.id.education_time_leftll).getWindowToken(),0);

                // With no start month yet, the picker opens on the first day of the current month.
                // Otherwise the bean's start text is split on "-", and the first two parts are
                // used as year and 1-based month.
                if (TextUtils.isEmpty(education.showStartTime())){
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), 1);
                    startPicker.setDate(calendar);
                    startPicker.show();
                } else {
                    String time = education.showStartTime();
                    String[] times = time.split("-");
                    Calendar calendar = Calendar.getInstance();
                    // Calendar months are 0-based, so 1 is subtracted; a start text of "2015-09"
                    // opens the picker on year 2015, month index 8 (September). Non-numeric parts
                    // would throw from Integer.valueOf.
                    calendar.set(Integer.valueOf(times[0]),Integer.valueOf(times[1])-1, 1);
                    startPicker.setDate(calendar);
                    startPicker.show();
                }
            }
        });

        this.findViewById(R.id.education_time_rightll).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongViewCast")
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(findViewById(R.id.education_time_rightll).getWindowToken(),0);
                // Same rule as the start row, applied to the graduation month and stopPicker.
                if (TextUtils.isEmpty(education.showCloseTime())){
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), 1);
                    stopPicker.setDate(calendar);
                    stopPicker.show();
                } else {
                    String time = education.showCloseTime();
                    String[] times = time.split("-");
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Integer.valueOf(times[0]),Integer.valueOf(times[1])-1, 1);
                    stopPicker.setDate(calendar);
                    stopPicker.show();
                }
            }
        });

        // The major is chosen on a separate screen that gets the current major as "params". Its
        // answer comes back through onActivityResult with request code 105.
        this.getItem("major").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("params",education.getMajor());
                intent.setClass(baseActivity , edumajor.class);
                startActivityForResult(intent, 105);
            }
        });

        this.getItem("degree").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // keys and vals are parallel arrays, so index i from the selector links the shown
                // text to its dictionary code.
                final String[] keys = mapper.getDictionaryKeys(Mapper.EDUCATION_DEGREE);
                final String[] vals = mapper.getDictionaryVals(Mapper.EDUCATION_DEGREE);
                new ItemSelector(baseActivity, vals, seeker.getLanguageI()) {
                    public void selected(int i) {
                        // Both the translated label and the code are stored; the row then shows
                        // whatever getDegree() returns.
                        education.put("eduBackgroundTranslation", vals[i]);
                        education.put("eduBackground", keys[i]);
                        getItem("degree").setVal(education.getDegree());
                        checkCanNext();
                    }
                }.show();
            }
        });

        this.btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(baseActivity, "MicroResume_Ok");
                // The school name is copied from the field into the bean only here. The checks run
                // in a fixed order: name, sensitive words, graduation month, start month, month
                // order, major, degree. The first failure shows a toast and returns without
                // saving.
                education.put("eduSchoolName", getItem("name").getVal());
                if (education.getSchoolName().equals("")) {
                    toast("请输入学校名称");
                    return;
                }
                Helper hpl = new Helper();
                if (hpl.shouldFiltered(education.getSchoolName())) {
                    toast("您输入的学校名称中包含敏感词汇，请重新编辑");
                    return;
                }
                if (education.showCloseTime().equals("")) {
                    toast("请选择毕业时间");
                    return;
                }
                if (education.showStartTime().equals("")) {
                    toast("请选择入学时间");
                    return;
                }
                // This is a string comparison, so it follows date order only while both texts
                // share one fixed-width year-month layout: "2015-09" against "2019-06" passes, and
                // reversing them fails. Equal months are allowed.
                if (education.showStartTime().compareTo(education.showCloseTime()) > 0) {
                    toast("毕业时间不能早于入学时间");
                    return;
                }
                if (education.getMajor().equals("")) {
                    toast("请选择专业名称");
                    return;
                }
                if (education.getDegree().equals("")) {
                    toast("请选择学历");
                    return;
                }
                // The flag is set only after every check has passed, right before the request is
                // built.
                education.put("isMicroResume", true);
                final DataThread task = new DataThread(baseActivity) {
                    public JSONResult request(Object... params) {
                        // Runs off the UI thread inside DataThread; language, userId and resumeId
                        // come from the base activity.
                        return dataClient.saveUserEducation(language, userId, resumeId, education.getData());
                    }

                    // Called with the request result; it reports the edit to statistics and then
                    // always offers the two follow-up choices.
                    public void dispose(Object result) {
                        StatisticsUtils.reportEditResume(pageCode, "4",
                                "1", resumeId, language+"", getRefCode());
                        new AlertDialog.Builder(baseActivity)
                                .setTitle("保存成功")
                                .setMessage("想简历排名靠前？")
                                .setPositiveButton("去置顶", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        for(Activity activity : MyApplication.simpleResumeAct) {
                                            activity.finish();
                                        }
                                        // Both branches set resume step 3 and clear the flow. Only
                                        // this branch calls getUrl, while only the other branch
                                        // starts the Pulse service.
                                        seeker.setResumeStep(3);
                                        Config config = new Config(baseActivity);
                                        config.setTabChance("chance");
                                        Jumper jumper = new Jumper(baseActivity);
                                        jumper.jumpto(main.class);
                                        getUrl();
                                        MobclickAgent.onEvent(baseActivity, "ResumePrivilegeTG_MicroResume");
                                        finish();
                                    }
                                })
                                .setNegativeButton("暂不考虑", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        for(Activity activity : MyApplication.simpleResumeAct) {
                                            activity.finish();
                                        }
                                        seeker.setResumeStep(3);
                                        startService(new Intent(SimpleEducation.this, Pulse.class));
                                        Config config = new Config(baseActivity);
                                        config.setTabChance("chance");
                                        Jumper jumper = new Jumper(baseActivity);
                                        jumper.jumpto(main.class);
                                        finish();
                                    }
                                })
                                .show();
                    }
                };
                // The request is started first and the "saving" progress dialog is shown right
                // after, on the UI thread.
                task.execute();
                showDialog("正在保存");
            }
        });

        // Only the name field needs a watcher; the other four fields re-run checkCanNext in their
        // own callbacks. Every keystroke therefore updates the button state.
        this.getItem("name").edit_val.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkCanNext();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result for request 105 changes the major. A cancelled return skips this
        // block, so the major that was shown before stays.
        if (resultCode == Activity.RESULT_OK && requestCode == 105) {
            String major = data.getStringExtra("name");
            education.setMajor(major);
            getItem("major").setVal(education.getMajor());
            // The returned code is split on "-": a code "x-y" stores x as eduMajorT and y as
            // eduMajorSmallType. The code assumes at least two parts.
            String[] majorCode = data.getStringExtra("code").split("-");
            education.put("eduMajorT", majorCode[0]);
            education.put("eduMajorSmallType", majorCode[1]);
        }
        // Runs for every result, cancelled ones included, so the button state always matches the
        // fields.
        checkCanNext();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up the view by its resource name at run time, for example "major" gives the id named
     * education_major. getIdentifier returns 0 when no such id exists.
     */
    ResumeItem getItem(String tag) {
        return (ResumeItem) findViewById(getResources().getIdentifier("education_" + tag, "id", getPackageName()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes only this activity, unlike the close button, which finishes the whole
        // flow. Other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * The allowed range runs from 50 years before to 5 years after the current month, both on day
     * 1. For current year Y it spans Y-50 to Y+5, in the current month.
     */
    public void buildStartPop() {
        Calendar startDate = Calendar.getInstance();
        startDate.set(selectedDate.get(Calendar.YEAR) - 50, selectedDate.get(Calendar.MONTH), 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(selectedDate.get(Calendar.YEAR) + 5, selectedDate.get(Calendar.MONTH), 1);
        startPicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(String date, View v) {//选中事件回调
                // testString2Date turns the picked text into a long, which is stored as its
                // decimal string under eduStartDate. The label then shows the bean's formatted
                // start month.
                long time = education.testString2Date(date);
                education.put("eduStartDate", time + "");
                education_left.setText(education.showStartTime());
                checkCanNext();

            }

        })
                .setTitleText("入学时间")
                .setType(new boolean[]{true, true, false})
                .setSubmitColor(Color.parseColor("#fc4949"))
                .setCancelColor(Color.parseColor("#666666"))
                .setTitleBgColor(Color.parseColor("#ffefefef"))
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
    }

    /**
     * Uses the same 50-years-back and 5-years-ahead range as buildStartPop, so both pickers offer
     * the same months.
     */
    public void buildStopPop() {
        Calendar startDate = Calendar.getInstance();
        startDate.set(selectedDate.get(Calendar.YEAR) - 50, selectedDate.get(Calendar.MONTH), 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(selectedDate.get(Calendar.YEAR) + 5, selectedDate.get(Calendar.MONTH), 1);

        stopPicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(String date, View v) {//选中事件回调
                long time = education.testString2Date(date);
                // Unlike the start picker, the graduation value is stored as a long, not a string.
                education.put("eduEndDate", time);
                education_right.setText(education.showCloseTime());
                checkCanNext();
            }

        })
                .setType(new boolean[]{true, true, false})
                .setTitleText("毕业时间")
                .setSubmitColor(Color.parseColor("#fc4949"))
                .setCancelColor(Color.parseColor("#666666"))
                .setTitleBgColor(Color.parseColor("#ffefefef"))
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .hasTodayString(true)
                .build();
    }

    /**
     * Checks only that the five displayed values are non-empty. Sensitive words and month order
     * are checked only in the submit handler, so an enabled button can still end in a toast.
     */
    private void checkCanNext () {
        boolean isisCanNext = true;

        if (getItem("name").getVal().equals(""))
            isisCanNext = false;
        if (education_left.getText().toString().equals(""))
            isisCanNext = false;
        if (education_right.getText().toString().equals(""))
            isisCanNext = false;
        if (getItem("major").getVal().equals(""))
            isisCanNext = false;
        if (getItem("degree").getVal().equals(""))
            isisCanNext = false;

        btn_submit.setEnabled(isisCanNext);
    }
}
