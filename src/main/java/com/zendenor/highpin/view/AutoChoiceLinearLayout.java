/*
 * Builds the choice tiles of a TagLayout from a list of Choice items. initData installs a click
 * handler and an adapter, and both read the list passed to that call. Each tile's highlight comes
 * from the checked flag of its Choice, and this view keeps no selection of its own.
 */
package com.zendenor.highpin.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.selector.Choice;
import com.zendenor.highpin.tool.sqlite.Client.ConfigSqlite;

import java.util.List;

/**
 * 地点选择块
 *
 * Shows one tile per Choice of the list given to initData, wrapping to new rows. A checked Choice
 * is drawn highlighted. Tapping a tile reports the Choice and its index; the caller changes the
 * selection and calls initData again to redraw.
 */
public class AutoChoiceLinearLayout extends TagLayout {

    /**
     * Receives the tapped Choice and its index in the list given to initData. The handler reads
     * the listener field at tap time, so setItemClickListener may be called before or after
     * initData.
     */
    public interface ItemClickListener {
        void itemlickListener(Choice choice, int groupPosition);
    }

    private ItemClickListener listener;

    public AutoChoiceLinearLayout(Context context) {
        super(context);
    }

    public AutoChoiceLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoChoiceLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 用 content 重建全部选择块；language 为 1 时显示中文名，否则显示英文名
     */
    public void initData(Context context, final List<Choice> content, ConfigSqlite configSqlite, final int language) {
        setClickListener(new OnTagClickListener() {
            @Override
            public void onTagClicked(int index) {
                // Taps are dropped while no listener is set, and so are taps whose index is
                // outside the list: index 5 on a 5-item list is ignored instead of throwing.
                if (listener != null && index < content.size()) {
                    listener.itemlickListener(content.get(index), index);
                }
            }
        });
        setTagAdapter(new TagAdapter() {
            @Override
            public int getItemCount() {
                return content.size();
            }

            @Override
            public View getView(Context c, int position, ViewGroup parent) {
                TextView tile = (TextView) LayoutInflater.from(c).inflate(R.layout.widgets_auto_choice_item, parent, false);
                Choice choice = content.get(position);
                // Any language value other than 1, such as 0 or 2, shows valEn.
                tile.setText(language == 1 ? choice.val : choice.valEn);
                // A checked tile gets the checked background and white text, and any other tile
                // gets the normal background and #666666 grey text. The look is fixed when the
                // tile's view is created.
                if (choice.checked) {
                    tile.setBackgroundResource(R.drawable.widgets_bg_choice_checked);
                    tile.setTextColor(Color.WHITE);
                } else {
                    tile.setBackgroundResource(R.drawable.widgets_bg_choice_normal);
                    tile.setTextColor(Color.parseColor("#666666"));
                }
                return tile;
            }
        });
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
