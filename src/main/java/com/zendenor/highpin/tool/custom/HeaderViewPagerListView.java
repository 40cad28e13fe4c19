package com.zendenor.highpin.tool.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose header holds a ViewPager (the home banner). A drag that starts mostly
 * horizontal is not taken by the list, so the pager in the header can page; vertical drags
 * scroll the list as usual.
 */
public class HeaderViewPagerListView extends ListView {

    private final int touchSlop;
    private float startX, startY;
    private boolean horizontalDrag;

    public HeaderViewPagerListView(Context context) {
        this(context, null);
    }

    public HeaderViewPagerListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public HeaderViewPagerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                if (dx > touchSlop && dx > dy) {
                    // The pager keeps the gesture; parents such as the refresh layout must not
                    // take it either.
                    horizontalDrag = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                horizontalDrag = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
