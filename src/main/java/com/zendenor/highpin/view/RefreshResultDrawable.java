/*
 * Draws a refresh-result mark in a 50dp box: a grey circle is traced first, then a check mark or a
 * cross is stroked in. One 2-second accelerating animator drives two progress values,
 * circleFraction for the circle and pathFraction for the mark. Each frame invalidates the drawable
 * so that draw() reads both values. onBoundsChange must run before drawing, because it fills the
 * arc rectangle and the mark paths that draw() uses. The success flag picks which mark is drawn
 * and can be set before start().
 */
package com.zendenor.highpin.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.animation.AccelerateInterpolator;

import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.DensityUtils;

public class RefreshResultDrawable extends Drawable implements Animatable {
    private Context context;

    private ValueAnimator animator;
    private RectF rectF;
    private Paint mPaint;

    private Path successPath;
    private Path failedPath1;
    private Path failedPath2;
    private Path drawPath;

    private boolean success;// 是成功还是失败

    private float circleFraction;
    private float pathFraction;// 用来取path的一部分

    /**
     * The first 40% of the animated fraction traces the circle, and the remaining 60% traces the
     * mark.
     */
    private float maxCircleFraction = 0.4f;// 画圆的部分占整体的比例

    private int strokeWidth;// 画笔的宽度

    private PathMeasure pathMeasure;

    private float pathLength;// path 的长度

    public RefreshResultDrawable(Context context) {
        this.context = context;

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                // getAnimatedFraction returns the interpolated value, so this timeline
                // accelerates. An animated value of 0.2 gives circleFraction 0.5 and pathFraction
                // 0. A value of 0.7 gives circleFraction 1 and pathFraction (0.7-0.4)/0.6 = 0.5.
                if (value <= RefreshResultDrawable.this.maxCircleFraction) {
                    RefreshResultDrawable.this.circleFraction = value / RefreshResultDrawable.this.maxCircleFraction;
                    RefreshResultDrawable.this.pathFraction = 0;
                } else {
                    RefreshResultDrawable.this.circleFraction = 1;
                    RefreshResultDrawable.this.pathFraction = (value - RefreshResultDrawable.this.maxCircleFraction) / (1 - RefreshResultDrawable.this.maxCircleFraction);
                }
                AppLoger.d("circleFraction = " + RefreshResultDrawable.this.circleFraction + "pathFraction = " + RefreshResultDrawable.this.pathFraction);
                invalidateSelf();
            }
        });

        rectF = new RectF();
        successPath = new Path();
        failedPath1 = new Path();
        failedPath2 = new Path();
        drawPath = new Path();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        strokeWidth = DensityUtils.dip2px(context, 3);
        mPaint.setStrokeWidth(strokeWidth);

        pathMeasure = new PathMeasure();
    }

    @Override
    public int getIntrinsicWidth() {
        return DensityUtils.dip2px(context,50);
    }

    @Override
    public int getIntrinsicHeight() {
        return DensityUtils.dip2px(context,50);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Insets the arc rectangle by half the stroke width so the stroke stays inside the bounds.
        // Integer division drops the odd half: a 9px stroke gives a 4px inset.
        rectF.left = bounds.left + strokeWidth / 2;
        rectF.top = bounds.top + strokeWidth / 2;
        rectF.right = bounds.right - strokeWidth / 2;
        rectF.bottom = bounds.bottom - strokeWidth / 2;

        // The mark paths use fixed dp coordinates measured from the canvas origin and laid out for
        // the 50dp intrinsic box. They do not scale with the bounds or shift with them.
        successPath.reset();
        successPath.moveTo(DensityUtils.dip2px(context, 7), DensityUtils.dip2px(context, 25));
        successPath.lineTo(DensityUtils.dip2px(context, 20), DensityUtils.dip2px(context, 38));
        successPath.lineTo(DensityUtils.dip2px(context, 42), DensityUtils.dip2px(context, 19));

        failedPath1.reset();
        failedPath1.moveTo(DensityUtils.dip2px(context, 13), DensityUtils.dip2px(context, 13));
        failedPath1.lineTo(DensityUtils.dip2px(context, 37), DensityUtils.dip2px(context, 37));

        failedPath2.reset();
        failedPath2.moveTo(DensityUtils.dip2px(context, 37), DensityUtils.dip2px(context, 13));
        failedPath2.lineTo(DensityUtils.dip2px(context, 13), DensityUtils.dip2px(context, 37));
    }

    /**
     * Through the single-argument constructor success stays false, so a cross is drawn.
     */
    public RefreshResultDrawable(Context context,boolean success){
        this(context);
        this.success = success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void stop() {
        // end() jumps the animator to its final value, so the full circle and mark stay on screen.
        animator.end();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The sweep starts at the 3 o'clock position and runs clockwise; a circleFraction of 0.5
        // covers 180 degrees.
        canvas.drawArc(rectF, 0, 360 * circleFraction, false, mPaint);

        // The cross is drawn as two strokes in turn. The stroke is chosen from the raw
        // pathFraction; only a local copy of it is rescaled below.
        pathMeasure.setPath(success ? successPath : (pathFraction > 0.5) ? failedPath2 : failedPath1, false);
        pathLength = pathMeasure.getLength();

        drawPath.reset();

        // For a failure, each stroke of the cross gets half of pathFraction. A value of 0.3 draws
        // 60% of the first stroke. A value of 0.75 draws the whole first stroke plus 50% of the
        // second.
        float fraction = pathFraction;
        if (!success) {
            if (fraction < 0.5f) {
                fraction = 2 * fraction;
            } else {
                fraction = 2 * (fraction - 0.5f);
                canvas.drawPath(failedPath1, mPaint);
            }
        }

        float drawLength = pathLength * fraction;
        // Copies the first drawLength pixels of the measured path into drawPath. It starts with a
        // moveTo, so the segment begins a fresh contour.
        pathMeasure.getSegment(0, drawLength, drawPath, true);
        canvas.drawPath(drawPath, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
