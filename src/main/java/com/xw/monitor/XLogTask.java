/*
 * Startup task that builds a fixed monitoring configuration around the Application and hands it to
 * a new log plugin. The task framework calls run, which does all of this work in initLogTask.
 */
package com.xw.monitor;

import android.app.Application;

import com.evrirex.lib.framework.launchTask.task.Task;
import com.xw.monitor.log.XLogPluginImpl;
import com.xw.monitor.sls.MonitorConfig;

public class XLogTask extends Task {

    private Application mApplication;

    public XLogTask(Application application) {
        mApplication = application;
    }

    private void initLogTask() {
        // Differs from the XPerformanceTask config only in the third and last arguments.
        MonitorConfig config = new MonitorConfig(
                "https://cn-beijing.log.aliyuncs.com",
                "test-sls-mobile-client",
                "sls-app-dev-log",
                "YOUR_ACCESS_KEY_ID",
                "YOUR_ACCESS_KEY_SECRET",
                "",
                "",
                mApplication,
                "log_track"
        );
        // The plugin is not kept by this task, so anything lasting comes from initPlugin itself.
        XLogPluginImpl plugin = new XLogPluginImpl();
        plugin.initPlugin(config);
    }

    @Override
    public void run() {
        initLogTask();
    }

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }


}
