/*
 * Pages headhunter records from the today-hunter service into a list with a scrolling header. Each
 * fetched page's HunterList array becomes rows bound by TodayHunterHolder. initData must run
 * before the base class asks for a call, because it builds the Retrofit service that getCall uses.
 * Each parsed record is marked unexposed so the holder reports it once, and the header's scroll
 * distance goes to an optional listener.
 */
package com.zendenor.highpin.page.tabs.chance.hunter;

import android.view.LayoutInflater;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.custom.fragment.BaseListFragment;
import com.zendenor.highpin.tool.http.HighpinRequest;

import retrofit2.Call;

@SensorsDataIgnoreTrackAppViewScreen
public class TodayHunterListFragment extends BaseListFragment<BaseJSONObject, TodayHunterHolder> {
    private HighpinRequest.TodayHunterModel todayHunterModel;
    private View headView;
    /**
     * Optional; when it is null, scroll offsets are simply not forwarded.
     */
    private OnScrollListener onScrollListener;

    public interface OnScrollListener {
        void onScroll(int offset);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void initData() {
        super.initData();
        HighpinRequest request = new HighpinRequest(getContext());
        todayHunterModel = request.getRetrofit().create(HighpinRequest.TodayHunterModel.class);
    }

    @Override
    protected View getHeaderView() {
        // The header is inflated once and cached, so every call returns the same view that
        // onListScroll measures.
        if (headView == null){
            headView =  LayoutInflater.from(getContext()).inflate(R.layout.layout_today_hunter_header, listView, false);
        }
        return headView;
    }

    @Override
    protected Call<String> getCall() {
        // Requests the page number kept by the base class.
        return todayHunterModel.getTodayHunter(5.1f, page);
    }

    @Override
    public TodayHunterHolder getNewHolder() {
        // The cast requires the host context to be a BaseActivity.
        return new TodayHunterHolder(((BaseActivity) getContext()), LayoutInflater.from(getContext()).inflate(R.layout.item_hunter_today_511, listView, false));
    }

    @Override
    protected BaseJSONVector fromResultStringToVector(String s) {
        return BaseJSONObject.from(s).getBaseJSONVector("HunterList");
    }

    @Override
    protected void onListScroll() {
        super.onListScroll();
        if (headView != null) {
            // The header's top goes negative as the list scrolls up, so a top of -120 yields an
            // offset of 120.
            int i = -headView.getTop();
            if (onScrollListener != null) {
                onScrollListener.onScroll(i);
            }
        }
    }

    @Override
    protected BaseJSONObject fromBaseJsonObjectToT(BaseJSONObject baseJSONObject) {
        baseJSONObject.put("exposed", false);
        return baseJSONObject;
    }
}
