/*
 * An abstract paged list fragment with pull-to-refresh, a footer status line and a full-screen
 * loading/error view. onCreateView builds the data list and adapter, inflates and wires the views,
 * and then requests the first page. getListData drives paging: a refresh resets the page and
 * cancels the in-flight call. Each response is converted by the subclass and appended, and the
 * page advances while more data is expected. Scrolling to the footer while idle requests the next
 * page. The dataLoading, hasMoreData, currentCall and page fields are shared between getListData,
 * its callbacks and the scroll listener.
 */
package com.zendenor.highpin.tool.custom.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.NetWorkAvailable;
import com.zendenor.highpin.view.LoadingAndErrorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public abstract class BaseListFragment<T, P extends ItemHolder<T>> extends BaseFragment implements BaseItemAdapter.ItemHolderProvider<P> {

    /**
     * dataLoading stops the scroll listener from starting a second request. hasMoreData turns
     * false after a short page and stops further paging until a refresh.
     */
    private boolean dataLoading, hasMoreData;
    /**
     * Holds the latest request. Callbacks from any other call are ignored.
     */
    private Call<String> currentCall;
    protected View rootView;
    protected SwipeRefreshLayout refreshLayout;
    protected ListView listView;
    protected LoadingAndErrorView loadingAndErrorView;
    protected ImageView ivShadow;
    protected TextView tvLoading;
    protected List<T> data;
    protected int page;
    protected String emptyTips;
    protected int emptyDrawableRes;
    protected BaseItemAdapter<T, P> itemAdapter;

    /**
     * The spinner is toggled through posted runnables, so that a pending delayed stop can be
     * removed by reference when a refresh starts.
     */
    private Runnable loadingAction = new Runnable() {
        @Override
        public void run() {
            refreshLayout.setRefreshing(true);
        }
    };
    private Runnable stopLoadingAction = new Runnable() {
        @Override
        public void run() {
            refreshLayout.setRefreshing(false);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: findViews installs the adapter that initData creates, and getListData
        // uses the views that findViews looks up.
        initData();
        rootView = inflater.inflate(R.layout.fragment_base_list, container, false);
        findViews();
        getListData(true);
        return rootView;
    }

    /**
     * The adapter shares this exact list object, so the clears and adds in getListData reach it
     * only through this reference.
     */
    protected void initData() {
        data = new ArrayList<>();
        itemAdapter = new BaseItemAdapter<>(data, this);
        page = 1;
        emptyTips = "结果为空";
        emptyDrawableRes = R.drawable.pic_no_farvord;
    }

    /**
     * Return null for no header. This is queried during findViews, before the adapter is set.
     */
    protected View getHeaderView() {
        return null;
    }

    protected void getListData(final boolean refresh) {
        if (refresh) {
            page = 1;
            hasMoreData = true;
            // Removes a delayed stop left over from an earlier response, which would otherwise
            // hide the new refresh spinner.
            refreshLayout.removeCallbacks(stopLoadingAction);
            // A page request still in flight belongs to the old list and must not be applied.
            if (currentCall != null) {
                currentCall.cancel();
                currentCall = null;
            }
            // The cancelled call's callback returns early because it is no longer the current
            // call, so the flag is cleared here instead.
            dataLoading = false;
            // Avoids showing the pull spinner on top of a spinner already shown or the full-screen
            // loading view.
            if (!refreshLayout.isRefreshing() && !loadingAndErrorView.isLoading()) {
                refreshLayout.post(loadingAction);
            }
        }

        // Only reached with false after a load-more request. A refresh has just set the flag to
        // true.
        if (!hasMoreData) {
            tvLoading.setText(getNoMoreDataText());
            return;
        }

        // Without a network, the error view is shown and the spinner stops after 600 ms, and no
        // request is made.
        if (!NetWorkAvailable.isNetworkAvailable(getContext())) {
            loadingAndErrorView.showError(1);
            refreshLayout.postDelayed(stopLoadingAction, 600);
            return;
        }
        Call<String> call = getCall();
        // A null call means the subclass has nothing to request, so only the spinner is stopped.
        if (call == null) {
            refreshLayout.postDelayed(stopLoadingAction, 600);
            return;
        }
        if (loadingAndErrorView.isError()) {
            loadingAndErrorView.showLoading();
        }
        tvLoading.setText("加载中...");
        dataLoading = true;
        onSendRequest(refresh);
        // A final copy lets the callbacks compare their own call with currentCall.
        final Call<String> request = call;
        currentCall = call;
        call.enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String s) {
                if (request != currentCall) {
                    return;
                }
                dataLoading = false;
                if (loadingAndErrorView.isLoading()) {
                    loadingAndErrorView.hide();
                }
                refreshLayout.postDelayed(stopLoadingAction, 600);
                // The old rows are cleared only when the refresh response arrives, so they stay
                // visible until then.
                if (refresh) {
                    data.clear();
                }
                BaseJSONVector vector = fromResultStringToVector(s);
                for (int i = 0; i < vector.length(); i++) {
                    data.add(fromBaseJsonObjectToT(vector.getBaseJSONObject(i)));
                }
                itemAdapter.notifyDataSetChanged();
                // With the default threshold, a response of 10 items keeps paging and moves the
                // page from 1 to 2, while 7 items end it.
                hasMoreData = calculateHasMoreData(vector.length());
                tvLoading.setText(hasMoreData ? "上拉加载更多" : getNoMoreDataText());
                // page is still the value that was requested here. An empty first page with no
                // more data shows the configured empty image and tips.
                if (page == 1 && !hasMoreData && data.size() == 0) {
                    loadingAndErrorView.showError(emptyDrawableRes, emptyTips, true);
                }
                // page is incremented only when more data is expected, so it always names the next
                // page to request.
                if (hasMoreData) {
                    page++;
                }
                onRequestSuccess(refresh);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (request != currentCall) {
                    return;
                }
                dataLoading = false;
                refreshLayout.postDelayed(stopLoadingAction, 600);
                // On a first load the full-screen view is still loading and shows the error.
                // Otherwise the message goes to the footer, and the rows already loaded stay.
                if (loadingAndErrorView.isLoading()) {
                    loadingAndErrorView.showError(t.getMessage());
                } else {
                    tvLoading.setText(t.getMessage());
                }
                onRequestFail(refresh);
            }
        });
    }

    /**
     * Override this when the response is not directly a JSON array.
     */
    protected BaseJSONVector fromResultStringToVector(String resultStr) {
        return BaseJSONVector.from(resultStr);
    }

    protected abstract Call<String> getCall();

    protected abstract T fromBaseJsonObjectToT(BaseJSONObject baseJsonObject);

    protected void onSendRequest(boolean refresh) {

    }

    protected void onRequestSuccess(boolean refresh) {

    }

    protected void onRequestFail(boolean refresh) {

    }

    /**
     * A page is taken as full, so more pages may follow, when it holds at least 10 items.
     */
    protected boolean calculateHasMoreData(int requestLength) {
        return requestLength >= 10;
    }

    protected void onListStatusChanged(int scrollState) {

    }

    protected void onListScroll() {

    }

    protected String getNoMoreDataText() {
        return "没有更多数据了";
    }

    protected void findViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        listView = (ListView) rootView.findViewById(R.id.div_list);
        // listView is passed only for layout parameters, with attach set to false, because the
        // view is attached below as a footer.
        tvLoading = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.common_item_load, listView, false);
        loadingAndErrorView = (LoadingAndErrorView) rootView.findViewById(R.id.view_loading_and_error);
        ivShadow = (ImageView) rootView.findViewById(R.id.iv_shadow);
        listView.addFooterView(tvLoading);
        listView.setDividerHeight(0);
        // Headers and footers are added before setAdapter below.
        if (getHeaderView() != null)
            listView.addHeaderView(getHeaderView(), null, true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getListData(true);
            }
        });
        loadingAndErrorView.setRefreshClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                getListData(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load the next page once scrolling stops at the end of the list
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() + 1 >= view.getCount() && !dataLoading) {
                    getListData(false);
                }
                onListStatusChanged(scrollState);

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onListScroll();
            }
        });
        listView.setAdapter(itemAdapter);

    }

    /**
     * Public entry for a full reload from page 1.
     */
    public void refresh(){
        getListData(true);
    }

    @Override
    public void onHolderDataUpdated(P holder, int position) {
        
    }

    /**
     * Reads the fragment's data field at each call, so it follows reassignment of that field. Rows
     * are bound the same way as in BaseItemAdapter, using this fragment's holders.
     */
    protected class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            P itemHolder;
            if (convertView == null) {
                itemHolder = getNewHolder();
                convertView = itemHolder.getItemView();
                convertView.setTag(itemHolder);
            } else {
                try {
                    // If the tag is not a holder, the cast fails, the holder becomes null, and the
                    // recycled view is returned unchanged.
                    itemHolder = (P) convertView.getTag();
                } catch (Exception e) {
                    AppLoger.w(e.getMessage());
                    itemHolder = null;
                }
            }
            if (itemHolder != null) {
                itemHolder.updateData(data.get(position), position);
                onHolderDataUpdated(itemHolder, position);
            }
            return convertView;
        }
    }
}
