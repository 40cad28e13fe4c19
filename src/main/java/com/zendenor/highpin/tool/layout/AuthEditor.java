/*
 * Wraps an inflated text field and clear button into one input view, configured from the
 * AuthEditor XML attributes for left icon, hint and input type. Every text change, whether from
 * typing or from the clear button, goes through textChanged. That method shows the clear button
 * only while text is present and then runs the optional callback set with setAfterTextChanged. The
 * remaining public methods forward to the inner EditText so callers can read or set its text,
 * hint, transformation and cursor position.
 */
package com.zendenor.highpin.tool.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;

public class AuthEditor extends FrameLayout {

    public EditText my_editor;
    public ImageView btn_clear;

    /**
     * Optional callback run after text changes and after a clear; null means nothing is run.
     */
    Runnable afterTextChanged;

    public AuthEditor(Context context) {
        super(context);
    }

    public AuthEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AuthEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * The two view fields are only assigned here, so the forwarding methods below depend on init
     * having run.
     */
    public void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with attachToRoot true so the layout's views become children of this
        // FrameLayout and findViewById can reach them.
        inflater.inflate(R.layout.layout_auth_editor, this, true);
        my_editor = findViewById(R.id.my_editor);
        btn_clear = findViewById(R.id.btn_clear);


        // 初始化变量
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AuthEditor);
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // intrinsic size first. When the attribute is absent, getDrawable returns null, the call
        // throws and the empty catch leaves the field without a left icon.
        try {
            Drawable img = a.getDrawable(0);
            img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
            my_editor.setCompoundDrawables(img, null, null, null);
        } catch (Exception ex) {
        }
        // Index 2 is the hint and index 1 the input type, which defaults to TYPE_CLASS_TEXT when
        // unset; the TypedArray is recycled only after all reads.
        my_editor.setHint(a.getString(2));
        my_editor.setInputType(a.getInt(1, InputType.TYPE_CLASS_TEXT));
        a.recycle();


        my_editor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                textChanged();
            }
        });
        btn_clear.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                my_editor.requestFocus();
                my_editor.setText("");
                textChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Sets the initial clear-button visibility from any text already present; no callback can
        // have been registered yet, so only visibility changes here.
        textChanged();
    }

    void textChanged() {
        // GONE rather than INVISIBLE, so the button gives up its layout space while the field is
        // empty.
        btn_clear.setVisibility(getText().length() > 0 ? VISIBLE : GONE);
        if (afterTextChanged != null) afterTextChanged.run();
    }

    public void setAfterTextChanged(Runnable action) {
        afterTextChanged = action;
    }

    public void setText(String value) {
        my_editor.setText(value);
    }

    public void setHintString(String value) {
        my_editor.setHint(value);
    }

    public String getText() {
        return my_editor.getText().toString();
    }

    public void setTransformationMethod(TransformationMethod value) {
        my_editor.setTransformationMethod(value);
    }

    /**
     * Moves the cursor after the last character; with text "abc" the selection becomes 3.
     */
    public void setEditSelectionEnd() {
        my_editor.setSelection(my_editor.length());
    }
}
