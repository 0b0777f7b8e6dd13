/*
 * Sets item offsets for a two-column video grid. It spreads the width left over by the fixed item
 * width across the columns and keeps rows apart with a fixed vertical margin. For right-to-left
 * layouts it mirrors the column offsets and adds bottom space to the first row. That space comes
 * from the screen height left over after all rows. Any other column count gets no extra offsets.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;

public class VideoItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "VideoItemDecoration";
    private int mColumnCount;
    private int mRowCount;
    private int mHorizontalMargin;
    private int mVerticalMargin;
    private int mItemWidth;
    private int mItemHeight;
    private int mHeight;

    public VideoItemDecoration(Context context, int spanCount, int row, int itemWidth, int itemHeight) {
        mColumnCount = spanCount;
        mRowCount = row;
        mItemWidth = itemWidth;
        mItemHeight = itemHeight;
        mHorizontalMargin = XesDensityUtils.dp2px(8);
        mVerticalMargin = XesDensityUtils.dp2px(8);
        mHeight = XesScreenUtils.getScreenHeight();
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int parentWidth = parent.getWidth();
        int layoutDirection = parent.getLayoutDirection();
        // Only two columns are handled; with any other span count, outRect keeps what the base
        // class set.
        if (mColumnCount == 2) {
            int pos = childAdapterPosition % mColumnCount;
            // Gap per column: with parentWidth 1000 and mItemWidth 480, i = (1000 - 960) / (2 * 1)
            // = 20. An LTR second column then gets left = 20 minus the horizontal margin.
            double i = ((double) parentWidth - (double) mItemWidth * (double) mColumnCount) / (double) (mColumnCount * (mColumnCount - 1));
            // Screen height left after all rows and the doubled margins between them. For example,
            // height 2000, three rows of 600 and a 16px margin give 2000 - 1800 - 64 = 136, so the
            // first row's bottom is 68.
            int h = (mHeight - mItemHeight * mRowCount - (mRowCount - 1) * (2 * mVerticalMargin));
            if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {
                if (pos == 0) {
                    outRect.left = (int) (i * pos) + mHorizontalMargin;
                } else {
                    outRect.left = (int) (i * pos) - mHorizontalMargin;
                }

                if (childAdapterPosition >= 2) {
                    outRect.top = mVerticalMargin;
                } else {
                    outRect.top = 0;
                }
            } else {
                // Column indexes are swapped: column 0 uses index 1 and column 1 uses index 0,
                // which mirrors the left-to-right offsets.
                if (pos == 0) {
                    pos = pos + 1;
                    outRect.left = (int) (i * pos) - mHorizontalMargin;
                } else {
                    pos = pos - 1;
                    outRect.left = (int) (i * pos) + mHorizontalMargin;
                }
                outRect.top = mVerticalMargin;

                if (childAdapterPosition < mColumnCount) {
                    outRect.bottom = h / 2;
                }
            }
        }
    }
}
