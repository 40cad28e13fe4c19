/*
 * A generic list adapter that takes its row views and holders from an ItemHolderProvider. Each new
 * row view carries its holder as its tag. A recycled view reuses that holder, gets the item at its
 * position, and then the provider is told about the update. The list is held by reference, so the
 * owner's changes appear after notifyDataSetChanged.
 */
package com.zendenor.highpin.tool.custom.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendenor.highpin.tool.tool.AppLoger;

import java.util.List;

public class BaseItemAdapter<T, H extends ItemHolder<T>> extends BaseAdapter {

    /**
     * getNewHolder is called only when no view can be recycled. onHolderDataUpdated runs after
     * every bind.
     */
    interface ItemHolderProvider<T> {
        T getNewHolder();

        void onHolderDataUpdated(T holder, int position);
    }

    private List<T> data;

    private ItemHolderProvider<H> itemHolderProvider;

    public BaseItemAdapter(List<T> data, ItemHolderProvider<H> itemHolderProvider) {
        this.data = data;
        this.itemHolderProvider = itemHolderProvider;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so ids are not stable across inserts or removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder<T> itemHolder;
        if (convertView == null) {
            itemHolder = (ItemHolder<T>) itemHolderProvider.getNewHolder();
            convertView = itemHolder.getItemView();
            convertView.setTag(itemHolder);
        } else {
            try {
                // If the tag is not a holder, the cast fails, the holder becomes null, and the row
                // is returned without new data.
                itemHolder = (ItemHolder<T>) convertView.getTag();
            } catch (Exception e) {
                AppLoger.w(e.getMessage());
                itemHolder = null;
            }
        }

        if (itemHolder != null) {
            itemHolder.updateData(data.get(position), position);
            itemHolderProvider.onHolderDataUpdated((H)itemHolder, position);
        }

        return convertView;
    }


}
