/*
 * An Android screen for editing one education entry of a resume. It parses the entry from the
 * intent's "item" extra into an EducationBean, fills six ResumeItem rows from it, and wires each
 * row to an input: two month-year TimePickerViews, ItemSelectors for degree and full-time, and a
 * separate major activity whose answer returns through onActivityResult. Every input writes into
 * the same EducationBean and then refreshes its row's shown value. Save reads the typed school
 * name, runs the checks in a fixed order and sends the bean's data through a DataThread, whose
 * dispose toasts and closes the screen.
 */
package com.zendenor.highpin.page.resume.detail.edit.education;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.inputs.soleline.edumajor;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.helper.Helper;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.layout.ResumeItem;
import com.zendenor.highpin.tool.model.Seeker.Resume.EducationBean;
import com.zendenor.highpin.tool.selector.ItemSelector;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.view.pickerview.TimePickerView;

import java.util.Calendar;

public class edit extends BaseActivity {
	/**
	 * Both pickers are built at the end of onCreate by buildStartPop and buildStopPop. The row
	 * click handlers only use them later, when a row is tapped.
	 */
	TimePickerView startPicker;
	TimePickerView stopPicker;
	/**
	 * A value of 1 selects Chinese labels, dictionaries and titles, and any other value selects
	 * English. It is 1 when the intent has no "language" extra.
	 */
	private int language;
	private String userId;
	private String resumeId;
	EducationBean education;
	/**
	 * Holds the time at construction. It sets the pickers' default date and the centre of their
	 * 50-years-back to 5-years-ahead range.
	 */
	Calendar selectedDate = Calendar.getInstance();

