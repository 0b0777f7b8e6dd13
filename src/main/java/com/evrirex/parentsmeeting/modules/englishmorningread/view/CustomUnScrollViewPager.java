/*
 * ViewPager whose paging can be limited to one swipe direction or switched off, and which reports
 * a blocked swipe to a listener. IsSwipeAllowed tracks each gesture from its down event and
 * decides on each move event. When it refuses, onInterceptTouchEvent leaves the event to the
 * children and onTouchEvent swallows it, so the pager does not turn. The listener fires at most
 * once per gesture, when the blocked horizontal distance passes swipeMax.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class CustomUnScrollViewPager extends ViewPager {
    /**
     * Distance in pixels that a blocked gesture must travel before the listener fires; with the
     * default 0, any nonzero move counts.
     */
    private int swipeMax = 0;//默认
    private float initialXValue;
    private float mDiffX;
    private boolean isInitialValue;
    private SwipeDirection direction = SwipeDirection.none;

    public CustomUnScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomUnScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.IsSwipeAllowed(event)) {
            return super.onInterceptTouchEvent(event);
        } else {
            if (mUnScrollListener != null) {
                // isInitialValue is set on each down event and cleared here, so one gesture gives
                // at most one callback. Example with swipeMax 50 and direction none: a move to
                // diffX -60 fires with -60, and later moves in the same gesture do not fire.
                if (isInitialValue) {
                    if(Math.abs(mDiffX) > swipeMax){
                        isInitialValue = false;
                        mUnScrollListener.unScrollListener(direction,mDiffX);
                    }
                }
            }
            //把事件扔给孩子自己处理
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.IsSwipeAllowed(event)) {
            return super.onTouchEvent(event);
        }
        // Returning true consumes the refused event without handing it to ViewPager, so no page
        // drag starts.
        return true;
    }

    public enum SwipeDirection {
        all, left, right, none;
    }

    private boolean IsSwipeAllowed(MotionEvent event) {
        if (direction == SwipeDirection.all) return true;
        // The down event is always allowed, so ViewPager sees the start of each gesture. It also
        // resets the per-gesture state that onInterceptTouchEvent reads.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            initialXValue = event.getX();
            mDiffX = 0;
            isInitialValue = true;
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            try {
                mDiffX = event.getX() - initialXValue;
                // mDiffX is updated before the direction check, so a refused move still records
                // how far the finger went. Left refuses moves where x grew, and right refuses
                // moves where x shrank; a move back to exactly zero passes both.
                if (direction == SwipeDirection.none) {
                    //禁止滑动

                    return false;
                } else if (direction == SwipeDirection.right) {
                    // 只允许向右滑动
                    if (mDiffX < 0) {

                        return false;
                    }
                } else if (direction == SwipeDirection.left) {
                    // 只允许向左滑动
                    if (mDiffX > 0) {

                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Up, cancel and any other events pass whatever the direction.
        return true;
    }

    public void setScroll(boolean canScroll) {
        if(canScroll){
            direction = SwipeDirection.all;
        }else{
            direction = SwipeDirection.none;
        }
    }

    public void allowedSwipeDirection(SwipeDirection direction) {
        this.direction = direction;
        // Resets the stored distance, so the next intercept check compares 0 against swipeMax
        // rather than an earlier move's value.
        mDiffX = 0;
    }
    public void setUnScrollListener(UnScrollListener unScrollListener) {
        mUnScrollListener = unScrollListener;
    }
    private UnScrollListener mUnScrollListener;
    public interface UnScrollListener{
        void unScrollListener(SwipeDirection swipeDirection,Float backDirection);
    }

    public int getSwipeMax() {
        return swipeMax;
    }

    public void setSwipeMax(int swipeMax) {
        this.swipeMax = swipeMax;
    }
}
