/*
 * Edits one project-experience entry of a resume as a five-row form whose rows are keyed by the
 * tags array. initData builds the Project from the "project_json" extra and records selectedDate;
 * initViews then reads selectedDate to build the start and stop month pickers, so initData has to
 * run first. Clicking a row either opens the keyboard, opens the text-area activity (its result
 * comes back through onActivityResult with request code 105 or 106) or shows a picker. Each of
 * these writes into project and then refreshes the row through setValue. Save runs the checks in
 * order and posts project data on a DataThread; delete asks for confirmation and then calls the
 * retrofit delete endpoint.
 */
package com.zendenor.highpin.page.resume.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.inputs.textarea.base;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.helper.Helper;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.model.Seeker.ResumeInfo.Project;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.view.pickerview.TimePickerView;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Response;

public class ResumeProjectEditActivity extends ResumeEditActivity {
    /**
     * The entry's edited state: getValue reads from it, and the pickers, onActivityResult and save
     * write into it.
     */
    Project project;
    private TimePickerView startPicker;
    private TimePickerView stopPicker;
    /**
     * Set once in initData; it anchors both picker ranges, the default picker position and the
     * stop time stored for "up to now".
     */
    private Calendar selectedDate;
    private String[] tags;

    @Override
    protected void initData() {
        super.initData();
        // Positions must match the switch in getValue because getItemCount uses this length; a tag
        // added without a matching case would show an empty string.
        tags = new String[]{"name", "jobTitle", "start", "close", "descript"};
        String projectJson = getIntent().getStringExtra("project_json");
        project = new Project(projectJson);
        selectedDate = Calendar.getInstance();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The same extra that fed the Project decides this; with no JSON the entry is new, so
        // there is nothing to delete and the delete row is hidden.
        if (TextUtils.isEmpty(getIntent().getStringExtra("project_json"))) {
            tvDelete.setVisibility(View.GONE);
        } else {
            tvDelete.setVisibility(View.VISIBLE);
        }
        buildStartPop();
        buildStopPop();
    }

    @Override
    protected int getItemCount() {
        return tags.length;//配置数
    }

    @Override
    protected CharSequence getHint(int index) {
        // Only the name row gets a custom hint; the other rows fall back to the base class.
        if (index == 0) {
            return "请输入项目名称";
        }
        return super.getHint(index);
    }

    @Override
    protected String getTag(int index) {
        return tags[index];
    }

    @Override
    protected String getValue(int index) {
        // An index outside 0 to 4 matches no case and returns the empty string.
        String value = "";
        switch (index) {
            case 0:
                value = project.getName();
                break;
            case 1:
                value = project.getduty();
                break;
            case 2:
                // Both dates are shown in the yyyy-MM pattern, the same pattern that
                // handleSaveClick compares and that handleItemClicked splits.
                value = project.showStartTime("yyyy-MM");
                break;
            case 3:
                value = project.showCloseTime("yyyy-MM");
                break;
            case 4:
                value = project.getDescript();
                break;
        }
        return value;
    }

    @Override
    protected void handleDeleteClick() {
        super.handleDeleteClick();
        // The delete request is sent only from the positive button; Cancel just closes the dialog.
        new AlertDialog.Builder(baseActivity, R.style.CommonDialog)
                .setTitle("您是否确认删除此项目经验?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // userId and resumeId are parsed as ints here, so a non-numeric value
                        // throws NumberFormatException before any request is made; the node to
                        // delete is identified by the project's "path" value.
                        new HighpinRequest(baseActivity).getRetrofit()
                                .create(HighpinRequest.deleteResumeNode.class)
                                .deleteResumeNode("4.1", language, Integer.parseInt(userId), Integer.parseInt(resumeId), 8, project.getString("path"))
                                .enqueue(new HighpinResponse<String>(baseActivity) {
                                    @Override
                                    public void response(Response response) {
                                        // Success is read from body.result in the JSON response;
                                        // on true the caller receives RESULT_OK and the screen
                                        // closes, and on false it stays open with an error toast.
                                        Boolean result = BaseJSONObject.from((String) response.body()).getBaseJSONObject("body").getBoolean("result");
                                        if (result) {
                                            baseActivity.toast("操作成功");
                                            setResult(RESULT_OK);
                                            finish();
                                        } else {
                                            baseActivity.toast("删除失败");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call call, Throwable t) {
                                        super.onFailure(call, t);
                                    }
                                });
                        // Runs right after enqueue without waiting for the response, so the click
                        // is tracked whatever the outcome of the request.
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }).show();
    }

