/*
 * Runs a paged list with pull-to-refresh. onCreateView wires a ListView to an adapter that hands
 * row creation to getAdapterView, and starts a first refresh. LoadPage starts a LoadPageThread
 * whose request comes from getHTTPResult. On success, each returned element goes through
 * appendItem, and the fragment then shows either the list or an empty-state panel. Reaching the
 * bottom while idle asks for the next page, the loading flag stops loads from overlapping, and
 * hasmore stops paging after an empty page or an error until the next refresh.
 */
package com.zendenor.highpin.tool.custom.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.SearchActivity;
import com.zendenor.highpin.objects.HighpinUser;
import com.zendenor.highpin.page.seeker.applies.main_applies;
import com.zendenor.highpin.page.seeker.visitor.main;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.JSONResult;

import java.util.ArrayList;
import java.util.List;

public class ItemFragment extends BaseFragment
{
    public List<Object> items=new ArrayList<>(); //列表数据
    public ListView div_list;
    public SwipeRefreshLayout swipe_none_data;
    public TextView div_load; //加载更多的底部视图
    public ItemAdapter itemAdapter;
    public boolean hasmore=true; //是否还有更多数据
    public SwipeRefreshLayout swipeLayout;
    public LayoutInflater inflater;

    public int curpage=1; //当前页码
    public boolean loading=false; //是否正在加载数据

    /**
     * Holds one flag per appended element, added as false in dispose and cleared together with
     * items on refresh.
     */
    protected List<Boolean> positionShown =new ArrayList<>();
    protected View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because getData and the empty-state methods later look up child views
        // through it.
        view=inflater.inflate(getLayoutId(),container,false);
        this.inflater=inflater;
        div_list=(ListView)view.findViewById(R.id.div_list);
        div_list.setDivider(new ColorDrawable(Color.WHITE));
        div_list.setDividerHeight(0);
        itemAdapter=new ItemAdapter();
        div_list.setAdapter(itemAdapter);
        // Inflated without a parent; LoadPage attaches it as the list footer and onNoData removes
        // it.
        div_load=(TextView) this.inflater.inflate(R.layout.common_item_load,null);

