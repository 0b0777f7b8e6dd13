/*
 * Receives parsed crash batches, live-crash notices and the current activity name.
 */
package com.evrirex.lib.monitor.xcrash;

import java.util.List;

public interface CrashMonitorCallback {
    void onCrash(List<CrashInfo> crashInfos);

    void onRunningCrash();

    String getActivityName();
}
