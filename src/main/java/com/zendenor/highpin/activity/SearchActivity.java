/*
 * Runs the keyword search screen: a text box with live autocomplete suggestions, a chip row of up
 * to five recent keywords, up to three saved full-filter searches, and a location picker. Each
 * edit of the box sends the text to the autocomplete call and swaps the suggestion list for the
 * history panels when results arrive; an empty box or empty result shows the history again. Every
 * way of searching (typing, chip, suggestion, saved row) ends in doSearch or startSearch, which
 * build an Intent and finish the screen. When the launching Intent carries from == 100, the search
 * goes back to the caller with setResult; otherwise SearchResultActivity is started. The chosen
 * location travels as the comma-joined key string keys_location, filled from the Intent, from
 * MyApplication.location, or from LocationActivity's result.
 */
package com.zendenor.highpin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.selector.BaseSelector;
import com.zendenor.highpin.tool.selector.Choice;
import com.zendenor.highpin.tool.sqlite.Client.ConfigSqlite;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.tool.tool.Utils;
import com.zendenor.highpin.view.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 关键词搜索
 */
public class SearchActivity extends BaseActivity {

    private RelatedAdapter relatedAdapter; // 相关搜索的Adapter

    /**
     * Chip row for the recent keywords in list; it is rebuilt with initData whenever list is
     * loaded or cleared, and tapping a chip searches that keyword directly.
     */
    private AutoLinearLayout find_key_history_ll;
    private EditText text_search; // 搜索入口
    private Button btn_cancel; // 取消按钮
    private ListView list_related; // 相关搜索列表
    private ScrollView div_scroll; // 最近搜索的列表
    private ImageButton btn_clear_keyword; // 清空关键词按钮
    private LinearLayout div_related; // 相关搜索内容块
    private LinearLayout find_keysll;//最近搜索条件布局
    private LinearLayout find_hisll;//搜索历史布局

    /**
     * Backing data for RelatedAdapter; the adapter reads this field on every call, so the
     * autocomplete result replaces the whole list object rather than filling it.
     */
    private List<String> relateds = new ArrayList<>(); // 相关搜索自动提示条目内容
    /**
     * Recent keywords, newest first, capped at five by doSearch and saved as a JSON array under
     * the "hisKeys" preference key.
     */
    private List<String> list = new ArrayList<>();

    private TextView location;

    private LayoutInflater inflater;
    private ConfigSqlite sqlite;

    /**
     * Passed to LocationActivity as "params" and sent on with every search as "location"; it is
     * overwritten by the Intent's location, by setLocationData, or by the picker result.
     */
    private String keys_location = "";//返回是的地址，keys_location 空：所有地点，逗号隔开：多个类型,单个:单个
    private BaseSelector selector;

    /**
     * Text rows for saved searches 0, 1 and 2 in the "SearchHistory" JSON array, filled by
     * initHistoryText.
     */
    private TextView find_history_text1;
    private TextView find_history_text2;
    private TextView find_history_text3;

    /**
     * Clickable containers for the same three rows; each click passes its fixed position to
     * startSearch, and initSearchHistory shows only as many as there are entries.
     */
    private RelativeLayout find_history_layout1;
    private RelativeLayout find_history_layout2;
    private RelativeLayout find_history_layout3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.fromResume = false;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        selector = new BaseSelector(this, "location");
        sqlite = new ConfigSqlite(baseActivity);

        // The theme is set before setContentView because a theme only affects views inflated after
        // it is applied.
        setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();
        setContentView(R.layout.activity_find);
        StatusBarLightMode();
        inflater = getLayoutInflater();

