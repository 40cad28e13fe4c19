/*
 * Shows paged job search results for the conditions handed in on the launching Intent, and lets
 * the user narrow them through three filter panels that share one popup: location with sub-areas,
 * up to three industries, and a "more" panel for salary range, publisher type and recency.
 * Committed conditions live as extras on the activity's own Intent. LoadPageThread reads them for
 * every request and appends each page to jobs, while LoadPage's flags stop requests from
 * overlapping. Panel widgets hold unsaved edits until submit or clear writes them back and calls
 * refresh. On exit, saveSearchHistory keeps the three most recent distinct conditions in config
 * and updates the application's location list.
 */
package com.zendenor.highpin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.info.position.main_viewpager;
import com.zendenor.highpin.page.misc.web_topresume_wenda;
import com.zendenor.highpin.page.tabs.chance.PositionHolder530;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.layout.TagsCloud;
import com.zendenor.highpin.tool.model.Job.JobDetail;
import com.zendenor.highpin.tool.selector.BaseSelector;
import com.zendenor.highpin.tool.selector.Choice;
import com.zendenor.highpin.tool.sqlite.Client.ConfigSqlite;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.tool.tool.Utils;
import com.zendenor.highpin.view.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Every committed condition is read back from getIntent() by requests, labels and history:
 * keywords, location, industry, annualSalaryMin/Max, jobOwner, latestDays, left, right and
 * cityposition. Fields such as curZhiwei or the selector's choices are pending edits until a panel
 * button copies them into those extras.
 */
public class SearchResultActivity extends BaseActivity {

    /**
     * Selector names passed to BaseSelector: jsonname for the industry tree built from the
     * dict1127.json content, city for the grouped city list that supplies sub-areas.
     */
    private String jsonname = "industry1127";
    private String city = "citylist";

    /**
     * Industry choices being edited in the panel. refreshHangye replaces this object, so both
     * industry adapters read the field on every call instead of keeping their own reference.
     */
    private BaseSelector selector;
    /**
     * Child list of the industry group currently shown on the right. It is swapped whenever the
     * left group changes, and RightAdapter reads it directly.
     */
    private List<Choice> list;
    /**
     * Keys from the "location" extra. The location tab opens the sub-area panel only while this
     * holds at most one key, and saveSearchHistory copies its choices into the application.
     */
    private BaseSelector locSelector;
    private BaseSelector citySelector;
    /**
     * The citySelector group whose key equals the single location key, or null when there is none.
     * Its childs are the sub-areas listed in cityList and indexed by cityClickPosition.
     */
    private Choice cityChoice;

    /**
     * One popup holds all three panels; city_ll, hangye_ll and more_LL are toggled inside it, and
     * popIndex records which one is showing.
     */
    private LinearLayout loc_popLayout;
    private TextView zhiwei_buxian, zhiwei_lietou, zhiwei_qiye;
    private TextView time_buxian, time_today, time_three, time_week, time_month; // 最近更新
    private TextView popClear, popSubmit;
    private LinearLayout city_ll;
    private LinearLayout hangye_ll;
    private LinearLayout more_LL;
    private ListView leftList;
    private ListView rightList;
    private ListView cityList;
    private RangeSeekBar rangeseekbar;
    private TextView editText;

    private RightAdapter rightAdapter;
    private LeftAdapter leftAdapter;

    private CityAdapter cityAdapter;

    private JobsAdapter jobsAdapter;
    private List<JobDetail> jobs = new ArrayList<>();
    private TextView location;
    private ImageView location_jiaobiao;
    private TextView zhiweileixing;
    private ImageView zhiweileixing_jiaobiao;
    private TextView more;
    private ImageView more_jiaobiao;

    private TextView xinzi;
    
	/**
	 * Next page number to request. LoadPage resets it to 1 on a clear, and the request
	 * post-increments it.
	 */
	private int curpage = 1;
	/**
	 * Set after a load ends with no jobs at all, so the next non-empty load calls onHasJobs to
	 * hide the empty view.
	 */
	private boolean isDateNull = false;
    /**
     * Stops LoadPage from starting a second request while one is running. It is released in
     * dispose's finally block or in onNoNetWork.
     */
    private boolean loading = false;
    /**
     * Set true by a clearing LoadPage and false by onNoData once a page comes back empty. While
     * false, scroll-triggered loads return early.
     */
    private boolean hasmore = false;
    
    /**
     * 0 is the location panel, 1 the industry panel and 2 the "more" panel; the clear, submit and
     * refreshCancle branches all switch on it.
     */
    private int popIndex;
    /**
     * Index into cityChoice.childs of the chosen sub-area, or -1 for the whole location.
     */
    private int cityClickPosition = -1;
    /**
     * Row of the left industry list drawn as selected; LeftAdapter compares each position against
     * it.
     */
    private int leftClickPosition;
    
    private LayoutInflater inflater;
    private TextView div_date, div_load;
    private LinearLayout div_none, div_err;
    private ListView div_list;
    private SwipeRefreshLayout swipeLayout;

    boolean loc_has;
    boolean zhiwei_has;
    boolean more_has;

    /**
     * Read once from the launching Intent and passed into every search statistics report.
     */
    boolean isrecommend;

