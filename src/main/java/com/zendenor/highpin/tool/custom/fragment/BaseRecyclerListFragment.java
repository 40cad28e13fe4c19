/*
 * Provides an abstract fragment that shows a paged list in a RecyclerView, with pull-to-refresh, a
 * load-more footer, an optional header row and a loading/error/empty overlay. Subclasses supply
 * the request through getCall, turn each JSON object into a row through fromBaseJsonObjectToT, and
 * build row holders through getNewHolder. Control enters getListData from four places: lazy
 * loading once the view exists and is visible, the refresh gesture, the overlay's retry click, and
 * the footer scrolling fully into view. Each reply is appended to the fragment's data list, which
 * the inner adapter reads directly. The flags dataLoading and hasMoreData and the counters page
 * and requestSeq are shared between these paths and the asynchronous callbacks.
 */
package com.zendenor.highpin.tool.custom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * T is the row model type and H the holder type subclasses create for rows; the header and footer
 * use their own holders, which the adapter casts to H.
 */
public abstract class BaseRecyclerListFragment<T, H extends RecyclerItemHolder> extends BaseFragment {
    /**
     * Wraps the view from createHeadView and binds nothing itself, because the adapter hands
     * header binding to setupHeadData instead.
     */
    protected static class HeadHolder extends RecyclerItemHolder {

        public HeadHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void updateData(Object data, int position) {

        }
    }

    protected static class LoadMoreHolder extends RecyclerItemHolder<String> {
        private TextView tv;

