/*
 * A vertical letter index. onDraw and indexAt both split the content height into b.length equal
 * slices, one to draw and one to hit-test. onTouchEvent keeps the touched slice in choose, and the
 * next draw shows it in red and bold. Because b is static, every SideBarView reads the same array,
 * and replacing it changes all bars at their next draw or touch.
 */
package com.zendenor.highpin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zendenor.highpin.tool.tool.DensityUtils;

/**
 * 字母索引条
 *
 * Draws the entries of b from top to bottom, each in an equal slice of the height. Touching a
 * slice reports its index: onLetterSelected on press, onLetterChanged when the finger moves to
 * another slice, onLetterReleased when the finger is lifted.
 */
public class SideBarView extends View {

    public interface LetterSelectListener {
        void onLetterSelected(int index);

        void onLetterChanged(int index);

        void onLetterReleased(int index);
    }

    /**
     * 索引字母，由使用者按分组顺序填写
     */
    public static String[] b = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private LetterSelectListener listener;
    /**
     * Index of the highlighted slice, or -1 when no finger is down.
     */
    private int choose = -1;
    private Paint paint;
    private int textColor = Color.parseColor("#666666");
    private int chooseColor = Color.parseColor("#fc4949");

    public SideBarView(Context context) {
        super(context);
        init(context);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DensityUtils.dip2px(context, 12));
    }

    public void setOnLetterSelectListen(LetterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (b == null || b.length == 0) {
            return;
        }
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Slices are float-sized so rounding does not pile up towards the bottom; for example 270
        // px and 27 entries give 10 px each.
        float singleHeight = (float) height / b.length;
        // 字号不超过每格的高度
        float size = Math.min(DensityUtils.dip2px(getContext(), 12), singleHeight * 0.8f);
        // The size is recomputed on each draw, so the 12 dp set in init only holds until the first
        // draw.
        paint.setTextSize(size);
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < b.length; i++) {
            paint.setColor(i == choose ? chooseColor : textColor);
            paint.setFakeBoldText(i == choose);
            float centerY = getPaddingTop() + singleHeight * i + singleHeight / 2;
            // Shifting the baseline by half of ascent plus descent puts the glyph's vertical
            // centre on the slice centre; ascent is negative, so this moves the baseline down.
            float y = centerY - (fm.ascent + fm.descent) / 2;
            canvas.drawText(b[i] == null ? "" : b[i], x, y, paint);
        }
    }

    /**
     * 触点所在的字母下标，超出上下边时取第一个或最后一个
     */
    private int indexAt(float y) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0 || b == null || b.length == 0) {
            return -1;
        }
        // With 10 px slices and top padding 0, y 95 gives 9.5 and index 9, since the cast
        // truncates toward zero.
        int index = (int) ((y - getPaddingTop()) / height * b.length);
        return Math.max(0, Math.min(index, b.length - 1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = indexAt(event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (index < 0) {
                    // Returning false refuses the gesture, so no move or up events follow.
                    return false;
                }
                choose = index;
                invalidate();
                if (listener != null) {
                    listener.onLetterSelected(index);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves within the same slice, or with no usable height, report nothing.
                if (index >= 0 && index != choose) {
                    choose = index;
                    invalidate();
                    if (listener != null) {
                        listener.onLetterChanged(index);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The slice held at lift time is reported and the highlight cleared, so the next
                // draw shows every letter in the plain colour.
                int released = choose;
                choose = -1;
                invalidate();
                if (listener != null) {
                    listener.onLetterReleased(released);
                }
                return true;
            default:
                return true;
        }
    }
}
