/*
 * Edits one work-experience entry of a resume and saves it to the server. onCreate reads the entry
 * as JSON from the launching intent, copies every field into dataMap, and fills each labelled row
 * from it. The row labels come from a bundled JSON asset, in Chinese or English depending on the
 * language extra. Taps open a salary dialog, two month pickers, or child screens for industry,
 * position and the two long texts, and each result is written both to its row and to dataMap. Save
 * reads the name and title rows into dataMap, posts the whole map through Retrofit, and closes the
 * screen once the server answers.
 */
package com.zendenor.highpin.page.resume.detail.edit.jobcareer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.objects.ResumeListInfo;
import com.zendenor.highpin.page.inputs.checkbox.industry_expect;
import com.zendenor.highpin.page.inputs.checkbox.position_expect_1;
import com.zendenor.highpin.page.inputs.textarea.base;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.layout.ResumeItem;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.view.SalaryDialog;
import com.zendenor.highpin.view.pickerview.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Its state lives in dataMap, the request body sent on save. The rows only display values, except
 * company name and job title, which are read back from their rows at save time.
 */
public class edit extends BaseActivity {
    /**
     * Starts as a copy of every key in the incoming entry, so fields this screen never edits are
     * posted back unchanged.
     */
    private Map<String, Object> dataMap = new HashMap<>();
    /**
     * Label table loaded from the assets file. getItem reads it, so it must be set before the
     * first getItem call.
     */
    BaseJSONObject json;
    NavBar navBar;
    /**
     * A language of 1 selects Chinese text throughout; any other value selects English.
     */
    private int language, createdUserId, resumeId;
    private BaseJSONObject jobCareer;
    /**
     * The "position" extra. Only the value "0" triggers the resume list refresh after a successful
     * save.
     */
    private String pageIndex;
    /**
     * Last salary-dialog values, used to reopen the dialog with the previous choice.
     */
    private String temp_month, temp_salary;
    private boolean temp_secrecy;
    /**
     * Built at the end of onCreate by buildStartPop and buildStopPop. The row listeners use them
     * only on a later tap.
     */
    TimePickerView startPicker, stopPicker;
    //设置默认选中的日期
    Calendar selectedDate = Calendar.getInstance();


