package com.tencent.matrix.trace.tracer;

import android.os.SystemClock;

import com.tencent.matrix.report.Issue;
import com.tencent.matrix.trace.TracePlugin;
import com.tencent.matrix.trace.config.TraceConfig;
import com.tencent.matrix.trace.core.UIThreadMonitor;
import com.tencent.matrix.trace.listeners.IDoFrameListener;
import com.tencent.matrix.util.MatrixLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for Matrix's FrameTracer (Matrix 2.x API; only 0.6.0 is served): while alive, FPS
 * tracing is on and a listener is added (the app adds its own while a list scrolls), hands each
 * main-thread frame from UIThreadMonitor to the listeners, with the
 * frames dropped since the previous vsync. A frame that drops FROZEN_DROPPED_FRAMES or more is
 * reported to the plugin as a "Trace_FPS" issue of the visible scene. Choreographer shows whole
 * frames only, so the input, animation and traversal costs are not split out and are 0.
 */
public class FrameTracer extends Tracer implements UIThreadMonitor.FrameObserver {

    private static final String TAG = "Matrix.FrameTracer";
    /** About 700 ms without a frame at 60 Hz. */
    private static final int FROZEN_DROPPED_FRAMES = 42;

    private final TracePlugin plugin;
    private final TraceConfig config;
    private final HashSet<IDoFrameListener> listeners = new HashSet<>();

    public FrameTracer(TracePlugin plugin, TraceConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    public void addListener(IDoFrameListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
        updateObserving();
    }

    public void removeListener(IDoFrameListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
        updateObserving();
    }

    @Override
    protected void onAlive() {
        updateObserving();
    }

    @Override
    protected void onDead() {
        updateObserving();
    }

    /** Frames are followed only while someone listens, so no frame callback runs for nothing. */
    private void updateObserving() {
        boolean hasListeners;
        synchronized (listeners) {
            hasListeners = !listeners.isEmpty();
        }
        if (isAlive() && config.isFPSEnable() && hasListeners) {
            UIThreadMonitor.getMonitor().addObserver(this);
        } else {
            UIThreadMonitor.getMonitor().removeObserver(this);
        }
    }

    @Override
    public void onFrame(final long lastFrameTimeNanos, final long frameTimeNanos, long frameIntervalNanos) {
        final String scene = plugin.getVisibleScene();
        final int dropFrame = (int) Math.max(0,
                Math.round((frameTimeNanos - lastFrameTimeNanos) / (double) frameIntervalNanos) - 1);
        List<IDoFrameListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (final IDoFrameListener listener : copy) {
            listener.collect(scene, lastFrameTimeNanos, frameTimeNanos, dropFrame, true,
                    lastFrameTimeNanos, 0, 0, 0);
            Runnable frame = new Runnable() {
                @Override
                public void run() {
                    listener.doFrameAsync(scene, lastFrameTimeNanos, frameTimeNanos, dropFrame, true,
                            lastFrameTimeNanos, 0, 0, 0);
                }
            };
            Executor executor = listener.getExecutor();
            if (executor != null) {
                executor.execute(frame);
            } else {
                frame.run();
            }
        }
        if (dropFrame >= FROZEN_DROPPED_FRAMES) {
            try {
                JSONObject content = new JSONObject();
                content.put("scene", scene);
                content.put("dropped_frames", dropFrame);
                content.put("time", System.currentTimeMillis());
                content.put("uptime", SystemClock.uptimeMillis());
                plugin.onDetectIssue(new Issue("Trace_FPS", content));
            } catch (JSONException e) {
                MatrixLog.e(TAG, "frozen frame not reported: %s", e);
            }
        }
    }
}
