/*
 * Sets spacing between grid cells so that every column gets the same width, with no gap at the
 * outer edges and no space above the first row. For each item it finds the column from the adapter
 * position and derives a side margin from the parent width. The mNeedLeftSpacing flag carries over
 * between calls, so the branch for the second column of a wider grid depends on the previous call
 * having been for a first-column item.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.searchvideo;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SearchVideoGridDecoration extends RecyclerView.ItemDecoration {
    private int mSpacePx;
    private boolean mNeedLeftSpacing = false;
    private int mSpanCount;

    public SearchVideoGridDecoration(int spacePx, int spanCount) {
        mSpacePx = spacePx;
        mSpanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
       
        // Example with spacePx 16, spanCount 2 and a width of 1000: the gaps take 16, itemWidth =
        // (1000 - 16) / 2 = 492, and mLastRightMargin = 500 - 492 = 8.
        float allocatedSpacingSpace = mSpacePx * (mSpanCount - 1);
        float rv_width = parent.getWidth();
        int itemWidth = (int) ((rv_width - allocatedSpacingSpace) / mSpanCount);
        int parentViewWidth = parent.getWidth();
        int mLastRightMargin = parentViewWidth / mSpanCount - itemWidth;
        int laidoutViewIndex = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        // Items in the first row get no top offset; every later row is spaced spacePx below the
        // row above it.
        if (laidoutViewIndex < mSpanCount) {
            outRect.top = 0;
        } else {
            outRect.top = mSpacePx;
        }
        // With two columns only this branch and the next one ever match: position 0 gets right 8
        // and position 1 gets left 8, so each cell is 492 wide and the gap between them is 16.
        if (laidoutViewIndex % mSpanCount == 0) {
            outRect.left = 0;
            outRect.right = mLastRightMargin;
            mNeedLeftSpacing = true;
        } else if ((laidoutViewIndex + 1) % mSpanCount == 0) { //由于已经预留了左右的部分空间，因此最右侧的item的间距直接是留出来的margin宽度
            mNeedLeftSpacing = false;
            outRect.right = 0;
            outRect.left = mLastRightMargin;
        } else if (mNeedLeftSpacing) { //前一个是最左侧的item，左侧需要补足间距
            mNeedLeftSpacing = false;
            outRect.left = mSpacePx - mLastRightMargin;
            if ((laidoutViewIndex + 2) % mSpanCount == 0) {
                //如果下一个恰好是最右侧的一个，他需要留的宽度是padding宽度加上规划好了的margin
                outRect.right = mSpacePx - mLastRightMargin;
            } else {
                //正常网格间距
                outRect.right = mSpacePx / 2;
            }
        } else if ((laidoutViewIndex + 2) % mSpanCount == 0) { //如果下一个是最右侧的一个
            mNeedLeftSpacing = false;
            outRect.left = mSpacePx / 2;
            outRect.right = mSpacePx - mLastRightMargin;
        } else {
            mNeedLeftSpacing = false;
            outRect.left = mSpacePx / 2;
            outRect.right = mSpacePx / 2;
        }
        outRect.bottom = 0;
    }
}
