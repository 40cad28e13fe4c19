/*
 * Empty-state fragment for application progress, marked so the analytics SDK skips its automatic
 * screen-view tracking. Its button opens SearchActivity, and pull-to-refresh only hides the
 * spinner.
 */
package com.zendenor.highpin.page.seeker.applies;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.SearchActivity;
import com.zendenor.highpin.tool.custom.fragment.ItemFragment;
import com.zendenor.highpin.tool.helper.Jumper;

@SensorsDataIgnoreTrackAppViewScreen
public class none extends ItemFragment {

    /**
     * Assigned in onCreateView, so it is null before the view is created.
     */
    public SwipeRefreshLayout swipeLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.seeker_none_applies, parent, false);
        v.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                new Jumper(baseActivity).jumpto(SearchActivity.class);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The listener is built before swipeLayout is assigned. This works because onRefresh reads
        // the field only when a refresh happens. It ends the refresh at once without loading
        // anything.
        SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeLayout.setRefreshing(false);
            }
        };
        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(onRefreshListener);
        return v;
    }
}
