package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * Logs of the media controller's chat channel choice. A logging failure never reaches the caller.
 */
public class MediaControlLog {

    private static final String EVENT = "live_media_control";

    /** The chat channel chosen: "class", "onlyTeacher" or "group". */
    public static void logSwitchChannel(ILiveLogger logger, String channel) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("switchChannel");
            logHashMap.put("channel", channel);
            logger.log2SnoClick(EVENT, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Into (true) or out of (false) the teacher's channel. */
    public static void switchToLecturer(ILiveLogger logger, boolean toLecturer) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("switchToLecturer");
            logHashMap.put("toLecturer", toLecturer ? "1" : "0");
            logger.log2SnoClick(EVENT, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
