/*
 * Stops page swipes while isScrollEnabled is false by neither intercepting nor handling touches,
 * so the events stay with the child views. When it is true, the pager behaves like a plain
 * ViewPager.
 */
package com.evrirex.parentsmeeting.modules.downLoad.widget.courseviewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 本地课程页的 ViewPager：isScrollEnabled 为 false 时（编辑中）不能左右滑动
 */
public class CourseViewPager extends ViewPager {
    /**
     * This is read on every touch event, so a change takes effect from the next one.
     */
    public boolean isScrollEnabled = true;

    public CourseViewPager(Context context) {
        super(context);
    }

    public CourseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isScrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isScrollEnabled && super.onTouchEvent(ev);
    }
}
