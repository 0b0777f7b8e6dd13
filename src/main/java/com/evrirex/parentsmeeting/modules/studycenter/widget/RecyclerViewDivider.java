/*
 * Reserves space under each RecyclerView item and paints a divider strip for each child currently
 * laid out. The constructors choose the orientation and the divider source: the theme's
 * listDivider drawable, a drawable built from a colour, or a Paint with a given thickness and
 * colour. With the four-argument constructor the theme drawable stays set, so both it and the
 * paint rectangle are drawn in the same bounds. onDraw picks the drawing routine from the
 * orientation.
 */
package com.evrirex.parentsmeeting.modules.studycenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private int mOrientation;
    /**
     * The single attribute's position is index 0, read by getDrawable(0) in the constructor.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable mDivider;
    /**
     * Thickness in pixels of both the reserved offset and the drawn strip; 2 is used by the
     * two-argument constructor.
     */
    private int mDividerHeight = 2;
    private Paint mPaint;

    public RecyclerViewDivider(Context context, int orientation) {
        // Only the two LinearLayoutManager constants are accepted; anything else throws before the
        // theme is read.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        mOrientation = orientation;

        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    public RecyclerViewDivider(Context context, int orientation, int color) {
        this(context, orientation);
        mDivider = UIUtil.getDrawable(color);
        mDividerHeight = mDivider.getIntrinsicHeight();
    }

    public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        this(context, orientation);
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item, including the last, gets a bottom gap of mDividerHeight in either
        // orientation.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas outc, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(outc, parent, state);
        // VERTICAL draws upright strips at each child's right edge; HORIZONTAL draws flat strips
        // under each child.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(outc, parent);
        } else {
            drawHorizontal(outc, parent);
        }
    }


    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: child bottom 100, bottom margin 0, height 2 gives a strip from 100 to 102,
            // which lies in the bottom gap reserved by getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDividerHeight;
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts past the child's right margin, is mDividerHeight wide and spans the
            // parent's padded height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDividerHeight;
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
