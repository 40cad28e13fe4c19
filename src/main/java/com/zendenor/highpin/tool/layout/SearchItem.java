package com.zendenor.highpin.tool.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.highpin.R;

/**
 * 搜索条件行
 *
 * A label (srchLabel), the chosen value and an arrow. The row is clicked as a whole to open the
 * chooser; the value shown is set with setVal, and the hint (srchHint) shows while it is empty.
 */
public class SearchItem extends LinearLayout {

    public TextView key_txt;
    public TextView val_txt;

    public SearchItem(Context context) {
        super(context);
        init(context, null);
    }

    public SearchItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SearchItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.views2_search_item, this, true);
        key_txt = (TextView) findViewById(R.id.views2_search_item_key);
        val_txt = (TextView) findViewById(R.id.views2_search_item_val);
        setClickable(true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchItem);
        key_txt.setText(a.getString(R.styleable.SearchItem_srchLabel));
        val_txt.setHint(a.getString(R.styleable.SearchItem_srchHint));
        a.recycle();
    }

    public void setVal(CharSequence value) {
        val_txt.setText(value);
    }

    public void setValColor(int color) {
        val_txt.setTextColor(color);
    }
}
