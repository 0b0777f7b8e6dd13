/*
 * Gives every item in the list the same fixed offsets, whatever its position.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 选项之间的间隔（左、上、右、下，像素）
 */
public class SelectOptionItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public SelectOptionItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each item gets all four offsets, so two neighbours are separated by right plus left,
        // e.g. 8 + 8 = 16 pixels horizontally, and edge items keep their outer offset too.
        outRect.set(left, top, right, bottom);
    }
}
