/*
 * A dropdown whose item views are built once, in the constructor. One ValueAnimator drives both
 * the slide-in after showAsDropDown and the slide-out started by dismiss. The dismissing flag
 * tells onAnimationEnd which run has ended. The window closes only through super.dismiss at the
 * end of the reverse run, so a call to dismiss, including the mask tap, just starts the animation.
 */
package com.zendenor.highpin.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendenor.highpin.R;

/**
 * 下拉选择框
 *
 * A full-width popup under the anchor listing the items, each with its icon (0 for none) on the
 * right. The list slides down on show and back up on dismiss; the animation value (0 hidden, 1
 * shown) is reported through onAnimateUpdate. Tapping an item reports its position; tapping the
 * dimmed area closes the popup.
 */
public class SpinnerPop extends PopupWindow {

    public interface OnItemSelectListener {
        void onItemSelected(int position);

        void onAnimateUpdate(float value);
    }

    private OnItemSelectListener listener;
    private LinearLayout llContainer;
    private View vMask;
    /**
     * Shared by show and dismiss; reverse() plays it from its current value back to 0.
     */
    private ValueAnimator animator;
    private boolean dismissing;

    public SpinnerPop(Context context, String[] items, @DrawableRes int[] icons, OnItemSelectListener listener) {
        super(context);
        this.listener = listener;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // No window animation, so the slide and fade come only from the ValueAnimator.
        setAnimationStyle(0);
        setFocusable(true);
        setOutsideTouchable(true);

        View view = LayoutInflater.from(context).inflate(R.layout.widgets_spinner_pop, null);
        llContainer = (LinearLayout) view.findViewById(R.id.widgets_spinner_container);
        vMask = view.findViewById(R.id.widgets_spinner_mask);
        vMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        for (int i = 0; i < items.length; i++) {
            TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.widgets_spinner_pop_item, llContainer, false);
            item.setText(items[i]);
            // A null or short icons array, or a 0 entry, leaves the item without a right-hand
            // drawable.
            int icon = icons != null && i < icons.length ? icons[i] : 0;
            item.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting an item does not close the popup; the listener decides whether to
                    // call dismiss.
                    if (SpinnerPop.this.listener != null) {
                        SpinnerPop.this.listener.onItemSelected(position);
                    }
                }
            });
            llContainer.addView(item);
        }
        setContentView(view);
        initAnimator();
    }

    private void initAnimator() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // At value 0 the list sits one full height above its place and the mask is
                // transparent; for a 300 px list, value 0.5 gives translationY -150.
                llContainer.setTranslationY(-llContainer.getHeight() * (1 - value));
                vMask.setAlpha(value);
                if (listener != null) {
                    listener.onAnimateUpdate(value);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the reverse run started by dismiss() closes the window.
                if (dismissing) {
                    dismissing = false;
                    // super.dismiss goes past the override, which would otherwise just start
                    // another reverse run.
                    SpinnerPop.super.dismiss();
                }
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Cleared so the end of the forward run never closes the window.
        dismissing = false;
        super.showAsDropDown(anchor, xoff, yoff);
        animator.start();
    }

    /**
     * 先收起列表，动画结束后再关闭窗口
     */
    @Override
    public void dismiss() {
        // Repeated calls during the slide-out, or calls on a popup that is not showing, do
        // nothing.
        if (dismissing || !isShowing()) {
            return;
        }
        dismissing = true;
        animator.reverse();
    }
}
