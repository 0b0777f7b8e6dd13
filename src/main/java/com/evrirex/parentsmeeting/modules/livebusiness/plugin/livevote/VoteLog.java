/*
 * Sends the live vote's log events through a DLLogger under a single event type. params builds the
 * shared fields: logtype, sno, stable flag "1" and interaction id. Each public method adds any
 * extra field of its own, then sends the map as a click (start, submit, end, praise) or a page
 * view (show, receive, closeShow). Every call is wrapped in try/catch, so a null logger or a
 * logger failure only prints a stack trace and never reaches the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote;

import com.evrirex.base.live.framework.livelogger.DLLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 投票日志：100.x 投票各步（开始、展示、提交、收到结果），101.1 点赞，102.x 结束和关闭
 */
public class VoteLog {
    private static final String EVENT_TYPE = "live_business_vote";

    /**
     * A new HashMap on every call lets each method add its own keys without affecting other
     * events.
     */
    private static Map<String, Object> params(String key, String sno, String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("logtype", key);
        map.put("sno", sno);
        map.put("stable", "1");
        map.put("interactionid", id);
        return map;
    }

    /**
     * 开始 投票信令
     */
    public static void start(DLLogger logger, String id, String types) {
        try {
            Map<String, Object> map = params("start", "100.1", id);
            map.put("signalType", types);
            logger.log2SnoClick(EVENT_TYPE, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示投票层
     */
    public static void show(DLLogger logger, String id, String hasCorrect) {
        try {
            Map<String, Object> map = params("show", "100.2", id);
            // hasCorrect arrives as a String and is stored as given.
            map.put("hascorrect", hasCorrect);
            logger.log2SnoPv(EVENT_TYPE, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交答案
     */
    public static void submit(DLLogger logger, String id, boolean isSuccess) {
        try {
            Map<String, Object> map = params("submit", "100.3", id);
            // The outcome is logged as the string "1" or "0", not as a boolean.
            map.put("isSuccess", isSuccess ? "1" : "0");
            logger.log2SnoClick(EVENT_TYPE, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到投票结果
     */
    public static void receive(DLLogger logger, String id) {
        try {
            // receive, end, closeShow and praise send only the shared fields.
            logger.log2SnoPv(EVENT_TYPE, params("receive", "100.4", id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 投票结束信令
     */
    public static void end(DLLogger logger, String id) {
        try {
            logger.log2SnoClick(EVENT_TYPE, params("end", "102.1", id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭投票层
     */
    public static void closeShow(DLLogger logger, String id) {
        try {
            logger.log2SnoPv(EVENT_TYPE, params("closeShow", "102.2", id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 投票后的点赞
     */
    public static void praise(DLLogger logger, String id) {
        try {
            logger.log2SnoClick(EVENT_TYPE, params("praise", "101.1", id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
