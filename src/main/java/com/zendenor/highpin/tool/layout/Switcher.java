/*
 * A self-drawn on/off switch: onMeasure asks for a 44 by 24 dp area plus padding, and onDraw
 * paints a pill-shaped track with a white thumb inside it. The checked state (mChecked) and the
 * drawn state (paintedChecked) are kept apart. setChecked and toggle update only mChecked and the
 * drawable state; paint copies it to paintedChecked and invalidates. A caller therefore changes
 * the state and then calls paint, or uses change to do both.
 */
package com.zendenor.highpin.tool.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.zendenor.highpin.tool.tool.DensityUtils;

/**
 * 开关按钮
 *
 * A rounded track with a round thumb, at the right and coloured when checked, at the left and
 * grey when not. setChecked and toggle only change the state; paint() (or change(), which
 * toggles and paints) redraws it. Clicks are left to the caller's OnClickListener.
 */
public class Switcher extends View implements Checkable {

    private boolean mChecked = false;
    /**
     * Merged into the drawable state while checked, so a selector background can react to
     * state_checked.
     */
    private static final int[] CheckedStateSet = {
            android.R.attr.state_checked
    };

    private Paint trackPaint;
    private Paint thumbPaint;
    private RectF trackRect = new RectF();
    private int checkedColor = Color.parseColor("#fc4949");
    private int uncheckedColor = Color.parseColor("#dddddd");
    /**
     * The state onDraw shows; only paint() updates it.
     */
    private boolean paintedChecked;

    public Switcher(Context context) {
        super(context);
        init();
    }

    public Switcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Switcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.WHITE);
        // Clickable so the view takes touches and pressed state even before a listener is
        // attached.
        setClickable(true);
    }

    /**
     * 按当前状态重画
     */
    public void paint() {
        paintedChecked = mChecked;
        invalidate();
    }

    /**
     * 切换状态并重画
     */
    public void change() {
        toggle();
        paint();
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        refreshDrawableState();
    }

    @Override
    public void toggle() {
        mChecked = !mChecked;
        refreshDrawableState();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the checked state merged below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) mergeDrawableStates(drawableState, CheckedStateSet);
        return drawableState;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = DensityUtils.dip2px(getContext(), 44) + getPaddingLeft() + getPaddingRight();
        int h = DensityUtils.dip2px(getContext(), 24) + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the default size unless the parent fixes the size or allows less.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        // Padding that fills the whole view leaves nothing to draw.
        if (right - left <= 0 || height <= 0) {
            return;
        }
        // the track is at most twice as wide as high, centred
        float width = Math.min(right - left, height * 2);
        // Example: a view 100 px wide and 24 px high gets a 48 px track starting 26 px in, which
        // leaves 26 px on each side.
        left = left + (right - left - width) / 2;
        right = left + width;
        trackRect.set(left, top, right, bottom);
        trackPaint.setColor(paintedChecked ? checkedColor : uncheckedColor);
        // A corner radius of half the height makes the track's ends semicircles.
        canvas.drawRoundRect(trackRect, height / 2, height / 2, trackPaint);
        // At 24 px high the inset is max(2, 2) = 2, so the thumb radius is 10; taller views get a
        // proportionally wider margin.
        float inset = Math.max(2f, height / 12);
        float radius = height / 2 - inset;
        // The thumb's centre sits half a height in from the end of the track it belongs to.
        float cx = paintedChecked ? right - height / 2 : left + height / 2;
        canvas.drawCircle(cx, top + height / 2, radius, thumbPaint);
    }
}