    /**
     * The order matters here: parse the entry, copy it into dataMap, load the label table, fill
     * the rows, attach the listeners, then build the pickers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();
        setContentView(R.layout.resume_detail_edit_jobcareer_edit);
        StatusBarLightMode();

        // A missing language extra defaults to 1, and missing ids default to 0.
        language = getIntent().getIntExtra("language", 1);
        pageIndex = getIntent().getStringExtra("position");
        createdUserId = getIntent().getIntExtra("createdUserId", 0);
        resumeId = getIntent().getIntExtra("resumeId", 0);
        jobCareer = BaseJSONObject.from(getIntent().getStringExtra("jobCareer"));

        // An empty salaryTimes gives the dialog a default of 12 months. realSalary is kept in its
        // text form for the dialog.
        temp_month = jobCareer.getString("salaryTimes").equals("") ? "12" : jobCareer.getString("salaryTimes");
        temp_salary = jobCareer.getString("realSalary");
        // Only an isHiddenForB of exactly 1 counts as a hidden salary.
        temp_secrecy = jobCareer.getInt("isHiddenForB") == 1;

        // Must run after jobCareer is parsed, since it copies that entry's keys.
        initData();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        navBar = (NavBar) findViewById(R.id.navbar);
        navBar.setNotifyLayoutVisble(View.GONE); // 隐藏消息按钮
        navBar.setCenterInfo(language == 1 ? "工作经验" : "Work Experience");
        navBar.setButtonSave(language == 1 ? "保存" : "Save");
        ((TextView) findViewById(R.id.salary_text)).setText(language == 1 ? "元/月" : "RMB/month");

        // Must come before the first getItem below, which looks up row labels in this table.
        json = mapper.initAssetsJson("work_experience.json");

        // The length limits follow seeker.getLanguageI(), not the language extra: 50 when it is 1,
        // otherwise 150.
        getItem("name").setLength(seeker.getLanguageI()==1?50:150);
        getItem("title").setLength(seeker.getLanguageI()==1?50:150);
        getItem("name").setVal(jobCareer.getString("companyName"));
        // If startDate or endDate is missing or not a long, the JSONException is ignored and that
        // row keeps its layout text. A failure on the start also skips the end row. An endDate of
        // 0 shows the present label through dateformat.
        try {
            getItem("start").setVal(dateformat(jobCareer.getLong("startDate"), "yyyy-MM"));
            getItem("close").setVal(dateformat(jobCareer.getLong("endDate"), "yyyy-MM"));
        } catch (JSONException e) {
        }
        String industry = jobCareer.getString("industry");  // 获取行业ID
        industry = mapper.getDictionaryValue(industry, Mapper.INDUSTRY, language);     // 获取行业名称
        getItem("industry").setVal(industry);
        String jobType = jobCareer.getString("jobType");     // 获取职能ID
        String jobSubType = jobCareer.getString("jobSubType");     // 获取职能ID
        // The subtype wins unless it is empty or "0"; otherwise the main type's name is shown.
        // Example: jobType "20000" with jobSubType "150" shows the name for 150, and with
        // jobSubType "0" shows the name for 20000.
        String position = "";
        if (jobSubType.length() > 0 && !jobSubType.equals("0")) {
            position = mapper.getDictionaryValue(jobSubType, Mapper.POSITION, language);
        } else if (jobType.length() > 0) {
            position = mapper.getDictionaryValue(jobType, Mapper.POSITION, language);
            // For main type 7001000 with subtype "0", the display name is looked up under
            // dictionary key "0" instead.
            if (jobType.equals("7001000") && jobSubType.equals("0")) {
                position = mapper.getDictionaryValue("0", Mapper.POSITION, language);
            }
        }
        getItem("position").setVal(position);
        getItem("title").setVal(jobCareer.getString("jobTitle"));

        int realSalary = jobCareer.getInt("realSalary");
        int salaryTimes = jobCareer.getInt("salaryTimes");
        String salaryTranslation = jobCareer.getString("salaryTranslation");
        // When both the pay count and the monthly pay are set, the row shows an annual figure in
        // units of ten thousand with one decimal. Example: 13 × 20000 / 10000.0 = 26.0, shown as
        // "26.0万/年". With only monthly pay it shows the per-month amount. With neither, it shows
        // the server's ready-made salaryTranslation text.
        if (salaryTimes != 0 && realSalary != 0) {
            getItem("salary").setVal(String.format("%.1f万/年", salaryTimes * realSalary / 10000.0F));
        } else if (realSalary != 0) {
            getItem("salary").setVal(realSalary + "元/月");
        } else {
            getItem("salary").setVal(salaryTranslation);
        }
        getItem("descript").setVal(jobCareer.getString("workDesc"));
        getItem("performance").setVal(jobCareer.getString("achievementDesc"));

        navBar.setSaveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is only queued here. The progress dialog opened next is closed by
                // the response or failure callback.
                saveJobExperience();
                showDialog("正在保存");
            }
        });
        getItem("salary").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SalaryDialog.Builder(baseActivity)
                        .setOnConfirmListener(new SalaryDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(String salary, String month, String income, boolean secrecy) {
                                AppLoger.d("salary=" + salary + "; month=" + month + "; income=" + income + "; secrecy=" + secrecy);
                                // dataMap stores the values as ints, with an empty month or salary
                                // becoming 0. The row shows the dialog's income text, while the
                                // temp_ fields keep the raw strings so the next open shows the
                                // same choice.
                                getItem("salary").setVal(income + "万/年");
                                dataMap.put("salaryTimes", (month.equals("")) ? 0 : Integer.parseInt(month));
                                dataMap.put("realSalary", (!salary.equals("")) ? Integer.parseInt(salary) : 0);
                                temp_month = month;
                                temp_salary = salary;
                                temp_secrecy = secrecy;
                            }
                        })
                        .setData(temp_salary, temp_month, temp_secrecy)
                        .create().show();

            }
        });
        getItem("industry").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Passes the current industry id, or "" for none, so the chooser can preselect it.
                // The answer comes back in onActivityResult under code 101.
                if (dataMap.get("industry") != null) {
                    intent.putExtra("params", dataMap.get("industry").toString());
                } else {
                    intent.putExtra("params", "");
                }
                intent.putExtra("language", language);
                intent.putExtra("from_resume", true);
                intent.putExtra("single", true);
                intent.setClass(baseActivity, industry_expect.class);
                startActivityForResult(intent, 101);
            }
        });
        getItem("position").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(baseActivity, position_expect_1.class);

                // Preselects the subtype unless it is "0", else the main type, else nothing. The
                // answer returns under code 102.
                if (dataMap.get("jobSubType") != null && !dataMap.get("jobSubType").toString().equals("0")) {
                    intent.putExtra("params", dataMap.get("jobSubType").toString());
                } else if (dataMap.get("jobType") != null) {
                    intent.putExtra("params", dataMap.get("jobType").toString()); // 职能大类
                } else {
                    intent.putExtra("params", "");
                }

                intent.putExtra("language", language);
                intent.putExtra("from_resume", true);
                intent.putExtra("single", true);
                startActivityForResult(intent, 102);
            }
        });
        getItem("descript").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both text screens pass a limit of 2000 characters in Chinese mode and 4000
                // otherwise, along with the current text from dataMap. Their answers return under
                // codes 105 and 106.
                Intent intent = new Intent();
                intent.putExtra("title", language == 1 ? "工作描述" : "Job Description");
                intent.putExtra("limit", language == 1 ? 2000 : 4000);
                intent.putExtra("hint", "请输入工作描述");
                if (dataMap.get("workDesc") != null) {
                    intent.putExtra("text", dataMap.get("workDesc").toString());
                } else {
                    intent.putExtra("text", "");
                }
                intent.setClass(baseActivity, base.class);
                startActivityForResult(intent, 105);
            }
        });
        getItem("performance").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("title", language == 1 ? "业绩描述" : "Achievement Description");
                intent.putExtra("limit", language == 1 ? 2000 : 4000);
                intent.putExtra("hint", "请输入业绩描述");
                if (dataMap.get("achievementDesc") != null) {
                    intent.putExtra("text", dataMap.get("achievementDesc").toString());
                } else {
                    intent.putExtra("text", "");
                }
                intent.setClass(baseActivity, base.class);
                startActivityForResult(intent, 106);
            }
        });
        getItem("start").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first so it does not cover the picker.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(navBar.getWindowToken(), 0);
                // With an empty row the picker opens at the first of the current month. Otherwise
                // the "yyyy-MM" text is split and the month made zero-based for Calendar, so month
                // text 03 becomes index 2.
                if (TextUtils.isEmpty(getItem("start").getVal())) {//获取当前日期
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), 1);
                    startPicker.setDate(calendar);
                    startPicker.show();
                } else {
                    String startdate_s = getItem("start").getVal();
                    String[] parts = startdate_s.split("-");
                    int year = Integer.valueOf(parts[0]).intValue();//  取得年数
                    int month = Integer.valueOf(parts[1]).intValue() - 1;// 取得月数
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, 1);
                    startPicker.setDate(calendar);
                    startPicker.show();
                }
            }
        });

        getItem("close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(navBar.getWindowToken(), 0);
                if (TextUtils.isEmpty(getItem("close").getVal())) {//获取当前日期
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), 1);
                    stopPicker.setDate(calendar);
                    stopPicker.show();
                } else {
                    // An endDate of 0 in dataMap marks an entry that runs to the present, so the
                    // picker opens on its own default date. Otherwise the row text is parsed as
                    // for the start. Any exception here, such as a non-numeric endDate, is caught,
                    // and the picker is then not shown.
                    long endDate = 0;
                    try {
                        endDate = Long.parseLong(dataMap.get("endDate") + "");
                        AppLoger.d(dataMap.get("endDate") + "");
                        if (endDate == 0) {// 当前时间
                            stopPicker.setDate();
                            stopPicker.show();
                        } else {
                            String stopdate_s = getItem("close").getVal();
                            String[] parts = stopdate_s.split("-");
                            int year = Integer.valueOf(parts[0]).intValue();//  取得年数
                            int month = Integer.valueOf(parts[1]).intValue() - 1;// 取得月数
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(year, month, 1);
                            stopPicker.setDate(calendar);
                            stopPicker.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        // The pickers are built last; the listeners above only reach them on a later tap.
        buildStartPop();
        buildStopPop();
    }

    /**
     * Copies the raw JSON values, so numbers stay numbers and the server gets back the entry's own
     * types.
     */
    private void initData() {
        Iterator<String> keylist = jobCareer.keys();  // 取 jobCareer 的 key 到 Iterator
        while (keylist.hasNext()) {
            String key = keylist.next();
            dataMap.put(key, jobCareer.get(key)); // 赋值到 Map
        }
        // Only when the incoming entry has no keys at all, these four fields are seeded with "" so
        // the request still carries them.
        if (dataMap.isEmpty()) {
            dataMap.put("path", "");
            dataMap.put("companySize", "");
            dataMap.put("companyNature", "");
            dataMap.put("department", "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child changes nothing. Every request code reads its answer from the "params"
        // extra.
        if (resultCode == RESULT_OK) {
            String value = data.getStringExtra("params");// 参数
            if (requestCode == 101) {
                String industry_value = mapper.getDictionaryValue(value, Mapper.INDUSTRY, language);
                getItem("industry").setVal(industry_value);
                dataMap.put("industry", value); // 行业ID
            }
            if (requestCode == 102) {
                String position_value = mapper.getDictionaryValue(value, Mapper.POSITION, language);
                getItem("position").setVal(position_value);
                // The chooser answers with comma-separated codes. Each non-empty code above 10000
                // counts as a main type and the rest as subtypes, and the trailing comma is cut.
                // Example: "20000,150," gives jobType "20000" and jobSubType "150". No subtype
                // gives jobSubType "0", and no main type gives "". A non-numeric code throws
                // NumberFormatException.
                String[] pp = value.split(",");
                StringBuffer jobType = new StringBuffer();
                StringBuffer jobSubType = new StringBuffer();
                AppLoger.d("job.main:" + pp.length);
                for (int i = 0; i < pp.length; i++) {
                    if (!pp[i].equals("")) {
                        if (Integer.parseInt(pp[i]) > 10000) {
                            jobType.append(pp[i] + ",");
                        } else {
                            jobSubType.append(pp[i] + ",");
                        }
                    }
                }
                dataMap.put("jobType", (jobType.length() > 0 ? jobType.deleteCharAt(jobType.length() - 1) : jobType).toString()); // 职能分类
                dataMap.put("jobSubType", jobSubType.length() > 0 ? jobSubType.deleteCharAt(jobSubType.length() - 1).toString() : "0");
            }
            if (requestCode == 105) {
                getItem("descript").setVal(value);
                dataMap.put("workDesc", value); // 工作描述
            }
            if (requestCode == 106) {
                getItem("performance").setVal(value);
                dataMap.put("achievementDesc", value);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up a row and sets its label; it is called for every read and write of a row.
     */
    ResumeItem getItem(String key) {
        // The row view is found by the resource name "jobcareer_" + key, so each key needs a
        // matching id. Its label is reset from the cn or en table on every call.
        ResumeItem item = (ResumeItem) findViewById(getResources().getIdentifier("jobcareer_" + key, "id", getPackageName()));
        if (language == 1) {
            item.setKey(json.getBaseJSONObject("cn").getString(key));
        } else {
            item.setKey(json.getBaseJSONObject("en").getString(key));
        }
        return item;
    }


    @Override
    public void finish() {
        // Hides the keyboard on every closing path, including the close after a save.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(navBar.getWindowToken(), 0);
        super.finish();
    }


    /**
     * 开始时间 设置
     */
    public void buildStartPop() {
        // The range runs from 50 years back to the first of the current month. The lower bound
        // adds one to the month, and Calendar rolls an index of 12 into January of the next year.
        Calendar startDate = Calendar.getInstance();
        startDate.set(selectedDate.get(Calendar.YEAR) - 50, selectedDate.get(Calendar.MONTH) + 1, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), 1);

        if (language == 1) {
            startPicker = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(String date, View v) {//选中事件回调、
                    // The picked "yyyy-MM" text is parsed and then reformatted. The row shows the
                    // text, and dataMap stores the first of that month at midnight, in the default
                    // time zone, as epoch milliseconds.
                    Date getStartDate = null;
                    String dateStr = "";
                    try {
                        getStartDate = new SimpleDateFormat("yyyy-MM", Locale.CHINA).parse(date);
                        dateStr = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(getStartDate);
                    } catch (ParseException parseException) {
                        parseException.printStackTrace();
                    }
                    getItem("start").setVal(dateStr);
                    dataMap.put("startDate", getStartDate.getTime());

                }
            }).setTitleText("开始时间")
                    .setType(new boolean[]{true, true, false})
                    .setOutSideCancelable(true)
                    .setSubmitColor(Color.parseColor("#fc4949"))
                    .setCancelColor(Color.parseColor("#666666"))
                    .setTitleBgColor(Color.parseColor("#ffefefef"))
                    .setBgColor(Color.WHITE)
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .build();
        } else {
            startPicker = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(String date, View v) {//选中事件回调、
                    // Same handling as the Chinese branch; the two branches differ only in titles
                    // and button texts.
                    Date getStartDate = null;
                    String dateStr = "";
                    try {
                        getStartDate = new SimpleDateFormat("yyyy-MM", Locale.CHINA).parse(date);
                        dateStr = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(getStartDate);
                    } catch (ParseException parseException) {
                        parseException.printStackTrace();
                    }
                    getItem("start").setVal(dateStr);
                    dataMap.put("startDate", getStartDate.getTime());

                }
            }).setTitleText("Start Time")
                    .setType(new boolean[]{true, true, false})
                    .setOutSideCancelable(true)
                    .setSubmitColor(Color.parseColor("#fc4949"))
                    .setCancelColor(Color.parseColor("#666666"))
                    .setTitleBgColor(Color.parseColor("#ffefefef"))
                    .setBgColor(Color.WHITE)
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .setCancelText("Cancel")
                    .setSubmitText("Done")
                    .build();
        }

    }

