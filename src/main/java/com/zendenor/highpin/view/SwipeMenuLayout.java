/*
 * A row whose horizontal scroll offset, kept between 0 and the summed menu width, decides how much
 * of the trailing menu shows. onInterceptTouchEvent takes the gesture only for a horizontal move
 * past the touch slop or for a tap on an open row's content. onTouchEvent then drags the offset,
 * and on up or cancel calls open or close. Those start a Scroller animation that computeScroll
 * applies frame by frame. The status field set by changeStatus is what onLayout reads to keep an
 * open row scrolled to the menu width after a relayout. Every child must carry MarginLayoutParams.
 */
package com.zendenor.highpin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

/**
 * 侧滑菜单行
 *
 * The first child is the row content and fills the layout; the other children are the menu,
 * laid out to the right of the content and as tall as it. Dragging left reveals the menu; on
 * release the row settles open when more than half the menu shows (or on a left fling) and
 * closed otherwise. A tap on the content of an open row closes it. Settling in a new state is
 * reported to the OnStatusChangListener.
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * The settled state of the row; it switches as soon as open or close is called, before the
     * animation ends.
     */
    public enum Status {
        OPEN, CLOSE
    }

    /**
     * Called only when the status actually changes, so repeated open or close calls report once.
     */
    public interface OnStatusChangListener {
        void onStatusChang(SwipeMenuLayout view, Status status);
    }

    /**
     * Length in milliseconds of every settle animation, whatever the distance.
     */
    private static final int SETTLE_DURATION = 250;

    private final Scroller scroller;
    private final int touchSlop;
    /**
     * Four times the platform minimum fling speed, in pixels per second, so only a clear flick
     * overrides the half-open rule on release.
     */
    private final int minFlingVelocity;
    /**
     * Created on the first event that reaches onTouchEvent and recycled in endTouch, so it only
     * sees events from after this layout took over the gesture.
     */
    private VelocityTracker velocityTracker;

    private OnStatusChangListener statusChangListener;
    private Status status = Status.CLOSE;

    /**
     * downX and downY anchor the slop test for the gesture; lastX is the finger position already
     * applied to the scroll, so each move scrolls by the step since the previous one.
     */
    private float downX, downY, lastX;
    private boolean dragging;
    /**
     * Set when a tap lands on the content of an open row: the tap only closes the row.
     */
    private boolean closeOnUp;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    public void setStatusChangListener(OnStatusChangListener listener) {
        this.statusChangListener = listener;
    }

    public boolean isOpen() {
        return status == Status.OPEN;
    }

    public void open() {
        // isOpen is true from this call on, while the scroll is still animating.
        smoothScrollTo(getMenuWidth());
        changeStatus(Status.OPEN);
    }

    public void close() {
        smoothScrollTo(0);
        changeStatus(Status.CLOSE);
    }

    private void changeStatus(Status newStatus) {
        if (status != newStatus) {
            status = newStatus;
            if (statusChangListener != null) {
                statusChangListener.onStatusChang(this, newStatus);
            }
        }
    }

    /**
     * Reads measured widths, so it only holds after a measure pass; with no visible menu children
     * it is 0 and the row cannot open.
     */
    private int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
        }
        return width;
    }

    /**
     * Aborting first stops the old animation without moving the view, so the new one starts from
     * the real scrollX; dx is negative when closing.
     */
    private void smoothScrollTo(int x) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        int dx = x - getScrollX();
        scroller.startScroll(getScrollX(), 0, dx, 0, SETTLE_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Runs during each draw; posting another animation frame keeps it going until the Scroller
        // reports it has finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    // ------------------------------------------------------------------ measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        // Only the content decides this layout's size; the menu is measured afterwards and sits
        // beyond the right edge, outside the measured width.
        measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
        MarginLayoutParams clp = (MarginLayoutParams) content.getLayoutParams();
        int width = resolveSize(content.getMeasuredWidth() + clp.leftMargin + clp.rightMargin
                + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int contentHeight = content.getMeasuredHeight();
        int height = resolveSize(contentHeight + clp.topMargin + clp.bottomMargin
                + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);

        // Menu items are as tall as the content; their widths are their own.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // An exact lp.width is used as is; otherwise the width is unconstrained and the child
            // takes the width it wants.
            int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width);
            // Content height less the menu child's own vertical margins, floored at 0; e.g.
            // content 120px with margins 10 and 10 gives 100px.
            int childHeightSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, contentHeight - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY);
            child.measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // Children are placed one after another from the left padding, so the first menu child
        // starts right after the content's right margin.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            left += lp.leftMargin;
            child.layout(left, top + lp.topMargin, left + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight());
            left += child.getMeasuredWidth() + lp.rightMargin;
        }
        // Keeps an open row open across relayouts, with the scroll matching the menu width.
        if (status == Status.OPEN && scroller.isFinished()) {
            scrollTo(getMenuWidth(), 0);
        }
    }

    /**
     * getMenuWidth, onMeasure and onLayout cast every child's params to MarginLayoutParams; these
     * overrides give inflated and added children that type, and checkLayoutParams makes addView
     * convert any other type.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ------------------------------------------------------------------ touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                closeOnUp = false;
                // An animation still settling stops where it is, so the finger picks the row up
                // mid-animation.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // A tap on the visible content of an open row closes it instead of clicking.
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    // Example: width 1000px with an open 200px menu leaves content visible below x
                    // 800; a tap at x 850 lands on the menu and passes to its child. Returning
                    // true sends this down event to onTouchEvent, which skips the press state
                    // because closeOnUp is set.
                    closeOnUp = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // The move must pass the slop and be wider than it is tall, so vertical scrolling
                // of a parent list still works.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    startDrag(ev);
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Stops parents from intercepting the rest of the gesture and resets lastX so the first scroll
     * step is measured from here, not from the down point.
     */
    private void startDrag(MotionEvent ev) {
        dragging = true;
        closeOnUp = false;
        lastX = ev.getX();
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            // Reached when this layout took the down itself or when no child consumed it;
            // returning true keeps the rest of the gesture coming here.
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // The row's own click and long click still work while it is not dragged.
                if (!closeOnUp) {
                    super.onTouchEvent(ev);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Same slop test as in onInterceptTouchEvent, for gestures that began on this
                // layout rather than on a child.
                if (!dragging) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        startDrag(ev);
                        // Cancels the press so the row's own click or long click does not fire
                        // after the drag.
                        cancelPress(ev);
                    } else if (!closeOnUp) {
                        super.onTouchEvent(ev);
                    }
                }
                if (dragging) {
                    // Moving the finger left lowers x and raises scrollX; e.g. scrollX 50, lastX
                    // 300, x 280 gives 70, then clamped to 0..menu width.
                    int scrollX = getScrollX() + (int) (lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(getMenuWidth(), scrollX)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity in pixels per second; a negative value is a leftward fling.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    // Fling checks come first; below the threshold the position decides: with a
                    // 200px menu, scrollX 120 opens and 100 closes.
                    if (velocity < -minFlingVelocity) {
                        open();
                    } else if (velocity > minFlingVelocity) {
                        close();
                    } else if (getScrollX() > getMenuWidth() / 2) {
                        open();
                    } else {
                        close();
                    }
                } else if (closeOnUp) {
                    close();
                } else {
                    // A plain tap goes to View.onTouchEvent so the row's click listener fires.
                    super.onTouchEvent(ev);
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // On cancel the press is ended first, then only the position chooses the settled
                // state.
                cancelPress(ev);
                if (dragging || closeOnUp) {
                    if (getScrollX() > getMenuWidth() / 2) {
                        open();
                    } else {
                        close();
                    }
                }
                endTouch();
                return true;
        }
        return true;
    }

    /**
     * Ends the press that View.onTouchEvent may be tracking, so no click or long click follows a
     * drag.
     */
    private void cancelPress(MotionEvent ev) {
        // A copy is sent so the original event is left unchanged, and recycled once super has
        // handled it.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * Resets the per-gesture state; a new tracker is obtained on the next event.
     */
    private void endTouch() {
        dragging = false;
        closeOnUp = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
