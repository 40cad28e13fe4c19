/*
 * Lets the user build a job search from a keyword and three pickers (location, industry,
 * position), then opens the search result page with the chosen values, and shows up to three past
 * searches stored in config under "SearchHistory". Each picker is opened with
 * startActivityForResult and a request code from 101 to 104, and onActivityResult writes the
 * returned value into the matching keys_ field and its display view. The keys_ fields are the
 * shared state: the search button, the pickers and startSearch all read or overwrite them.
 * onResume rebuilds the history rows each time through initSearchHistory, which formats each entry
 * with initHistoryText, then setTextSpan, and cutText when the text runs past two lines.
 */
package com.zendenor.highpin.page.find;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.LocationActivity;
import com.zendenor.highpin.page.inputs.checkbox.industry;
import com.zendenor.highpin.page.inputs.checkbox.position;
import com.zendenor.highpin.page.inputs.hinttext.keywords;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.layout.SearchItem;
import com.zendenor.highpin.tool.tool.AppLoger;

public class main extends BaseActivity {

	/**
	 * Display views: span_keywords shows the keyword text, while the SearchItem views show the
	 * mapper lookup of the stored value rather than the raw value itself.
	 */
	TextView		span_keywords;
	SearchItem		span_location;
	SearchItem		span_industry;
	SearchItem		span_position;
	LinearLayout	find_history_father;
	TextView		find_history_text1;
	TextView		find_history_text2;
	TextView		find_history_text3;
	RelativeLayout	find_history_layout1;
	RelativeLayout	find_history_layout2;
	RelativeLayout	find_history_layout3;
	TextView		btn_cancel;
	TextView		find_history_clear;
	/**
	 * Raw values sent to the pickers as "params" and to the result page as extras; they start as
	 * "" through the cancel click in onCreate, so they are not null when the search button is
	 * pressed.
	 */
	String			keys_keywords;
	String			keys_location;
	String			keys_industry;
	String			keys_position;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_main);


		//
		// 基本输入
		//

		span_keywords			= (TextView)	findViewById(R.id.btn_keywords);
		span_location			= (SearchItem)	findViewById(R.id.btn_location);
		span_industry			= (SearchItem)	findViewById(R.id.btn_industry);
		span_position			= (SearchItem)	findViewById(R.id.btn_position);
		find_history_father		= (LinearLayout)findViewById(R.id.find_history_father);
		find_history_text1		= (TextView)	findViewById(R.id.find_history_text1);
		find_history_text2		= (TextView)	findViewById(R.id.find_history_text2);
		find_history_text3		= (TextView)	findViewById(R.id.find_history_text3);
		find_history_layout1	= (RelativeLayout)findViewById(R.id.find_history_layout1);
		find_history_layout2	= (RelativeLayout)findViewById(R.id.find_history_layout2);
		find_history_layout3	= (RelativeLayout)findViewById(R.id.find_history_layout3);
		btn_cancel				= (TextView)	findViewById(R.id.btn_cancel);
		find_history_clear		= (TextView)	findViewById(R.id.find_history_clear);

		// Passes only the four current values; salary, owner and day filters are sent only when a
		// history row is replayed through startSearch.
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				MobclickAgent.onEvent(baseActivity, "Search_StartBtn");
				Intent intent = new Intent();
				intent.putExtra("keywords", keys_keywords);
				intent.putExtra("location", keys_location);
				intent.putExtra("industry", keys_industry);
				intent.putExtra("position", keys_position);
				intent.setClass(baseActivity, com.zendenor.highpin.page.find.result.main.class);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// Clears the values and the displays together so that what is shown never disagrees with
		// what the search button sends.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				keys_keywords = "";
				keys_location = "";
				keys_industry = "";
				keys_position = "";
				span_keywords.setText("");
				span_location.setVal(keys_location);
				span_industry.setVal(keys_industry);
				span_position.setVal(keys_position);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// Fired by code right after the listener is set, so the keys_ fields start as empty
		// strings instead of null; it also sends a click tracking event.
		btn_cancel.callOnClick();

		span_keywords.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				MobclickAgent.onEvent(baseActivity, "Search_KeyWords");
				Intent intent = new Intent();
				intent.putExtra("params", keys_keywords);
				intent.setClass(baseActivity, keywords.class);
				// Request codes 101 to 104 must match the branches in onActivityResult; each
				// picker gets the current value so it can show the existing choice.
				startActivityForResult(intent, 101);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		span_location.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("params", keys_location);
				intent.setClass(baseActivity, LocationActivity.class);
				startActivityForResult(intent, 102);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		span_industry.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				MobclickAgent.onEvent(baseActivity, "Search_Criteria_Industry");
				Intent intent = new Intent();
				intent.putExtra("params", keys_industry);
				intent.setClass(baseActivity, industry.class);
				startActivityForResult(intent, 103);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		span_position.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				MobclickAgent.onEvent(baseActivity, "Search_Criteria_Function");
				Intent intent = new Intent();
				intent.putExtra("params", keys_position);
				intent.setClass(baseActivity, position.class);
				startActivityForResult(intent, 104);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		find_history_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				MobclickAgent.onEvent(baseActivity, "Search_ClearHistory");
				// 8 is View.GONE. Writing "" to the stored history is the value that
				// initSearchHistory and startSearch both treat as no history.
				find_history_father.setVisibility(8);
				findViewById(R.id.find_bottom_background).setVisibility(8);
				config.setJsonString("SearchHistory", "");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// Each of the three rows replays the history entry at the same position, 0 to 2, which is
		// the order initSearchHistory used to fill them.
		find_history_layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				MobclickAgent.onEvent(baseActivity, "Search_SearchRecord");
				startSearch(0);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		find_history_layout2.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				MobclickAgent.onEvent(baseActivity, "Search_SearchRecord");
				startSearch(1);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		find_history_layout3.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				MobclickAgent.onEvent(baseActivity, "Search_SearchRecord");
				startSearch(2);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}


	/**
	 * Replays one stored search: it loads the entry at index into the keys_ fields and views, as a
	 * picker result would, then opens the result page with the entry's four text values and its
	 * four integer filters. It returns without doing anything when the stored history is the empty
	 * string.
	 */
	private void startSearch(int index)
	{
		String str = config.getJsonString("SearchHistory");
		if (str.equals("")) return;
		BaseJSONVector vec = BaseJSONVector.from(str);
		keys_keywords = vec.getBaseJSONObject(index).getString("keyword");
		keys_location = vec.getBaseJSONObject(index).getString("workPlace");
		keys_industry = vec.getBaseJSONObject(index).getString("industryType");
		keys_position = vec.getBaseJSONObject(index).getString("jobType");
		span_keywords.setText(vec.getBaseJSONObject(index).getString("keyword"));
		// The views show the mapper lookup of each stored value, but the keys_ fields and the
		// extras keep the raw stored value.
		span_location.setVal(mapper.getDictionaryValue(vec.getBaseJSONObject(index).getString("workPlace"), Mapper.LOCATION, 1));
		span_industry.setVal(mapper.getDictionaryValue(vec.getBaseJSONObject(index).getString("industryType"), Mapper.INDUSTRY, 1));
		span_position.setVal(mapper.getDictionaryValue(vec.getBaseJSONObject(index).getString("jobType"), Mapper.POSITION, 1));
		Intent intent = new Intent();
		intent.putExtra("keywords", vec.getBaseJSONObject(index).getString("keyword"));
		intent.putExtra("location", vec.getBaseJSONObject(index).getString("workPlace"));
		intent.putExtra("industry", vec.getBaseJSONObject(index).getString("industryType"));
		intent.putExtra("position", vec.getBaseJSONObject(index).getString("jobType"));
		intent.putExtra("annualSalaryMin", vec.getBaseJSONObject(index).getInt("annualSalaryMin"));
		intent.putExtra("annualSalaryMax", vec.getBaseJSONObject(index).getInt("annualSalaryMax"));
		intent.putExtra("jobOwner",        vec.getBaseJSONObject(index).getInt("jobOwner"));
		intent.putExtra("latestDays",      vec.getBaseJSONObject(index).getInt("latestDays"));
		intent.setClass(baseActivity, com.zendenor.highpin.page.find.result.main.class);
		startActivity(intent);
	}


	/*
	 * 处理从子Activity返回的变量
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("TAG", "onActivityResult: requestCode="+requestCode+"; resultCode="+resultCode);
		// A result other than RESULT_OK leaves every value and view as it was.
		if (resultCode!=RESULT_OK)
		{
		}
		else
		{
			if (requestCode==101) {
				keys_keywords = data.getStringExtra("params");
				// Finds the first character that is not a space; "  java" gives index 2 and
				// becomes "java". If the text is all spaces, the index stays 0 and the text is
				// kept unchanged; an empty string skips the loop.
				int tempFirstNotSpaceCharIndex = 0;
				for (int i = 0; i < keys_keywords.length(); i++) {
					if (!String.valueOf(keys_keywords.charAt(i)).equals(" ")) {
						tempFirstNotSpaceCharIndex = i;
						break;
					}
				}
				keys_keywords = keys_keywords.substring(tempFirstNotSpaceCharIndex);
				span_keywords.setText(keys_keywords);
			}
			// Location, industry and position store the returned value as it is and show its
			// mapper lookup, as in startSearch.
			if (requestCode==102) {
				keys_location = data.getStringExtra("params");
				span_location.setVal(mapper.getDictionaryValue(keys_location, Mapper.LOCATION, 1));
			}
			if (requestCode==103) {
				keys_industry = data.getStringExtra("params");
				span_industry.setVal(mapper.getDictionaryValue(keys_industry, Mapper.INDUSTRY, 1));
			}
			if (requestCode==104) {
				keys_position = data.getStringExtra("params");
				span_position.setVal(mapper.getDictionaryValue(keys_position, Mapper.POSITION, 1));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the history rows reflect whatever is stored at
		// that moment.
		initSearchHistory();
	}

	/**
	 * Shows or hides the history area and its bottom background, then fills one row per stored
	 * entry. Only lengths 1, 2 and 3 are handled; any other length falls to default and leaves the
	 * rows as they were.
	 */
	private void initSearchHistory() {
		String str = config.getJsonString("SearchHistory");
		if (str.equals("")) {
			find_history_father.setVisibility(View.GONE);
			findViewById(R.id.find_bottom_background).setVisibility(View.GONE);
		}
		else {
			find_history_father.setVisibility(View.VISIBLE);
			findViewById(R.id.find_bottom_background).setVisibility(View.VISIBLE);
			BaseJSONVector historyVector = BaseJSONVector.from(str);

			switch (historyVector.length())
			{
				case 3:
					initHistoryText(historyVector.getBaseJSONObject(0), find_history_text1);
					initHistoryText(historyVector.getBaseJSONObject(1), find_history_text2);
					initHistoryText(historyVector.getBaseJSONObject(2), find_history_text3);
					find_history_layout1.setVisibility(View.VISIBLE);
					find_history_layout2.setVisibility(View.VISIBLE);
					find_history_layout3.setVisibility(View.VISIBLE);

					// Dash lines separate visible rows: with three rows both are shown, with two
					// the second becomes INVISIBLE, and with one the first becomes INVISIBLE while
					// the second is left unchanged.
					findViewById(R.id.find_dash_line1).setVisibility(View.VISIBLE);
					findViewById(R.id.find_dash_line2).setVisibility(View.VISIBLE);
					break;
				case 2:
					initHistoryText(historyVector.getBaseJSONObject(0), find_history_text1);
					initHistoryText(historyVector.getBaseJSONObject(1), find_history_text2);
					find_history_layout1.setVisibility(View.VISIBLE);
					find_history_layout2.setVisibility(View.VISIBLE);
					find_history_layout3.setVisibility(View.GONE);

					findViewById(R.id.find_dash_line1).setVisibility(View.VISIBLE);
					findViewById(R.id.find_dash_line2).setVisibility(View.INVISIBLE);
					break;
				case 1:
					initHistoryText(historyVector.getBaseJSONObject(0), find_history_text1);
					find_history_layout1.setVisibility(View.VISIBLE);
					find_history_layout2.setVisibility(View.GONE);
					find_history_layout3.setVisibility(View.GONE);

					findViewById(R.id.find_dash_line1).setVisibility(View.INVISIBLE);
					break;
				default:
					break;
			}

		}
	}

	/**
	 * Builds a seven-part text joined by "|": keyword, location, industry, position, salary range,
	 * job owner and posting age. Parts with no known value stay empty but keep their "|", so the
	 * position of each part is fixed.
	 */
	private void initHistoryText(BaseJSONObject m, final TextView textView)
	{
		StringBuffer showText = new StringBuffer();
		showText.append(m.getString("keyword"));
		showText.append("|");
		showText.append(mapper.getDictionaryValue(m.getString("workPlace"), Mapper.LOCATION, 1));
		showText.append("|");
		showText.append(mapper.getDictionaryValue(m.getString("industryType"), Mapper.INDUSTRY, 1));
		showText.append("|");
		showText.append(mapper.getDictionaryValue(m.getString("jobType"), Mapper.POSITION, 1));
		showText.append("|");

		//添加薪水范围
		int salaryMin = m.getInt("annualSalaryMin");
		int salaryMax = m.getInt("annualSalaryMax");
		String salaryRange = "";
		// Only these six min/max pairs have a label, where 0 stands for an open end (0 and 15
		// gives "15万以下"); any other pair leaves the part empty.
		if (salaryMin==0 && salaryMax==15) {
			salaryRange = "15万以下";
		} else if (salaryMin==15 && salaryMax==20) {
			salaryRange = "15-20万";
		} else if (salaryMin==20 && salaryMax==30) {
			salaryRange = "20-30万";
		} else if (salaryMin==30 && salaryMax==50) {
			salaryRange = "30-50万";
		} else if (salaryMin==50 && salaryMax==100) {
			salaryRange = "50-100万";
		} else if (salaryMin==100 && salaryMax==0) {
			salaryRange = "100万以上";
		}
		showText.append(salaryRange);
		showText.append("|");

		//猎头企业都来搜
		int jobOwner = m.getInt("jobOwner");
		String hunterORcompany = "";
		// 1 selects the hunter label and 2 the company label; any other value leaves this part
		// empty.
		if (jobOwner==1) {
			hunterORcompany = getResources().getString(R.string.find_condition_hunter);
		} else if (jobOwner==2){
			hunterORcompany = getResources().getString(R.string.find_condition_company);
		}
		showText.append(hunterORcompany);
		showText.append("|");

		//职位发布时长从1天内 3天内 7天内 30天内
		String latestDaysStr = "";
		int latestDays = m.getInt("latestDays");
		if (latestDays==1) {
			latestDaysStr = getResources().getString(R.string.find_condition_today);
		} else if (latestDays==3) {
			latestDaysStr = getResources().getString(R.string.find_condition_3days);
		} else if (latestDays==7) {
			latestDaysStr = getResources().getString(R.string.find_condition_7days);
		} else if (latestDays==30) {
			latestDaysStr = getResources().getString(R.string.find_condition_30days);
		}
		showText.append(latestDaysStr);

		textView.setText(showText.toString());
		// The raw pipe-joined text is kept for the posted check, because by the time it runs the
		// view holds the spaced and colored version.
		final String text = showText.toString();

		// Line count is only known after layout, so the check is posted. setTextSpan below runs
		// first, and cutText replaces its result later if the text spans more than two lines.
		textView.post(new Runnable() {
			@Override
			public void run() {
				if (textView.getLineCount() > 2) {
					cutText(textView, text);
				}
			}
		});
		setTextSpan(textView, showText.toString());
	}


	/**
	 * Turns the pipe-joined text into parts separated by " | " with each bar shown in a light
	 * gray, and skips the separator before empty parts.
	 */
	private void setTextSpan(TextView textView,String text)
	{
		StringBuffer sp = new StringBuffer();
		// The limit of -1 keeps trailing empty parts, so every part keeps its index and colorPos
		// has one slot for each separator position.
		String[] strs = text.split("\\|", -1);
		int[] colorPos = new int[strs.length - 1];
		for (int j = 0; j < colorPos.length; j++) {
			colorPos[j] = 0;
		}
		for (int i = 0; i < strs.length; i++) {
			if (i == 0) {
				sp.append(strs[i]);
			}else {
				// No separator is added while nothing has been written yet or when the part is
				// empty, so empty fields do not produce doubled bars.
				if (sp.length() == 0 || strs[i].equals("")) {

				} else {
					// Records the index just after the bar: with sp "java" (length 4), " | " puts
					// the bar at 5 and stores 6, and the span below colors [5, 6). Because sp is
					// not empty here, a stored value is at least 3, so 0 safely means no
					// separator.
					colorPos[i-1] = sp.length()+2;
					sp.append(" | ");
				}
				sp.append(strs[i]);
			}
		}
		SpannableStringBuilder style = new SpannableStringBuilder(sp.toString());
		for (int j = 0; j < colorPos.length; j++) {
			if (colorPos[j] != 0) {
				style.setSpan(new ForegroundColorSpan(Color.parseColor("#dbdbdb")),
						colorPos[j] -1, colorPos[j] , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(style);
	}


	/**
	 * Shortens the parts so the row fits: parts 0 and 1 (keyword, location) are cut to 4
	 * characters, parts 2 and 3 (industry, position) to 7, and the rest are kept whole. It then
	 * rejoins them with "|" and restyles them through setTextSpan.
	 */
	private void cutText(TextView textView,String text)
	{
		StringBuffer sp = new StringBuffer();
		// Without a limit, trailing empty parts are dropped. The index i still follows the
		// original part positions, so a skipped empty part does not shift which length applies to
		// the parts after it.
		String[] strs = text.split("\\|");
		AppLoger.d("zxy span = " + text);
		for (int i = 0; i < strs.length; i++) {
			if (strs[i].equals("")) continue;
			if (i != 0 && sp.length() > 0) sp.append("|");
			if (i == 0) {
				sp.append(cutString(strs[i], 4));
			} else if (i == 1) {
				sp.append(cutString(strs[i], 4));
			} else if (i < 4) {
				sp.append(cutString(strs[i], 7));
			} else {
				sp.append(strs[i]);
			}
		}
		setTextSpan(textView, sp.toString());
	}


	/**
	 * Returns str unchanged when it is no longer than subLength; otherwise it keeps the first
	 * subLength characters and adds an ellipsis, so "developer" with 4 becomes "deve…".
	 */
	private String cutString(String str,int subLength) {
		String s = str;
		if (str.length() > subLength) {
			s = str.substring(0, subLength) + "…";
		}
		return s;
	}
}
