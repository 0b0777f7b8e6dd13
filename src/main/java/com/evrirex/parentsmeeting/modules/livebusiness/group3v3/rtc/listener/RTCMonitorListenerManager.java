package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.monitor.MonitorRole;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Static, process-wide registry of monitor listeners; the class cannot be instantiated.
 */
public class RTCMonitorListenerManager {
    /**
     * Copy-on-write set: dispatch iterates a snapshot, so a listener may add or remove listeners
     * while being notified, and a listener equal to one already present is not added twice.
     */
    private static final CopyOnWriteArraySet<OnMonitorListener> onMonitorListeners = new CopyOnWriteArraySet<>();

    private RTCMonitorListenerManager() {

    }

    public static void onMonitorChangeWithRole(boolean open, MonitorRole role) {
        for (OnMonitorListener listener : onMonitorListeners) {
            listener.onMonitorChangeWithRole(open, role);
        }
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

    /**
     * Returns the live set itself, so changes through it affect dispatch.
     */
    public static CopyOnWriteArraySet<OnMonitorListener> getOnMonitorListeners() {
        return onMonitorListeners;
    }

    public interface OnMonitorListener {
        void onMonitorChangeWithRole(boolean open, MonitorRole role);
    }
}
