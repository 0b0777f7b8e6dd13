/*
 * Builds the game card tracking records: each method fills a StableLogHashMap with an action name,
 * a sno value, a stable value of "1" and the interaction id, adds its own extra keys, and hands
 * the data to the DLLogger under one shared event id. The 100.x methods cover start, show, submit
 * and receive of the card, and the 2.x methods cover popup, loading, loaded and courseware log.
 * Start and all 2.x records go through log2SnoClick, while show, submit and receive go through
 * log2SnoPv.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/**
 * 自习室————游戏
 */

public class GameCourseWareLog {
    /**
     * Event id passed to the logger by every method here, so all game card records are grouped
     * under one id.
     */
    private static final String EVENT_ID = "card-test";

    /**
     * 卡片点击开始
     */
    public static void sno100_1(DLLogger dlLogger, String interactionId) {
        // With no logger nothing is recorded and the call is silently ignored.
        if (dlLogger == null) {
            return;
        }
        StableLogHashMap map = new StableLogHashMap("start");
        map.addSno("100.1").addStable("1").addInteractionId(interactionId);
        map.put("signalType", "topic");
        map.put("signalType", "topic");
        dlLogger.log2SnoClick(EVENT_ID, map.getData());
    }

    /**
     * 卡片展示
     */
    public static void sno100_2(DLLogger dlLogger, String interactionId) {
        StableLogHashMap map = new StableLogHashMap("show").addInteractionId(interactionId);
        map.addSno("100.2").addStable("1");
        // Sent as a page-view record rather than a click record.
        dlLogger.log2SnoPv(EVENT_ID, map.getData());
    }

    /**
     * 答题提交
     */
    public static void sno100_3(DLLogger dlLogger, String stable, long reqTime, String errMsg, String interactionId) {
        StableLogHashMap map = new StableLogHashMap("submit");
        // The stable argument goes into addEx, while the stable field itself is fixed to "1".
        map.addSno("100.3").addStable("1").addEx(stable).addInteractionId(interactionId);
        // The request time is turned into a decimal string, so 1500 is stored as "1500".
        map.put("reqTime", "" + reqTime);
        map.put("errMsg", errMsg);
        dlLogger.log2SnoPv(EVENT_ID, map.getData());
    }

    /**
     * 答题批改
     */
    public static void sno100_4(DLLogger dlLogger, String interactionId) {
        StableLogHashMap map = new StableLogHashMap("receive");
        map.addSno("100.4").addStable("1").addInteractionId(interactionId);
        dlLogger.log2SnoPv(EVENT_ID, map.getData());
    }

    /**
     * 卡片生成
     */
    public static void sno2_1(DLLogger dlLogger, String stable, String ex, String errMsg, String interactionId) {
        StableLogHashMap map = new StableLogHashMap("popup");
        map.addSno("2.1").addStable("1").addEx(ex).addInteractionId(interactionId);
        // The stable argument is stored under the isLocal key, and ex goes through addEx.
        map.put("isLocal", stable);
        map.put("errMsg", errMsg);
        dlLogger.log2SnoClick(EVENT_ID, map.getData());
    }

    /**
     * 卡片加载
     */
    public static void sno2_2(DLLogger dlLogger, String templateId,
                              String pageId, String pageIndex, String url, String interactionId) {
        StableLogHashMap map = new StableLogHashMap("loading");
        map.addSno("2.2").addStable("1").addInteractionId(interactionId);
        // Template, page, index and url let a loading record be matched with its later loaded
        // record (2.3), which carries the same keys.
        map.put("templateId", templateId);
        map.put("pageId", pageId);
        map.put("pageIndex", pageIndex);
        map.put("url", url);
        dlLogger.log2SnoClick(EVENT_ID, map.getData());
    }

    /**
     * 卡片加载完毕
     */
    public static void sno2_3(DLLogger dlLogger, String templateId, String pageId,
                              boolean isPreload, long loadTime, String errorInfo,
                              String pageIndex, String url, String ex, String interactionId) {
        StableLogHashMap map = new StableLogHashMap("loaded");
        map.addSno("2.3").addStable("1").addEx(ex).addInteractionId(interactionId);
        map.put("templateId", templateId);
        map.put("pageId", pageId);
        map.put("pageIndex", pageIndex);
        map.put("url", url);
        // Booleans and longs are concatenated with "" so every map value is a string, for example
        // true and 820 become "true" and "820".
        map.put("isPreload", isPreload + "");
        map.put("loadTime", loadTime + "");
        map.put("errInfo", errorInfo);
        dlLogger.log2SnoClick(EVENT_ID, map.getData());
    }

    /**
     * 课件日志
     */
    public static void sno2_4(DLLogger dlLogger, String templateId, String pageId,
                              String pageIndex, String url, String data, String loadStatus, String interactionId) {
        StableLogHashMap map = new StableLogHashMap("coursewarelog");
        map.addSno("2.4").addStable("1").addInteractionId(interactionId);
        map.put("templateId", templateId);
        map.put("pageId", pageId);
        map.put("pageIndex", pageIndex);
        map.put("url", url);
        map.put("data", data);
        // Data and loadStatus are stored exactly as the caller passes them, without checks.
        map.put("loadStatus", loadStatus);
        dlLogger.log2SnoClick(EVENT_ID, map.getData());
    }
}
