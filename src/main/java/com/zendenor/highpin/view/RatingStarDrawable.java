/*
 * Draws a row of five star icons from three decoded bitmaps: background (empty), progress (full)
 * and second progress (partial). The constructor decodes all three and takes the icon size from
 * the background bitmap. setScore stores the value and requests a redraw, and draw then picks one
 * bitmap per slot from the score. Slots run left to right at a stride of icon width plus margin,
 * all at the top edge.
 */
package com.zendenor.highpin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class RatingStarDrawable extends Drawable {

    private Bitmap backgroundBitmap;
    private Bitmap progressBitmap;
    private Bitmap secondProgressBitmap;
    @DrawableRes
    private int backgroundIcon;
    @DrawableRes
    private int progressIcon;
    @DrawableRes
    private int secondProgressIcon;
    private Paint paint;

    private float score;
    private int iconWidth;
    private int iconHeight;
    private int iconMargin;

    public RatingStarDrawable(Context context, @DrawableRes int backgroundIcon, @DrawableRes int progressIcon, @DrawableRes int secondProgressIcon, int iconMargin) {
        this.backgroundIcon = backgroundIcon;
        this.progressIcon = progressIcon;
        this.secondProgressIcon = secondProgressIcon;
        this.backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), backgroundIcon);
        this.progressBitmap = BitmapFactory.decodeResource(context.getResources(), progressIcon);
        this.secondProgressBitmap = BitmapFactory.decodeResource(context.getResources(), secondProgressIcon);
        this.iconMargin = iconMargin;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Icon size comes only from the background bitmap, so the other two icons are placed at
        // its stride whatever their own size.
        if (backgroundBitmap != null) {
            iconWidth = backgroundBitmap.getWidth();
            iconHeight = backgroundBitmap.getHeight();
        }
    }

    /**
     * The score is not clamped: 5 or more fills every star, and 0 or less leaves all empty.
     */
    public void setScore(float score) {
        this.score = score;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    @Override
    public int getIntrinsicHeight() {
        return backgroundBitmap == null ? 0 : backgroundBitmap.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        // Five icons and four gaps; for example, 20-px icons with a margin of 4 give 5*20 + 4*4 =
        // 116.
        return backgroundBitmap == null ? 0 : backgroundBitmap.getWidth() * 5 + iconMargin * 4;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Slot i covers scores in (i-1, i]. Its x offset is (iconWidth + iconMargin) * (i - 1).
        for (int i = 1; i <= 5; i++) {
            if (i <= score) {
                canvas.drawBitmap(progressBitmap, (iconWidth + iconMargin) * (i - 1), 0, paint);
            } else if (i - 1 < score && score < i) {
                // Partial star: near-empty and near-full fractions snap to the empty/full icon
                if (score <= (i - 1 + 0.2)) {
                    canvas.drawBitmap(backgroundBitmap, (iconWidth + iconMargin) * (i - 1), 0, paint);
                } else if (score >= (i - 0.2)) {
                    canvas.drawBitmap(progressBitmap, (iconWidth + iconMargin) * (i - 1), 0, paint);
                } else {
                    // For example, score 2.5 at slot 3 is above 2.2 and below 2.8, so the partial
                    // icon is drawn. A score of 2.1 would show empty and 2.85 full.
                    canvas.drawBitmap(secondProgressBitmap, (iconWidth + iconMargin) * (i - 1), 0, paint);
                }

            } else {
                canvas.drawBitmap(backgroundBitmap, (iconWidth + iconMargin) * (i - 1), 0, paint);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        // Reported as translucent, since the gaps between icons are left undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
