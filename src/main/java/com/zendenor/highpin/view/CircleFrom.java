package com.zendenor.highpin.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the centre square of the image into a circle (headhunter
 * avatars). The corners outside the circle stay transparent.
 */
public class CircleFrom implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        return cropSquare(source, -1);
    }

    /**
     * The centre square of source on a new bitmap, as a circle (radius below 0) or with its
     * corners rounded by radius px. The source is recycled.
     */
    static Bitmap cropSquare(Bitmap source, float radius) {
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        if (squared != source) {
            source.recycle();
        }

        Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        if (radius >= 0) {
            canvas.drawRoundRect(new RectF(0, 0, size, size), radius, radius, paint);
        } else {
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
        }
        squared.recycle();
        return target;
    }

    @Override
    public String key() {
        return "circle";
    }
}
