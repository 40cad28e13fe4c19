/*
 * A two-thumb range picker over a list of stops. setData fixes how many stops there are. xOf and
 * indexOf convert between stop indices and x positions on a track inset by the thumb radius.
 * onTouchEvent sends drags through moveThumb, which snaps to a stop and keeps left below right.
 * leftIndex and rightIndex are read by onDraw and reported by notifyChanged. setData does not
 * notify, so callers who need a report call setPosition afterwards.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 双滑块的刻度选择条
 *
 * The bar has one stop per entry of setData; the two thumbs sit on stops and the left one always
 * stays before the right one. Dragging a thumb snaps it to the nearest stop and reports both stop
 * indices; setPosition moves the thumbs and reports them the same way.
 */
public class RangeSeekBar extends View {

    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar rangeSeekBar, int leftThumbIndex, int rightThumbIndex);
    }

    private static final int THUMB_NONE = 0;
    private static final int THUMB_LEFT = 1;
    private static final int THUMB_RIGHT = 2;

    /**
     * Only the size of this list is used here; the strings themselves are never drawn.
     */
    private List<String> data = new ArrayList<>();
    private int leftIndex;
    private int rightIndex;
    /**
     * Which thumb the current gesture moves; it is THUMB_NONE outside a gesture, and then
     * moveThumb does nothing.
     */
    private int touchedThumb = THUMB_NONE;

    private OnRangeChangedListener listener;

    private Paint trackPaint;
    private Paint rangePaint;
    private Paint thumbPaint;
    private Paint thumbStrokePaint;

    private int thumbRadius;
    private int trackHeight;

    public RangeSeekBar(Context context) {
        super(context);
        init(context);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        thumbRadius = DensityUtils.dip2px(context, 11);
        trackHeight = DensityUtils.dip2px(context, 3);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(Color.parseColor("#e5e5e5"));
        trackPaint.setStrokeWidth(trackHeight);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);

        rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rangePaint.setColor(Color.parseColor("#fc4949"));
        rangePaint.setStrokeWidth(trackHeight);
        rangePaint.setStrokeCap(Paint.Cap.ROUND);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.WHITE);

        thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbStrokePaint.setStyle(Paint.Style.STROKE);
        thumbStrokePaint.setStrokeWidth(DensityUtils.dip2px(context, 1));
        thumbStrokePaint.setColor(Color.parseColor("#fc4949"));
    }

    /**
     * 设置刻度，两个滑块回到两端
     */
    public void setData(List<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
        leftIndex = 0;
        // With one stop both thumbs share index 0; with none rightIndex is also 0 and onDraw draws
        // only the bare track.
        rightIndex = Math.max(0, this.data.size() - 1);
        invalidate();
    }

    /**
     * 把两个滑块放到指定刻度上，并通知监听者；超出范围的下标被限制在刻度之内
     */
    public void setPosition(int left, int right) {
        if (data.size() == 0) {
            return;
        }
        int last = data.size() - 1;
        // Right is clamped first and left is then capped at right, so left never exceeds right;
        // for 5 stops, (7, -1) becomes right 0 and left 0.
        right = Math.max(0, Math.min(right, last));
        left = Math.max(0, Math.min(left, right));
        // Equal indices are split by one stop, moving right up when it can and otherwise left
        // down: with 5 stops, (2, 2) becomes (2, 3) and (4, 4) becomes (3, 4).
        if (left == right && data.size() > 1) {
            if (right < last) {
                right++;
            } else {
                left--;
            }
        }
        leftIndex = left;
        rightIndex = right;
        invalidate();
        // Unlike moveThumb, this reports even when the indices did not change.
        notifyChanged();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onRangeChanged(this, leftIndex, rightIndex);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is the thumb diameter plus vertical padding, resolved against the spec; the width
        // is taken from the spec size as given.
        int height = thumbRadius * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private float startX() {
        // The ends are inset by thumbRadius so a thumb on the first or last stop is drawn whole.
        return getPaddingLeft() + thumbRadius;
    }

    private float endX() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    /**
     * 刻度 index 的横坐标
     */
    private float xOf(int index) {
        if (data.size() < 2) {
            return startX();
        }
        // Stops are spread evenly: with startX 20, endX 220 and 5 stops the step is 50, so index 2
        // sits at 120.
        return startX() + (endX() - startX()) * index / (data.size() - 1);
    }

    /**
     * 离横坐标 x 最近的刻度
     */
    private int indexOf(float x) {
        if (data.size() < 2 || endX() <= startX()) {
            return 0;
        }
        float step = (endX() - startX()) / (data.size() - 1);
        // Rounding picks the nearest stop: with the same numbers x 140 gives 2.4 and stop 2, while
        // x 150 gives 2.6 and stop 3; the clamp below keeps touches past either end on the end
        // stops.
        int index = Math.round((x - startX()) / step);
        return Math.max(0, Math.min(index, data.size() - 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(startX(), cy, endX(), cy, trackPaint);
        if (data.size() == 0) {
            return;
        }
        float left = xOf(leftIndex);
        float right = xOf(rightIndex);
        canvas.drawLine(left, cy, right, cy, rangePaint);
        // The circle is shrunk by the stroke width so the stroke, centred on the radius, stays
        // inside thumbRadius; the fill is drawn before the stroke so the red ring lies on top.
        float r = thumbRadius - thumbStrokePaint.getStrokeWidth();
        canvas.drawCircle(left, cy, r, thumbPaint);
        canvas.drawCircle(left, cy, r, thumbStrokePaint);
        canvas.drawCircle(right, cy, r, thumbPaint);
        canvas.drawCircle(right, cy, r, thumbStrokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With fewer than two stops there is nothing to choose, so touches go to View's default
        // handling.
        if (!isEnabled() || data.size() < 2) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float dl = Math.abs(x - xOf(leftIndex));
                float dr = Math.abs(x - xOf(rightIndex));
                // The nearer thumb wins; on a tie, a touch left of the left thumb takes the left
                // one and any other tie takes the right one.
                if (dl < dr || (dl == dr && x < xOf(leftIndex))) {
                    touchedThumb = THUMB_LEFT;
                } else {
                    touchedThumb = THUMB_RIGHT;
                }
                if (getParent() != null) {
                    // Keeps scrolling parents from taking over the drag until the finger lifts.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The lift position is applied too, so a last quick move is not lost.
                moveThumb(x);
                touchedThumb = THUMB_NONE;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return true;
        }
    }

    private void moveThumb(float x) {
        int index = indexOf(x);
        if (touchedThumb == THUMB_LEFT) {
            // Capping left at rightIndex - 1 here and flooring right at leftIndex + 1 below keeps
            // the thumbs at least one stop apart; listeners hear only real changes.
            index = Math.min(index, rightIndex - 1);
            if (index != leftIndex) {
                leftIndex = index;
                invalidate();
                notifyChanged();
            }
        } else if (touchedThumb == THUMB_RIGHT) {
            index = Math.max(index, leftIndex + 1);
            if (index != rightIndex) {
                rightIndex = index;
                invalidate();
                notifyChanged();
            }
        }
    }
}
