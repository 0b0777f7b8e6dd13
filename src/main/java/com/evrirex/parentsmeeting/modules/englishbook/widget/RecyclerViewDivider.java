/*
 * An item decoration for a linear list. It reserves a gap after each child, to the right when
 * horizontal and below otherwise, and paints that gap with either a drawable or a solid paint,
 * depending on which constructor built it. getItemOffsets and onDraw share mOrientation and
 * mDividerHeight, so the space reserved and the area drawn match.
 */
package com.evrirex.parentsmeeting.modules.englishbook.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list's dividers: a drawable (its intrinsic height), or a thickness in px and a colour.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private int mOrientation;
    private int mDividerHeight;
    private Paint mPaint;

    public RecyclerViewDivider(Context context, int orientation, int drawableId) {
        mOrientation = orientation;
        mDivider = ContextCompat.getDrawable(context, drawableId);
        // A missing drawable gives a 0 px gap, and a negative intrinsic height (a drawable with no
        // fixed size reports -1) is clamped to 0.
        mDividerHeight = mDivider == null ? 0 : Math.max(mDivider.getIntrinsicHeight(), 0);
    }

    public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation value other than HORIZONTAL is treated as vertical.
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // The gap is reserved after every item, including the last one.
            outRect.set(0, 0, mDividerHeight, 0);
        } else {
            outRect.set(0, 0, 0, mDividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int left, top, right, bottom;
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                left = child.getRight();
                right = left + mDividerHeight;
                top = child.getTop();
                bottom = child.getBottom();
            } else {
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
                top = child.getBottom();
                bottom = top + mDividerHeight;
            }
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            } else if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }
}
