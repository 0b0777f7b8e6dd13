/*
 * Startup task that builds a fixed monitoring configuration around the Application and passes it
 * to a new performance plugin. It follows XLogTask step for step, but its setup method is public,
 * so it can also be called outside run.
 */
package com.xw.monitor;

import android.app.Application;

import com.evrirex.lib.framework.launchTask.task.Task;
import com.xw.monitor.performance.PerformancePluginImpl;
import com.xw.monitor.sls.MonitorConfig;
import com.xw.monitor.track.MonitorHelperImpl;

public class XPerformanceTask extends Task {

    private Application mApplication;
    private MonitorHelperImpl mMonitorHelperImpl;

    public XPerformanceTask(Application application) {
        mApplication = application;
    }

    /**
     * Each call makes a fresh config and plugin and initializes them again.
     */
    public void initPerformTask() {
        // Same endpoint, credential arguments and Application as XLogTask; only the third argument
        // and the "per_track" tag differ.
        MonitorConfig config = new MonitorConfig(
                "https://cn-beijing.log.aliyuncs.com",
                "test-sls-mobile-client",
                "sls-app-performance-log",
                "YOUR_ACCESS_KEY_ID",
                "YOUR_ACCESS_KEY_SECRET",
                "",
                "",
                mApplication,
                "per_track"
        );
        PerformancePluginImpl plugin = new PerformancePluginImpl();
        plugin.initPlugin(config);
    }

    @Override
    public void run() {
        initPerformTask();
    }

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }


}
