/*
 * Spaces the items of a three-column grid by adapter position. position % 3 picks the left and
 * right insets, and each item gives up the same 2*space/3 of width. Every item after the first row
 * gets space above it. The dp value is converted to pixels once.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemDecoration(int deliverSize) {
        this.space = XesDensityUtils.dp2px(deliverSize);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With space 30 px, columns 0, 1 and 2 get (left, right) of (0, 20), (10, 10) and (20, 0),
        // so each gap between neighbours is 30.
        if (parent.getChildAdapterPosition(view) % 3 == 0) {
            outRect.left = 0;
            outRect.right = 2 * space / 3;
        } else if (parent.getChildAdapterPosition(view) % 3 == 1) {
            outRect.left = space / 3;
            outRect.right = space / 3;
        } else if (parent.getChildAdapterPosition(view) % 3 == 2) {
            outRect.left = 2 * space / 3;
            outRect.right = 0;
        }

        if (parent.getChildAdapterPosition(view) >= 3) {
            outRect.top = space;
        } else {
            outRect.top = 0;
        }

    }
}
