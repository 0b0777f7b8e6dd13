/*
 * Sets per-item spacing for a grid RecyclerView from each item's adapter position, treating
 * position modulo spanCount as its column. The outer edges get a full gap only when includeEdge is
 * set, and each inner column boundary gets half a gap from each side. Vertical gaps go on the
 * first row's top and every bottom with edges, or on the top of every row after the first without
 * them. spanCount must be above zero, since it is a divisor.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.content;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CustomGridDivider extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int decoration;
    private boolean includeEdge;

    public CustomGridDivider(int spanCount, int decoration, boolean includeEdge) {
        this.spanCount = spanCount;
        this.decoration = decoration;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int itemPosition = parent.getChildAdapterPosition(view);
        // Column is derived from position, which assumes each item fills one span; e.g. spanCount
        // 3, position 5 gives column 2, the last column.
        int spanIndex = itemPosition % spanCount;
        //左右边界
        if (spanIndex % spanCount == 0) {
            if (includeEdge) {
                // 左边界留出间距，右边界预留一半间距
                outRect.left = decoration;
            } else {
                outRect.left = 0;
            }
            // Two neighbouring half gaps add up to one full gap; e.g. decoration 20 gives right 10
            // here plus left 10 on the next column.
            outRect.right = decoration / 2;
        } else if ((spanIndex + 1) % spanCount == 0) {
            // 左边界预留一半间距， 右边界检查正常
            outRect.left = decoration / 2;
            if (includeEdge) {
                // 右边界正常分产
                outRect.right = decoration;
            } else {
                // 不留边界
                outRect.right = 0;
            }
        } else {
            // 非边界都是左右均分
            outRect.left = decoration / 2;
            outRect.right = decoration / 2;
        }
        //上下边界
        if (includeEdge) {
            if (itemPosition < spanCount) {
                //上边界有分割线
                outRect.top = decoration;
            }
            // 下边界都有分割线
            outRect.bottom = decoration;
        } else {
            // 上边界第一行无分割线
            if (itemPosition >= spanCount) {
                // 上面多出宽度为 decoration 的空间
                outRect.top = decoration;
            }
        }
    }
}
