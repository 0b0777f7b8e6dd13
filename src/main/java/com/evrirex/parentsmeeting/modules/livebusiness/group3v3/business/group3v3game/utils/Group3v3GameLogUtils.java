/*
 * Sends stable tracking events for entering a 3v3 game courseware, all under the event type
 * "3v3game". Each method returns without logging when liveAndBackDebug is null. Otherwise it
 * builds a StableLogHashMap named after the stage, tags it with a sequence number and the live id
 * as interaction id, adds any stage-specific fields and passes the map to umsAgentDebugInter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.utils;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * 进入课件耗时相关日志
 */
public class Group3v3GameLogUtils {

    /**
     * Shared by all four methods, so every stage is logged under the same event type.
     */
    private final static String EVENTTYPE = "3v3game";

    public static void snoStart(LiveAndBackDebug liveAndBackDebug,String liveId,String ext){
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addSno("100.1").addStable("1");
            logHashMap.addInteractionId(liveId);
            // The caller's ext value is recorded as signalType.
            logHashMap.put("signalType",ext);
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        }
    }

    public static void snoPopup(LiveAndBackDebug liveAndBackDebug,String liveId){
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("popup");
            logHashMap.addSno("2.1").addStable("1");
            logHashMap.addInteractionId(liveId);
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        }
    }

    public static void snoLoading(LiveAndBackDebug liveAndBackDebug,String liveId){
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("loading");
            logHashMap.addSno("2.2").addStable("1");
            logHashMap.addInteractionId(liveId);
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        }
    }

    public static void snoLoad(LiveAndBackDebug liveAndBackDebug, String liveId,boolean success,long time,String error){
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("loaded");
            logHashMap.addSno("2.3").addStable("1");
            logHashMap.addInteractionId(liveId);
            // success is recorded as isPreload, "1" for true and "0" for false; time is stored as
            // its decimal string, so 1500 becomes "1500".
            logHashMap.put("isPreload",success?"1":"0");
            logHashMap.put("loadTime", String.valueOf(time));
            // The error text is passed through unchanged.
            logHashMap.put("errInfo",error);
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        }
    }

}
