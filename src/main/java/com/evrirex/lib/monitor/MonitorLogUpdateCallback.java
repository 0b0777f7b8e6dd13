package com.evrirex.lib.monitor;

/**
 * 监控写出的每条日志
 */
public interface MonitorLogUpdateCallback {
    void onLog(String tag, String log);
}
