package com.tencent.matrix.trace.core;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;
import android.view.Display;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Matrix's UIThreadMonitor (Matrix 2.x API; only 0.6.0 is served): follows the main
 * thread's frames through android.view.Choreographer and tells each observer the vsync times of
 * the previous and the current frame.
 */
public class UIThreadMonitor implements Choreographer.FrameCallback {

    /** Told of each frame on the main thread. */
    public interface FrameObserver {
        void onFrame(long lastFrameTimeNanos, long frameTimeNanos, long frameIntervalNanos);
    }

    private static final UIThreadMonitor sMonitor = new UIThreadMonitor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<FrameObserver> observers = new ArrayList<>();
    /** 60 Hz until init reads the display's refresh rate. */
    private volatile long frameIntervalNanos = 1_000_000_000L / 60;
    private long lastFrameTimeNanos;
    private boolean posted;

    public static UIThreadMonitor getMonitor() {
        return sMonitor;
    }

    public void init(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = displayManager == null ? null : displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        if (display != null && display.getRefreshRate() > 0) {
            // The interval comes from the display's refresh rate here, so a 90 Hz display gives
            // 11,111,111 ns; Matrix reads it from Choreographer's own frame interval field.
            frameIntervalNanos = (long) (1_000_000_000L / display.getRefreshRate());
        }
    }

    public long getFrameIntervalNanos() {
        return frameIntervalNanos;
    }

    public void addObserver(final FrameObserver observer) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!observers.contains(observer)) {
                    observers.add(observer);
                }
                if (!posted) {
                    posted = true;
                    lastFrameTimeNanos = 0;
                    Choreographer.getInstance().postFrameCallback(UIThreadMonitor.this);
                }
            }
        });
    }

    public void removeObserver(final FrameObserver observer) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                observers.remove(observer);
            }
        });
    }

    /**
     * Frames are seen through one posted frame callback, so input, animation and traversal costs
     * are not measured, unlike Matrix, which adds callbacks to Choreographer's queues by
     * reflection.
     */
    @Override
    public void doFrame(long frameTimeNanos) {
        if (observers.isEmpty()) {
            posted = false;
            return;
        }
        if (lastFrameTimeNanos != 0) {
            for (FrameObserver observer : new ArrayList<>(observers)) {
                observer.onFrame(lastFrameTimeNanos, frameTimeNanos, frameIntervalNanos);
            }
        }
        lastFrameTimeNanos = frameTimeNanos;
        Choreographer.getInstance().postFrameCallback(this);
    }
}
