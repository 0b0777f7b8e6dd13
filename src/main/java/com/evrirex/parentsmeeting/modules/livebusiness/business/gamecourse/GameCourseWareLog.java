/*
 * Static reporting helpers for the courseware's load stages. Each one builds a StableLogHashMap
 * named for a stage, adds a serial number, stable flag "1", the interaction id and stage-specific
 * fields, then sends it under the shared event id. sno100_1 and the sno2_x methods send through
 * umsAgentDebugInter; sno100_2, sno100_3 and sno100_4 send through umsAgentDebugPv. Only sno100_1
 * checks its LiveAndBackDebug for null before use.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class GameCourseWareLog {
    /**
     * Event id shared by every record sent from this class.
     */
    private static final String EVENT_ID = "card-test";
    /**
     * 日志：课件开始加载
     */
    public static void sno100_1(LiveAndBackDebug liveAndBackDebug, String interactId) {
        // Returns quietly when no debug sink is given. The driver passes getLiveAndBackDebug()
        // here directly.
        if (liveAndBackDebug == null) {
            return;
        }
        // "start" record, serial "100.1", tagged with signalType "topic".
        StableLogHashMap logHashMap = new StableLogHashMap("start");
        logHashMap.addSno("100.1").addStable("1").addInteractionId(interactId);
        logHashMap.put("signalType", "topic");
        logHashMap.put("signalType", "topic");
        liveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }

    /**
     * 日志：课件进入展示
     */
    public static void sno100_2(LiveAndBackDebug liveAndBackDebug, String interactId) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addInteractionId(interactId);
        logHashMap.addSno("100.2").addStable("1");
        // Sent as a page-view record rather than an interaction record.
        liveAndBackDebug.umsAgentDebugPv(EVENT_ID, logHashMap);
    }

    /**
     * 日志：上报用户答案
     */
    public static void sno100_3(LiveAndBackDebug liveAndBackDebug, String optID, long interactType, String msg, String interactId) {
        // "submit" record, serial "100.3". optID goes into the ex field.
        StableLogHashMap hashMap = new StableLogHashMap("submit");
        hashMap.addSno("100.3").addStable("1").addEx(optID).addInteractionId(interactId);
        // interactType is stored under the key "reqTime" as a decimal string, so 5 becomes "5".
        hashMap.put("reqTime", interactType + "");
        hashMap.put("errMsg", msg);
        liveAndBackDebug.umsAgentDebugPv(EVENT_ID, hashMap);
    }

    /**
     * 日志：课件展示成功
     */
    public static void sno100_4(LiveAndBackDebug liveAndBackDebug, String interactId) {
        StableLogHashMap hashMap = new StableLogHashMap("receive");
        hashMap.addSno("100.4").addStable("1").addInteractionId(interactId);
        liveAndBackDebug.umsAgentDebugPv(EVENT_ID, hashMap);
    }

    /**
     * 日志：课件弹出
     */
    public static void sno2_1(LiveAndBackDebug liveAndBackDebug, String isCache, String testID, String errorMsg, String interactId) {
        StableLogHashMap hashMap = new StableLogHashMap("popup");
        // testID is the ex value. isCache is stored as given under "isLocal".
        hashMap.addSno("2.1").addStable("1").addEx(testID).addInteractionId(interactId);
        hashMap.put("isLocal", isCache);
        hashMap.put("errMsg", errorMsg);
        liveAndBackDebug.umsAgentDebugInter(EVENT_ID, hashMap);
    }

    /**
     * 日志：课件开始加载
     */
    public static void sno2_2(LiveAndBackDebug liveAndBackDebug, String templateId, String pageId, String pageIndex, String url, String interactId) {
        StableLogHashMap hashMap = new StableLogHashMap("loading");
        hashMap.addSno("2.2").addStable("1").addInteractionId(interactId);
        hashMap.put("templateId", templateId);
        hashMap.put("pageId", pageId);
        hashMap.put("pageIndex", pageIndex);
        hashMap.put("url", url);
        liveAndBackDebug.umsAgentDebugInter(EVENT_ID, hashMap);
    }

    /**
     * 日志：课件加载完成
     */
    public static void sno2_3(LiveAndBackDebug liveAndBackDebug, String templateId, String pageId, boolean isCache, long loadTime, String errorMsg, String pageIndex,
                              String url, String loadStatus, String interactId) {
        StableLogHashMap hashMap = new StableLogHashMap("loaded");
        // loadStatus is the ex value of the "loaded" record.
        hashMap.addSno("2.3").addStable("1").addEx(loadStatus).addInteractionId(interactId);
        hashMap.put("templateId", templateId);
        hashMap.put("pageId", pageId);
        hashMap.put("pageIndex", pageIndex);
        hashMap.put("url", url);
        // Booleans and longs become strings. For example, isCache true and loadTime 1234 give
        // "true" and "1234".
        hashMap.put("isPreload", isCache + "");
        hashMap.put("loadTime", loadTime + "");
        hashMap.put("errInfo", errorMsg);
        liveAndBackDebug.umsAgentDebugInter(EVENT_ID, hashMap);
    }

    /**
     * 课件内部日志
     */
    public static void sno2_4(LiveAndBackDebug liveAndBackDebug, String templateId, String pageId, String pageIndex, String url, String data, String degug, String interactId) {
        StableLogHashMap hashMap = new StableLogHashMap("coursewarelog");
        hashMap.addSno("2.4").addStable("1").addInteractionId(interactId);
        hashMap.put("templateId", templateId);
        hashMap.put("pageId", pageId);
        hashMap.put("pageIndex", pageIndex);
        hashMap.put("url", url);
        hashMap.put("data", data);
        // The degug argument is stored under the key "loadStatus".
        hashMap.put("loadStatus", degug);
        liveAndBackDebug.umsAgentDebugInter(EVENT_ID, hashMap);
    }
}
