/*
 * ImageView that skips the normal image drawing and paints its drawable through a BitmapShader
 * onto a circle of diameter min(width, height) inside the padding. onDraw gets a bitmap from
 * toBitmap, scales it so its shorter side covers the diameter, centres it, then draws the circle.
 * Drawables that are not plain bitmaps are drawn into a cached bitmap, which is reused until the
 * drawable or the size changes.
 */
package com.zendenor.highpin.tool.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像
 *
 * Draws its drawable centre-cropped into the largest circle that fits inside the padding.
 */
public class CircleImageView extends ImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private Bitmap bitmap;
    private Drawable bitmapSource;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // A zero-sized content area, as before layout, draws nothing.
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap source = toBitmap(drawable, w, h);
        if (source == null) {
            return;
        }
        float diameter = Math.min(w, h);
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;

        // centre crop the bitmap onto the circle's square
        float scale = Math.max(diameter / source.getWidth(), diameter / source.getHeight());
        // With zero padding, a 200 x 100 bitmap in a 100 x 100 area gives scale max(0.5, 1) = 1
        // and dx = 50 − 100 = −50, which shifts it left so its middle sits on the circle.
        float dx = cx - source.getWidth() * scale / 2f;
        float dy = cy - source.getHeight() * scale / 2f;
        // CLAMP repeats the edge pixels beyond the bitmap, though after the centre crop the circle
        // lies inside the scaled bitmap.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(dx, dy);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, diameter / 2f, bitmapPaint);
    }

    /**
     * 取得 drawable 的位图；其他 drawable 画到位图上（按固有尺寸，没有时与视图同大），换图前复用
     */
    private Bitmap toBitmap(Drawable drawable, int w, int h) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A ColorDrawable, and any drawable whose intrinsic size is 0 or less, is drawn at the
        // content size.
        int bw = drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 ? w : drawable.getIntrinsicWidth();
        int bh = drawable instanceof ColorDrawable || drawable.getIntrinsicHeight() <= 0 ? h : drawable.getIntrinsicHeight();
        // Reuse needs the same drawable instance and the same size; a different drawable of
        // identical size is still redrawn.
        if (bitmap != null && bitmapSource == drawable && bitmap.getWidth() == bw && bitmap.getHeight() == bh) {
            return bitmap;
        }
        try {
            bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        // The drawable's own bounds are saved and restored, so drawing into the bitmap leaves its
        // layout elsewhere unchanged.
        Rect bounds = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, bw, bh);
        drawable.draw(canvas);
        drawable.setBounds(bounds);
        bitmapSource = drawable;
        return bitmap;
    }
}
