/*
 * Adds a fixed horizontal inset to list items, on the left for even adapter positions and on the
 * right for odd ones. The inset size is read once, when the decoration is built.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.personals.R;

public class ClassRoomItemDecoration extends RecyclerView.ItemDecoration {
    int dimensionPixelOffset;

    public ClassRoomItemDecoration() {
        // Resolved in pixels from a dimension resource through the application context, so a later
        // configuration change does not update it.
        dimensionPixelOffset = ContextManager.getContext().getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_31);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Positions 0, 2, 4 get the left inset and 1, 3, 5 the right; a view with no adapter
        // position (-1) gives -1 % 2 == -1 and so takes the right inset.
        if (parent.getChildAdapterPosition(view) % 2 == 0) {
            outRect.left = dimensionPixelOffset;
        } else {
            outRect.right = dimensionPixelOffset;
        }
    }
}
