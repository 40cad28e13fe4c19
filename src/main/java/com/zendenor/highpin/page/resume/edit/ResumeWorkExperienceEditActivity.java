/*
 * Edits or adds one work-experience entry of a resume, shown as nine tagged rows. initData parses
 * the "jobCareer" intent extra into jobCareer and copies every field into dataMap. getValue builds
 * each row's first text from jobCareer, while pickers, dialogs and sub-pages write both the row
 * text (setValue) and dataMap. handleSaveClick checks dataMap and row text, then posts dataMap,
 * and the delete action sends the entry's "path". buildStartPop and buildStopPop read calendar,
 * which initData sets, so initData has to run before initViews.
 */
package com.zendenor.highpin.page.resume.edit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.inputs.checkbox.industry_expect;
import com.zendenor.highpin.page.inputs.checkbox.position_expect_1;
import com.zendenor.highpin.page.inputs.textarea.base;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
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
import retrofit2.Retrofit;

public class ResumeWorkExperienceEditActivity extends ResumeEditActivity {

    /**
     * Row tags in display order. A row's index here is the position passed to getValue and
     * getHint, and the tag is what handleItemClicked dispatches on.
     */
    private String[] tags;
    private Calendar calendar;

    /**
     * True when the screen was opened without a "jobCareer" extra. It hides the delete action and
     * makes the start and end rows start out blank.
     */
    boolean isAdd;
    /**
     * The entry as received. It is read only when rows are first rendered; later edits go to
     * dataMap, not here.
     */
    private BaseJSONObject jobCareer;
    /**
     * Field map sent to the server on save. It starts as a copy of jobCareer and is then
     * overwritten by each edit.
     */
    private Map<String, Object> dataMap;

    /**
     * Last salary inputs, used to preset SalaryDialog when it reopens. Secrecy only reaches
     * dataMap as "isHiddenForB" at save time.
     */
    private String temp_month;
    private String temp_salary;
    private boolean temp_secrecy;

