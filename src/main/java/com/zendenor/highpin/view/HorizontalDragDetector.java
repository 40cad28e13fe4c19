package com.zendenor.highpin.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Follows the touch events that a parent view intercepts and tells when the gesture has turned
 * into a mostly horizontal drag; once it has, it stays so until the finger lifts. Parents use it to
 * leave such drags to a child (the banner ViewPager).
 */
public class HorizontalDragDetector {

    private final int touchSlop;
    private float startX, startY;
    private boolean horizontalDrag;

    public HorizontalDragDetector(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Whether the gesture, as far as this event, is a horizontal drag. */
    public boolean isHorizontalDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!horizontalDrag) {
                    float dx = Math.abs(ev.getX() - startX);
                    float dy = Math.abs(ev.getY() - startY);
                    horizontalDrag = dx > touchSlop && dx > dy;
                }
                return horizontalDrag;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                horizontalDrag = false;
                break;
        }
        return false;
    }
}
