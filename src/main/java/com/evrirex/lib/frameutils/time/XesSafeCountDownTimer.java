/*
 * start records an end time and sends the first message. Each message, handled on the main looper,
 * computes the time left, calls onTick and schedules the next one. cancel sets a flag and removes
 * pending messages. Both run under the instance lock, so a cancel from another thread waits for
 * any step in progress.
 */
package com.evrirex.lib.frameutils.time;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * A count-down timer that can be cancelled from inside onTick and never calls back after
 * cancel(), unlike the system one on older releases.
 */
public abstract class XesSafeCountDownTimer {
    private static final int MSG = 1;
    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    /**
     * Checked before and after onTick, so a cancel made inside onTick stops any rescheduling.
     */
    private boolean mCancelled;

    public XesSafeCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    public final synchronized XesSafeCountDownTimer start() {
        mCancelled = false;
        // A zero or negative duration finishes at once, on the caller's thread.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        // elapsedRealtime does not jump when the wall clock is changed.
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Bound to the main looper, so onTick and onFinish always run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (XesSafeCountDownTimer.this) {
                if (mCancelled) {
                    return;
                }
                long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                    return;
                }
                long lastTickStart = SystemClock.elapsedRealtime();
                onTick(millisLeft);
                if (mCancelled) {
                    return;
                }
                long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                long delay;
                // Interval 1000 and 600 left with a 30 ms tick give 570, so the next message lands
                // at the end and calls onFinish.
                if (millisLeft < mCountdownInterval) {
                    delay = Math.max(0, millisLeft - lastTickDuration);
                } else {
                    // With 2500 left, a 30 ms tick gives 970; a 1200 ms tick gives -200 + 1000 =
                    // 800, skipping a tick instead of firing late.
                    delay = mCountdownInterval - lastTickDuration;
                    while (delay < 0) {
                        delay += mCountdownInterval;
                    }
                }
                sendMessageDelayed(obtainMessage(MSG), delay);
            }
        }
    };
}
