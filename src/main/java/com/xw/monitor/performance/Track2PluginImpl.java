/*
 * Monitor plugin that hands the configured Application to EntityUtil on init. Through initTrack,
 * it passes a MonitorHelperImpl on to XwxBizTrackInit for the track 2.0 setup.
 */
package com.xw.monitor.performance;

import android.util.Log;

import com.xw.monitor.EntityUtil;
import com.xw.monitor.IMonitorPlugin;
import com.xw.monitor.sls.MonitorConfig;
import com.xw.monitor.track.MonitorHelperImpl;
import com.xw.monitor.track.XwxBizTrackInit;

public class Track2PluginImpl implements IMonitorPlugin {
    @Override
    public void initPlugin(MonitorConfig config) {
        EntityUtil.getInstance().setupApplication(config.getApplication());
    }

    /**
     * track2.0
     *
     * @param monitorHelper MonitorHelperImpl
     */
    public void initTrack(MonitorHelperImpl monitorHelper) {
        Log.e("@@@:::", "Track2PluginImpl init track");
        XwxBizTrackInit.getInstance().initHelper(monitorHelper);
    }
}
