/*
 * A Picasso Transformation that copies a bitmap into a same-size bitmap with rounded corners,
 * using a 4dp radius by default or a pixel radius given as is.
 */
package com.zendenor.highpin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;
import com.zendenor.highpin.tool.tool.DensityUtils;

public class RoundRectForm implements Transformation {

	private int radius;

	public RoundRectForm(Context context) {
		radius = DensityUtils.dip2px(context, 4);
	}

	public RoundRectForm(Context context,int radius) {
		this.radius = radius;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		int width = source.getWidth();
		int height = source.getHeight();

		Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(new Rect(0, 0, width, height)), radius, radius, paint);
		//核心代码，取两层绘制交集，目的获取圆角图片
		paint = new Paint();
		// SRC_ATOP draws the source only over pixels the rounded rectangle covered, so the corners
		// stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		canvas.drawBitmap(source, 0, 0, paint);
		// Picasso expects the source to be recycled when a new bitmap is returned.
		source.recycle();
  		return target;
	}

	@Override
	public String key() {
		// The key includes the radius so that results with different radii are cached separately.
		return "roundRect(radius=" + radius + ")";
	}
}
