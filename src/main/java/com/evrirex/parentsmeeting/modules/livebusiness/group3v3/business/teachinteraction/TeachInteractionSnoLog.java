/*
 * Builds and sends the analytics log events for a teaching interaction's lifecycle: start,
 * courseware loading and display, popup, answer commit, submit request, result receipt and end.
 * Each method fills a StableLogHashMap tagged with a fixed sno code and the interaction id, then
 * hands its data to LiveAndBackDebug. Show-style events go through umsAgentDebugPv and the rest
 * through umsAgentDebugInter. Every method sends nothing when the LiveAndBackDebug is null.
 * snoStart sets the static event type that the later sno* calls report under, so it should run
 * before the other events of an interaction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction;

import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.util.concurrent.ConcurrentHashMap;

public class TeachInteractionSnoLog {
    /**
     * Event type shared by all sno* methods across every interaction. It only changes when
     * snoStart gets a non-empty eventType, so an interaction started with an empty one reports
     * under the previous interaction's type, or under this default if none has set one.
     */
    public static String mEventType = GroupClassConfig.LIVE_BUSINESS_3V3_GROUP_GAME;

    public static void snoStart(LiveAndBackDebug liveAndBackDebug,String interactionId, String signalType,
                                String pageType, boolean isfluent, String eventType) {
        if (liveAndBackDebug != null) {
            if (!TextUtils.isEmpty(eventType)) {
                mEventType = eventType;
            }
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addSno("100.1");
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("signalType", signalType);
            // isfluent is sent as the text "true" or "false", while the boolean flags of the other
            // events here use "1" or "0".
            logHashMap.put("isfluent", String.valueOf(isfluent));
            logHashMap.put("pageType", pageType);
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
        }
    }

    public static void snoShow(LiveAndBackDebug liveAndBackDebug,String interactionId) {
        // Delegates to liveLogShow with the current mEventType, so this show event goes through
        // umsAgentDebugPv with sno "100.2" and stable "1".
        liveLogShow(liveAndBackDebug,mEventType, "100.2", "1", "show", interactionId);
    }

    /**
     * Returns a separate ConcurrentHashMap holding the same entries that were sent, so the caller
     * can keep or change the submit data without touching the map handed to the logger. When
     * liveAndBackDebug is null it returns an empty map, never null.
     */
    public static ConcurrentHashMap snoSubmit(LiveAndBackDebug liveAndBackDebug,String interactionId, String testId, long reqTime,
                                              boolean resubmit) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("submit");
            logHashMap.addSno("100.3").addStable("1");
            logHashMap.addInteractionId(interactionId);
            logHashMap.addEx(testId);
            logHashMap.put("reqTime", String.valueOf(reqTime));
            logHashMap.put("isResubmit", resubmit ? "1" : "0");
            ConcurrentHashMap data = new ConcurrentHashMap<String, String>(logHashMap.getData());
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
            return data;
        } else {
            return new ConcurrentHashMap<>();
        }
    }

    public static void snoReceiveResult(LiveAndBackDebug liveAndBackDebug,String interactionId, String gamemode) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("receive");
            logHashMap.addSno("100.4").addStable("1");
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("gamemode", gamemode);
            liveAndBackDebug.umsAgentDebugPv(mEventType, logHashMap.getData());
        }
    }

    public static void snoEnd(LiveAndBackDebug liveAndBackDebug,String interactionId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("end");
            logHashMap.addSno("102.1").addStable("1");
            logHashMap.addInteractionId(interactionId);
            logHashMap.addEx("Y");
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
        }
    }

    public static void snoEndShow(LiveAndBackDebug liveAndBackDebug,String interactionId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addSno("102.2").addStable("1");
            logHashMap.addInteractionId(interactionId);
            logHashMap.addEx("Y");
            liveAndBackDebug.umsAgentDebugPv(mEventType, logHashMap.getData());
        }
    }

    /**
     * Unlike most events here, popup sets no stable value. success goes through the boolean form
     * of addEx, and errMsg is stored as passed, even when null.
     */
    public static void snoPopup(LiveAndBackDebug liveAndBackDebug,String interactionId, boolean isLocal, boolean success, String errMsg) {
        if (liveAndBackDebug!=null) {
            StableLogHashMap logHashMap = new StableLogHashMap("popup");
            logHashMap.addSno("2.1");
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("isLocal", isLocal ? "1" : "0");
            logHashMap.addEx(success);
            logHashMap.put("errMsg", errMsg);
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
        }
    }

    public static void snoLoading(LiveAndBackDebug liveAndBackDebug,String interactionId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("loading");
            logHashMap.addSno("2.2").addStable("1");
            logHashMap.addInteractionId(interactionId);
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
        }
    }

    public static void snoLoad(LiveAndBackDebug liveAndBackDebug,String interactionId, boolean isPreload, long loadTime, String errMsg) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("loaded");
            logHashMap.addSno("2.3").addStable("1");
            logHashMap.addInteractionId(interactionId);
            // The load counts as successful exactly when errMsg is null or empty; for example,
            // errMsg "timeout" gives addEx(false) and errInfo "timeout".
            logHashMap.addEx(TextUtils.isEmpty(errMsg));
            logHashMap.put("isPreload", isPreload ? "1" : "0");
            logHashMap.put("loadTime", String.valueOf(loadTime));
            logHashMap.put("errInfo", errMsg);
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
            // Every load report, whether failed or not, is followed by the "100.2" show event for
            // the same interaction, so a separate snoShow call would log the show twice.
            snoShow(liveAndBackDebug,interactionId);
        }
    }

    /**
     * Logs the time since initTime as the answer time, or 0 when initTime was never set.
     */
    public static void snoCommit(LiveAndBackDebug liveAndBackDebug,String interactionId, String gameMode, String pkId, String groupId, long initTime) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("commit");
            logHashMap.addSno("4.1").addStable("2");
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("gamemode", gameMode);
            logHashMap.put("pkid", pkId);
            logHashMap.put("groupid", groupId);
            // Example: initTime 1000 and a current time of 4500 give answertime "3500", measured
            // in the same unit as System.currentTimeMillis.
            logHashMap.put("answertime", String.valueOf(initTime > 0 ? System.currentTimeMillis() - initTime : 0));
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
        }
    }

    public static void snoSubmitRequest(LiveAndBackDebug liveAndBackDebug,String interactionId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("request");
            logHashMap.addSno("4.2").addStable("2");
            logHashMap.addInteractionId(interactionId);
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
        }
    }

    /**
     * Generic show logger sent through umsAgentDebugPv with a caller-chosen event type, sno,
     * stable value and log tag; unlike the sno* methods it does not read mEventType.
     */
    public static void liveLogShow(LiveAndBackDebug liveAndBackDebug,String eventType, String sno, String stable, String logTag, String interactionId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap(logTag);
            logHashMap.addSno(sno).addStable(stable);
            logHashMap.addInteractionId(interactionId);
            liveAndBackDebug.umsAgentDebugPv(eventType, logHashMap.getData());
        }
    }


    /**
     * Interaction counterpart of liveLogShow. It sends through umsAgentDebugInter, uses debugType
     * as the log tag and sets no stable value.
     */
    public static void liveLogInteractive(LiveAndBackDebug liveAndBackDebug,String eventType, String sno, String debugType, String interactionId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap(debugType);
            logHashMap.addSno(sno);
            logHashMap.addInteractionId(interactionId);
            liveAndBackDebug.umsAgentDebugInter(eventType, logHashMap.getData());
        }
    }


}
