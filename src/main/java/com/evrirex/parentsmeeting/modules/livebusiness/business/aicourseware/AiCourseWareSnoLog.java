/*
 * Builds and sends tracking records for each step of an AI courseware interaction: receiving the
 * signal, popup, loading, showing, committing, submitting, scoring, ending and closing. Each
 * method creates a StableLogHashMap named after an event. It tags the map with the given sno code,
 * a stable level, the interaction id and, in all but the close record, memory use, then adds any
 * step-specific fields. Most records go out through umsAgentDebugInter and the show-type ones
 * through umsAgentDebugPv. Every method does nothing when the LiveAndBackDebug is null, and
 * snoSubmit returns an empty map instead, so callers need not check it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware;

import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.util.concurrent.ConcurrentHashMap;

public class AiCourseWareSnoLog {

    /**
     * Log key for every record except snoClose, which writes to "student_liveroom".
     */
    private static final String AI_COURSE_WARE = BusinessLogConfig.LIVE_BUSINESS_AI_COURSE_WARE;

    /**
     * The drivers pass way as "notice" or "topic" for live signals and as an empty string for
     * playback, so the record shows which channel started the interaction.
     */
    public static void snoReceive(LiveAndBackDebug liveAndBackDebug, String interactId, String way) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addSno("100.1").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(interactId);
            logHashMap.put("signalType", way);
            liveAndBackDebug.umsAgentDebugInter(AI_COURSE_WARE, logHashMap.getData());
        }
    }

    /**
     * Goes through liveLogShow, so this record uses the pv channel rather than the interactive
     * one.
     */
    public static void snoShow(LiveAndBackDebug liveAndBackDebug, String interactId) {
        liveLogShow(liveAndBackDebug, AI_COURSE_WARE, "100.2", "1", "show", interactId);
    }

    /**
     * Returns the logged fields so the caller can reuse them. When liveAndBackDebug is null it
     * returns a new empty map, never null.
     */
    public static ConcurrentHashMap<String, String> snoSubmit(LiveAndBackDebug liveAndBackDebug, String interactId, String ex
            , long reqTime, boolean isResubmit) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("submit");
            logHashMap.addSno("100.3").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(interactId);
            logHashMap.addEx(ex);
            logHashMap.put("reqTime", String.valueOf(reqTime));
            // Booleans are sent as "1" or "0", the same encoding used for isLocal and isPreload.
            logHashMap.put("isResubmit", isResubmit ? "1" : "0");
            // The map is built before sending, so the returned ConcurrentHashMap is a separate
            // object from the one handed to the sink.
            ConcurrentHashMap<String, String> data = new ConcurrentHashMap<>(logHashMap.getData());
            liveAndBackDebug.umsAgentDebugInter(AI_COURSE_WARE, logHashMap.getData());
            return data;
        }
        return new ConcurrentHashMap<>();
    }

    /**
     * The event is named "receive" but is sent on the pv channel through liveLogShow.
     */
    public static void snoResult(LiveAndBackDebug liveAndBackDebug, String interactId) {
        liveLogShow(liveAndBackDebug, AI_COURSE_WARE, "100.4", "1", "receive", interactId);
    }

    public static void snoEnd(LiveAndBackDebug liveAndBackDebug, String interactId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("end");
            logHashMap.addSno("102.1").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(interactId);
            liveAndBackDebug.umsAgentDebugInter(AI_COURSE_WARE, logHashMap.getData());
        }
    }

    /**
     * Produces the same record as liveLogShow(liveAndBackDebug, AI_COURSE_WARE, "102.2", "1",
     * "show", interactId), written out inline.
     */
    public static void snoEndShow(LiveAndBackDebug liveAndBackDebug, String interactId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addSno("102.2").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(interactId);
            liveAndBackDebug.umsAgentDebugPv(AI_COURSE_WARE, logHashMap.getData());
        }
    }

    public static void snoPopup(LiveAndBackDebug liveAndBackDebug, String interactId, boolean isPlayBack) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("popup");
            logHashMap.addSno("2.1").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(interactId);
            // The playback flag is stored under the field name isLocal.
            logHashMap.put("isLocal", isPlayBack ? "1" : "0");
            liveAndBackDebug.umsAgentDebugInter(AI_COURSE_WARE, logHashMap.getData());
        }
    }

    public static void snoLoading(LiveAndBackDebug liveAndBackDebug, String interactId) {
        liveLogInteractive(liveAndBackDebug, AI_COURSE_WARE, "2.2", "1", "loading", interactId);
    }

    /**
     * The ex field is always "Y", while the ex argument is logged as errInfo. Every load record is
     * followed at once by a show record.
     */
    public static void snoLoad(LiveAndBackDebug liveAndBackDebug, String interactId, boolean isFinishScheduledTask
            , long loadTime, String ex) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("loaded");
            logHashMap.addSno("2.3").addStable("1");
            logHashMap.addInteractionId(interactId).addUseMemMb();
            logHashMap.addEx("Y");
            logHashMap.put("isPreload", isFinishScheduledTask ? "1" : "0");
            logHashMap.put("loadTime", String.valueOf(loadTime));
            logHashMap.put("errInfo", ex);
            liveAndBackDebug.umsAgentDebugInter(AI_COURSE_WARE, logHashMap.getData());
            // The show record is sent even when errInfo carries an error, so every loaded record
            // has a matching show record.
            snoShow(liveAndBackDebug, interactId);
        }
    }

    /**
     * 提交答案
     */
    public static void snoCommit(LiveAndBackDebug liveAndBackDebug, String interactId, long duration) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("commit");
            logHashMap.addSno("4.1").addStable("2").addUseMemMb();
            logHashMap.addInteractionId(interactId);
            logHashMap.addEx("Y");
            // duration is logged unchanged as a string, and answerType is fixed to "click".
            logHashMap.put("answertime", String.valueOf(duration));
            logHashMap.put("answerType", "click");
            liveAndBackDebug.umsAgentDebugInter(AI_COURSE_WARE, logHashMap.getData());
        }
    }

    public static void snoSubmitRequest(LiveAndBackDebug liveAndBackDebug, String interactId) {
        liveLogInteractive(liveAndBackDebug, AI_COURSE_WARE, "4.2", "2", "request", interactId);
    }

    public static void snoScore(LiveAndBackDebug liveAndBackDebug, String interactId) {
        liveLogInteractive(liveAndBackDebug, AI_COURSE_WARE, "4.3", "1", "score", interactId);
    }

    /**
     * Generic pv-channel helper, where the caller chooses the log key, sno code, stable level and
     * event name. It differs from liveLogInteractive only in the final sink call.
     */
    public static void liveLogShow(LiveAndBackDebug liveAndBackDebug, String logKey, String key, String stable, String event
            , String interactionId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap(event);
            logHashMap.addSno(key).addStable(stable).addUseMemMb();
            logHashMap.addInteractionId(interactionId);
            liveAndBackDebug.umsAgentDebugPv(logKey, logHashMap.getData());
        }
    }

    /**
     * Interactive-channel twin of liveLogShow, used by snoLoading, snoSubmitRequest and snoScore.
     */
    public static void liveLogInteractive(LiveAndBackDebug liveAndBackDebug, String logKey, String key, String stable
            , String event, String interactionId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap(event);
            logHashMap.addSno(key).addStable(stable).addUseMemMb();
            logHashMap.addInteractionId(interactionId);
            liveAndBackDebug.umsAgentDebugInter(logKey, logHashMap.getData());
        }
    }

    /**
     * Unlike the other records, this one adds no memory usage, goes to the "student_liveroom" key,
     * and passes isFinish through unchanged as status.
     */
    public static void snoClose(LiveAndBackDebug liveAndBackDebug, String interactId, String isFinish) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("closebutton");
            logHashMap.addSno("199").addStable("2");
            logHashMap.addInteractionId(interactId);
            logHashMap.put("status", isFinish);
            liveAndBackDebug.umsAgentDebugInter("student_liveroom", logHashMap.getData());
        }
    }
}
