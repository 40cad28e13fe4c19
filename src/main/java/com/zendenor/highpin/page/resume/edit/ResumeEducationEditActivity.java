/*
 * Edits one education entry of a resume, either a new entry or an existing one passed as JSON in
 * the "item" extra. initData builds the EducationBean and the six row tags, and initViews then
 * shows delete only for existing entries and builds two year-month pickers. Row clicks open the
 * keyboard, a picker, the major screen or a bottom-sheet selector, and each choice is written into
 * the bean and echoed to its row with setValue. Save checks the bean in a fixed order and sends it
 * on a DataThread, while delete asks for confirmation and calls a Retrofit endpoint; both finish
 * with RESULT_OK on success. A language of 1 selects Chinese texts and dictionaries, and any other
 * value selects English ones.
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
import com.zendenor.highpin.page.inputs.soleline.edumajor;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.helper.Helper;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.model.Seeker.Resume.EducationBean;
import com.zendenor.highpin.tool.selector.BottomSheetItemSelector;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.view.pickerview.TimePickerView;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Response;

public class ResumeEducationEditActivity extends ResumeEditActivity {
    /**
     * The entry being edited: every picker, selector and activity result writes into it, and save
     * sends its data.
     */
    private EducationBean education;
    /**
     * True when the "item" extra is empty or missing, meaning a new entry; it hides the delete
     * action and blanks both date rows in getValue.
     */
    boolean isAdd;
    private TimePickerView startPicker;
    private TimePickerView stopPicker;
    /**
     * Captured once in initData; its year and month seed the pickers' default date, their ranges
     * and the fallback date when a row has no date yet.
     */
    private Calendar selectedDate;

    private String[] tags;

    @Override
    protected void initData() {
        super.initData();

        // Row order matters: getTag indexes this array and getValue switches on the same position,
        // so tags[i] and case i must describe the same row, and getItemCount reports 6 rows.
        tags = new String[]{"name", "start", "close", "major", "degree", "full_time"};
        selectedDate = Calendar.getInstance();
        education = new EducationBean();
        String data = getIntent().getStringExtra("item");
        isAdd = TextUtils.isEmpty(data);
        // The bean is filled from the extra in both cases, so for a new entry it starts from
        // whatever BaseJSONObject.from gives for an empty value.
        education.setData(BaseJSONObject.from(data));
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Delete only makes sense for an entry that already exists on the server, so it is hidden
        // while adding.
        if (!isAdd) {
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            tvDelete.setVisibility(View.GONE);
        }

        // Both pickers derive their range and default from selectedDate, so they must be built
        // after initData has set it.
        buildStartPop();
        buildStopPop();
    }

    @Override
    protected int getItemCount() {
        return tags.length;
    }

    @Override
    protected CharSequence getHint(int position) {
        // Only the school-name row, position 0, gets its own hint; the other rows defer to the
        // base class.
        if (position == 0) {
            return "请输入学校名称";
        }
        return super.getHint(position);
    }

    @Override
    protected String getTag(int position) {
        return tags[position];
    }

    @Override
    protected String getValue(int position) {
        String value = "";
        switch (position) {
            case 0:
                value = education.getString("eduSchoolName");
                break;
            case 1:
                // While adding, the date rows stay blank; when editing, a stored start of 0 shows
                // "至今", otherwise the formatted start.
                value = this.isAdd ? "" : education.getInt("eduStartDate") == 0 ? "至今" :
                        education.showStartTime();
                break;
            case 2:
                // Same rule for the end date, where 0 marks an entry that runs up to now.
                value = this.isAdd ? "" : education.getInt("eduEndDate") == 0 ? "至今" : education.showCloseTime();
                break;
            case 3:
                value = education.getString("eduMajorV");
                break;
            case 4:
                value = education.getString("eduBackgroundTranslation");
                break;
            case 5:
                // The full-time text is localized, so it is read through the current language.
                value = education.EduFullTimeText(language);
                break;

        }
        return value;
    }

    @Override
    protected void handleItemClicked(String tag, View view) {
        super.handleItemClicked(tag, view);

        if ("name".equals(tag)) {
            // The school name is free text, so this row opens the keyboard instead of a selector.
            showSoftInput("name");
        } else if ("start".equals(tag)) {//开始时间
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(navBar.getWindowToken(), 0);
            if (TextUtils.isEmpty(education.showStartTime())) {//无内容显示当前的年月
                Calendar calendar = Calendar.getInstance();
                calendar.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), 1);
                startPicker.setDate(calendar);
                startPicker.show();
            } else {
                // The shown start is split on "-" and its first two parts are read as year and
                // month. Calendar months are zero-based, so a month part of 9 becomes index 8, and
                // the day is pinned to 1.
                String[] split = education.showStartTime().split("-");
                // This local Calendar shadows the field, so the field keeps the current month for
                // the other branches and for later clicks.
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(Integer.valueOf(split[0]), Integer.valueOf(split[1]) - 1, 1);

                startPicker.setDate(selectedDate);
                startPicker.show();
            }

        } else if ("close".equals(tag)) {//结束时间

            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(navBar.getWindowToken(), 0);
            // An empty end date and an end date of 0 (up to now) both open at the current month,
            // because neither has a year-month to parse.
            if (TextUtils.isEmpty(education.showCloseTime()) || education.getInt("eduEndDate") == 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), 1);
                stopPicker.setDate(calendar);
                stopPicker.show();
            } else {
                String[] split = education.showCloseTime().split("-");

                Calendar calendar = Calendar.getInstance();
                calendar.set(Integer.valueOf(split[0]), Integer.valueOf(split[1]) - 1, 1);
                stopPicker.setDate(calendar);
                stopPicker.show();
            }

        } else if ("major".equals(tag)) {
            Intent intent = new Intent();
            intent.putExtra("language", language);
            intent.setClass(baseActivity, edumajor.class);
            // Request code 105 routes the chosen major back through onActivityResult.
            startActivityForResult(intent, 105);

        } else if ("degree".equals(tag)) {
            String[] valuesArr, keysArr;
            // Keys and values come from the same dictionary with matching indexes, so the chosen
            // position selects a consistent code and text pair.
            if (language == 1) {
                keysArr = mapper.getDictionaryKeys(Mapper.EDUCATION_DEGREE);
                valuesArr = mapper.getDictionaryVals(Mapper.EDUCATION_DEGREE);
            } else {
                keysArr = mapper.getEnDictionaryKeys(Mapper.EDUCATION_DEGREE);
                valuesArr = mapper.getEnDictionaryVals(Mapper.EDUCATION_DEGREE);
            }

            BottomSheetItemSelector selector = BottomSheetItemSelector.newInstance(getKeyFromTag("degree"),
                    valuesArr, getValue("degree"), true);
            selector.setOnItemSelectListener(new BottomSheetItemSelector.OnItemSelectListener() {
                @Override
                public void onItemSelected(String key, int position) {
                    // Both the display text and the code are stored, and the row then shows
                    // getDegree.
                    education.put("eduBackgroundTranslation", valuesArr[position]);
                    education.put("eduBackground", keysArr[position]);
                    setValue("degree", education.getDegree());
                }
            });
            selector.show(getSupportFragmentManager(), "selector");

        } else if ("full_time".equals(tag)) {
            String[] valuesArr = new String[]{"是", "否"};
            String[] enValuesArr = new String[]{"YES", "NO"};

            BottomSheetItemSelector selector = BottomSheetItemSelector.newInstance(getKeyFromTag("full_time"),
                    language == 1 ? valuesArr : enValuesArr, getValue("full_time"));
            selector.setOnItemSelectListener(new BottomSheetItemSelector.OnItemSelectListener() {
                @Override
                public void onItemSelected(String key, int position) {
                    // Index 0 is the yes choice in either language and is stored as "y"; index 1
                    // is stored as "n".
                    education.setEduFullTime(position == 0 ? "y" : "n");
                    setValue("full_time", education.EduFullTimeText(language));
                }
            });
            selector.show(getSupportFragmentManager(), "selector");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves the entry unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 105:
                    String name = data.getStringExtra("name");
                    education.setMajor(name);
                    setValue("major", education.getMajor());
                    String code = data.getStringExtra("code");
                    // The code is split on "-": "12-34" sets eduMajorT "12" and eduMajorSmallType
                    // "34", while a code with no "-" sets only eduMajorT.
                    String[] codes = code.split("-");
                    if (codes.length > 0) {
                        education.put("eduMajorT", codes[0]);
                        if (codes.length > 1) {
                            education.put("eduMajorSmallType", codes[1]);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void handleDeleteClick() {
        super.handleDeleteClick();

        new AlertDialog.Builder(baseActivity, R.style.CommonDialog)
                .setTitle("您是否确认删除此教育背景?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends this entry's path together with the fixed arguments "4.1" and 4.
                        // userId and resumeId are parsed to int here, so they must hold numeric
                        // text.
                        new HighpinRequest(baseActivity).getRetrofit()
                                .create(HighpinRequest.deleteResumeNode.class)
                                .deleteResumeNode("4.1", language, Integer.parseInt(userId), Integer.parseInt(resumeId), 4, education.getString("path"))
                                .enqueue(new HighpinResponse<String>(baseActivity) {
                                    @Override
                                    public void response(Response response) {
                                        // Success is read from body.result in the response JSON;
                                        // only true closes the screen with RESULT_OK, and false
                                        // keeps it open with a failure toast.
                                        BaseJSONObject baseJSONObject = BaseJSONObject.from((String) response.body());
                                        BaseJSONObject body = baseJSONObject.getBaseJSONObject("body");
                                        Boolean result = body.getBoolean("result");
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
                        // Tracking runs as soon as the request is queued, before any response
                        // arrives.
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }).create().show();
    }

    @Override
    protected void handleSaveClick() {
        super.handleSaveClick();

        // The typed school name is copied from its row first, so the checks below see the current
        // text rather than the value loaded from the extra.
        education.put("eduSchoolName", getValue("name"));
        // Checks stop at the first failure, each with its own toast, in this order: name,
        // sensitive words, end date, start date, date order, major, degree, full time.
        if (education.getSchoolName().equals("")) {
            toast("请输入学校名称");
            return;
        }

        Helper helper = new Helper();
        boolean shouldFilter = helper.shouldFiltered(education.getSchoolName());
        if (shouldFilter) {
            toast("您输入的学校名称中包含敏感词汇，请重新编辑");
            return;
        }

        //非至今且毕业时间为空
        if (education.getInt("uptonow") == 0 && education.showCloseTime().equals("")) {
            toast("请选择毕业时间");
            return;
        }

        if (education.showStartTime().equals("")) {
            toast("请选择入学时间");
            return;
        }

        // The dates are compared as strings. This orders them correctly when both share the same
        // fixed-width year-month form: a start of 2019-06 against an end of 2015-09 compares
        // greater and is rejected.
        if (education.getInt("uptonow") == 0 && education.showStartTime().compareTo(education.showCloseTime()) > 0) {
            toast("毕业时间不能早于入学时间");
            return;
        }

        if (education.getMajor().equals("")) {
            toast("请选择专业名称");
            return;
        }
        if (education.getDegree().equals("")) {//学历
            toast("请选择学历");
            return;
        }

        // An empty localized value means the full-time question was never answered.
        if (education.getEduFullTime(language).equals("")) {
            toast("请选择是否统招");
            return;
        }

        //发送请求
        new DataThread(baseActivity) {
            @Override
            public JSONResult request(Object... params) {
                // The analytics event name depends on the language, so the two editions are
                // counted apart.
                MobclickAgent.onEvent(baseActivity, language == 1
                        ? "Resume_EditEducationBackground" : "En_Resume_EditEducationBackground");
                // The whole bean data is sent as it stands, including the codes set by the
                // selectors and the major screen.
                return dataClient.saveUserEducation(language, userId, resumeId, education.getData());
            }

            @Override
            public void dispose(Object obj) {
                // This runs with the result of the save request. It reports the resume edit to
                // statistics, then returns RESULT_OK to the caller and closes.
                toast("保存成功");
                StatisticsUtils.reportEditResume(pageCode, "4", "2", resumeNo, language + "", getRefCode());
                setResult(RESULT_OK);
                finish();
            }
        }.execute();
        // The saving dialog is shown right after the request is started.
        showDialog("正在保存");
    }

    public void buildStartPop() {
        Calendar startCalendar = Calendar.getInstance();
        // The range runs from 50 years before to 5 years after the current month, on day 1. With
        // current year Y and month M, the picker spans Y-50/M to Y+5/M.
        startCalendar.set(selectedDate.get(Calendar.YEAR) - 50, selectedDate.get(Calendar.MONTH), 1);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(selectedDate.get(Calendar.YEAR) + 5, selectedDate.get(Calendar.MONTH), 1);
        if (language == 1) {
            // The Chinese start picker keeps its default button texts and only converts the picked
            // string to the long stored in eduStartDate.
            startPicker = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(String data, View v) {//选中事件回调
                    long date = education.testString2Date(data);

                    education.put("eduStartDate", "" + date);
                    setValue("start", education.showStartTime());
                }
            })
                    .setTitleText("入学时间")
                    .setType(new boolean[]{true, true, false})
                    .setSubmitColor(Color.parseColor("#fc4949"))
                    .setCancelColor(Color.parseColor("#666666"))
                    .setTitleBgColor(Color.parseColor("#ffefefef"))
                    .setBgColor(0xFFFFFFFF)
                    .setDate(selectedDate)
                    .setRangDate(startCalendar, endCalendar)
                    .build();

        } else {
            startPicker = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(String data, View v) {//选中事件回调
                    long date = education.testString2Date(data);
                    // An incoming "0" forces date 0, and then the literal "至今" is stored in
                    // eduStartDate and shown instead of a number.
                    if ("0".equals(data)) {
                        date = 0;
                    }
                    education.put("eduStartDate", date == 0 ? "至今" : "" + date);
                    setValue("start", date == 0 ? education.getString("eduStartDate") : education.showStartTime());
                }
            })
                    .setTitleText("Start Time")
                    .setType(new boolean[]{true, true, false})
                    .setSubmitColor(Color.parseColor("#fc4949"))
                    .setCancelColor(Color.parseColor("#666666"))
                    .setTitleBgColor(Color.parseColor("#ffefefef"))
                    .setBgColor(0xFFFFFFFF)
                    .setDate(selectedDate)
                    .setRangDate(startCalendar, endCalendar)
                    .setCancelText("Cancel")
                    .setSubmitText("Done")
                    .build();
        }
    }

    public void buildStopPop() {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(selectedDate.get(Calendar.YEAR) - 50, selectedDate.get(Calendar.MONTH), 1);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(selectedDate.get(Calendar.YEAR) + 5, selectedDate.get(Calendar.MONTH), 1);
        if (language == 1) {
            // hasTodayString adds an up-to-now choice, and the code below treats a picked "0" as
            // that choice.
            stopPicker = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(String data, View v) {//选中事件回调
                    long date = education.testString2Date(data);
                    if ("0".equals(data)) {
                        date = 0;
                    }
                    education.put("eduEndDate", "" + date);
                    // handleSaveClick reads uptonow to decide whether the end date is required, so
                    // uptonow must change together with eduEndDate: "0" sets 1, any real date sets
                    // 0.
                    education.put("uptonow", date == 0 ? 1 : 0);
                    // For up to now the row shows "至今", matching what getValue shows for an end
                    // date of 0.
                    setValue("close", education.getInt("uptonow") == 1 ? "至今" : education.showCloseTime());
                }
            })
                    .setType(new boolean[]{true, true, false})
                    .setTitleText("毕业时间")
                    .setSubmitColor(Color.parseColor("#fc4949"))
                    .setCancelColor(Color.parseColor("#666666"))
                    .setTitleBgColor(Color.parseColor("#ffefefef"))
                    .setBgColor(0xFFFFFFFF)
                    .setDate(selectedDate)
                    .setRangDate(startCalendar, endCalendar)
                    .hasTodayString(true)
                    .build();

        } else {
            // Only the title, button texts and the "Now" label differ from the Chinese build; the
            // row still shows "至今" for up to now.
            stopPicker = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(String data, View v) {//选中事件回调
                    // As in the Chinese picker, "0" from the "Now" choice marks the end as up to
                    // now, and uptonow is set together with the end date.
                    long date = education.testString2Date(data);
                    if ("0".equals(data)) {
                        date = 0;
                    }
                    education.put("eduEndDate", "" + date);
                    education.put("uptonow", date == 0 ? 1 : 0);
                    setValue("close", education.getInt("uptonow") == 1 ? "至今" : education.showCloseTime());
                }
            })
                    .setType(new boolean[]{true, true, false})
                    .setTitleText("End Time")
                    .setSubmitColor(Color.parseColor("#fc4949"))
                    .setCancelColor(Color.parseColor("#666666"))
                    .setTitleBgColor(Color.parseColor("#ffefefef"))
                    .setBgColor(0xFFFFFFFF)
                    .setDate(selectedDate)
                    .setRangDate(startCalendar, endCalendar)
                    .setCancelText("Cancel")
                    .setSubmitText("Done")
                    .hasTodayString(true)
                    .setTodayString("Now")
                    .build();
        }
    }

    @Override
    protected CharSequence getDeleteText() {
        return "删除此教育背景";
    }

    @Override
    protected String getKeymapJsonName() {
        // Supplies the keymap file name for this education screen to the base class.
        return "education.json";
    }
}
