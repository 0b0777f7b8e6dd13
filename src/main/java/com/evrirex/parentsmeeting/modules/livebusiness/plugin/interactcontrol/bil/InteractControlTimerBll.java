/*
 * Runs a once-per-second countdown on a Handler tied to the looper of the thread that builds this
 * object, shows the remaining seconds on a DragTimerView and tells the Observer when the count
 * reaches zero. startQuestion resets the count and queues the first tick at once. Each tick either
 * queues the next one a second later or stops and calls endQuestion. initializeView must supply
 * the view before the count can be shown, and onDestroy drops any queued ticks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.interactcontrol.bil;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.interactcontrol.widget.DragTimerView;

/**
 * 互动控制倒计时
 */
public class InteractControlTimerBll {

    private Observer mObserver;

    private static final int UPDATE_TIME = 111;

    private int mDuration;

    /**
     * Start value for every countdown; startQuestion copies it into mDuration each time it is
     * called.
     */
    private int DEFAULT_DURATION = 120;

    private DragTimerView mDragTimerView;

    /**
     * Each tick decrements first, so the first tick, sent with no delay, shows 119. Tick k runs
     * about k−1 seconds after start and shows 120−k, so the 120th tick, about 119 s in, hits zero
     * and ends the question instead of re-posting.
     */
    private Handler mHandler = new Handler(Looper.myLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message msg) {

            if (msg.what == UPDATE_TIME) {

                mDuration -= 1;

                // Only an exact zero stops the chain, and nothing is re-posted after it.
                if (mDuration == 0) {
                    if (mHandler != null) {
                        // The message being handled is already dequeued; this clears any other
                        // tick still waiting in the queue.
                        mHandler.removeMessages(UPDATE_TIME);
                    }

                    endQuestion();
                    return false;
                }

                if (mDragTimerView != null) {
                    mDragTimerView.setTimerText(mDuration);
                }

                if (null != mHandler) {
                    mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 1_000);
                }
            }

            return false;
        }
    });

    public InteractControlTimerBll(Observer observer) {
        this.mObserver = observer;
    }

    public void startQuestion() {
        mDuration = DEFAULT_DURATION;

        if (mHandler != null) {
            // Clearing first makes a second call while running restart the count rather than run
            // two tick chains at double speed.
            mHandler.removeMessages(UPDATE_TIME);
            mHandler.sendEmptyMessage(UPDATE_TIME);
        }

        if (mDragTimerView != null) {
            mDragTimerView.setVisibility(View.VISIBLE);
        }
    }

    private void endQuestion() {
        if (null != mObserver) {
            mObserver.endQuestion();
        }

        if (mDragTimerView != null) {
            mDragTimerView.setTimerText(0);
            mDragTimerView.setVisibility(View.GONE);
        }
    }

    /**
     * The view must be non-null because it is dereferenced at once; initPos queues its centring
     * for after layout.
     */
    public void initializeView(DragTimerView dragTimerView) {
        this.mDragTimerView = dragTimerView;
        this.mDragTimerView.initPos();
    }

    /**
     * Drops queued ticks and the delayed start from test, but does not hide the view or notify the
     * observer.
     */
    public void onDestroy() {
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public interface Observer {
        void endQuestion();
    }

    /**
     * Schedules startQuestion on the same handler 3 s later, so onDestroy cancels it if it has not
     * run yet.
     */
    public void test() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startQuestion();
            }
        }, 3_000);

    }
}
