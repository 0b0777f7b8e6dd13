/*
 * Every method funnels into statistics, which pairs its arguments as key, value, key, value, turns
 * each into text and sends one statistics event with the app context. Most methods use their own
 * name as the event id. playVideoStatisticsMessage takes the id from its caller, and
 * httpUrlTestInfoStatistics takes its key from its caller.
 */
package com.evrirex.common.logerhelper;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 业务统计事件：每个方法发一条 UmsAgent 统计，事件名是方法名，参数按名字放进事件数据
 */
public class XesMobAgent {

    /**
     * Example: statistics("e", "a", 1, "b") puts only a=1, because the loop needs both halves of a
     * pair and drops the odd trailing key.
     */
    private static void statistics(String eventId, Object... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // String.valueOf turns null into "null" for keys and values alike; a repeated key
            // keeps the later value.
            map.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
        }
        UmsAgentManager.umsAgentStatistics(ContextManager.getContext(), eventId, map);
    }

    /** 本地课程数据库的增删改 */
    public static void sectionIUD(String type, String message) {
        statistics("sectionIUD", "type", type, "message", message);
    }

    public static void sectionMessage(Object uniqueIdentify, Object time, Object result) {
        statistics("sectionMessage", "uniqueIdentify", uniqueIdentify, "time", time, "result", result);
    }

    public static void sectionErrorMessage(Object uniqueIdentify, Object userName, Object error) {
        statistics("sectionErrorMessage", "uniqueIdentify", uniqueIdentify, "userName", userName, "error", error);
    }

    public static void videoPointClick(String point) {
        statistics("videoPointClick", "point", point);
    }

    /**
     * Sends one pair under an event id chosen by the caller; a null eventId is passed on
     * unchecked.
     */
    public static void playVideoStatisticsMessage(String key, String value, String eventId) {
        statistics(eventId, key, value);
    }

    public static void xesDownSelect(int from, int type) {
        // Ints are sent as decimal text, so from=2 becomes "2".
        statistics("xesDownSelect", "from", from, "type", type);
    }

    /**
     * The key comes from the caller, so each call may report a different field under the same
     * event.
     */
    public static void httpUrlTestInfoStatistics(String key, String value) {
        statistics("httpUrlTestInfoStatistics", key, value);
    }

    /** 播放器打开失败 */
    public static void onOpenFail(String where, Object id, Object path, Object code) {
        statistics("onOpenFail", "where", where, "id", id, "path", path, "code", code);
    }

    public static void userMarkVideoDestory(String from) {
        statistics("userMarkVideoDestory", "from", from);
    }

    public static void courseInfoLiveMobAgent(String action) {
        statistics("courseInfoLiveMobAgent", "action", action);
    }

    /**
     * With no pairs the event goes out with an empty map.
     */
    public static void userMarkVideoPage() {
        statistics("userMarkVideoPage");
    }

    public static void userMarkVideoInit() {
        statistics("userMarkVideoInit");
    }

    public static void userMarkVideoPlay() {
        statistics("userMarkVideoPlay");
    }

    public static void userMarkVideoClick() {
        statistics("userMarkVideoClick");
    }

    public static void xesmallOrderPayEvent(String payType) {
        statistics("xesmallOrderPayEvent", "payType", payType);
    }

    public static void xesmallOrderConfirmEvent(Object whereFrom) {
        statistics("xesmallOrderConfirmEvent", "whereFrom", whereFrom);
    }

    public static void xesmallPayLocalSuccessEvent() {
        statistics("xesmallPayLocalSuccessEvent");
    }

    public static void xesmallPayServerSuccessEvent() {
        statistics("xesmallPayServerSuccessEvent");
    }

    /**
     * The boolean is sent as "true" or "false".
     */
    public static void serviceConnected(boolean connected, int count) {
        statistics("serviceConnected", "connected", connected, "count", count);
    }

    public static void enterLiveRoomFrom(Object from) {
        statistics("enterLiveRoomFrom", "from", from);
    }

    public static void xesPushShowInApp() {
        statistics("xesPushShowInApp");
    }

    public static void xesPushAppClick() {
        statistics("xesPushAppClick");
    }

    public static void userPlayVideoTime(Object videoType, Object time) {
        statistics("userPlayVideoTime", "videoType", videoType, "time", time);
    }

    public static void chatServiceStatistical(int type) {
        statistics("chatServiceStatistical", "type", type);
    }
}
