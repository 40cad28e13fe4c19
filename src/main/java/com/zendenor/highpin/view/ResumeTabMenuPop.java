/*
 * Shows a full-width popup menu under an anchor view, with one icon-and-label row per entry, and
 * slides the rows down from above. Rows are built from the text and icon arrays. A tap on a row
 * reports its index to the listener, and a tap on the background dismisses the menu. A 200ms
 * animator moves the row container from -containerHeight to 0 and raises its elevation. dismiss()
 * plays that animator backwards and closes the window only when the reverse run ends.
 */
package com.zendenor.highpin.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.tool.DeviceUtils;

public class ResumeTabMenuPop extends PopupWindow implements View.OnClickListener {

    View llBg;
    Context context;
    private int containerHeight;

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    private OnItemClickListener itemClickListener;

    private String[] itemText;

    @DrawableRes
    private int[] icons;

    LinearLayout llMenuContainer;

    private ValueAnimator valueAnimator;
    /**
     * Set by dismiss() so the animator's end callback knows the run was a reverse that should
     * close the window.
     */
    private boolean dismiss;

    public ResumeTabMenuPop(Context context, String[] itemText,
                            @DrawableRes int[] icons, OnItemClickListener itemClickListener) {
        super(context);
        this.context = context;
        this.itemText = itemText;
        this.icons = icons;
        this.itemClickListener = itemClickListener;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // From API 24 the window is 65dp shorter than the screen; below that it spans the full
        // screen height.
        if(Build.VERSION.SDK_INT >= 24) {
            setHeight(DeviceUtils.getScreenHeight(context) - dip2px(65f));
        } else {
            setHeight(DeviceUtils.getScreenHeight(context));
        }
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Style 0 turns off the window's own enter and exit animation, so only valueAnimator moves
        // the menu.
        setAnimationStyle(0);
        setFocusable(true);
        setOutsideTouchable(true);

        View view = LayoutInflater.from(context).inflate(R.layout.popup_resume_tab_menu, null);
        llBg = view.findViewById(R.id.ll_bg);
        llMenuContainer = view.findViewById(R.id.ll_menu_container);
        setupItems();
        view.findViewById(R.id.ll_bg).setOnClickListener(this);

        initAnimator();

        setContentView(view);
    }

    private void initAnimator() {
        valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                // At value 0 the container sits its full height above its resting place; at value
                // 1 it rests in place with elevation 10.
                llMenuContainer.setTranslationY(-containerHeight * (1 - value));
                ViewCompat.setTranslationZ(llMenuContainer, value * 10);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (dismiss) {
                    // Calls PopupWindow's own dismiss, because this class overrides dismiss() to
                    // start the reverse animation instead.
                    ResumeTabMenuPop.super.dismiss();
                    dismiss = false;
                }
            }
        });
    }


    /**
     * New icons take effect on the next show(), which rebuilds the rows.
     */
    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    /**
     * icons needs at least as many entries as itemText. Each row's tag holds its index, which
     * onClick passes to the listener.
     */
    private void setupItems() {
        for (int i = 0; i < this.itemText.length; i++) {
            TextView textView = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.item_pop_menu_with_icon, llMenuContainer, false);

            textView.setText(itemText[i]);
            textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(icons[i]), null, null, null);
            textView.setTag(i);

            textView.setOnClickListener(this);

            llMenuContainer.addView(textView);
        }
        // The container's height is known only after layout, so it is read in a posted task. Until
        // then containerHeight is 0, and the slide has no distance.
        llMenuContainer.post(new Runnable() {
            @Override
            public void run() {
                containerHeight = llMenuContainer.getHeight();
            }
        });
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_bg) {
            dismiss();
        }

        if (v.getTag() != null && (v.getTag() instanceof Integer)) {
            int currentPosition = (int) v.getTag();
            if (itemClickListener != null) {
                itemClickListener.onItemClicked(currentPosition);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void show(View anchor) {
        llMenuContainer.removeAllViews();
        setupItems();
        // The popup is offset 15dp upward from the anchor's bottom edge.
        showAsDropDown(anchor, 0, dip2px(-15f), 0);
        update();
        valueAnimator.start();
    }


    @Override
    public void dismiss() {
        dismiss = true;
        valueAnimator.reverse();
    }

    /**
     * Rounds to the nearest pixel: 65dp at density 2.75 is 178.75, and adding 0.5 truncates to
     * 179.
     */
    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
