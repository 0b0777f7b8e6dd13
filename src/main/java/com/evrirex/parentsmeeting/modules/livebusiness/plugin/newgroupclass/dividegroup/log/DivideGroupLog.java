package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * Logs exposure of the group score button through the room's logger (sno 8.1 is the show).
 */
public class DivideGroupLog {

    private static String event_type = "livenew3v3frame";

    //小组积分曝光
    public static void groupScoreShow(ILiveLogger logger) {
        if (logger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("GroupScore_Button");
            logHashMap.addSno("8.1").addStable("1");
            logger.log2SnoPv(event_type, logHashMap.getData());
        }
    }
}
