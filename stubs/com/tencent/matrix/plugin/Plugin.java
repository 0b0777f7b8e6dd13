package com.tencent.matrix.plugin;

import android.app.Application;

import com.tencent.matrix.report.Issue;

/**
 * Stand-in for Matrix's Plugin (Matrix 2.x API; only 0.6.0 is served): one monitor that Matrix
 * inits, with the listener it tells of its lifecycle and its issues.
 */
public abstract class Plugin {

    private Application application;
    private PluginListener pluginListener;
    private boolean started;

    public void init(Application application, PluginListener pluginListener) {
        this.application = application;
        this.pluginListener = pluginListener;
        pluginListener.onInit(this);
    }

    public void start() {
        started = true;
        pluginListener.onStart(this);
    }

    public void stop() {
        started = false;
        pluginListener.onStop(this);
    }

    public void destroy() {
        if (started) {
            stop();
        }
        pluginListener.onDestroy(this);
    }

    public boolean isPluginStarted() {
        return started;
    }

    public void onDetectIssue(Issue issue) {
        pluginListener.onReportIssue(issue);
    }

    public Application getApplication() {
        return application;
    }

    public abstract String getTag();
}