    @Override
    protected void initData() {
        super.initData();

        tags = new String[]{"name", "start", "close", "industry", "position", "title", "salary", "descript", "performance"};

        // A missing extra means a new entry, which is parsed as an empty object.
        String json_string = getIntent().getStringExtra("jobCareer");
        if (json_string == null) {
            isAdd = true;
            json_string = "{}";
        }

        try {
            jobCareer = new BaseJSONObject(json_string);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A missing or empty "salaryTimes" makes the salary dialog default to 12 months.
        temp_month = jobCareer.getString("salaryTimes").equals("") ? "12" : jobCareer.getString("salaryTimes");
        temp_salary = jobCareer.getString("realSalary");
        temp_secrecy = jobCareer.getInt("isHiddenForB") == 1 ? true : false;
        calendar = Calendar.getInstance();
        dataMap = new HashMap();
        // Copies every field so that keys this screen never edits, such as "path", are sent back
        // unchanged on save.
        Iterator<String> keys = jobCareer.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object ob = jobCareer.get(key);
            dataMap.put(key, ob);
        }

        // Only a new, empty entry gets these blank keys, so the save request still carries them.
        if (dataMap.isEmpty()) {
            dataMap.put("path", "");
            dataMap.put("companySize", "");
            dataMap.put("companyNature", "");
            dataMap.put("department", "");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // A new entry has nothing on the server to delete.
        if (isAdd) {
            tvDelete.setVisibility(View.GONE);
        } else {
            tvDelete.setVisibility(View.VISIBLE);
        }

        // Both pickers are built up front, so later clicks only preset and show them.
        buildStartPop();
        buildStopPop();
    }

    @Override
    protected int getItemCount() {
        return tags.length;
    }

    @Override
    protected String getTag(int position) {
        return tags[position];
    }

    @Override
    protected String getValue(int position) {
        String text = "";
        switch (position) {
            case 0:
                text = jobCareer.getString("companyName");
                break;
            case 1:
                long start_millis = jobCareer.optLong("startDate");
                // A new entry shows blank. A stored value of zero or less shows "至今", and anything
                // else is formatted as year-month.
                text = isAdd ? "" : start_millis <= 0 ? "至今" : dateFormat(start_millis, "yyyy-MM");
                break;
            case 2:
                long close_millis = jobCareer.optLong("endDate");
                text = isAdd ? "" : close_millis <= 0 ? "至今" : dateFormat(close_millis, "yyyy-MM");
                break;
            case 3:
                String industry = jobCareer.getString("wnewIndustry");
                text = mapper.getDictionaryValue(industry, Mapper.INDUSTRY, language);
                break;
            case 4:
                String job_type = jobCareer.getString("wnewJobType");
                String job_sub_type = jobCareer.getString("wnewJobSubType");
                //如果是二级职位，取二级职位的数据
                if (job_sub_type.length() > 0 && !job_sub_type.equals("0")) {
                    text = mapper.getDictionaryValue(job_sub_type, Mapper.POSITION, language);
                } else if (job_type.length() > 0) {
                    //如果一级职位有数据
                    text = mapper.getDictionaryValue(job_type, Mapper.POSITION, language);
                    // For this one first-level code with a "0" sub code, the label for "0"
                    // replaces the first-level label.
                    if (job_type.equals("7001000") && job_sub_type.equals("0")) {
                        text = mapper.getDictionaryValue("0", Mapper.POSITION, language);
                    }
                } else {
                    text = "";
                }
                break;
            case 5:
                text = jobCareer.getString("jobTitle");
                break;
            case 6:
                // With both values set, the row shows the yearly total in units of 10,000. For
                // example, 20000 × 13 = 260000 gives "26.0万/年". With only a monthly figure it
                // shows "20000元/月", and with neither it shows the server's "salaryTranslation"
                // text.
                int monthly_salary = jobCareer.getInt("realSalary");
                int salary_month = jobCareer.getInt("salaryTimes");
                text = jobCareer.getString("salaryTranslation");
                if (salary_month != 0 && monthly_salary != 0) {
                    int annual_salary = salary_month * monthly_salary;
                    text = String.format("%.1f万/年", (annual_salary / 10000f));
                } else if (monthly_salary != 0) {
                    text = monthly_salary + "元/月";
                }
                break;
            case 7:
                text = jobCareer.getString("workDesc");
                break;
            case 8:
                text = jobCareer.getString("achievementDesc");
                break;
        }
        return text;
    }

    @Override
    protected CharSequence getHint(int index) {
        // Only the company name (index 0) and job title (index 5) rows get their own hint; the
        // rest use the base hint.
        if (index == 0) return "请输入公司名称";
        if (index == 5) return "请输入职位名称";
        return super.getHint(index);
    }

    @Override
    protected void handleDeleteClick() {
        super.handleDeleteClick();
        new AlertDialog.Builder(baseActivity, R.style.CommonDialog)
                .setTitle("您是否确认删除该工作经验?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is queued first and the progress dialog is shown right
                        // after. The response callback hides that dialog.
                        deleteJob(jobCareer);
                        showDialog("正在请求数据");
                        // Reports the dialog click to the Sensors Data analytics SDK, as its
                        // @SensorsDataInstrumented hook expects.
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .show();
    }

    /**
     * Deletes the entry identified by its "path" field. On a true "result" in the response body it
     * returns RESULT_OK and closes the screen; on a false result it hides the dialog and stays
     * open.
     */
    private void deleteJob(BaseJSONObject jobCareer) {
        HighpinRequest request = new HighpinRequest(baseActivity);
        Retrofit retrofit = request.getRetrofit();
        HighpinRequest.deleteResumeNode behavior = retrofit.create(HighpinRequest.deleteResumeNode.class);
        // Passes "4.1", the language, and userId and resumeId as integers, together with the fixed
        // node argument 12 and the entry path. Integer.valueOf throws if either id is not numeric.
        Call<String> call = behavior.deleteResumeNode("4.1", language, Integer.valueOf(userId), Integer.valueOf(resumeId), 12, jobCareer.getString("path"));
        call.enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response<String> response) {
                AppLoger.d("job." + "ResumePreviewActivity:" + BaseJSONObject.from(response.body()));
                Boolean result = BaseJSONObject.from(response.body()).getBaseJSONObject("body").getBoolean("result");
                if (result) {
                    baseHideDialog();
                    baseActivity.toast("操作成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    baseHideDialog();
                    baseActivity.toast("删除失败");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Failure handling here is whatever HighpinResponse does by default.
                super.onFailure(call, t);
            }
        });
    }

    @Override
    protected void handleItemClicked(String tag, View view) {
        super.handleItemClicked(tag, view);
        // The name and title rows are typed in directly. The other rows open a picker, a dialog or
        // a sub-page.
        if ("name".equals(tag)) {
            showSoftInput("name");
        } else if ("start".equals(tag)) {
            showStartTimePicker();
        } else if ("close".equals(tag)) {
            showCloseTimePicker();
        } else if ("industry".equals(tag)) {
            gotoChooseIndustryPage();
        } else if ("position".equals(tag)) {
            gotoChoosePositionPage();
        } else if ("title".equals(tag)) {
            showSoftInput("title");
        } else if ("salary".equals(tag)) {
            showChooseSalaryDialog();
        } else if ("descript".equals(tag)) {
            gotoEditDescPage();
        } else if ("performance".equals(tag)) {
            gotoEditPerformancePage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. The request code decides which row and dataMap key receive
        // the returned "params" string.
        if (resultCode == RESULT_OK) {
            String result = data.getStringExtra("params");
            if (requestCode == 1143) {
                // The row shows the dictionary label, while dataMap keeps the raw code that is
                // sent to the server.
                setValue("industry", mapper.getDictionaryValue(result, Mapper.INDUSTRY, language));
                dataMap.put("wnewIndustry", result);
            }
            if (requestCode == 1144) {
                setValue("position", mapper.getDictionaryValue(result, Mapper.POSITION, language));
                // Splits the returned comma list by code. A code divisible by 100000 counts as
                // first level, and any other code counts as second level. For example,
                // "2100000,2100003" gives wnewJobType "2100000" and wnewJobSubType "2100003".
                // Empty pieces are skipped, and a non-numeric piece makes parseLong throw.
                String[] jobs = result.split(",");
                StringBuilder first = new StringBuilder(), second = new StringBuilder();
                AppLoger.d("job.main:" + jobs.length);
                for (int i = 0; i < jobs.length; i++) {
                    if (jobs[i].equals("")) continue;
                    long code = Long.parseLong(jobs[i]);
                    if (code % 100000 == 0) {
                        first.append(jobs[i]);
                        first.append(",");
                    } else {
                        second.append(jobs[i]);
                        second.append(",");
                    }
                }
                // Removes the trailing comma left by the loop. With no first-level code,
                // wnewJobType becomes an empty string.
                if (first.length() > 0) {
                    first.deleteCharAt(first.length() - 1);
                }
                dataMap.put("wnewJobType", first.toString());
                if (second.length() > 0) {
                    second.deleteCharAt(second.length() - 1);
                    // With no second-level code the key is still written as "", so an old sub code
                    // does not linger.
                    dataMap.put("wnewJobSubType", second.toString());
                } else {
                    dataMap.put("wnewJobSubType", "");
                }
            }
            if (requestCode == 105) {
                setValue("descript", result);
                dataMap.put("workDesc", result);
            }
            if (requestCode == 106) {
                setValue("performance", result);
                dataMap.put("achievementDesc", result);
            }
        }
    }

    /**
     * Opens the shared text-area page on the current achievement text. The limit is 2000 when
     * language is 1 and 4000 otherwise, and request code 106 brings the text back through
     * onActivityResult.
     */
    private void gotoEditPerformancePage() {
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

    /**
     * Same as the achievement page but for the work description, with request code 105.
     */
    private void gotoEditDescPage() {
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

    private void showChooseSalaryDialog() {
        SalaryDialog.Builder builder = new SalaryDialog.Builder(baseActivity);
        builder.setOnConfirmListener(new SalaryDialog.ConfirmListener() {
            @Override
            public void onConfirm(String salary, String month, String income, boolean secrecy) {
                AppLoger.d("salary=" + salary + "; month=" + month + "; income=" + income + "; secrecy=" + secrecy);
                // The row shows the dialog's "income" figure, not the monthly number stored in
                // dataMap.
                setValue("salary", income + "万/年");
                dataMap.put("salaryTimes", month.equals("") ? 0 : Integer.parseInt(month));
                dataMap.put("realSalary", !salary.equals("") ? Integer.parseInt(salary) : 0);
                temp_month = month;
                temp_salary = salary;
                temp_secrecy = secrecy;
            }
        }).setData(temp_salary, temp_month, temp_secrecy).create().show();
    }

    private void gotoChoosePositionPage() {
        String param_positions = "";
        // Preselects the second-level codes unless they are empty or "0", and otherwise the
        // first-level codes.
        String str = (String) dataMap.get("wnewJobSubType");
        if (TextUtils.isEmpty(str) || str.toString().equals("0")) {
            if (dataMap.get("wnewJobType") != null) {
                param_positions = dataMap.get("wnewJobType").toString();
            }
        } else {
            param_positions = str;
        }
        position_expect_1.open(this, param_positions, language, 1);
    }

    /**
     * Preselects the stored industry code, or nothing when none is set.
     */
    private void gotoChooseIndustryPage() {
        String param_industry = "";
        if (dataMap.get("wnewIndustry") != null) {
            param_industry = dataMap.get("wnewIndustry").toString();
        }
        industry_expect.open(this, param_industry, 1, language);
    }

    /**
     * Hides the keyboard first, because the name and title rows may still have focus. The end
     * picker is then preset from the row text or from endDate.
     */
    private void showCloseTimePicker() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(navBar.getWindowToken(), 0);
        // With a blank row, the picker starts on day 1 of the month captured in calendar.
        if (TextUtils.isEmpty(getValue("close"))) {
            Calendar cal = Calendar.getInstance();
            cal.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
            stopPicker.setDate(cal);
            stopPicker.show();
        } else {
            try {
                // An endDate of 0 means "until now", and it is checked before the row text because
                // "至今" or "Now" cannot be split into a year and month. Any parse failure is caught
                // and logged, and the picker is then not shown.
                long close = Long.parseLong(dataMap.get("endDate") + "");
                AppLoger.d(dataMap.get("endDate") + "");
                if (close == 0) {
                    stopPicker.setDate();
                    stopPicker.show();
                } else {
                    String[] arr = getValue("close").split("-");
                    Calendar cal = Calendar.getInstance();
                    if (arr.length > 1) {
                        // Calendar months are zero-based, so "2019-07" becomes set(2019, 6, 1).
                        cal.set(Integer.valueOf(arr[0]), Integer.valueOf(arr[1]) - 1, 1);
                    }
                    stopPicker.setDate(cal);
                    stopPicker.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like showCloseTimePicker, but has no "until now" case. Row text without a "-" leaves
     * the picker on the current date.
     */
    private void showStartTimePicker() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(navBar.getWindowToken(), 0);
        if (TextUtils.isEmpty(getValue("start"))) {
            Calendar cal = Calendar.getInstance();
            cal.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
            startPicker.setDate(cal);
            startPicker.show();
        } else {
            String[] arr = getValue("start").split("-");
            Calendar cal = Calendar.getInstance();
            if (arr.length > 1) {
                cal.set(Integer.valueOf(arr[0]), Integer.valueOf(arr[1]) - 1, 1);
            }
            startPicker.setDate(cal);
            startPicker.show();
        }
    }

    @Override
    protected void handleSaveClick() {
        super.handleSaveClick();

        // Checks run in row order and stop at the first gap, showing a matching toast. Name and
        // title are read from the rows because typed text is only copied into dataMap here.
        if (TextUtils.isEmpty(getValue("name"))) {
            toast("请输入公司名称");
            return;
        }
        if (dataMap.get("startDate") == null || TextUtils.isEmpty(dataMap.get("startDate").toString())) {
            toast("请选择开始时间");
            return;
        }
        if (dataMap.get("endDate") == null || TextUtils.isEmpty(dataMap.get("endDate").toString())) {
            toast("请选择结束时间");
            return;
        }
        if (dataMap.get("wnewIndustry") == null || TextUtils.isEmpty(dataMap.get("wnewIndustry").toString())) {
            toast("行业类别不能为空");
            return;
        }
        Object job_type = dataMap.get("wnewJobType");
        Object job_sub_type = dataMap.get("wnewJobSubType");
        // The category passes if either the first-level or the second-level codes are present.
        if ((job_type == null || TextUtils.isEmpty(job_type.toString())) && (job_sub_type == null || TextUtils.isEmpty(job_sub_type.toString()))) {
            toast("职位类别不能为空");
            return;
        }
        if (TextUtils.isEmpty(getValue("title"))) {
            toast("请输入职位名称");
            return;
        }
        // A new entry has no "realSalary" until the salary dialog is confirmed, so this blocks
        // saving until then.
        if (dataMap.get("realSalary") == null || TextUtils.isEmpty(dataMap.get("realSalary").toString())) {
            toast("请输入税前收入");
            return;
        }
        if (dataMap.get("workDesc") == null || TextUtils.isEmpty(dataMap.get("workDesc").toString())) {
            toast("请输入工作描述");
            return;
        }
        baseActivity.showDialog("正在保存...");

        dataMap.put("companyName", getValue("name"));
        dataMap.put("jobTitle", getValue("title"));
        // The secrecy flag is sent as the string "1" or "0".
        dataMap.put("isHiddenForB", temp_secrecy ? "1" : "0");

        AppLoger.d("job.main: " + dataMap);

        HighpinRequest request = new HighpinRequest(baseActivity);
        Retrofit retrofit = request.getRetrofit();
        HighpinRequest.jobExperience behavior = retrofit.create(HighpinRequest.jobExperience.class);
        // The whole dataMap is sent, including every untouched field copied from the original
        // entry.
        Call<String> call = behavior.saveWorkExperience("4.1", language, Integer.valueOf(userId), Integer.valueOf(resumeId), dataMap);
        call.enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response<String> response) {
                AppLoger.d("job.main:" + BaseJSONObject.from(response.body()));
                Boolean result = BaseJSONObject.from(response.body()).getBaseJSONObject("body").getBoolean("result");
                if (result) {
                    baseActivity.toast("保存成功");
                    //保存成功
                    StatisticsUtils.reportEditResume(pageCode, "3", "2", resumeNo, language + "", getRefCode());
                    // Only a true result sets RESULT_OK and closes the screen. On a false result
                    // it stays open, as on a network failure.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    baseActivity.toast("保存失败");
                }
                // The progress dialog is hidden after both true and false results.
                baseHideDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                super.onFailure(call, t);
                baseActivity.toast("保存失败");
                baseHideDialog();
            }
        });
    }

    /**
     * Formats epoch milliseconds with the device's default locale. A time of 0 gives "至今" when
     * language is 1 and "Now" otherwise.
     */
    private String dateFormat(long time, String format) {
        SimpleDateFormat sf = new SimpleDateFormat(format);
        return time == 0 ? language == 1 ? "至今" : "Now" : sf.format(time);
    }

    /**
     * Built once by buildStartPop and buildStopPop, and preset on each show.
     */
    TimePickerView startPicker, stopPicker;

    /**
     * The start picker shows year and month only. Its range runs from fifty years back, one month
     * later than the current month, to day 1 of the current month; lenient Calendar rolls a month
     * index of 12 into January of the next year. language 1 gets the Chinese title; otherwise
     * English title and buttons.
     */
    public void buildStartPop() {
        Calendar start = Calendar.getInstance();
        start.set(calendar.get(Calendar.YEAR) - 50, calendar.get(Calendar.MONTH) + 1, 1);
        //当前时间
        Calendar now = Calendar.getInstance();
        now.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        if (language == 1) {
            startPicker = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(String date, View v) {
                    String end = "";
                    Date d = null;
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
                    try {
                        d = sdf1.parse(date);
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
                        end = sdf2.format(d);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    setValue("start", end);
                    dataMap.put("startDate", d.getTime());
                }
            }).setTitleText("开始时间").setType(new boolean[]{true, true, false}).setOutSideCancelable(true)
                    .setSubmitColor(Color.parseColor("#fc4949")).setCancelColor(Color.parseColor("#666666"))
                    .setTitleBgColor(Color.parseColor("#ffefefef")).setBgColor(0xFFFFFFFF).setDate(calendar)
                    .setRangDate(start, now)
                    .build();
        } else {
            // English variant, with the same selection handling as above.
            startPicker = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(String date, View v) {
                    String end = "";
                    Date d = null;
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
                    try {
                        d = sdf1.parse(date);
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
                        end = sdf2.format(d);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    setValue("start", end);
                    dataMap.put("startDate", d.getTime());
                }
            }).setTitleText("Start Time").setType(new boolean[]{true, true, false}).setOutSideCancelable(true)
                    .setSubmitColor(Color.parseColor("#fc4949")).setCancelColor(Color.parseColor("#666666"))
                    .setTitleBgColor(Color.parseColor("#ffefefef")).setBgColor(0xFFFFFFFF).setDate(calendar)
                    .setRangDate(start, now).setCancelText("Cancel")
                    .setSubmitText("Done")
                    .build();
        }
    }

    /**
     * The end picker uses the same year-and-month layout, with a range from fifty years back in
     * the current month to the current month. hasTodayString adds an "until now" choice, which the
     * listener receives as "0".
     */
    public void buildStopPop() {
        Calendar start = Calendar.getInstance();
        start.set(calendar.get(Calendar.YEAR) - 50, calendar.get(Calendar.MONTH), 1);
        //当前时间
        Calendar now = Calendar.getInstance();
        now.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        if (language == 1) {
            stopPicker = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(String date, View v) {
                    // "0" is stored as endDate 0L, which getValue and showCloseTimePicker read as
                    // "until now".
                    if (date.equals("0")) {
                        setValue("close", "至今");
                        dataMap.put("endDate", 0L);
                    } else {
                        String end = "";
                        Date d = null;
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
                        try {
                            d = sdf1.parse(date);
                            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
                            end = sdf2.format(d);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        setValue("close", end);
                        dataMap.put("endDate", d.getTime());
                    }
                }
            }).setType(new boolean[]{true, true, false})
                    .setTitleText("结束时间")
                    .setSubmitColor(Color.parseColor("#fc4949")).setCancelColor(Color.parseColor("#666666"))
                    .setTitleBgColor(Color.parseColor("#ffefefef")).setBgColor(0xFFFFFFFF).setDate(calendar)
                    .setRangDate(start, now)
                    .hasTodayString(true)
                    .build();
        } else {
            // English variant. Its "until now" label is "Now", set by setTodayString.
            stopPicker = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(String date, View v) {
                    if (date.equals("0")) {
                        setValue("close", "Now");
                        dataMap.put("endDate", 0L);
                    } else {
                        String end = "";
                        Date d = null;
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
                        try {
                            d = sdf1.parse(date);
                            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
                            end = sdf2.format(d);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        setValue("close", end);
                        dataMap.put("endDate", d.getTime());
                    }
                }
            }).setType(new boolean[]{true, true, false})
                    .setTitleText("End Time")
                    .setSubmitColor(Color.parseColor("#fc4949")).setCancelColor(Color.parseColor("#666666"))
                    .setTitleBgColor(Color.parseColor("#ffefefef")).setBgColor(0xFFFFFFFF).setDate(calendar)
                    .setRangDate(start, now).setCancelText("Cancel")
                    .setSubmitText("Done")
                    .hasTodayString(true)
                    .setTodayString("Now")
                    .build();
        }
    }

    @Override
    protected String getKeymapJsonName() {
        return "work_experience.json";
    }

    @Override
    protected CharSequence getDeleteText() {
        return "删除此工作经验";
    }
}
