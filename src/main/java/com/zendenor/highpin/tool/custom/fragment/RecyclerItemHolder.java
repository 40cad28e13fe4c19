package com.zendenor.highpin.tool.custom.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * BaseRecyclerListFragment 列表的一行：onBindViewHolder 调 updateData 把数据绑定到 itemView。
 *
 * @param <T> 一行的数据类型
 */
public abstract class RecyclerItemHolder<T> extends RecyclerView.ViewHolder {

    public RecyclerItemHolder(View itemView) {
        super(itemView);
    }

    /**
     * @param data     这一行的数据
     * @param position 数据在列表中的序号（不含头部）
     */
    public abstract void updateData(T data, int position);
}
