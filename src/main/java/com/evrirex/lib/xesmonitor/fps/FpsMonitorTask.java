/*
 * On each sample, reads the FpsMonitor's last completed second. At stop it reports the integer
 * mean and the minimum of those readings.
 */
package com.evrirex.lib.xesmonitor.fps;

import com.evrirex.lib.xesmonitor.BaseMonitorTask;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;

import java.util.Map;

/**
 * The frame rate on a page: average and lowest of the seconds sampled.
 */
public class FpsMonitorTask extends BaseMonitorTask {
    private final FpsMonitor mFpsMonitor = new FpsMonitor();
    private long mSum;
    private int mMin = Integer.MAX_VALUE;
    private int mCount;

    public FpsMonitorTask(String pageName, XesMonitorConfig config) {
        super(pageName, config);
    }

    @Override
    protected void onStart() {
        mFpsMonitor.start();
    }

    @Override
    protected void sample() {
        int fps = mFpsMonitor.getLastFps();
        // Readings of 0 or less are skipped, including the 0 returned before the first second
        // completes. Otherwise they would pull the minimum to 0.
        if (fps <= 0) {
            return;
        }
        XesMonitor.sLastFps = fps;
        synchronized (this) {
            mSum += fps;
            mMin = Math.min(mMin, fps);
            mCount++;
        }
    }

    @Override
    protected synchronized void onStop(Map<String, String> result) {
        mFpsMonitor.stop();
        // Integer division truncates. For example, 59, 60 and 58 sum to 177, which over 3 samples
        // gives 59.
        result.put("fpsAvg", String.valueOf(mCount == 0 ? 0 : mSum / mCount));
        // When nothing was sampled, 0 is reported, so Integer.MAX_VALUE never appears in the
        // record.
        result.put("fpsMin", String.valueOf(mCount == 0 ? 0 : mMin));
    }

    @Override
    protected String type() {
        return "fps";
    }
}
