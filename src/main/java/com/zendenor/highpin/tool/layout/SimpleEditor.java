/*
 * A labelled one-line EditText inflated into this view, with the label and hint taken from XML
 * attributes. The setters and getText pass straight through to the field. The overridden
 * setOnClickListener also wires the field, because an EditText handles its own taps and the view's
 * listener would otherwise not hear them.
 */
package com.zendenor.highpin.tool.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.highpin.R;

/**
 * 单行输入
 *
 * A label (sedLabel) and a one-line text field (hint sedHint). A click listener set on the view
 * also hears taps on the field.
 */
public class SimpleEditor extends LinearLayout {

    public TextView key_txt;
    public EditText my_editor;

    public SimpleEditor(Context context) {
        super(context);
        init(context, null);
    }

    public SimpleEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SimpleEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.views2_simple_editor, this, true);
        key_txt = (TextView) findViewById(R.id.views2_simple_editor_key);
        my_editor = (EditText) findViewById(R.id.views2_simple_editor_val);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleEditor);
        key_txt.setText(a.getString(R.styleable.SimpleEditor_sedLabel));
        my_editor.setHint(a.getString(R.styleable.SimpleEditor_sedHint));
        a.recycle();
    }

    public void setText(CharSequence value) {
        // A null value shows as an empty field.
        my_editor.setText(value);
    }

    public Editable getText() {
        // The field's live Editable, which changes as the user types.
        return my_editor.getText();
    }

    public void setTextColor(int color) {
        my_editor.setTextColor(color);
    }

    /**
     * Puts the cursor after the last character.
     */
    public void setEditSelectionEnd() {
        // The length is the index after the last character, e.g. 3 for "abc".
        my_editor.setSelection(my_editor.length());
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(l);
        // View's constructor may set a listener (android:onClick) before the editor exists.
        if (my_editor == null) {
            // In that case only the view itself gets the listener; a later call reaches the field
            // as well.
            return;
        }
        // Field taps are reported with this SimpleEditor as the view, so the listener sees the
        // same source whichever part was tapped; null removes the forwarding too.
        my_editor.setOnClickListener(l == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onClick(SimpleEditor.this);
            }
        });
    }
}
