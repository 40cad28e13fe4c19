/*
 * Shows the four welcome images full screen in a ViewPager built from views inflated in advance.
 * Two paths close it: a tap on the last page, or a drag that starts while the last page is in
 * place. The page-change listener detects the drag by pairing the scrolled position with the last
 * drag state it saw.
 */
package com.zendenor.highpin.page.misc;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 从“关于我们”再看一遍引导页：与 welcome 的四页引导图相同，但不放视频，
 * 点最后一页或在最后一页继续往后滑就回到“关于我们”。
 */
public class setting_welcome extends BaseActivity {

    private ViewPager viewPager;
    /**
     * Every page is inflated once up front and kept here; the adapter adds and removes these same
     * views instead of creating new ones.
     */
    private List<View> views = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.misc_setting_welcome);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        View last = null;
        for (int drawable : new int[]{R.drawable.img_welcome_1, R.drawable.img_welcome_2, R.drawable.img_welcome_3, R.drawable.img_welcome_4}) {
            // Inflated without a parent because the pager attaches it later, in instantiateItem.
            last = LayoutInflater.from(this).inflate(R.layout.page_welcome, null);
            ImageView iv = (ImageView) last.findViewById(R.id.iv_page_welcome);
            iv.setImageResource(drawable);
            views.add(last);
        }
        // 最后一页点击关闭
        last.setClickable(true);
        last.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A view that destroyItem removed once it fell out of the pager's kept range is
                // added back here; the view itself is the key that isViewFromObject compares.
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(views.get(position));
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Holds the last state from onPageScrollStateChanged; it starts at 0, the idle state,
            // until the first drag.
            int scrollState;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 用户在最后一页上拖动（往后已没有页面）时关闭
                if (position == views.size() - 1 && scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                    // With 4 pages the check is position 3. onPageScrolled reports the leftmost
                    // visible page, so a drag back toward page 3 reports 2, and settling after a
                    // release is not the dragging state.
                    finish();
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });
    }
}