    /**
     * Pending "more" values from the slider and buttons. Min and max come from the slider's value
     * list, the two indices are slider positions from 0 to 19, and all are copied to extras only
     * on submit or reset.
     */
    private int curXinziMin;
    private int curXinziMax;
    private int curZhiwei;
    private int curTime;
    private int curXinzileftIndex;
    private int curXinziRightIndex;
    private TextView tv_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_translucentStatus);
        StatusBarLightMode();
        setContentView(R.layout.activity_find_result);
        isrecommend = getIntent().getBooleanExtra("isrecommend",false);
        // All views and listeners are wired in initView, which also posts the first page load.
        initView();
    }
    private void initView() {
    	inflater = getLayoutInflater();
        // The industry tree is built from the dict1127.json text, and refreshHangye rebuilds it
        // the same way.
        selector = new BaseSelector(this, jsonname, BaseJSONObject.from(Utils.getString(baseActivity, "dict1127.json")));
        editText = (TextView) findViewById(R.id.text_search);
        editText.setText(getIntent().getStringExtra("keywords"));
        // Tapping the keyword box reopens SearchActivity seeded with the committed conditions. The
        // edited conditions return through onActivityResult under request code 400.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                loc_popLayout.getVisibility();
                Intent intent = new Intent();
                intent.setClass(baseActivity, SearchActivity.class);
                intent.putExtra("keywords", getIntent().getStringExtra("keywords"));
                intent.putExtra("from", 100);
                intent.putExtra("location", getIntent().getStringExtra("location"));
                // Defaults 10 and 0 match an untouched slider: 10 is the first scale value and 0
                // is the value stored for the "不限" slot.
                intent.putExtra("annualSalaryMin", getIntent().getIntExtra("annualSalaryMin", 10));
                intent.putExtra("annualSalaryMax", getIntent().getIntExtra("annualSalaryMax", 0));
                intent.putExtra("jobOwner", getIntent().getIntExtra("jobOwner", 0));
                intent.putExtra("latestDays", getIntent().getIntExtra("latestDays", 0));
                // The sub-area name is sent only when one is picked and the city group has
                // children; otherwise an empty string goes. cityposition is sent alongside so the
                // caller can restore the row.
                if (cityClickPosition != -1 && cityChoice != null && cityChoice.childs != null && cityChoice.childs.size() > 0) {
                    intent.putExtra("city", cityChoice.childs.get(cityClickPosition).val);
                } else {
                    intent.putExtra("city", "");
                }
                intent.putExtra("cityposition", cityClickPosition);
                intent.putExtra("industry", getIntent().getStringExtra("industry"));
                startActivityForResult(intent, 400);
                overridePendingTransition(0, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        
        // Both back buttons save the current conditions to history before finishing with no
        // transition animation.
        findViewById(R.id.position_button).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                saveSearchHistory();
                finish();
                overridePendingTransition(0, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        
        findViewById(R.id.search_result_cancle).setOnClickListener(new View.OnClickListener(){
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                saveSearchHistory();
                finish();
                overridePendingTransition(0, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        popClear = (TextView) findViewById(R.id.search_result_pop_clear);
        popSubmit = (TextView) findViewById(R.id.search_result_pop_submit);
        // What clearing means depends on which panel is open, so the switch is on popIndex.
        popClear.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switch (popIndex) {
                    // Location panel: with no sub-area picked there is nothing to clear, so it
                    // only closes. Otherwise it drops the sub-area, restores the whole-location
                    // label and reloads.
                    case 0:
                        if (cityClickPosition == -1) {
                            loc_popLayout.setVisibility(View.GONE);
                            refreshTextAndIcon(-1);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        cityClickPosition = -1;
                        getIntent().putExtra("cityposition", -1);
                        getIntent().putExtra("city", "");
                        cityAdapter.notifyDataSetChanged();
                        // Labels longer than four characters are cut to the first four plus "...",
                        // so a six-character name shows as four characters followed by "...".
                        String loc = mapper.getDictionaryValue(getIntent().getStringExtra("location"), Mapper.LOCATION,1);
                        if (loc.length() > 4) {
                            location.setText(loc.substring(0, 4) + "...");
                        } else {
                            location.setText(loc);
                        }
                        loc_popLayout.setVisibility(View.GONE);
                        cityList.setSelection(0);
                        refreshTextAndIcon(-1);
                        refresh();
                        break;
                    // Industry panel: all choices are dropped and the lists return to group 0. A
                    // reload runs only when a committed industry filter existed; otherwise only
                    // the submit label is reset.
                    case 1:
                        leftClickPosition = 0;
                        if(getIntent().getStringExtra("industry") != null && !getIntent().getStringExtra("industry").equals("")){
                        	selector.clearChoices();
                            getIntent().putExtra("industry","");
                            list = selector.getGroup(0).childs;
                            rightAdapter.notifyDataSetChanged();
                            leftAdapter.notifyDataSetChanged();
                            loc_popLayout.setVisibility(View.GONE);
                            refresh();
                        }else{
                            selector.clearChoices();
                            list = selector.getGroup(0).childs;
                            rightAdapter.notifyDataSetChanged();
                            leftAdapter.notifyDataSetChanged();
                            popSubmit.setText("确定");
                            loc_popLayout.setVisibility(View.GONE);
                        }
                        rightList.setSelection(0);
                        leftList.setSelection(0);
                        refreshTextAndIcon(-1);
                        break;
                    // "More" panel: pending values return to defaults, meaning minimum 10, no
                    // maximum, publisher 0, recency 0 and slider positions 0 to 19.
                    case 2:
                        curXinziMin = 10;
                        curXinziMax = 0;
                        curZhiwei = 0;
                        curTime = 0;
                        curXinzileftIndex = 0;
                        curXinziRightIndex = 19;
                        // Posting defers refreshMore until this click handler returns. By then the
                        // branch below has written the defaults into the extras, so the widgets
                        // read back the reset state.
                        new Handler().post(new Runnable() {
                			@Override
                			public void run() {
                				refreshMore();
                			}
                		});
                        
                        // If the committed values are already the defaults, closing is enough and
                        // no request is sent. Otherwise the defaults are committed and the list
                        // reloads.
                        if(getIntent().getIntExtra("annualSalaryMin",10) == 10 && getIntent().getIntExtra("annualSalaryMax",0) == 0 && getIntent().getIntExtra("jobOwner",0) == 0 &&
                                getIntent().getIntExtra("latestDays",0) == 0 && getIntent().getIntExtra("left",0) == 0 && getIntent().getIntExtra("right",19) == 19) {

                        	loc_popLayout.setVisibility(View.GONE);
                        }else{
                            getIntent().putExtra("annualSalaryMin",curXinziMin);
                            getIntent().putExtra("annualSalaryMax",curXinziMax);
                            getIntent().putExtra("jobOwner",curZhiwei);
                            getIntent().putExtra("latestDays",curTime);
                            getIntent().putExtra("left", curXinzileftIndex);
                            getIntent().putExtra("right", curXinziRightIndex);
                            loc_popLayout.setVisibility(View.GONE);
                            refresh();
                        }
                        refreshTextAndIcon(-1);
                        break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Submit commits the open panel's pending edits into the Intent extras and reloads only
        // when they differ from what was committed.
        popSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switch (popIndex) {
                    // In the location panel this button switches city: the panel closes and
                    // LocationActivity opens, with its answer handled under request code 102.
                    case 0:
                        refreshTextAndIcon(-1);
                        loc_popLayout.setVisibility(View.GONE);
                        Intent intent = new Intent();
                        intent.putExtra("params", getIntent().getStringExtra("location"));
                        intent.setClass(baseActivity, LocationActivity.class);
                        startActivityForResult(intent, 102);
                        overridePendingTransition(0, 0);
                        break;
                    case 1:
                        // With a committed industry list, the pending keys are compared against
                        // it. Example: committed "a,b" and the same two keys pending gives equal
                        // counts and every key found, so the keys are stored and the panel closes
                        // with no reload. A different count or a missing key logs the event and
                        // reloads.
                        if(getIntent().getStringExtra("industry") != null && !getIntent().getStringExtra("industry").equals("") ){
                            if (selector.getChoiceKeys() != null && !selector.getChoiceKeys().equals("")) {
                                String[] industrys = getIntent().getStringExtra("industry").split(",");
                                if(selector.countChoices() == industrys.length) {
                                    // A break here leaves only the for loop. Afterwards the keys
                                    // are stored and the panel closed whether or not a reload ran
                                    // inside the loop.
                                    for(int i = 0; i < industrys.length; i++) {
                                        if(!selector.isChoicesHas(industrys[i])) {
                                            MobclickAgent.onEvent(baseActivity, "Search_IndustryScreening");
                                            getIntent().putExtra("industry", selector.getChoiceKeys());
                                            loc_popLayout.setVisibility(View.GONE);
                                            refreshTextAndIcon(-1);
                                            refresh();
                                            break;
                                        }
                                    }
                                    getIntent().putExtra("industry", selector.getChoiceKeys());
                                    loc_popLayout.setVisibility(View.GONE);
                                    refreshTextAndIcon(-1);
                                }else {
                                    MobclickAgent.onEvent(baseActivity, "Search_IndustryScreening");
                                    getIntent().putExtra("industry", selector.getChoiceKeys());
                                    loc_popLayout.setVisibility(View.GONE);
                                    refreshTextAndIcon(-1);
                                    refresh();
                                }
                            }else {
                                MobclickAgent.onEvent(baseActivity, "Search_IndustryScreening");
                                getIntent().putExtra("industry", selector.getChoiceKeys());
                                loc_popLayout.setVisibility(View.GONE);
                                refreshTextAndIcon(-1);
                                refresh();
                            }
                        }else{
                            // With no committed industries, a reload happens only if at least one
                            // industry was picked.
                            if (selector.getChoiceKeys() != null && !selector.getChoiceKeys().equals("")) {
                                MobclickAgent.onEvent(baseActivity, "Search_IndustryScreening");
                                getIntent().putExtra("industry", selector.getChoiceKeys());
                                loc_popLayout.setVisibility(View.GONE);
                                refreshTextAndIcon(-1);
                                refresh();
                            } else {
                                getIntent().putExtra("industry", selector.getChoiceKeys());
                                loc_popLayout.setVisibility(View.GONE);
                                refreshTextAndIcon(-1);
                            }
                        }
                        break;

                    case 2:
                        // If all six pending values equal the committed ones, the panel just
                        // closes without a request. Otherwise all six extras are overwritten and
                        // the list reloads.
                        if(getIntent().getIntExtra("annualSalaryMin",10) == curXinziMin && getIntent().getIntExtra("annualSalaryMax",0) == curXinziMax && getIntent().getIntExtra("jobOwner",0) == curZhiwei &&
                                getIntent().getIntExtra("latestDays",0) == curTime && getIntent().getIntExtra("left",0) == curXinzileftIndex && getIntent().getIntExtra("right",19) == curXinziRightIndex) {
                            loc_popLayout.setVisibility(View.GONE);
                            refreshTextAndIcon(-1);
                            break;
                        }else{
                        	MobclickAgent.onEvent(baseActivity, "Search_MoreScreening");
                            getIntent().putExtra("annualSalaryMin",curXinziMin);
                            getIntent().putExtra("annualSalaryMax",curXinziMax);
                            getIntent().putExtra("jobOwner",curZhiwei);
                            getIntent().putExtra("latestDays",curTime);
                            getIntent().putExtra("left", curXinzileftIndex);
                            getIntent().putExtra("right", curXinziRightIndex);
                            loc_popLayout.setVisibility(View.GONE);
                            refreshTextAndIcon(-1);
                            refresh();
                        }
                        break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The right list starts on the first group's children; if the Intent carries industries,
        // it is moved to their group further down.
        list = selector.getGroup(0).childs;
        // The selector is created empty and then filled from the location extra once the city
        // labels are set.
        locSelector = new BaseSelector(this, "location");
        // 顶部 地点，职位类型，更多
        location = (TextView) findViewById(R.id.location);
        location_jiaobiao = (ImageView) findViewById(R.id.location_jiaobiao);
        zhiweileixing = (TextView) findViewById(R.id.zhiweileixing);
        zhiweileixing_jiaobiao = (ImageView) findViewById(R.id.zhiweileixing_jiaobiao);
        more = (TextView) findViewById(R.id.more);
        more_jiaobiao = (ImageView) findViewById(R.id.more_jiaobiao);

        citySelector = new BaseSelector(this, city);
        cityList = (ListView) findViewById(R.id.search_result_city_list);
        cityAdapter = new CityAdapter();
        cityList.setAdapter(cityAdapter);
        // A sub-area tap reloads only when the row changes, but the label is updated and the popup
        // closed either way.
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != cityClickPosition) {
                    cityClickPosition = position;
                    cityAdapter.notifyDataSetChanged();
                    refresh();
                }
                if(cityChoice.childs.get(position).val.length()>4){
                    location.setText(cityChoice.childs.get(position).val.substring(0, 4) + "...");
                }else {
                    location.setText(cityChoice.childs.get(position).val);
                }
                loc_popLayout.setVisibility(View.GONE);
                refreshTextAndIcon(-1);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // Restores the sub-area chosen earlier, for example when reopened from history; -1 means
        // none.
        cityClickPosition = getIntent().getIntExtra("cityposition",-1);
        // The location extra is a key string. A comma means several keys: two show "二个地点" and
        // three or more show "三个地点". A single key is mapped to its display name, and unless it is
        // "489" its sub-area group is looked up.
        if (getIntent().getStringExtra("location") != null && !getIntent().getStringExtra("location").equals("")) {
            if (getIntent().getStringExtra("location").contains(",")) {
                if (getIntent().getStringExtra("location").split(",").length == 2) {
                    location.setText("二个地点");
                } else {
                    location.setText("三个地点");

                }
            } else {
                String loc = mapper.getDictionaryValue(getIntent().getStringExtra("location"), Mapper.LOCATION,1);
                if (loc.length() > 4) {
                    location.setText(loc.substring(0, 4) + "...");
                } else {
                    location.setText(loc);
                }
                if (!getIntent().getStringExtra("location").equals("489")) {
                    // Each non-matching group sets cityChoice to null and a match sets it and
                    // breaks. The loop therefore ends holding the matching group or null.
                    for (int i = 0; i < citySelector.countGroup(); i++) {
                        if (citySelector.getGroup(i).key.equals(getIntent().getStringExtra("location"))) {
                            cityChoice = citySelector.getGroup(i);
                            // A restored sub-area overrides the label with the sub-area's name,
                            // truncated the same way.
                            if(cityClickPosition != -1&&cityChoice != null && cityChoice.childs != null && cityChoice.childs.size() > 0){
                                if(cityChoice.childs.get(cityClickPosition).val.length()>4){
                                    location.setText(cityChoice.childs.get(cityClickPosition).val.substring(0, 4) + "...");
                                }else {
                                    location.setText(cityChoice.childs.get(cityClickPosition).val);
                                }
                            }
                            cityAdapter.notifyDataSetChanged();
                            break;
                        } else {
                            cityChoice = null;
                        }
                    }
                } else {
                    cityChoice = null;
                }
            }
        }
        cityAdapter.notifyDataSetChanged();

        zhiweileixing = (TextView) findViewById(R.id.zhiweileixing);
        more = (TextView) findViewById(R.id.more);

        // Multi-key location strings put several choices here, which keeps the sub-area panel
        // closed later.
        locSelector.addChoices(getIntent().getStringExtra("location"));
        
        loc_popLayout = (LinearLayout) findViewById(R.id.find_result_pop_location);//PopLocation布局，是一个弹出窗口
        // Registering a listener makes the popup clickable, so taps inside it are consumed instead
        // of reaching the views underneath.
        loc_popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        hangye_ll = (LinearLayout) findViewById(R.id.search_result_hangye_ll);
        city_ll = (LinearLayout) findViewById(R.id.search_result_city_ll);
        more_LL = (LinearLayout) findViewById(R.id.search_result_more_ll);

        // Industry tab: opens the industry panel when the popup is hidden, closes it when it is
        // already showing, and otherwise discards the other panel's edits and switches.
        findViewById(R.id.zhiweileixing_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (loc_popLayout.getVisibility() == View.GONE) {
                	MobclickAgent.onEvent(baseActivity, "Search_IndustryScreening");
                    refreshTextAndIcon(1);
                    popIndex = 1;
                    popClear.setText("全行业");
                    // With existing choices the submit label shows the count, for example
                    // "确定(2/3)". The lists also jump to the group containing the first choice.
                    if (selector.countChoices() > 0) {
                        popSubmit.setText("确定(" + selector.countChoices() + "/3)");
                        list = selector.getChoices().get(0).parent.childs;
                        leftClickPosition = selector.getChoices().get(0).parent.position;
                        rightAdapter.notifyDataSetChanged();
                        leftAdapter.notifyDataSetChanged();
                        leftList.setSelection(leftClickPosition);
                    } else {
                        popSubmit.setText("确定");
                    }
                    hangye_ll.setVisibility(View.VISIBLE);
                    city_ll.setVisibility(View.GONE);
                    more_LL.setVisibility(View.GONE);
                    loc_popLayout.setVisibility(View.VISIBLE);
                } else {
                    // Tapping the tab of the panel already shown discards its unsaved edits and
                    // closes it. Tapping it while another panel is shown discards that panel's
                    // edits before switching.
                    if (popIndex == 1) {
                        refreshCancle();
                        loc_popLayout.setVisibility(View.GONE);
                        refreshTextAndIcon(-1);
                    } else {
                        refreshCancle();
                        MobclickAgent.onEvent(baseActivity, "Search_IndustryScreening");
                        refreshTextAndIcon(1);
                        popIndex = 1;
                        popClear.setText("全行业");
                        if (selector.countChoices() > 0) {
                            popSubmit.setText("确定(" + selector.countChoices() + "/3)");
                            list = selector.getChoices().get(0).parent.childs;
                            leftClickPosition = selector.getChoices().get(0).parent.position;
                            rightAdapter.notifyDataSetChanged();
                            leftAdapter.notifyDataSetChanged();
                            leftList.setSelection(leftClickPosition);
                        } else {
                            popSubmit.setText("确定");
                        }
                        hangye_ll.setVisibility(View.VISIBLE);
                        city_ll.setVisibility(View.GONE);
                        more_LL.setVisibility(View.GONE);
                        loc_popLayout.setVisibility(View.VISIBLE);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }


        });
        // Location tab: shows the sub-area panel when possible, or otherwise launches
        // LocationActivity for a new location.
        findViewById(R.id.location_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (loc_popLayout.getVisibility() == View.GONE) {
                    // The sub-area panel needs at most one location key, a key other than "489"
                    // and a known city group. The location extra must be non-null here, since
                    // equals is called on it.
                    if (locSelector.countChoices() <= 1 && !getIntent().getStringExtra("location").equals("489") && cityChoice != null) {
                    	 MobclickAgent.onEvent(baseActivity, "Search_LocationScreening");
                        refreshTextAndIcon(0);
                        popIndex = 0;
                        popClear.setText("全市");
                        popSubmit.setText("切换城市");
                        city_ll.setVisibility(View.VISIBLE);
                        hangye_ll.setVisibility(View.GONE);
                        more_LL.setVisibility(View.GONE);
                        loc_popLayout.setVisibility(View.VISIBLE);
                    } else {
                    	MobclickAgent.onEvent(baseActivity, "Search_Location");
                        refreshTextAndIcon(-1);
                        Intent intent = new Intent();
                        intent.putExtra("params", getIntent().getStringExtra("location"));
                        intent.setClass(baseActivity, LocationActivity.class);
                        startActivityForResult(intent, 102);
                        overridePendingTransition(0, 0);
                    }
                } else {
                	if (popIndex == 0) {
                		loc_popLayout.setVisibility(View.GONE);
                		refreshTextAndIcon(-1);
                	} else {
                		refreshCancle();
	                	if (locSelector.countChoices() <= 1 && !getIntent().getStringExtra("location").equals("489") && cityChoice != null) {
	                		MobclickAgent.onEvent(baseActivity, "Search_LocationScreening");
	                		refreshTextAndIcon(0);
	                		popIndex = 0;
	                        popClear.setText("全市");
	                        popSubmit.setText("切换城市");
	                        city_ll.setVisibility(View.VISIBLE);
                            hangye_ll.setVisibility(View.GONE);
                            more_LL.setVisibility(View.GONE);
	                        loc_popLayout.setVisibility(View.VISIBLE);
	                    } else {
	                        loc_popLayout.setVisibility(View.GONE);
	                        MobclickAgent.onEvent(baseActivity, "Search_Location");
	                        refreshTextAndIcon(-1);
	                        Intent intent = new Intent();
	                        intent.putExtra("params", getIntent().getStringExtra("location"));
	                        intent.setClass(baseActivity, LocationActivity.class);
	                        startActivityForResult(intent, 102);
	                        overridePendingTransition(0, 0);
	                    }
                	}
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // "More" tab: same toggle rules as the industry tab, with the salary, publisher and
        // recency controls.
        findViewById(R.id.more_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (loc_popLayout.getVisibility() == View.GONE) {
                	MobclickAgent.onEvent(baseActivity, "Search_MoreScreening");
                    refreshTextAndIcon(2);
                    popIndex = 2;
                    popClear.setText("重置");
                    popSubmit.setText("确定");
                    city_ll.setVisibility(View.GONE);
                    hangye_ll.setVisibility(View.GONE);
                    more_LL.setVisibility(View.VISIBLE);
                    loc_popLayout.setVisibility(View.VISIBLE);
                } else {
                	if (popIndex == 2) {
                		loc_popLayout.setVisibility(View.GONE);
                		refreshCancle();
                		refreshTextAndIcon(-1);
                	} else {
                        refreshCancle();
                		MobclickAgent.onEvent(baseActivity, "Search_MoreScreening");
	                    refreshTextAndIcon(2);
	                    popIndex = 2;
	                    popClear.setText("重置");
	                    popSubmit.setText("确定");
	                    city_ll.setVisibility(View.GONE);
                        hangye_ll.setVisibility(View.GONE);
                        more_LL.setVisibility(View.VISIBLE);
	                    loc_popLayout.setVisibility(View.VISIBLE);
                	}
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Tapping the dimmed area closes the popup and throws away the open panel's unsaved edits.
        findViewById(R.id.search_result_pop_black).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                loc_popLayout.setVisibility(View.GONE);
                refreshCancle();
                refreshTextAndIcon(-1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        leftList = (ListView) findViewById(R.id.search_result_leftlist);
        leftAdapter = new LeftAdapter();
        leftList.setAdapter(leftAdapter);
        // Picking a group replaces the right list with that group's children. Both adapters redraw
        // so the shaded left row moves.
        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != leftClickPosition) {
                    leftClickPosition = position;
                }
                list = selector.getGroup(position).childs;
                rightAdapter.notifyDataSetChanged();
                leftAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        rightList = (ListView) findViewById(R.id.search_result_rightlist);
        rightAdapter = new RightAdapter();
        rightList.setAdapter(rightAdapter);
        // Toggles one industry. The checked flag read here is set by RightAdapter.getView from the
        // selector. At most three may be chosen: with three chosen, tapping an unchecked row only
        // shows a toast, while unchecking one makes the label "确定(2/3)".
        rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.get(position).checked) {
                    selector.delChoice(list.get(position).key);
                    if (selector.countChoices() > 0) {
                        popSubmit.setText("确定(" + selector.countChoices() + "/3)");
                    } else {
                        popSubmit.setText("确定");
                    }
                } else {
                    if (selector.countChoices() >= 3) {
                        toast("最多选择3个");
                    } else {
                        selector.addChoice(list.get(position));
                        if (selector.countChoices() > 0) {
                            popSubmit.setText("确定(" + selector.countChoices() + "/3)");

                        }
                    }
                }
                rightAdapter.notifyDataSetChanged();
                leftAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // Restores committed industries into the selector. If none of the keys resolve, the extra
        // is blanked so later checks treat the filter as unset.
        if(getIntent().getStringExtra("industry") != null && !getIntent().getStringExtra("industry").equals("")){
            selector.addChoices(getIntent().getStringExtra("industry"));
            if (selector.countChoices() > 0) {
                list = selector.getChoices().get(0).parent.childs;
                leftClickPosition = selector.getChoices().get(0).parent.position;
                rightAdapter.notifyDataSetChanged();
                leftAdapter.notifyDataSetChanged();
            }else {
                getIntent().putExtra("industry", "");
            }
        }


        // 年薪刻度：10万到100万，每5万一档，最后一档为不限
        final List<String> data = new ArrayList<>();
        // The scale has labels in data and values in datas. The loop runs 10, 15, …, 100, giving
        // 19 entries at indices 0 to 18, and index 19 is "不限" with value 0. So a right index of 19
        // equals data.size() - 1, and an annualSalaryMax of 0 means no upper bound.
        final List<Integer> datas = new ArrayList<>();
        for (int i = 10; i < 101; i += 5) {
            data.add(i + "万");
            datas.add(i);
        }
        data.add("不限");
        datas.add(0);

        rangeseekbar = (RangeSeekBar) findViewById(R.id.rangeseekbar);
        rangeseekbar.setData(data);
        xinzi = (TextView) findViewById(R.id.searchresult_xinzi);

        rangeseekbar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, int leftThumbIndex, int rightThumbIndex) {

                // Only pending fields change here. Example: left 2 and right 5 give min 20 and max
                // 35, shown as "20  -  35万"; a right index of 19 shows "20万以上" instead.
                curXinzileftIndex = leftThumbIndex;
                curXinziRightIndex = rightThumbIndex;
                curXinziMin = datas.get(leftThumbIndex);
                curXinziMax = datas.get(rightThumbIndex);

                if (rightThumbIndex == data.size() - 1) {
                    xinzi.setText(data.get(leftThumbIndex) + "以上");
                } else {
                    xinzi.setText(data.get(leftThumbIndex).replace("万", "") + "  -  " + data.get(rightThumbIndex));
                }
            }
        });

        zhiwei_buxian = (TextView) findViewById(R.id.searchresult_more_zhiwei_buxian);
        zhiwei_lietou = (TextView) findViewById(R.id.searchresult_more_zhiwei_lietou);
        zhiwei_qiye = (TextView) findViewById(R.id.searchresult_more_zhiwei_qiye);

        // Publisher buttons set curZhiwei to 0, 1 or 2. The value stays pending until the panel is
        // submitted.
        zhiwei_buxian.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                curZhiwei = 0;
                setClick(0, zhiwei_buxian);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        zhiwei_lietou.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                curZhiwei = 1;
                setClick(0, zhiwei_lietou);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        zhiwei_qiye.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                curZhiwei = 2;
                setClick(0, zhiwei_qiye);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        time_buxian = (TextView) findViewById(R.id.searchresult_more_time_buxian);
        time_today = (TextView) findViewById(R.id.searchresult_more_time_today);
        time_three = (TextView) findViewById(R.id.searchresult_more_time_three);
        time_week = (TextView) findViewById(R.id.searchresult_more_time_week);
        time_month = (TextView) findViewById(R.id.searchresult_more_time_month);

        // Recency buttons set curTime to 0, 1, 3, 7 or 30, the same values refreshMore accepts
        // from latestDays.
        time_buxian.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                curTime = 0;
                setClick(1, time_buxian);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        time_today.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                curTime = 1;
                setClick(1, time_today);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        time_three.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                curTime = 3;
                setClick(1, time_three);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        time_week.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                curTime = 7;
                setClick(1, time_week);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        time_month.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                curTime = 30;
                setClick(1, time_month);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

   
        // Pull-to-refresh reloads from page 1 without the empty dialog.
        SwipeRefreshLayout.OnRefreshListener ref= new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {LoadPage(true, false);}
        };
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(ref);
        // Posting delays the first load until initView has finished assigning jobsAdapter and the
        // list views that LoadPage touches.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                LoadPage(true, true);
            }
        });
        
        jobsAdapter = new JobsAdapter();

        // The footer row is inflated once. LoadPage attaches it from page 2 onward and onNoData
        // removes it.
        div_load = (TextView)inflater.inflate(R.layout.common_item_load, null);
        div_none = (LinearLayout) findViewById(R.id.div_none);
        div_date = (TextView) findViewById(R.id.span_date);
        div_list = (ListView) findViewById(R.id.div_list);
        div_err = (LinearLayout) findViewById(R.id.div_err);
        tv_refresh= (TextView) findViewById(R.id.tv_refresh);
        tv_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				refresh();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
        
        div_list.setDivider(getResources().getDrawable(R.drawable.shap_item_gap));
        div_list.setAdapter(jobsAdapter);
        div_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // div_date's text follows the first visible job's date, while the view itself is
                // kept hidden here.
                if (firstVisibleItem < jobs.size()) {
                    div_date.setVisibility(View.GONE);
                    String refreshDate = jobs.get(firstVisibleItem).getDate();
                    div_date.setText(refreshDate);

                }
            }
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
                // Loads the next page when scrolling stops with the last row, the footer included
                // in the count, on screen. LoadPage ignores the call while a load runs or after
                // the last page.
                if(scrollState == SCROLL_STATE_IDLE && (v.getLastVisiblePosition() + 1) >= v.getCount())
                    LoadPage(false, false);       
            }
        });
        // Syncs the "more" widgets with the extras, draws the tab labels, and scrolls the sub-area
        // list to the restored row.
        refreshMore();
        refreshTextAndIcon(-1);
        
        if(cityClickPosition != -1){
            cityList.setSelection(cityClickPosition);
        }else {
            cityList.setSelection(0);
        }
    }
    
    /**
     * Asks Jumper for a page; if it returns a class, that page opens, otherwise
     * web_topresume_wenda starts.
     */
    private void intent2wenda(){
		Jumper jumper = new Jumper(baseActivity);
		Class<?> page = jumper.getPremise(1);
		if(page != null)jumper.jumpto(page); else{
			Intent intent = new Intent();
			intent.setClass(baseActivity, web_topresume_wenda.class);
			startActivity(intent);
		}
    }
    
    /**
     * Throws away unsubmitted edits of the open panel by re-reading committed state. The location
     * panel has nothing pending, because sub-area taps apply at once.
     */
    private void refreshCancle() {
    	if (popIndex == 2) {
    		refreshMore();
    	} else if (popIndex == 1) {
    		refreshHangye();
    	}
    }

	/**
	 * Replacing the selector discards choices made since the last submit. Re-adding the committed
	 * keys restores their checked state, and the left and right lists move to the first choice's
	 * group.
	 */
	private void refreshHangye() {
		selector = new BaseSelector(this, jsonname, BaseJSONObject.from(Utils.getString(baseActivity, "dict1127.json")));
        list = selector.getGroup(0).childs;
        leftClickPosition = 0;
        if (getIntent().getStringExtra("industry") != null && !getIntent().getStringExtra("industry").equals("")) {
            selector.addChoices(getIntent().getStringExtra("industry"));
            if (selector.countChoices() > 0) {
                list = selector.getChoices().get(0).parent.childs;
                leftClickPosition = selector.getChoices().get(0).parent.position;
            }
        }
        rightAdapter.notifyDataSetChanged();
        leftAdapter.notifyDataSetChanged();
	}
  
    /**
     * Copies the committed extras back into the pending fields and widgets. A jobOwner or
     * latestDays value outside the listed cases leaves its field and highlight unchanged. The
     * slider defaults of 0 and 19 cover the whole scale.
     */
    private void refreshMore() {
        switch (getIntent().getIntExtra("jobOwner", 0)) {
            case 0:
                curZhiwei = 0;
                setClick(0, zhiwei_buxian);
                break;
            case 1:
                curZhiwei = 1;
                setClick(0, zhiwei_lietou);
                break;
            case 2:
                curZhiwei = 2;
                setClick(0, zhiwei_qiye);
                break;
        }
        switch (getIntent().getIntExtra("latestDays", 0)) {
            case 0:
                curTime = 0;
                setClick(1, time_buxian);
                break;
            case 1:
                curTime = 1;
                setClick(1, time_today);
                break;
            case 3:
                curTime = 3;
                setClick(1, time_three);
                break;
            case 7:
                curTime = 7;
                setClick(1, time_week);
                break;
            case 30:
                curTime = 30;
                setClick(1, time_month);
                break;
        }
        rangeseekbar.setPosition(getIntent().getIntExtra("left", 0), getIntent().getIntExtra("right", 19));
    }
    /**
     * Hides the network error view and reloads from page 1 with the empty dialog.
     */
    private void refresh() {
        onHasNetWork();
        LoadPage(true, true);
    }
    
    /**
     * Index 0 restyles the publisher row and any other index the recency row. Every button in that
     * row is drawn unselected, then only the given view is highlighted; the caller sets the
     * matching pending value.
     */
    private void setClick(int index, TextView textView) {
        if (index == 0) {
            zhiwei_buxian.setBackground(getResources().getDrawable(R.drawable.bg_searchresult_more_item));
            zhiwei_buxian.setTextColor(Color.parseColor("#666666"));
            zhiwei_lietou.setBackground(getResources().getDrawable(R.drawable.bg_searchresult_more_item));
            zhiwei_lietou.setTextColor(Color.parseColor("#666666"));
            zhiwei_qiye.setBackground(getResources().getDrawable(R.drawable.bg_searchresult_more_item));
            zhiwei_qiye.setTextColor(Color.parseColor("#666666"));
            textView.setBackground(getResources().getDrawable(R.drawable.bg_searchresult_more_item_click));
            textView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            time_buxian.setBackground(getResources().getDrawable(R.drawable.bg_searchresult_more_item));
            time_buxian.setTextColor(Color.parseColor("#666666"));
            time_today.setBackground(getResources().getDrawable(R.drawable.bg_searchresult_more_item));
            time_today.setTextColor(Color.parseColor("#666666"));
            time_three.setBackground(getResources().getDrawable(R.drawable.bg_searchresult_more_item));
            time_three.setTextColor(Color.parseColor("#666666"));
            time_week.setBackground(getResources().getDrawable(R.drawable.bg_searchresult_more_item));
            time_week.setTextColor(Color.parseColor("#666666"));
            time_month.setBackground(getResources().getDrawable(R.drawable.bg_searchresult_more_item));
            time_month.setTextColor(Color.parseColor("#666666"));
            textView.setBackground(getResources().getDrawable(R.drawable.bg_searchresult_more_item_click));
            textView.setTextColor(Color.parseColor("#ffffff"));
        }
    }
    
    /**
     * The footer removal may throw when the footer is not attached, and that exception is ignored.
     * Clearing hasmore stops further page loads until the next clear.
     */
    public void onNoData(String msg) {
        baseActivity.toast(msg);
        try{ div_list.removeFooterView(div_load);
    	} catch (Exception e) {}
    	hasmore = false;
    }
    public void onNoJobs() {
    	isDateNull = true;
    	div_none.setVisibility(View.VISIBLE);
    }
    public void onHasJobs() {
    	isDateNull = false;
    	div_none.setVisibility(View.GONE);
    }
    public void onNoNetWork() {
        loading = false;
        div_err.setVisibility(View.VISIBLE);
    }
    public void onHasNetWork() {
        div_err.setVisibility(View.GONE);
    }

    /**
     * A clear empties jobs and positionShown together, resets paging and re-enables loading.
     * loading is set before the request and released by dispose or onNoNetWork. Example: a
     * clearing call sends page 1 and leaves curpage at 2, so the next scroll load also attaches
     * the footer.
     */
    public void LoadPage(boolean clear, boolean empty) {
        if (loading) return;
        if (clear) {
            jobs.clear();
            positionShown.clear();
            jobsAdapter.notifyDataSetChanged();
            div_date.setVisibility(View.GONE);
            hasmore = true;
            curpage = 1;
        }
        if (!hasmore) return;

        loading = true;

        if (curpage > 1 &&div_list.getFooterViewsCount() == 0)
            div_list.addFooterView(div_load);

        // The only difference between the two paths is the extra showEmptyDialog call on the base
        // activity.
        if (empty) {
            new LoadPageThread(baseActivity).execute();
            baseActivity.showEmptyDialog();
        } else {
            new LoadPageThread(baseActivity).execute();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result pair of 10002 from a child screen leads to the Q&A page through intent2wenda.
        if(requestCode==10002&&resultCode==10002){
        	/**
        	 * 跳转到优质简历问答
        	 */
        	intent2wenda();
        }else if (resultCode == RESULT_OK) {
            // Request 400 returns from SearchActivity with a full new set of conditions, which
            // replace the committed extras before one reload.
            if (requestCode == 400) {
            	/**
            	 * 从intent得到搜索条件，即重新搜索。
            	 */
                getIntent().putExtra("keywords", data.getStringExtra("keywords"));//输入关键字
                getIntent().putExtra("annualSalaryMin", data.getIntExtra("annualSalaryMin", 10));
                getIntent().putExtra("annualSalaryMax", data.getIntExtra("annualSalaryMax", 0));
                getIntent().putExtra("jobOwner", data.getIntExtra("jobOwner", 0));
                getIntent().putExtra("latestDays", data.getIntExtra("latestDays", 0));
                getIntent().putExtra("left", data.getIntExtra("left",0));
                getIntent().putExtra("right", data.getIntExtra("right", 19));

                editText.setText(data.getStringExtra("keywords"));//重新输入

                // New industries are re-added to a cleared selector. If none resolve, the extra is
                // blanked and the lists reset to group 0.
                if(data.getStringExtra("industry") != null && !data.getStringExtra("industry").equals("")){
                    selector.clearChoices();
                    getIntent().putExtra("industry", data.getStringExtra("industry"));
                    selector.addChoices(getIntent().getStringExtra("industry"));
                    if(selector.countChoices() == 0) {
                        getIntent().putExtra("industry", "");
                        list = selector.getGroup(0).childs;
                        leftClickPosition = 0;
                    } else {
                        list = selector.getChoices().get(0).parent.childs;
                        leftClickPosition = selector.getChoices().get(0).parent.position;
                    }
                    rightAdapter.notifyDataSetChanged();
                    leftAdapter.notifyDataSetChanged();
                }else {
                    selector.clearChoices();
                    getIntent().putExtra("industry", "");
                    list = selector.getGroup(0).childs;
                    leftClickPosition = 0;
                    rightAdapter.notifyDataSetChanged();
                    leftAdapter.notifyDataSetChanged();
                }
                // The returned location must be non-null, since equals is called on it. When it
                // differs, labels, the location selector and cityChoice are rebuilt; when it is
                // the same, only the sub-area and label change.
                if(!data.getStringExtra("location").equals(getIntent().getStringExtra("location"))){
                    getIntent().putExtra("location", data.getStringExtra("location"));
                    if (data.getStringExtra("location") != null && !data.getStringExtra("location").equals("")) {
                        locSelector.clearChoices();
                        locSelector.addChoices(getIntent().getStringExtra("location"));
                        if (data.getStringExtra("location").contains(",")) {
                            if (data.getStringExtra("location").split(",").length == 2) {
                                location.setText("二个地点");
                            } else {
                                location.setText("三个地点");

                            }
                        } else {
                            String loc = mapper.getDictionaryValue(data.getStringExtra("location"), Mapper.LOCATION,1);
                            if (loc.length() > 4) {
                                location.setText(loc.substring(0, 4) + "...");
                            } else {
                                location.setText(loc);
                            }
                        }
                    }
                    // A cityposition of -1 means no sub-area. Otherwise the returned city name
                    // becomes the label, truncated to four characters plus "...", and the list
                    // scrolls to that row.
                    if(data.getIntExtra("cityposition",-1) == -1){
                        cityClickPosition = -1;
                    }else {
                        if(data.getStringExtra("city").length()>4){
                            location.setText(data.getStringExtra("city").substring(0, 4) + "...");
                        }else {
                            location.setText(data.getStringExtra("city"));
                        }
                        cityClickPosition = data.getIntExtra("cityposition",-1);
                        cityAdapter.notifyDataSetChanged();
                        if(cityClickPosition != -1){
                            cityList.setSelection(cityClickPosition);
                        }else {
                            cityList.setSelection(0);
                        }
                    }

                    // Same lookup as in initView: cityChoice ends as the group matching the new
                    // key, or null.
                    if (!getIntent().getStringExtra("location").equals("489")) {
                        for (int i = 0; i < citySelector.countGroup(); i++) {
                            if (citySelector.getGroup(i).key.equals(getIntent().getStringExtra("location"))) {
                                cityChoice = citySelector.getGroup(i);
                                cityAdapter.notifyDataSetChanged();
                                break;
                            } else {
                                cityChoice = null;
                            }
                        }
                    } else {
                        cityChoice = null;
                    }
                }else {
                    if(data.getIntExtra("cityposition",-1) == -1) {
                        cityClickPosition = -1;
                        if (data.getStringExtra("location").contains(",")) {
                            if (data.getStringExtra("location").split(",").length == 2) {
                                location.setText("二个地点");
                            } else {
                                location.setText("三个地点");
                            }
                        } else {
                            String loc = mapper.getDictionaryValue(data.getStringExtra("location"), Mapper.LOCATION,1);
                            if (loc.length() > 4) {
                                location.setText(loc.substring(0, 4) + "...");
                            } else {
                                location.setText(loc);
                            }
                        }
                    }else {
                        if(data.getStringExtra("city").length()>4){
                            location.setText(data.getStringExtra("city").substring(0, 4) + "...");
                        }else {
                            location.setText(data.getStringExtra("city"));
                        }
                        cityClickPosition = data.getIntExtra("cityposition",-1);
                        cityAdapter.notifyDataSetChanged();
                        if(cityClickPosition != -1){
                            cityList.setSelection(cityClickPosition);
                        }else {
                            cityList.setSelection(0);
                        }
                    }
                }
                // The reload runs first, then the popup closes and the tabs redraw. refreshMore is
                // posted so the slider and buttons pick up the new extras after this callback
                // finishes.
                refresh();//搜索
                loc_popLayout.setVisibility(View.GONE);
                refreshTextAndIcon(-1);
                new Handler().post(new Runnable() {
        			@Override
        			public void run() {
        				refreshMore();
                        
        			}
        		});
            }else if (requestCode == 102) {
            	// Request 102 returns a location in "params". Nothing changes unless it is
            	// non-empty and differs from the current one.
            	if(data.getStringExtra("params") != null && !data.getStringExtra("params").equals("") 
            			&& !data.getStringExtra("params").equals(getIntent().getStringExtra("location"))){
            	getIntent().putExtra("location", data.getStringExtra("params"));
            	locSelector.clearChoices();
                locSelector.addChoices(getIntent().getStringExtra("location"));
                if (data.getStringExtra("params") != null && !data.getStringExtra("params").equals("")) {
                    if (data.getStringExtra("params").contains(",")) {
                        if (data.getStringExtra("params").split(",").length == 2) {
                            location.setText("二个地点");
                        } else {
                            location.setText("三个地点");
                        }
                    } else {
                        // A single key gets its name label and sub-area group, except for "489",
                        // which has no group.
                        String loc = mapper.getDictionaryValue(getIntent().getStringExtra("location"), Mapper.LOCATION,1);
                        if (loc.length() > 4) {
                            location.setText(loc.substring(0, 4) + "...");
                        } else {
                            location.setText(loc);
                        }
                       if (!getIntent().getStringExtra("location").equals("489")) {
                            for (int i = 0; i < citySelector.countGroup(); i++) {
                                if (citySelector.getGroup(i).key.equals(getIntent().getStringExtra("location"))) {
                                    cityChoice = citySelector.getGroup(i);
                                    cityAdapter.notifyDataSetChanged();
                                    break;
                                } else {
                                    cityChoice = null;
                                }
                            }
                        } else {
                            cityChoice = null;
                        }
                    }
                }
                // The old sub-area index belonged to the previous location, so it is dropped
                // before reloading.
                cityClickPosition = -1;
                refreshTextAndIcon(-1);
                refresh();
                
            	} 
            }
        }
    }

    @Override
    public void onResume() {
    	super.onResume();
        // Hides the soft keyboard for the window holding the keyword box each time the screen
        // resumes.
        InputMethodManager m = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Records the committed conditions as the newest of at most three distinct entries under
     * "SearchHistory", then updates MyApplication.location. Conditions still at their defaults are
     * not recorded.
     */
    private void saveSearchHistory(){
        Intent intent = getIntent();
        String workPlace = intent.getStringExtra("location");
        if(intent.getStringExtra("location").equals("489")){
            workPlace = "489";
        }
        BaseJSONObject temp = new BaseJSONObject()
                .put("keyword", intent.getStringExtra("keywords"))
                .put("workPlace", workPlace);
        temp.put("annualSalaryMin", intent.getIntExtra("annualSalaryMin", 10));
        temp.put("annualSalaryMax", intent.getIntExtra("annualSalaryMax", 0));
        temp.put("jobOwner", intent.getIntExtra("jobOwner", 0));
        temp.put("latestDays", intent.getIntExtra("latestDays", 0));
        temp.put("left", intent.getIntExtra("left", 0));
        temp.put("right", intent.getIntExtra("right", 19));
        // The sub-area name is stored when one is chosen; otherwise -1.
        if (cityClickPosition != -1 && cityChoice != null && cityChoice.childs != null && cityChoice.childs.size() > 0) {
            temp.put("city", cityChoice.childs.get(cityClickPosition).val);
        } else {
            temp.put("city", -1);
        }
        temp.put("industry", getIntent().getStringExtra("industry"));
        temp.put("cityposition", cityClickPosition);
        
        // Returns without saving when the keyword is blank and every other field holds its
        // default, so an untouched search never enters history.
        if(temp.getString("keyword").trim().equals("") && temp.getString("workPlace").equals("") &&
                temp.getInt("annualSalaryMin") == 10 && temp.getInt("annualSalaryMax") == 0 && temp.getInt("jobOwner") == 0 &&
                temp.getInt("latestDays") == 0 && temp.getInt("left") == 0 && temp.getInt("right") == 19 &&
                (String.valueOf(temp.get("city")).equals("-1") || temp.getString("city").equals("")) && temp.getInt("cityposition") == -1 && temp.getString("industry").equals(""))
            return;
        
        BaseJSONVector temps_post = BaseJSONVector.from(this.config.getJsonString("SearchHistory"));//历史记录（以排序）
        boolean findsame = false;
        int samePosition = 0;
        for (int i = 0; i < temps_post.length(); i++) {
            BaseJSONObject temps_posti = temps_post.getBaseJSONObject(i);
            // Missing fields in older entries and in the new one are filled with defaults so the
            // comparison below can call equals on every field.
            if(temps_posti.get("industry") == null){
                temps_posti.put("industry", "");
            }
            if(temp.get("industry") == null){
                temp.put("industry","");
            }
            if(temps_posti.get("left") == null){
                temps_posti.put("left", 0);
            }
            if(temp.get("left") == null){
                temp.put( "left", 0);
            }
            if(temps_posti.get("right") == null){
                temps_posti.put("right", 19);
            }
            if(temp.get("right") == null){
                temp.put("right", 19);
            }
            if(temps_posti.get("city") == null){
                temps_posti.put("city","");
            }
            if(temp.get("city") == null){
                temp.put("city","");
            }
            if(temps_posti.get("cityposition") == null){
                temps_posti.put("cityposition", -1);
            }
            if(temp.get("cityposition") == null){
                temp.put("cityposition", -1);
            }
            // An entry counts as the same search only if every field matches.
            if (temps_posti.get("keyword").equals(temp.get("keyword")) && temps_posti.get("keyword").equals(temp.get("keyword")) && temps_posti.get("workPlace").equals(temp.get("workPlace"))
                    && temps_posti.get("annualSalaryMin").equals(temp.get("annualSalaryMin")) && temps_posti.get("annualSalaryMax").equals(temp.get("annualSalaryMax"))
                    && temps_posti.get("jobOwner").equals(temp.get("jobOwner")) && temps_posti.get("latestDays").equals(temp.get("latestDays")) && temps_posti.get("left").equals(temp.get("left"))
                    && temps_posti.get("right").equals(temp.get("right")) && temps_posti.get("city").equals(temp.get("city")) && temps_posti.get("cityposition").equals(temp.get("cityposition"))
                    && temps_posti.get("industry").equals(temp.get("industry"))) {
                findsame = true;
                samePosition = i;
                break;
            }
        }
        // Without a match the new entry goes first and the list is cut to three. Example: [A,B,C]
        // plus D gives [D,A,B], [A,B] gives [D,A,B], [A] gives [D,A], and an empty list gives [D].
        if (!findsame) {
            if(temps_post.length() == 3 || temps_post.length() == 2){
                BaseJSONObject temps1 = temps_post.getBaseJSONObject(0);
                BaseJSONObject temps2 = temps_post.getBaseJSONObject(1);
                BaseJSONVector temps_ = new BaseJSONVector();
                temps_.put(temp);
                temps_.put(temps1);
                temps_.put(temps2);
                this.config.setJsonString("SearchHistory", temps_.toString());
            } else if(temps_post.length() == 1){
                BaseJSONObject temps1 = temps_post.getBaseJSONObject(0);
                BaseJSONVector temps = new BaseJSONVector();
                temps.put(temp);
                temps.put(temps1);
                this.config.setJsonString("SearchHistory", temps.toString());
            }else {
                temps_post.put(temp);
                this.config.setJsonString("SearchHistory", temps_post.toString());
            }
        } else {
            if(temps_post.length() == 2){
                BaseJSONVector temps = new BaseJSONVector();
                temps.put(temp);
                if(samePosition == 0){
                    temps.put(temps_post.getBaseJSONObject(1));
                }else if(samePosition == 1) {
                    temps.put(temps_post.getBaseJSONObject(0));
                }
                this.config.setJsonString("SearchHistory", temps.toString());

            }else if(temps_post.length() == 3 ) {
                BaseJSONVector temps = new BaseJSONVector();
                if(samePosition == 0){
                    temps.put(temp);
                    temps.put(temps_post.getBaseJSONObject(1));
                    temps.put(temps_post.getBaseJSONObject(2));
                }else if(samePosition == 1){
                    temps.put(temp);
                    temps.put(temps_post.getBaseJSONObject(0));
                    temps.put(temps_post.getBaseJSONObject(2));
                } else if(samePosition == 2){
                    temps.put(temp);
                    temps.put(temps_post.getBaseJSONObject(0));
                    temps.put(temps_post.getBaseJSONObject(1));
                }
                this.config.setJsonString("SearchHistory", temps.toString());
            }
        }
        // The shared location list becomes this screen's location choices, or, if there are none,
        // one entry from ConfigSqlite.getAllStateVal.
        MyApplication.location.clear();
        if(locSelector.countChoices()>0){
            MyApplication.location = locSelector.getChoices();
        } else {
            MyApplication.location.add(new ConfigSqlite(baseActivity).getAllStateVal());
        }
    }
    /**
     * Back closes an open popup first and only otherwise saves history and finishes. The back key
     * never reaches super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (loc_popLayout.getVisibility() == View.VISIBLE) {
                loc_popLayout.setVisibility(View.GONE);
                refreshTextAndIcon(-1);
            } else {
                saveSearchHistory();
                finish();
                overridePendingTransition(0, 0);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Index -1 means no panel open, and 0, 1 or 2 names the open one. A tab is red when its filter
     * is active or its panel is open. The open tab gets the up arrow; a closed tab gets "down" if
     * its filter is active and "down_n" if not.
     */
    private void refreshTextAndIcon(int index) {

        loc_has = false;
        zhiwei_has = false;
        more_has = false;
        // Requires a non-null location extra, since equals is called on it. Any key other than
        // "489" counts as an active location filter.
        if (!getIntent().getStringExtra("location").equals("489")) {
            loc_has = true;
            location.setTextColor(Color.parseColor("#e34c48"));
            if (index == 0) {
                location.setTextColor(Color.parseColor("#e34c48"));
                location_jiaobiao.setBackgroundResource(R.drawable.up);
            } else {
                location_jiaobiao.setBackgroundResource(R.drawable.down);
            }
        } else {
            location.setTextColor(Color.parseColor("#666666"));
            if (index == 0) {
                location.setTextColor(Color.parseColor("#e34c48"));
                location_jiaobiao.setBackgroundResource(R.drawable.up);
            } else {
                location_jiaobiao.setBackgroundResource(R.drawable.down_n);
            }
        }

        if (selector.countChoices() > 0) {
            zhiwei_has = true;
            zhiweileixing.setTextColor(Color.parseColor("#e34c48"));
            // One industry shows its name cut to four characters plus "...". Two show "两个行业", and
            // three or more show "三个行业".
            if (selector.countChoices() == 1) {
                if (selector.getChoice(0).val.length() > 4) {
                    zhiweileixing.setText(selector.getChoice(0).val.substring(0, 4) + "...");
                } else {
                    zhiweileixing.setText(selector.getChoice(0).val);
                }
            } else if (selector.countChoices() == 2) {
                zhiweileixing.setText("两个行业");
            }else {
                zhiweileixing.setText("三个行业");
            }
            if (index == 1) {
                zhiweileixing.setTextColor(Color.parseColor("#e34c48"));
                zhiweileixing_jiaobiao.setBackgroundResource(R.drawable.up);
            } else {
                zhiweileixing_jiaobiao.setBackgroundResource(R.drawable.down);
            }

        } else {
            zhiweileixing.setTextColor(Color.parseColor("#666666"));
            zhiweileixing.setText("行业");
            if (index == 1) {
                zhiweileixing.setTextColor(Color.parseColor("#e34c48"));
                zhiweileixing_jiaobiao.setBackgroundResource(R.drawable.up);
            } else {
                zhiweileixing_jiaobiao.setBackgroundResource(R.drawable.down_n);
            }

        }

        // "More" counts as active when min is above 10 (defaulting to 0 here), max is non-zero, or
        // publisher or recency is set; slider indices are not checked. Example: min 15 is active,
        // while min 10 with max 0 and nothing else is not.
        if (getIntent().getIntExtra("annualSalaryMin", 0) > 10 || getIntent().getIntExtra("annualSalaryMax", 0) != 0 || getIntent().getIntExtra("jobOwner", 0) != 0 || getIntent().getIntExtra("latestDays", 0) != 0) {
            more_has = true;
            more.setTextColor(Color.parseColor("#e34c48"));
            if (index == 2) {
                more.setTextColor(Color.parseColor("#e34c48"));
                more_jiaobiao.setBackgroundResource(R.drawable.up);
            } else {
                more_jiaobiao.setBackgroundResource(R.drawable.down);
            }

        } else {
            more.setTextColor(Color.parseColor("#666666"));
            if (index == 2) {
                more.setTextColor(Color.parseColor("#e34c48"));
                more_jiaobiao.setBackgroundResource(R.drawable.up);
            } else {
                more_jiaobiao.setBackgroundResource(R.drawable.down_n);
            }

        }
    }

    // viewHolder
    public class ViewHolder {
        ImageView job_icon;
        TextView job_name;
        TextView job_hunter_name;
        TextView job_salary;
        TextView job_area;
        TextView job_workYear;
        TextView job_degree;
        TextView job_refreshDate;
        FrameLayout job_tagLayout;
        TagsCloud job_tags;
        LinearLayout job_adapterView;
    }

    // 职位数据适配器
    public class JobsAdapter extends BaseAdapter {
        /**
         * Rows are built by PositionHolder530, which is stored in the row's tag and reused when
         * Android recycles the view.
         */
        @Override
        public int getCount() { return jobs.size(); }
        @Override
        public JobDetail getItem(int position) { return jobs.get(position); }
        @Override
        public long getItemId(int position) { return position; }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            if (jobs.size()==0) {
                return convertView;
            }
            PositionHolder530 ph = null;
            View errorView;
            
            // A new row takes PositionHolder530's itemView as the view returned and tagged.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.first_list_adapter, div_list, false);
                ph = new PositionHolder530(SearchResultActivity.this, parent);
                errorView = ph.itemView;
                errorView.setTag(ph);
            } else {
                errorView = convertView;
                ph = (PositionHolder530) convertView.getTag();
            }
            final JobDetail jobDetail = jobs.get(position);
            ph.updateData(jobDetail, position);

            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                	
                	// Position is split into pages of 20 for the report: position 45 gives 45 % 20
                	// = 5 and 45 / 20 = 2.
                	StatisticsUtils.reportPositionClicked(jobDetail.getID() + "", position%20, position/20, 20,jobDetail.getAI_version(),
                    		jobDetail.getAI_resume(), jobDetail.getAI_Guid(), jobDetail.getSrcCode(), jobDetail.getAuthorType()+"", pageCode);
                    StatisticsUtils.reportSearchResultClick(pageCode, "S1", isrecommend, true);
                    
                    // 数据类集合（多条数据），用来传递
                	for (JobDetail item : jobs)
                	    baseActivity.application.intentList.add(item);
                	
                    // The job is marked looked before opening, so the row can be redrawn as seen.
                    if(jobDetail.getIsLooked() == 0){
                        jobDetail.setIsLooked();
                        jobs.remove(position);
                        jobs.add(position, jobDetail);
                    }
                    // The detail screen receives the id, author type, mode 3 and the row position,
                    // and opens under request code 999.
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", jobDetail.getID());
                    bundle.putInt("type", jobDetail.getAuthorType());
                    bundle.putInt("mode", 3);
                    bundle.putInt("position", position);

                    Intent intent = new Intent();
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }

                    baseActivity.application.recommendIndex=-1;
                    intent.setClass(baseActivity, main_viewpager.class);
                    startActivityForResult(intent, 999);
                    overridePendingTransition(0, 0);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // Each row's display is reported once per load. The flag at the same index as the job
            // is set after the first report.
            if (!positionShown.get(position)) {
            	StatisticsUtils.reportPositionShown(jobDetail.getID() + "", position%20, position/20, 20,
            			jobDetail.getAI_version(), jobDetail.getAI_resume(), jobDetail.getAI_Guid(),
            			jobDetail.getSrcCode(), jobDetail.getAuthorType()+"", pageCode);
                positionShown.set(position, true);
            }
            return errorView;
        }
    }
    /**
     * Holds one flag per entry of jobs: cleared with jobs in LoadPage and extended in dispose, so
     * get(position) in JobsAdapter stays in range.
     */
    private List<Boolean> positionShown = new ArrayList<>();

    // 地区数据适配器
    class CityAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public CityAdapter() {
            inflater = LayoutInflater.from(getBaseContext());
        }
		/**
		 * With no city group, for example for several locations or "489", the sub-area list shows
		 * nothing.
		 */
		public int getCount() {
			if(cityChoice == null){
                return 0;
            } else {
                return cityChoice.childs.size();
            }
		}
		public Choice getItem(int position) {
			if(cityChoice == null){
                return null;
            } else {
                return cityChoice.childs.get(position);
            }
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.searchresult_left_item, null);
				viewHolder = new ViewHolder();
				viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.searchresult_left_ll);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.searchresult_left_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
            viewHolder.textView.setText(getItem(position).val);
            viewHolder.textView.setTextColor(Color.parseColor("#666666"));
            viewHolder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
            // Only the chosen sub-area is drawn in red; every other row is reset to grey so
            // recycled rows lose old highlights.
            if(position == cityClickPosition){
                viewHolder.textView.setTextColor(Color.parseColor("#e34c48"));
            }
			return convertView;
		}
		public class ViewHolder {
			TextView textView;
			LinearLayout layout;
		}
    }

    // 右部
    class RightAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public RightAdapter() {
            inflater = LayoutInflater.from(getBaseContext());
        }
        @Override
        public int getCount() { return list.size(); }
        @Override
        public Choice getItem(int position) { return list.get(position); }
        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.searchresult_right_item, null);
                viewHolder = new ViewHolder();
                viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.searchresult_left_ll);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.searchresult_left_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(getItem(position).val);
            viewHolder.layout.setBackgroundColor(Color.parseColor("#f8f9fa"));
            viewHolder.textView.setTextColor(Color.parseColor("#666666"));
            // The checked flag is recomputed from the selector on each bind, and the right-list
            // click handler relies on it.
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

    // 左部
    class LeftAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public LeftAdapter() {
            inflater = LayoutInflater.from(getBaseContext());
        }
		public int getCount() {
			return selector.countGroup();
		}
		public Choice getItem(int position) {
			return selector.getGroup(position);
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.searchresult_left_item, null);
				viewHolder = new ViewHolder();
				viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.searchresult_left_ll);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.searchresult_left_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
            viewHolder.textView.setText(getItem(position).val);
            viewHolder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
            // The selected group is shaded. Its text turns red when any child's checked flag is
            // set, and grey otherwise.
            if (position == leftClickPosition) {
                viewHolder.layout.setBackgroundColor(Color.parseColor("#f8f9fa"));
            }
            for (int i = 0; i < getItem(position).childs.size(); i++) {
                if (getItem(position).childs.get(i).checked) {
                    viewHolder.textView.setTextColor(Color.parseColor("#e34c48"));
                    break;
                }else {
                    viewHolder.textView.setTextColor(Color.parseColor("#666666"));
                }
            }
			return convertView;
		}
		public class ViewHolder {
			TextView textView;
			LinearLayout layout;
		}
    }
    
    /**
     * Same value as the request and result code onActivityResult checks before opening the Q&A
     * page.
     */
    public final int viewCode = 10002;
	/**
	 * request builds the query from the committed extras on a worker; dispose parses the returned
	 * array and appends it to jobs.
	 */
	public class LoadPageThread extends DataThread {
		
		public LoadPageThread(Context context) { super(context); }
		@Override
		protected JSONResult request(Object... params) {
        	Intent intent = new Intent();
            intent.putExtra("keywords", getIntent().getStringExtra("keywords"));
            intent.putExtra("industryTypeNew", getIntent().getStringExtra("industry"));
            intent.putExtra("jobTypeNew", getIntent().getStringExtra("position"));
            intent.putExtra("annualSalaryMin", getIntent().getIntExtra("annualSalaryMin", 10));
            intent.putExtra("annualSalaryMax", getIntent().getIntExtra("annualSalaryMax", 0));
            intent.putExtra("jobOwner", getIntent().getIntExtra("jobOwner", 0));
            intent.putExtra("latestDays", getIntent().getIntExtra("latestDays", 0));
            // When a sub-area is chosen its key replaces the whole location in the request.
            if (cityClickPosition != -1 && cityChoice != null && cityChoice.childs != null && cityChoice.childs.size() > 0) {
                intent.putExtra("location", cityChoice.childs.get(cityClickPosition).key);
            }else {
                intent.putExtra("location", getIntent().getStringExtra("location"));
            }
            // The post-increment sends the current page and advances curpage for the next call.
            return dataClient.listSearchs(curpage++, intent);
		}
		@Override
		protected void dispose(Object array) {
			try {
                BaseJSONVector source = BaseJSONVector.from(array);
                for (int i = 0; i < source.length(); i++) {

                    JobDetail job = new JobDetail(source.getBaseJSONObject(i));
                    jobs.add(job);
                    positionShown.add(false);
                }
                // An empty jobs list after parsing means the first page returned nothing, so the
                // empty view shows. A non-empty list with an empty page means the end was reached:
                // "已加载全部" is shown and paging stops.
                if(jobs.size() != 0) {
                	                	
                	if(isDateNull && jobs.size() > 0){
                        onHasJobs();
                        StatisticsUtils.reportSearchRequest(pageCode, "S1", isrecommend, true);
                    }else if(jobs.size() > 0){
                    	StatisticsUtils.reportSearchRequest(pageCode, "S1", isrecommend, true);
                    }	
                    if (source.length() == 0) {
                        onNoData("已加载全部");
                    }
                    jobsAdapter.notifyDataSetChanged();
                } else {
                	StatisticsUtils.reportSearchRequest(pageCode, "S1", isrecommend, false);
                    onNoJobs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block runs even when parsing throws, so the spinner stops and
                // loading is released for the next request.
                onHasNetWork();
                loading = false;
                swipeLayout.setRefreshing(false);
            }
		}
		@Override
		protected boolean solvedError(JSONResult result) {
			onNoNetWork();
			return false;
		}
	}
}
