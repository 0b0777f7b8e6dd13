package com.tencent.matrix.plugin;

import com.tencent.matrix.report.Issue;

/**
 * Stand-in for Matrix's PluginListener (Matrix 2.x API; only 0.6.0 is served): told of each
 * plugin's lifecycle and of the issues it reports.
 */
public interface PluginListener {

    void onInit(Plugin plugin);

    void onStart(Plugin plugin);

    void onStop(Plugin plugin);

    void onDestroy(Plugin plugin);

    void onReportIssue(Issue issue);
}