    /**
     * 结束时间 设置
     */
    public void buildStopPop() {
        Calendar startDate = Calendar.getInstance();
        // Unlike the start picker, the lower bound uses the current month without adding one.
        startDate.set(selectedDate.get(Calendar.YEAR) - 50, selectedDate.get(Calendar.MONTH), 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), 1);
// 时间选择器
        if (language == 1) {
            stopPicker = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(String date, View v) {
                    // "0" stands for the present option enabled by hasTodayString. It stores
                    // endDate 0L, the value that dateformat and the close-row listener treat as
                    // present.
                    if (date.equals("0")) {
                        getItem("close").setVal("至今");
                        dataMap.put("endDate", 0L);
                    } else {
                        Date getStartDate = null;
                        String dateStr = "";
                        try {
                            getStartDate = new SimpleDateFormat("yyyy-MM", Locale.CHINA).parse(date);
                            dateStr = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(getStartDate);
                        } catch (ParseException parseException) {
                            parseException.printStackTrace();
                        }
                        getItem("close").setVal(dateStr);
                        dataMap.put("endDate", getStartDate.getTime());
                    }
                }
            })
                    .setType(new boolean[]{true, true, false})
                    .setTitleText("结束时间")
                    .setSubmitColor(Color.parseColor("#fc4949"))
                    .setCancelColor(Color.parseColor("#666666"))
                    .setTitleBgColor(Color.parseColor("#ffefefef"))
                    .setBgColor(Color.WHITE)
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .hasTodayString(true)
                    .build();

        } else {
            stopPicker = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(String date, View v) {
                    // Same handling as the Chinese branch, but the present option is labelled
                    // "Now" both in the picker and in the row.
                    if (date.equals("0")) {
                        getItem("close").setVal("Now");
                        dataMap.put("endDate", 0L);
                    } else {
                        Date getStartDate = null;
                        String dateStr = "";
                        try {
                            getStartDate = new SimpleDateFormat("yyyy-MM", Locale.CHINA).parse(date);
                            dateStr = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(getStartDate);
                        } catch (ParseException parseException) {
                            parseException.printStackTrace();
                        }
                        getItem("close").setVal(dateStr);
                        dataMap.put("endDate", getStartDate.getTime());
                    }
                }
            })
                    .setType(new boolean[]{true, true, false})
                    .setTitleText("End Time")
                    .setSubmitColor(Color.parseColor("#fc4949"))
                    .setCancelColor(Color.parseColor("#666666"))
                    .setTitleBgColor(Color.parseColor("#ffefefef"))
                    .setBgColor(Color.WHITE)
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .setCancelText("Cancel")
                    .setSubmitText("Done")
                    .hasTodayString(true)
                    .setTodayString("Now")
                    .build();
        }

    }

    private String dateformat(long time, String format) {
        // Uses the device's default locale and time zone, unlike the pickers, which parse with
        // Locale.CHINA.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Zero is the present marker and gives "至今" or "Now" depending on language. Any other
        // value is formatted from epoch milliseconds with the given pattern.
        if (time == 0) {
            return language == 1 ? "至今" : "Now";
        } else {
            String date = sdf.format(time);
            return date;
        }
    }


    private void saveJobExperience() {
        // Only these two rows are read back from the screen. Every other field is already in
        // dataMap from initData or the choosers.
        dataMap.put("companyName", getItem("name").getVal()); // 公司名称
        dataMap.put("jobTitle", getItem("title").getVal()); // 职位名称
        // Sent as the text "1" or "0", although the incoming value was read as an int.
        dataMap.put("isHiddenForB", temp_secrecy ? "1" : "0");  // 是否保密工资

        AppLoger.d("job.main: " + dataMap);
        HighpinRequest request = new HighpinRequest(baseActivity);
        // Posts the whole dataMap together with the literal "4.1", the language and both ids. The
        // HighpinResponse subclass receives the outcome.
        request.getRetrofit()
                .create(HighpinRequest.jobExperience.class)
                .saveWorkExperience("4.1", language, createdUserId, resumeId, dataMap)
                .enqueue(new HighpinResponse<String>(baseActivity) {
                    @Override
                    public void response(Response response) {
                        AppLoger.d("job.main:"+BaseJSONObject.from(response.body()));
                        // Success is read from body.result in the response JSON. On success with
                        // pageIndex "0", resume list entry 0 gets the new job title under the key
                        // for the current language. Either way the dialog is hidden and the screen
                        // closes, so a false result also leaves the screen.
                        if (Boolean.valueOf(BaseJSONObject.from(response.body()).getBaseJSONObject("body").getBoolean("result"))) {
                            baseActivity.toast("保存成功");

                            if(!TextUtils.isEmpty(pageIndex)) {
                                if (pageIndex.equals("0")) {
                                    ResumeListInfo.getInstance().put(0, (language == 1) ? "currentCnJobTypeTranslation" : "currentEnJobTypeTranslation", getItem("title").getVal()); //刷新第一分区标题
                                }
                            }

                        } else {
                            baseActivity.toast("保存失败");
                        }
                        baseHideDialog();
                        finish();
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        super.onFailure(call, t);
                        baseActivity.toast("保存失败");
                        baseHideDialog();
                    }
                });
    }
}
