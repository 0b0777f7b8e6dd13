package com.evrirex.parentsmeeting.modules.englishbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The reading pages' pager: setNoScroll(true) lets the pages be swiped, false holds them (while a
 * page is read aloud); setScrollLeft / setScrollRight allow a swipe back to the previous or on to
 * the next page, and a refused swipe is told to the listener.
 */
public class NoScrollViewPager extends ViewPager {
    private boolean noScroll = true;
    private boolean scrollLeft = true;
    private boolean scrollRight = true;
    private float downX;
    private onInterceptScrollListener onInterceptScrollListener;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setScrollLeft(boolean scrollLeft) {
        this.scrollLeft = scrollLeft;
    }

    public void setScrollRight(boolean scrollRight) {
        this.scrollRight = scrollRight;
    }

    public void setOnInterceptScrollListener(onInterceptScrollListener listener) {
        this.onInterceptScrollListener = listener;
    }

    /**
     * False when this move must not turn the page.
     */
    private boolean allowed(MotionEvent ev) {
        if (!noScroll) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            if (dx > 0 && !scrollLeft) {
                if (onInterceptScrollListener != null) {
                    onInterceptScrollListener.onInterceptScrollLeft();
                }
                return false;
            }
            if (dx < 0 && !scrollRight) {
                if (onInterceptScrollListener != null) {
                    onInterceptScrollListener.onInterCeptScrollRight();
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return allowed(ev) && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return allowed(ev) && super.onTouchEvent(ev);
    }

    public interface onInterceptScrollListener {
        void onInterceptScrollLeft();

        void onInterCeptScrollRight();
    }
}
