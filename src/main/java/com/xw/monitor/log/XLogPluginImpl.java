/*
 * Initializes the log plugin: hands the configured Application to EntityUtil, then builds the
 * LOG-type SLS client that XLogUpload later fetches.
 */
package com.xw.monitor.log;

import com.xw.monitor.EntityUtil;
import com.xw.monitor.IMonitorPlugin;
import com.xw.monitor.sls.ESlsClientType;
import com.xw.monitor.sls.MonitorConfig;
import com.xw.monitor.sls.SlsClientInstanceHolder;

public class XLogPluginImpl implements IMonitorPlugin {
    @Override
    public void initPlugin(MonitorConfig config) {
        EntityUtil.getInstance().setupApplication(config.getApplication());
        SlsClientInstanceHolder.getInstance().initSlsClient(ESlsClientType.LOG, config);
    }
}
