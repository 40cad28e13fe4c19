/*
 * Shows a two-tab comment screen. onCreate wires both tab labels to onClick and opens the first
 * tab. onClick turns the tapped label into an index for setupList, which swaps the matching list
 * fragment into the container and restyles both labels. selectedTab is the only state the calls
 * share.
 */
package com.zendenor.highpin.page.seeker.comment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.layout.NavBar;

/**
 * 面试评价：“新评价”（list_new，还没看过的）与“已评价”（list_old，全部）两个标签，
 * 选中的列表显示在 div_comment_main 里。
 */
public class main extends BaseActivity implements View.OnClickListener {

    private TextView tvTabNew, tvTabOld;
    /**
     * Starts at -1, which matches neither tab, so the setupList(0) call in onCreate is never
     * skipped by the early return.
     */
    private int selectedTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        setContentView(R.layout.seeker_comment_main);

        NavBar navBar = (NavBar) findViewById(R.id.navbar);
        navBar.setCenterInfo("面试评价");

        tvTabNew = (TextView) findViewById(R.id.tv_comment_tab_new);
        tvTabOld = (TextView) findViewById(R.id.tv_comment_tab_old);
        tvTabNew.setOnClickListener(this);
        tvTabOld.setOnClickListener(this);
        setupList(0);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Any view other than tvTabNew counts as tab 1; only the two tab labels are registered
        // with this listener.
        setupList(v == tvTabNew ? 0 : 1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 0 新评价，1 已评价；再点已选中的标签不重新加载。
     */
    private void setupList(int tab) {
        if (tab == selectedTab) {
            return;
        }
        selectedTab = tab;
        Fragment fragment = tab == 0 ? new list_new() : new list_old();
        // replace drops whatever list was in the container, and no back-stack entry is added, so
        // Back leaves the screen instead of returning to the previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.div_comment_main, fragment, "info").commitAllowingStateLoss();
        tvTabNew.setSelected(tab == 0);
        tvTabOld.setSelected(tab == 1);
        tvTabNew.getPaint().setFakeBoldText(tab == 0);
        tvTabOld.getPaint().setFakeBoldText(tab == 1);
        // Setting fake bold on the Paint object does not redraw the view by itself, so both labels
        // are invalidated to show the weight change.
        tvTabNew.invalidate();
        tvTabOld.invalidate();
    }
}
