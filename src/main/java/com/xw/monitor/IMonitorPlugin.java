/*
 * Contract for monitoring plugins, each set up from one MonitorConfig.
 */
package com.xw.monitor;

import com.xw.monitor.sls.MonitorConfig;

public interface IMonitorPlugin {
    /**
     * 初始化插件
     */
    void initPlugin(MonitorConfig monitorConfig);
}
