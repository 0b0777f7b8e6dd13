/*
 * Measures one second of frames at a time through the main thread's Choreographer. measure posts a
 * counter reset to the main looper and registers the frame callback. The callback counts frames
 * after the first one until a frame's time is at least one second past the first, then stores the
 * count and clears mMeasuring. While a measurement runs, mMeasuring blocks a new one, so
 * getLastFps returns the previous value without restarting.
 */
package com.evrirex.lib.xesmonitor.fps;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

/**
 * Counts the frames the main thread draws over one second; getLastFps is the count of the last
 * second measured and starts the next measurement, so frames are counted once per sample.
 */
public class FpsMonitor {
    private volatile boolean mRunning;
    private volatile boolean mMeasuring;
    private volatile int mLastFps;
    /**
     * mFrames and mSecondStart are only touched on the main thread, in the reset runnable and the
     * frame callback, so they need no volatile.
     */
    private int mFrames;
    private long mSecondStart;

    private final Choreographer.FrameCallback mCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // stop takes effect at the next frame. Clearing mMeasuring here lets a later start
            // measure again.
            if (!mRunning) {
                mMeasuring = false;
                return;
            }
            // The first frame only sets the reference time, so intervals are counted. For example,
            // at 60 Hz the frames at 0, 16.7 ms and so on up to 1000 ms give 60.
            if (mSecondStart == 0) {
                mSecondStart = frameTimeNanos;
            } else {
                mFrames++;
            }
            if (frameTimeNanos - mSecondStart >= 1000000000L) {
                mLastFps = mFrames;
                mMeasuring = false;
                return;
            }
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    public void start() {
        mRunning = true;
        measure();
    }

    private void measure() {
        if (!mRunning || mMeasuring) {
            return;
        }
        mMeasuring = true;
        // The reset runs on the main looper, so the counters are only written by the thread that
        // runs the callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mFrames = 0;
                mSecondStart = 0;
                Choreographer.getInstance().postFrameCallback(mCallback);
            }
        });
    }

    public void stop() {
        mRunning = false;
    }

    public int getLastFps() {
        int fps = mLastFps;
        measure();
        return fps;
    }
}
