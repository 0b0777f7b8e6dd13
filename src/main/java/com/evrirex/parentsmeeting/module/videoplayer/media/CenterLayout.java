/*
 * Places each visible child at the centre of this view plus an offset taken from its
 * CenterLayout.LayoutParams. Children are sized by their own measurement. This view is sized only
 * from its suggested minimum and the parent's spec, never from its children.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 视频画面的容器：子视图按自己的宽高放在中间，再按布局参数的 x、y 偏移（画面挪到老师头像区等）
 */
public class CenterLayout extends ViewGroup {

    public CenterLayout(Context context) {
        super(context);
    }

    public CenterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Children do not affect this size: under AT_MOST it is the suggested minimum capped by
        // the spec, under EXACTLY it is the spec size.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children are skipped; INVISIBLE ones are still positioned.
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int x = 0;
            int y = 0;
            if (child.getLayoutParams() instanceof LayoutParams) {
                x = ((LayoutParams) child.getLayoutParams()).x;
                y = ((LayoutParams) child.getLayoutParams()).y;
            }
            // Example: width 1080, child 640 and x 20 give left 440/2+20 = 240. Integer division
            // drops half a pixel on odd gaps, and a child wider than this view gets a negative
            // left.
            int left = (width - childWidth) / 2 + x;
            int top = (height - childHeight) / 2 + y;
            child.layout(left, top, left + childWidth, top + childHeight);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // The copy keeps only width and height, so x and y start at 0.
        return new LayoutParams(p);
    }

    /** 子视图的宽高和相对中间的偏移 */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int x;
        public int y;

        public LayoutParams(int width, int height, int x, int y) {
            super(width, height);
            this.x = x;
            this.y = y;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