        public LoadMoreHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_item_load, parent, false));
            tv = (TextView) itemView;
        }

        @Override
        public void updateData(String data, int position) {
            tv.setText(data);
            // An empty tip hides the footer, and nothing here makes it visible again; that is why
            // setLoadingTips sets the footer view visible directly.
            if (TextUtils.isEmpty(data)) {
                tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lays out an optional header at position 0, then one item per data element, then a footer
     * that is always the last position. With a header and 3 rows the count is 5: position 0 is the
     * header, positions 1 to 3 show data indices 0 to 2, and position 4 is the footer.
     */
    public class RecyclerItemAdapter<T1, H1 extends RecyclerItemHolder> extends RecyclerView.Adapter<H1> {

        /**
         * View of the most recently created footer holder; it stays null until the adapter has
         * created one.
         */
        private View foot;
        private View head;

        public void setLoadingTips(String loadingTips) {
            this.loadingTips = loadingTips;

            if (foot != null) {
                foot.setVisibility(View.VISIBLE);
                ((TextView) foot).setText(loadingTips);
            }
            // Posted so the change notice runs after any layout pass in progress. getItemCount is
            // read when the runnable runs, so it targets the footer position at that moment. This
            // needs recyclerView, which findViews sets.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    RecyclerItemAdapter.this.notifyItemChanged(getItemCount() - 1);
                }
            });
        }

        public RecyclerItemAdapter(List<T1> data, Context context) {
            // The fragment passes its own list, so rows added to or cleared from that list are
            // exactly what the adapter reads; each change still needs a notify call.
            this.data = data;
            this.context = context;
        }

        private List<T1> data;
        private Context context;
        private String loadingTips;

        public void setHead(View headView) {
            this.head = headView;
        }

        @Override
        public H1 onCreateViewHolder(ViewGroup parent, int viewType) {
            // View types come from getItemViewType: 1 is the footer, 2 is the header, and any
            // other value is a row.
            if (viewType == 1) {
                LoadMoreHolder h = new LoadMoreHolder(parent);
                foot = h.itemView;
                return (H1) h;
            } else if (viewType == 2) {
                return (H1) new HeadHolder(head);
            } else {
                return (H1) getNewHolder(parent);
            }
        }

        @Override
        public void onBindViewHolder(H1 holder, int position) {
            // The header is bound by handing its whole view to setupHeadData rather than by
            // calling updateData.
            if (head != null && position == 0) {
                setupHeadData(holder.itemView);
            } else {
                // The footer is bound with the current tip string, not with a data element.
                if (position == getItemCount() - 1) {
                    holder.updateData(loadingTips, position);
                } else {
                    // Shifts past the header so the position indexes data; both updateData and
                    // onHolderDataUpdate receive this data index, not the adapter position.
                    if (head != null) {
                        position--;
                    }
                    holder.updateData(data.get(position), position);
                    onHolderDataUpdate((H) holder, position);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The footer check runs first. With a header and no rows, position 1 is the footer and
            // position 0 the header; with no header and no rows, the single item is the footer.
            if (position == getItemCount() - 1) {
                return 1;
            }
            if (head != null && position == 0) {
                return 2;
            }
            return super.getItemViewType(position);
        }


        @Override
        public int getItemCount() {
            // +1是loadmore,+2则包括一个head
            return data.size() +(head==null?1:2) ;
        }
    }


    /**
     * 追加数据并刷新适配器
     *
     * @param datas
     */
    public void addDatas(ArrayList<T> datas) {
        // Null input is ignored, but the adapter is still notified.
        if (data != null && datas != null) {
            data.addAll(datas);
        }
        if (itemAdapter != null) {
            itemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加一条数据并刷新适配器
     *
     * @param data
     */
    public void addData(T data) {
        if (this.data != null) {
            this.data.add(data);
        }
        if (this.itemAdapter != null) {
            this.itemAdapter.notifyDataSetChanged();
      }
    }


    protected LoadingAndErrorView loadingAndErrorView;

    protected SwipeRefreshLayout refreshLayout;

    protected RecyclerView recyclerView;

    protected BaseRecyclerListFragment<T, H>.RecyclerItemAdapter<T, H> itemAdapter;

    protected List<T> data = new ArrayList<>();


    /**
     * Cleared once a reply returns fewer than ten rows and set again by every refresh; while it is
     * false, load-more requests stop before any network call.
     */
    protected boolean hasMoreData;

    /**
     * True from enqueueing a request until the newest request's callback runs; the scroll listener
     * and lazyLoad skip loading while it is set.
     */
    protected boolean dataLoading;
    /**
     * Posted to refreshLayout to start and stop the spinner; they are kept as fields so a pending
     * stop can be removed when a refresh starts.
     */
    private Runnable show;
    private Runnable stop;
    /**
     * Kept so that a recreated view can remove the old listener from the RecyclerView before
     * adding a new one.
     */
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Incremented for each enqueued request, and any callback whose captured number differs is
     * dropped. For example, if a load-more goes out as 3 and a refresh as 4, the load-more reply
     * sees 3 != 4 and changes nothing.
     */
    private int requestSeq;

    LinearLayoutManager layoutManager;
    private int lastVisibleItem;


    /**
     * This and the next hooks are called at the matching points of getListData and are empty here
     * so subclasses can react.
     */
    public void onRequestStart(boolean isRefresh) {

    }

    public void onRequestSuccess(boolean isRefresh) {

    }

    public void onRequestFailed(boolean isRefresh) {

    }

    public void onNetNotAvailable() {

    }

    public void onNoMoreData() {

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The adapter is built here over the fragment's own list, before any view exists, so the
        // visibility callbacks and getListData can use it. The runnables refer to refreshLayout,
        // which findViews sets later; they only run once posted.
        itemAdapter = new RecyclerItemAdapter<>(data, getContext());
        show = new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        };

        stop = new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        };

        // The empty-overlay defaults are set before initData so a subclass can replace them there.
        emptyDrawableRes = R.drawable.pic_no_farvord;
        emptyTips = "还没有数据";
        initData();

    }

    protected void initData() {

    }


    protected boolean isViewCreated;

    protected boolean isUIVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible with no rows asks lazyLoad to fetch. Becoming visible with rows already
        // present hides any leftover loading overlay and redraws the list.
        if (isVisibleToUser) {
            isUIVisible = true;
            if (data == null || data.isEmpty()) {
                lazyLoad();
            } else {
                if (itemAdapter != null) {
                    if (loadingAndErrorView.isLoading()) {
                        loadingAndErrorView.hide();
                        emptyNestedScrollView.setVisibility(View.GONE);
                    }
                    itemAdapter.notifyDataSetChanged();
                }
            }
        } else {
            isUIVisible = false;
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Same handling as setUserVisibleHint, for fragments shown and hidden by a transaction
        // rather than by a pager.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isUIVisible = true;
            if (data == null || data.isEmpty()) {
                lazyLoad();
            } else {
                if (itemAdapter != null) {
                    if (loadingAndErrorView.isLoading()) {
                        loadingAndErrorView.hide();
                        emptyNestedScrollView.setVisibility(View.GONE);
                    }
                    itemAdapter.notifyDataSetChanged();
                }
            }
        } else {
            isUIVisible = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With this flag cleared, lazyLoad waits until onCreateView runs again.
        isViewCreated = false;
    }

    /**
     * 视图已创建且可见时才加载数据,避免切换页面时反复刷新
     */
    protected void lazyLoad() {
        // Both flags are required, so the first load happens whenever the later of view creation
        // and visibility occurs. Both are cleared afterwards, so the next automatic load needs the
        // view created again and the fragment shown again.
        if (isViewCreated && isUIVisible && !dataLoading) {
            getListData(true);
            isViewCreated = false;
            isUIVisible = false;
            AppLoger.d("可见,加载数据");
        }

    }

    protected NestedScrollView emptyNestedScrollView;

    protected View rootView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated root is kept across view destruction and reused, so the same RecyclerView
        // and overlay come back; the lookups and listeners below are still redone on each call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_base_list_recycler, container, false);
        }
        findViews(rootView);
        loadingAndErrorView.setRefreshClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                getListData(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getListData(true);
            }
        });
        // Without this removal, a reused RecyclerView would carry one listener per onCreateView
        // call and request a page for each.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the completely visible last position counts. With ten rows and no header
                // the count is 11 and the footer is position 10; once it is fully visible, 10 >=
                // 10 and the next page is requested.
                lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount() - 1;
                if (lastVisibleItem >= totalItemCount) {
                    //如果最后一个可见item的位置  大于等于 itemCount-1, 说明滑到底部
                    //不在加载过程中时才请求加载数据
                    if (!dataLoading) {
                        getListData(false);
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // The header is set before setAdapter, because both the item count and the view types
        // depend on it.
        itemAdapter.setHead(createHeadView());

        recyclerView.setAdapter(itemAdapter);
        isViewCreated = true;
        lazyLoad();
        return rootView;
    }

    protected void setupHeadData(View headerView) {

    }

    protected View createHeadView() {
        return null;
    }

    protected int emptyDrawableRes;

    protected String emptyTips;

    protected void findViews(View rootView) {
        loadingAndErrorView = (LoadingAndErrorView) rootView.findViewById(R.id.view_loading_and_error);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_base_list);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        emptyNestedScrollView = (NestedScrollView) rootView.findViewById(R.id.nest_empty);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Can be overridden when a reply does not parse straight into a vector.
     */
    protected BaseJSONVector fromResultStringToVector(String response) {
        return BaseJSONVector.from(response);
    }

    protected abstract T fromBaseJsonObjectToT(BaseJSONObject bo);

    protected abstract Call<String> getCall();

    protected abstract H getNewHolder(ViewGroup parent);

    protected void onHolderDataUpdate(H holder, int position) {

    }

    /**
     * Starts at 1 and is reset to 1 by every refresh; it advances only after a reply that leaves
     * more data to load.
     */
    protected int page = 1;

    protected void getListData(final boolean isRefresh) {
        // A refresh resets paging and removes any delayed stop left from an earlier reply, which
        // would otherwise hide the new spinner. The spinner is not shown while the overlay is
        // already in its loading state.
        if (isRefresh) {
            page = 1;
            hasMoreData = true;
            refreshLayout.removeCallbacks(stop);
            if (!refreshLayout.isRefreshing() && refreshLayout.isEnabled() && !loadingAndErrorView.isLoading()) {
                refreshLayout.post(show);
            }
        }

        // Only a load-more reaches this point with the flag false, since a refresh has just set
        // it.
        if (!hasMoreData) {
            itemAdapter.setLoadingTips(getNoMoreDataText());
            onNoMoreData();
            return;
        }

        // With no network, the spinner stops and the overlay shows its error. Nothing is enqueued,
        // so dataLoading keeps its current value.
        if (!NetWorkAvailable.isNetworkAvailable(getContext())) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
            loadingAndErrorView.showError(1);
            itemAdapter.setLoadingTips("网络连接断开了");
            onNetNotAvailable();
            return;
        }
        
        Call<String> call = getCall();
        // When a subclass returns no call, the overlays are cleared and any rows it already holds
        // are redrawn.
        if (call == null) {
            dataLoading=false;
            refreshLayout.post(stop);
            AppLoger.w("no request settled in this fragment");
            emptyNestedScrollView.setVisibility(View.GONE);
            loadingAndErrorView.hide();
            if (data != null && !data.isEmpty()) {
                itemAdapter.notifyDataSetChanged();
            }
            return;
        }
        // A previous error is replaced by the loading state, so the overlay shows progress during
        // a retry.
        if (loadingAndErrorView.isError()) {
            emptyNestedScrollView.setVisibility(View.VISIBLE);
            loadingAndErrorView.showLoading();
        }
        itemAdapter.setLoadingTips("加载中...");
        dataLoading = true;
        final int seq = ++requestSeq;
        onRequestStart(isRefresh);
        call.enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String response) {
                if (seq != requestSeq) {
                    return;
                }
                dataLoading = false;
                // A loading overlay here means a first or retried load, and success clears it.
                if (loadingAndErrorView.isLoading()) {
                    loadingAndErrorView.hide();
                    emptyNestedScrollView.setVisibility(View.GONE);
                }
                // The 600 ms delay keeps the spinner up briefly after fast replies; getListData
                // removes this pending stop if a refresh starts before it runs.
                refreshLayout.postDelayed(stop, 600);
                if (isRefresh) {
                    // The list is cleared only once the response has arrived, so old rows stay on
                    // screen during a refresh. The page starts over with it too, so a refresh
                    // answered after another request still in flight counts its page only once.
                    data.clear();
                    page = 1;
                }
                BaseJSONVector bjv = fromResultStringToVector(response);
                for (int i = 0; i < bjv.length(); i++) {
                    data.add(fromBaseJsonObjectToT(bjv.getBaseJSONObject(i)));
                }
                itemAdapter.notifyDataSetChanged();
                // Ten is treated as the page size, so a reply with fewer rows marks the end. With
                // 7 rows the footer switches to the no-more-data text and page is not advanced.
                if (bjv.length() < 10) {
                    hasMoreData = false;
                }
                itemAdapter.setLoadingTips(hasMoreData ? "上拉加载更多" : getNoMoreDataText());

                //页面第一次加载,没有更多数据,没有data
                if (page == 1 && !hasMoreData && data.size() == 0) {
                    // The empty overlay appears only when there is no header, so a list with a
                    // header keeps showing the header even with no rows.
                    if (itemAdapter.head == null) {
                        emptyNestedScrollView.setVisibility(View.VISIBLE);
                        loadingAndErrorView.showError(emptyDrawableRes, emptyTips, true);
                    }
                }
                // After a full first page this makes page 2, the number of the next page to fetch.
                if (hasMoreData) {
                    page++;
                }
                onRequestSuccess(isRefresh);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (seq != requestSeq) {
                    return;
                }
                dataLoading = false;
                refreshLayout.postDelayed(stop, 600);
                // If the overlay is still loading, nothing has been shown yet, so the error fills
                // the screen; otherwise the rows stay visible and the message goes into the
                // footer.
                if (loadingAndErrorView.isLoading()) {
                    emptyNestedScrollView.setVisibility(View.VISIBLE);
                    loadingAndErrorView.showError(t.getMessage());
                } else {
                    itemAdapter.setLoadingTips(t.getMessage());
                }
                onRequestFailed(isRefresh);
            }
        });
    }

    /**
     * Footer text once no more data remain; it is also used when a load-more is refused. It can be
     * overridden.
     */
    protected String getNoMoreDataText() {
        return "没有更多数据了";
    }

}
