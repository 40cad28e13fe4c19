/*
 * Draws a page indicator for a ViewPager: a row of equal dots, either rounded or square
 * rectangles, plus a selected rectangle drawn on top. When flexible is set, that rectangle
 * stretches toward the neighbouring dot and then slides onto it as the pager scrolls.
 * bindViewPager attaches page-change and adapter-change listeners and a DataSetObserver, so the
 * dot count is rebuilt whenever the adapter or its data change. onLayout turns the sizes into
 * rectFs and rectF, onPageScrolled moves the edges of rectF, and onDraw paints both. Any dot width
 * or height left at 0 is filled in at layout, so the dots then fill the available space.
 */
package com.zendenor.highpin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zendenor.highpin.R;

public class SimpleIndicator extends View implements ViewPager.OnPageChangeListener, android.support.v4.view.ViewPager.OnAdapterChangeListener {

    private Paint paint;
    private RectF rectF;
    /**
     * One rectangle per page for the unselected dots; created in bindViewPager and positioned in
     * onLayout.
     */
    private RectF[] rectFs;
    private ViewPager mViewPager;
    // dots
    private int dotsCount;
    /**
     * Index of the page the selected rectangle belongs to; kept in sync with the pager by
     * setSelectedRect.
     */
    private int currentItem;
    private int dotWidth; // 单个圆点的宽度
    private int dotMargin;
    private int unSelectDotHeight;
    private int selectDotHeight;
    private int selectedColor;
    private int unselectedColor;
    /**
     * When true, the selected rectangle animates between dots during a scroll; when false, it
     * jumps once a page is selected.
     */
    private boolean flexible;
    private int mWidth;
    private int mHeight;
    private int dotRadius;
    // 0 圆形  1 矩形
    private int dotShape = 0;

