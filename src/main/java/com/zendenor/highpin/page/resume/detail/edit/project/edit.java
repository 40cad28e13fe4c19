/*
 * Edits one project-experience entry of a resume, held as a Project built from the JSON string
 * passed in the starting intent. Duty and description come back from a separate text-editor screen
 * through onActivityResult, start and end come from two date pickers built after the view is set
 * up, and each is written into the shared project object and shown in its ResumeItem row via
 * getItem. The name row is only read back when Save is pressed. Saving checks the fields in a
 * fixed order, then sends the project data on a DataThread and closes the screen.
 */
package com.zendenor.highpin.page.resume.detail.edit.project;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.inputs.textarea.base;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.helper.Helper;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.layout.ResumeItem;
import com.zendenor.highpin.tool.model.Seeker.ResumeInfo.Project;
import com.zendenor.highpin.view.pickerview.TimePickerView;

import java.util.Calendar;

public class edit extends BaseActivity {

  /**
   * Kept as a field because finish and both date-row handlers use its window token to hide the
   * keyboard.
   */
  NavBar navBar;
  /**
   * Per-language label texts; getItem reads them, so this must be loaded before the first getItem
   * call.
   */
  BaseJSONObject json;

  TimePickerView stopPicker;
  TimePickerView startPicker;
  /**
   * Captured once at creation and treated as the current month: it presets empty pickers, bounds
   * both picker ranges and supplies the stored end date for "up to now".
   */
  Calendar selectedDate = Calendar.getInstance();

  /**
   * Single source of truth for the form; every handler reads and writes this object rather than
   * the views.
   */
  Project project;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setTheme(R.style.AppTheme_translucentStatus);
	setNoTitleNavBar();
	setContentView(R.layout.resume_detail_edit_project_edit);
	StatusBarLightMode();
	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	initBaseParams();

	// The caller passes the entry to edit as a JSON string under "project_json".
	String projectJson = getIntent().getStringExtra("project_json");
	project = new Project(projectJson);
	initBaseParams();
	initView();

