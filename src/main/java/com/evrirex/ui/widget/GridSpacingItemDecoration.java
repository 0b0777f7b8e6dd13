package com.evrirex.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds spacing around RecyclerView grid items and splits each horizontal gap between the two
 * neighbouring columns, so every column gives up the same width. The column is taken as position
 * modulo spanCount, which assumes one span per item in order. With includeEdge the outer edges
 * also get spacing; without it, spacing appears only between items.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int verSpacing;
    private int horSpacing;
    private int spanCount;      //  每行Item总数
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this(spanCount, spacing, spacing, includeEdge);
    }

    public GridSpacingItemDecoration(int spanCount, int horSpacing, int verSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.horSpacing = horSpacing;
        this.verSpacing = verSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        if (includeEdge) {
            //  需要设置左，右边距
            //  column * horSpacing / spanCount 每行Item向右偏移的间距
            //  horSpacing - column * horSpacing / spanCount 左边距
            outRect.left = horSpacing - column * horSpacing / spanCount;
            outRect.right = (column + 1) * horSpacing / spanCount;

            // 第一行设置上边距，每个Item设置下边距
            if (position < spanCount) {  //top edge
                // Only the first row gets top spacing. Every item's bottom offset supplies the
                // space between rows and under the last row.
                outRect.top = verSpacing;
            }
            outRect.bottom = verSpacing; // item bottom
        } else {
            //  不含边缘时，相邻Item之间的间距为 horSpacing
            outRect.left = column * horSpacing / spanCount;
            outRect.right = horSpacing - (column + 1) * horSpacing / spanCount;
            // Top spacing starts from the second row, so there is no space above the first row or
            // below the last.
            if (position >= spanCount) {
                outRect.top = verSpacing; //item top
            }
        }
    }
}
