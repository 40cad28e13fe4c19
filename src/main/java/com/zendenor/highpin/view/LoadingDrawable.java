/*
 * A drawable that shows one of three states: a plus, a rotating ring with a sweep gradient, or a
 * check mark. The constructor builds the paints and paths and an endless 800 ms linear animator
 * whose updates turn the fraction into a rotation angle and redraw; setStatus starts or ends that
 * animator. onBoundsChange derives the stroke width, the inset rect, the center, the gradient and
 * both paths from the bounds, so draw needs bounds set first. The intrinsic size comes from the
 * style in dp.
 */
package com.zendenor.highpin.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.animation.LinearInterpolator;

/**
 * Description:
 * This Drawable could control for add/loading/added status.
 * Different status has different appearance.
 * ADD is "+"
 * LOADING is a simple loading animation
 * ADDED is "√"
 */

public class LoadingDrawable extends Drawable {
    private Context context;
    private Paint pathPaint;

    private Paint circlePaint;
    private float strokeWidth;

    /**
     * Runs only while the status is loading; setStatus starts and ends it.
     */
    private ValueAnimator animator;
    private float rotateAngle; // the rotate angle of loading condition
    private SweepGradient gradient;

    // ADD:+  LOADING:sweep circle ADDED:√
    private int status;
    // 修改此处便更改尺寸
    private int style;
    // small: 12dp middle:20dp big:25dp

    //moveTo 、lineTo、moveTo、lineTo
    private Path addPath;
    //moveTo/LineTo
    private Path addedPath;
    /**
     * Center of the inset rect, used as the pivot for the rotation and the gradient.
     */
    private float centerX;
    private float centerY;
    /**
     * Half the inset rect's width; the height is not used, so the ring follows the width alone.
     */
    private float innerRadius;

    /**
     * Bounds inset by half the stroke so strokes drawn along the edges stay inside the bounds.
     */
    private RectF rectF;
    public static final int STYLE_SMALL = 0;
    public static final int STYLE_MIDDLE = 1;
    public static final int STYLE_BIG = 2;

    /**
     * Status values, kept apart from the style values 0-2.
     */
    public static final int STATUS_NOT_ADDED = 10;
    public static final int STATUS_LOADING = 11;
    public static final int STATUS_ADDED = 12;

    public LoadingDrawable(Context context) {
        this(context, STYLE_SMALL, STATUS_NOT_ADDED);
    }

    public LoadingDrawable(Context context, int style, int status) {
        this.context = context;
        this.style = style;
        this.status = status;
        this.pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(Color.GRAY);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        addedPath = new Path();
        addPath = new Path();
        rectF = new RectF();

        // The fraction runs from 0 to 1 and becomes 0-360 degrees; a fraction of 0.25 gives 90.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(800);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                rotateAngle = fraction * 360;
                invalidateSelf();
            }
        });
        // Starts at once only when the drawable is created in the loading state.
        if (status == STATUS_LOADING) {
            animator.start();
        }
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int getIntrinsicHeight() {
        // Any style other than small or middle, unknown values included, gets 25dp.
        int height = dip2px(style == STYLE_SMALL ? 12 : (style == STYLE_MIDDLE ? 20 : 25));
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        int width = dip2px(style == STYLE_SMALL ? 12 : (style == STYLE_MIDDLE ? 20 : 25));
        return width;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        Log.d("TAG", bounds.toString());
        //此处以宽度的六分之一为线的粗细
        strokeWidth = bounds.width()/6;
        // The width is an int divided by an int, so it truncates; bounds 40px wide give 6, not
        // 6.67.
        pathPaint.setStrokeWidth(strokeWidth);
        circlePaint.setStrokeWidth(strokeWidth);
        //make the circle inside not intersect the bound
        rectF.left = (float) (bounds.left + strokeWidth / 2.0);
        rectF.top = (float) (bounds.top  + strokeWidth / 2.0);
        rectF.right = (float) (bounds.right  - strokeWidth / 2.0);
        rectF.bottom = (float) (bounds.bottom - strokeWidth / 2.0);
        innerRadius = (rectF.width()) / 2;
        centerX = (rectF.left + rectF.right) / 2;
        centerY = (rectF.top + rectF.bottom) / 2;
        // Rebuilt on every bounds change because the gradient is tied to the center; the sweep
        // goes from fully transparent to partly opaque in the same shade.
        gradient = new SweepGradient(centerX, centerY, 0x00555555, 0x99555555);

        addPath.reset();
        // The plus is a horizontal and a vertical line through the center, spanning the inset
        // rect.
        addPath.moveTo(rectF.left, centerY);
        addPath.lineTo(rectF.right, centerY);
        addPath.moveTo(centerX, rectF.top);
        addPath.lineTo(centerX, rectF.bottom);

        addedPath.reset();
        // The check mark starts at the left edge one stroke above center, drops to a third of the
        // way across one stroke above the bottom, then rises to the right edge one stroke below
        // the top; with rectF 3..33 and stroke 6 this gives (3,12), (13,27), (33,9).
        addedPath.moveTo(rectF.left, centerY - strokeWidth);
        addedPath.lineTo(rectF.left + (rectF.right - rectF.left) / 3, rectF.bottom - strokeWidth);
        addedPath.lineTo(rectF.right, rectF.top + strokeWidth);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // 注意圆形的绘制默认角度0度 在圆的右正方向
        pathPaint.setStrokeWidth(strokeWidth);
        circlePaint.setStrokeWidth(strokeWidth);
        // setColor replaces the alpha with the color's own, so the alpha given to setAlpha is
        // saved here and applied again afterwards.
        int alpha = pathPaint.getAlpha();
        pathPaint.setColor(0xFF666666);
        pathPaint.setAlpha(alpha);
        if (status == STATUS_NOT_ADDED) {
            canvas.drawPath(addPath, pathPaint);
        } else if (status == STATUS_LOADING) {
            // save and restore keep the rotation on the ring only.
            canvas.save();
            // rotating the canvas moves the sweep gradient's gap around the circle
            canvas.rotate(rotateAngle,centerX, centerY);
            circlePaint.setShader(gradient);
            canvas.drawCircle(centerX,centerY, innerRadius, circlePaint);
            canvas.restore();
        } else if (status == STATUS_ADDED) {
            // The check mark uses a different color from the plus, with the same saved alpha.
            pathPaint.setColor(0xFFB7B7B7);
            pathPaint.setAlpha(alpha);
            canvas.drawPath(addedPath, pathPaint);
        }
    }

    public void setStatus(int status) {
        this.status = status;
        if (status == STATUS_LOADING) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.start();
        } else {
            animator.setRepeatCount(0);
            animator.end();
        }
    }

    public boolean isLoading(){
        return status == STATUS_LOADING;
    }

    public boolean isAdded(){
        return status == STATUS_ADDED;
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the path paint takes the alpha; the ring's paint keeps its own.
        if (pathPaint != null){
            pathPaint.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Reported as translucent, since the gradient and the alpha leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    private int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; 25dp at density 1.5 gives 37.5 + 0.5, which is
        // 38.
        return (int) (dpValue * scale + 0.5f);
    }


}
