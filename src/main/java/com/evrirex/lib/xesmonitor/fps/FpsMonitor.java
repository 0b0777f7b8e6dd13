package com.evrirex.lib.xesmonitor.fps;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

/**
 * Counts the frames the main thread draws; getLastFps is the count of the last full second.
 */
public class FpsMonitor {
    private volatile boolean mRunning;
    private volatile int mLastFps;
    private int mFrames;
    private long mSecondStart;

    private final Choreographer.FrameCallback mCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!mRunning) {
                return;
            }
            if (mSecondStart == 0) {
                mSecondStart = frameTimeNanos;
            }
            mFrames++;
            if (frameTimeNanos - mSecondStart >= 1000000000L) {
                mLastFps = mFrames;
                mFrames = 0;
                mSecondStart = frameTimeNanos;
            }
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    public void start() {
        mRunning = true;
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
        return mLastFps;
    }
}