        location = (TextView) findViewById(R.id.btn_position); // 地点文字
        find_key_history_ll = (AutoLinearLayout) findViewById(R.id.job_tags);
        // A chip tap reports the keyword with isrecommend false to the statistics call, then
        // searches with isrecommend true.
        find_key_history_ll.setItemClickListener(new AutoLinearLayout.ItemClickListener() {//最近搜索点击事件
            @Override
            public void itemlickListener(final String item) {
                MobclickAgent.onEvent(SearchActivity.this.baseActivity, "Search_CommonKeywords");
                StatisticsUtils.reportSearchButtonClick(pageCode, "S1", item, false);
                doSearch(item, true);
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // ActivityCompat.finishAfterTransition runs the exit transition where the platform
                // supports one and otherwise just finishes.
                ActivityCompat.finishAfterTransition(SearchActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 点击地点
        findViewById(R.id.position_button).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent();
                // The picker receives the current comma-joined location keys so it can show the
                // existing choice; the answer comes back in onActivityResult under request code
                // 102.
                intent.putExtra("params", keys_location); // 传入的地点代号，逗号隔开的数据_
                intent.setClass(baseActivity, LocationActivity.class);
                startActivityForResult(intent, 102);
                overridePendingTransition(0, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        div_scroll = (ScrollView) findViewById(R.id.div_scroll);
        find_keysll = (LinearLayout) findViewById(R.id.find_keysll);
        find_hisll = (LinearLayout) findViewById(R.id.find_hisll);
        // 相关搜索
        list_related = (ListView) findViewById(R.id.list_related);
        relatedAdapter = new RelatedAdapter();
        list_related.setAdapter(relatedAdapter);
        // A one-pixel light-grey divider between suggestion rows.
        list_related.setDivider(new ColorDrawable(0xffdcdcdc));
        list_related.setDividerHeight(1);

        // 用户输入框
        text_search = (EditText) findViewById(R.id.text_search);

        // 放弃搜索
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        // 取消搜索内容
        btn_clear_keyword = (ImageButton) findViewById(R.id.btn_clear_keyword);
        // 相关搜索内容块
        div_related = (LinearLayout) findViewById(R.id.div_related);

        find_history_text1 = (TextView) findViewById(R.id.find_history_text1);
        find_history_text2 = (TextView) findViewById(R.id.find_history_text2);
        find_history_text3 = (TextView) findViewById(R.id.find_history_text3);

        find_history_layout1 = (RelativeLayout) findViewById(R.id.find_history_layout1);
        find_history_layout2 = (RelativeLayout) findViewById(R.id.find_history_layout2);
        find_history_layout3 = (RelativeLayout) findViewById(R.id.find_history_layout3);

        // 点击取消搜索内容
        findViewById(R.id.btn_clear_keyword).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Clearing the text also fires afterTextChanged, which hides the clear button
                // through showEditors; the panels are switched here directly as well.
                text_search.setText("");
                div_related.setVisibility(View.GONE);
                div_scroll.setVisibility(View.VISIBLE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 关键词输入监听
        text_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            //用户输入时，调用相关搜索接口，并更新相关搜索列表
            public void afterTextChanged(Editable s) {
                // Reads the box itself rather than s, and captures the value as final so that
                // dispose can compare it with the box once the response arrives.
                final String text = text_search.getText().toString();
                showEditors();
                // An input of only spaces counts as empty, so no request is sent and the history
                // panels stay visible.
                if (text.trim().equals("")) { // 输入框为空的情况，相关搜索不显示，最近搜索历史显示
                    div_related.setVisibility(View.GONE);
                    div_scroll.setVisibility(View.VISIBLE);
                } else {
                    // 输入框有值的情况，显示相关搜索，隐藏最近搜索历史
                    new DataThread(baseActivity) {
                        // One autocomplete request is started for every text change, so several
                        // can be in flight while the user types.
                        @Override
                        public JSONResult request(Object... params) {
                            return dataClient.autoCompleteSearchKeywords(text);
                        }

                        @Override
                        public void dispose(Object result) {
                            // If the box was emptied while the request ran, the history is shown
                            // and the result is ignored.
                            if (text_search.getText().toString().trim().equals("")) {
                                div_related.setVisibility(View.GONE);
                                div_scroll.setVisibility(View.VISIBLE);
                                return;
                            }
                            // Responses for text that is no longer in the box are dropped; for
                            // example, after typing "ja" then "jav", the reply for "ja" returns
                            // here and only the "jav" reply updates the list.
                            if (!text.equals(text_search.getText().toString())) {
                                return;
                            }
                            List<String> newRelateds = new ArrayList<String>();
                            BaseJSONVector data = BaseJSONVector.from(result);
                            // An empty suggestion array shows the history panels instead of an
                            // empty list.
                            if (data.length() == 0) { // 相关搜索为空时，不显示相关搜索列表

                                div_related.setVisibility(View.GONE);
                                div_scroll.setVisibility(View.VISIBLE);
                                return;
                            }
                            for (int i = 0; i < data.length(); i++) {
                                String relatedValue = data.getString(i);
                                newRelateds.add(relatedValue);
                            }
                            // The new list is built first and then assigned to relateds, so the
                            // adapter sees either the old list or the full new one before
                            // notifyDataSetChanged redraws it.
                            relateds.clear();
                            relateds = newRelateds;
                            div_related.setVisibility(View.VISIBLE);
                            div_scroll.setVisibility(View.GONE);
                            relatedAdapter.notifyDataSetChanged();
                        }
                    }.execute();
                }
            }
        });
        text_search.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //监听到用户删除操作后立即判断输入框中剩余的计算
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // Delete key presses refresh the clear button right away; returning false lets
                    // the EditText still perform the deletion.
                    showEditors();
                }
                return false;
            }
        });

