/*
 * Adds gaps between grid items. Left and right insets are split so that every column loses the
 * same width, and every row after the first gets a top gap.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

/**
 * 网格间距：每行 spanCount 项，项与项之间左右、上下各留 8dp
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;

    public ItemDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int space = XesDensityUtils.dp2px(8);
        // Example with spanCount 3 and a space of 24px: column 0 gets left 0 and right 16, column
        // 1 gets 8 and 8, and column 2 gets 16 and 0. Each item loses 16px, and each gap between
        // columns is 24px.
        int column = position % spanCount;
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        // Positions below spanCount form the first row and get no top gap.
        outRect.top = position >= spanCount ? space : 0;
    }
}
