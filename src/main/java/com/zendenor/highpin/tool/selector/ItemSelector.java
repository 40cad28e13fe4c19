/*
 * Builds a bottom dialog of tappable strings and routes each tap to one of two hook methods that
 * subclasses override, both empty here. withDefault, fixed by the constructor used, decides which
 * hook runs, whether the default checkbox shows and whether a title is preset. The setters only
 * change fields and return this for chaining; show reads them when it builds a new dialog, so a
 * change after show takes effect only on the next show.
 */
package com.zendenor.highpin.tool.selector;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.highpin.R;

/**
 * 底部选项列表
 *
 * ItemSelector(context, items, language): a plain list with a cancel button; a tap on an item
 * closes the list and calls selected(index).
 * ItemSelector(context, items): a list of resumes with a "设为默认简历" box; a tap on an item
 * closes the list and calls setDefault(boxChecked, index).
 * Subclasses override the hook they use.
 */
public class ItemSelector {

    private Context context;
    private String[] items;
    /**
     * Stays 1 for the two-argument constructor, so its cancel button reads 取消.
     */
    private int language = 1;
    private boolean withDefault;
    private String title;
    private int itemTextColor = Color.parseColor("#333333");
    private int itemButtonColor = Color.parseColor("#666666");

    /**
     * With this constructor the title stays null, so no title shows unless setTitle is called.
     */
    public ItemSelector(Context context, String[] items, int language) {
        this.context = context;
        this.items = items;
        this.language = language;
        this.withDefault = false;
    }

    /**
     * A later setTitle(null) or setTitle("") hides this preset title.
     */
    public ItemSelector(Context context, String[] items) {
        this.context = context;
        this.items = items;
        this.withDefault = true;
        this.title = "请选择要投递的简历";
    }

    public ItemSelector setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 选项文字颜色
     */
    public ItemSelector setItemTextColor(int color) {
        this.itemTextColor = color;
        return this;
    }

    /**
     * 取消按钮文字颜色
     */
    public ItemSelector setItemButtonColor(int color) {
        this.itemButtonColor = color;
        return this;
    }

    public void show() {
        final Dialog dialog = new Dialog(context, R.style.Widgets_BottomDialog);
        View root = LayoutInflater.from(context).inflate(R.layout.widgets_item_selector, null);
        TextView tvTitle = (TextView) root.findViewById(R.id.widgets_selector_title);
        LinearLayout llItems = (LinearLayout) root.findViewById(R.id.widgets_selector_items);
        final CheckBox cbDefault = (CheckBox) root.findViewById(R.id.widgets_selector_default);
        TextView tvCancel = (TextView) root.findViewById(R.id.widgets_selector_cancel);

        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        // Only visibility depends on the mode; in plain mode the hidden box is never read.
        cbDefault.setVisibility(withDefault ? View.VISIBLE : View.GONE);
        tvCancel.setText(language == 1 ? "取消" : "Cancel");
        tvCancel.setTextColor(itemButtonColor);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        for (int i = 0; i < items.length; i++) {
            TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.widgets_item_selector_row, llItems, false);
            item.setText(items[i]);
            item.setTextColor(itemTextColor);
            // Final copy of the loop index for the click listener.
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the hook runs, and the box is read at tap time, so
                    // a tick made just before the tap counts.
                    dialog.dismiss();
                    if (withDefault) {
                        setDefault(cbDefault.isChecked(), index);
                    } else {
                        selected(index);
                    }
                }
            });
            llItems.addView(item);
        }

        // Android requires this before setContentView, so the order matters.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // Tapping outside closes the dialog like cancel, without calling a hook.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // Gravity and full width put the dialog along the screen's bottom edge; getWindow can
            // return null, hence the check.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        dialog.show();
    }

    /**
     * 选中第 index 项（普通列表）
     */
    public void selected(int index) {

    }

    /**
     * 选中第 position 份简历，isDefault 为是否勾选了设为默认（简历列表）
     */
    public void setDefault(boolean isDefault, int position) {

    }
}
