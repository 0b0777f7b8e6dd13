/*
 * Wraps XesSafeCountDownTimer and forwards its ticks and finish to a callback that can be set at
 * any time; while no callback is set, ticks are dropped.
 */
package com.evrirex.lib.frameutils.time;

/**
 * A count-down that tells its callback each tick, split into days, hours, minutes and seconds too.
 */
public class XesSafeTimer {

    public interface Callback {
        void onTick(long millisUntilFinished);

        void onDate(long day, long hour, long minute, long second);

        void onFinish();
    }

    private final XesSafeCountDownTimer mTimer;
    private Callback mCallback;

    public XesSafeTimer(long millisInFuture, long countDownInterval) {
        mTimer = new XesSafeCountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The field is read once into a local, so both calls below reach the same
                // callback.
                Callback callback = mCallback;
                if (callback == null) {
                    return;
                }
                callback.onTick(millisUntilFinished);
                long seconds = millisUntilFinished / 1000;
                // Seconds are truncated, e.g. 90061000 ms becomes 1 day, 1 hour, 1 minute and 1
                // second; with 999 ms left, it reports 0 seconds.
                callback.onDate(seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
            }

            @Override
            public void onFinish() {
                if (mCallback != null) {
                    mCallback.onFinish();
                }
            }
        };
    }

    /**
     * Can be set before or after start, because the callback is read on each tick.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void start() {
        mTimer.start();
    }

    public void cancel() {
        mTimer.cancel();
    }
}
