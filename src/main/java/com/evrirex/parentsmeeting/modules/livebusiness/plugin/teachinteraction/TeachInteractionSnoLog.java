/*
 * Static helpers that each build one StableLogHashMap tagged with a step code, usually a stable
 * level, and the interaction id. Each hands the map's data to the live-room logger, as a page view
 * through log2SnoPv or as a click through log2SnoClick. Every helper does nothing when the logger
 * is null. All entries go under the mutable static mEventType. snoLoad chains into snoShow, so one
 * logged load yields two entries.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.config.GroupClassConfig;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 3v3 互动课件每一步的日志：一步一条 StableLogHashMap，交给直播间的日志；没有日志时不记
 */
public class TeachInteractionSnoLog {
    /**
     * Not final: assigning it changes the event type of every later entry from every helper.
     */
    public static String mEventType = GroupClassConfig.LIVE_BUSINESS_3V3_GROUP_GAME;

    public static void snoShow(ILiveLogger logger, String interactionId) {
        if (logger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            // Step 100.2 at stable level 1, sent below as a page view.
            logHashMap.addSno("100.2").addStable("1");
            logHashMap.addInteractionId(interactionId);
            logger.log2SnoPv(mEventType, logHashMap.getData());
        }
    }

    /**
     * 提交：返回记下的这条（没有日志时为空）
     */
    public static ConcurrentHashMap<String, String> snoSubmit(ILiveLogger logger, String interactionId, String testId, long reqTime,
                                                              boolean resubmit) {
        // Even without a logger the caller gets a non-null, empty map, so it can read the result
        // without a null check.
        if (logger == null) {
            return new ConcurrentHashMap<>();
        }
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.addSno("100.3").addStable("1");
        logHashMap.addInteractionId(interactionId);
        logHashMap.addEx(testId);
        logHashMap.put("reqTime", String.valueOf(reqTime));
        // Booleans become the strings "1" or "0"; resubmit=true gives isResubmit "1".
        logHashMap.put("isResubmit", resubmit ? "1" : "0");
        // Copied before logging, so the returned map is separate from what the logger receives.
        // ConcurrentHashMap rejects null keys and values, so a null in the data makes this copy
        // throw NullPointerException.
        ConcurrentHashMap<String, String> data = new ConcurrentHashMap<String, String>(logHashMap.getData());
        // Submits are logged as clicks, unlike the 100.2 and 100.4 page views.
        logger.log2SnoClick(mEventType, logHashMap.getData());
        return data;
    }

    public static void snoReceiveResult(ILiveLogger logger, String interactionId, String gamemode) {
        if (logger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("receive");
            // Step 100.4, the result arriving, sent as a page view carrying the game mode.
            logHashMap.addSno("100.4").addStable("1");
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("gamemode", gamemode);
            logger.log2SnoPv(mEventType, logHashMap.getData());
        }
    }

    public static void snoEnd(ILiveLogger logger, String interactionId) {
        if (logger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("end");
            logHashMap.addSno("102.1").addStable("1");
            logHashMap.addInteractionId(interactionId);
            // ex is fixed to "Y" both for this 102.1 click and for the 102.2 show below.
            logHashMap.addEx("Y");
            logger.log2SnoClick(mEventType, logHashMap.getData());
        }
    }

    public static void snoEndShow(ILiveLogger logger, String interactionId) {
        if (logger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addSno("102.2").addStable("1");
            logHashMap.addInteractionId(interactionId);
            logHashMap.addEx("Y");
            logger.log2SnoPv(mEventType, logHashMap.getData());
        }
    }

    public static void snoPopup(ILiveLogger logger, String interactionId, boolean isLocal, boolean success, String errMsg) {
        if (logger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("popup");
            // The only step that sets no stable level.
            logHashMap.addSno("2.1");
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("isLocal", isLocal ? "1" : "0");
            // Here addEx takes the boolean success, while the other helpers pass it a String.
            logHashMap.addEx(success);
            logHashMap.put("errMsg", errMsg);
            logger.log2SnoClick(mEventType, logHashMap.getData());
        }
    }

    public static void snoLoading(ILiveLogger logger, String interactionId) {
        if (logger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("loading");
            logHashMap.addSno("2.2").addStable("1");
            logHashMap.addInteractionId(interactionId);
            logger.log2SnoClick(mEventType, logHashMap.getData());
        }
    }

    /**
     * 课件加载完（errMsg 为空时成功），随后记一条展示
     */
    public static void snoLoad(ILiveLogger logger, String interactionId, boolean isPreload, long loadTime, String errMsg) {
        if (logger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("loaded");
            logHashMap.addSno("2.3").addStable("1");
            logHashMap.addInteractionId(interactionId);
            // Success comes from errMsg: null or empty gives true, any text gives false. The raw
            // text also goes in as errInfo.
            logHashMap.addEx(errMsg == null || errMsg.isEmpty());
            logHashMap.put("isPreload", isPreload ? "1" : "0");
            logHashMap.put("loadTime", String.valueOf(loadTime));
            logHashMap.put("errInfo", errMsg);
            logger.log2SnoClick(mEventType, logHashMap.getData());
            // Adds the 100.2 show entry right after the load entry, so a caller that also calls
            // snoShow for the same load records two shows.
            snoShow(logger, interactionId);
        }
    }

    /**
     * Logs the time since initTime as the answer time, or 0 when initTime was never set.
     */
    public static void snoCommit(ILiveLogger logger, String interactionId, String gameMode, String pkId, String groupId, long initTime) {
        if (logger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("commit");
            // The commit (4.1) and request (4.2) steps use stable level 2; the other steps, apart
            // from popup, use 1.
            logHashMap.addSno("4.1").addStable("2");
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("gamemode", gameMode);
            logHashMap.put("pkid", pkId);
            logHashMap.put("groupid", groupId);
            // If initTime was 1500 ms ago, answertime is "1500"; any initTime of 0 or below gives
            // "0".
            logHashMap.put("answertime", String.valueOf(initTime > 0 ? System.currentTimeMillis() - initTime : 0));
            logger.log2SnoClick(mEventType, logHashMap.getData());
        }
    }

    public static void snoSubmitRequest(ILiveLogger logger, String interactionId) {
        if (logger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("request");
            // Step 4.2, sent as a click with only the interaction id.
            logHashMap.addSno("4.2").addStable("2");
            logHashMap.addInteractionId(interactionId);
            logger.log2SnoClick(mEventType, logHashMap.getData());
        }
    }
}
