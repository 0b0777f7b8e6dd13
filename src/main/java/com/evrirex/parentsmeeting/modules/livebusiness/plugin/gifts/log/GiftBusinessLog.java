/*
 * Builds sno log maps for the gift interaction and sends them through the given live logger under
 * event id "gift". Each public method fixes the step's logtype and sno, optionally adds one extra
 * key, then routes the map to click or pv.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 送礼物互动的日志：每步一个步骤名和 sno，带互动 id。展示类走 pv，其余走 click
 */
public class GiftBusinessLog {
    private static final String SNO_EVENT_TYPE = "gift";
    private static final String SNO_EVENT_ID = "gift";

    /**
     * Returns a fresh HashMap on every call, so a caller can add keys such as ex or time without
     * affecting other entries; stable is always "1" and eventtype always "gift".
     */
    private static Map<String, Object> params(String logType, String sno, String interactionId) {
        Map<String, Object> map = new HashMap<>();
        map.put("logtype", logType);
        map.put("sno", sno);
        map.put("stable", "1");
        map.put("interactionid", interactionId);
        map.put("eventtype", SNO_EVENT_TYPE);
        return map;
    }

    /**
     * A null logger drops the entry silently, so every public method tolerates a null logger.
     */
    private static void click(ILiveLogger logger, Map<String, Object> map) {
        if (logger != null) {
            logger.log2SnoClick(SNO_EVENT_ID, map);
        }
    }

    private static void pv(ILiveLogger logger, Map<String, Object> map) {
        if (logger != null) {
            logger.log2SnoPv(SNO_EVENT_ID, map);
        }
    }

    public static void snoStart(ILiveLogger logger, String interactionId) {
        click(logger, params("start", "100.1", interactionId));
    }

    public static void snoShow(ILiveLogger logger, String interactionId) {
        pv(logger, params("show", "100.2", interactionId));
    }

    public static void snoClick(ILiveLogger logger, String interactionId) {
        click(logger, params("click", "100.21", interactionId));
    }

    /**
     * ex records the request outcome as "Y" for success and "N" otherwise.
     */
    public static void snoSubmit(ILiveLogger logger, String interactionId, boolean success) {
        Map<String, Object> map = params("submit", "100.3", interactionId);
        map.put("ex", success ? "Y" : "N");
        click(logger, map);
    }

    public static void snoEnd(ILiveLogger logger, String interactionId) {
        click(logger, params("end", "102.1", interactionId));
    }

    /**
     * Shares logtype "show" with snoShow; only sno 102.2 versus 100.2 tells the two apart.
     */
    public static void snoEndShow(ILiveLogger logger, String interactionId) {
        pv(logger, params("show", "102.2", interactionId));
    }

    /**
     * Same Y/N convention as snoSubmit, logged under logtype praise.
     */
    public static void snoPraise(ILiveLogger logger, String interactionId, boolean success) {
        Map<String, Object> map = params("praise", "101.1", interactionId);
        map.put("ex", success ? "Y" : "N");
        click(logger, map);
    }

    /**
     * 收到送礼物信令，from 为信令来源
     */
    public static void sno2_0(ILiveLogger logger, String interactionId, String from) {
        // from is stored as given; a null value is kept as a null map entry, which HashMap allows.
        Map<String, Object> map = params("receive_notice", "2.0", interactionId);
        map.put("from", from);
        click(logger, map);
    }

    public static void sno2_1(ILiveLogger logger, String interactionId) {
        pv(logger, params("show_gift_list", "2.1", interactionId));
    }

    public static void sno3_1(ILiveLogger logger, String interactionId) {
        click(logger, params("close_gift_list", "3.1", interactionId));
    }

    public static void sno4_1(ILiveLogger logger, String interactionId) {
        click(logger, params("click_gift", "4.1", interactionId));
    }

    /**
     * 送礼物请求成功，time 为请求用时（毫秒）
     */
    public static void sno5_1(ILiveLogger logger, String interactionId, String time) {
        // time is passed through as a string; this class does no formatting or unit conversion.
        Map<String, Object> map = params("send_gift_success", "5.1", interactionId);
        map.put("time", time);
        click(logger, map);
    }

    public static void sno5_3(ILiveLogger logger, String interactionId) {
        click(logger, params("thumbs_up", "5.3", interactionId));
    }

    public static void sno6_1(ILiveLogger logger, String interactionId) {
        pv(logger, params("end_show", "6.1", interactionId));
    }
}
