/*
 * Shows live suggestions while the user types into a search bar, and returns the chosen dictionary
 * value to the caller. Each text change sends the trimmed keyword to the server together with the
 * search_type extra. Only the response whose keyword still matches the current text replaces the
 * shared result list, which the adapter then redraws with the keyword highlighted. Tapping a row
 * finishes with result code 200 and the row's dicItemValueLong in the DicItemValue extra.
 */
package com.zendenor.highpin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.layout.SearchBar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Response;

public class ResumeSearchResultActivity extends BaseActivity {
	private SearchBar searchBar;
	private ListView listView;
	/**
	 * Shared by the adapter and the response callback. Only the matching response ever clears and
	 * refills it.
	 */
	private List<BaseJSONObject> resultList = new ArrayList<>();
	ResultListAdapter adapter;
	/**
	 * Latest trimmed search text; response callbacks compare their own keyword to this to drop
	 * out-of-date answers.
	 */
	private String keyword;
	/**
	 * Taken from the search_type extra; if it is missing or empty, no request is sent.
	 */
	private String searchType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so that the inflated layout uses it.
		setTheme(R.style.AppTheme_translucentStatus);
		setContentView(R.layout.activity_resume_search_result);
		StatusBarLightMode();
		// initData, which calls initBaseParams, runs before initView, which reads language for the
		// Cancel label.
		initData();
		initView();
	}

	private void initView() {
		searchBar = (SearchBar) findViewById(R.id.search_bar);
		listView = (ListView) findViewById(R.id.listview_result);
		adapter = new ResultListAdapter();
		listView.setAdapter(adapter);
		searchBar.setRightText(language == 1 ? "取消" : "Cancel");
		searchBar.setRightClick(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		searchBar.addTextChangeLisener(new SearchBar.TextChangeLisener() {

			@Override
			public void textChange(Editable s) {
				// keyword is stored before the empty check, so clearing the field leaves the last
				// rows on screen while any late response for an older keyword is dropped.
				keyword = s.toString().trim();
				if (TextUtils.isEmpty(keyword)) {
					return;
				}
				getSearchResult(keyword);
			}
		});
	}

	private void initData() {
		initBaseParams();
		searchType = getIntent().getStringExtra("search_type");
	}

	/**
	 * The parameter named type is the keyword being searched, not a search type.
	 */
	private void getSearchResult(String type) {
		if (TextUtils.isEmpty(searchType)) {
			return;
		}
		// The list is cleared when the response for the current keyword answers. Each such
		// response then replaces the rows and refreshes the adapter.

		new HighpinRequest(baseActivity).getRetrofit().create(HighpinRequest.getMyResumeInfo.class).getSearchTypeAssociate("4.2", language, searchType, type).enqueue(new HighpinResponse<String>(baseActivity) {

			@Override
			public void response(Response response) {
				// Example: typing "ja" then "jav" sends two requests; if the "ja" answer arrives
				// after keyword became "jav", it is ignored.
				if (!type.equals(keyword)) {
					return;
				}
				BaseJSONVector baseJSONVector = BaseJSONObject.from(response.body()).getBaseJSONVector("body");
				resultList.clear();

				for (int i = 0; i < baseJSONVector.length(); i++) {
					BaseJSONObject baseJSONObject = baseJSONVector.getBaseJSONObject(i);
					resultList.add(baseJSONObject);
				}

				adapter.notifyDataSetChanged();
			}
		});
	}

	class ResultListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return resultList.size();
		}

		@Override
		public BaseJSONObject getItem(int position) {
			return resultList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ID, so the list position is used.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViweHolder holder = null;
			// The holder keeps the TextView lookup with a recycled row, so findViewById runs only
			// for newly inflated rows.
			if (convertView == null) {
				holder = new ViweHolder();
				convertView = View.inflate(ResumeSearchResultActivity.this, R.layout.item_resume_search_result, null);
				holder.textView = (TextView) convertView.findViewById(R.id.tv_result);
				convertView.setTag(holder);
			} else {
				holder = (ViweHolder) convertView.getTag();
			}

			BaseJSONObject dicItem = getItem(position);
			// When language is 1 the Chinese label is shown, otherwise the English one, with every
			// occurrence of the current keyword in red.
			SpannableString keywordStr=setKeyWordColor(dicItem.getString(language == 1 ? "dicItemCNText" : "dicItemENText"), keyword);
			// final so the click listener created below can capture the row's value.
			final String DicItemValue = dicItem.getString("dicItemValueLong");
			holder.textView.setText(keywordStr);
			holder.textView.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					saveAndBack(DicItemValue);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			return convertView;
		}

		class ViweHolder {
			TextView textView;
		}

	}

	/**
	 * 	设置关键字显示颜色
	 * @param str
	 * @param key
	 * @return
	 */
	private SpannableString setKeyWordColor(String str, String key) {
		// Marks each non-overlapping, case-sensitive match of key in red. For example, "Java
		// Javascript" with key "Java" gets spans at 0–4 and 5–9.
		SpannableString style = new SpannableString(str);
		// the keyword is user input, so match it literally
		Pattern pattern = Pattern.compile(Pattern.quote(key));
		Matcher matcher = pattern.matcher(style);
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			style.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return style;
	}

	/**
	 * 	保存并返回
	 * @param data
	 */
	private void saveAndBack(String data){
		Intent intent=new Intent();
		intent.putExtra("DicItemValue",data);
		// Finishes with the custom result code 200, not RESULT_OK, so the caller must check for
		// 200 to read DicItemValue.
		setResult(200,intent);
		finish();
	}
}
