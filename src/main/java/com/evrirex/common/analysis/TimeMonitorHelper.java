/*
 * Keeps one TimeMonitor per monitor key, normally a page name from TimeMonitorManager, and
 * forwards start, pause and end calls for timer keys within it. Reporting happens in
 * detachTimeMonitor: it sends the monitor's collected results as one analytics event under
 * EVENT_ID, then discards the monitor. Every method prints and swallows any exception, so a timing
 * call never throws to its caller. The shared static map has no locking.
 */
package com.evrirex.common.analysis;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 耗时监控管理
 */
public class TimeMonitorHelper {
    private static final String EVENT_ID = "time_monitor_0001";
    private static final Map<String, TimeMonitor> monitorMap = new HashMap<>();

    public static void start(String monitorKey, String computerKey) {
        try {
            TimeMonitor monitor = monitorMap.get(monitorKey);
            if (monitor == null) {
                monitor = new TimeMonitor(monitorKey);
                monitorMap.put(monitorKey, monitor);
            }
            monitor.startComputer(computerKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pause(String monitorKey, String computerKey) {
        try {
            TimeMonitor monitor = monitorMap.get(monitorKey);
            if (monitor == null) {
                monitor = new TimeMonitor(monitorKey);
                monitorMap.put(monitorKey, monitor);
            }
            monitor.pauseComputer(computerKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ending a timer on an unknown monitor does nothing, unlike start and pause, which create the
     * monitor.
     */
    public static void end(String monitorKey, String computerKey) {
        try {
            TimeMonitor monitor = monitorMap.get(monitorKey);
            if (monitor != null) {
                monitor.endComputer(computerKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void detachTimeMonitor(String pageName) {
        try {
            TimeMonitor monitor = monitorMap.get(pageName);
            if (monitor != null) {
                HashMap<String, String> resultsMap = monitor.getResultsMap();
                // The constructor already put "page" into the map, so this check passes even when
                // no timer finished, and an event holding only the page name is still sent.
                if (resultsMap != null && !resultsMap.isEmpty()) {
                    // Sends a copy because monitor.detach() clears resultsMap right afterwards;
                    // sharing that map would empty the data handed to the analytics call.
                    Map map = (Map) resultsMap.clone();
                    UmsAgentManager.systemLog(BaseApplication.getContext(), EVENT_ID, map);
                }
                monitor.detach();
                monitorMap.remove(pageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
