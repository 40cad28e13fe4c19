/*
 * Clips the image the superclass draws to a circle or a rounded rectangle with a radius per
 * corner, and strokes an outline along that shape. init reads the styled attributes once, builds
 * the paints and picks a blend mode by API level. onLayout rebuilds the clip path from the padded
 * size and the stroke width. onDraw then draws the image into an offscreen layer, masks it with
 * that path and strokes the path on top. onDraw uses the path and rectF that onLayout built, so a
 * change of shape takes effect only after a new layout pass.
 */
package com.zendenor.highpin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.zendenor.highpin.R;

/**
 * Description: 可设置三种模式 圆形、圆角矩形、直角矩形
 * 默认的圆角矩形可设置任意角的圆角，设置为0为直角矩形。
 * 圆形默认为正圆形，可根据Imgaeview的大小设置以短边为半边的圆
 *
 */
public class ImageViewWithCorners extends AppCompatImageView {
    /**
     * Blend mode used by onDraw to mask the image; which mode it is depends on the API level
     * checked in init.
     */
    private Xfermode xfermode;
    private Paint paint;
    private Paint testPaint;
    private Paint strokePaint;
    private float strokeWidth;
    private int strokeColor;
    private RectF rectF;

    /**
     * Clip shape in view coordinates, rebuilt on every layout and also used for the outline.
     */
    private Path path;
    /**
     * Allocated only on the newer API branch; onDraw null-checks it before reset.
     */
    private Path srcPath;

    /**
     * Eight values, an x/y pair per corner clockwise from top-left, the layout Path.addRoundRect
     * expects.
     */
    private float[] radius;
    /**
     * 1 gives a circle in onLayout; any other value gives a rounded rectangle.
     */
    private int mode;


    public ImageViewWithCorners(Context context) {
        super(context);
        init(null);
    }

    public ImageViewWithCorners(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ImageViewWithCorners(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // init attr (indices within R.styleable.ImageViewWithCorners)
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ImageViewWithCorners);
        // Corner radii are read only when mode is 0, so every other mode keeps all radii at zero.
        mode = a.getInteger(2, 0);

        // init corner radius
        float radiusAll = 0;
        float radiusTL = 0;
        float radiusTR = 0;
        float radiusBR = 0;
        float radiusBL = 0;
        if (mode == 0) {
            radiusAll = a.getDimensionPixelSize(3, 0);
            radiusTL = a.getDimensionPixelSize(1, -1);
            radiusBL = a.getDimensionPixelSize(0, -1);
            radiusTR = a.getDimensionPixelSize(5, -1);
            radiusBR = a.getDimensionPixelSize(4, -1);
            radiusTL = radiusTL == -1 ? radiusAll : radiusTL;
            radiusBL = radiusBL == -1 ? radiusAll : radiusBL;
            radiusTR = radiusTR == -1 ? radiusAll : radiusTR;
            radiusBR = radiusBR == -1 ? radiusAll : radiusBR;
        }

        // corner radius depends on mode type
        radius = new float[] {radiusTL,radiusTL,   radiusTR,radiusTR,   radiusBR,radiusBR, radiusBL,radiusBL};

        // init stroke
        strokeWidth = a.getDimensionPixelSize(7, 0);
        strokeColor = a.getColor(6, getResources().getColor(R.color.common_line_darker));

        // Every attribute read must come before this call, because the TypedArray is returned for
        // reuse here.
        a.recycle();

        // init paint
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        testPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        // A zero width still draws a 0.5px hairline, but onLayout insets the shape by the stored
        // width, so it is not inset at all.
        strokePaint.setStrokeWidth(strokeWidth == 0 ? 0.5f : strokeWidth);

        // up to API 26 DST_IN keeps the image inside the path;
        // later versions clear the area outside the path (rect minus path) with DST_OUT
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        }else {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            srcPath = new Path();
        }

        // init path and rect
        path = new Path();
        rectF = new RectF();
    }
    // if set up a size
    // If want customize some ways to make the size match parent or warp content which it is imageview self.
    // You shoud overrides the method named onMeasure
    // In this situation, the code could update in onLayout way
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Content size inside the padding; the circle is centered in this box.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();

        int minWidth = Math.min(width, height);
        path.reset();
        // Insets by half the stroke so the outline, which is centered on the path, stays inside
        // the padded area; with paddingLeft 10 and strokeWidth 4, left becomes 12.
        rectF.left = getPaddingLeft() + strokeWidth / 2;
        rectF.top = getPaddingTop() + strokeWidth / 2;
        rectF.right = getWidth() - strokeWidth / 2 - getPaddingRight();
        rectF.bottom = getHeight() - strokeWidth / 2 - getPaddingBottom();
        if (mode == 1) {
            // Radius is half the shorter side minus half the stroke; a 200x100 content box with
            // strokeWidth 4 gives a radius of 48.
            path.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, minWidth / 2f - strokeWidth / 2,
                    Path.Direction.CCW);
        } else {

            path.addRoundRect(rectF, radius, Path.Direction.CCW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The offscreen layer makes the blend mode combine only with this view's image, not with
        // whatever is already on the canvas behind it.
        int sc = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        // reset also clears the anti-alias flag, which is why it is set again just below.
        paint.reset();
        if(srcPath != null) srcPath.reset();
        paint.setAntiAlias(true);
        paint.setXfermode(xfermode);
        paint.setStyle(Paint.Style.FILL);
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            // DST_IN keeps the drawn image only where the path is filled.
            canvas.drawPath(path, paint);
        }else {
            // srcPath becomes rectF minus the shape, which is the area around the corners or
            // circle; DST_OUT erases the image wherever it is drawn.
            srcPath.addRect(rectF, Path.Direction.CCW);
            srcPath.op(path, Path.Op.DIFFERENCE);
            canvas.drawPath(srcPath, paint);
        }
        paint.setXfermode(null);
        // Restoring composites the masked layer onto the real canvas.
        canvas.restoreToCount(sc);

        // Drawn after the layer is restored, so the outline is not masked away with the image.
        canvas.drawPath(path, strokePaint);
    }
}
