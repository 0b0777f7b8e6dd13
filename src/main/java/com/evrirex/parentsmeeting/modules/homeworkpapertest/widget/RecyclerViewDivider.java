/*
 * A RecyclerView item decoration that reserves mDividerHeight pixels under every item and paints a
 * divider for each visible child. The two-argument constructor loads the theme's listDivider
 * drawable. The other constructors chain to it and then either swap in a resource drawable, taking
 * its intrinsic height as the thickness, or add a fill Paint of a given color. In that last case
 * the theme drawable is kept and both are painted. The orientation picks whether onDraw paints
 * horizontal bars below children or vertical strips to their right.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * description:recyclerview分割线
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    /**
     * Single theme attribute read through obtainStyledAttributes, so index 0 of the TypedArray is
     * listDivider.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;
    private int mOrientation;
    /**
     * Thickness in pixels. It stays at 2 when only the theme drawable is used.
     */
    private int mDividerHeight = 2;
    private Paint mPaint;


    public RecyclerViewDivider(Context context, int orientation) {
        // Any other int is rejected before the theme drawable is loaded.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        mOrientation = orientation;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        // The TypedArray must be recycled once the drawable has been read from it.
        a.recycle();
    }

    public RecyclerViewDivider(Context context, int orientation, int resId) {
        this(context, orientation);
        mDivider = ContextCompat.getDrawable(context, resId);
        // A drawable without an intrinsic height reports -1 here, and that value then becomes the
        // bottom offset.
        mDividerHeight = mDivider.getIntrinsicHeight();
    }
    public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int color) {
        this(context, orientation);
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item, the last included, gets only a bottom inset, whatever the orientation. No
        // space is reserved on the right for the strips that drawVertical paints.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // VERTICAL selects drawVertical, which paints vertical strips beside children. HORIZONTAL
        // selects drawHorizontal, which paints bars under them.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Each bar spans the padded width of the list. For example, a child with bottom 100 and
     * bottomMargin 8 and a thickness of 2 gives a bar from top 108 to bottom 110.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDividerHeight;


            // When both are set, the drawable is painted first and the paint rectangle is drawn
            // over the same bounds.
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }

        }

    }

    /**
     * Each strip runs the padded height of the list, just right of the child. For example, a child
     * with right 300 and rightMargin 4 and a thickness of 2 gives left 304 and right 306.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();//设置在RecyclerView中的边距
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDividerHeight;//设置在item间的边距


            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }


}
