/*
 * A ViewPager whose swipe gestures can be switched off; when off, it neither intercepts nor
 * consumes touch events, so they pass to other views, while page changes made in code are not
 * affected.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * 可以关闭手势滑动的 ViewPager（如只有一页的 Banner）；关闭时触摸交给父布局，setCurrentItem 仍可翻页
 */
public class ScrollViewPager extends ViewPager {
    private boolean scrollEnable = true;

    public ScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public ScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so with scrolling off the base class never sees the event and no
        // drag can start.
        return scrollEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnable && super.onTouchEvent(ev);
    }
}
