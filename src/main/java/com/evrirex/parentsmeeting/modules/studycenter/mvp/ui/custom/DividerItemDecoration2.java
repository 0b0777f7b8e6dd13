/*
 * Overrides only getItemOffsets; drawing stays with DividerItemDecoration.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 分割线：与 DividerItemDecoration 相同，但最后一项下面不留分割线的位置
 */
public class DividerItemDecoration2 extends DividerItemDecoration {

    public DividerItemDecoration2(Context context, int orientation) {
        super(context, orientation);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The last adapter item gets a zero rect, and every other item gets the base offset. A
        // view without a position gives NO_POSITION (-1), which matches only when the item count
        // is 0.
        if (position == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        super.getItemOffsets(outRect, view, parent, state);
    }
}
