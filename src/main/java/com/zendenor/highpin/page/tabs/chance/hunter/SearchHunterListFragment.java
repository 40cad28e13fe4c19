/*
 * Runs the paged hunter search behind a host screen. The host fills the criteria through the
 * setters before the fragment loads, or calls refresh with new ones. BaseListFragment then asks
 * getCall for each page, reads the "HunterList" array and builds SearchHunterHolder rows. Null
 * criteria are sent as empty strings. When a request is a refresh, its outcome is reported to
 * statistics. A successful refresh also writes the criteria into the hunter search history, but
 * only when they narrow the search.
 */
package com.zendenor.highpin.page.tabs.chance.hunter;

import android.text.TextUtils;
import android.view.LayoutInflater;

import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.custom.fragment.BaseListFragment;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.tool.StatisticsUtils;

import retrofit2.Call;

/**
 * SearchHunterActivity 的结果列表：按关键词、城市、主推行业和猎头经验搜索猎头，每页 10 个。
 * 条件由宿主页面通过 setter 设好后再添加本页；refresh(...) 换条件并从第一页重新加载。
 * 每次搜索成功后把这组条件存进搜索历史（SearchHunterSuggestionActivity 显示）。
 */
@SensorsDataIgnoreTrackAppViewScreen
public class SearchHunterListFragment extends BaseListFragment<BaseJSONObject, SearchHunterActivity.SearchHunterHolder> {
    private static final int PAGE_SIZE = 10;
    private HighpinRequest.SearchHunter searchModel;
    private String qStr;
    private String areaStr;
    private String areaName;
    private String industryStr;
    private String industryNames;
    private String minStr;
    private String maxStr;
    /** 关键词来自联想、热词或历史时为 true，用于统计。 */
    private boolean keywordFromSuggestion;

    public void setqStr(String qStr) {
        this.qStr = qStr;
    }

    public void setAreaStr(String areaStr) {
        this.areaStr = areaStr;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setIndustryStr(String industryStr) {
        this.industryStr = industryStr;
    }

    public void setIndustryNames(String industryNames) {
        this.industryNames = industryNames;
    }

    public void setMinStr(String minStr) {
        this.minStr = minStr;
    }

    public void setMaxStr(String maxStr) {
        this.maxStr = maxStr;
    }

    public void setKeywordFromSuggestion(boolean keywordFromSuggestion) {
        this.keywordFromSuggestion = keywordFromSuggestion;
    }

    /**
     * 换一组条件重新搜索。
     */
    public void refresh(String industryStr, String areaStr, String minStr, String maxStr, String qStr) {
        this.industryStr = industryStr;
        this.areaStr = areaStr;
        this.minStr = minStr;
        this.maxStr = maxStr;
        this.qStr = qStr;
        refresh();
    }

    @Override
    protected void initData() {
        super.initData();
        // The request interface is created here, so getCall depends on initData having run first.
        searchModel = new HighpinRequest(getContext()).getRetrofit().create(HighpinRequest.SearchHunter.class);
        emptyTips = "没有找到合适的猎头";
        emptyDrawableRes = R.drawable.search_none;
    }

    @Override
    protected Call<String> getCall() {
        // The page counter comes from BaseListFragment, and each request asks for PAGE_SIZE rows.
        // nonNull sends "" for any criterion never set; for example, a search with only a city
        // sends an empty keyword instead of null.
        return searchModel.getSearchHunter(5.1f, page, PAGE_SIZE, nonNull(industryStr), nonNull(areaStr),
                nonNull(minStr), nonNull(maxStr), nonNull(qStr));
    }

    @Override
    protected BaseJSONVector fromResultStringToVector(String s) {
        // Rows are the elements of the response object's HunterList array.
        return BaseJSONObject.from(s).getBaseJSONVector("HunterList");
    }

    @Override
    protected BaseJSONObject fromBaseJsonObjectToT(BaseJSONObject baseJSONObject) {
        // 新到的行都未曝光，SearchHunterHolder 绑定时各报一次
        baseJSONObject.put("exposed", false);
        // The same object is returned after marking it, so the flag travels with the row data that
        // the holder binds.
        return baseJSONObject;
    }

    @Override
    public SearchHunterActivity.SearchHunterHolder getNewHolder() {
        return new SearchHunterActivity.SearchHunterHolder((BaseActivity) getContext(),
                LayoutInflater.from(getContext()).inflate(R.layout.item_hunter_530, listView, false));
    }

    @Override
    protected void onRequestSuccess(boolean refresh) {
        super.onRequestSuccess(refresh);
        if (refresh) {
            // keywordFromSuggestion tells the report where the keyword came from. The last
            // argument is true only when the refreshed list holds at least one row.
            StatisticsUtils.reportSearchRequest(pageCode, "S2", keywordFromSuggestion, data.size() > 0);
            // History is saved only after a successful refresh, so a search that fails or only
            // loads a further page adds nothing.
            saveHistory();
        }
    }

    @Override
    protected void onRequestFail(boolean refresh) {
        super.onRequestFail(refresh);
        if (refresh) {
            // A failed refresh is reported as a search with no results.
            StatisticsUtils.reportSearchRequest(pageCode, "S2", keywordFromSuggestion, false);
        }
    }

    /**
     * 有关键词或行业、经验条件时，把这组条件记入搜索历史。
     */
    private void saveHistory() {
        // Years count as unbounded when min is empty or "0" and max is empty or "30", the same
        // rule formatYears uses. Because area is not checked, a search by city alone is not saved.
        boolean allYears = ("0".equals(minStr) || TextUtils.isEmpty(minStr)) && ("30".equals(maxStr) || TextUtils.isEmpty(maxStr));
        if (TextUtils.isEmpty(qStr) && TextUtils.isEmpty(industryStr) && allYears) {
            return;
        }
        SearchHunterHistoryDomain domain = new SearchHunterHistoryDomain();
        domain.setKeyword(qStr);
        domain.setIndustryCodes(industryStr);
        domain.setIndustryNames(industryNames);
        domain.setMinYear(minStr);
        domain.setMaxYear(maxStr);
        // The manager drops any earlier entry that sameAs matches and puts this one first, so
        // repeating a search moves it to the top instead of duplicating it.
        new SearchHunterHistoryManager(getContext()).add(domain);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
