/*
 * Draws a bar chart from a ChartAdapter: horizontal gridlines labelled 0 to 100, one column per
 * adapter entry scaled against the adapter's max value, a key label under each column, and a
 * bitmap marker above the highlighted column. The adapter is an Observable with this view
 * registered as its observer, so notifyDataChanged leads to update and then a posted redraw.
 * onLayout derives the content size, the column height budget and the baseline keyTextY, and
 * drawLine, drawColumns and drawTexts all read these, so the drawing depends on a layout pass
 * having run. When no adapter has been set, a SampleAdapter with fixed labels is created on the
 * first draw or in setData.
 */
package com.zendenor.highpin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.tool.DensityUtils;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class SimpleColumnChartView extends View implements Observer {

    /**
     * Supplies the column count, values, keys, max value and highlight index; stays null until
     * setAdapter, setData or the first onDraw.
     */
    private ChartAdapter adapter;

    private Drawable columnDrawable;
    private Drawable emptyColumnDrawable;
    // column background drawable
    private Drawable columnBackgroundDrawable;

    // defaults
    private int maxColumnHeight;

    private int columnWidth = 60;
    private int keyTextColor;
    private int valueTextColor = Color.DKGRAY;
    private float keyTextSize;
    private float valueTextSize;

    /**
     * Baseline y shared by the gridlines, the column bottoms and the key labels; set in onLayout
     * from the top padding and the height.
     */
    private int keyTextY;
    private int textMargin = 15;

    // 文字 画笔
    private Paint textPaint;
    // 列 画笔
    private Paint columnPaint;
    // 测量值
    private int contentWidth;
    private int contentHeight;

    // 轴线数量
    private int axisVLineCount;
    // 轴标签 最大宽度
    private float axisTextWidth;
    private float axisTextHeight;
    private Bitmap arrow;

    public SimpleColumnChartView(Context context) {
        this(context, null);
    }

    public SimpleColumnChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleColumnChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * @param attrs
     */
    private void init(AttributeSet attrs) {
        columnWidth = 60;
        TypedArray styles = getContext().obtainStyledAttributes(attrs, R.styleable.SimpleColumnChartView);

        // Attributes are read by styleable index; any that are missing fall back to dp defaults
        // converted to pixels, so the column width defaults to 20dp.
        columnWidth = styles.getDimensionPixelSize(3, DensityUtils.dip2px(getContext(), 20));
        keyTextColor = styles.getColor(5, Color.GRAY);
        valueTextColor = styles.getColor(7, Color.GRAY);
        keyTextSize = styles.getDimensionPixelSize(6, DensityUtils.dip2px(getContext(), 13));
        valueTextSize = styles.getDimensionPixelSize(8, DensityUtils.dip2px(getContext(), 12));
        columnDrawable = styles.getDrawable(2);
        emptyColumnDrawable = styles.getDrawable(4);
        columnBackgroundDrawable = styles.getDrawable(1);

        // A drawable absent from the attributes falls back to a color resource, so all three
        // column drawables are non-null once init finishes.
        if (columnDrawable == null) {
            columnDrawable = getResources().getDrawable(R.color.mainColor);
        }
        if (emptyColumnDrawable == null) {
            emptyColumnDrawable = getResources().getDrawable(R.color.common_line);
        }
        if (columnBackgroundDrawable == null) {
            columnBackgroundDrawable = getResources().getDrawable(R.color.commen_bg);
        }

        int arrowId = styles.getResourceId(0, R.drawable.icon_user_here);
        arrow = BitmapFactory.decodeResource(getResources(), arrowId);
        // recycle must come after the last attribute read, because the TypedArray cannot be used
        // once it has been recycled.
        styles.recycle();
        // 文字间距
        textMargin = 15;

        // 文字 画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DensityUtils.dip2px(getContext(), 11));
        // 列 画笔
        columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        columnPaint.setStyle(Paint.Style.STROKE);
        // drawLine later sets this stroke width to 0.6 on every draw; columns are drawn with
        // drawables, so columnPaint only strokes the gridlines.
        columnPaint.setStrokeWidth(columnWidth);

        // 轴线数量
        axisVLineCount = 4;
        // The width of the widest axis label, "100", sets the left gutter reserved for labels, and
        // the full text height is later used to centre each label on its line.
        axisTextWidth = textPaint.measureText(100 + "");
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        axisTextHeight = fm.descent - fm.ascent;

    }

    public void setAdapter(ChartAdapter adapter) {
        this.adapter = adapter;
        // Registers this view so that the adapter's notifyDataChanged posts a redraw; the adapter
        // passed in must be non-null. postInvalidate may be called from any thread.
        this.adapter.addObserver(this);
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Only the dimensions declared wrap_content are replaced with the content size plus
        // padding; otherwise the size from super.onMeasure stands. contentWidth and contentHeight
        // come from the last onLayout, so they are 0 before the first layout.
        if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(contentWidth + getPaddingLeft() + getPaddingRight(), contentHeight + getPaddingTop() + getPaddingBottom());
        } else if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(contentWidth + getPaddingLeft() + getPaddingRight(), heightSize);
        } else if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(widthSize, contentHeight + getPaddingTop() + getPaddingBottom());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // 最大值分配 2/3
        maxColumnHeight = contentHeight * 2 / 3;
        keyTextY = getPaddingTop() + maxColumnHeight + contentHeight / 6 + DensityUtils.dip2px(getContext(), 5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The sample adapter is created lazily, so the drawing methods never see a null adapter.
        // setData creates it the same way if it is called before the first draw.
        if (adapter == null) {
            adapter = new SampleAdapter();
            adapter.addObserver(this);
        }
        // 绘制轴线
        drawLine(canvas);

        drawColumns(canvas);
        drawTexts(canvas);
    }

    private void drawLine(Canvas canvas) {
        columnPaint.setStrokeWidth(.6f);
        columnPaint.setColor(getResources().getColor(R.color.common_line_darker));
        // 水平轴线

        int spaceY = maxColumnHeight / axisVLineCount;
        int startX = (int) (getPaddingLeft() + DensityUtils.dip2px(getContext(), 20) + axisTextWidth);
        // 右侧的间隔
        int stopX = getWidth() - getPaddingRight() - DensityUtils.dip2px(getContext(), 15);

        textPaint.setTextAlign(Paint.Align.CENTER); // 居中对齐
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setTextSize(DensityUtils.dip2px(getContext(), 11));
        textPaint.setColor(Color.LTGRAY); // 设置颜色
        for (int i = 0; i <= axisVLineCount; i++) {
            // Each label is centred in the gutter left of startX; adding a third of the text
            // height to the line's y roughly centres the text on its line.
            canvas.drawText(String.format(Locale.CHINESE, "%d", 100 / axisVLineCount * i),
                    startX - axisTextWidth / 2 - 5, keyTextY - spaceY * i + axisTextHeight / 3, textPaint);
            canvas.drawLine(startX, keyTextY - spaceY * i, stopX, keyTextY - spaceY * i, columnPaint);
        }
    }

    private void drawColumns(Canvas canvas) {
        int number = adapter.getColumnNumber();
        // Columns are evenly spaced over the width after the gutter: with contentWidth 1000,
        // axisTextWidth 40 and five columns, spaceX is (1000 - 40 - 5) / 6 = 159, so the centres
        // fall at 45 + 159k for k = 1 to 5.
        int spaceX = (int) ((contentWidth - axisTextWidth - 5) / (number + 1));
        canvas.save();
        // make some clip
        canvas.clipRect(0, 0, contentWidth, keyTextY);
        canvas.translate(axisTextWidth + 5, 0);
        for (int i = 0; i < number; i++) {
            // Translations accumulate, so the origin sits on the current column's centre; this is
            // why the bounds run from -columnWidth/2 to +columnWidth/2.
            canvas.translate(spaceX, 0);
            if (columnBackgroundDrawable != null) {
                // The background always spans the full maxColumnHeight and acts as a track behind
                // the value column.
                columnBackgroundDrawable.setBounds(-columnWidth / 2, keyTextY - maxColumnHeight, columnWidth / 2, keyTextY);
                columnBackgroundDrawable.draw(canvas);
            }
            // 换算比例 占总高度的 比例
            float maxValue = adapter.getMaxValue() == 0 ? 1 : Math.abs(adapter.getMaxValue());
            float columnHeight = maxColumnHeight * adapter.getValue(i) / maxValue;
            if (columnDrawable != null) {
                columnDrawable.setBounds(-columnWidth / 2, (int) (keyTextY - columnHeight), columnWidth / 2, keyTextY);
                columnDrawable.draw(canvas);
            }
            // position above the top of Column
            float textY = keyTextY - columnHeight - textMargin;
            // 绘制 箭头
            if (i == adapter.getHighlightIndex() && arrow != null) {
                int height = arrow.getHeight();
                int width = arrow.getWidth();
                canvas.drawBitmap(arrow, -width / 2, textY - height, textPaint);
            }
        }
        // Undoes both the clip and the accumulated translations, so drawTexts starts again from
        // the view origin.
        canvas.restore();

    }

    private void drawTexts(Canvas canvas) {
        int number = adapter.getColumnNumber();
        // Uses the same spacing formula as drawColumns so that each label lines up under its
        // column; no clip is set here, which lets labels below keyTextY appear.
        int spaceX = (int) ((contentWidth - axisTextWidth - 5) / (number + 1));
        canvas.save();
        canvas.translate(axisTextWidth + 5, 0);
        for (int i = 0; i < number; i++) {
            canvas.translate(spaceX, 0);
            // draw keys
            textPaint.setTextSize(keyTextSize);
            textPaint.setColor(keyTextColor);
            textPaint.setTextAlign(Paint.Align.CENTER);  //文字在底部正中间
            // Each label is centred on its column with its baseline 16dp below keyTextY.
            canvas.drawText(adapter.getKey(i), 0, keyTextY + DensityUtils.dip2px(getContext(), 16), textPaint);
        }
        canvas.restore();
    }

    /**
     * Only changes the built-in SampleAdapter; if setAdapter installed another ChartAdapter, the
     * call does nothing. Type 0 selects the experience labels and any other value the education
     * labels; both lists have five entries, so values needs at least five elements or getValue
     * throws.
     */
    public void setData(int type, float[] values, int highlightIndex, float maxValue) {
        if (adapter == null) {
            adapter = new SampleAdapter();
            adapter.addObserver(this);
        }
        if (adapter instanceof SampleAdapter) {
            SampleAdapter adapter = (SampleAdapter) this.adapter;
            adapter.setType(type);
            adapter.setValues(values);
            adapter.setHighlightIndex(highlightIndex);
            adapter.setMaxValue(maxValue);
            // Notifying observers calls update on this view, which posts the redraw.
            adapter.notifyDataChanged();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Called for every change on the observed adapter; postInvalidate lets the notification
        // come from any thread.
        postInvalidate();
    }

    /**
     * Holds the sample values shown until setData replaces them, with a default max of 1 and no
     * highlighted column (-1).
     */
    private class SampleAdapter extends ChartAdapter {
        private float maxValue = 1;
        private float[] values;
        private int highlightIndex = -1;
        private int type;
        private String[] keyEdu = {"大专及以下", "本科", "硕士", "MBA", "博士及其他"};
        private String[] keyExp = {"3年以下", "3-5年", "5-8年", "8-12年", "12年以上"};

        {
            values = new float[]{0.1f, .18f, 0.4f, 0.2f, 0f};
        }

        public void setValues(float[] values) {
            this.values = values;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setMaxValue(float maxValue) {
            this.maxValue = maxValue;
        }

        public void setHighlightIndex(int highlightIndex) {
            this.highlightIndex = highlightIndex;
        }

        @Override
        public int getColumnNumber() {
            // The column count follows the label list for the current type, not the length of the
            // values array.
            return type == 0 ? keyExp.length : keyEdu.length;
        }

        @Override
        public float getMaxValue() {
            return maxValue;
        }

        @Override
        public float getValue(int index) {
            return values[index];
        }

        @Override
        public String getKey(int index) {
            return type == 0 ? keyExp[index] : keyEdu[index];
        }

        @Override
        public int getHighlightIndex() {
            return highlightIndex;
        }
    }

    /**
     * Extends Observable so that data changes can be pushed to the view through notifyDataChanged.
     */
    public abstract static class ChartAdapter extends Observable {

        /**
         * @return the number of Columns to display
         */
        public abstract int getColumnNumber();

        /**
         * @return max value of values
         */
        public abstract float getMaxValue();

        /**
         * @param index index of axis
         * @return value in new column
         */
        public abstract float getValue(int index);

        /**
         * @param index index of axis
         * @return key(name) of column
         */
        public abstract String getKey(int index);

        /**
         * @return index of column to highlight
         */
        public abstract int getHighlightIndex();

        public void notifyDataChanged() {
            // notifyObservers tells no one unless the changed flag is set first, so setChanged
            // must come before it.
            setChanged();
            notifyObservers();
        }
    }


}
