/*
 * Hosts the "my favorites" screen with two tabs, saved positions and saved companies, which share
 * one container. onCreate inflates the tab bar from a ViewStub and shows the tab in
 * selectedTabIndex; tab clicks call setupList, which swaps the matching list fragment into
 * div_main when the network is available, or else a no-network none panel. syncCurrentTabStatus
 * restyles the tabs and then records the new index. The none panel uses this activity as its
 * refresh listener, so its button reaches onClick's last branch and retries the current tab.
 */
package com.zendenor.highpin.page.seeker.favored;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.tool.NetWorkAvailable;

public class main extends BaseActivity implements View.OnClickListener {


    private ViewStub vsTabs;
    private FrameLayout flTabPosition;
    private FrameLayout flTabCompany;

    private MarkedPositionListFragment positionListFragment;
    private MarkedCompanyListFragment companyListFragment;

    /**
     * 0 is the positions tab and 1 the companies tab; it changes only after a tab has actually
     * been shown.
     */
    private int selectedTabIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        setContentView(R.layout.seeker_main);

        NavBar navBar = (NavBar) findViewById(R.id.navbar);
        navBar.setCenterInfo("我的收藏");

        //初始化tabs
        vsTabs = (ViewStub) findViewById(R.id.vs_seeker_head);
        vsTabs.setLayoutResource(R.layout.layout_collection_tab);
        LinearLayout tabs = (LinearLayout) vsTabs.inflate();
        // The tab layout must hold the positions tab at child 0 and the companies tab at child 1,
        // each a FrameLayout whose first child is its label TextView.
        flTabPosition = (FrameLayout) tabs.getChildAt(0);
        flTabCompany = (FrameLayout) tabs.getChildAt(1);

        flTabPosition.setOnClickListener(this);
        flTabCompany.setOnClickListener(this);
        setupList(selectedTabIndex);


    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v == flTabPosition) {
            setupList(0);
        } else if (v == flTabCompany) {
            setupList(1);
        } else {
            // Any other view, which here is the no-network panel's refresh button, retries
            // whichever tab was selected last.
            setupList(selectedTabIndex);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void setupList(int tab) {
        if (NetWorkAvailable.isNetworkAvailable(this)) {
            if (tab == 0) {
                getSupportFragmentManager().beginTransaction().replace(R.id.div_main, positionListFragment == null ? new MarkedPositionListFragment() : positionListFragment, "info").commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.div_main, companyListFragment == null ? new MarkedCompanyListFragment() : companyListFragment, "info").commitAllowingStateLoss();
            }
            syncCurrentTabStatus(tab);
        } else {
            // While offline the tab styling and selectedTabIndex are left unchanged, so a retry
            // targets the same tab.
            getSupportFragmentManager().beginTransaction().replace(R.id.div_main, none.newInstance("网络无法连接", R.drawable.pic_no_net, this), "info").commitAllowingStateLoss();
        }
    }

    /**
     * 更新选中状态
     */
    private void syncCurrentTabStatus(int tab) {

        TextView tv;
        // The previous tab must be un-styled before selectedTabIndex is overwritten; when the tab
        // has not changed, the same label is reset and then styled again.
        tv = (TextView) (selectedTabIndex == 0 ? flTabPosition : flTabCompany).getChildAt(0);
        tv.setTextSize(15);
        tv.setTextColor(getResources().getColor(R.color.text999999));
        tv.getPaint().setFakeBoldText(false);
        tv.setBackgroundResource(0);

        // The new tab gets a larger, black, bold label with the selected background.
        tv = (TextView) (tab == 0 ? flTabPosition : flTabCompany).getChildAt(0);
        tv.setTextSize(17);
        tv.setTextColor(getResources().getColor(R.color.text000000));
        tv.getPaint().setFakeBoldText(true);
        tv.setBackgroundResource(R.drawable.bg_tab_selected_v5);

        selectedTabIndex = tab;
    }
}
