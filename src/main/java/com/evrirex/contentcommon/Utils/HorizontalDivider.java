/*
 * Draws a divider below each RecyclerView item except the last adapter item. getItemOffsets
 * reserves the drawable's intrinsic height under each such item, and onDraw paints into that
 * strip. Both use the same test, position + 1 equal to the item count, so the reserved space and
 * the drawing stay aligned.
 */
package com.evrirex.contentcommon.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.contentcommon.R;

public class HorizontalDivider extends RecyclerView.ItemDecoration{
    private final Drawable divider;
    private final Rect mBounds = new Rect();

    /**
     * If the resource resolves to null, the decoration neither reserves space nor draws.
     */
    public HorizontalDivider(Context context) {
        this.divider = ContextCompat.getDrawable(context, R.drawable.divier_1dp_f3f3f4);
    }

    public HorizontalDivider(Drawable divider){
        this.divider = divider;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }
        canvas.save();
        final int left;
        final int right;
        // With clipToPadding, dividers span only the padded width, and the clip keeps partly
        // scrolled items from painting into the padding. The save/restore pair stops that clip
        // from affecting later drawing.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        // Only the child at the last adapter position gets no divider, matching getItemOffsets.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (parent.getAdapter() == null || parent.getAdapter().getItemCount() == parent.getLayoutManager().getPosition(child) + 1) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // Adding translationY keeps the divider with an item while it animates. The strip ends
            // at the decorated bottom: with bottom 200 and a 1px drawable, top is 199.
            final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if(null != parent.getAdapter() && null != parent.getLayoutManager() && parent.getAdapter().getItemCount() != parent.getLayoutManager().getPosition(view) + 1){
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }


}
