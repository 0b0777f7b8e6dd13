package com.evrirex.lib.monitor;

/**
 * KOOM内存监控状态变化
 */
public interface MonitorStatusChangeListener {
    void onKoomStatusChanged(int status);
}
