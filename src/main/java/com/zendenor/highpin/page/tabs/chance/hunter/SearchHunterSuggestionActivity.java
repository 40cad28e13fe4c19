/*
 * Runs the search entry screen for headhunter search. It shows up to six saved history rows,
 * hot-search tags fetched from the server, and live autocomplete suggestions while the user types.
 * It also fills a city selector from the device location through AMap. Every way into a search
 * (history row, hot tag, suggestion row, keyboard search action) ends in gotoSearchPage. That
 * method forwards the keyword, the current cityCode/cityName and any filters saved with a history
 * entry to SearchHunterActivity, then finishes this screen. The city pair is written by the
 * location callback, by the LocationActivity result or by the default fallback. The destroyed flag
 * keeps late asynchronous callbacks from touching views or the database.
 */
package com.zendenor.highpin.page.tabs.chance.hunter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.LocationActivity;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.selector.Choice;
import com.zendenor.highpin.tool.sqlite.Client.ConfigSqlite;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.ImeUtil;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.view.TagLayout;

import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import retrofit2.Call;

public class SearchHunterSuggestionActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    private static final String HISTORY_KEY = "search_hunter_history";
    private TextView tvCancel, tvLocation;
    private LinearLayout llHistory;
    private ImageView ivDeleteHistory;
    private TextView tvHistoryTitle;
    private EditText etInput;
    private ListView lvRelatedWords;
    private View gap;
    private TagLayout llRecommend;
    /**
     * The city pair is always written together, by setSelectedCityInfo or onActivityResult. Until
     * one of them runs, both are null, and null city extras are passed on to the search page.
     */
    private String cityCode; //当前选择的城市
    private String cityName; //当前选择的城市
    //tool
    private ConfigSqlite sqlite;
    private RelatedAdapter relatedAdapter;
    private SearchHunterHistoryManager historyManager;
    private HighpinRequest.SearchModel searchModel;
    private LocationManager locationManager;
    private String provider;
    /**
     * Becomes true after the first permission result. This lets getLocationByAMap ask for
     * permission once, then fall back to the default city instead of asking again in a loop.
     */
    private boolean locationPermissionChecked;
    /**
     * Set in onDestroy and read by the location callbacks, so a fix that arrives after the screen
     * is gone does not query the database or write to views.
     */
    private boolean destroyed;
    /**
     * Holds the AMap client while a fix is pending so onDestroy can stop it. It is cleared as soon
     * as the client reports, so the client is never released twice.
     */
    private AMapLocationClient locationClient;
    /**
     * Single-update listener for the system LocationManager path. On a new fix it calls
     * getLocalAddress again, which then finds a fresh last-known location and geocodes it.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (destroyed) {
                return;
            }
            if (locationManager != null) {
                getLocalAddress(locationManager, provider);
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    /**
     * Order matters here. relatedAdapter must exist before setupViews registers the text watcher
     * that updates it. initData must run before setupViews because showHistory reads
     * historyManager. Location lookup starts last, once the views it writes to are found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //自定义顶部栏
        setNoTitleNavBar();
        StatusBarLightMode();
        setContentView(R.layout.activity_search_hunter_suggestion);
        searchModel = new HighpinRequest(this).getRetrofit().create(HighpinRequest.SearchModel.class);
        relatedAdapter = new RelatedAdapter(new BaseJSONVector(), this);
        initData();
        findViews();
        setupViews();
        lvRelatedWords.setAdapter(relatedAdapter);
        destroyed = false;
        getLocationByAMap();
    }

    /**
     * A first back press with any text in the box only clears it (the text watcher then hides the
     * suggestions). A back press on an empty box leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(etInput.getText().toString())) {
            etInput.setText("");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Rebuilds the history block each time the screen comes back. On first start this repeats the
     * build setupViews just did, and removeAllViews in showHistory keeps rows from doubling.
     */
    @Override
    public void onResume() {
        super.onResume();
        showHistory();
    }

    private void setupViews() {
        tvCancel.setOnClickListener(this);
        ivDeleteHistory.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is trimmed, so input made only of spaces counts as empty: the
                // suggestion list is hidden and the adapter is reset to no rows and an empty
                // keyword.
                String str = editable.toString().trim();
                if (TextUtils.isEmpty(str)) {
                    lvRelatedWords.setVisibility(View.GONE);
                    relatedAdapter.updateData(new BaseJSONVector(), "");
                } else {
                    // Every non-empty edit sends its own request. Out-of-order replies are dropped
                    // inside getSuggestPositions.
                    getSuggestPositions(str);
                }
            }
        });
        etInput.setOnEditorActionListener(this);
        lvRelatedWords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MobclickAgent.onEvent(SearchHunterSuggestionActivity.this, "Search_KeywordExpansion");
                // getItem returns the suggestion object's "keyword" field, the same text shown in
                // the row.
                String targetItem = relatedAdapter.getItem(i).toString();
                gotoSearchPage(targetItem, true);
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
            }
        });
        showHistory();
        getHotSearchWords();
    }

    private void getHotSearchWords() {
        new HighpinRequest(this).getRetrofit().create(HighpinRequest.HeadhunterDetailModel.class)
                .getHotSearch(1, 5.1f).enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String response) {
                // The vector is captured so that a tag index maps back to the same entry
                // HotWordsAdapter drew at that position.
                final BaseJSONVector vector = BaseJSONVector.from(response);
                HotWordsAdapter adapter = new HotWordsAdapter(vector);
                llRecommend.setClickListener(new TagLayout.OnTagClickListener() {
                    @Override
                    public void onTagClicked(int index) {
                        gotoSearchPage(vector.get(index).toString(), true);
                    }
                });
                llRecommend.setTagAdapter(adapter);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Hides the title, delete icon, list and gap together when there is no history, and shows them
     * together otherwise. The list is rebuilt from scratch on each call.
     */
    private void showHistory() {
        List<SearchHunterHistoryDomain> list = historyManager.getAll();
        if (list == null || list.size() == 0) {
            tvHistoryTitle.setVisibility(View.GONE);
            ivDeleteHistory.setVisibility(View.GONE);
            llHistory.setVisibility(View.GONE);
            gap.setVisibility(View.GONE);
        } else {
            tvHistoryTitle.setVisibility(View.VISIBLE);
            ivDeleteHistory.setVisibility(View.VISIBLE);
            llHistory.setVisibility(View.VISIBLE);
            gap.setVisibility(View.VISIBLE);
            llHistory.removeAllViews();
            // Shows at most six entries in the order getAll returns them. For example, 9 stored
            // entries give 6 rows, and 2 entries give 2 rows.
            final int count = Math.min(6, list.size());
            for (int i = 0; i < count; i++) {
                final SearchHunterHistoryDomain historyItem = list.get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.view_search_hunter_item, llHistory, false);
                // The row layout is cast to LinearLayout: child 0 is the text, and child 1 is
                // hidden on the last row only.
                TextView textView = (TextView) ((LinearLayout) view).getChildAt(0);
                textView.setText(historyItem.formatShowText(this));
                llHistory.addView(view);
                if (i == count - 1) {
                    ((LinearLayout) view).getChildAt(1).setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // Passes the whole history entry, so its industry and year filters are
                        // sent again along with the keyword.
                        gotoSearchPage(historyItem, true);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        }
    }

    private void initData() {
        sqlite = new ConfigSqlite(this);
        historyManager = new SearchHunterHistoryManager(this);
    }

    private void findViews() {
        tvLocation = (TextView) findViewById(R.id.tv_user_location);
        tvCancel = (TextView) findViewById(R.id.tv_search_hunter_cancel);
        etInput = (EditText) findViewById(R.id.et_search_hunter);
        tvHistoryTitle = (TextView) findViewById(R.id.tv_hunter_search_history);
        llHistory = (LinearLayout) findViewById(R.id.ll_search_hunter_history);
        gap = findViewById(R.id.gap);
        llRecommend = (TagLayout) findViewById(R.id.ll_search_hunter_recommend);
        ivDeleteHistory = (ImageView) findViewById(R.id.iv_delete_search_hunter_history);
        lvRelatedWords = (ListView) findViewById(R.id.lv_recommend);
        lvRelatedWords.setDividerHeight(1);
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // The search action is always consumed, even when the box is empty, so the keyboard does
        // not act on it. Any other action returns false and gets default handling.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            // The trimmed text is both checked and sent as the keyword.
            String keyword = etInput.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                toast("请输入关键词");
                return true;
            }
            gotoSearchPage(keyword, false);
            return true;
        }
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_hunter_cancel:
                // Reuses onBackPressed: with text in the box this only clears it, otherwise it
                // leaves the screen. The keyboard is hidden in both cases.
                onBackPressed();
                ImeUtil.hideSoftKeyboard(etInput);
                break;
            case R.id.iv_delete_search_hunter_history:
                deleteSearchHunterHistory();
                break;
            // Request code 102 is matched in onActivityResult. The current cityCode goes out as
            // "params" and selection is limited to one city.
            case R.id.tv_user_location:
                Intent ti = new Intent();
                ti.putExtra("params", cityCode);
                ti.putExtra("maxChoiceCount", 1);
                ti.setClass(baseActivity, LocationActivity.class);
                startActivityForResult(ti, 102);
                overridePendingTransition(0, 0);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-empty "params" replaces the city. A missing or empty result keeps the current
        // cityCode, cityName and label. The display name is looked up from the code through
        // mapper.
        if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            if (data.getStringExtra("params") != null && !data.getStringExtra("params").equals("")) {
                cityCode = data.getStringExtra("params");
                cityName = mapper.getDictionaryValue(cityCode, Mapper.LOCATION, 1);
                tvLocation.setText(cityName);
            }
        }
    }

    /**
     * Clears the store, then showHistory finds an empty list and hides the whole history block.
     */
    private void deleteSearchHunterHistory() {
        historyManager.clear();
        showHistory();
    }

    /**
     * Wraps a plain keyword in a new history entry with only the keyword set, so both overloads
     * start the search the same way.
     */
    private void gotoSearchPage(String keyword, boolean fromSuggestion) {
        SearchHunterHistoryDomain domain = new SearchHunterHistoryDomain();
        domain.setKeyword(keyword);
        gotoSearchPage(domain, fromSuggestion);
    }

    /**
     * finish() right after startActivity takes this screen off the back stack, so backing out of
     * the results does not return here.
     */
    private void gotoSearchPage(SearchHunterHistoryDomain domain, boolean fromSuggestion) {
        StatisticsUtils.reportSearchButtonClick(pageCode, "S2", domain.getKeyword(), fromSuggestion);
        Intent intent = new Intent(baseActivity, SearchHunterActivity.class);
        intent.putExtra("qStr", domain.getKeyword());
        intent.putExtra("cityCode", cityCode);
        intent.putExtra("cityName", cityName);
        intent.putExtra("industryCode", domain.getIndustryCodes());
        intent.putExtra("industryName", domain.getIndustryNames());
        intent.putExtra("minYear", domain.getMinYear());
        intent.putExtra("maxYear", domain.getMaxYear());
        intent.putExtra("fromSuggestion", fromSuggestion);
        startActivity(intent);
        finish();
    }

    /**
     * Fetches suggestions for one snapshot of the input. The callback drops replies that no longer
     * match the box, which keeps a slow reply from overwriting newer suggestions.
     */
    private void getSuggestPositions(final String text) {
        searchModel.getAutoCompleteKeyWords(text).enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String response) {
                // Example: the user types "ja" then "jav". If the "ja" reply arrives last, "ja" no
                // longer equals the trimmed input "jav", so that reply is ignored.
                if (!text.equals(etInput.getText().toString().trim())) {
                    return;
                }
                BaseJSONVector items = BaseJSONVector.from(response);
                // An empty result only hides the list. The adapter keeps its previous rows and
                // keyword until the next non-empty result or a cleared box.
                if (items.length() > 0) {
                    lvRelatedWords.setVisibility(View.VISIBLE);
                    relatedAdapter.updateData(items, text);
                } else {
                    lvRelatedWords.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failure logs the message, shows it as a toast and hides the list.
                AppLoger.w(t.getMessage());
                toast(t.getMessage());
                lvRelatedWords.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs in up to two passes. First pass without permission: it requests permission and returns,
     * and onRequestPermissionsResult calls it again. Second pass still without permission: it uses
     * the default city. With permission granted: it starts a single battery-saving AMap fix that
     * asks for address data.
     */
    private void getLocationByAMap() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && !locationPermissionChecked) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}
                    , 200);
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && locationPermissionChecked) {
            setLocationDefault();
            return;
        }
        // The client is kept in both a local and the field. The listener uses the local, and
        // onDestroy uses the field if no fix has arrived yet.
        final AMapLocationClient mLocationClient = new AMapLocationClient(getApplicationContext());
        locationClient = mLocationClient;
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        option.setWifiActiveScan(true);
        option.setMockEnable(false);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // The client is shut down on its first callback, whether it succeeded or failed.
                // Clearing the field tells onDestroy there is nothing left to stop.
                mLocationClient.stopLocation();
                mLocationClient.onDestroy();
                locationClient = null;
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        AppLoger.d("locate device success " + aMapLocation.toString());
                        // Drops the "市" character so the name matches the city table. For example,
                        // "北京市" becomes "北京".
                        String city = aMapLocation.getCity().replace("市", "");
                        if (!destroyed) {
                            Choice targetChoice = sqlite.getCityInfoByName(city);
                            // If no matching city row is found, or the fix had a non-zero error
                            // code, the city stays as it was; the default fallback is not applied
                            // on this path.
                            if (targetChoice != null && !TextUtils.isEmpty(targetChoice.key)) {
                                AppLoger.d("located city found in database , city = " + targetChoice.val + " , code = " + targetChoice.key);
                                setSelectedCityInfo(targetChoice);
                            }
                        }
                    }
                }
            }
        });
        mLocationClient.startLocation();
    }

    /**
     * System LocationManager route. It uses the default city when the service is missing or
     * reports no providers.
     */
    private void tryGetCurrentLocation() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager == null || locationManager.getAllProviders().size() <= 0) {
            setLocationDefault();
        } else {
            getLocation();
        }
    }

    /**
     * Picks the best enabled provider for a coarse, low-power, no-cost fix. If neither fine nor
     * coarse permission is granted, it asks once and afterwards falls back to the default city.
     */
    private void getLocation() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        if (locationManager == null) {
            setLocationDefault();
            return;
        }
        provider = locationManager.getBestProvider(criteria, true);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!locationPermissionChecked) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 200);
            } else {
                setLocationDefault();
            }
        } else {
            getLocalAddress(locationManager, provider);
        }
    }

    /**
     * 返回地址信息
     *
     */
    private void getLocalAddress(LocationManager manager, String provider) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A last-known fix counts as usable only if it is 5000 ms old or newer. For example, a fix
        // taken 8 s ago triggers a single update on the main looper, and locationListener then
        // re-enters here.
        Location lc = manager.getLastKnownLocation(provider);
        long currentTime = System.currentTimeMillis();
        if (lc == null || ((currentTime - lc.getTime()) > 5000)) {
            manager.requestSingleUpdate(provider, locationListener, getMainLooper());
        } else {
            // The geocoder runs on the calling thread. An IOException leaves addresses null, so
            // nothing is shown.
            Geocoder gc = new Geocoder(this);
            List<Address> addresses = null;
            try {
                addresses = gc.getFromLocation(lc.getLatitude(), lc.getLongitude(), 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            //获取位置信息
            if (addresses != null && addresses.size() > 0) {
                String address = "AddressLine：" + addresses.get(0).getAddressLine(0) + "\n";
                address += "CountryName：" + addresses.get(0).getCountryName() + "\n";
                address += "Locality：" + addresses.get(0).getLocality() + "\n";
                address += "FeatureName：" + addresses.get(0).getFeatureName();
                AppLoger.d(address);
                // This path sets only the label text from the locality. cityCode and cityName are
                // not changed.
                String city = addresses.get(0).getLocality();
                tvLocation.setText(city);
            }
        }
    }

    /**
     * Shows a toast, then selects the Choice that sqlite.getAllStateVal returns as the city.
     */
    private void setLocationDefault() {
        toast("无法获取设备位置");
        setSelectedCityInfo(sqlite.getAllStateVal());
    }

    /**
     * Keeps the label, code and name in step. Every location result that is accepted goes through
     * here, except the geocoder path, which sets only the label.
     */
    private void setSelectedCityInfo(@NonNull Choice c) {
        tvLocation.setText(c.val);
        cityCode = c.key;
        cityName = c.val;
    }

    /**
     * Any permission result, for any request code, marks the check done and re-runs
     * getLocationByAMap. If permission was granted it goes on to AMap, otherwise it falls back to
     * the default city.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        locationPermissionChecked = true;
        getLocationByAMap();
    }

    /**
     * Sets destroyed first so a callback already queued becomes a no-op, then stops a fix that is
     * still pending.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * Adapter for the autocomplete list. Each row is a JSON object whose "keyword" field is shown,
     * with the typed text highlighted.
     */
    public static class RelatedAdapter extends BaseAdapter {
        private BaseJSONVector data;
        private Context context;
        private String keyword;

        public RelatedAdapter(@NonNull BaseJSONVector initData, Context context) {
            this.data = initData;
            this.context = context;
        }

        /**
         * Data and keyword are replaced together, because getView highlights each row using the
         * keyword that produced these rows.
         */
        public void updateData(BaseJSONVector data, String keyword) {
            this.data = data;
            this.keyword = keyword;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.length();
        }

        @Override
        public Object getItem(int position) {
            return data.getBaseJSONObject(position).optString("keyword");
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RelatedViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.inputs_selector_keywords_related, null);
                viewHolder = new RelatedViewHolder();
                viewHolder.item_name = (TextView) convertView.findViewById(R.id.item_name);
                viewHolder.item_block = (LinearLayout) convertView.findViewById(R.id.item_block);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (RelatedViewHolder) convertView.getTag();
            }
            //设置联想匹配的关键词高亮
            String magicString = "<font color=\"#fc4949\">$0</font>";
            // Pattern.quote makes the typed text match literally, and $0 puts the matched text
            // back inside the font tag. For example, keyword "java" in "java开发" becomes "<font
            // color=\"#fc4949\">java</font>开发" before Html.fromHtml renders it. The match is
            // case-sensitive.
            String itemText = getItem(position).toString().replaceAll(Pattern.quote(keyword), magicString);
            viewHolder.item_name.setText(Html.fromHtml(itemText));
            return convertView;
        }
    }

    static class RelatedViewHolder {
        LinearLayout item_block;
        TextView item_name;
    }

    /**
     * Tag adapter for the hot-search words. A null vector gives zero tags.
     */
    static class HotWordsAdapter extends TagLayout.TagAdapter {
        private BaseJSONVector data;

        HotWordsAdapter(BaseJSONVector data) {
            this.data = data;
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.length();
        }

        @Override
        public View getView(Context context, int position, ViewGroup parent) {
            // The root of the tag layout is cast to TextView, and its text is the entry at that
            // position.
            View view = LayoutInflater.from(context).inflate(R.layout.view_search_hunter_hot_tag, parent, false);
            ((TextView) view).setText(data.get(position).toString());
            return view;
        }
    }
}
