/*
 * Adds fixed spacing around the items of a RecyclerView driven by a LinearLayoutManager or a
 * subclass of it, choosing the sides by the manager's orientation.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int leftRight;
    private int topBottom;

    public SpaceItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {
            // In a vertical list, every item gets topBottom above it and leftRight on both sides,
            // and only the last one also gets topBottom below, so the gaps are equal between items
            // and at both ends.
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1)
                outRect.bottom = topBottom;
            outRect.top = topBottom;
            outRect.left = outRect.right = leftRight;
        } else {//水平方向
            // The horizontal case is the same pattern turned sideways: leftRight goes to the left
            // of each item and also to the right of the last one.
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1)
                outRect.right = leftRight;
            outRect.top = outRect.bottom = topBottom;
            outRect.left = leftRight;
        }
    }
}
