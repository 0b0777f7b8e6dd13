/*
 * Records entity-class events. Each public method passes its fixed logtype and a stable flag to
 * one private helper, which builds a string map and hands it to the logger's log2SnoSys.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * The entity class's (实体班) events, each named by its logtype and sent under
 * LogConfig.LIVE_BUSINESS_ENTITY_CLASS through the room's logger.
 */
public class EntityClassLog {

    /**
     * A null provider, or a provider with no logger, makes the call do nothing, and no event is
     * kept for later.
     */
    private static void log(ILiveRoomProvider liveRoomProvider, String logType, boolean stable) {
        // Logging never throws into the calling view code.
        try {
            DLLogger logger = liveRoomProvider == null ? null : liveRoomProvider.getDLLogger();
            if (logger != null) {
                Map<String, String> map = new HashMap<>();
                map.put("logtype", logType);
                // Every event carries the same sno, 199.
                map.put("sno", "199");
                // Only switchToMyClass passes false, so its event has no stable field, while the
                // other four send stable 2.
                if (stable) {
                    map.put("stable", "2");
                }
                logger.log2SnoSys(LogConfig.LIVE_BUSINESS_ENTITY_CLASS, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The logtype sent need not match the method name; for example, beforeClass sends
     * realbeforeclass.
     */
    public static void beforeClass(ILiveRoomProvider liveRoomProvider) {
        log(liveRoomProvider, "realbeforeclass", true);
    }

    public static void seated(ILiveRoomProvider liveRoomProvider) {
        log(liveRoomProvider, "seated", true);
    }

    public static void switchToMyClass(ILiveRoomProvider liveRoomProvider) {
        log(liveRoomProvider, "switchToMyClass", false);
    }

    public static void afterClass(ILiveRoomProvider liveRoomProvider) {
        log(liveRoomProvider, "realafterclass", true);
    }

    public static void clickMyClass(ILiveRoomProvider liveRoomProvider) {
        log(liveRoomProvider, "myclass", true);
    }
}
