/*
 * Holds the host's MonitorHelperImpl, a debug-log switch and the list of tracking plugins.
 * bizTrackInit registers AliSlsInit, skipping duplicates, then calls initPlugin on every
 * registered plugin with the config. initHelper stores the helper in a static field that other
 * classes read directly, so it must run before any of them use it.
 */
package com.xw.monitor.track;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * @description 业务日志埋点初始化类
 */
public class XwxBizTrackInit {
    private XwxBizTrackInit() {
    }

    public static XwxBizTrackInit getInstance() {
        return XwxBizTrackInit.SingletonInstance.INSTANCE;
    }

    private static class SingletonInstance {
        private static final XwxBizTrackInit INSTANCE = new XwxBizTrackInit();
    }

    private boolean openBizTrackLog = false;

    /**
     * Static and public. XwxBuryInit reads it without null checks, so it must be set through
     * initHelper before getSysEntity is used.
     */
    public static MonitorHelperImpl monitorHelperInfo;

    public void initHelper(MonitorHelperImpl info) {
        Log.e("@@@:::", "initHelper");
        monitorHelperInfo = info;
    }

    public void bizTrackInit(@NonNull XwxBizTrackConfig bizConfig) {
        // Repeated calls never add AliSlsInit twice, but they do run initPlugin again on every
        // plugin in the list.
        addPlugin(AliSlsInit.getInstance());
        commitPlugin(bizConfig);
    }

    /**
     * An ArrayList keeps insertion order, so plugins initialize in the order they were added.
     */
    private final ArrayList<BizTrackPlugin> pluginList = new ArrayList<BizTrackPlugin>();

    private void addPlugin(BizTrackPlugin plugin) {
        if (pluginList.contains(plugin)) {
            return;
        }
        pluginList.add(plugin);
    }

    private void commitPlugin(XwxBizTrackConfig bizConfig) {
        for (BizTrackPlugin plugin : pluginList) {
            plugin.initPlugin(bizConfig);
        }
        Log.e("@@@:::", "commitPlugin");

    }

    public boolean isOpenBizTrackLog() {
        return openBizTrackLog;
    }

    public void setOpenBizTrackLog(boolean openBizTrackLog) {
        this.openBizTrackLog = openBizTrackLog;
    }
}