    // The adapter that pagerObserver is registered on; registering the same observer twice throws.
    private PagerAdapter observedAdapter;
    /**
     * On any change to the adapter's data, binding again recounts the dots and requests a new
     * layout.
     */
    private DataSetObserver pagerObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            bindViewPager(mViewPager);
        }
    };

    public SimpleIndicator(Context context) {
        this(context, null);
    }

    public SimpleIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SimpleIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray styled = getContext().obtainStyledAttributes(attrs, R.styleable.SimpleIndicator);
        dotWidth = styled.getDimensionPixelSize(3, 0);
        unSelectDotHeight = styled.getDimensionPixelSize(0, 0); // 圆点高度
        selectDotHeight = styled.getDimensionPixelSize(6, 0);
        if (selectDotHeight == 0 && unSelectDotHeight != 0) {
            selectDotHeight = unSelectDotHeight;
        }
        dotMargin = styled.getDimensionPixelSize(1, dip2px(10f));
        unselectedColor = styled.getColor(7, Color.LTGRAY);
        selectedColor = styled.getColor(5, Color.GRAY);
        flexible = styled.getBoolean(4, true);
        dotShape = styled.getInt(2, 0);

        styled.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(unselectedColor);
        rectF = new RectF();
    }

    public void bindViewPager(ViewPager pager) {
        if (pager == null) {
            return;
        }
        mViewPager = pager;
        // Removing each listener before adding it keeps repeated binding from registering the same
        // listener twice.
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.removeOnAdapterChangeListener(this);
        mViewPager.addOnAdapterChangeListener(this);
        // A pager without an adapter shows no dots.
        PagerAdapter adapter = pager.getAdapter();
        dotsCount = adapter == null ? 0 : adapter.getCount();
        currentItem = pager.getCurrentItem();
        // The new rectangles are empty until the layout pass that requestLayout schedules gives
        // them their bounds.
        rectFs = new RectF[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            rectFs[i] = new RectF();
        }
        // Watches only the pager's current adapter, once.
        if (observedAdapter != adapter) {
            if (observedAdapter != null) {
                observedAdapter.unregisterDataSetObserver(pagerObserver);
            }
            if (adapter != null) {
                adapter.registerDataSetObserver(pagerObserver);
            }
            observedAdapter = adapter;
        }
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (!flexible) return;
        // Returns early when there are no dots, or when the current item has no rectangle yet.
        if (currentItem >= dotsCount) return;
        // When position equals currentItem, the next page is being revealed: the right edge grows
        // at double speed, so at offset 0.5 it reaches the next dot's right edge. Example with
        // dotWidth 20, dotMargin 10 and left 0: offset 0.25 gives v 0.5 and right = 20 + 15 = 35.
        if (currentItem == position) {// 以动画的一半时间等于一个dot的大小
            float v = offset * 2;
            if (v > 1) v = 1;
            rectF.right = rectFs[currentItem].left + dotWidth + (dotWidth + dotMargin) * v;
            if (rectF.left != rectFs[currentItem].left) {
                rectF.left = rectF.left - (rectF.left - rectFs[currentItem].left) * (1 - offset);
            }
        } else {
            // Otherwise the page left of currentItem is showing, as happens once onPageSelected
            // has moved currentItem during a swipe. The left edge then spans back toward the
            // previous dot as offset falls, while the right edge is pulled toward the current
            // dot's right edge.
            float v = (1 - offset) * 2;
            if (v > 1) v = 1;
            rectF.left = rectFs[currentItem].right - dotWidth - (dotWidth + dotMargin) * v;
            if (rectF.right != rectFs[currentItem].right) {
                rectF.right = rectF.right + (rectFs[currentItem].right - rectF.right) * offset;
            }
        }
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        setSelectedRect();
        if (!flexible) {
            // Without animation, the selected rectangle snaps horizontally to the newly selected
            // dot and keeps the vertical bounds set at layout.
            rectF.left = rectFs[currentItem].left;
            rectF.right = rectFs[currentItem].right;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Unselected dots are drawn first so that the selected rectangle covers its own dot.
        drawUnselectedDots(canvas);
        drawSelectDot(canvas);
    }

    private void drawSelectDot(Canvas canvas) {
        paint.setColor(selectedColor);
        if (dotShape == 0) {
            canvas.drawRoundRect(rectF, dotRadius, dotRadius, paint);
        } else {
            canvas.drawRect(rectF, paint);
        }
    }

    private void drawUnselectedDots(Canvas canvas) {
        canvas.save();
        paint.setColor(unselectedColor);
        for (int i = 0; i < dotsCount; i++) {
            if (dotShape == 0) {
                canvas.drawRoundRect(rectFs[i], dotRadius, dotRadius, paint);
            } else {
                canvas.drawRect(rectFs[i], paint);
            }
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: three dots 20px wide with a 10px margin need 60 + 20 = 80px plus padding; with
        // the dot width still 0, a wrap_content width is only the margins and padding.
        mWidth = dotWidth * dotsCount + dotMargin * (dotsCount <= 0 ? 0 : dotsCount - 1) + getPaddingLeft() + getPaddingRight();
        mHeight = Math.max(selectDotHeight, unSelectDotHeight) + getPaddingTop() + getPaddingBottom();
        int mW = MeasureSpec.getSize(widthMeasureSpec);
        int mH = MeasureSpec.getSize(heightMeasureSpec);
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT &&
                getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(mWidth, mHeight);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(mWidth, mH);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(mW, mHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mWidth = getWidth();
        mHeight = getHeight();
        // 默认每一个都能正好占满
        if (dotWidth <= 0 && dotsCount > 0) {
            // A missing dot width is shared out over the whole view width: 300px, three dots and a
            // 10px margin give (300 - 20) / 3 = 93. Once it is positive, later layouts keep that
            // value.
            dotWidth = (mWidth - dotMargin * (dotsCount - 1)) / dotsCount;
        }
        if (unSelectDotHeight <= 0 && dotsCount > 0) {
            // A missing dot height takes the full height inside the vertical padding, and the
            // selected height then defaults to it.
            unSelectDotHeight = mHeight - getPaddingTop() - getPaddingBottom();
        }
        if (selectDotHeight <= 0) {
            selectDotHeight = unSelectDotHeight;
        }
        // Half of the smaller side as the corner radius turns round-shaped dots into circles or
        // capsules.
        dotRadius = Math.min(unSelectDotHeight, dotWidth) / 2;
        setSelectedRect();
        for (int i = 0; i < dotsCount; i++) {
            int l = getPaddingLeft() + (dotWidth + dotMargin) * i;
            // Dots are bottom-aligned on the bottom padding, so a taller selected rectangle grows
            // upward from the same baseline.
            int t = mHeight - getPaddingBottom() - unSelectDotHeight;
            int r = l + dotWidth;
            int b = mHeight - getPaddingBottom();
            rectFs[i].set(l, t, r, b);
            if (i == currentItem) {
                rectF.set(l, b - selectDotHeight, r, b);
            }
        }
    }

    private void setSelectedRect() {
        if (mViewPager == null) {
            return;
        }
        // Only copies the pager's current item into currentItem; the rectangle bounds are set
        // elsewhere.
        currentItem = mViewPager.getCurrentItem();
    }

    private int dip2px(float dipValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public void onAdapterChanged(@NonNull ViewPager viewPager,
                                 @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
        // Binding again moves the data observer from the old adapter to the new one and recounts
        // the dots.
        bindViewPager(viewPager);
    }
}
