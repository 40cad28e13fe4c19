/*
 * Toggle button view implementing Checkable, whose checked flag drives two things. It sets a
 * drawable state for state_checked selectors, and through renderButton it chooses which of two
 * texts and start icons the inner TextView shows. The texts and icons come from the ButtonChecker
 * XML attributes read in init. setChecked and toggle only refresh the drawable state, so text and
 * icon change only when renderButton runs, which change does right after toggling.
 */
package com.zendenor.highpin.tool.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zendenor.highpin.R;

public class ButtonChecker extends FrameLayout implements Checkable {

    public TextView btn_text;

    public String text_checked;
    public String text_uncheck;
    public Drawable icon_checked;
    public Drawable icon_uncheck;

    public ButtonChecker(Context context) {
        super(context);
        // Inflates the layout without reading attributes, so texts and icons stay null unless the
        // public fields are assigned before renderButton.
        LayoutInflater.from(context).inflate(R.layout.layout_position_button, this, true);
        btn_text = findViewById(R.id.btn_text);
    }

    public ButtonChecker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ButtonChecker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    public void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_position_button, this, true);
        btn_text = findViewById(R.id.btn_text);

        // 初始化变量
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonChecker);
        // Indices 2 and 3 hold the checked and unchecked texts, 0 and 1 the icons. Both icons must
        // be present since their bounds are set unconditionally, and the finally block recycles
        // the TypedArray even if that throws.
        try {
            text_checked = a.getString(2);
            text_uncheck = a.getString(3);
            icon_checked = a.getDrawable(0);
            icon_uncheck = a.getDrawable(1);
            // setCompoundDrawablesRelative draws with each drawable's current bounds, so both are
            // sized to their intrinsic dimensions once here rather than on every render.
            int w = icon_checked.getIntrinsicWidth();
            int h = icon_checked.getIntrinsicHeight();
            icon_checked.setBounds(0, 0, w, h);
            w = icon_uncheck.getIntrinsicWidth();
            h = icon_uncheck.getIntrinsicHeight();
            icon_uncheck.setBounds(0, 0, w, h);
            // mChecked is already false at this point because field initializers run before the
            // constructor body, so the unchecked text and icon are shown first.
            renderButton();
        } finally {
            a.recycle();
        }
    }

    public void renderButton(boolean isChecked) {
        Drawable icon = isChecked ? icon_checked : icon_uncheck;
        btn_text.setCompoundDrawablesRelative(icon, null, null, null);
        btn_text.setText(isChecked ? text_checked : text_uncheck);
    }
    public void renderButton() {
        this.renderButton(isChecked());
    }

    /**
     * Shows or hides the spacer views on either side; unlike View.setPadding it takes flags, not
     * pixel sizes.
     */
    public void setPadding(boolean left, boolean right) {
        findViewById(R.id.space_l).setVisibility(left ? VISIBLE : GONE);
        findViewById(R.id.space_r).setVisibility(right ? VISIBLE : GONE);
    }

    public void change() {
        toggle();
        renderButton();
    }

    private boolean mChecked = false;
    private static final int[] CheckedStateSet = {
            android.R.attr.state_checked
    };

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        // Only the drawable state is refreshed; call renderButton afterwards to update text and
        // icon.
        refreshDrawableState();  // 刷新drawableState状态
    }

    @Override
    public void toggle() {
        mChecked = !mChecked; // 改变状态
        refreshDrawableState();
    }

    // 在进行绘制时，判断是否需要加入 CheckedState
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so mergeDrawableStates has room to append state_checked when
        // checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) mergeDrawableStates(drawableState, CheckedStateSet);
        return drawableState;
    }
}
