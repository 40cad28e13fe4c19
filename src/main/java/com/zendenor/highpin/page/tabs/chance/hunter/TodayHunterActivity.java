/*
 * Hosts the headhunter list fragment under a nav bar whose title, shadow and white background fade
 * in as the list scrolls. A search button added to the nav bar opens
 * SearchHunterSuggestionActivity, with its first child as a shared element named "search".
 */
package com.zendenor.highpin.page.tabs.chance.hunter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.layout.NavBar;

public class TodayHunterActivity extends BaseActivity {
    private NavBar navBar;
    private ImageView ivShadow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        setContentView(R.layout.activity_today_hunter);
        navBar = (NavBar) findViewById(R.id.navbar);
        navBar.setCenterInfo("今日猎头");
        ivShadow = (ImageView) findViewById(R.id.iv_shadow);
        //设置搜索按钮
        final LinearLayout navbarSaveContainer = (LinearLayout) navBar.getButtonSave();
        final FrameLayout searchButton = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.view_button_search, navbarSaveContainer, false);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                startActivity(new Intent(TodayHunterActivity.this, SearchHunterSuggestionActivity.class),
                        ActivityOptionsCompat.makeSceneTransitionAnimation(TodayHunterActivity.this, searchButton.getChildAt(0), "search").toBundle());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        navbarSaveContainer.addView(searchButton);
        TodayHunterListFragment fragment = new TodayHunterListFragment();
        fragment.setOnScrollListener(new TodayHunterListFragment.OnScrollListener() {
            @Override
            public void onScroll(int offset) {
                setBarColor(offset);
            }
        });
        // commitAllowingStateLoss lets the fragment be placed even if state has already been
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_list_container, fragment, "list").commitAllowingStateLoss();
    }

    /**
     * Maps the scroll offset over the first 120 dp to alpha 0–255, clamped at both ends, and
     * applies it to the title, shadow and background. For example, if dip2px(120) is 360, an
     * offset of 180 gives 180*255/360 = 127 in integer math, and 400 gives 283, which is clamped
     * to 255.
     */
    private void setBarColor(int offset) {
        int alpha = offset * 255 / dip2px(120);
        if (alpha > 255) {
            alpha = 255;
        } else if (alpha < 0) {
            alpha = 0;
        }
        TextView textView = navBar.getCenterTextView();
        if (textView != null) {
            textView.setAlpha(alpha / 255f);
        }
        ivShadow.setAlpha(alpha / 255f);
        navBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
    }
}
