/*
 * On each sample, reads the down and up speed, publishes them to XesMonitor and adds them to
 * running sums. At stop it stops the NetSpeedMonitor and reports integer means. Samples with no
 * traffic read 0 and still count, so they lower the average.
 */
package com.evrirex.lib.xesmonitor.net;

import com.evrirex.lib.xesmonitor.BaseMonitorTask;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;

import java.util.Map;

/**
 * The network speed on a page: average down and up speed in bytes per second.
 */
public class NetSpeedMonitorTask extends BaseMonitorTask {
    private final NetSpeedMonitor mMonitor = new NetSpeedMonitor();
    private long mDown;
    private long mUp;
    private int mCount;

    public NetSpeedMonitorTask(String pageName, XesMonitorConfig config) {
        super(pageName, config);
    }

    @Override
    protected void onStart() {
        mMonitor.start();
    }

    @Override
    protected void sample() {
        XesMonitor.sLastDownSpeed = mMonitor.getDownSpeed();
        XesMonitor.sLastUpSpeed = mMonitor.getUpSpeed();
        synchronized (this) {
            mDown += XesMonitor.sLastDownSpeed;
            mUp += XesMonitor.sLastUpSpeed;
            mCount++;
        }
    }

    @Override
    protected synchronized void onStop(Map<String, String> result) {
        mMonitor.stop();
        // With no samples the average is 0, not a division by zero. For example, 300000 over 3
        // samples gives 100000.
        result.put("downAvg", String.valueOf(mCount == 0 ? 0 : mDown / mCount));
        result.put("upAvg", String.valueOf(mCount == 0 ? 0 : mUp / mCount));
    }

    @Override
    protected String type() {
        return "netSpeed";
    }
}
