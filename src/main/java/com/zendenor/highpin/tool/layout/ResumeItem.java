package com.zendenor.highpin.tool.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.highpin.R;

/**
 * 简历编辑行
 *
 * A label (riKey, or setKey) and a value field. A row without a click listener is typed into:
 * its field takes focus and shows a clear button while it has focus and text. A row given a
 * click listener is a chooser: the field no longer takes focus, an arrow shows, and a tap
 * anywhere on the row, field included, goes to the listener; the value then comes from setVal.
 */
public class ResumeItem extends LinearLayout {

    public TextView key_txt;
    public EditText edit_val;
    public ImageView btn_clear;
    public ImageView img_arrow;

    private boolean chooser;
    private boolean clearHidden;
    private OnClickListener pendingClick;

    public ResumeItem(Context context) {
        super(context);
        init(context, null);
    }

    public ResumeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ResumeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.views2_resume_item, this, true);
        key_txt = (TextView) findViewById(R.id.views2_resume_item_key);
        edit_val = (EditText) findViewById(R.id.views2_resume_item_val);
        btn_clear = (ImageView) findViewById(R.id.views2_resume_item_clear);
        img_arrow = (ImageView) findViewById(R.id.views2_resume_item_arrow);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ResumeItem);
        key_txt.setText(a.getString(R.styleable.ResumeItem_riKey));
        edit_val.setHint(a.getString(R.styleable.ResumeItem_riHint));
        a.recycle();

        btn_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_val.setText("");
                edit_val.requestFocus();
            }
        });
        edit_val.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                renderClear();
            }
        });
        edit_val.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                renderClear();
            }
        });
        renderClear();
        if (pendingClick != null) {
            setOnClickListener(pendingClick);
        }
    }

    private void renderClear() {
        boolean show = !chooser && !clearHidden && edit_val.isEnabled()
                && edit_val.hasFocus() && edit_val.length() > 0;
        btn_clear.setVisibility(show ? VISIBLE : GONE);
    }

    public void setKey(String key) {
        key_txt.setText(key);
    }

    public void setVal(CharSequence value) {
        edit_val.setText(value == null ? "" : value);
    }

    public String getVal() {
        return edit_val.getText().toString();
    }

    /**
     * Most characters the field takes.
     */
    public void setLength(int length) {
        edit_val.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /**
     * A disabled field shows its value but cannot be typed into or cleared.
     */
    public void setEdit_enable(boolean enable) {
        edit_val.setEnabled(enable);
        edit_val.setFocusable(enable && !chooser);
        edit_val.setFocusableInTouchMode(enable && !chooser);
        renderClear();
    }

    public void hideClearBtn() {
        clearHidden = true;
        renderClear();
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(l);
        // View's constructor may set a listener (android:onClick) before the children exist.
        if (edit_val == null) {
            pendingClick = l;
            return;
        }
        chooser = l != null;
        edit_val.setFocusable(!chooser);
        edit_val.setFocusableInTouchMode(!chooser);
        edit_val.setCursorVisible(!chooser);
        img_arrow.setVisibility(chooser ? VISIBLE : GONE);
        if (chooser) {
            edit_val.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClick();
                }
            });
        } else {
            edit_val.setOnClickListener(null);
        }
        renderClear();
    }
}
