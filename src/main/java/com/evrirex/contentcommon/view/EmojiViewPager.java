/*
 * A ViewPager whose swiping can be turned off. When the flag is false, both touch hooks return
 * false, so the pager neither claims nor handles the gesture.
 */
package com.evrirex.contentcommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * 表情viewPager,可禁止滑动
 */
public class EmojiViewPager extends ViewPager {

    /**
     * Defaults to true, so the pager scrolls normally until setScanScroll(false) is called.
     */
    private boolean isCanScroll=true;

    public EmojiViewPager(@NonNull Context context) {
        super(context);
    }

    public EmojiViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Short-circuiting skips the superclass entirely when scrolling is disabled.
        return isCanScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isCanScroll && super.onTouchEvent(event);
    }
}
