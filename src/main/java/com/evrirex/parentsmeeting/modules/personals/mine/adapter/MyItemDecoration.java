/*
 * Adds horizontal spacing between items of a RecyclerView. The first item gets the start margin on
 * its left, every later item gets the middle margin on its left, and the last item also gets the
 * end margin on its right. All three margins are read once from dimension resources in the
 * constructor.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.personals.R;

public class MyItemDecoration extends RecyclerView.ItemDecoration {
    private int mMiddleMargin;

    private int mEndMargin;
    private int mStartMargin;

    // 在构造方法中获取并设置尺寸
    public MyItemDecoration(Context context) {
        // 从 dimens.xml 中获取尺寸
        mStartMargin = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_12);
        mMiddleMargin = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_8);
        mEndMargin = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_12);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int adapterPosition = parent.getChildAdapterPosition(view);
        // Uses the state's item count, so the last-item check follows the adapter's current size
        // rather than the number of attached children.
        int count = state.getItemCount();
        // count becomes the last index. With a single item, position 0 takes the first branch, which
        // also gives it the right margin.
        --count;
        if (adapterPosition == 0) {
            outRect.left = mStartMargin;
            if (adapterPosition == count) {
                outRect.right = mEndMargin;
            }
        }else if (adapterPosition == count) {
            outRect.right = mEndMargin;
            outRect.left = mMiddleMargin;
        } else {
            outRect.left = mMiddleMargin;
        }
    }
}
