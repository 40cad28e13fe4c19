/*
 * Turns a list of keyword strings into tag views for TagLayout. initData wires a click handler and
 * an adapter that both read the same tags list. Taps are passed as text to the listener set with
 * setItemClickListener.
 */
package com.zendenor.highpin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendenor.highpin.R;

import java.util.List;

/**
 * 关键字标签
 *
 * Shows one tag per keyword of the list given to initData, wrapping to new rows; tapping a tag
 * reports its keyword. (activity.expectcity.AutoLinearLayout lays out Choice tiles instead.)
 */
public class AutoLinearLayout extends TagLayout {

    /**
     * Receives the text of the tapped tag, not its index. Two equal keywords therefore look the
     * same to the listener.
     */
    public interface ItemClickListener {
        void itemlickListener(String item);
    }

    private ItemClickListener listener;

    public AutoLinearLayout(Context context) {
        super(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 用 tags 重建全部标签
     */
    public void initData(Context context, final List<String> tags) {
        setClickListener(new OnTagClickListener() {
            @Override
            public void onTagClicked(int index) {
                // Taps with an index at or beyond the list size are ignored, and so are all taps
                // while no listener is set.
                if (listener != null && index < tags.size()) {
                    listener.itemlickListener(tags.get(index));
                }
            }
        });
        setTagAdapter(new TagAdapter() {
            @Override
            public int getItemCount() {
                return tags.size();
            }

            @Override
            public View getView(Context c, int position, ViewGroup parent) {
                // Each tag is inflated fresh from widgets_auto_tag_item. The layout's root must be
                // a TextView, or the cast throws ClassCastException.
                TextView tag = (TextView) LayoutInflater.from(c).inflate(R.layout.widgets_auto_tag_item, parent, false);
                tag.setText(tags.get(position));
                return tag;
            }
        });
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
