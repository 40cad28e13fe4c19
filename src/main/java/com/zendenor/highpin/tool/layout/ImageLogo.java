/*
 * Image view that draws its picture as a circle, optionally grey, framed by a border ring and an
 * outer margin ring. Sizes and colours come from the ImageLogo XML attributes into a shared Params
 * object. On every pass, onDraw recomputes the geometry from the smaller view side, scales the
 * picture into a square with getImageRect, then masks it and adds the rings with getImageRing.
 * Grey and crop modes are flags on the same Params and take effect on the next draw. setImage uses
 * a non-empty file when one exists and otherwise the given resource, and picks letterbox mode for
 * one logo resource.
 */
package com.zendenor.highpin.tool.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zendenor.highpin.R;

import java.io.File;

/**
 * 图片变圆角边框
 */

public class ImageLogo extends ImageView {

    /**
     * Holds both the configured values and the geometry derived for each draw, so its derived
     * fields are rewritten in every onDraw.
     */
    Params params = new Params();

    public ImageLogo(Context context) {
        super(context);
        init(context, null);
    }

    public ImageLogo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageLogo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageLogo);
        // The border defaults to 1 pixel and the margin to 0 when the attributes are absent.
        params.borderValue = a.getDimensionPixelSize(1, 1);
        params.marginValue = a.getDimensionPixelSize(5, 0);
        params.borderColor = a.getInt(0, Color.parseColor("#efefef"));
        params.marginColor = a.getInt(4, Color.parseColor("#ffffff"));
        params.groundColor = a.getInt(0, Color.parseColor("#ffffff"));
        params.filledColor = a.getInt(4, Color.parseColor("#ffffff"));
        a.recycle();

        super.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    //-----------------------------------------------------------------------------------------
    /**
     * 圆角边框参数
     */
    class Params {
        int grayMode = 0; // 灰度模式
        int cropMode = 0; // 0裁切模式, 1信箱模式
        public int targetSize;          // 整体大小
        public int borderValue;         // 边框尺寸
        public int marginValue;         // 边距尺寸
        public int groundColor;         // 背景颜色
        public int borderColor;         // 边框颜色
        public int marginColor;         // 边距颜色
        public int filledColor;         // 填充颜色

        public int bitmapSize;      // 图片大小
        public float targetRadius;  // 整体半径
        public float bitmapRadius;  // 图片半径
        public float borderRadius;  // 边框半径
        public float bitmapOffset;  // 图片偏移

        /**
         * Derives all radii from the side length. For size 100, border 1 and margin 0 this gives
         * bitmapSize 98, targetRadius 50, bitmapRadius 49, borderRadius 50 and bitmapOffset 1. The
         * divisions are done on ints before widening, so size 101 still gives targetRadius 50.
         */
        public void calc(int size) {
            targetSize = size;
            bitmapSize = targetSize - borderValue * 2 - marginValue * 2;
            targetRadius = targetSize / 2;
            bitmapRadius = bitmapSize / 2;
            borderRadius = borderValue + bitmapRadius;
            bitmapOffset = borderValue + marginValue;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) return;     // 若图片为空或尺寸为0，则无法绘制

        // The drawable must be a BitmapDrawable or the cast throws. Its bitmap is copied as
        // mutable ARGB_8888, and only that copy is recycled at the end.
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        Bitmap image = source.copy(Bitmap.Config.ARGB_8888, true);

        // Uses the smaller side so the square result fits; it is drawn at the top-left corner, not
        // centred, in a non-square view.
        int size = Math.min(getWidth(), getHeight());
        params.calc(size);

        Bitmap roundBitmap = getImageRing(image, params);
        canvas.drawBitmap(roundBitmap, 0, 0, null);
        image.recycle();
    }



    //-----------------------------------------------------------------------------------------

    /**
     * 设置变灰显示，必须在setImage之前
     *
     * @param value if (value == 1) gray else normal
     */
    public void setGrayMode(int value) {
        params.grayMode = value;
    }

    /**
     * 设置裁切模式
     *
     * @param value if (value == 0) crop else mail
     */
    public void setCropMode(int value) {
        params.cropMode = value;
    }

    /**
     * 按裁切模式把图片缩放到边长为bitmapSize的正方形
     */
    public static Bitmap getImageRect(Bitmap bitmap, Params params) {
        int defaultWidth = bitmap.getWidth();
        int defaultHeight = bitmap.getHeight();
        int max = Math.max(defaultWidth, defaultHeight);
        int min = Math.min(defaultWidth, defaultHeight);

        // 设置偏移
        Matrix matrix = new Matrix();
        Bitmap image = Bitmap.createBitmap(params.bitmapSize, params.bitmapSize, Bitmap.Config.ARGB_8888);
        float scale;
        // Crop mode scales the short side to bitmapSize and shifts the long side back by half its
        // excess; letterbox mode scales the long side and shifts the short side forward. For
        // 200x100 into 80, crop translates x by -50 and scales by 0.8, placing the 160-wide image
        // at -40..120. Letterbox scales by 0.4 and shifts y by 50, placing the 40-high image at
        // 20..60.
        if (params.cropMode == 0) {
            // 模式:裁切
            scale = params.bitmapSize * 1.0f / min;
            matrix.setTranslate(Math.min(0,(defaultHeight - defaultWidth) / 2),Math.min(0,(defaultWidth - defaultHeight) / 2));
        } else {
            // 模式:信箱
            scale = params.bitmapSize * 1.0f / max;
            matrix.setTranslate(Math.max(0,(defaultHeight - defaultWidth) / 2),Math.max(0,(defaultWidth - defaultHeight) / 2));
        }
        // postScale applies after the translation, so the offsets above are in source pixels and
        // are scaled too.
        matrix.postScale(scale, scale);

        // 绘制背景
        Canvas canvas = new Canvas(image);
        // Filled first so that letterbox bars show filledColor.
        canvas.drawColor(params.filledColor);
        canvas.drawBitmap(bitmap, matrix, null);
        return image;
    }

    /**
     * 绘制圆角边框
     */
    public static Bitmap getImageRing(Bitmap bitmap, Params params) {
        Bitmap source = getImageRect(bitmap, params);
        Bitmap target = Bitmap.createBitmap(params.targetSize, params.targetSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // 以下绘制由内到外次序: Bitmap > Border > Margin
        // Bitmap
        canvas.drawCircle(params.targetRadius, params.targetRadius, params.bitmapRadius, paint);
        if (params.grayMode == 1) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);//设置饱和度
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
            // Set after the mask circle is drawn, so the grey filter affects the picture rather
            // than the mask.
            paint.setColorFilter(colorMatrixColorFilter);
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); // 只显示两层相交的区域
        canvas.drawBitmap(source, params.bitmapOffset, params.bitmapOffset, paint);

        // Border
        if (params.borderValue > 0) {
            paint.setColor(params.borderColor);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER)); // 仅在目标区之外显示源图形
            canvas.drawCircle(params.targetRadius, params.targetRadius, params.borderRadius, paint);
        }

        // 画Margin
        if (params.marginValue > 0) {
            paint.setColor(params.marginColor);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER)); // 仅在目标区之外显示源图形
            canvas.drawCircle(params.targetRadius, params.targetRadius, params.targetRadius, paint);
        }

        return target;
    }

    /**
     * 设置图片, 若路径有图片, 则采用此图片, 否则读取资源
     *
     * @param file  文件
     * @param resId 资源id
     */
    public void setImage(File file, int resId) {
        // Letterbox mode is chosen only for logo_120 and every other resource crops; the mode is
        // set before loading so it applies to the first draw.
        setCropMode(resId == R.drawable.logo_120 ? 1 : 0);
        // A missing or empty file falls back to the resource. A file that fails to decode gives a
        // null drawable, which the next overload also sends to the resource.
        if (file != null && file.exists() && file.length() > 0) {
            Drawable d = Drawable.createFromPath(file.getAbsolutePath());
            setImage(d, resId);
        } else {
            setImage(resId);
        }
    }

    public void setImage(Drawable drawable, int resId) {
        if (drawable != null) {
            setImageDrawable(drawable);
        } else {
            setImage(resId);
        }
    }

    public void setImage(int resId) {
        setImageResource(resId);
    }
}