	/**
	 * Parallel arrays that each degree tap reloads, so one selector index gives both the code and
	 * its label.
	 */
	String[] keys,vals;
	/**
	 * Row labels loaded from education.json. getItem reads its "cn" or "en" sub-object by row key.
	 */
	BaseJSONObject json;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTheme(R.style.AppTheme_translucentStatus);
		this.setNoTitleNavBar();
		this.setContentView(R.layout.resume_detail_edit_education_edit);
		this.StatusBarLightMode();
		this.language = this.getIntent().getIntExtra("language", 1);
		this.userId = this.getIntent().getStringExtra("userId");
		this.resumeId = this.getIntent().getStringExtra("resumeId");
		String educationString = this.getIntent().getStringExtra("item");
		BaseJSONObject item =BaseJSONObject.from(educationString);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		this.json = this.mapper.initAssetsJson("education.json");
		this.education = new EducationBean();
		this.education.setData(item);
		AppLoger.d("education，userId=" + this.userId + "，resumeId=" + this.resumeId);
		// Each getItem call also sets the row's label from json, so these lines fill both the
		// label and the value.
		this.getItem("name").setVal(education.getString("eduSchoolName"));
		this.getItem("start").setVal(education.showStartTime());
		this.getItem("close").setVal(education.showCloseTime());
		this.getItem("major").setVal(education.getString("eduMajorV"));
		this.getItem("degree").setVal(education.getString("eduBackgroundTranslation"));
		this.getItem("full_time").setVal(education.EduFullTimeText(this.language));
		NavBar navBar = (NavBar) this.findViewById(R.id.navbar);
		navBar.setCenterInfo(this.language == 1 ? "教育背景" : "Education");
		navBar.setButtonSave(this.language == 1 ? "保存" : "Save");
		navBar.setSaveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				education.put("eduSchoolName", getItem("name").getVal());
				// The checks run in order, and the first that fails toasts and returns, so nothing
				// is sent. The school name is the only field read back from its row here, since
				// every other field was written into the bean by its picker.
				if (education.getSchoolName().equals("")) {toast("请输入学校名称");return;}
				if (new Helper().shouldFiltered(education.getSchoolName())) {toast("您输入的学校名称中包含敏感词汇，请重新编辑");return;}
				if (education.showCloseTime().equals("")) {toast("请选择毕业时间");return;}
				if (education.showStartTime().equals("")) {toast("请选择入学时间");return;}
				// This compares the shown strings, not the stored timestamps. For example, a start
				// of "2019-06" against a close of "2015-09" compares greater, so the save is
				// refused.
				if (education.showStartTime().compareTo(education.showCloseTime())>0) {toast("毕业时间不能早于入学时间");return;}
				if (education.getMajor().equals("")) {toast("请选择专业名称");return;}
				if (education.getDegree().equals("")) {toast("请选择学历");return;}
				if (education.getEduFullTime(language).equals("")) {toast("请选择是否统招");return;}
				// request logs an analytics event and posts the bean's data with userId and
				// resumeId. dispose receives whatever request returned.
				new DataThread(baseActivity) {
					@Override
					public JSONResult request(Object... objects) {
						MobclickAgent.onEvent(baseActivity,language == 1 ? "Resume_EditEducationBackground" : "En_Resume_EditEducationBackground");
						return dataClient.saveUserEducation(language,userId,resumeId,education.getData());
					}
					@Override
					public void dispose(Object jsonResult) {
						toast("保存成功");
						finish();
					}
				}.execute();
				// The progress dialog is shown right after execute is called on the thread.
				showDialog("正在保存");

			}
		});
		this.getItem("full_time").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String[] itemsCN = new String[]{"是","否"};
				String[] itemsEN = new String[]{"YES","NO"};
				new ItemSelector(baseActivity,language == 1 ? itemsCN : itemsEN,language) {
					@Override
					public void selected(int index) {
						// Index 0 ("是"/"YES") stores "y", and any other index stores "n".
						education.setEduFullTime(index == 0 ? "y" : "n");
						getItem("full_time").setVal(education.EduFullTimeText(language));
					}
				}.show();
			}
		});
		this.getItem("major").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("language",language);
				intent.setClass(baseActivity, edumajor.class);
				// Request code 105 is the value onActivityResult checks for the returned major.
				startActivityForResult(intent,105);
			}
		});
		this.getItem("start").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				//隐藏软键盘
				imm.hideSoftInputFromWindow(navBar.getWindowToken(), 0);
				// With no start time yet, the picker opens on day 1 of selectedDate's month.
				// Otherwise year and month come from the "-" split, and the month is reduced by
				// one because Calendar months start at 0. For example, "2015-09" gives 2015 and 8,
				// which is September.
				if (TextUtils.isEmpty(education.showStartTime())) {
					Calendar calendar = Calendar.getInstance();
					int year = selectedDate.get(Calendar.YEAR);
					int month = selectedDate.get(Calendar.MONTH);
					calendar.set(year,month,1);
					startPicker.setDate(calendar);
					startPicker.show();
				}
				else {
					String[] startTimes = education.showStartTime().split("-");
					Calendar calendar = Calendar.getInstance();
					calendar.set(Integer.valueOf(startTimes[0]),Integer.valueOf(startTimes[1])-1,1);
					startPicker.setDate(calendar);
					startPicker.show();
				}
			}
		});
		this.getItem("close").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				//隐藏软键盘
				imm.hideSoftInputFromWindow(navBar.getWindowToken(), 0);
				// Same as the start row but for the close time. For example, "2019-06" opens the
				// stop picker at June 2019, day 1.
				if (TextUtils.isEmpty(education.showCloseTime())) {
					Calendar calendar = Calendar.getInstance();
					int year = selectedDate.get(Calendar.YEAR);
					int month = selectedDate.get(Calendar.MONTH);
					calendar.set(year,month,1);
					stopPicker.setDate(calendar);
					stopPicker.show();
				}
				else {
					String[] stopTimes = education.showCloseTime().split("-");
					Calendar calendar = Calendar.getInstance();
					calendar.set(Integer.valueOf(stopTimes[0]),Integer.valueOf(stopTimes[1])-1,1);
					stopPicker.setDate(calendar);
					stopPicker.show();
				}
			}
		});
		this.getItem("degree").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (language == 1) {
					keys = mapper.getDictionaryKeys(Mapper.EDUCATION_DEGREE);
					vals = mapper.getDictionaryVals(Mapper.EDUCATION_DEGREE);
				}else{
					keys = mapper.getEnDictionaryKeys(Mapper.EDUCATION_DEGREE);
					vals = mapper.getEnDictionaryVals(Mapper.EDUCATION_DEGREE);
				}
				// The selector's language here comes from seeker.getLanguageI(), while the label
				// arrays above follow this.language.
				new ItemSelector(baseActivity,vals,seeker.getLanguageI()) {
					@Override
					public void selected(int index) {
						// Both the shown label and its dictionary code are stored, so the row
						// shows the label and the save carries the code.
						education.put("eduBackgroundTranslation",vals[index]);
						education.put("eduBackground",keys[index]);
						getItem("degree").setVal(education.getDegree());
					}
				}.show();
			}
		});
		buildStartPop();
		buildStopPop();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 equals Activity.RESULT_OK, so a cancelled major screen leaves the bean unchanged.
		if (resultCode == -1 && requestCode == 105){
			String major_name = data.getStringExtra("name");
			this.education.setMajor(major_name);
			this.getItem("major").setVal(this.education.getMajor());
			// The returned code is split on "-". The first part goes to eduMajorT and a second
			// part, if present, to eduMajorSmallType. For example, "08-0809" stores "08" and
			// "0809", while "08" alone sets only eduMajorT.
			String[] majorCodes = data.getStringExtra("code").split("-");
			if (majorCodes.length > 0){
				this.education.put("eduMajorT",majorCodes[0]);
				if (majorCodes.length > 1) {
					this.education.put("eduMajorSmallType",majorCodes[1]);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	ResumeItem getItem(String key){
		// Looks up the view whose id name is "education_" + key. That key also needs an entry in
		// the json labels, and every call resets the row's label before returning it.
		ResumeItem item = (ResumeItem) this.findViewById(this.getResources().getIdentifier("education_" + key, "id",this.getPackageName()));
		if (this.language == 1) {
			item.setKey(this.json.getBaseJSONObject("cn").getString(key));
		}
		else {
			item.setKey(this.json.getBaseJSONObject("en").getString(key));
		}
		return item;
	}

	public void buildStartPop() {
		Calendar startDate = Calendar.getInstance();
		// If selectedDate is year Y and month M, the range runs from day 1 of M in Y-50 to day 1
		// of M in Y+5.
		startDate.set(selectedDate.get(Calendar.YEAR)-50,(selectedDate.get(Calendar.MONTH)),1);
		Calendar endDate = Calendar.getInstance();
		endDate.set(selectedDate.get(Calendar.YEAR)+5,(selectedDate.get(Calendar.MONTH)),1);
		// The two builds differ only in title and button texts. Both show year and month and hide
		// the day.
		if (this.language == 1) {
			startPicker = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
				@Override
				public void onTimeSelect(String date, View v) {
					// The picked date string is converted to a long by testString2Date and stored
					// as decimal text in eduStartDate. showStartTime then renders it back for the
					// row.
					long timestamp = education.testString2Date(date);
					education.put("eduStartDate",timestamp + "");
					getItem("start").setVal(education.showStartTime());
				}
			}).
					setTitleText("入学时间")
					.setType(new boolean[]{true, true, false})
					.setSubmitColor(Color.parseColor("#fc4949"))
					.setCancelColor(Color.parseColor("#666666"))
					.setTitleBgColor(Color.parseColor("#ffefefef"))
					.setBgColor(Color.WHITE)
					.setDate(selectedDate)
					.setRangDate(startDate,endDate)
					.build();
		}
		else {
			startPicker = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
				@Override
				public void onTimeSelect(String date, View v) {
					long timestamp = education.testString2Date(date);
					education.put("eduStartDate",timestamp + "");
					getItem("start").setVal(education.showStartTime());
				}
			}).
					setTitleText("Start Time")
					.setType(new boolean[]{true, true, false})
					.setSubmitColor(Color.parseColor("#fc4949"))
					.setCancelColor(Color.parseColor("#666666"))
					.setTitleBgColor(Color.parseColor("#ffefefef"))
					.setBgColor(Color.WHITE)
					.setDate(selectedDate)
					.setRangDate(startDate,endDate)
					.setCancelText("Cancel")
					.setSubmitText("Done")
					.build();
		}
	}
	/**
	 * Mirrors buildStartPop with the same range, but it writes eduEndDate and turns on
	 * hasTodayString.
	 */
	public void buildStopPop() {
		Calendar startDate = Calendar.getInstance();
		startDate.set(selectedDate.get(Calendar.YEAR)-50,(selectedDate.get(Calendar.MONTH)),1);
		Calendar endDate = Calendar.getInstance();
		endDate.set(selectedDate.get(Calendar.YEAR)+5,(selectedDate.get(Calendar.MONTH)),1);
		if (this.language == 1) {
			stopPicker = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
				@Override
				public void onTimeSelect(String date, View v) {
					long timestamp = education.testString2Date(date);
					// The end timestamp goes to eduEndDate, which showCloseTime reads when the row
					// refreshes and when save validates it.
					education.put("eduEndDate",timestamp + "");
					getItem("close").setVal(education.showCloseTime());
				}
			}).
					setType(new boolean[]{true, true, false})
					.setTitleText("毕业时间")
					.setSubmitColor(Color.parseColor("#fc4949"))
					.setCancelColor(Color.parseColor("#666666"))
					.setTitleBgColor(Color.parseColor("#ffefefef"))
					.setBgColor(Color.WHITE)
					.setDate(selectedDate)
					.setRangDate(startDate,endDate)
					.hasTodayString(true)
					.build();
		}
		else {
			// The English build also sets the today entry's text to "Now".
			stopPicker = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
				@Override
				public void onTimeSelect(String date, View v) {
					long timestamp = education.testString2Date(date);
					education.put("eduEndDate",timestamp + "");
					getItem("close").setVal(education.showCloseTime());
				}
			}).
					setType(new boolean[]{true, true, false})
					.setTitleText("End Time")
					.setSubmitColor(Color.parseColor("#fc4949"))
					.setCancelColor(Color.parseColor("#666666"))
					.setTitleBgColor(Color.parseColor("#ffefefef"))
					.setBgColor(Color.WHITE)
					.setDate(selectedDate)
					.setRangDate(startDate,endDate)
					.setCancelText("Cancel")
					.setSubmitText("Done")
					.hasTodayString(true)
					.setTodayString("Now")
					.build();
		}
	}
}
