package com.zendenor.highpin.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * SwipeRefreshLayout that leaves mostly horizontal drags to its children, so a banner
 * ViewPager in the list header can be swiped without starting a refresh.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private final HorizontalDragDetector drag;

    public MySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        drag = new HorizontalDragDetector(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (drag.isHorizontalDrag(ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