        final SwipeRefreshLayout.OnRefreshListener swipeListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LoadPage(true);
            }
        };
        swipeLayout =(SwipeRefreshLayout)view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(swipeListener);
        // Posted so the spinner and the first load start after the layout is attached, not during
        // onCreateView.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
                swipeListener.onRefresh();
            }
        });
        swipe_none_data=(SwipeRefreshLayout)view.findViewById(R.id.swipe_none_data) ;
        // Shares the listener so a pull on the empty-state layout reloads the same way as a pull
        // on the list.
        swipe_none_data.setOnRefreshListener(swipeListener);

        div_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ItemFragment.this.onListScroll(view,firstVisibleItem,visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ItemFragment.this.onListScrollStateChanged(view,scrollState);
                if(scrollState==0){ //滚动停止
                    // Example: with 20 rows and last visible position 19, 19+1>=20 holds and
                    // LoadPage(false) runs. LoadPage then ignores the call while a load is running
                    // or when hasmore is false.
                    if(view.getLastVisiblePosition()+1>=view.getCount()){ //已滚动到底部
                        LoadPage(false); //加载下一页
                    }
                }
            }
        });

        return view;
    }

    public void LoadPage(boolean refresh){
        // A second call made while a page is loading is dropped, not queued.
        if(loading)return;
        if(refresh){
            items.clear();
            positionShown.clear();
            itemAdapter.notifyDataSetChanged();
            // Because hasmore is reset here before the check below, a refresh always sends a
            // request, even after paging had stopped.
            hasmore=true;
            curpage=1;
            swipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(true);
                }
            });
        }
        if(!hasmore)return;
        // Set before the request starts. It is cleared only in dispose's finally block or in
        // solvedError.
        loading=true;
        // The footer is shown only after the first page, and the count check stops it from being
        // added twice.
        if(curpage>1 && div_list.getFooterViewsCount()==0)div_list.addFooterView(div_load);
        LoadPageThread loadThead=new LoadPageThread(this.baseActivity);
        loadThead.execute();
    }

    public void onNoData(String info)
    {
        baseActivity.toast(info);
        div_list.removeFooterView(div_load);
        hasmore=false;
    }

    /**
     * request returns getHTTPResult(), dispose handles the returned data, and solvedError receives
     * the JSONResult, which may be null.
     */
    public class LoadPageThread extends DataThread
    {

        public LoadPageThread(Context context) {
            super(context);
        }

        @Override
        protected JSONResult request(Object... params) {
            return getHTTPResult();
        }

        @Override
        protected void dispose(Object result) {
            // Hides the spinner after a 100 ms delay as well as right away in finally, so both
            // paths end with it off.
            swipeLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            },100);
            try
            {
                // This local items is the new page and shadows the field. Example: a page of 10
                // elements appends 10 entries and 10 false flags.
                BaseJSONVector items=BaseJSONVector.from(result);
                for(int index=0;index<items.length();index++){
                    appendItem(items.get(index));
                    positionShown.add(false);
                }
                itemAdapter.notifyDataSetChanged();
                // The list is non-empty and this page is empty: a toast says everything is loaded
                // and paging stops, but the list stays visible. The list is non-empty and the page
                // has data: the list is simply shown.
                if(ItemFragment.this.items.size()!=0){
                    if(items.length()==0){
                        onNoData("已加载全部");
                    }
                    getData();
                    hasData();
                    return;
                }
                // The list is still empty after the first page, so the onNoItem hook lets a
                // subclass choose an empty-state panel. The return above still runs the finally
                // block.
                onNoData(null);
                onNoItem();
            }
            catch (Exception e)
            {
                // Parse errors are only printed. finally still clears loading, so later loads are
                // not blocked.
                e.printStackTrace();
            }
            finally {
                loading=false;
                swipeLayout.setRefreshing(false);
                swipe_none_data.setRefreshing(false);
            }
        }

        @Override
        protected boolean solvedError(JSONResult jr) {
            loading=false;
            swipeLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            },100);
            if(jr!=null && jr.getCode()==-1 ){
                swipeLayout.setRefreshing(false);
                swipe_none_data.setRefreshing(false);
            }
            if(jr==null){
                onNoData("网络错误");
                return false;
            }
            if(!jr.isValid()){
                onNoData(jr.getInfo());
                return false;
            }
            return false;
        }
    }

    /**
     * Subclasses may override this. The layout must contain div_list, swipe_container,
     * swipe_none_data and the three none_data ids that getData uses.
     */
    protected @LayoutRes int getLayoutId()
    {
        return R.layout.seeker_list;
    }

    /**
     * Subclasses overriding this must still add to items, since the adapter reads only that list.
     */
    public void appendItem(final Object data)
    {
        items.add(data);
    }

    public JSONResult getHTTPResult(){
        return new JSONResult(null); //由子类提供请求结果
    }

    protected void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

    }

    protected void onListScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    /**
     * Reads items live and uses the position as the row id.
     */
    public class ItemAdapter extends BaseAdapter
    {
        public int getCount()
        {
            return items.size();
        }

        public Object getItem(int position)
        {
            return items.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            return ItemFragment.this.getAdapterView(position,convertView);
        }
    }


    public void hasData()
    {
    }
    /**
     * Runs after every page that leaves the list non-empty. It undoes whichever empty-state panel
     * was shown before.
     */
    private void getData() {
        swipeLayout.setVisibility(View.VISIBLE);
        swipe_none_data.setVisibility(View.GONE);
        view.findViewById(R.id.applies_none_data).setVisibility(View.GONE);
        view.findViewById(R.id.visitor_none_data).setVisibility(View.GONE);
        view.findViewById(R.id.comment_none_data).setVisibility(View.GONE);
    }

    public void onNoItem()
    {
    }

   /**
    * Requires the host activity to be a main_applies, because the cast result is used directly.
    */
   public void appliesNone(){
       swipeLayout.setVisibility(View.GONE);
       swipe_none_data.setVisibility(View.VISIBLE);
       view.findViewById(R.id.applies_none_data).setVisibility(View.VISIBLE);
       view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
           @Override
           @SensorsDataInstrumented
           public void onClick(View v) {
               new Jumper(baseActivity).jumpto(SearchActivity.class);
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
           }
       });
       main_applies applies=(main_applies)getActivity();
       applies.noneApplies();
   }

    public void visitorNone(){
        swipeLayout.setVisibility(View.GONE);
        swipe_none_data.setVisibility(View.VISIBLE);
        view.findViewById(R.id.visitor_none_data).setVisibility(View.VISIBLE);
        // Unlike appliesNone, a host that is not a main activity is silently skipped here.
        try {
            main mainActivity=(main) getActivity();
            mainActivity.noneVisitor();
        }catch (Exception ex){}

        TextView vipLink=(TextView) view.findViewById(R.id.visitor_none_data_viptext_link);
        vipLink.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                baseActivity.getUrl();
                MobclickAgent.onEvent(baseActivity, "ResumePrivilegeTG_SKLW2");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        vipLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Users with the resume-top VIP flag do not see the VIP promotion block.
        if(HighpinUser.IsResumeTopVip){
            view.findViewById(R.id.visitor_none_data_viplayout).setVisibility(View.GONE);
        }
    }

    public void commentNone(String text){
        swipeLayout.setVisibility(View.GONE);
        swipe_none_data.setVisibility(View.VISIBLE);
        view.findViewById(R.id.comment_none_data).setVisibility(View.VISIBLE);
        TextView tv=(TextView) view.findViewById(R.id.comment_none_data_text);
        tv.setText(text);
    }
    /**
     * By default it returns convertView unchanged, so subclasses have to override it to render
     * rows.
     */
    public View getAdapterView(int position, View convertView)    //由子类创建列表项视图
    {
        return convertView;
    }
}
