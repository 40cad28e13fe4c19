/*
 * Extends ExpandableListView to pin a group header over its rows. setHeaderView supplies the
 * header view, and setAdapter keeps the adapter only if it implements IphoneTreeHeaderAdapter.
 * Each scroll and each layout pass calls configureHeaderView with the first visible flat position;
 * it asks the adapter for a state, then positions and fades the header and sets
 * mHeaderViewVisible. dispatchDraw paints the header last, and this class measures and lays it out
 * itself.
 */
package com.zendenor.highpin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 组头悬停的可展开列表
 *
 * The view given to setHeaderView is drawn over the top of the list and labelled, through the
 * adapter's IphoneTreeHeaderAdapter, with the group of the first visible row. When the first
 * visible row is the last child of its group, the next group's row pushes the header up.
 */
public class CustomListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * 悬停组头的状态：0 隐藏，1 显示，2 被推上
     */
    public interface IphoneTreeHeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        /**
         * Called with the group and child of the first visible row. childPosition is -1 when that
         * row is the group row itself.
         */
        int getTreeHeaderState(int groupPosition, int childPosition);

        /**
         * alpha runs from 0 to 255 and is below 255 only while the header is being pushed up.
         */
        void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);
    }

    private static final int MAX_ALPHA = 255;

    private IphoneTreeHeaderAdapter mAdapter;
    private View mHeaderView;
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    public CustomListView(Context context) {
        super(context);
        // The list is its own scroll listener, so calling setOnScrollListener elsewhere would
        // replace this listener and stop the header from following scrolls.
        setOnScrollListener(this);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(this);
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
        // A header with no layout params gets MATCH_PARENT by WRAP_CONTENT, because measureChild
        // reads the child's params.
        if (mHeaderView != null) {
            if (mHeaderView.getLayoutParams() == null) {
                mHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter leaves mAdapter null, which makes configureHeaderView hide the header.
        mAdapter = adapter instanceof IphoneTreeHeaderAdapter ? (IphoneTreeHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is measured against the list's own specs, so a MATCH_PARENT header is as
            // wide as the list. The sizes are kept for the manual layout calls.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            // The header is reconfigured after every layout because rows can move without a scroll
            // callback, for example when a group expands.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible && mHeaderView != null) {
            // The header is drawn after the rows so it covers them, at the bounds that
            // configureHeaderView last set.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    /**
     * 根据第一个可见行（平铺位置）更新悬停组头
     */
    private void configureHeaderView(int firstVisiblePosition) {
        if (mHeaderView == null || mAdapter == null || getExpandableListAdapter() == null
                || getExpandableListAdapter().getGroupCount() == 0) {
            mHeaderViewVisible = false;
            return;
        }
        // Converts the flat list position into packed group and child indices.
        long packed = getExpandableListPosition(firstVisiblePosition);
        int groupPosition = ExpandableListView.getPackedPositionGroup(packed);
        int childPosition = ExpandableListView.getPackedPositionChild(packed);
        // 列表自己的头部（addHeaderView）没有组
        if (ExpandableListView.getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL || groupPosition < 0) {
            mHeaderViewVisible = false;
            return;
        }
        int state = mAdapter.getTreeHeaderState(groupPosition, childPosition);
        switch (state) {
            case IphoneTreeHeaderAdapter.PINNED_HEADER_GONE:
                mHeaderViewVisible = false;
                break;
            case IphoneTreeHeaderAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configureTreeHeader(mHeaderView, groupPosition, childPosition, MAX_ALPHA);
                // Moves the header back to the top only when an earlier push-up left it offset.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case IphoneTreeHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                // With no child views yet there is no row to measure against, so the header's
                // visibility stays as it was.
                if (firstView == null) {
                    break;
                }
                int bottom = firstView.getBottom();
                int headerHeight = mHeaderView.getHeight();
                int y;
                int alpha;
                // Example: a 40 px header with the first row's bottom at 30 px gives y = -10 and
                // alpha = 255 * 30 / 40 = 191, so the header slides up 10 px and fades. Once
                // bottom reaches 40 or more, the header sits at 0 fully opaque.
                if (bottom < headerHeight) {
                    y = bottom - headerHeight;
                    alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
                } else {
                    y = 0;
                    alpha = MAX_ALPHA;
                }
                mAdapter.configureTreeHeader(mHeaderView, groupPosition, childPosition, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView(firstVisibleItem);
    }
}
