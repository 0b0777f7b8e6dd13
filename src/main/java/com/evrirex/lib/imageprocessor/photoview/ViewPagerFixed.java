/*
 * A ViewPager that catches IllegalArgumentException while handling or intercepting a touch, and
 * treats that event as unhandled so a pinch on a child does not crash the pager.
 */
package com.evrirex.lib.imageprocessor.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 放PhotoView的ViewPager：双指缩放时ViewPager可能收到无效的触点序号并抛出IllegalArgumentException，这里忽略该次事件
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
