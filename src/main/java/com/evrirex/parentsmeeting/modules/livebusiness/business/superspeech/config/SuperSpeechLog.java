/*
 * Builds behaviour-log records for the "speech_show" event and hands them to a LiveAndBackDebug.
 * Each static method creates a StableLogHashMap named after one step of the speaking task. It
 * fills in a fixed sno code, a stable value and the interaction id, then sends the map through
 * either umsAgentDebugInter or umsAgentDebugPv. Every method does nothing when the debug object is
 * null, so callers may pass it without checking. No state is kept between calls.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.config;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class SuperSpeechLog {
    /**
     * SuperSpeakerDriver uses this as the tag when it reports a caught NumberFormatException
     * through LiveCrashReport.
     */
    public static final String TAG = "SuperSpeech";

    /**
     * Every record built here is sent under this single event id; the steps are told apart only by
     * the map's name and sno.
     */
    private static final String EVENT_ID = "speech_show";

    /**
     * 行为日志
     *
     * @param liveAndBackDebug LiveAndBackDebug
     * @param interactId       interactId
     */
    public static void snoStart(LiveAndBackDebug liveAndBackDebug, String interactId, boolean isSuperSpeech, boolean isPreload) {
        // A null debug object silently drops the record rather than throwing.
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
            stableLogHashMap.addSno("100.1").addStable("1").addInteractionId(interactId);
            // isPreload wins over isSuperSpeech: preload gives "", otherwise true gives "notice"
            // and false gives "topic". SuperSpeakerDriver passes its isNotice flag here with
            // isPreload false, so notice 135 logs "notice" and the slide_speaker topic logs
            // "topic".
            stableLogHashMap.put("signalType", isPreload ? "" : isSuperSpeech ? "notice" : "topic");
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoShow(LiveAndBackDebug liveAndBackDebug, String interactId, boolean isFirst) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
            // The first display is logged as sno 100.2 and later displays as 102.2, both as page
            // views rather than interaction records.
            stableLogHashMap.addSno(isFirst ? "100.2" : "102.2").addStable("1").addInteractionId(interactId);
            liveAndBackDebug.umsAgentDebugPv(EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoSubmit(LiveAndBackDebug liveAndBackDebug, String interactId, String errTag, long uTime) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
            // errTag goes in through addEx, and uTime is stored as its decimal string, e.g. 350
            // becomes "350".
            stableLogHashMap.addSno("100.3").addStable("1").addInteractionId(interactId).addEx(errTag);
            stableLogHashMap.put("reqTime", String.valueOf(uTime));
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoReceive(LiveAndBackDebug liveAndBackDebug, String interactId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("receive");
            stableLogHashMap.addSno("100.4").addStable("1").addInteractionId(interactId);
            // Like snoShow, this is sent as a page view through umsAgentDebugPv.
            liveAndBackDebug.umsAgentDebugPv(EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoEnd(LiveAndBackDebug liveAndBackDebug, String interactId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("end");
            // SuperSpeakerDriver sends this when a message arrives with pub false, before any
            // check of whether a task is open.
            stableLogHashMap.addSno("102.1").addStable("1").addInteractionId(interactId);
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoPopup(LiveAndBackDebug liveAndBackDebug, String interactId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("popup");
            // SuperSpeakerDriver sends this when a message arrives with pub true, before the 2
            // second delay and the upload and storage checks.
            stableLogHashMap.addSno("2.1").addStable("1").addInteractionId(interactId);
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoLoading(LiveAndBackDebug liveAndBackDebug, String interactId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("loading");
            stableLogHashMap.addSno("2.2").addStable("1").addInteractionId(interactId);
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoLoaded(LiveAndBackDebug liveAndBackDebug, String interactId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("loaded");
            stableLogHashMap.addSno("2.3").addStable("1").addInteractionId(interactId);
            // isPreload, loadTime and errInfo are fixed values here, not measured ones.
            stableLogHashMap.put("isPreload", "1");
            stableLogHashMap.put("loadTime", "0");
            stableLogHashMap.put("errInfo", "");
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoRequest(LiveAndBackDebug liveAndBackDebug, String interactId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("request");
            // This is the only record built with stable "2"; all the others use "1".
            stableLogHashMap.addSno("4.2").addStable("2").addInteractionId(interactId);
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, stableLogHashMap.getData());
        }
    }
}
