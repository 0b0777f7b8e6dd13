/*
 * Passes touch events on to RecyclerView but first offers upward vertical drags to an
 * OnNestedPreScroll listener, which can claim them. dispatchTouchEvent and onTouchEvent both route
 * into touchEvent with a source code. touchEvent hands the event to the matching super method
 * unless the listener claims it. lastRawX and lastRawY hold the previous pointer position, shared
 * by both paths.
 */
package com.evrirex.contentcommon.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.contentcommon.comment.listener.OnNestedPreScroll;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

public class CommentDetailRecyclerView extends RecyclerView {

    public Logger logger = LoggerFactory.getLogger("CommentDetailRecyclerView");
    private OnNestedPreScroll onNestedPreScroll;

    public CommentDetailRecyclerView(@NonNull Context context) {
        super(context);
    }

    public CommentDetailRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentDetailRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * touch is set on down and cleared on up or cancel.
     */
    boolean touch = false;
    boolean scroll = false;
    float lastRawX = 0;
    float lastRawY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return touchEvent(1, ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return touchEvent(2, e);
    }

    // from: 1 来自 dispatchTouchEvent，2 来自 onTouchEvent
    public boolean touchEvent(int from, MotionEvent e) {
        int action = e.getAction();
        boolean sr = false;
        if (MotionEvent.ACTION_DOWN == action) {
            touch = true;
            lastRawX = e.getRawX();
            lastRawY = e.getRawY();
            scroll = false;
            // On down, only the onTouchEvent path asks the listener, passing 0; a true result
            // returns false so the list does not take the gesture.
            if (from != 1) {
                if (null != onNestedPreScroll) {
                    sr = onNestedPreScroll.onScorll(0);
                    if (sr) {
                        return false;
                    }
                }
            }
        } else if (MotionEvent.ACTION_MOVE == action) {
            float rawX = e.getRawX();
            float rawY = e.getRawY();
            float chageRawX = rawX - lastRawX;
            float changerawY = rawY - lastRawY;
            lastRawX = rawX;
            lastRawY = rawY;

            // Only moves that are more vertical than horizontal, with the finger going up
            // (negative delta), are offered. Dispatch runs first and already updates lastRawY, so
            // the onTouchEvent call for the same event sees a delta of 0. For example, y going
            // from 500 to 480 with an x change of 3 gives -20 in dispatch and 0 in onTouchEvent.
            if (Math.abs(chageRawX) < Math.abs(changerawY)) {
                logger.d("touchEvent:changerawY=" + changerawY);
                if (changerawY < 0) {
                    if (null != onNestedPreScroll) {
                        sr = onNestedPreScroll.onScorll((int) changerawY);
                        logger.d("touchEvent:changerawY=" + changerawY + ",sr=" + sr);
                        // A claimed move skips super entirely, so the list neither scrolls nor
                        // consumes it.
                        if (sr) {
                            return false;
                        }
                    }
                }
            }
        } else if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
            touch = false;

        }
        // from decides which super method receives the event, so each override ends in its own
        // base behaviour.
        if (from == 1) {
            return super.dispatchTouchEvent(e);
        } else {
            return super.onTouchEvent(e);
        }
    }

    public void setOnNestedPreScroll(OnNestedPreScroll onNestedPreScroll) {
        this.onNestedPreScroll = onNestedPreScroll;
    }
}
