/*
 * A ViewPager whose swiping can be turned off and which, when its height is not given exactly (for
 * example wrap_content), measures every child it holds with unbounded height and uses the tallest
 * one as its own exact height. The scroll flag gates both touch interception and touch handling,
 * so with it off, gestures never page it.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 高度随内容的 ViewPager：wrap_content 时取最高一页的高度；可关闭滑动（只有一页时）
 */
public class MeasureHeightViewPager extends ViewPager {
    private boolean scrollEnable = true;

    public MeasureHeightViewPager(Context context) {
        super(context);
    }

    public MeasureHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY height is used as given, and only AT_MOST and UNSPECIFIED trigger the
        // tallest-child pass.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each child is measured with the pager's own width spec and no height limit, so
                // its measured height is its natural content height.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // With no children the loop leaves height at 0, so the pager gets an exact height of
            // 0.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnable && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnable && super.onTouchEvent(ev);
    }
}
