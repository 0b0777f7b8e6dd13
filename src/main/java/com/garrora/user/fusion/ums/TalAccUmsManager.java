/*
 * Records analytics events only as info log lines under the tag TalAccUms, so they appear only
 * while SDK logging is on. The event id and content follow a system or interactive prefix, joined
 * by spaces, e.g. "system e1 open".
 */
package com.garrora.user.fusion.ums;

import com.garrora.user.fusion.util.TalAccLoggerFactory;

/**
 * SDK埋点：系统事件与交互事件写入SDK日志
 */
public class TalAccUmsManager {
    private static final TalAccUmsManager instance = new TalAccUmsManager();

    public static TalAccUmsManager getInstance() {
        return instance;
    }

    public void onSystem(Object extra, String eventId, String content) {
        TalAccLoggerFactory.getLogger("TalAccUms").i("system " + eventId + " " + content);
    }

    public void onInterActive(Object extra, String eventId, String content) {
        TalAccLoggerFactory.getLogger("TalAccUms").i("interactive " + eventId + " " + content);
    }
}