	// Pickers are built after initView, but the row click handlers only touch them when tapped, so
	// they exist by then.
	buildStartPop();
	buildStopPop();
  }

  private void initView() {

	navBar = (NavBar)findViewById(R.id.navbar);
	navBar.setCenterInfo((language == 1 ? "项目经验" : "Project Experience"));
	navBar.setButtonSave((language == 1 ? "保存" : "Save"));
	// Loaded before the getItem calls below, which need it for their labels.
	json = mapper.initAssetsJson("project_experience.json");

	getItem("name").setLength((language == 1 ? 50 : 150));
	getItem("jobTitle").setLength((language == 1 ? 50 : 150));

	getItem("name").setVal(project.getName());
	getItem("jobTitle").setVal(project.getduty());
	getItem("start").setVal(project.showStartTime("yyyy-MM"));
	getItem("close").setVal(project.showCloseTime("yyyy-MM"));
	getItem("descript").setVal(project.getDescript());

	navBar.setSaveClickListener(new View.OnClickListener() {
	  @Override
	  public void onClick(View v) {

		// The name is the only field copied from its row here; duty, description and dates are
		// already in project from the editor results and pickers.
		project.put("proExpProjectName", getItem("name").getVal());
		if (project.getName().equals("")) { toast("请输入项目名称"); return; }

		if (new Helper().shouldFiltered(project.getName())) {
		  toast("您输入的项目名称中包含敏感词汇，请重新编辑"); return;
		}

		if (project.showStartTime("yyyy-MM").equals("")) {
		  toast("请选择开始时间"); return;
		}

		if (project.showCloseTime("yyyy-MM").equals("")) {
		  toast("请选择结束时间"); return;
		}

		//时间验证
		if (project.showStartTime("yyyy-MM").compareTo(project.showCloseTime("yyyy-MM")) > 0) {
		  toast("项目结束时间不能早于开始时间"); return;
		}

		// Duty is required, but the description is only checked for filtered words, so it may stay
		// empty.
		if (project.getduty().equals("")) {
		  toast("请输入项目职责"); return;
		}

		if (new Helper().shouldFiltered(project.getduty())) {
		  toast("您输入的项目任职中包含敏感词汇，请重新编辑");
		  return;
		}

		if (new Helper().shouldFiltered(project.getDescript())) {
		  toast("您输入的项目描述中包含敏感词汇，请重新编辑");
		  return;
		}

		// request runs the analytics event and the save call; dispose reports success and closes
		// the screen through finish.
		new DataThread(baseActivity) {
		  @Override
		  public JSONResult request(Object... objects) {
			MobclickAgent.onEvent(baseActivity, (language == 1 ? "Resume_EditProjectExperience" : "En_Resume_EditProjectExperience"));
			return dataClient.saveUserJobProject(language, userId, resumeId, project.getData());
		  }
		  @Override
		  public void dispose(Object object) {
			toast("保存成功");
			edit.this.finish();
		  }
		}.execute();
		showDialog("正在保存");
	  }
	});

	// Opens the shared text editor with the current text; request code 105 routes the result to
	// the description field in onActivityResult.
	getItem("descript").setOnClickListener(new View.OnClickListener() {
	  @Override
	  public void onClick(View v) {

		Intent intent = new Intent();
		intent.putExtra("title", (language == 1 ? "项目描述" : "Project Description"));
		intent.putExtra("limit", (language == 1 ? 2000 : 4000));
		intent.putExtra("hint", "请输入项目描述");
		intent.putExtra("text", project.getDescript());
		intent.putExtra("language", language);
		intent.setClass(baseActivity, base.class);
		startActivityForResult(intent, 105);
	  }
	});

	// Same editor as the description, but request code 106 routes the result to the duty field.
	getItem("jobTitle").setOnClickListener(new View.OnClickListener() {
	  @Override
	  public void onClick(View v) {

		Intent intent = new Intent();
		intent.putExtra("title", (language == 1 ? "项目职责" : "Responsibilities"));
		intent.putExtra("limit", (language == 1 ? 2000 : 4000));
		intent.putExtra("language", language);
		intent.putExtra("hint", "请输入项目职责");
		intent.putExtra("text", project.getduty());
		intent.setClass(baseActivity, base.class);
		startActivityForResult(intent, 106);
	  }
	});

	getItem("start").setOnClickListener(new View.OnClickListener() {
	  @Override
	  public void onClick(View v) {

		InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(navBar.getWindowToken(), 0);

		// With no start yet, the picker opens on the first day of the captured current month.
		if (TextUtils.isEmpty(project.showStartTime("yyyy-MM"))) {

		  Calendar cal = Calendar.getInstance();
		  cal.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), 1);
		  startPicker.setDate(cal);
		  startPicker.show();
		} else {

		  String[] words = project.showStartTime("yyyy-MM").split("-");
		  Calendar cal = Calendar.getInstance();
		  // Parses the stored "yyyy-MM", e.g. "2018-07" sets year 2018 and month index 6, since
		  // Calendar months start at 0.
		  cal.set(Integer.valueOf(words[0]), Integer.valueOf(words[1]) - 1, 1);
		  startPicker.setDate(cal);
		  startPicker.show();
		}
	  }
	});

	getItem("close").setOnClickListener(new View.OnClickListener() {
	  @Override
	  public void onClick(View v) {

		InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(navBar.getWindowToken(), 0);

		if (TextUtils.isEmpty(project.showCloseTime("yyyy-MM"))) {

		  Calendar cal = Calendar.getInstance();
		  cal.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), 1);
		  stopPicker.setDate(cal);
		  stopPicker.show();
		} else {

		  // An "up to now" end keeps the current month as its stored date, so the picker is reset
		  // instead of parsing that value.
		  if (project.get("upToNow", "0").equals("1")) {
			stopPicker.setDate();
			stopPicker.show();
		  } else {

			String[] words = project.showCloseTime("yyyy-MM").split("-");

			Calendar cal = Calendar.getInstance();

			cal.set(Integer.valueOf(words[0]), Integer.valueOf(words[1]) - 1, 1);
			stopPicker.setDate(cal);
			stopPicker.show();
		  }
		}
	  }
	});
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	// A cancelled editor leaves project and rows unchanged.
	if (resultCode == RESULT_OK) {

	  if (requestCode == 105) {
		// The editor returns its text under "params"; storing it first lets the row show the value
		// as project reads it back.
		project.put("proExpProjectDesc", data.getStringExtra("params"));
		getItem("descript").setVal(project.getDescript());
	  }

	  if (requestCode == 106) {
		project.put("proExpProjectDuty", data.getStringExtra("params"));
		getItem("jobTitle").setVal(project.getduty());
	  }
	}

	super.onActivityResult(requestCode, resultCode, data);
  }

  ResumeItem getItem(String key) {
	// Resolves the row by resource name, e.g. key "start" finds id "projects_start", and relabels
	// it from the cn or en section on every call.
	ResumeItem item = (ResumeItem)findViewById(getResources().getIdentifier("projects_" + key , "id", getPackageName()));
	if (language == 1) {
	  item.setKey(json.getBaseJSONObject("cn").getString(key));
	} else {
	  item.setKey(json.getBaseJSONObject("en").getString(key));
	}
	return item;
  }

  @Override
  public void finish() {
	// Hides the keyboard on every way out, including the finish call made after a successful save.
	InputMethodManager manager = ((InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE));
	manager.hideSoftInputFromWindow(navBar.getWindowToken(), 0);
	super.finish();
  }

  public void buildStartPop() {

	Calendar startDate = Calendar.getInstance();
	// The range runs from about fifty years back up to the first of the current month; month index
	// plus one relies on Calendar's default leniency to roll December over into January.
	startDate.set(selectedDate.get(Calendar.YEAR) - 50, selectedDate.get(Calendar.MONTH) + 1, 1);

	Calendar endDate = Calendar.getInstance();
	endDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), 1);

	if (language == 1) {
	  startPicker = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
		@Override
		public void onTimeSelect(String date, View v) {
		  // The picked date goes into project first, so the row shows it in the same yyyy-MM form
		  // the save checks use.
		  project.putStartTime(date);
		  getItem("start").setVal(project.showStartTime("yyyy-MM"));
		}
	  }).setType(new boolean[]{true, true, false}).setOutSideCancelable(true)
	  .setSubmitColor(Color.parseColor("#fc4949")).setCancelColor(Color.parseColor("#666666"))
	  .setTitleBgColor(Color.parseColor("#ffefefef")).setBgColor(Color.WHITE)
	  .setDate(selectedDate).setTitleText("开始时间").setRangDate(startDate, endDate).build();
	} else {
	  startPicker = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
		@Override
		public void onTimeSelect(String date, View v) {
		  project.putStartTime(date);
		  getItem("start").setVal(project.showStartTime("yyyy-MM"));
		}
	  }).setType(new boolean[]{true, true, false}).setOutSideCancelable(true)
	  .setSubmitColor(Color.parseColor("#fc4949")).setCancelColor(Color.parseColor("#666666"))
	  .setTitleBgColor(Color.parseColor("#ffefefef")).setBgColor(Color.WHITE)
	  .setDate(selectedDate).setRangDate(startDate, endDate)
	  .setCancelText("Cancel").setTitleText("Start Time").setSubmitText("Done").build();
	}
  }

  public void buildStopPop() {

	Calendar startDate = Calendar.getInstance();
	// Unlike the start picker, the lower bound here uses the current month without adding one.
	startDate.set(selectedDate.get(Calendar.YEAR) - 50, selectedDate.get(Calendar.MONTH), 1);

	Calendar endDate = Calendar.getInstance();
	endDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), 1);

	if (language == 1) {
	  stopPicker = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
		@Override
		public void onTimeSelect(String date, View v) {

		  // "0" means "up to now" was chosen
		  if (date.equals("0")) {
			project.put("upToNow", "1");
			// Stores the current month unpadded, e.g. month index 2 gives year plus "-3", while
			// the row shows the "up to now" word instead of a date.
			project.putStopTime(selectedDate.get(Calendar.YEAR) + "-" + (selectedDate.get(Calendar.MONTH) + 1));
			getItem("close").setVal("至今");
		  } else {
			project.put("upToNow", "0");
			project.putStopTime(date);
			getItem("close").setVal(project.showCloseTime("yyyy-MM"));
		  }
		}
	  }).setType(new boolean[]{true, true, false})
	  .setTitleText("结束时间").hasTodayString(true)
	  .setSubmitColor(Color.parseColor("#fc4949")).setCancelColor(Color.parseColor("#666666"))
	  .setTitleBgColor(Color.parseColor("#ffefefef")).setBgColor(Color.WHITE)
	  .setDate(selectedDate).setRangDate(startDate, endDate).build();
	} else {
	  stopPicker = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
		@Override
		public void onTimeSelect(String date, View v) {
		  // Same handling as the Chinese picker; only the shown word "Now" differs.
		  if (date.equals("0")) {
			project.put("upToNow", "1");
			project.putStopTime(selectedDate.get(Calendar.YEAR) + "-" + (selectedDate.get(Calendar.MONTH) + 1));
			getItem("close").setVal("Now");
		  } else {
			project.put("upToNow", "0");
			project.putStopTime(date);
			getItem("close").setVal(project.showCloseTime("yyyy-MM"));
		  }
		}
	  }).setType(new boolean[]{true, true, false}).setTitleText("End Time")
	  .setSubmitColor(Color.parseColor("#fc4949")).setCancelColor(Color.parseColor("#666666"))
	  .setTitleBgColor(Color.parseColor("#ffefefef")).setBgColor(Color.WHITE)
	  .setDate(selectedDate).setRangDate(startDate, endDate)
	  .setCancelText("Cancel").setSubmitText("Done").hasTodayString(true).setTodayString("Now").build();
	}
  }
}
