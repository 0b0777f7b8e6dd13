/*
 * Item spacing for a grid: the first row gets no top gap, the rest get mSpacePx, and the
 * horizontal gaps between columns are set up so that each pair of neighbours totals mSpacePx.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.coursecard;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CourseCardGridDecoration extends RecyclerView.ItemDecoration {

    private int mSpacePx;
    /**
     * Set by a left-edge item and cleared by every other column. The next item reads it, so the
     * result depends on items being laid out in order.
     */
    private boolean mNeedLeftSpacing = false; // 标记是否需要显示左侧分割线
    private int mSpanCount;

    public CourseCardGridDecoration(int spacePx, int spanCount) {
        this.mSpacePx = spacePx;
        this.mSpanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        float screenWidth = parent.getWidth();
        float spacePx = mSpacePx;
        int spanCount = mSpanCount;
        // Each item's share of the gaps, roughly space*(span-1)/span. With a width of 1000, space
        // 24 and span 3: 333 - (int)(952/3 = 317.3) = 16.
        int baseLeft = parent.getWidth() / mSpanCount - (int) ((screenWidth - spacePx * (spanCount - 1)) / spanCount);
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        if (position < mSpanCount) { // top edge
            outRect.top = 0;
        } else {
            outRect.top = mSpacePx;
        }
        // With baseLeft 16 and space 24 in three columns, the left item gets right 16, the middle
        // one gets 8 on each side, and the right one gets left 16. Each gap is therefore 24, and
        // each item gives up 16.
        if (position % mSpanCount == 0) { // left edge
            outRect.left = 0;
            outRect.right = baseLeft;
            mNeedLeftSpacing = true;
        } else if ((position + 1) % mSpanCount == 0) { // right edge
            mNeedLeftSpacing = false;
            outRect.right = 0;
            outRect.left = baseLeft;
        } else if (mNeedLeftSpacing) {
            mNeedLeftSpacing = false;
            outRect.left = mSpacePx - baseLeft;
            if ((position + 2) % mSpanCount == 0) {
                outRect.right = mSpacePx - baseLeft;
            } else {
                outRect.right = mSpacePx / 2;
            }
        } else if ((position + 2) % mSpanCount == 0) {
            mNeedLeftSpacing = false;
            outRect.left = mSpacePx / 2;
            outRect.right = mSpacePx - baseLeft;
        } else {
            mNeedLeftSpacing = false;
            outRect.left = mSpacePx / 2;
            outRect.right = mSpacePx / 2;
        }
        outRect.bottom = 0; // item bottom
    }
}
