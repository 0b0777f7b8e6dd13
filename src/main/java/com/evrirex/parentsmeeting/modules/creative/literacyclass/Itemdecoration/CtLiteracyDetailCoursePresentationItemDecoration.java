/*
 * Spaces a horizontal list by giving every item after the first a left offset of space pixels, so
 * gaps fall only between items.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.Itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向目录：相邻两讲之间留 space 像素
 */
public class CtLiteracyDetailCoursePresentationItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public CtLiteracyDetailCoursePresentationItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // NO_POSITION (-1) and position 0 both fail the test and keep no offset; with space 12,
        // position 2 starts 12 px after position 1.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = space;
        }
    }
}
