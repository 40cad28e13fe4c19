package com.zendenor.highpin.tool.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.zendenor.highpin.view.HorizontalDragDetector;

/**
 * ListView whose header holds a ViewPager (the home banner). A drag that starts mostly
 * horizontal is not taken by the list, so the pager in the header can page; vertical drags
 * scroll the list as usual.
 */
public class HeaderViewPagerListView extends ListView {

    private final HorizontalDragDetector drag;

    public HeaderViewPagerListView(Context context) {
        this(context, null);
    }

    public HeaderViewPagerListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public HeaderViewPagerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drag = new HorizontalDragDetector(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (drag.isHorizontalDrag(ev)) {
            // The pager keeps the gesture; parents such as the refresh layout must not take it either.
            getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