    @Override
    protected void handleItemClicked(String tag, View v) {
        super.handleItemClicked(tag, v);
        if ("name".equals(tag)) {
            // The name is typed in place rather than in another screen; handleSaveClick later
            // reads it back with getValue("name").
            showSoftInput(tag);
        } else if ("jobTitle".equals(tag)) {//职责
            Intent intent = new Intent();
            intent.putExtra("title", language == 1 ? "项目职责" : "Responsibilities");
            // The character limit passed on is 2000 when language is 1 and 4000 otherwise; the
            // same rule is used for the description.
            intent.putExtra("limit", language == 1 ? 2000 : 4000);
            intent.putExtra("language", language);
            intent.putExtra("hint", "请输入项目职责");
            intent.putExtra("text", project.getduty());
            intent.setClass(baseActivity, base.class);
            // Request code 106 is matched in onActivityResult, which stores the returned text as
            // proExpProjectDuty.
            startActivityForResult(intent, 106);
        } else if ("start".equals(tag)) {//开始时间
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(navBar.getWindowToken(), 0);
            // With no start time yet, the picker opens on the first day of selectedDate's month,
            // which is the end of its allowed range.
            if (TextUtils.isEmpty(project.showStartTime("yyyy-MM"))) {
                Calendar cal = Calendar.getInstance();
                cal.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), 1);
                startPicker.setDate(cal);
                startPicker.show();
            } else {
                // The stored value is split on "-" into year and month; the month is lowered by
                // one because Calendar months start at zero, so "07" becomes month index 6.
                String[] startTimes = project.showStartTime("yyyy-MM").split("-");
                Calendar cal = Calendar.getInstance();
                cal.set(Integer.valueOf(startTimes[0]), Integer.valueOf(startTimes[1]) - 1, 1);
                startPicker.setDate(cal);
                startPicker.show();
            }
        } else if ("close".equals(tag)) {//结束时间
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(navBar.getWindowToken(), 0);
            if (TextUtils.isEmpty(project.showCloseTime("yyyy-MM"))) {
                Calendar cal = Calendar.getInstance();
                cal.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), 1);
                stopPicker.setDate(cal);
                stopPicker.show();
            } else if (project.get("upToNow", "0").equals("1")) {
                stopPicker.setDate();
                stopPicker.show();
            } else {
                String[] closeTimes = project.showCloseTime("yyyy-MM").split("-");
                Calendar cal = Calendar.getInstance();
                cal.set(Integer.valueOf(closeTimes[0]), Integer.valueOf(closeTimes[1]) - 1, 1);
                stopPicker.setDate(cal);
                stopPicker.show();
            }
        } else if ("descript".equals(tag)) {//描述
            Intent intent = new Intent();
            intent.putExtra("title", language == 1 ? "项目描述" : "Project Description");
            intent.putExtra("limit", language == 1 ? 2000 : 4000);
            intent.putExtra("hint", "请输入项目描述");
            intent.putExtra("text", project.getDescript());
            intent.putExtra("language", language);
            intent.setClass(baseActivity, base.class);
            // Request code 105 is matched in onActivityResult, which stores the returned text as
            // proExpProjectDesc.
            startActivityForResult(intent, 105);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled text-area screen leaves project and the rows unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 105) {
                // The edited text comes back in the "params" extra; the row is refreshed from
                // project so that it shows the stored value.
                project.put("proExpProjectDesc", data.getStringExtra("params"));
                setValue("descript", project.getDescript());
            }
            if (requestCode == 106) {
                project.put("proExpProjectDuty", data.getStringExtra("params"));
                setValue("jobTitle", project.getduty());
            }
        }
    }

    @Override
    protected void handleSaveClick() {
        super.handleSaveClick();
        // The name is the only field taken from the row text, because it is the only one edited in
        // place; every other field is already in project.
        project.put("proExpProjectName", getValue("name"));
        // The checks run in this order and stop at the first failure, which shows a toast and
        // returns before anything is saved.
        if (project.getName().equals("")) {
            toast("请输入项目名称");
            return;
        } else if (new Helper().shouldFiltered(project.getName())) {
            toast("您输入的项目名称中包含敏感词汇，请重新编辑");
            return;
        } else if (project.showStartTime("yyyy-MM").equals("")) {
            toast("请选择开始时间");
            return;
        } else if (project.showCloseTime("yyyy-MM").equals("")) {
            toast("请选择结束时间");
            return;
        } else if (project.showStartTime("yyyy-MM").compareTo(project.showCloseTime("yyyy-MM")) > 0) {
            toast("项目结束时间不能早于开始时间");
            return;
        } else if (project.getduty().equals("")) {
            toast("请输入项目职责");
            return;
        } else if (new Helper().shouldFiltered(project.getduty())) {
            toast("您输入的项目任职中包含敏感词汇，请重新编辑");
            return;
        } else if (new Helper().shouldFiltered(project.getDescript())) {
            toast("您输入的项目描述中包含敏感词汇，请重新编辑");
            return;
        }

        new DataThread(baseActivity) {

            @Override
            public JSONResult request(Object... params) {
                // The analytics event and the edit report are sent on the DataThread just before
                // the save call, so they fire even if the save then fails.
                MobclickAgent.onEvent(baseActivity, language == 1 ? "Resume_EditProjectExperience" : "En_Resume_EditProjectExperience");

                StatisticsUtils.reportEditResume(pageCode, "6", "2", resumeNo, language + "", getRefCode());

                // Sends the whole project data, including any upToNow flag and stored times; on
                // success dispose shows a toast, returns RESULT_OK and closes the screen.
                return dataClient.saveUserJobProject(language, userId, resumeId, project.getData());
            }

            @Override
            public void dispose(Object obj) {
                toast("保存成功");
                setResult(RESULT_OK);
                finish();
            }
        }.execute();
        // The progress dialog is opened right after execute is called, while the request is still
        // in progress.
        showDialog("正在保存");
    }

    @Override
    protected String getKeymapJsonName() {
        return "project_experience.json";
    }

    @Override
    protected CharSequence getDeleteText() {
        return "删除此项目经历";
    }


    private void buildStartPop() {
        //时间选择器
        Calendar startDate = Calendar.getInstance();
        // The range runs from 50 years before selectedDate, one month later, to the first of
        // selectedDate's month; for month index 5 the range starts at month index 6, fifty years
        // back, and Calendar rolls a month of 12 into January of the next year.
        startDate.set(selectedDate.get(Calendar.YEAR) - 50, selectedDate.get(Calendar.MONTH) + 1, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), 1);
        // Language 1 gets the Chinese title; the other branch sets English title, cancel and
        // submit text, and the listener is the same in both.
        if (language == 1) {
            startPicker = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(String date, View v) {
                    // The picker's date string is stored as is, and the row shows it reformatted
                    // to yyyy-MM.
                    project.putStartTime(date);
                    setValue("start", project.showStartTime("yyyy-MM"));
                }
            })
                    .setType(new boolean[]{true, true, false})
                    .setOutSideCancelable(true)
                    .setSubmitColor(Color.parseColor("#fc4949"))
                    .setCancelColor(Color.parseColor("#666666"))
                    .setTitleBgColor(Color.parseColor("#ffefefef"))
                    .setBgColor(Color.parseColor("#ffffffff"))
                    .setDate(selectedDate)
                    .setTitleText("开始时间")
                    .setRangDate(startDate, endDate)
                    .build();
        } else {
            startPicker = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(String date, View v) {
                    project.putStartTime(date);
                    setValue("start", project.showStartTime("yyyy-MM"));
                }
            })
                    .setType(new boolean[]{true, true, false})
                    .setOutSideCancelable(true)
                    .setSubmitColor(Color.parseColor("#fc4949"))
                    .setCancelColor(Color.parseColor("#666666"))
                    .setTitleBgColor(Color.parseColor("#ffefefef"))
                    .setBgColor(Color.parseColor("#ffffffff"))
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .setCancelText("Cancel")
                    .setTitleText("Start Time")
                    .setSubmitText("Done")
                    .build();
        }
    }

    /**
     * 结束时间选择器
     */
    private void buildStopPop() {
        Calendar startDate = Calendar.getInstance();
        // Unlike the start picker this keeps selectedDate's month, so the stop range begins one
        // month earlier than the start range.
        startDate.set(selectedDate.get(Calendar.YEAR) - 50, selectedDate.get(Calendar.MONTH), 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), 1);

        if (language == 1) {//中文
            stopPicker = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(String date, View v) {
                    // A date of "0" is treated as the "now" entry enabled by hasTodayString; it
                    // sets the upToNow flag instead of storing a picked month.
                    if (date.equals("0")) {
                        project.put("upToNow", "1");
                        // Stores selectedDate's year and its 1-based month without zero padding,
                        // so month index 2 becomes "-3", while the row shows the "至今" label.
                        project.putStopTime(selectedDate.get(Calendar.YEAR) + "-" + (selectedDate.get(Calendar.MONTH) + 1));
                        setValue("close", "至今");
                    } else {
                        // Choosing a real month clears the flag, so handleItemClicked next opens
                        // the picker on the stored month rather than with the no-argument setDate.
                        project.put("upToNow", "0");
                        project.putStopTime(date);
                        setValue("close", project.showCloseTime("yyyy-MM"));
                    }
                }
            })
                    .setType(new boolean[]{true, true, false})
                    .setTitleText("结束时间")
                    .hasTodayString(true)
                    .setSubmitColor(Color.parseColor("#fc4949"))
                    .setCancelColor(Color.parseColor("#666666"))
                    .setTitleBgColor(Color.parseColor("#ffefefef"))
                    .setBgColor(Color.parseColor("#ffffffff"))
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .build();
        } else {
            // English version of the same listener, where the "now" choice is labelled "Now" both
            // in the picker and in the row.
            stopPicker = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(String date, View v) {
                    if (date.equals("0")) {
                        project.put("upToNow", "1");
                        project.putStopTime(selectedDate.get(Calendar.YEAR) + "-" + (selectedDate.get(Calendar.MONTH) + 1));
                        setValue("close", "Now");
                    } else {
                        project.put("upToNow", "0");
                        project.putStopTime(date);
                        setValue("close", project.showCloseTime("yyyy-MM"));
                    }
                }
            })
                    .setType(new boolean[]{true, true, false})
                    .setTitleText("End Time")
                    .setSubmitColor(Color.parseColor("#fc4949"))
                    .setCancelColor(Color.parseColor("#666666"))
                    .setTitleBgColor(Color.parseColor("#ffefefef"))
                    .setBgColor(Color.parseColor("#ffffffff"))
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .setCancelText("Cancel")
                    .setSubmitText("Done")
                    .hasTodayString(true)
                    .setTodayString("Now")
                    .build();
        }
    }
}
