/*
 * Lays out children like a LinearLayout but clips the whole view, children included, to a rounded
 * rectangle using the radius set in XML. draw() renders into an offscreen layer and then masks the
 * corners with a PorterDuff mode. The rounded shape path is rebuilt on each size change.
 */
package com.zendenor.highpin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zendenor.highpin.R;

public class RoundLinearLayout extends LinearLayout {
    private Paint paint;
    private Xfermode xfermode;

    private RectF rectF;
    private Path path;
    private Path srcPath;
    private int layoutRadius;

    public RoundLinearLayout(Context context) {
        super(context);
        init(null);
    }

    public RoundLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RoundLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoundLinearLayout);

        // Index 0 is the first attribute in the RoundLinearLayout styleable. With no radius set it
        // is 0 and nothing is clipped.
        layoutRadius = typedArray.getDimensionPixelSize(0, 0);

        typedArray.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectF = new RectF();
        path = new Path();
        // Up to API 26 the mask keeps only the pixels inside the rounded path (DST_IN). Above API
        // 26 it erases the corner areas outside the path (DST_OUT).
        if (Build.VERSION.SDK_INT <= 26) {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        } else {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            srcPath = new Path();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rectF.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rectF, layoutRadius, layoutRadius, Path.Direction.CCW);
    }

    @Override
    public void draw(Canvas canvas) {
        // The separate layer limits the xfermode to this view's pixels, and restoreToCount
        // composites the layer back.
        int saveLayer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        paint.reset();
        if(srcPath != null) {
            srcPath.reset();
        }
        paint.setAntiAlias(true);
        paint.setXfermode(xfermode);
        paint.setStyle(Paint.Style.FILL);

        if (Build.VERSION.SDK_INT <= 26) {
            canvas.drawPath(path, paint);
        } else {
            // The full rectangle minus the rounded one leaves only the four corner pieces. srcPath
            // is reset on each draw because addRect appends to it.
            srcPath.addRect(rectF, Path.Direction.CCW);
            srcPath.op(path, Path.Op.DIFFERENCE);

            canvas.drawPath(srcPath, paint);
        }
        paint.setXfermode(null);
        canvas.restoreToCount(saveLayer);
    }
}
