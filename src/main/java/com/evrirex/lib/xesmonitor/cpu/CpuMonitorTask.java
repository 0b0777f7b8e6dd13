/*
 * Collects the app's CPU ratio on each sample between start and stop, then reports the mean and
 * the maximum to four decimals. INVALID readings are skipped and not counted. Each valid reading
 * is also published to XesMonitor.sLastCpuInfo.
 */
package com.evrirex.lib.xesmonitor.cpu;

import com.evrirex.lib.xesmonitor.BaseMonitorTask;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;

import java.util.Locale;
import java.util.Map;

/**
 * The app's CPU use on a page: average and peak.
 */
public class CpuMonitorTask extends BaseMonitorTask {
    private double mSum;
    private double mMax;
    private int mCount;

    public CpuMonitorTask(String pageName, XesMonitorConfig config) {
        super(pageName, config);
    }

    @Override
    protected void onStart() {
        // The result is thrown away. This first reading only gives CpuMonitor a baseline, so that
        // the first sample measures a real interval instead of returning INVALID.
        CpuMonitor.getCpuInfo();
    }

    @Override
    protected void sample() {
        CpuInfo info = CpuMonitor.getCpuInfo();
        if (info == CpuInfo.INVALID) {
            return;
        }
        XesMonitor.sLastCpuInfo = info;
        // Samples run on the monitor thread while onStop runs on the caller of stop. Both lock
        // this object, so the sum, maximum and count are read together.
        synchronized (this) {
            mSum += info.appCpuRatio;
            mMax = Math.max(mMax, info.appCpuRatio);
            mCount++;
        }
    }

    @Override
    protected synchronized void onStop(Map<String, String> result) {
        // With no valid samples the average is 0, not NaN. For example, ratios summing to 0.30
        // over 3 samples give "0.1000".
        result.put("cpuAvg", String.format(Locale.US, "%.4f", mCount == 0 ? 0 : mSum / mCount));
        result.put("cpuMax", String.format(Locale.US, "%.4f", mMax));
    }

    @Override
    protected String type() {
        return "cpu";
    }
}
