package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * Logs exposure and clicks of the medal and group score buttons under one event type. Exposure
 * goes through umsAgentDebugPv and clicks through umsAgentDebugInter. Sno x.1 is the show and x.2
 * is the click.
 */
public class DivideGroupLog {

    private static String event_type = "livenew3v3frame";

    //勋章曝光
    public static void medalShow(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("MedalInfo_Button");
            logHashMap.addSno("6.1").addStable("1");
            liveAndBackDebug.umsAgentDebugPv(event_type, logHashMap.getData());
        }
    }

    //勋章点击
    public static void medalClick(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("MedalInfo_Button");
            logHashMap.addSno("6.2").addStable("1");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    //小组积分曝光
    public static void groupScoreShow(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("GroupScore_Button");
            logHashMap.addSno("8.1").addStable("1");
            liveAndBackDebug.umsAgentDebugPv(event_type, logHashMap.getData());
        }
    }

    //小组积分点击
    public static void groupScoreClick(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("GroupScore_Button");
            logHashMap.addSno("8.2").addStable("1");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }
}
