/*
 * Takes over the touch and scroll callbacks of a NestedX5WebView to detect when a fling runs past
 * the page's scroll limits. enable() installs a WebViewCallbackClient that forwards each call to
 * the view's super_ methods, plus a client extension. The extension feeds MOVE events into a
 * VelocityTracker, starts a Scroller fling from the measured velocity on UP or CANCEL, and steps
 * that Scroller on each computeScroll. When a step points in a direction the page can no longer
 * scroll, its delta goes to OnFlingListener.onOverScroll. The Scroller only produces deltas; it
 * never moves the page.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget.nested;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewClientExtension;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.sdk.WebViewCallbackClient;

public class X5TouchHandler {
    private static final String TAG = "X5TouchHandler";
    private NestedX5WebView mWebView;

    public X5TouchHandler(NestedX5WebView webView,OnFlingListener onFlingListener) {
        this.mWebView = webView;
        this.mOnFlingListener =onFlingListener;
    }

    /**
     * Created in enable(). flingScroll and the extension's intercept and computeScroll callbacks
     * use it unchecked, so enable() must run first.
     */
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * Scroller Y already accounted for; each computeScroll step reports only the difference from
     * it.
     */
    private int lastFlingY;
    /**
     * Velocity cap in pixels per second, a quarter of the system maximum fling velocity; for
     * example, 8000 becomes 2000.
     */
    private int mMaximumVelocity;

    public interface OnFlingListener{
        /**
         * Receives the vertical fling delta of one step while the page cannot scroll that way; the
         * only call passes 0 for x.
         */
        void onOverScroll(int x, int y);
    }

    private OnFlingListener mOnFlingListener;

    /**
     * Starts a virtual fling from the current scrollY with unbounded limits, so the Scroller runs
     * its full deceleration regardless of page length, and vx is ignored. invalidate() leads to
     * computeScroll, where the fling is stepped.
     */
    public void flingScroll(int vx, int vy) {
        int y0 = mWebView.getScrollY();
        lastFlingY = y0;
        scroller.fling(0, y0,
                0, vy,
                0, 0,
                Integer.MIN_VALUE, Integer.MAX_VALUE);
        scroller.computeScrollOffset();
        mWebView.invalidate();
    }

    public void enable() {
        if (mWebView == null)
            return;
        mWebView.setWebViewCallbackClient(mCallbackClient);
        IX5WebViewExtension ix5WebViewExtension = mWebView.getX5WebViewExtension();
        // The extension, and with it all fling tracking, is installed only when the extension
        // object is available; otherwise only the forwarding client is set.
        if (ix5WebViewExtension != null) {
            ix5WebViewExtension.setWebViewClientExtension(webViewClientExtension);
        }

        Context context = mWebView.getContext();
        scroller = new Scroller(context);
        mMaximumVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity() / 4;
    }

    /**
     * Forwards each callback to the matching super_ method of mWebView. invalidate is left empty.
     */
    private WebViewCallbackClient mCallbackClient = new WebViewCallbackClient() {
        @Override
        public boolean onTouchEvent(MotionEvent motionEvent, View view) {
            return mWebView.super_onTouchEvent(motionEvent);
        }

        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                    int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                    boolean isTouchEvent, View view) {
            return mWebView.super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                    maxOverScrollY, isTouchEvent);
        }

        @Override
        public void invalidate() { }

        @Override
        public void computeScroll(View view) {
            mWebView.super_computeScroll();
        }

        @Override
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
            mWebView.super_onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }

        @Override
        public void onScrollChanged(int newX, int newY, int oldX, int oldY, View view) {
            mWebView.super_onScrollChanged(newX, newY, oldX, oldY);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event, View view) {
            return mWebView.super_dispatchTouchEvent(event);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event, View view) {
            return mWebView.super_onInterceptTouchEvent(event);
        }
    };

    IX5WebViewClientExtension webViewClientExtension = new ProxyWebViewClientExtension() {
        @Override
        public boolean onTouchEvent(MotionEvent event, View view) {
            // DOWN records nothing here; the tracker is reset on DOWN in onInterceptTouchEvent.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    initVelocityTrackerIfNotExists();
                    velocityTracker.addMovement(event);
                    return mCallbackClient.onTouchEvent(event, view);
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (velocityTracker != null) {
                        // Velocity is computed in pixels per second, clamped to mMaximumVelocity,
                        // and negated because a finger moving up gives a negative Y velocity while
                        // scrollY must grow; for example, -1500 becomes a fling of 1500. Recycling
                        // means the next gesture obtains a fresh tracker.
                        velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                        int reverseVy = (int) -velocityTracker.getYVelocity();
                        recycleVelocityTracker();
                        flingScroll(0, reverseVy);
                    }
                    break;
                default: {
                    break;
                }
            }
            return mCallbackClient.onTouchEvent(event, view);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event, View view) {
            int action = event.getActionMasked();
            // A new touch aborts a running virtual fling so it stops reporting deltas.
            if (action == MotionEvent.ACTION_DOWN) {
                if (!scroller.isFinished())
                    scroller.abortAnimation();
                initOrResetVelocityTracker();
            } else if (action == MotionEvent.ACTION_MOVE) {
                initVelocityTrackerIfNotExists();
                velocityTracker.addMovement(event);
            }
            return mCallbackClient.onInterceptTouchEvent(event, view);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event, View view) {
            return mCallbackClient.dispatchTouchEvent(event, view);
        }

        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                    int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                    boolean isTouchEvent, View view) {
            Log.d(TAG, "overScrollBy: scrollY" + scrollY + "scrollRangeY:" + scrollRangeY);
            return mCallbackClient.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                    maxOverScrollY, isTouchEvent, view);
        }

        @Override
        public void onScrollChanged(int newX, int newY, int oldX, int oldY, View view) {
            mCallbackClient.onScrollChanged(newX, newY, oldX, oldY, view);
        }

        @Override
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
            mCallbackClient.onOverScrolled(scrollX, scrollY, clampedX, clampedY, view);
            Log.d(TAG, "onOverScrolled: scrollY:" + scrollY);
        }

        @Override
        public void computeScroll(View view) {
            mCallbackClient.computeScroll(view);
            // Steps the virtual fling after the page's own computeScroll. For example, lastFlingY
            // 500 and currY 530 give diffY 30, and if the page cannot scroll further downward, 30
            // goes to the listener. lastFlingY advances on every step, so each delta is reported
            // at most once.
            if (scroller.computeScrollOffset()) {
                int currY = scroller.getCurrY();
                int diffY = currY - lastFlingY;
                if (diffY != 0 && !mWebView.canScrollVertically(diffY)) {
                    if (mOnFlingListener != null) {
                        mOnFlingListener.onOverScroll(0, diffY);
                    }
                }
                lastFlingY = currY;
            }
        }
    };

    /**
     * Clears an existing tracker instead of obtaining a new one, dropping samples from the
     * previous gesture.
     */
    private void initOrResetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void initVelocityTrackerIfNotExists() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Returns the tracker to the pool and nulls it, so the next use obtains a new one.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

}
