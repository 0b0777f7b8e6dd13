/*
 * Static helpers that send course-stream and replay events to the shared DLLogger under fixed
 * event names. Every method builds a fresh map and wraps both the map and the logger call in a
 * try/catch, so a logging failure is printed or swallowed and never reaches the caller. General
 * messages go to log2Huatuo, replay errors to log2Debug, and replay start, success and failure
 * analytics to log2Kibana.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.log;

import com.evrirex.base.live.framework.livelogger.DLLogger;

import java.util.HashMap;
import java.util.Map;

public class YwCourseStreamLog {

    public final static int TYPE_SUCCESS = 11;
    public final static int TYPE_START = 12;
    public final static int TYPE_FAILURE = 13;
    public final static int TYPE_LOG = 14;

    private static final String EVENT_TYPE = "yw_course_stream";
    private static final String EVENT_TYPE_BACK_ERROR = "ch_pptLiveback_error";
    private static final String EVENT_TYPE_BACK_SUCCESS = "ch_pptLiveback_success";
    private static final String EVENT_TYPE_BACK_START = "ch_pptLiveback_start";

    /**
     * log and showOrHideSurfaceView share the yw_course_stream event name and differ only in the
     * key they send, msg or show.
     */
    public static void log(DLLogger logger, String msg) {
        try {
            Map<String, Object> Informap = new HashMap<>();
            Informap.put("msg", msg);
            logger.log2Huatuo(EVENT_TYPE, Informap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showOrHideSurfaceView(DLLogger logger, boolean show) {
        try {
            Map<String, Object> Informap = new HashMap<>();
            Informap.put("show", show);
            logger.log2Huatuo(EVENT_TYPE, Informap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playBackError(DLLogger logger, String msg) {
        playBackError(logger, msg, null);
    }

    /**
     * The ex key is added only when an exception is passed, and it holds the exception's
     * toString() text rather than a stack trace.
     */
    public static void playBackError(DLLogger logger, String msg, Exception e) {
        try {
            Map<String, Object> Informap = new HashMap<>();
            Informap.put("msg", msg);
            if (e != null) {
                String ex = e.toString();
                Informap.put("ex", ex);
            }
            logger.log2Debug(EVENT_TYPE_BACK_ERROR, Informap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void analysisPlayBackSuccess(DLLogger logger, boolean isLocal) {
        try {
            Map<String, Object> Informap = new HashMap<>();
            Informap.put("isLocal", isLocal);
            logger.log2Kibana(EVENT_TYPE_BACK_SUCCESS, Informap);
        } catch (Exception ignored) {
        }
    }

    /**
     * Uses the same error event name as playBackError, but sends it through log2Kibana with an
     * isLocal flag instead of through log2Debug.
     */
    public static void analysisPlayBackFailure(DLLogger logger, String msg, boolean isLocal) {
        try {
            Map<String, Object> Informap = new HashMap<>();
            Informap.put("msg", msg);
            Informap.put("isLocal", isLocal);
            logger.log2Kibana(EVENT_TYPE_BACK_ERROR, Informap);
        } catch (Exception ignored) {
        }
    }

    public static void analysisPlayBackStart(DLLogger logger, boolean isLocal) {
        try {
            Map<String, Object> Informap = new HashMap<>();
            Informap.put("isLocal", isLocal);
            logger.log2Kibana(EVENT_TYPE_BACK_START, Informap);
        } catch (Exception ignored) {
        }
    }
}
