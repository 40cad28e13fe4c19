package com.zendenor.highpin.tool.http.avatar;

import android.widget.BaseAdapter;

import java.io.File;

/**
 * Saves the avatar of a list row, then redraws the list so the row shows the saved file.
 */
public class ListAvatar extends SaveAvatar {
    BaseAdapter adapter;

    public ListAvatar(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
