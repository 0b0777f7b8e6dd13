/*
 * Extends NestedScrollView with switches for touch handling and a scroll-position listener. In
 * fill-blank mode it feeds every intercepted event into its own onTouchEvent but never intercepts,
 * so children keep receiving touches while the view can still scroll. Otherwise setInterceptEvent
 * lets it claim move events, setScrollAble turns its own scrolling off, and every draw reports
 * whether the bottom is reached.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class NewMyScrollview extends NestedScrollView {
    private boolean interceptTouch;
    private String layoutIn = "";
    private ScrollBottomListener scrollBottomListener;
    private boolean scrollAble = true;

    public NewMyScrollview(Context context) {
        super(context);
    }

    public NewMyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewMyScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if ("fillBlank".equals(layoutIn)) {
            onTouchEvent(ev);
            return false;
        } else if(ev.getActionMasked() == MotionEvent.ACTION_MOVE && interceptTouch){
            return interceptTouch;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(scrollAble){
            return super.onTouchEvent(ev);
        }

        // Returning false here means this view consumes no event while scrolling is off.
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Bottom test: viewport height plus scroll offset reaching the first child's height, e.g.
        // 800 + 1200 >= 2000 counts as bottom. It runs on every draw, so listeners are called
        // repeatedly, not once per change.
        if (getHeight() + getScrollY() >= getChildAt(0).getHeight()) {
            //已经滑动到底部了
            if (scrollBottomListener != null) {
                scrollBottomListener.scrollBottom();
            }
        } else {
            //未滑动到底部
            if (scrollBottomListener != null) {
                scrollBottomListener.scroll();
            }
        }
    }

    public void setScrollBottomListener(ScrollBottomListener scrollBottomListener) {
        this.scrollBottomListener = scrollBottomListener;
    }

    public interface ScrollBottomListener {
        void scrollBottom();

        void scroll();
    }

    public void setInterceptEvent(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

    public void setLayoutIn() {
        // Nothing in this class switches back out of fill-blank mode once set.
        this.layoutIn = "fillBlank";
    }

    public void setScrollAble(boolean scrollAble) {
        this.scrollAble = scrollAble;
    }
}
