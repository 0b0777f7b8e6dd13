/*
 * Initializes performance monitoring in order: EntityUtil's Application, the PERFORMANCE SLS
 * client, the shared base entity from config, then Matrix setup on the same Application.
 */
package com.xw.monitor.performance;

import com.xw.monitor.EntityUtil;
import com.xw.monitor.IMonitorPlugin;
import com.xw.monitor.sls.ESlsClientType;
import com.xw.monitor.sls.MonitorConfig;
import com.xw.monitor.sls.SlsClientInstanceHolder;

public class PerformancePluginImpl implements IMonitorPlugin {
    @Override
    public void initPlugin(MonitorConfig config) {
        EntityUtil.getInstance().setupApplication(config.getApplication());
        SlsClientInstanceHolder.getInstance().initSlsClient(ESlsClientType.PERFORMANCE, config);
        BaseEntityHolder.getInstance().initPerformanceEntity(config);
        SetupMatrixPlugin.getInstance().initMatrix(config.getApplication());
    }
}
