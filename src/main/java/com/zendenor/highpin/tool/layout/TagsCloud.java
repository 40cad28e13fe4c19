/*
 * A flow layout that places its children in rows from left to right and starts a new row when a
 * child would cross the right padding; initData fills it with small TextView tags. onMeasure runs
 * the wrapping once to size the view. When tcIsShow is 1, it stops at the first child that would
 * open a row beyond maxLines and stores that index in shownCount. onLayout repeats the same
 * wrapping with the final width and gives every child from shownCount on an empty rectangle, so
 * the two passes must keep the same wrap rule and spacing.
 */
package com.zendenor.highpin.tool.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.tool.DensityUtils;

import java.util.List;

/**
 * 标签云
 *
 * Lays out one small text tag per string, left to right, wrapping to a new row when the next
 * tag would pass the right padding. tcLineSpacing and tcSpanSpacing are the gaps between rows
 * and between tags. With tcIsShow 1 only the first tcMaxLines rows (default 1) are shown and
 * the tags beyond them are left out; with 0 (the default) every row shows. The styleable is
 * shared with activity.expectcity.AutoLinearLayout, which reads it by index: 0 tcIsShow,
 * 1 tcLineSpacing, 2 tcMaxLines, 3 tcSpanSpacing.
 */
public class TagsCloud extends ViewGroup {

    private int lineSpacing;
    private int spanSpacing;
    private int isShow;
    private int maxLines;
    /**
     * Applied to each tag made by initData and replaced by setItemBg.
     */
    private int itemBg = R.drawable.views2_bg_tag;
    /**
     * Children from this index on don't fit in the rows shown and are not laid out.
     */
    private int shownCount;

    public TagsCloud(Context context) {
        super(context);
        init(context, null);
    }

    public TagsCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TagsCloud(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        int defaultSpacing = DensityUtils.dip2px(context, 6);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagsCloud);
        isShow = a.getInteger(R.styleable.TagsCloud_tcIsShow, 0);
        lineSpacing = a.getDimensionPixelSize(R.styleable.TagsCloud_tcLineSpacing, defaultSpacing);
        // Clamped so a maxLines of 0 or less still shows one row.
        maxLines = Math.max(1, a.getInteger(R.styleable.TagsCloud_tcMaxLines, 1));
        spanSpacing = a.getDimensionPixelSize(R.styleable.TagsCloud_tcSpanSpacing, defaultSpacing);
        a.recycle();
    }

    /**
     * Background of the tags made by the next initData.
     */
    public void setItemBg(int resId) {
        itemBg = resId;
        for (int i = 0; i < getChildCount(); i++) {
            // Tags already present are repainted now as well.
            getChildAt(i).setBackgroundResource(resId);
        }
    }

    /**
     * Replaces the tags with one per string; empty strings are skipped.
     */
    public void initData(Context context, List<String> tags) {
        // A null list just leaves the view empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        int padH = DensityUtils.dip2px(context, 6);
        int padV = DensityUtils.dip2px(context, 2);
        for (String tag : tags) {
            // Null and blank entries make no tag; the rest are shown trimmed, e.g. " Java " as
            // "Java".
            if (tag == null || tag.trim().length() == 0) {
                continue;
            }
            TextView item = new TextView(context);
            item.setText(tag.trim());
            item.setSingleLine(true);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            item.setTextColor(getResources().getColor(R.color.views2_tag_text));
            item.setBackgroundResource(itemBg);
            item.setPadding(padH, padV, padH, padV);
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, innerRight below also becomes MAX_VALUE, so every child stays on
        // the first row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int innerRight = maxWidth == Integer.MAX_VALUE ? Integer.MAX_VALUE : maxWidth - right;

        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        int lines = 1;
        int usedWidth = 0;
        // Starts as all children; the break below lowers it when the rows run out.
        shownCount = getChildCount();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = child.getLayoutParams();
            // Children are measured against the parent's spec minus padding, so under an exact or
            // at-most width a wrap_content tag is never measured wider than the inner width.
            child.measure(getChildMeasureSpec(widthMeasureSpec, left + right, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // x > left keeps the first child of a row on that row even when it alone is wider than
            // the space, so no empty rows are made. Example: with the inner area running from 10
            // to 290, 6 px spacing and 100 px tags, the first tag spans 10 to 110 and the second
            // 116 to 216. The third would end at 322, so it starts a new row at 10.
            if (x > left && x + cw > innerRight) {
                // In the example above with tcIsShow 1 and tcMaxLines 1, the third tag is index 2,
                // so shownCount becomes 2 and only two tags are shown.
                if (isShow == 1 && lines >= maxLines) {
                    shownCount = i;
                    break;
                }
                lines++;
                x = left;
                y += lineHeight + lineSpacing;
                lineHeight = 0;
            }
            lineHeight = Math.max(lineHeight, ch);
            // usedWidth includes the left padding because x starts there.
            usedWidth = Math.max(usedWidth, x + cw);
            x += cw + spanSpacing;
        }

        // With no shown child only the vertical padding is left; otherwise the height is the
        // bottom of the last row plus the bottom padding.
        int height = shownCount == 0 ? getPaddingTop() + getPaddingBottom() : y + lineHeight + getPaddingBottom();
        // An exact width is kept; otherwise the view shrinks to the widest row plus the right
        // padding, capped by the available width.
        int width = widthMode == MeasureSpec.EXACTLY ? maxWidth : Math.min(usedWidth + right, maxWidth);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int left = getPaddingLeft();
        // The wrap rule matches onMeasure, so tags fall into the same rows when the laid-out width
        // equals the measured one.
        int innerRight = width - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (i >= shownCount) {
                // A zero-size rectangle at the corner keeps cut-off tags from drawing while they
                // stay children.
                child.layout(0, 0, 0, 0);
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            if (x > left && x + cw > innerRight) {
                x = left;
                y += lineHeight + lineSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            lineHeight = Math.max(lineHeight, ch);
            x += cw + spanSpacing;
        }
    }
}
