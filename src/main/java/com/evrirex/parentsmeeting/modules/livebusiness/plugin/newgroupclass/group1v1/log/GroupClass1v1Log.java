/*
 * Static helpers that each send one log event for a stage of a one-on-one speaking turn: start,
 * showing the prompt, submit, end, showing praise and receiving praise. Every helper builds a
 * StableLogHashMap named after its stage, tags it with its own sno code and a stable flag of "1",
 * and hands the map to the logger under the event type the caller passes in, normally one of the
 * two constants. A null logger skips the event. Any exception while building or sending is printed
 * and swallowed, so logging never interrupts the calling flow.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class GroupClass1v1Log {
    /**
     * Event type for the six-student class; Group1v1BasePager picks this one when is1v6Class is
     * true and EventType_3v3 otherwise.
     */
    public static String EventType_1v6 = "1v6_1v1speech";
    public static String EventType_3v3 = "3v3_1v1speech";
    /**
     * 开始发言
     */
    public static void start(ILiveLogger logger, String eventType) {
        if (logger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
                stableLogHashMap.addSno("107.3").addStable("1");
                // User actions such as start, submit and end go through log2SnoClick.
                logger.log2SnoClick(eventType, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 发言展示
     */
    public static void choose(ILiveLogger logger, String eventType) {
        if (logger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("choose");
                stableLogHashMap.addSno("107.4").addStable("1");
                // Display events such as choose, praise and receive go through log2SnoPv instead
                // of log2SnoClick.
                logger.log2SnoPv(eventType, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 提交发言
     */
    public static void submit(ILiveLogger logger, String eventType,String time) {
        if (logger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
                // The time string is attached as the extra field; submit is the only helper that
                // carries a value besides the stage name.
                stableLogHashMap.addSno("107.5").addStable("1").addEx(time);
                logger.log2SnoClick(eventType, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 停止发言
     */
    public static void end(ILiveLogger logger, String eventType) {
        if (logger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("end");
                stableLogHashMap.addSno("107.6").addStable("1");
                logger.log2SnoClick(eventType, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 语音点赞展示
     */
    public static void praise(ILiveLogger logger, String eventType) {
        if (logger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("praise");
                stableLogHashMap.addSno("107.7").addStable("1");
                logger.log2SnoPv(eventType, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 语音点赞领取
     */
    public static void receive(ILiveLogger logger, String eventType) {
        if (logger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("receive");
                stableLogHashMap.addSno("107.8").addStable("1");
                logger.log2SnoPv(eventType, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
