/*
 * Tags reach the layout through a TagAdapter: setTagAdapter links the adapter back to this layout.
 * fillTags is run by setTagAdapter, setClickListener and the adapter's notifyDataSetChanged; it
 * discards all children and adds one view per item. onMeasure and onLayout run the same wrapping
 * walk over the visible children, one to size the layout and one to place them, with 8dp gaps
 * between tags and between rows. setupWithDefaultAdapter builds a styled TextView for each entry
 * of a BaseJSONVector.
 */
package com.zendenor.highpin.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StyleRes;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.tool.DensityUtils;

/**
 * 标签流式布局
 *
 * Children are laid out left to right and wrap to a new row when the next one would pass the
 * right padding. They come from a TagAdapter (rebuilt on every notifyDataSetChanged) or are added
 * with addView. With an OnTagClickListener set, a tap on an adapter's tag reports its index.
 */
public class TagLayout extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClicked(int index);
    }

    /**
     * 标签数据，每次 notifyDataSetChanged 都重新生成所在 TagLayout 的全部标签
     */
    public static abstract class TagAdapter {
        /**
         * The layout this adapter was last set on; written by setTagAdapter.
         */
        private TagLayout tagLayout;

        public abstract int getItemCount();

        public abstract View getView(Context context, int position, ViewGroup parent);

        public void notifyDataSetChanged() {
            // Refills only while that layout still uses this adapter, so an adapter replaced on
            // its layout no longer rebuilds it.
            if (tagLayout != null && tagLayout.tagAdapter == this) {
                tagLayout.fillTags();
            }
        }
    }

    /**
     * 直接显示一组文字的标签
     */
    private static class DefaultTagAdapter extends TagAdapter {
        private BaseJSONVector tags;
        private int styleRes;
        private int backgroundRes;
        private String key;

        DefaultTagAdapter(BaseJSONVector tags, int styleRes, int backgroundRes, String key) {
            this.tags = tags;
            this.styleRes = styleRes;
            this.backgroundRes = backgroundRes;
            this.key = key;
        }

        @Override
        public int getItemCount() {
            // No vector means no tags.
            return tags == null ? 0 : tags.length();
        }

        @Override
        public View getView(Context context, int position, ViewGroup parent) {
            // The style is applied as a theme overlay so its padding and colours reach the view,
            // then as text appearance for the text attributes.
            TextView tv = new TextView(new ContextThemeWrapper(context, styleRes));
            TextViewCompat.setTextAppearance(tv, styleRes);
            tv.setBackgroundResource(backgroundRes);
            tv.setSingleLine(true);
            // Without key each entry is read as a string; with key each entry is read as an object
            // and its key field is shown.
            tv.setText(key == null ? tags.getString(position) : tags.getBaseJSONObject(position).optString(key));
            return tv;
        }
    }

    private TagAdapter tagAdapter;
    private OnTagClickListener clickListener;
    private int horizontalSpacing;
    private int verticalSpacing;

    public TagLayout(Context context) {
        super(context);
        init(context);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Both gaps are 8dp, converted to pixels once at construction.
        horizontalSpacing = DensityUtils.dip2px(context, 8);
        verticalSpacing = DensityUtils.dip2px(context, 8);
    }

    public void setTagAdapter(TagAdapter adapter) {
        this.tagAdapter = adapter;
        // Setting null leaves the current children in place, since fillTags returns early without
        // an adapter.
        if (adapter != null) {
            adapter.tagLayout = this;
        }
        fillTags();
    }

    public TagAdapter getTagAdapter() {
        return tagAdapter;
    }

    public void setClickListener(OnTagClickListener listener) {
        this.clickListener = listener;
        // Rebuilds the tags so the listener, or its absence, is attached to each adapter view;
        // views added with addView get no listener.
        fillTags();
    }

    /**
     * 用默认样式显示字符串数组中的标签
     */
    public void setupWithDefaultAdapter(BaseJSONVector tags) {
        // Uses the default tag style and background, with entries read as strings.
        setupWithDefaultAdapter(tags, R.style.Widgets_TagText, R.drawable.widgets_bg_tag, null);
    }

    public void setupWithDefaultAdapter(BaseJSONVector tags, @StyleRes int styleRes, @DrawableRes int backgroundRes) {
        setupWithDefaultAdapter(tags, styleRes, backgroundRes, null);
    }

    /**
     * key 不为空时，标签文字取数组中每个对象的 key 字段
     */
    public void setupWithDefaultAdapter(BaseJSONVector tags, @StyleRes int styleRes, @DrawableRes int backgroundRes, String key) {
        setTagAdapter(new DefaultTagAdapter(tags, styleRes, backgroundRes, key));
    }

    private void fillTags() {
        if (tagAdapter == null) {
            return;
        }
        // Also drops children added directly with addView; only adapter views remain.
        removeAllViews();
        for (int i = 0; i < tagAdapter.getItemCount(); i++) {
            View tag = tagAdapter.getView(getContext(), i, this);
            if (clickListener != null) {
                // Copied into a final local so each listener reports its own position.
                final int index = i;
                tag.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onTagClicked(index);
                        }
                    }
                });
            }
            // addView gives default WRAP_CONTENT margin params to a view that has none, and
            // converts other params through generateLayoutParams.
            addView(tag);
        }
    }

    /**
     * Both measure and layout cast child params to MarginLayoutParams, so every child must carry
     * them.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit nothing wraps: all tags go on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int innerRight = maxWidth - getPaddingRight();

        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int usedWidth = 0;
        boolean lineEmpty = true;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child may be as wide as this layout's spec allows after padding and its
            // margins, so one tag can fill a whole row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A row never stays empty: a tag wider than the row goes alone on it instead of
            // leaving a blank row. Example at maxWidth 300, no padding, 16px spacing and three
            // 120px tags: x goes 0, 136, 272; the third would end at 392 > 300 and wraps.
            if (!lineEmpty && x + cw > innerRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            x += cw;
            // Taken before the spacing is added, so a trailing gap never widens the layout; in the
            // example above it is 256.
            usedWidth = Math.max(usedWidth, x);
            x += horizontalSpacing;
            lineHeight = Math.max(lineHeight, ch);
            lineEmpty = false;
        }

        // With no visible children this is just the vertical padding.
        int height = y + lineHeight + getPaddingBottom();
        // An exact width keeps the spec size; otherwise the widest row plus right padding, capped
        // at the limit.
        int width = widthMode == MeasureSpec.EXACTLY ? maxWidth : Math.min(usedWidth + getPaddingRight(), maxWidth);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The wrap test here must match onMeasure's step for step; with the same width both
        // produce the same rows, so a change to one loop must be made to the other.
        int innerRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean lineEmpty = true;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (!lineEmpty && x + cw > innerRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += cw + horizontalSpacing;
            lineHeight = Math.max(lineHeight, ch);
            lineEmpty = false;
        }
    }
}
