package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VideoModeItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpanCount;
    private int mHorizontalSpace;
    private int mVerticalSpace;

    /**
     * @param spanCount       列数
     * @param horizontalSpace 水平间距
     * @param verticalSpace   垂直间距
     */
    public VideoModeItemDecoration(int spanCount, int horizontalSpace, int verticalSpace) {
        mHorizontalSpace = horizontalSpace;
        mVerticalSpace = verticalSpace;
        mSpanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemCount = parent.getAdapter().getItemCount();
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int spanCount = mSpanCount;
        int spaceHorizontal = mHorizontalSpace;
        int spaceVertical = mVerticalSpace;
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        // Each item's left plus right inset is spaceHorizontal * (spanCount - 1) / spanCount, give
        // or take one pixel of rounding, so columns keep nearly the same width. For example, span 3
        // and space 30 give 30*2/3 = 20.
        // With span 3 and space 30, columns 0, 1 and 2 get left 0, 10, 20 and right 20, 10, 0.
        // Every gap is 30.
        left = childAdapterPosition % spanCount * spaceHorizontal / spanCount;
        right = spaceHorizontal - (childAdapterPosition % spanCount + 1) * spaceHorizontal / spanCount;

        if (isFirstRow(childAdapterPosition, spanCount)) {
            top = 0;
        } else {
            // The vertical space is split into halves across each row boundary. Integer division
            // drops the remainder, so 5 gives 2 + 2.
            top = spaceVertical / 2;
        }

        if (isLastRow(childAdapterPosition, itemCount, spanCount)) {
            bottom = 0;
        } else {
            bottom = spaceVertical / 2;
        }

        outRect.set(left, top, right, bottom);
    }

    /**
     * 是否是最后一行
     *
     * @param postion
     * @param itemCount
     * @param spanCount 列数
     * @return 是则true
     */
    private boolean isLastRow(int postion, int itemCount, int spanCount) {
        // 1.先计算多少行（含未排满的最后一行）
        int rows = (itemCount + spanCount - 1) / spanCount;
        // 2.判断当前postion的项是否在最后一行
        int currRow = postion / spanCount + 1;
        // Rows is the ceiling of itemCount/spanCount. With 7 items and span 3 there are 3 rows,
        // and position 6 is in row 3.
        if (rows == currRow)
            return true;
        else
            return false;
    }

    /**
     * 判断是否为固定第一行
     *
     * @param postion
     * @param spanCount 列数
     * @return 是则true
     */
    private boolean isFirstRow(int postion, int spanCount) {
        // Positions below spanCount are in the first row.
        if (postion < spanCount)
            return true;
        else
            return false;
    }
}