        text_search.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. The emptiness check uses the
                // trimmed text, but doSearch receives the untrimmed text and removes only leading
                // spaces, so trailing spaces stay in the keyword.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = text_search.getText().toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        MobclickAgent.onEvent(SearchActivity.this.baseActivity, "Search_StartBtn");
                        StatisticsUtils.reportSearchButtonClick(pageCode, "S1", text, false);
                        doSearch(text_search.getText().toString(), false);
                    } else {
                        toast("请输入关键字");
                    }
                }
                // Returning false leaves the keyboard's default handling of the action in place.
                return false;
            }
        });

        //来自结果页时回填关键词和地点
        showEditors();
        // When opened with from == 100, the keyword and location come from the Intent and
        // setLocationData is skipped; callers using 100 must supply "keywords", because its length
        // is read to put the cursor at the end.
        if (getIntent().getIntExtra("from", 0) == 100) {
            // 地点初始化
            text_search.setText(getIntent().getStringExtra("keywords"));
            text_search.setSelection(getIntent().getStringExtra("keywords").length());
            if (getIntent().getStringExtra("location") != null && !getIntent().getStringExtra("location").equals("")) {
                keys_location = getIntent().getStringExtra("location");//入参地点（多个地点逗号分割）
                if (keys_location != null && !keys_location.equals("")) {
                    // The label depends on how many keys the comma list holds: two keys give the
                    // two-location label, three or more give the three-location label, and a
                    // single key is looked up in the location dictionary for its display name.
                    if (keys_location.contains(",")) {
                        String[] temps = keys_location.split(",");
                        if (temps.length == 2) {
                            location.setText("二个地点");
                        } else {
                            location.setText("三个地点");
                        }
                    } else {
                        location.setText(mapper.getDictionaryValue(keys_location, Mapper.LOCATION, 1));
                    }
                }
            }
        } else {
            // Without from == 100, the label and keys_location come from the shared
            // MyApplication.location list.
            setLocationData();
        }

        list.clear();
        // The recent keywords are read from the saved JSON array; with nothing saved, Gson returns
        // null and an empty list is used, which hides the chip section.
        String live = Utils.getString(this.getBaseContext(), "hisKeys");
        Gson gson = new Gson();
        List<String> lives = gson.fromJson(live, list.getClass());
        list = (lives == null) ? new ArrayList<String>() : lives;
        if (list != null && list.size() > 0) {
            find_key_history_ll.initData(this, list);
            find_keysll.setVisibility(View.VISIBLE);
        } else {
            find_keysll.setVisibility(View.GONE);
        }

        // The saved-search rows are filled before their click listeners are attached.
        initSearchHistory();
        find_history_layout1.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MobclickAgent.onEvent(SearchActivity.this.baseActivity, "Search_HistoricalRecord");
                // Each row passes its fixed index, which matches the order initSearchHistory used
                // to fill the rows.
                startSearch(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        find_history_layout2.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MobclickAgent.onEvent(SearchActivity.this.baseActivity, "Search_HistoricalRecord");
                startSearch(1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        find_history_layout3.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MobclickAgent.onEvent(SearchActivity.this.baseActivity, "Search_HistoricalRecord");
                startSearch(2);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //清除关键字
        findViewById(R.id.find_keywordhistory_clear).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Clearing empties the in-memory list, saves it, and rebuilds the chip row before
                // hiding the section.
                list.clear();
                Utils.putString(getBaseContext(), "hisKeys", list);
                find_key_history_ll.initData(baseActivity, list);
                find_keysll.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //清除搜索历史
        findViewById(R.id.find_history_clear).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MobclickAgent.onEvent(baseActivity, "Search_ClearHistory");
                find_hisll.setVisibility(View.GONE);
                // Storing an empty string is how initSearchHistory and startSearch detect that no
                // saved searches exist; initSearchHistory then hides the section.
                config.setJsonString("SearchHistory", "");
                initSearchHistory();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Setting the text here fires the text watcher, so a suggestion request runs for the
        // refilled keyword.
        if (getIntent().getIntExtra("from", 0) == 100) {
            text_search.setText(getIntent().getStringExtra("keywords"));
            text_search.setSelection(getIntent().getStringExtra("keywords").length());
        }
        findViewById(R.id.find_history_father).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //点下空白背景收起键盘
                try {
                    // getCurrentFocus() returns null when no view has focus; the catch absorbs the
                    // resulting exception, so the tap simply does nothing.
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.search_bg).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //点下空白背景收起键盘
                try {
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    //点击历史记录直接进入查询结果，isrecommend传人为true
    private void startSearch(int position) {
        // Re-reads the saved-search JSON on each click, so the row index refers to the array as
        // currently stored; an empty store does nothing.
        String json = config.getJsonString("SearchHistory");
        if (json.equals("")) {
            return;
        }
        BaseJSONVector data = BaseJSONVector.from(json);
        // The saved search is reported with isrecommend true, and the Intent carries every stored
        // filter field so the result screen can restore the same filters.
        StatisticsUtils.reportSearchButtonClick(pageCode, "S1", data.getBaseJSONObject(position).getString("keyword"), true);
        Intent intent = new Intent();
        intent.putExtra("keywords", data.getBaseJSONObject(position).getString("keyword"));
        intent.putExtra("location", data.getBaseJSONObject(position).getString("workPlace"));
        intent.putExtra("industry", data.getBaseJSONObject(position).getString("industry"));
        intent.putExtra("annualSalaryMin", data.getBaseJSONObject(position).getInt("annualSalaryMin"));
        intent.putExtra("annualSalaryMax", data.getBaseJSONObject(position).getInt("annualSalaryMax"));
        intent.putExtra("jobOwner", data.getBaseJSONObject(position).getInt("jobOwner"));
        intent.putExtra("latestDays", data.getBaseJSONObject(position).getInt("latestDays"));
        intent.putExtra("left", data.getBaseJSONObject(position).getInt("left"));
        intent.putExtra("right", data.getBaseJSONObject(position).getInt("right"));
        intent.putExtra("city", data.getBaseJSONObject(position).getString("city"));
        intent.putExtra("cityposition", data.getBaseJSONObject(position).getInt("cityposition"));
        intent.putExtra("isrecommend", true);
        // From the result page (from == 100), the filters are returned to the caller; otherwise a
        // new SearchResultActivity is started. Both paths finish this screen with no transition
        // animation.
        if (getIntent().getIntExtra("from", 0) == 100) {
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(0, 0);
        } else {
            intent.setClass(baseActivity, SearchResultActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Sets the location label from the shared MyApplication.location list and rebuilds
     * keys_location from it. If the list is empty, one entry is added first: the all-locations
     * entry when config has no location, otherwise the located city when it has a non-empty key,
     * and the all-locations entry if not. After that, one entry shows its own name, two show the
     * two-location label, and more show the three-location label.
     */
    private void setLocationData(){
        // 地点初始化
        if (MyApplication.location.size() == 0) {
            if (config.getLocation().isEmpty()) {
                MyApplication.location.add(sqlite.getAllStateVal());
                location.setText(sqlite.getAllStateVal().val);
            } else {
                if(sqlite.getLocatedCity() != null && sqlite.getLocatedCity().key!= null && !sqlite.getLocatedCity().key.equals("")){
                    MyApplication.location.add(sqlite.getLocatedCity());
                    location.setText(sqlite.getLocatedCity().val);
                }else{
                    MyApplication.location.add(sqlite.getAllStateVal());
                    location.setText(sqlite.getAllStateVal().val);
                }

            }
        }else if (MyApplication.location.size() == 1) {
            location.setText(MyApplication.location.get(0).val);
        } else  if (MyApplication.location.size() == 2) {
            location.setText("二个地点");
        } else {
            location.setText("三个地点");
        }
        // The keys are joined with a leading comma, which is then cut off. For example, keys "a"
        // and "b" give ",a,b" and then "a,b"; an empty list leaves "", which the length check
        // keeps as "".
        keys_location = "";
        for (Choice item:MyApplication.location) {
            keys_location += "," + item.key;
        }
        keys_location = (keys_location.length() > 1)?keys_location.substring(1):"";
        AppLoger.d("keys_location = " + keys_location);
    }

    /**
     * 搜索历史逻辑处理
     */
    private void initSearchHistory(){
        String json = config.getJsonString("SearchHistory");
        if(json.equals("")){
            find_hisll.setVisibility(View.GONE);
        }else{
            find_hisll.setVisibility(View.VISIBLE);
            BaseJSONVector data = BaseJSONVector.from(json);
            // Only arrays of one to three entries are handled; an array of any other length leaves
            // the rows' text and visibility as they were.
            switch (data.length()){
                case 1:
                    initHistoryText(data.getBaseJSONObject(0),find_history_text1);
                    find_history_layout1.setVisibility(View.VISIBLE);
                    find_history_layout2.setVisibility(View.GONE);
                    find_history_layout3.setVisibility(View.GONE);
                    break;
                case 2:
                    initHistoryText(data.getBaseJSONObject(0),find_history_text1);
                    initHistoryText(data.getBaseJSONObject(1),find_history_text2);
                    find_history_layout1.setVisibility(View.VISIBLE);
                    find_history_layout2.setVisibility(View.VISIBLE);
                    find_history_layout3.setVisibility(View.GONE);
                    break;
                case 3:
                    initHistoryText(data.getBaseJSONObject(0),find_history_text1);
                    initHistoryText(data.getBaseJSONObject(1),find_history_text2);
                    initHistoryText(data.getBaseJSONObject(2),find_history_text3);
                    find_history_layout1.setVisibility(View.VISIBLE);
                    find_history_layout2.setVisibility(View.VISIBLE);
                    find_history_layout3.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Builds one bar-separated line from a saved search, in the order keyword | location[-city] |
     * industry | salary | publisher | update period, then draws it through setTextSpan. Fields
     * with no value stay as empty slots, and setTextSpan skips the separators around them.
     */
    private void initHistoryText(BaseJSONObject object,final TextView textView){
        final StringBuffer buffer = new StringBuffer(); // | 关键字 | 工作地点-城市 | 行业 | 年薪 | 发布者 | 更新时间 |
        buffer.append(object.getString("keyword"));
        buffer.append("|");
        String loaction = mapper.getDictionaryValue(object.getString("workPlace"), Mapper.LOCATION, 1);
        // The location slot, together with its bar, is left out entirely when workPlace is "489".
        // A city suffix is added only when cityposition is present and not -1.
        if(!object.getString("workPlace").equals("489")){
            buffer.append(loaction);
            if(object.getInt("cityposition",-1) != -1){
                buffer.append("-" + object.getString("city"));
            }
            buffer.append("|");
        }

        buffer.append(mapper.getDictionaryValue(object.getString("industry"), Mapper.INDUSTRY, 1));
        buffer.append("|");
        int left = object.getInt("annualSalaryMin");
        int right = object.getInt("annualSalaryMax");
        // Salary text: min 10 with max 0 gives an empty slot; max 0 alone gives an open range,
        // e.g. min 30 gives "30万以上"; otherwise a range, e.g. 20 and 50 give "20-50万".
        String salary = left == 10 && right == 0?"":right == 0?left+"万以上":left+"-"+right+"万";
        buffer.append(salary);
        buffer.append("|");
        int teamType = object.getInt("jobOwner");
        String team = "";
        // jobOwner 1 and 2 map to the two string resources; any other value leaves the slot empty.
        if(teamType == 1){
            team = getResources().getString(R.string.find_condition_hunter);
        }else if(teamType == 2){
            team = getResources().getString(R.string.find_condition_company);
        }
        buffer.append(team);
        buffer.append("|");
        // Only 1, 3, 7 and 30 days have labels; other values leave the slot empty.
        int updataDay = object.getInt("latestDays");
        String updata = "";
        if(updataDay == 1){
            updata = getResources().getString(R.string.find_condition_today);
        }else if(updataDay == 3){
            updata = getResources().getString(R.string.find_condition_3days);
        }else if(updataDay == 7){
            updata = getResources().getString(R.string.find_condition_7days);
        }else if(updataDay == 30){
            updata = getResources().getString(R.string.find_condition_30days);
        }
        buffer.append(updata);

        textView.setText(buffer.toString());
        final String span = buffer.toString();
        // The line count is only known after layout, so the check is posted to run later; by then
        // setTextSpan has already drawn the full text, and cutText replaces it when it wraps past
        // two lines.
        textView.post(new Runnable() {
            @Override
            public void run() {
                if(textView.getLineCount() > 2){
                    cutText(textView,span);
                }
            }
        });
        setTextSpan(textView,buffer.toString());
    }

    private void cutText(TextView textView,String span){
        StringBuffer textbuffer = new StringBuffer();
        // Splitting without a limit drops trailing empty fields. Empty fields are skipped, and a
        // bar is added only between pieces that were kept.
        String[] spanText = span.split("\\|");
        AppLoger.d("zxy span = " + span);
        for(int i = 0; i < spanText.length; i++){
            if(!spanText[i].equals("")){
                if(i != 0 && textbuffer.length() > 0){
                    textbuffer.append("|");
                }
                // Limits depend on the position in the split: the keyword is cut to 4 characters,
                // piece 1 to 8, pieces 2 and 3 to 12, and later pieces are kept whole. When the
                // location slot was left out, piece 1 is the industry.
                if(i == 0){
                    textbuffer.append(cutString(spanText[i], 4));
                }else if(i == 1){
                    textbuffer.append(cutString(spanText[i], 8));
                }else if(i < 4){
                    textbuffer.append(cutString(spanText[i], 12));
                }else{
                    textbuffer.append(spanText[i]);
                }

            }

        }
        setTextSpan(textView,textbuffer.toString());
    }

    /**
     * Keeps at most number characters and adds an ellipsis when it cuts; for example,
     * ("Engineering", 4) gives "Engi…", and a text at or under the limit is returned unchanged.
     */
    private String cutString(String name,int number){
        if(name.length() > number){
            name = name.substring(0,number) + "…";
        }
        return name;
    }

    /**
     * Turns "a|b|c" into "a | b | c" with each bar in light grey. Separators are added only when
     * text is already present and the next piece is non-empty, so empty slots leave no doubled
     * bars.
     */
    private void setTextSpan(TextView textView,String span){
        StringBuffer stringBuffer = new StringBuffer();
        // The limit -1 keeps trailing empty fields, so an all-empty text still gives one slot a bar.
        String[] colorText = span.split("\\|", -1);
        // One entry per possible separator; 0 means none was added, which is safe because a
        // recorded position is always at least 3.
        int[] index= new int[colorText.length - 1];
        for(int i = 0; i < index.length; i++){
            index[i] = 0;
        }
        for(int i = 0; i < colorText.length;i++){
            if(i == 0){
                stringBuffer.append(colorText[i]);
            }else{
                if(stringBuffer.length() != 0 && !colorText[i].equals("")){
                    // Records the position just after the bar: for "Java|Beijing", the text before
                    // it is 4 long, so the stored value is 6, and " | " fills positions 4 to 6,
                    // with the bar at 5.
                    index[i-1] = stringBuffer.length() + 2;
                    stringBuffer.append(" | ");
                }
                stringBuffer.append(colorText[i]);
            }

        }
        SpannableStringBuilder builder = new SpannableStringBuilder(stringBuffer.toString());
        for(int i = 0; i < index.length; i++){
            if(index[i] != 0){
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#dbdbdb"));//设置字体颜色
                // Colours the range from index - 1 up to index, which is the bar alone, e.g.
                // position 5 in "Java | Beijing".
                builder.setSpan(colorSpan, index[i] - 1, index[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(builder);
    }

    // 高亮搜索词
    class RelatedAdapter extends BaseAdapter {

        /**
         * Rows come straight from the relateds field, so the count is always the latest assigned
         * list.
         */
        @Override
        public int getCount() {
            return relateds.size();
        }

        @Override
        public String getItem(int position) {
            return relateds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through a ViewHolder stored as the view tag, and rebinds the text
         * and click listener for each position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.inputs_selector_keywords_related, null);
                viewHolder = new ViewHolder();
                viewHolder.item_name = (TextView) convertView.findViewById(R.id.item_name);
                viewHolder.item_block = (LinearLayout) convertView.findViewById(R.id.item_block);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final String text = getItem(position);
            // Every literal occurrence of the current input is wrapped in a red font tag;
            // Pattern.quote stops regex characters in the input from acting as a pattern, and $0
            // keeps the matched text. For example, input "java" turns "java engineer" into "<font
            // color=\"#fc4949\">java</font> engineer". The match is case-sensitive.
            String tmp = text.replaceAll(Pattern.quote(text_search.getText().toString()), "<font color=\"#fc4949\">$0</font>");
            viewHolder.item_name.setText(Html.fromHtml(tmp));
            // Choosing a suggestion reports it with isrecommend true and searches it at once,
            // which finishes this screen.
            viewHolder.item_block.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MobclickAgent.onEvent(SearchActivity.this.baseActivity, "Search_KeywordExpansion");
                    StatisticsUtils.reportSearchButtonClick(pageCode, "S1", text, true);
                    doSearch(text, true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            TextView item_name;
            LinearLayout item_block;
        }

    }

    /**
     * Shows the clear button whenever the box holds any character, including only spaces; it is
     * called on each text change and delete key press, and once when the screen opens.
     */
    private void showEditors() {

        String content = text_search.getText().toString();

        if (content.length() > 0) {
            btn_clear_keyword.setVisibility(View.VISIBLE);
        } else {
            btn_clear_keyword.setVisibility(View.GONE);
        }
    }


    /**
     * 用户提交搜索的值,进行搜索结果跳转
     */
    void doSearch(String content,boolean isrecommend) {
        //去掉起始空格，全为空格时保留原值
        int i = 0;
        // Removes leading space characters only (not tabs or other whitespace). For example, "
        // java" becomes "java", while an all-space input such as "   " is kept as it is.
        for (; i < content.length(); i++) {
            if (!String.valueOf(content.charAt(i)).equals(" ")) {
                break;
            }
        }
        if (i >= content.length()) {
            i = 0;
        }
        content = content.substring(i);
        // 如果当前列表中没有则加到第一个，超过五个时去掉多余的
        if (!list.contains(content)) {
            list.add(0, content);
        } else {
            //已存在且不在首位时移到首位
            if (list.indexOf(content) != 0) {
                list.remove(list.indexOf(content));
                list.add(0, content);
            }
        }
        // Each call adds at most one entry, so dropping index 5 keeps a five-entry list at five.
        if (list.size() > 5) {
            list.remove(5);
        }
        // The updated history is saved before leaving, so the next screen that opens reads the new
        // order.
        Utils.putString(getBaseContext(), "hisKeys", new Gson().toJson(list));

        Intent intent = new Intent();
        intent.putExtra("keywords", content);
        intent.putExtra("isrecommend", isrecommend);

        if (getIntent().getIntExtra("from", 0) == 100) {

            // The incoming city refinement is kept only if the location is unchanged; after a new
            // location is picked, it is reset to "" and -1.
            if(keys_location.equals(getIntent().getStringExtra("location"))){
                intent.putExtra("city",getIntent().getStringExtra("city"));
                intent.putExtra("cityposition",getIntent().getIntExtra("cityposition",-1));
            }else{
                intent.putExtra("city","");
                intent.putExtra("cityposition",-1);
            }

            intent.putExtra("location", keys_location);
            intent.putExtra("industry", getIntent().getStringExtra("industry"));
            // The remaining filters are passed back from the incoming Intent, with defaults when
            // they are missing: salary min 10, max 0, left 0, right 19, and jobOwner and
            // latestDays 0.
            intent.putExtra("annualSalaryMin", getIntent().getIntExtra("annualSalaryMin", 10));
            intent.putExtra("annualSalaryMax", getIntent().getIntExtra("annualSalaryMax", 0));
            intent.putExtra("jobOwner", getIntent().getIntExtra("jobOwner", 0));
            intent.putExtra("latestDays", getIntent().getIntExtra("latestDays", 0));
            intent.putExtra("left", getIntent().getIntExtra("left", 0));
            intent.putExtra("right", getIntent().getIntExtra("right", 19));
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(0, 0);
        } else {
            // Outside the result-page flow, only keyword, isrecommend and location are sent to a
            // new SearchResultActivity.
            intent.putExtra("location", keys_location);
            MobclickAgent.onEvent(baseActivity, "Search_StartBtn");
            intent.setClass(baseActivity, SearchResultActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 102:
                    // A missing or empty "params" leaves keys_location and the label as they were;
                    // otherwise the label follows the same count rule as the Intent branch in
                    // init. MyApplication.location is not updated here.
                    if (intent.getStringExtra("params") != null && !intent.getStringExtra("params").equals("")) {
                        keys_location = intent.getStringExtra("params");
                        if (keys_location != null && !keys_location.equals("")) {
                            if (keys_location.contains(",")) {
                                String[] temps = keys_location.split(",");
                                if (temps.length == 2) {
                                    location.setText("二个地点");
                                } else {
                                    location.setText("三个地点");
                                }
                            } else {
                                location.setText(mapper.getDictionaryValue(keys_location, Mapper.LOCATION, 1));
                            }
                        }
                    }
            }
        }
        // The superclass still receives every result, including non-OK results and other request
        // codes.
        super.onActivityResult(requestCode, resultCode, intent);
    }

}
