/*
 * Listener for Matrix plugin events, created by SetupMatrixPlugin with the application context.
 * The lifecycle callbacks only defer to the default listener.
 */
package com.xw.monitor.performance;

import android.content.Context;

import com.tencent.matrix.plugin.DefaultPluginListener;
import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.report.Issue;

public class XPluginListener extends DefaultPluginListener {
    public XPluginListener(Context context) {
        super(context);
    }

    @Override
    public void onInit(Plugin plugin) {
        super.onInit(plugin);
    }

    @Override
    public void onStart(Plugin plugin) {
        super.onStart(plugin);
    }

    @Override
    public void onStop(Plugin plugin) {
        super.onStop(plugin);
    }

    @Override
    public void onDestroy(Plugin plugin) {
        super.onDestroy(plugin);
    }

    @Override
    public void onReportIssue(Issue issue) {
        // The default handling runs first, then each reported issue is also recorded through
        // JunkCollectionHelper.
        super.onReportIssue(issue);
        JunkCollectionHelper.getInstance().addJunkIssueRecord(issue);
    }


}
