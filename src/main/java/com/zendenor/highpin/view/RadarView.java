/*
 * Draws a radar chart: concentric polygon rings, spokes from the centre, a gradient-filled score
 * polygon, and a score with a title beside each spoke. Data comes from a RadarAdapter, which is an
 * Observable. setAdapter registers the view as its observer, so notifyDatasetChanged reaches
 * update and schedules a redraw. onLayout fixes the centre and radius and drops the cached paths.
 * onDraw then lazily rebuilds ring and spoke paths and paints grid, score polygon and text in that
 * order. With no adapter set, a five-item sample adapter is used.
 */
package com.zendenor.highpin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.tool.DensityUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * 雷达图
 */
public class RadarView extends View implements Observer{

    /**
     * Start at a 200dp default that onMeasure uses for WRAP_CONTENT; onLayout replaces them with
     * the laid-out size minus padding.
     */
    private int contentWidth;
    private int contentHeight;
    private int centerX;
    private int centerY;
    private Paint strokePaint;
    private Paint fillPaint;
    private Paint textPaint;
    private boolean drawVertex;
    private float vertexRadius;
    private int pathFillEndColor;
    private int pathFillStartColor;

    /**
     * Rotation in degrees applied to the fill gradient about the centre; the default -90 puts the
     * start colour at the top and the end colour at the bottom.
     */
    private int gradientDegree;
    private Matrix matrix;
    private Path path;
    private LinearGradient gradient;
    /**
     * Cached spoke paths, one per data item; a null array or a length that differs from the data
     * count makes onDraw allocate a fresh one.
     */
    private Path[] anglePaths;
    private RadarAdapter adapter;
    private int polygonFillColor;
    private int polygonStrokeColor;
    /**
     * Cached ring paths, one per ring; null entries are built on the next draw in absolute
     * coordinates of the current layout.
     */
    private Path[] polygonPaths;
    private int polygonCount;
    /**
     * Outer ring radius in pixels, set in onLayout.
     */
    private int polygonRadius;
    private int vertexColor;
    private int pathStrokeColor;
    private float pathStrokeWidth;
    private int titleTextColor;
    private int subTitleTextColor;
    private float titleTextSize;
    private float subTitleTextSize;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RadarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }


    /**
     * Reads styled attributes with defaults and creates the paints; polygonCount must be known
     * here because onLayout and onDraw size polygonPaths from it.
     */
    private void init(AttributeSet attrs) {
        //默认值
        contentWidth = DensityUtils.dip2px(getContext(),200);
        contentHeight = DensityUtils.dip2px(getContext(),200);
        // 属性值
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.RadarView);
        polygonCount = typedArray.getInt(R.styleable.RadarView_radarPolygonCount,5);
        polygonStrokeColor = typedArray.getColor(R.styleable.RadarView_radarPolygonStrokeColor,0xFFD3D3D3);
        polygonFillColor = typedArray.getColor(R.styleable.RadarView_radarPolygonFillColor,0xD3D3D3);
        pathStrokeColor = typedArray.getColor(R.styleable.RadarView_radarPathStrokeColor,0xFF71A3FA);
        pathFillStartColor = typedArray.getColor(R.styleable.RadarView_radarPathFillStartColor,0xAA71A3FA);
        pathFillEndColor = typedArray.getColor(R.styleable.RadarView_radarPathFillEndColor,0x4471A3FA);
        titleTextColor = typedArray.getColor(R.styleable.RadarView_radarTitleTextColor,0xFF71A3FA);
        subTitleTextColor = typedArray.getColor(R.styleable.RadarView_radarSubTitleTextColor,0xFFD3D3D3);
        // These fallbacks are raw pixels, not dp, unlike the stroke width and vertex radius
        // defaults below.
        titleTextSize = typedArray.getDimensionPixelSize(R.styleable.RadarView_radarTitleTextSize,40);
        subTitleTextSize = typedArray.getDimensionPixelSize(R.styleable.RadarView_radarSubTitleTextSize,32);
        pathStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.RadarView_radarPathStrokeWidth,DensityUtils.dip2px(getContext(),1.5f));
        vertexRadius = typedArray.getDimensionPixelSize(R.styleable.RadarView_radarVertexRadius,DensityUtils.dip2px(getContext(),3));
        drawVertex = typedArray.getBoolean(R.styleable.RadarView_radarDrawVertex,true);
        vertexColor = typedArray.getColor(R.styleable.RadarView_radarVertexColor,0xFF71A3FA);
        gradientDegree = typedArray.getInt(R.styleable.RadarView_radarGradientDegree,-90);
        // Recycling returns the TypedArray; all attributes have already been copied into fields.
        typedArray.recycle();

        polygonPaths = new Path[polygonCount];
        path = new Path();
        matrix = new Matrix();

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        // strokePaint is shared by rings, spokes, vertex dots and the score outline, so its width,
        // colour and cap are reset before each use.
        strokePaint.setStrokeWidth(1.1f);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(pathStrokeColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // This size is overwritten in drawTitles before any text is drawn.
        textPaint.setTextSize(24);
    }

    // 计算视图大小
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获得测量好的大小（包括padding）
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // A dimension is replaced only when it is WRAP_CONTENT; otherwise the size from
        // super.onMeasure stands. At density 2 with 10px padding on each side, wrapping both gives
        // 400+20 = 420px square.
        if(layoutParams.width==ViewGroup.LayoutParams.WRAP_CONTENT && layoutParams.height==ViewGroup.LayoutParams.WRAP_CONTENT){
            setMeasuredDimension(contentWidth + getPaddingLeft() + getPaddingRight(),
                    contentHeight + getPaddingTop() + getPaddingBottom());
        }else if(layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT){
            setMeasuredDimension(contentWidth + getPaddingLeft() + getPaddingRight(),
                    height);
        }else if(layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT){
            setMeasuredDimension(width,
                    contentHeight + getPaddingTop() + getPaddingBottom());
        }
    }

    // 计算布局和中心点
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 分配尺寸
        contentWidth = getWidth() - getPaddingLeft()  - getPaddingRight();
        contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        //计算中心点坐标
        centerX = getPaddingLeft() + contentWidth / 2;
        centerY = getPaddingTop() + contentHeight / 2 + DensityUtils.dip2px(getContext(),8);
        //计算多边形半径
        polygonRadius = (int) (Math.min(contentHeight, contentWidth) / 3.5f);
        // Cached paths hold absolute coordinates from the previous centre and radius, so they and
        // the gradient are discarded here to be rebuilt on the next draw.
        polygonPaths = new Path[polygonCount];
        anglePaths = null;
        gradient = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) {
            adapter = new SampleAdapter(); // No data, use sample data
        }
        if (anglePaths == null || anglePaths.length != adapter.getDataCount()) {
            // Sized from the data count, and sized again whenever the count changes.
            anglePaths = new Path[adapter.getDataCount()];
            polygonPaths = new Path[polygonCount];
        }
        // 1.绘制多边形
        drawPolygons(canvas);
        // 2.绘制分数路径
        drawPath(canvas);
        // 3.绘制文字和分数
        drawTitles(canvas);
    }

    // 绘制多边形
    private void drawPolygons(Canvas canvas) {
        // Angular step between items; vertex i sits at angle*i - π/2, so item 0 is straight up and
        // items proceed clockwise on screen (five items give 72° steps).
        float angle = (float) (Math.PI * 2 / adapter.getDataCount());
        for(int j=polygonCount-1;j>=0;j--){
            // Ring paths are built when missing and reused afterwards; outer rings are drawn
            // first.
            if(polygonPaths[j]==null){
                polygonPaths[j] = new Path();
                // Evaluated in int arithmetic before conversion to float: with radius 142 and 5
                // rings the radii are 28, 56, 85, 113 and 142.
                float r = polygonRadius*(j+1)/polygonCount;
                for(int i=0;i<adapter.getDataCount();i++){
                    float x = (float) (centerX + r*Math.cos(angle*i-Math.PI/2));
                    float y = (float) (centerY + r*Math.sin(angle*i-Math.PI/2));
                    if(i==0){
                        polygonPaths[j].moveTo(x,y);
                    }else {
                        polygonPaths[j].lineTo(x,y);
                    }
                }
                polygonPaths[j].close();
            }
            // drawPath leaves strokePaint at pathStrokeWidth from the previous frame, so the thin
            // ring width is restored here.
            strokePaint.setStrokeWidth(1.1f);
            strokePaint.setColor(polygonStrokeColor);
            canvas.drawPath(polygonPaths[j],strokePaint);
        }
        for (int i = 0; i < adapter.getDataCount(); i++) {
            if (anglePaths[i] == null) {
                anglePaths[i] = new Path();
                anglePaths[i].moveTo(centerX, centerY);
                float x = (float) (centerX + polygonRadius * Math.cos(angle * i - Math.PI / 2));
                float y = (float) (centerY + polygonRadius * Math.sin(angle * i - Math.PI / 2));
                anglePaths[i].lineTo(x, y);
            }
            strokePaint.setColor(polygonStrokeColor);
            canvas.drawPath(anglePaths[i], strokePaint);
        }
    }

    //绘制分数路径
    private void drawPath(Canvas canvas) {
        float angle = (float) (Math.PI * 2 / adapter.getDataCount());
        if (path != null) {
            path.reset();
        }
        for (int i = 0; i < adapter.getDataCount(); i++) {
            // Scores are scaled against 5, so 5 reaches the outer ring and larger scores go beyond
            // it; a score of 4.2 with radius 142 lands about 119px from the centre.
            float x = (float) (centerX + polygonRadius * (adapter.getScore(i)/5f) * Math.cos(angle * i - Math.PI / 2));
            float y = (float) (centerY + polygonRadius * (adapter.getScore(i)/5f) * Math.sin(angle * i - Math.PI / 2));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            // A vertex dot is a point stroked with width vertexRadius and a round cap, so its
            // diameter equals vertexRadius; dots are drawn inside the loop, before the fill and
            // outline.
            if (drawVertex) {
                strokePaint.setColor(vertexColor);
                strokePaint.setStrokeWidth(vertexRadius);
                strokePaint.setStrokeCap(Paint.Cap.ROUND);
                canvas.drawPoint(x, y, strokePaint);
            }
        }

        if (path != null) {
            path.close();
            // Built when missing and reused until the next layout, so it keeps the centre and
            // radius from that layout.
            if (gradient == null) {
                // Horizontal gradient across the full diameter, end colour on the left and start
                // colour on the right, before the rotation below turns it.
                gradient = new LinearGradient(centerX - polygonRadius, centerY,
                        centerX + polygonRadius, centerY,
                        pathFillEndColor, pathFillStartColor, Shader.TileMode.CLAMP);
                matrix.setRotate(gradientDegree, centerX, centerY);
                gradient.setLocalMatrix(matrix);
            }
            // Fill then stroke the same path so the outline lies on top of the gradient fill.
            fillPaint.setShader(gradient);
            canvas.drawPath(path, fillPaint);
            strokePaint.setColor(pathStrokeColor);
            strokePaint.setStrokeWidth(pathStrokeWidth);
            canvas.drawPath(path, strokePaint);
        }
    }

    //绘制文字和分数
    private void drawTitles(Canvas canvas) {
        float angle = (float) (Math.PI * 2 / adapter.getDataCount());
        // Labels sit on a circle 25dp outside the outer ring.
        float r = polygonRadius + DensityUtils.dip2px(getContext(),25);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        for (int i = 0; i < adapter.getDataCount(); i++) {
            float x = (float) (centerX + r * Math.cos(angle * i - Math.PI / 2));
            float y = (float) (centerY + r * Math.sin(angle * i - Math.PI / 2));
            // Items on the right half are nudged 5dp right and those on the left 5dp left; items
            // exactly at the top or bottom stay put. With five items, item 0 stays centred, 1 and
            // 2 move right, 3 and 4 move left.
            if (angle * i - Math.PI / 2 > -Math.PI / 2 && angle * i - Math.PI / 2 < Math.PI / 2) {
                //右半边
                x=x+DensityUtils.dip2px(getContext(),5);
            } else if (angle * i - Math.PI / 2 > Math.PI / 2 && angle * i - Math.PI / 2 < 3 * Math.PI / 2) {
                //左半边
                x=x-DensityUtils.dip2px(getContext(),5);
            }
            textPaint.setTextSize(titleTextSize);
            textPaint.setColor(titleTextColor);
            // The score's baseline is at the label point; the title goes below it by 6dp plus the
            // subtitle font height, measured after the subtitle size is set.
            canvas.drawText(adapter.getScore(i)+"", x, y, textPaint);
            textPaint.setTextSize(subTitleTextSize);
            textPaint.setColor(subTitleTextColor);
            fontMetrics = textPaint.getFontMetrics();
            float fontHeight = Math.abs(fontMetrics.ascent-fontMetrics.descent);
            canvas.drawText(adapter.getTitle(i), x, y+DensityUtils.dip2px(getContext(),6)+fontHeight, textPaint);

        }
    }

    public void setAdapter(@NonNull RadarAdapter adapter) {
        this.adapter = adapter;
        // Spoke and ring paths are rebuilt for the new data count.
        this.anglePaths = new Path[adapter.getDataCount()];
        this.polygonPaths = new Path[polygonCount];
        // Registering as observer routes later notifyDatasetChanged calls to update.
        this.adapter.addObserver(this);
        // postInvalidate may be called off the UI thread and schedules onDraw.
        postInvalidate();
    }


    @Override
    public void update(Observable o, Object arg) {
        // A redraw reruns drawPath and drawTitles with current scores; cached spokes are rebuilt
        // only if the item count changed.
        postInvalidate();
    }

    /**
     * 图表数据的抽象模型
     */
    public static abstract class RadarAdapter extends Observable {
        /**
         * Observers receive nothing unless setChanged is called first; passes no argument to
         * update.
         */
        public void notifyDatasetChanged() {
            // Observable only notifies after being marked as changed
            setChanged();
            notifyObservers();
        }

        public abstract int getDataCount();

        /**
         * Expected on the 0–5 scale the chart maps onto its rings.
         */
        public abstract float getScore(int index);

        public abstract String getTitle(int index);
    }

    //图表数据样例
    private static class SampleAdapter extends RadarAdapter {
        /**
         * Titles and scores are parallel arrays; getDataCount uses the titles length, so both must
         * keep the same five entries.
         */
        private String[] titles = {"专业能力","反馈速度","推荐精准","服务态度","活跃度"};
        private float[] scores = {4.2f, 3.5f, 4.2f, 3.8f, 3.6f};
        @Override
        public int getDataCount() {
            return titles.length;
        }

        @Override
        public float getScore(int index) {
            return scores[index];
        }

        @Override
        public String getTitle(int index) {
            return titles[index];
        }
    }
}
