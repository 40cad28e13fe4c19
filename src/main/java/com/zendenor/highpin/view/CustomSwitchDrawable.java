/*
 * Draws a toggle from three Paints and two ValueAnimators. checkAnimator moves progress between 0
 * and 1, which slides the thumb and blends the track colour. loadingAnimator spins loadingAngle
 * for the arc. Each animation frame calls invalidateSelf, so frames appear only when the host view
 * is the drawable's Callback, which TextView sets up for its compound drawables.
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
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.zendenor.highpin.tool.tool.DensityUtils;

/**
 * A switch drawn as a drawable, to sit in a TextView's compound slot: a rounded track with a
 * round, shadowed thumb (the TextView needs a software layer for the shadow). Checked puts the
 * thumb right on a coloured track. setChecked jumps, animateCheck slides. While loading, a small
 * arc turns inside the thumb; setChecked and animateCheck both end the loading state.
 */
public class CustomSwitchDrawable extends Drawable {

    /**
     * These are the track colours at progress 0 and 1; the checked red also colours the loading
     * arc.
     */
    private static final int CHECKED_COLOR = Color.parseColor("#fc4949");
    private static final int UNCHECKED_COLOR = Color.parseColor("#e5e5e5");

    private final Paint trackPaint;
    private final Paint thumbPaint;
    private final Paint loadingPaint;

    /**
     * The intrinsic size is 51 by 31 dp. The 2 dp shadow is inset on every side inside those
     * bounds.
     */
    private final int width, height, shadow;
    private final RectF trackRect = new RectF();
    private final RectF arcRect = new RectF();

    private boolean checked;
    private boolean loading;
    /**
     * Thumb position from 0 (left, unchecked) to 1 (right, checked).
     */
    private float progress;
    /**
     * Start angle of the loading arc in degrees, from 0 to 360.
     */
    private float loadingAngle;

    private ValueAnimator checkAnimator;
    private ValueAnimator loadingAnimator;

    public CustomSwitchDrawable(Context context) {
        width = DensityUtils.dip2px(context, 51);
        height = DensityUtils.dip2px(context, 31);
        shadow = DensityUtils.dip2px(context, 2);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.WHITE);
        // The shadow has a 2 dp blur, is offset 1 dp downward and uses black at alpha 60 of 255.
        thumbPaint.setShadowLayer(shadow, 0, shadow / 2f, Color.argb(60, 0, 0, 0));
        loadingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        loadingPaint.setStyle(Paint.Style.STROKE);
        loadingPaint.setStrokeCap(Paint.Cap.ROUND);
        loadingPaint.setStrokeWidth(DensityUtils.dip2px(context, 2));
        loadingPaint.setColor(CHECKED_COLOR);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Cancelling first stops a running slide from overwriting progress on its next frame.
        if (checkAnimator != null) {
            checkAnimator.cancel();
        }
        this.checked = checked;
        progress = checked ? 1f : 0f;
        // This ends loading. When the drawable isn't loading, setLoading returns at once without
        // invalidating, so the invalidateSelf below is still needed.
        setLoading(false);
        invalidateSelf();
    }

    /**
     * Slides the thumb to the given state and ends any loading.
     */
    public void animateCheck(boolean checked) {
        setLoading(false);
        // checked changes at once, so isChecked reports the target state while the thumb is still
        // moving.
        this.checked = checked;
        if (checkAnimator != null) {
            checkAnimator.cancel();
        }
        // Starting from the current progress instead of 0 or 1 lets a reversal mid-slide carry on
        // smoothly: from 0.4 the thumb goes back to 0 over a full 200 ms.
        checkAnimator = ValueAnimator.ofFloat(progress, checked ? 1f : 0f);
        checkAnimator.setDuration(200);
        checkAnimator.setInterpolator(new DecelerateInterpolator());
        checkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        checkAnimator.start();
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        // Repeated calls with the same value are ignored, so a running spinner isn't restarted.
        if (this.loading == loading) {
            return;
        }
        this.loading = loading;
        if (loading) {
            loadingAnimator = ValueAnimator.ofFloat(0, 360);
            loadingAnimator.setDuration(800);
            // The arc makes one turn every 800 ms and repeats until setLoading(false) cancels it.
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.setInterpolator(new LinearInterpolator());
            loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    loadingAngle = (Float) animation.getAnimatedValue();
                    invalidateSelf();
                }
            });
            loadingAnimator.start();
        } else if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect b = getBounds();
        // The inset keeps the shadow blur inside the bounds. h is the track height, and half of it
        // is the corner radius, which gives a pill shape.
        float left = b.left + shadow;
        float top = b.top + shadow;
        float right = b.right - shadow;
        float bottom = b.bottom - shadow;
        float h = bottom - top;
        trackRect.set(left, top, right, bottom);
        trackPaint.setColor(blend(UNCHECKED_COLOR, CHECKED_COLOR, progress));
        canvas.drawRoundRect(trackRect, h / 2, h / 2, trackPaint);

        // The thumb radius is half the track height less half the shadow, so a ring of track
        // colour shows around the thumb.
        float thumbRadius = h / 2 - shadow / 2f;
        float cy = top + h / 2;
        // Example: with bounds 100 by 60 and a shadow of 4, left is 4, right is 96 and h is 52. At
        // progress 0.5, cx = 4 + 26 + (92 - 52) * 0.5 = 50, the centre.
        float cx = left + h / 2 + (right - left - h) * progress;
        canvas.drawCircle(cx, cy, thumbRadius, thumbPaint);

        if (loading) {
            float r = thumbRadius / 2;
            arcRect.set(cx - r, cy - r, cx + r, cy + r);
            // The arc covers 270 of 360 degrees, and the gap makes the rotation visible.
            canvas.drawArc(arcRect, loadingAngle, 270, false, loadingPaint);
        }
    }

    /**
     * Mixes each ARGB channel linearly and truncates to int. A ratio of 0 gives from, 1 gives to,
     * and 0.5 gives the midpoint of each channel.
     */
    private static int blend(int from, int to, float ratio) {
        float inverse = 1 - ratio;
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio);
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int bl = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.argb(a, r, g, bl);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the colour filter reach only the track and thumb, not the loading arc.
        trackPaint.setAlpha(alpha);
        thumbPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        trackPaint.setColorFilter(colorFilter);
        thumbPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners and the shadow leave partly
        // transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
