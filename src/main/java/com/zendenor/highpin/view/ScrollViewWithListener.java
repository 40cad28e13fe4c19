/*
 * Forwards each scroll change of this ScrollView to one optional listener, passing only the new
 * vertical offset.
 */
package com.zendenor.highpin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll offset, in pixels, on every scroll.
 */
public class ScrollViewWithListener extends ScrollView {

    public interface ScrollChangeListener {
        void onScroll(int scrollY);
    }

    private ScrollChangeListener listener;

    public ScrollViewWithListener(Context context) {
        super(context);
    }

    public ScrollViewWithListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewWithListener(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(ScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // Called after the superclass has handled the change; t is the new scrollY, so a
            // scroll from 0 to 120 reports 120, and horizontal values are not passed on.
            listener.onScroll(t);
        }
    }
}
