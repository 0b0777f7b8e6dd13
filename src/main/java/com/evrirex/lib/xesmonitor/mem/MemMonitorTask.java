/*
 * Reads the app's PSS in MB at onStart and on each sample, tracking the peak and the latest value.
 * Start, peak and last all begin at the start reading, so a stop before the first sample reports
 * the same number three times.
 */
package com.evrirex.lib.xesmonitor.mem;

import com.evrirex.lib.xesmonitor.BaseMonitorTask;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;

import java.util.Map;

/**
 * The app's memory on a page, in MB: at the start, at the peak and at the end.
 */
public class MemMonitorTask extends BaseMonitorTask {
    private int mStartMem;
    private int mMaxMem;
    private int mLastMem;

    public MemMonitorTask(String pageName, XesMonitorConfig config) {
        super(pageName, config);
    }

    @Override
    protected void onStart() {
        // Integer division truncates KB to whole MB. For example, 150000 KB gives 146.
        mStartMem = (int) (MemoryMonitor.getPss() / 1024);
        mMaxMem = mStartMem;
        mLastMem = mStartMem;
    }

    @Override
    protected void sample() {
        mLastMem = (int) (MemoryMonitor.getPss() / 1024);
        // Each reading is published to XesMonitor.sLastMem as well as kept here.
        XesMonitor.sLastMem = mLastMem;
        mMaxMem = Math.max(mMaxMem, mLastMem);
    }

    @Override
    protected void onStop(Map<String, String> result) {
        result.put("memStart", String.valueOf(mStartMem));
        result.put("memMax", String.valueOf(mMaxMem));
        result.put("memEnd", String.valueOf(mLastMem));
    }

    @Override
    protected String type() {
        return "mem";
    }
}
