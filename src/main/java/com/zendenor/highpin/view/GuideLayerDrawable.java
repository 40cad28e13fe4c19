/*
 * Draws a guide overlay: a translucent fill with one oval or rounded-rectangle hole cut out, so
 * content underneath shows through. The hole comes either once from a target view's screen
 * position in the second constructor, or later from a frame through drawFrame. draw builds the
 * fill and the hole in an offscreen layer and then merges it back. The getters report the hole's
 * edges, truncated to int.
 */
package com.zendenor.highpin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zendenor.highpin.tool.dialog.GuideLayer;
import com.zendenor.highpin.tool.tool.DensityUtils;

public class GuideLayerDrawable extends Drawable {

    private Xfermode xfermode;
    private RectF rectF;
    private Paint paint;
    private Context context;
    private int backgroundColor;
    private float rectRadius;
    private int mode;

    /**
     * Sets up only the paint and corner radius. backgroundColor stays 0 and mode stays 0 until
     * set, so draw fills with transparent and cuts no hole, and the getters return 0 while rectF
     * is null.
     */
    public GuideLayerDrawable(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectRadius = DensityUtils.dip2px(context, 4f);
    }

    public GuideLayerDrawable(View targetView, int highlightMode, int highlightWidth, int highlightHeight, int highlightOffsetWidth, int highlightOffsetHeight) {
        this(targetView.getContext());
        //得到目标view在屏幕中的位置,参数存放的是其在屏幕中的x,y坐标
        int[] location = new int[2];
        // The highlight is placed in screen coordinates, so it lines up only when the canvas
        // origin is the screen origin. Example: a target at (100,200) sized 80x40 with zero
        // offsets has center (140,220); a 100x60 highlight then spans left 90, top 190, right 190,
        // bottom 250.
        targetView.getLocationOnScreen(location);

        //得到目标view在屏幕中的中心点坐标
        int centerX = location[0] + targetView.getWidth() / 2 + highlightOffsetWidth;
        int centerY = location[1] + targetView.getHeight() / 2 + highlightOffsetHeight;

        //默认半透明黑色背景
        backgroundColor = 0x72000000;
        mode = highlightMode;
        //设置图像的叠加模式
        //Xfermode用来选择在绘制图像时候的一些模式。
        //DST_OUT模式：只保留已绘制内容（目标图像）中与新绘制内容（源图像）不重叠的部分，用于挖出高亮区域。
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

        //确定高亮区域，以目标view中心为中心
        rectF = new RectF(centerX - highlightWidth / 2, centerY - highlightHeight / 2, centerX + highlightWidth / 2, centerY + highlightHeight / 2);

    }

    /**
     * Replaces the whole highlight with the frame's edges, mode and corner radius, then
     * invalidateSelf asks the host to redraw.
     */
    public void drawFrame(GuideLayer.Frame frame) {
        //高亮区域的显示模式（椭圆或圆角矩形）
        mode = frame.highlightMode;
        //设置图像的叠加模式
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

        //确定高亮区域
        rectF = new RectF(frame.highlightLeft, frame.highlightTop, frame.highlightRight, frame.highlightBottom);
        rectRadius = frame.highlightRadius;
        invalidateSelf();
    }

    /**
     * 设置背景色，默认半透明黑色
     *
     * @param color 要设置的色
     */
    public void setBackgroundColor(int color) {
        // There is no invalidate here, so the new color appears only on the next draw.
        this.backgroundColor = color;
    }

    public int getHighlightTop() {
        // rectF is null only after the Context-only constructor when drawFrame has not run. The
        // float edges are truncated toward zero.
        if (rectF != null) {
            return (int) rectF.top;
        } else {
            return 0;
        }

    }

    public int getHighlightBottom() {
        if (rectF != null) {
            return (int) rectF.bottom;
        } else {
            return 0;
        }
    }

    public int getHighlightLeft() {
        if (rectF != null) {
            return (int) rectF.left;
        } else {
            return 0;
        }
    }

    public int getHighlightRight() {
        if (rectF != null) {
            return (int) rectF.right;
        } else {
            return 0;
        }
    }

    /**
     * The layer is composited back using the paint's alpha and color filter, which setAlpha and
     * setColorFilter change; its xfermode is null at saveLayer because the previous draw cleared
     * it. Painting the white shape with DST_OUT removes the fill wherever the shape lands, leaving
     * a transparent hole. A mode other than 1 or 2 leaves the fill whole.
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        //新建图层，保存已有的内容
        int count = canvas.saveLayer(null, paint, Canvas.ALL_SAVE_FLAG);

        //1.先绘制底色
        canvas.drawColor(backgroundColor);

        //2.设置叠加模式
        paint.setXfermode(xfermode);

        //3.绘制高亮区域（1：椭圆，2：圆角矩形）
        int alpha = paint.getAlpha();
        // setColor also forces alpha to 255, so the alpha read just before is restored afterwards,
        // keeping the setAlpha value for the next saveLayer.
        paint.setColor(Color.WHITE);
        if (mode == 1) {
            canvas.drawOval(rectF, paint);
        } else if (mode == 2) {
            canvas.drawRoundRect(rectF, rectRadius, rectRadius, paint);
        }

        //4.清除叠加模式
        paint.setXfermode(null);
        paint.setAlpha(alpha);

        //5.恢复图层
        canvas.restoreToCount(count);

    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;  //半透明
    }
}
