package com.zendenor.highpin.tool.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.tool.DensityUtils;

/**
 * 评分星级
 *
 * A row of MAX_SCORE icons. renderScore selects the first "score" icons and clears the rest, so
 * the icon should be a selector with a selected state; an icon without states is dimmed instead
 * when not selected. setIcon changes the icon of the row (renderIcons rebuilds the row with it).
 * The setters return the view so calls chain: setIcon(..).setScore(..).renderScore().
 */
public class RemarkLine extends LinearLayout {

    public static final int MAX_SCORE = 5;

    private int iconRes = R.drawable.views2_remark_star;
    private int score;

    public RemarkLine(Context context) {
        super(context);
        init();
    }

    public RemarkLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemarkLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        renderIcons();
    }

    public RemarkLine setIcon(int resId) {
        iconRes = resId;
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(resId);
        }
        renderScore();
        return this;
    }

    /**
     * The score is kept between 0 and MAX_SCORE.
     */
    public RemarkLine setScore(int score) {
        this.score = Math.max(0, Math.min(MAX_SCORE, score));
        return this;
    }

    public RemarkLine renderIcons() {
        removeAllViews();
        int gap = DensityUtils.dip2px(getContext(), 2);
        for (int i = 0; i < MAX_SCORE; i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(iconRes);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                lp.leftMargin = gap;
            }
            addView(icon, lp);
        }
        return this;
    }

    public RemarkLine renderScore() {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView icon = (ImageView) getChildAt(i);
            boolean on = i < score;
            icon.setSelected(on);
            Drawable d = icon.getDrawable();
            icon.setAlpha(d == null || d.isStateful() || on ? 1f : 0.3f);
        }
        return this;
    }
}
