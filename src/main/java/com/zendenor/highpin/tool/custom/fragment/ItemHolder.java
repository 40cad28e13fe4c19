/*
 * Base for list row holders: it keeps the row view, and subclasses bind one item of type T at a
 * position.
 */
package com.zendenor.highpin.tool.custom.fragment;

import android.view.View;

public abstract class ItemHolder<T> {
    public View itemView;

    public ItemHolder(View itemView) {
        this.itemView = itemView;
    }

    View getItemView() {
        return itemView;
    }

    protected abstract void updateData(T data, int position);
}
