package com.evrirex.lib.xesmonitor;

import android.content.Context;
import android.os.Handler;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.log.XesLog;

import java.util.HashMap;
import java.util.Map;

/**
 * One monitor of one page: from start to stop it samples once a second on the monitor thread, and
 * at stop it writes what it saw as a system log under "xes_monitor".
 */
public abstract class BaseMonitorTask {
    protected static final long INTERVAL = 1000;
    protected final String mPageName;
    protected final XesMonitorConfig mConfig;
    protected long mStartTime;
    private Handler mHandler;
    private volatile boolean mRunning;

    private final Runnable mSample = new Runnable() {
        @Override
        public void run() {
            if (mRunning) {
                sample();
                mHandler.postDelayed(this, INTERVAL);
            }
        }
    };

    public BaseMonitorTask(String pageName, XesMonitorConfig config) {
        mPageName = pageName;
        mConfig = config;
    }

    public void start() {
        mStartTime = System.currentTimeMillis();
        mRunning = true;
        onStart();
        mHandler = new Handler(XesMonitor.getMonitorThread().getLooper());
        mHandler.postDelayed(mSample, INTERVAL);
    }

    public void stop() {
        mRunning = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(mSample);
        }
        Map<String, String> result = new HashMap<>();
        result.put("duration", String.valueOf(System.currentTimeMillis() - mStartTime));
        onStop(result);
        writeLog("1", mPageName, type(), "", result);
    }

    protected void onStart() {
    }

    protected void sample() {
    }

    /** Puts what was seen into the result. */
    protected abstract void onStop(Map<String, String> result);

    protected abstract String type();

    /**
     * Writes one monitor record: its level, the page, the monitor kind, a label and the values.
     */
    public void writeLog(String level, String pageName, String kind, String label, Map<String, String> values) {
        Map<String, String> map = new HashMap<>();
        if (values != null) {
            map.putAll(values);
        }
        map.put("level", level);
        map.put("page", pageName);
        map.put("kind", kind);
        map.put("label", label);
        map.put("devLevel", String.valueOf(getDeviceLevel()));
        XesLog.it("XesMonitor", map.toString());
        Context context = ContextManager.getContext();
        if (context != null) {
            UmsAgentManager.systemLog(context, "xes_monitor", map);
        }
    }

    /** 0 for a low-end, 1 for a middle and 2 for a high-end device, from its memory and cores. */
    public static int getDeviceLevel() {
        long memoryMb = XesMonitorUtils.getAllMemory();
        int cores = XesMonitorUtils.getNumberOfCPUCores();
        if (memoryMb >= 6 * 1024 && cores >= 8) {
            return 2;
        }
        if (memoryMb >= 3 * 1024 && cores >= 4) {
            return 1;
        }
        return 0;
    }

    /** Debug builds monitor everything. */
    public static boolean hitDebugUser() {
        return SDKInfo.isDebug;
    }
}
