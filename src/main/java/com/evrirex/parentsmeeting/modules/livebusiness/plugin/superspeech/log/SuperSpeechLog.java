/*
 * Builds tracking records for the speech show interaction. Each static method creates a
 * StableLogHashMap named after one action and chains a sno code, a stable value and the
 * interaction id onto it. Some methods add extra fields, and each then hands the map's data to the
 * logger under the one shared event id. Show and receive go through log2SnoPv, and the rest go
 * through log2SnoClick. Every method does nothing when the logger is null, so callers may pass a
 * missing logger.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class SuperSpeechLog {
    public final static String TAG = "SuperSpeech";


    /**
     * Shared by every record below, so the action is told apart only by the map's name and sno
     * code.
     */
    private static final String EVENT_ID = "speech_show";

    public static void snoStart(ILiveLogger logger, String interactionId, boolean isNotice, boolean isSignal) {
        if (logger != null) {
            StableLogHashMap infoHashMap = new StableLogHashMap("start");
            infoHashMap.addSno("100.1").addStable("1").addInteractionId(interactionId);
            // isSignal wins over isNotice and gives an empty string. Otherwise isNotice picks
            // "notice" and anything else gives "topic"; for example isSignal=false, isNotice=true
            // yields "notice".
            infoHashMap.put("signalType", isSignal ? "" : isNotice ? "notice" : "topic");
            logger.log2SnoClick(EVENT_ID, infoHashMap.getData());
        }
    }


    public static void snoShow(ILiveLogger logger, String interactionId, boolean isShow) {
        if (logger != null) {
            StableLogHashMap infoHashMap = new StableLogHashMap("show");
            // The bridge passes true after adding the camera view (sno "100.2") and false after
            // removing it (sno "102.2"), so one method logs both ends of the display.
            infoHashMap.addSno(isShow ? "100.2" : "102.2").addStable("1").addInteractionId(interactionId);
            logger.log2SnoPv(EVENT_ID, infoHashMap.getData());
        }
    }

    public static void snoSubmit(ILiveLogger logger, String interactionId, String exId, long reqTime, long recordTime, long speechSubmitTime) {
        if (logger != null) {
            StableLogHashMap infoHashMap = new StableLogHashMap("submit");
            infoHashMap.addSno("100.3").addStable("1").addInteractionId(interactionId).addEx(exId);
            // The three times are written with String.valueOf exactly as given, with no unit
            // change, so a reqTime of 1500 is logged as "1500".
            infoHashMap.put("reqTime", String.valueOf(reqTime));
            infoHashMap.put("recordTime", String.valueOf(recordTime));
            infoHashMap.put("submitTime", String.valueOf(speechSubmitTime));
            logger.log2SnoClick(EVENT_ID, infoHashMap.getData());
        }
    }


    public static void snoReceive(ILiveLogger logger, String interactionId) {
        if (logger != null) {
            StableLogHashMap infoHashMap = new StableLogHashMap("receive");
            infoHashMap.addSno("100.4").addStable("1").addInteractionId(interactionId);
            logger.log2SnoPv(EVENT_ID, infoHashMap.getData());
        }
    }


    public static void snoEnd(ILiveLogger logger, String interactionId) {
        if (logger != null) {
            StableLogHashMap infoHashMap = new StableLogHashMap("end");
            infoHashMap.addSno("102.1").addStable("1").addInteractionId(interactionId);
            logger.log2SnoClick(EVENT_ID, infoHashMap.getData());
        }
    }


    public static void snoPopup(ILiveLogger logger, String interactionId) {
        if (logger != null) {
            StableLogHashMap infoHashMap = new StableLogHashMap("popup");
            infoHashMap.addSno("2.1").addStable("1").addInteractionId(interactionId);
            logger.log2SnoClick(EVENT_ID, infoHashMap.getData());
        }
    }


    public static void snoLoading(ILiveLogger logger, String interactionId) {
        if (logger != null) {
            StableLogHashMap infoHashMap = new StableLogHashMap("loading");
            infoHashMap.addSno("2.2").addStable("1").addInteractionId(interactionId);
            logger.log2SnoClick(EVENT_ID, infoHashMap.getData());
        }
    }


    public static void snoLoaded(ILiveLogger logger, String interactionId) {
        if (logger != null) {
            StableLogHashMap infoHashMap = new StableLogHashMap("loaded");
            infoHashMap.addSno("2.3").addStable("1").addInteractionId(interactionId);
            // These three fields are fixed values and do not reflect how the load actually went.
            infoHashMap.put("isPreload", "1");
            infoHashMap.put("loadTime", "0");
            infoHashMap.put("errInfo", "");
            logger.log2SnoClick(EVENT_ID, infoHashMap.getData());
        }
    }


    public static void snoRequest(ILiveLogger logger, String interactionId) {
        if (logger != null) {
            StableLogHashMap infoHashMap = new StableLogHashMap("request");
            // Unlike every other record here, the stable value is "2".
            infoHashMap.addSno("4.2").addStable("2").addInteractionId(interactionId);
            logger.log2SnoClick(EVENT_ID, infoHashMap.getData());
        }
    }

}
