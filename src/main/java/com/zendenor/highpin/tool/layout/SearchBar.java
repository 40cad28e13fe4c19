/*
 * A compound search field whose inflated layout provides a container, an EditText and a right-hand
 * text button; the setters only forward to those views. The field works in one of two ways. As a
 * typed input, its text changes reach TextChangeLisener through a TextWatcher. After
 * setContentClick, it is a tap target that opens something else.
 */
package com.zendenor.highpin.tool.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.highpin.R;

/**
 * 搜索栏
 *
 * An input box with a text button on its right. With setContentClick the box becomes a button
 * (it can't be typed in and a tap calls the listener), as on screens that open a search page;
 * otherwise text changes are passed to the TextChangeLisener.
 */
public class SearchBar extends LinearLayout {

    public interface TextChangeLisener {
        void textChange(Editable s);
    }

    private View llContent;
    private EditText etContent;
    private TextView tvRight;

    public SearchBar(Context context) {
        super(context);
        init(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attached to this view, so the lookups below find the children.
        LayoutInflater.from(context).inflate(R.layout.widgets_search_bar, this, true);
        llContent = findViewById(R.id.widgets_search_content);
        etContent = (EditText) findViewById(R.id.widgets_search_edit);
        tvRight = (TextView) findViewById(R.id.widgets_search_right);
    }

    public void setRightText(String text) {
        tvRight.setText(text);
    }

    public void setHint(String hint) {
        etContent.setHint(hint);
    }

    public void setRightClick(OnClickListener listener) {
        tvRight.setOnClickListener(listener);
    }

    /**
     * 输入框作为按钮使用：不能输入，点击时调用 listener
     */
    public void setContentClick(OnClickListener listener) {
        // Without focus no keyboard appears and the cursor stays hidden; passing null later
        // removes the listeners but does not make the field typeable again.
        etContent.setFocusable(false);
        etContent.setFocusableInTouchMode(false);
        etContent.setCursorVisible(false);
        etContent.setOnClickListener(listener);
        // The container gets the same listener, so taps on the space around the field also count.
        llContent.setOnClickListener(listener);
    }

    public void addTextChangeLisener(final TextChangeLisener lisener) {
        // Each call adds another watcher, and earlier ones keep firing.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (lisener != null) {
                    // The listener gets the field's live Editable, so it should copy the text with
                    // toString if it keeps it.
                    lisener.textChange(s);
                }
            }
        });
    }
}
