/*
 * Builds analytics records for the red-packet interaction and passes them to an ILiveLogger. It
 * works like the hand-speed log, but the event id and eventtype are p-live_grant. Each step method
 * fills a StableLogHashMap with its step name, a fixed sno code, stable "1" and the interaction
 * id. It then logs the record as a click (start, submit, end, dismiss) or as a page view (show,
 * receive, end show), and a null logger means nothing is logged. snoDebug alone picks its event id
 * from the live flag and swallows any exception.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.log;

import android.text.TextUtils;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.configs.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class RedPackageLog {
    private final static String SNO_EVENT_ID = "p-live_grant";
    private final static String SNO_EVENT_TYPE = "p-live_grant";
    /**
     * These are the event ids for snoDebug: live_grant when live, otherwise p-live_grant, the same
     * value as SNO_EVENT_ID.
     */
    static String eventtype_Live = "live_grant";
    static String eventtype_BACK = "p-live_grant";

    public static void sno2_1(boolean live, ILiveLogger iResearchLog, String interactionId, String msg) {

    }

    public static void sno3_1(boolean live, ILiveLogger iResearchLog, String interactionId) {
    }

    public static void sno3_2(ILiveLogger iResearchLog, String interactionId) {
    }

    public static void sno4_1(boolean live, ILiveLogger iResearchLog, String interactionId, boolean success, String src) {
    }

    public static void snoDebug(boolean live, ILiveLogger iResearchLog, String interactionId, String msg) {
        // The catch covers both building and logging, so no Exception from a debug record reaches
        // the caller.
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("redPackageDebug");
            stableLogHashMap.addInteractionId(interactionId);
            stableLogHashMap.put("msg", msg);
            // For example, live true logs under live_grant and false under p-live_grant; msg is a
            // plain map entry, and no sno code or eventtype field is added.
            String eventtype = live ? eventtype_Live : eventtype_BACK;
            if (iResearchLog != null) {
                iResearchLog.log2SnoPv(eventtype, stableLogHashMap.getData());
            }
        } catch (Exception e) {

        }

    }

    public static void snoStart(boolean live, ILiveLogger iResearchLog, String interactionId) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
        stableLogHashMap.addSno("100.1").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (iResearchLog != null) {
            iResearchLog.log2SnoClick(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoShow(boolean live, ILiveLogger iResearchLog, String interactionId) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
        stableLogHashMap.addSno("100.2").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (iResearchLog != null) {
            iResearchLog.log2SnoPv(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoSubmit(boolean live, ILiveLogger iResearchLog, String interactionId, boolean success) {
        // The defaults are errType -1, an empty message and httpCode -1; unlike the hand-speed
        // submit, no combo field is recorded.
        snoSubmit(live, iResearchLog, interactionId, success, -1, "", -1);
    }

    public static void snoSubmit(boolean live, ILiveLogger iResearchLog, String interactionId, boolean success, int errType, String errMessage) {
        snoSubmit(live, iResearchLog, interactionId, success, errType, errMessage, -1);
    }

    public static void snoSubmit(boolean live, ILiveLogger iResearchLog, String interactionId, boolean success, int errType, String errMessage, int httpCode) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
        stableLogHashMap.addSno("100.3").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        stableLogHashMap.addEx(success);
        // On failure errType maps to a Chinese label: network error for HTTP_ERROR_FAIL, business
        // error for HTTP_ERROR_NULL or HTTP_ERROR_ERROR, and unknown type otherwise.
        if (!success) {
            if (errType == LiveHttpConfig.HTTP_ERROR_FAIL) {
                stableLogHashMap.addErrType("网络异常");
            } else if (errType == LiveHttpConfig.HTTP_ERROR_NULL || errType == LiveHttpConfig.HTTP_ERROR_ERROR) {
                stableLogHashMap.addErrType("业务异常");
            } else {
                stableLogHashMap.addErrType("未知类型");
            }
            // httpCode goes in as text even at its -1 default, so a failure logged through the
            // shorter overloads records errCode "-1"; a non-empty message is added after it.
            stableLogHashMap.addErrCode(String.valueOf(httpCode));
            if (!TextUtils.isEmpty(errMessage)) {
                stableLogHashMap.addErrMsg(errMessage);
            }
        }
        if (iResearchLog != null) {
            iResearchLog.log2SnoClick(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoReceive(boolean live, ILiveLogger iResearchLog, String interactionId, boolean success) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("receive");
        stableLogHashMap.addSno("100.4").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        stableLogHashMap.addEx(success);
        if (iResearchLog != null) {
            iResearchLog.log2SnoPv(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    /**
     * End-stage records use the 102 sno codes: 102.1 is logged as a click here and 102.2 as a page
     * view in snoEndShow.
     */
    public static void snoEnd(boolean live, ILiveLogger iResearchLog, String interactionId) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("end");
        stableLogHashMap.addSno("102.1").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (iResearchLog != null) {
            iResearchLog.log2SnoClick(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoEndShow(boolean live, ILiveLogger iResearchLog, String interactionId) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
        stableLogHashMap.addSno("102.2").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (iResearchLog != null) {
            iResearchLog.log2SnoPv(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoDismiss(ILiveLogger iResearchLog, String interactionId, boolean extra) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
        // Uses sno 100.5 like the hand-speed dismiss, but writes extra straight into ex as Y or N
        // instead of calling addEx.
        stableLogHashMap.addSno("100.5").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        stableLogHashMap.put("ex", extra ? "Y" : "N");
        if (iResearchLog != null) {
            iResearchLog.log2SnoClick(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }
}
