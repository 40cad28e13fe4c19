/*
 * Adds spacing around the cells of a RecyclerView grid. Every item gets itemSpace below it, and
 * its left and right insets depend on its column, which is its layout position modulo itemNum.
 */
package com.zendenor.highpin.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int itemSpace;
    private int itemNum;

    public GridItemDecoration(int itemSpace, int itemNum) {
        this.itemSpace = itemSpace;
        this.itemNum = itemNum;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = itemSpace;
        int position = parent.getChildLayoutPosition(view);
        // 是列项的最左
        if (position % itemNum == 0) {
            outRect.left = itemSpace;
            outRect.right = itemSpace / 2;
        }
        // 是列项的最右
        else if (position % itemNum == itemNum - 1) {
            outRect.left = itemSpace / 2;
            outRect.right = itemSpace;
        } else {
            outRect.left = itemSpace / 2;
            outRect.right = itemSpace / 2;
        }
    }
}
