/*
 * NestedScrollView that can switch off its own scrolling or force-intercept drag moves. In
 * fill-blank mode it scrolls itself but never takes events away from its children. After every
 * draw it tells a ScrollBottomListener whether the viewport has reached the end of its first
 * child.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * 自己控制
 */

public class NewMyScrollview extends NestedScrollView {
    private ScrollBottomListener scrollBottomListener;//是否滑动到底部监听
    private boolean interceptTouch;
    /**
     * Empty until setLayoutIn switches it to fill-blank mode; nothing in the code switches it
     * back.
     */
    private String layoutIn = "";
    private boolean scrollAble = true;//是否可以滑动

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
            // The event still drives this view's own scrolling, while returning false lets
            // children keep receiving the whole gesture.
            onTouchEvent(ev);
            return false;
        } else {
            // Drag moves are intercepted when the interceptTouch flag is set;
            // everything else uses default interception.
            if (interceptTouch && ev.getAction() == MotionEvent.ACTION_MOVE) {
                return true;
            } else {
                return super.onInterceptTouchEvent(ev);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The bottom is reached when viewport height plus scroll offset covers the child, e.g. 800
        // + 1200 >= 2000. This runs on every draw, so listeners get repeated calls, and it
        // requires at least one child.
        if (this.getHeight() + this.getScrollY() >= this.getChildAt(0).getHeight()) {
            //滑动到底部
            if (null != scrollBottomListener) {
                scrollBottomListener.scrollBottom();
            }
        } else {
            if (null != scrollBottomListener) {
                scrollBottomListener.scroll();
            }
        }
    }

    /**
     * 设置滑动监听
     */
    public void setScrollBottomListener(ScrollBottomListener scrollBottomListener) {
        this.scrollBottomListener = scrollBottomListener;
    }

    /**
     * 设置ScrollView是否拦截滚动事件
     */
    public void setInterceptEvent(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

    public void setLayoutIn() {
        layoutIn = "fillBlank";
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When scrolling is off, the event is reported as unhandled without reaching the base
        // scroll logic.
        return scrollAble && super.onTouchEvent(ev);
    }

    public void setScrollAble(boolean scrollAble) {
        this.scrollAble = scrollAble;
    }

    /**
     * 滑动监听
     */
    public interface ScrollBottomListener {
        /**
         * 滑动到底了
         */
        void scrollBottom();

        /**
         * 滑动中
         */
        void scroll();
    }
}
