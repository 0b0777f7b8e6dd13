package com.tencent.matrix.trace.listeners;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for Matrix's IDoFrameListener (the Matrix 2.x frame API with collect, doFrameAsync and
 * doReplay; only 0.6.0 is served). FrameTracer calls collect on the main thread for each frame,
 * then doFrameAsync on the listener's executor (or at once without one). With
 * getIntervalFrameReplay above 0, collect keeps the frames and hands each full batch to doReplay.
 * All times are System.nanoTime based; the frame is from the previous vsync to this one.
 */
public class IDoFrameListener {

    private final Executor executor;
    private final List<FrameReplay> replays = new ArrayList<>();

    public IDoFrameListener() {
        this(null);
    }

    public IDoFrameListener(Executor executor) {
        this.executor = executor;
    }

    public void collect(String focusedActivity, long startNs, long endNs, int dropFrame,
                        boolean isVsyncFrame, long intendedFrameTimeNs, long inputCostNs,
                        long animationCostNs, long traversalCostNs) {
        int interval = getIntervalFrameReplay();
        if (interval <= 0) {
            return;
        }
        replays.add(new FrameReplay(focusedActivity, startNs, endNs, dropFrame, isVsyncFrame,
                intendedFrameTimeNs, inputCostNs, animationCostNs, traversalCostNs));
        if (replays.size() >= interval) {
            final List<FrameReplay> batch = new ArrayList<>(replays);
            replays.clear();
            Runnable replay = new Runnable() {
                @Override
                public void run() {
                    doReplay(batch);
                }
            };
            if (executor != null) {
                executor.execute(replay);
            } else {
                replay.run();
            }
        }
    }

    /** Told of each frame; the app's listeners override it. */
    public void doFrameAsync(String focusedActivity, long startNs, long endNs, int dropFrame,
                             boolean isVsyncFrame, long intendedFrameTimeNs, long inputCostNs,
                             long animationCostNs, long traversalCostNs) {
    }

    /** Told of each batch of getIntervalFrameReplay frames; the app's listeners override it. */
    public void doReplay(List<FrameReplay> list) {
    }

    public Executor getExecutor() {
        return executor;
    }

    /** How many frames make one doReplay batch; 0 keeps none. */
    public int getIntervalFrameReplay() {
        return 0;
    }

    public static class FrameReplay {
        public final String focusedActivity;
        public final long startNs;
        public final long endNs;
        public final int dropFrame;
        public final boolean isVsyncFrame;
        public final long intendedFrameTimeNs;
        public final long inputCostNs;
        public final long animationCostNs;
        public final long traversalCostNs;

        FrameReplay(String focusedActivity, long startNs, long endNs, int dropFrame,
                    boolean isVsyncFrame, long intendedFrameTimeNs, long inputCostNs,
                    long animationCostNs, long traversalCostNs) {
            this.focusedActivity = focusedActivity;
            this.startNs = startNs;
            this.endNs = endNs;
            this.dropFrame = dropFrame;
            this.isVsyncFrame = isVsyncFrame;
            this.intendedFrameTimeNs = intendedFrameTimeNs;
            this.inputCostNs = inputCostNs;
            this.animationCostNs = animationCostNs;
            this.traversalCostNs = traversalCostNs;
        }
    }
}
