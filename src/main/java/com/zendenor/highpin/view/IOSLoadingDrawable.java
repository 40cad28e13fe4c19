/*
 * Draws a spinner of count (13) short radial strokes around the center of the bounds, each tinted
 * from a precomputed gradient between two color resources. A ValueAnimator running from 0 to count
 * each second moves colorOffset forward one step at a time. Each step shifts which gradient color
 * each stroke gets, so the shading appears to rotate. startAnimate must be called first; after
 * that, setVisible cancels the animator while hidden and restarts it when shown.
 */
package com.zendenor.highpin.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.animation.LinearInterpolator;

import com.zendenor.highpin.R;

public class IOSLoadingDrawable extends Drawable {

    private Paint mPaint;

    private float centerX, centerY;
    private int startColor;
    private int endColor;

    private Context context;

    private RectF rect;

    private int[] colorArray;

    private float radius, lineWidth, circleWidth;

    private RectF circleRect;

    private ValueAnimator animator;

    private int count;

    /**
     * This is the shift added to each stroke's color index. It ranges from 0 to count-1 (12).
     */
    private int colorOffset;

    /**
     * Set by startAnimate so that setVisible restarts only an animation that was asked for.
     */
    private boolean animateRequested;


    public IOSLoadingDrawable(Context context) {
        this.context = context;
        count = 13;

        rect = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        // Runs linearly and forever from 0 to 13 over 1000 ms, so the value rises by one about
        // every 77 ms.
        animator = ValueAnimator.ofFloat(0, count);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With no callback the drawable has no host to invalidate, so the animator is
                // stopped instead of ticking uselessly.
                if (getCallback() == null) {
                    animation.cancel();
                    return;
                }
                float val = (Float) animation.getAnimatedValue();
                // Moves at most one step per update. With val 3.4 and colorOffset 2, the offset
                // becomes 3 and the drawable redraws. When the animator repeats and val falls
                // below 1, the offset returns to 0. Offsets therefore cycle 0 to 12 about once a
                // second.
                if (val - colorOffset > 1) {
                    colorOffset++;
                    invalidateSelf();
                } else if (val < 1 && colorOffset != 0) {
                    colorOffset = 0;
                    invalidateSelf();
                }
            }
        });

        startColor = context.getResources().getColor(R.color.ios_loading_start_color);
        endColor = context.getResources().getColor(R.color.ios_loading_end_color);

        initColorArray();

    }

    /**
     * Interpolates hue, saturation, value and alpha linearly in steps of i/count. Index 0 is
     * startColor and index 12 sits 12/13 of the way to endColor, so endColor itself is never
     * produced.
     */
    private void initColorArray() {
        float startHSV[] = new float[3];
        float endHSV[] = new float[3];
        Color.colorToHSV(startColor, startHSV);
        Color.colorToHSV(endColor, endHSV);
        int startAlpha = Color.alpha(startColor);
        int endAlpha = Color.alpha(endColor);
        colorArray = new int[count];
        for (int i = 0; i < colorArray.length; i++) {
            colorArray[i] = Color.HSVToColor(startAlpha + (endAlpha - startAlpha) / count * i, new float[]{startHSV[0] + (endHSV[0] - startHSV[0]) / count * i
                    , startHSV[1] + (endHSV[1] - startHSV[1]) / count * i, startHSV[2] + (endHSV[2] - startHSV[2]) / count * i});
        }
    }

    public void startAnimate() {
        animateRequested = true;
        animator.start();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (!visible) {
            animator.cancel();
        } else if (animateRequested && !animator.isStarted()) {
            animator.start();
        }
        return changed;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        rect.left = bounds.left;
        rect.right = bounds.right;
        rect.top = bounds.top;
        rect.bottom = bounds.bottom;
        centerX = (rect.left + rect.right) / 2;
        centerY = (rect.top + rect.bottom) / 2;
        // circleWidth is how far each stroke reaches inward from the top edge; draw uses it
        // directly as the stroke's end point.
        circleWidth = context.getResources().getDimensionPixelSize(R.dimen.ios_loading_circle_width);
        radius = Math.min(rect.right - rect.left, rect.bottom - rect.top) / 2 - circleWidth / 2 - lineWidth / 2;
        circleRect = new RectF(centerX - radius, centerY - radius, centerX + radius,
                centerY + radius);
        lineWidth = context.getResources().getDimensionPixelSize(R.dimen.ios_loading_line_width);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(lineWidth);
        canvas.save();
        // Each pass rotates the canvas by 360/13 (about 27.7 degrees) around the center before
        // drawing. Every stroke is therefore the same vertical segment turned into place, and
        // restore undoes the 13 accumulated turns. Stroke i takes color (i+colorOffset)%count;
        // with offset 3, stroke 11 takes color 1.
        for (int i = 0; i < count; i++) {
            mPaint.setColor(colorArray[(i + colorOffset) % count]);
            canvas.rotate(360f / count, centerX, centerY);
            // The ROUND cap set in the constructor extends lineWidth/2 past each end, so starting
            // at top+lineWidth/2 keeps the cap inside the top edge.
            canvas.drawLine(centerX, rect.top + lineWidth / 2, centerX, rect.top + circleWidth, mPaint);
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
