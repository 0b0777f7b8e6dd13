/*
 * Lays out its children side by side, each as wide as the view, and scrolls horizontally between
 * three pages by drag or by code. Touch handling intercepts a horizontal move past the touch slop,
 * follows the finger within one page width either side, and on release asks moveTo to settle on a
 * page. moveTo starts a Scroller toward the target page and computeScroll drives it, committing
 * page only when the scroll ends. The listener hears when a drag starts, when a move begins and
 * when a page is reached.
 */
package com.evrirex.parentsmeeting.modules.personals.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 左右滑开的三页布局：子视图依次为左页、中页、右页，各占整宽；从中页向右拖打开左页，向左拖打开右页，
 * 拖过三分之一宽即打开，否则回到中页；close回到中页
 */
public class SwipeHorizontal extends FrameLayout {
    /**
     * Length in ms of the settle animation after release and of close().
     */
    private static final int DEFAULT_DURATION = 300;

    public interface OnDragActionListener {
        void onStartSwip();

        void onStartOpenLeft();

        void onStartOpenRight();

        void onLeftOpened();

        void onRightOpened();

        void onStartClose();

        void onClosed();
    }

    private final Scroller scroller;
    private final int touchSlop;
    private OnDragActionListener listener;
    /**
     * X of the down event; interception is decided by distance from this point.
     */
    private float downX;
    /**
     * X of the previous event; each move scrolls by the difference from it.
     */
    private float lastX;
    /**
     * Once true, onInterceptTouchEvent keeps returning true for the rest of the gesture.
     */
    private boolean dragging;
    /** -1 左页，0 中页，1 右页 */
    private int page;
    /**
     * Page moveTo is heading for; copied into page when the scroll ends.
     */
    private int targetPage;

    public SwipeHorizontal(Context context) {
        this(context, null);
    }

    public SwipeHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDragActionListener(OnDragActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child 0 sits at -width, child 1 at 0 and child 2 at +width, so scrollX -width shows
            // the left page and +width the right one.
            int offset = (i - 1) * width;
            child.layout(offset, 0, offset + width, bottom - top);
        }
        // Snaps to the current page, e.g. after a width change, only when no animation is running,
        // so a settle in progress is not cut short.
        if (scroller.isFinished()) {
            scrollTo(page * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            if (listener != null) {
                // Fires once per drag, because after interception returns true the later events go
                // to onTouchEvent instead.
                listener.onStartSwip();
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down keeps the gesture here when no child takes it, so later moves
                // reach this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Scrolls opposite to the finger and clamps to [-width, width]; e.g. width 900,
                // scrollX 0, finger from 500 to 400 scrolls to 100.
                int x = Math.max(-width, Math.min(width, getScrollX() + (int) (lastX - event.getX())));
                scrollTo(x, 0);
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // How far the view is from the current page; e.g. width 900, page 0, scrollX 350
                // gives 350 > 300, so the target is page 1, while scrollX 200 returns to page 0.
                // One release moves at most one page.
                int offset = getScrollX() - page * width;
                int target = Math.abs(offset) > width / 3 ? page + Integer.signum(offset) : page;
                moveTo(Math.max(-1, Math.min(1, target)), DEFAULT_DURATION);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public void close() {
        close(DEFAULT_DURATION);
    }

    public void close(int duration) {
        moveTo(0, duration);
    }

    /**
     * The start callback is chosen by target alone, so close() while already closed still reports
     * onStartClose.
     */
    private void moveTo(int target, int duration) {
        if (listener != null) {
            if (target == -1) {
                listener.onStartOpenLeft();
            } else if (target == 1) {
                listener.onStartOpenRight();
            } else {
                listener.onStartClose();
            }
        }
        targetPage = target;
        // Animates from the current scroll to target times width; e.g. width 900, scrollX 350,
        // target 1 scrolls by 550.
        scroller.startScroll(getScrollX(), 0, target * getWidth() - getScrollX(), 0, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            if (scroller.isFinished()) {
                // The page is committed and the listener told only once the Scroller reaches its
                // end.
                opened();
            } else {
                postInvalidateOnAnimation();
            }
        } else if (page != targetPage) {
            opened();
        }
    }

    private void opened() {
        page = targetPage;
        if (listener != null) {
            if (page == -1) {
                listener.onLeftOpened();
            } else if (page == 1) {
                listener.onRightOpened();
            } else {
                listener.onClosed();
            }
        }
    }
}
