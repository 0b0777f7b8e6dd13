/*
 * A ViewPager whose swiping can be switched off. With the flag false, it lets children receive
 * touches and consumes any touch that reaches it, so pages change only when code selects them. The
 * flag starts false.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class LisReadCustomUnScrollViewPager extends ViewPager {
    boolean mIsScroll = false;
    public LisReadCustomUnScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public LisReadCustomUnScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false keeps taps and child scrolling working while blocking the drag that
        // would switch pages.
        if (mIsScroll) {
            //按ViewPager默认方式处理
            return super.onInterceptTouchEvent(event);
        }else {
            //不拦截，事件交给子View
            //实现不能滑动的效果
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true marks the event as handled, so it does not travel on to the pager's
        // parents.
        if (mIsScroll){
            //按ViewPager默认方式处理
            return super.onTouchEvent(event);
        }else {
            //消费触屏事件但不滑动
            //实现不能滑动的效果
            return true;
        }
    }

    /**
     * 设置ViewPager是否允许左右滑动
     * @param isScroll 是否滚动
     */
    public void setScroll(boolean isScroll){
        mIsScroll = isScroll;
    }
}
