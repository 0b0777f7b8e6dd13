/*
 * Static registry that passes monitor on/off events to every registered listener. The set is
 * process-wide and copy-on-write, so adding the same listener twice keeps one entry. Dispatch
 * loops over a snapshot, so a listener may remove itself while being called. Listeners stay until
 * removed or cleared.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.listener;

import com.evrirex.base.live.rtc.data.MonitorRole;

import java.util.concurrent.CopyOnWriteArraySet;

public class RTCMonitorListenerManager {


    private static final CopyOnWriteArraySet<OnMonitorListener> onMonitorListeners = new CopyOnWriteArraySet<>();


    private RTCMonitorListenerManager() {
    }


    /**
     * Runs on the caller's thread; RtcMonitorDriver passes true while any role still monitors.
     */
    public static void onMonitorChangeWithRole(boolean start, MonitorRole role) {
        for (OnMonitorListener listener : onMonitorListeners) {
            listener.onMonitorChangeWithRole(start, role);
        }
    }


    public interface OnMonitorListener {

        /**
         * @param start 是否开启了 监听 true monitor on
         * @param role  监听角色
         */
        void onMonitorChangeWithRole(boolean start, MonitorRole role);

    }

    public static void addListener(OnMonitorListener listener) {
        onMonitorListeners.add(listener);
    }

    public static void removeListener(OnMonitorListener listener) {
        onMonitorListeners.remove(listener);
    }

    public static void clearAllListener() {
        onMonitorListeners.clear();
    }

    public static CopyOnWriteArraySet<OnMonitorListener> getOnMonitorListeners() {
        // Returns the live set, so a caller's changes to it alter who gets later events.
        return onMonitorListeners;
    }
}
