/*
 * Runs a headhunter search screen: a keyword box, a city picker, an industry picker that allows up
 * to three choices, and an experience-years filter all feed one SearchHunterListFragment, which
 * reloads whenever a filter changes. Intent extras seed the filter fields in initData. The
 * industry selector is then built and seeded from them, and initView reads that selector to label
 * the controls, so the three must run in that order. Typing in the keyword box fetches
 * auto-complete words into a list over the results. The nested holder binds one hunter row and
 * reports its exposure and clicks.
 */
package com.zendenor.highpin.page.tabs.chance.hunter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.LocationActivity;
import com.zendenor.highpin.page.info.hunter.HeadhunterDetailActivity530;
import com.zendenor.highpin.page.talk.msg;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.custom.fragment.ItemHolder;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.selector.BaseSelector;
import com.zendenor.highpin.tool.selector.Choice;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.PicassoUtil;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.tool.tool.Utils;
import com.zendenor.highpin.view.TagLayout;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;

/**
 * Holds the current filter values in plain fields and hands them to the fragment on each refresh.
 * The field list always points at the children of whichever industry group is open in the left
 * list.
 */
public class SearchHunterActivity extends BaseActivity implements View.OnClickListener {
    private EditText chat_text_search;
    private TextView industry;
    private TextView exp_text;
    private RelativeLayout exp_layout;
    private RelativeLayout industry_layout;
    /**
     * Keeps the selected industries; its choice count drives the submit label, the three-choice
     * cap and the summary text on the industry tab.
     */
    private BaseSelector selector;
    /**
     * Shared with RightAdapter, which reads this field on every call, so reassigning it and
     * notifying the adapter swaps the right-hand column.
     */
    private List<Choice> list;
    /**
     * The pair minStr "0" and maxStr "30" is the no-experience-filter state; the overlay click
     * treats exactly that pair as inactive. areaStr, areaName and qStr are overwritten straight
     * from intent extras in initData, so they hold whatever getStringExtra returns, including null
     * when an extra is absent.
     */
    String industryStr = "", industryNames,areaStr = "", areaName, minStr = "0", maxStr = "30", qStr = "";
    SearchHunterListFragment fragment;
    private LinearLayout search_hunter_pop_location, search_hunter_hangye_layout, search_hunter_exp_layout, search_hunter_bottom_layout;
    private TextView search_hunter_pop_all, search_hunter_pop_submit;
    private ListView search_hunter_leftlist, search_hunter_rightlist;
    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;
    /**
     * Index of the industry group shown in the right list; LeftAdapter highlights this row. It
     * starts at 0 to match list being group 0's children.
     */
    private int leftClickPosition;
    private TextView exp_t1, exp_t2, exp_t3, exp_t4, exp_t5, exp_t6;
    private ImageView exp_jiaobiao, industry_jiaobiao;
    private ListView lvRelatedWords;
    /**
     * Reuses the adapter class from the suggestion screen; it starts empty and is refilled by
     * getSuggestPositions.
     */
    private SearchHunterSuggestionActivity.RelatedAdapter relatedAdapter;
    private FrameLayout search_result_pop_black;
    private TextView tvLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();
        setContentView(R.layout.activity_search_hunter);
        StatusBarLightMode();
        // Must run before the fragment setters below, because it replaces the default filter
        // values with the intent extras.
        initData();
        fragment = new SearchHunterListFragment();
        fragment.setqStr(qStr);
        fragment.setAreaStr(areaStr);
        fragment.setAreaName(areaName);
        fragment.setMaxStr(maxStr);
        fragment.setMinStr(minStr);
        // Tells the fragment whether the incoming keyword came from a suggestion; false when the
        // extra is missing.
        fragment.setKeywordFromSuggestion(getIntent().getBooleanExtra("fromSuggestion",false));
        // Builds the industry dictionary from the JSON text that Utils.getString returns for that
        // file name; group 0's children become the initial right-hand column.
        selector = new BaseSelector(this, "industry1127", BaseJSONObject.from(Utils.getString(baseActivity, "dict1127.json")));
        list = selector.getGroup(0).childs;
        // Preselects industries passed in as a comma-separated code string, so "a,b" adds two
        // choices; an empty string adds none.
        if (!TextUtils.isEmpty(industryStr)) {
            String tempStr[] = industryStr.split(",");
            for (int i = 0; i < tempStr.length; i++) {
                selector.addChoice(tempStr[i]);
            }
        }
        fragment.setIndustryStr(industryStr);
        fragment.setIndustryNames(industryNames);
        // Runs after the selector is seeded, because initView labels the industry tab from
        // selector.countChoices().
        initView();
        // The fragment is attached only after all its filter setters ran. commitAllowingStateLoss
        // lets the transaction proceed even if state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_list_container, fragment, "list").commitAllowingStateLoss();
    }

    /**
     * Copies launch extras into the filter fields. The industry and year fields keep their
     * defaults when their extra is empty, but the keyword and city fields take the extra as is.
     */
    private void initData() {
        qStr = getIntent().getStringExtra("qStr");
        areaStr = getIntent().getStringExtra("cityCode");
        areaName = getIntent().getStringExtra("cityName");
        String getIndustryStr = getIntent().getStringExtra("industryCode");
        if (!TextUtils.isEmpty(getIndustryStr)) {
            industryStr = getIndustryStr;
        }
        String getIndustryNames = getIntent().getStringExtra("industryName");
        if (!TextUtils.isEmpty(getIndustryNames)) {
            industryNames = getIndustryNames;
        }
        String getMinStr = getIntent().getStringExtra("minYear");
        if (!TextUtils.isEmpty(getMinStr)) {
            minStr = getMinStr;
        }
        String getMaxStr = getIntent().getStringExtra("maxYear");
        if (!TextUtils.isEmpty(getMaxStr)) {
            maxStr = getMaxStr;
        }
        // Starts with an empty vector so the suggestion list can be bound before any lookup
        // returns.
        relatedAdapter = new SearchHunterSuggestionActivity.RelatedAdapter(new BaseJSONVector(), this);
    }

    private void initView() {
        //搜索建议
        lvRelatedWords = (ListView) findViewById(R.id.lv_recommend);
        lvRelatedWords.setDividerHeight(1);
        lvRelatedWords.setAdapter(relatedAdapter);
        lvRelatedWords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Uses the tapped suggestion as the keyword, marks it as suggestion-sourced and
                // reloads with the fragment's stored filters via refresh().
                qStr = relatedAdapter.getItem(i).toString();
                fragment.setKeywordFromSuggestion(true);
                fragment.setqStr(qStr);
                fragment.refresh();
                lvRelatedWords.setVisibility(View.GONE);
                closeInput();
                // Writing the same text as qStr makes afterTextChanged skip a new lookup, because
                // it only fetches when the text differs from qStr.
                chat_text_search.setText(qStr);
                chat_text_search.clearFocus();
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
            }
        });

        tvLocation = (TextView) findViewById(R.id.tv_user_location);
        tvLocation.setText(areaName);
        tvLocation.setOnClickListener(this);
        findViewById(R.id.tv_search_hunter_cancel).setOnClickListener(this);
        industry_layout = (RelativeLayout) findViewById(R.id.industry_layout);
        industry_layout.setOnClickListener(this);
        industry=(TextView)findViewById(R.id.industry);
        exp_layout = (RelativeLayout) findViewById(R.id.exp_layout);
        exp_layout.setOnClickListener(this);
        exp_text = (TextView) findViewById(R.id.exp_text);
        search_hunter_pop_location = (LinearLayout) findViewById(R.id.search_hunter_pop_location);
        search_hunter_hangye_layout = (LinearLayout) findViewById(R.id.search_hunter_hangye_layout);
        search_hunter_exp_layout = (LinearLayout) findViewById(R.id.search_hunter_exp_layout);
        search_hunter_bottom_layout = (LinearLayout) findViewById(R.id.search_hunter_bottom_layout);
        search_result_pop_black = (FrameLayout) findViewById(R.id.search_result_pop_black);
        search_result_pop_black.setOnClickListener(this);
        exp_t1 = (TextView) findViewById(R.id.search_hunter_exp_t1);
        exp_t1.setOnClickListener(this);
        exp_t2 = (TextView) findViewById(R.id.search_hunter_exp_t2);
        exp_t2.setOnClickListener(this);
        exp_t3 = (TextView) findViewById(R.id.search_hunter_exp_t3);
        exp_t3.setOnClickListener(this);
        exp_t4 = (TextView) findViewById(R.id.search_hunter_exp_t4);
        exp_t4.setOnClickListener(this);
        exp_t5 = (TextView) findViewById(R.id.search_hunter_exp_t5);
        exp_t5.setOnClickListener(this);
        exp_t6 = (TextView) findViewById(R.id.search_hunter_exp_t6);
        exp_t6.setOnClickListener(this);
        search_hunter_pop_all = (TextView) findViewById(R.id.search_hunter_pop_all);
        search_hunter_pop_all.setOnClickListener(this);
        search_hunter_pop_submit = (TextView) findViewById(R.id.search_hunter_pop_submit);
        search_hunter_pop_submit.setOnClickListener(this);

        search_hunter_leftlist = (ListView) findViewById(R.id.search_hunter_leftlist);
        leftAdapter = new LeftAdapter();
        search_hunter_leftlist.setAdapter(leftAdapter);
        search_hunter_leftlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the tapped group so LeftAdapter draws it with the highlight color on the
                // next redraw.
                if (position != leftClickPosition) {
                    leftClickPosition = position;
                }
                // Points the shared list at the tapped group's children; both adapters are
                // notified so the right column refills and the left highlight moves.
                list = selector.getGroup(position).childs;
                rightAdapter.notifyDataSetChanged();
                leftAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }

        });
        search_hunter_rightlist = (ListView) findViewById(R.id.search_hunter_rightlist);
        rightAdapter = new RightAdapter();
        search_hunter_rightlist.setAdapter(rightAdapter);
        search_hunter_rightlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles a child. Its checked flag is kept in step with the selector by
                // RightAdapter.getView, so it reflects whether the key is already chosen.
                if (list.get(position).checked) {
                    selector.delChoice(list.get(position).key);
                    // The submit label shows the running count out of three, for example "(2/3)"
                    // after removing one of three; at zero it drops the count.
                    if (selector.countChoices() > 0) {
                        search_hunter_pop_submit.setText("确定(" + selector.countChoices() + "/3)");
                    } else {
                        search_hunter_pop_submit.setText("确定");
                    }

                } else {
                    // Caps the selection at three: a fourth tap only shows a toast and changes
                    // nothing.
                    if (selector.countChoices() >= 3) {
                        toast("最多选择3个");
                    } else {
                        selector.addChoice(list.get(position));
                        if (selector.countChoices() > 0) {
                            search_hunter_pop_submit.setText("确定(" + selector.countChoices() + "/3)");
                        }

                    }
                }
                rightAdapter.notifyDataSetChanged();
                leftAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        chat_text_search = (EditText) findViewById(R.id.chat_text_search);
        chat_text_search.setText(qStr);
        chat_text_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; an empty or blank keyword shows a toast
                // instead of searching. Returning false leaves the event unconsumed either way.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        if (!chat_text_search.getText().toString().trim().equals("")) {
                            qStr = chat_text_search.getText().toString().trim();
                            StatisticsUtils.reportSearchButtonClick(pageCode,"S2",qStr,false);
                            lvRelatedWords.setVisibility(View.GONE);
                            fragment.setKeywordFromSuggestion(false);
                            // Passes every current filter explicitly, so this search applies the
                            // latest industry, city and year range together with the new keyword.
                            fragment.refresh(industryStr, areaStr, minStr, maxStr, qStr);
                            closeInput();
                            chat_text_search.clearFocus();
                        } else {
                            toast("请输入关键字");
                        }
                        break;
                }
                return false;
            }
        });
        chat_text_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On a delete key event the stored keyword is resynced to the box's trimmed text;
                // the event is not consumed.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    qStr = chat_text_search.getText().toString().trim();
                }
                return false;
            }
        });
        chat_text_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus fetches suggestions for whatever text is already in the box.
                if (hasFocus) {
                    getSuggestPositions(chat_text_search.getText().toString());
                }
            }
        });
        chat_text_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //文字改变时重置为false
                fragment.setKeywordFromSuggestion(false);
                String searchString = s.toString().trim();
                // Fetches suggestions only when the trimmed text is non-empty and differs from the
                // last searched keyword; for example, with qStr "abc", typing "abcd" fetches,
                // while "abc" or blank text hides the list.
                if (!TextUtils.isEmpty(searchString) && !TextUtils.equals(searchString, qStr)){
                    getSuggestPositions(searchString);
                } else {
                    lvRelatedWords.setVisibility(View.GONE);
                }
            }
        });
        exp_jiaobiao = (ImageView) findViewById(R.id.exp_jiaobiao);
        industry_jiaobiao=(ImageView)findViewById(R.id.industry_jiaobiao);
        // Summarises preselected industries on the tab: one choice shows its name, cut to four
        // characters plus "..." if longer (a six-character name shows its first four plus "..."),
        // while two or three show fixed count labels.
        if(selector.countChoices()!=0){
            String temp=selector.getChoice(0).val;
            if(selector.countChoices()==1){
                if(temp.length()>4){
                    industry.setText(temp.substring(0,4)+"...");
                }else{
                    industry.setText(temp);
                }
            }else if(selector.countChoices()==2){
                industry.setText("两个行业");
            }else{
                industry.setText("三个行业");
            }
            industry.setTextColor(getResources().getColor(R.color.mainColor));
            industry_jiaobiao.setImageResource(R.drawable.down);
        }
        // Restores the experience tab from a preselected minimum. The values 1, 4, 7, 10 and 15
        // match the lower bounds set by the option clicks; any other non-zero value still colors
        // the tab but leaves its text unchanged.
        if(!TextUtils.isEmpty(minStr)&&!"0".equals(minStr)){
            TextView textView=null;
            exp_text.setTextColor(Color.parseColor("#e34c48"));
            exp_jiaobiao.setImageResource(R.drawable.down);
            switch (minStr){
                case "1":
                    textView=exp_t2;
                    break;
                case "4":
                    textView=exp_t3;
                    break;
                case "7":
                    textView=exp_t4;
                    break;
                case "10":
                    textView=exp_t5;
                    break;
                case "15":
                    textView=exp_t6;
                    break;
                default:
                    break;
            }
            if(textView!=null){
                exp_text.setText(textView.getText().toString());
            }
        }
    }

    /**
     * The parameter shadows the qStr field, so the request and the adapter's updateData use the
     * text passed in, not the last searched keyword.
     */
    private void getSuggestPositions(String qStr) {
        new HighpinRequest(this).getRetrofit().create(HighpinRequest.SearchModel.class)
                .getAutoCompleteKeyWords(qStr).enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String response) {
                // The response is read as a JSON array; an empty array hides the suggestion list
                // instead of showing an empty one.
                BaseJSONVector baseJSONVector = BaseJSONVector.from(response);
                if (baseJSONVector.length() > 0) {
                    lvRelatedWords.setVisibility(View.VISIBLE);
                    relatedAdapter.updateData(baseJSONVector, qStr);
                } else {
                    lvRelatedWords.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable e) {
                AppLoger.w(e.getMessage());
                toast(e.getMessage());
                lvRelatedWords.setVisibility(View.GONE);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each popup tab shows the shared popup container with only its own panel; the industry
        // panel also shows the bottom bar that holds the reset and submit buttons. Tab arrows
        // switch to the up icon while a panel is open.
        switch (v.getId()) {
            case R.id.exp_layout:
                search_hunter_pop_location.setVisibility(View.VISIBLE);
                search_hunter_hangye_layout.setVisibility(View.GONE);
                search_hunter_bottom_layout.setVisibility(View.GONE);
                search_hunter_exp_layout.setVisibility(View.VISIBLE);
                exp_jiaobiao.setImageResource(R.drawable.up);
                break;
            case R.id.industry_layout:
                search_hunter_pop_location.setVisibility(View.VISIBLE);
                search_hunter_hangye_layout.setVisibility(View.VISIBLE);
                search_hunter_bottom_layout.setVisibility(View.VISIBLE);
                search_hunter_exp_layout.setVisibility(View.GONE);
                industry_jiaobiao.setImageResource(R.drawable.up);
                break;
            // The six experience options set fixed year ranges: t1 clears to 0 to 30, t2 1 to 3,
            // t3 4 to 6, t4 7 to 9, t5 10 to 14 and t6 15 to 30. Each closes the popup and reloads
            // with all filters.
            case R.id.search_hunter_exp_t1:
                exp_text.setText("猎头经验");
                exp_text.setTextColor(Color.parseColor("#666666"));
                search_hunter_pop_location.setVisibility(View.GONE);
                minStr = "0";
                maxStr = "30";
                fragment.refresh(industryStr, areaStr, minStr, maxStr, qStr);
                exp_jiaobiao.setImageResource(R.drawable.down_n);
                break;
            case R.id.search_hunter_exp_t2:
                exp_text.setText(exp_t2.getText().toString());
                exp_text.setTextColor(Color.parseColor("#e34c48"));
                search_hunter_pop_location.setVisibility(View.GONE);
                minStr = "1";
                maxStr = "3";
                fragment.refresh(industryStr, areaStr, minStr, maxStr, qStr);
                exp_jiaobiao.setImageResource(R.drawable.down);
                break;
            case R.id.search_hunter_exp_t3:
                exp_text.setText(exp_t3.getText().toString());
                exp_text.setTextColor(Color.parseColor("#e34c48"));
                search_hunter_pop_location.setVisibility(View.GONE);
                minStr = "4";
                maxStr = "6";
                fragment.refresh(industryStr, areaStr, minStr, maxStr, qStr);
                exp_jiaobiao.setImageResource(R.drawable.down);
                break;
            case R.id.search_hunter_exp_t4:
                exp_text.setText(exp_t4.getText().toString());
                exp_text.setTextColor(Color.parseColor("#e34c48"));
                search_hunter_pop_location.setVisibility(View.GONE);
                minStr = "7";
                maxStr = "9";
                fragment.refresh(industryStr, areaStr, minStr, maxStr, qStr);
                exp_jiaobiao.setImageResource(R.drawable.down);
                break;
            case R.id.search_hunter_exp_t5:
                exp_text.setText(exp_t5.getText().toString());
                exp_text.setTextColor(Color.parseColor("#e34c48"));
                search_hunter_pop_location.setVisibility(View.GONE);
                minStr = "10";
                maxStr = "14";
                fragment.refresh(industryStr, areaStr, minStr, maxStr, qStr);
                exp_jiaobiao.setImageResource(R.drawable.down);
                break;
            case R.id.search_hunter_exp_t6:
                exp_text.setText(exp_t6.getText().toString());
                exp_text.setTextColor(Color.parseColor("#e34c48"));
                search_hunter_pop_location.setVisibility(View.GONE);
                minStr = "15";
                maxStr = "30";
                fragment.refresh(industryStr, areaStr, minStr, maxStr, qStr);
                exp_jiaobiao.setImageResource(R.drawable.down);
                break;
            // Opens the city picker limited to one choice, passing the current city code; the
            // result comes back through onActivityResult under request code 102.
            case R.id.tv_user_location:
                Intent intent1 = new Intent();
                intent1.putExtra("params", areaStr);
                intent1.putExtra("maxChoiceCount", 1);
                intent1.setClass(baseActivity, LocationActivity.class);
                startActivityForResult(intent1, 102);
                overridePendingTransition(0, 0);
                break;
            case R.id.tv_search_hunter_cancel:
                finish();
                break;
            // Tapping the dim overlay closes the popup without applying anything. The arrows go
            // back to down icons, with the down_n variant when that filter is inactive: years 0 to
            // 30, or an empty industry string.
            case R.id.search_result_pop_black:
                search_hunter_pop_location.setVisibility(View.GONE);
                if(minStr.equals("0")&&maxStr.equals("30")){
                    exp_jiaobiao.setImageResource(R.drawable.down_n);
                }else{
                    exp_jiaobiao.setImageResource(R.drawable.down);
                }
                if(industryStr.equals("")){
                    industry_jiaobiao.setImageResource(R.drawable.down_n);
                }else{
                    industry_jiaobiao.setImageResource(R.drawable.down);
                }
                break;
            case R.id.search_hunter_pop_all:
                /**
                 * 不限按钮
                 */
                selector.clearChoices();
                // Resetting also sends the left list back to group 0 and the right list back to
                // its children, so the picker reopens at the top.
                leftClickPosition = 0;
                list = selector.getGroup(0).childs;
                rightAdapter.notifyDataSetChanged();
                leftAdapter.notifyDataSetChanged();
                search_hunter_pop_submit.setText("确定");
                industry.setTextColor(Color.parseColor("#666666"));
                industry.setText("主推行业");
                search_hunter_pop_location.setVisibility(View.GONE);
                search_hunter_leftlist.setSelection(0);
                search_hunter_rightlist.setSelection(0);
                // Clearing the code string and the fragment's names before refresh reloads the
                // list with no industry filter.
                industryStr = "";
                fragment.setIndustryNames("");
                fragment.refresh(industryStr, areaStr, minStr, maxStr, qStr);
                industry_jiaobiao.setImageResource(R.drawable.down_n);
                break;
            case R.id.search_hunter_pop_submit:
                // With no choice, the label goes back to its default, industryStr is cleared and
                // the list reloads without an industry filter.
                if(selector.countChoices()>0){
                    industry.setTextColor(Color.parseColor("#e34c48"));
                    if (selector.countChoices() == 1) {
                        if (selector.getChoice(0).val.length() > 4) {
                            industry.setText(selector.getChoice(0).val.substring(0, 4) + "...");
                        } else {
                            industry.setText(selector.getChoice(0).val);
                        }
                    } else if (selector.countChoices() == 2) {
                        industry.setText("两个行业");
                    } else {
                        industry.setText("三个行业");
                    }
                    industry.setTextColor(Color.parseColor("#e34c48"));
                    //请求数据
                    StringBuffer buffer = new StringBuffer();
                    StringBuilder buffer2 = new StringBuilder();
                    // Joins the chosen keys with commas for the request and the chosen names for
                    // the fragment; the trailing comma is removed from the key string, so keys a
                    // and b give "a,b".
                    for (int i = 0; i < selector.countChoices(); i++) {
                        buffer.append(selector.getChoice(i).key);
                        buffer.append(",");
                        buffer2.append(selector.getChoice(i).val);
                        buffer2.append(",");
                    }
                    buffer.deleteCharAt(buffer.length() - 1);
                    industryStr = buffer.toString();
                    fragment.setIndustryNames(buffer2.toString());
                    fragment.refresh(industryStr, areaStr, minStr, maxStr, qStr);
                    industry_jiaobiao.setImageResource(R.drawable.down);
                }else{
                    industry.setTextColor(Color.parseColor("#666666"));
                    industry.setText("主推行业");
                    industryStr = "";
                    fragment.setIndustryNames("");
                    fragment.refresh(industryStr, areaStr, minStr, maxStr, qStr);
                    industry_jiaobiao.setImageResource(R.drawable.down_n);
                }
                // Runs on both branches, so the popup always closes after submit.
                search_hunter_pop_location.setVisibility(View.GONE);
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a confirmed result from the city picker; a null or empty code keeps the
        // current city.
        if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            if (data.getStringExtra("params") != null && !data.getStringExtra("params").equals("")) {
                areaStr = data.getStringExtra("params");
                // Turns the returned code into a display name with the mapper's location lookup
                // before showing it and passing both to the fragment.
                areaName = mapper.getDictionaryValue(areaStr, Mapper.LOCATION, 1);
                tvLocation.setText(areaName);
                fragment.setAreaStr(areaStr);
                fragment.setAreaName(areaName);
                // The no-argument refresh relies on the fragment's stored filters, which is why
                // the city setters run first.
                fragment.refresh();
            }
        }
    }

    /**
     * Renders the industry groups, one row per selector group. Rows are recycled, so every row's
     * background and text color are set on each bind.
     */
    class LeftAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public LeftAdapter() {
            inflater = LayoutInflater.from(getBaseContext());
        }

        @Override
        public int getCount() {
            return selector.countGroup();
        }

        @Override
        public Choice getItem(int position) {
            return selector.getGroup(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.searchresult_left_item, null);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) convertView.findViewById(R.id.searchresult_left_text);
                viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.searchresult_left_ll);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(getItem(position).val);
            // Resets to the plain background before the highlight check, so a recycled row that
            // was highlighted does not keep its old color.
            viewHolder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
            if (position == leftClickPosition) {
                viewHolder.layout.setBackgroundColor(Color.parseColor("#f8f9fa"));
            }
            // Colors a group name red as soon as any child carries the checked flag, and grey when
            // the children checked so far are not.
            for (int i = 0; i < getItem(position).childs.size(); i++) {
                if (getItem(position).childs.get(i).checked) {
                    viewHolder.textView.setTextColor(Color.parseColor("#e34c48"));
                    break;
                } else
                    viewHolder.textView.setTextColor(Color.parseColor("#666666"));
            }
            return convertView;
        }

        public class ViewHolder {
            TextView textView;
            LinearLayout layout;
        }
    }

    /**
     * Renders the children of the currently open group from the shared list field; getCount
     * follows whatever list points to at the time.
     */
    class RightAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public RightAdapter() {
            inflater = LayoutInflater.from(getBaseContext());
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Choice getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.searchresult_right_item, null);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) convertView.findViewById(R.id.searchresult_left_text);
                viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.searchresult_left_ll);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(getItem(position).val);
            viewHolder.layout.setBackgroundColor(Color.parseColor("#f8f9fa"));
            viewHolder.textView.setTextColor(Color.parseColor("#666666"));
            // Rewrites each child's checked flag from the selector on every bind, so the click
            // handler and LeftAdapter see selection state that matches the selector.
            list.get(position).checked = false;
            if (selector.isChoicesHas(getItem(position).key)) {
                list.get(position).checked = true;
                viewHolder.textView.setTextColor(Color.parseColor("#e34c48"));
            }
            return convertView;
        }

        public class ViewHolder {
            TextView textView;
            LinearLayout layout;
        }
    }

    /**
     * Hides the soft keyboard attached to the search box's window.
     */
    void closeInput() {
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(chat_text_search.getWindowToken(), 0);
    }

    /**
     * Toggles the soft keyboard rather than forcing it open.
     */
    void openInput() {
        final InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Binds one hunter entry to a row view and wires its chat button and row click. It needs the
     * hosting BaseActivity for the page and ref codes sent with statistics.
     */
    static class SearchHunterHolder extends ItemHolder<BaseJSONObject> {
        private BaseActivity baseActivity;
        private ImageView ivAvatar, ivVerified;
        private TextView tvName, tvlevel, tvScore, tvActiveTime, tvIndustry, tvServeNumber, tvChat;
        private TagLayout llTagContainer;

        public SearchHunterHolder(BaseActivity activity, View itemView) {
            super(itemView);
            baseActivity = activity;
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            ivVerified = itemView.findViewById(R.id.iv_hunter_verified);
            tvName = itemView.findViewById(R.id.tv_hunter_name);
            tvlevel = itemView.findViewById(R.id.tv_hunter_level);
            tvScore = itemView.findViewById(R.id.tv_hunter_score);
            tvActiveTime = itemView.findViewById(R.id.tv_hunter_active_time);
            tvIndustry = itemView.findViewById(R.id.tv_hunter_industry);
            llTagContainer = itemView.findViewById(R.id.ll_hunter_tag_container);
            tvServeNumber = itemView.findViewById(R.id.tv_served_num);
            tvChat = itemView.findViewById(R.id.tv_hunter_toady_chat);
        }

        @Override
        protected void updateData(BaseJSONObject data, int position) {
            //本地曝光
            if (!data.optBoolean("exposed")) {
                StatisticsUtils.reportHunterExpose(baseActivity.getPageCode(), position % 10,
                        position / 10, data.optInt("HunterUserID") + "", baseActivity.getRefCode(),
                        "", "", "");
                data.put("exposed", true);
            }
            AppLoger.d(data.toString());
            PicassoUtil.loadRoundImage(itemView.getContext(), data.optString("ImgSrc"), ivAvatar, R.drawable.headhunting);
            tvName.setText(data.optString("Name"));
            tvlevel.setText(data.optString("HunderJobID"));
            // Shows the rating to one decimal place with a points suffix, so 4.56 is shown as 4.6.
            tvScore.setText(String.format(Locale.CHINESE, "%.1f分", data.optDouble("OverallMerit")));
            tvActiveTime.setText(data.optString("ActiveTimeStr"));
            // Shows only the first entry of the skilled-industry array.
            tvIndustry.setText(data.getBaseJSONVector("SkilledIndustryName").getString(0));
            //解析职位标签
            BaseJSONVector tags = data.getBaseJSONVector("SkilledJobName");
            // The tag row is hidden when there are no job tags. Old tags are removed before new
            // ones are added, because the holder is reused for other rows.
            llTagContainer.setVisibility(tags.length() == 0 ? View.GONE : View.VISIBLE);
            llTagContainer.removeAllViews();
            for (int i = 0; i < tags.length(); i++) {
                TextView tag = (TextView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.view_headhunter_today_tag, llTagContainer, false);
                tag.setText(tags.get(i).toString());
                llTagContainer.addView(tag);
            }

            // Shows how many people the hunter has chatted with, as an integer in a fixed Chinese
            // label.
            tvServeNumber.setText(String.format(Locale.CHINESE, "服务人数%d人", data.optInt("ChatPeopleNumber")));
            tvChat.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The chat screen gets the chat user ID prefixed with "H", along with the
                    // avatar and name, and a flag telling it to add the hunter as a friend.
                    intent.putExtra("HunterID", "H" + data.optString("ChatUserID"));
                    intent.putExtra("imgSrc", data.optString("ImgSrc"));
                    intent.putExtra("HunterName", data.optString("Name"));
                    intent.putExtra("isNeedAddFriend", true);
                    intent.setClass(itemView.getContext(), msg.class);
                    itemView.getContext().startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // A row tap reports the search-result click and the hunter click, using the same
            // offset and group-of-ten split as the exposure report, and then opens the detail
            // screen with the numeric HunterUserID.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    StatisticsUtils.reportSearchResultClick(baseActivity.getPageCode(), "S2", false, true);
                    StatisticsUtils.reportHunterClick(baseActivity.getPageCode(), baseActivity.getRefCode(), data.optInt("HunterUserID") + "",
                            position % 10, position / 10, 10, "", "", "");
                    Intent intent = new Intent(itemView.getContext(), HeadhunterDetailActivity530.class);
                    intent.putExtra("id_author", data.optInt("HunterUserID"));
                    itemView.getContext().startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
