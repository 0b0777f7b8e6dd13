/*
 * Turns the first clearly horizontal drag of each touch gesture into a single scrollLeft or
 * scrollRight call. While interception is on, the layout also takes the rest of that gesture away
 * from its child views. A GestureDetector sees every event: its onDown resets the per-gesture
 * reported flag, and onScroll sets the flag once the horizontal move outweighs the vertical one.
 */
package com.evrirex.parentsmeeting.modules.personals.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 拦截横向滑动的布局：开启拦截时，横向的滑动报给监听（向左或向右），不再传给子视图
 */
public class GDScrollRelativeLayout extends RelativeLayout {

    public interface OnGestureDirectionListener {
        void scrollLeft();

        void scrollRight();
    }

    private final GestureDetector detector;
    private boolean intercept;
    private boolean reported;
    private OnGestureDirectionListener listener;

    public GDScrollRelativeLayout(Context context) {
        this(context, null);
    }

    public GDScrollRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                reported = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Example: a drag of 40 px left and 10 px down reports scrollLeft; equal
                // distances, or a second scroll in the same gesture, report nothing.
                if (reported || e1 == null || Math.abs(e2.getX() - e1.getX()) <= Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                reported = true;
                if (listener != null) {
                    if (e2.getX() < e1.getX()) {
                        listener.scrollLeft();
                    } else {
                        listener.scrollRight();
                    }
                }
                return true;
            }
        });
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public void setOnGestureDirectionListener(OnGestureDirectionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector must run before reported is read, so the event that makes the move
        // horizontal is also the one intercepted.
        return intercept && detector.onTouchEvent(ev) && reported;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With interception off, touches fall back to normal RelativeLayout handling.
        return intercept ? detector.onTouchEvent(event) : super.onTouchEvent(event);
    }
}
