/*
 * Static helpers that turn speech and interaction events into log records. Each one builds a
 * StableLogHashMap with an event name, adds the interaction id, an sno code and any extra fields,
 * then sends the map through log2SnoPv. Every helper does nothing when logger is null. Helpers
 * with a logType parameter log under the type the caller gives, while sno101_2, sno101_3, sno3_3
 * and sno3_4 always use EVENT_TYPE_GROUP_SPEECH.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class GroupSpeechLog {
    /**
     * These strings are public static but not final, so reassigning one at runtime also changes
     * the type the fixed-type helpers below log under. Their letter case differs from one to the
     * next and is sent exactly as written.
     */
    public static String EVENT_TYPE_POINTED_SPEECH = "1v6_pointed_speech";
    public static String EVENT_TYPE_ORDER_SPEECH = "1V6_order_speech";
    public static String EVENT_TYPE_3v3_POINTED_SPEECH = "3v3_pointed_speech";
    public static String EVENT_TYPE_GROUP_SPEECH = "3v3_Group_Speech";

    /**
     * 主动发言开始
     *
     * @param logger
     * @param interactionId
     */
    public static void sno100_1(ILiveLogger logger, String interactionId, String logType) {
        // The null check turns a missing logger into a silent no-op, so callers may pass null
        // without guarding.
        if (null != logger) {
            StableLogHashMap hashMap = new StableLogHashMap("start");
            hashMap.addInteractionId(interactionId);
            hashMap.addSno("100.1").addStable("1");
            logger.log2SnoPv(logType, hashMap.getData());
        }
    }

    /**
     * pk互动问题出现
     *
     * @param logger
     * @param interactionId
     * @param pkId
     * @param groupId
     */
    public static void sno100_2(ILiveLogger logger, String interactionId, int pkId, String groupId, String logType) {
        if (null != logger) {
            StableLogHashMap hashMap = new StableLogHashMap("show");
            hashMap.addInteractionId(interactionId);
            // pkId is converted to its decimal text, so 7 becomes "7"; groupId is put unchanged.
            hashMap.put("pkid", String.valueOf(pkId));
            hashMap.put("groupid", groupId);
            hashMap.addSno("100.2").addStable("1");
            logger.log2SnoPv(logType, hashMap.getData());
        }
    }

    /**
     * 对事件选择交卷
     *
     * @param logger
     * @param interactionId
     * @param pkId
     * @param groupId
     * @param answered
     */
    public static void sno100_3(ILiveLogger logger, String interactionId, int pkId, String groupId, boolean answered, String logType) {
        if (null != logger) {
            StableLogHashMap hashMap = new StableLogHashMap("submit");
            hashMap.addInteractionId(interactionId);
            hashMap.put("pkid", String.valueOf(pkId));
            hashMap.put("groupid", groupId);
            // The boolean is recorded under the key ex as "Y" for true and "N" for false.
            hashMap.put("ex", answered ? "Y" : "N");
            hashMap.addSno("100.3").addStable("1");
            logger.log2SnoPv(logType, hashMap.getData());
        }
    }

    /**
     * pk互动问题奖励时
     *
     * @param logger
     * @param interactionId
     * @param gold          金币数
     * @param energy        能量值
     */
    public static void sno100_4(ILiveLogger logger, String interactionId, int gold, int energy, String logType) {
        if (null != logger) {
            StableLogHashMap hashMap = new StableLogHashMap("receive");
            hashMap.addInteractionId(interactionId);
            // gold and energy are logged as decimal strings, so 20 and 5 become "20" and "5".
            hashMap.put("gold", String.valueOf(gold));
            hashMap.put("energy", String.valueOf(energy));
            hashMap.addSno("100.4").addStable("1");
            logger.log2SnoPv(logType, hashMap.getData());
        }
    }

    /**
     * 语音抢答
     *
     * @param logger
     * @param interactionId
     * @param answered
     */
    public static void sno100_5(ILiveLogger logger, String interactionId, boolean answered, String logType) {
        if (null != logger) {
            StableLogHashMap hashMap = new StableLogHashMap("race");
            hashMap.addInteractionId(interactionId);
            hashMap.addSno("100.5").addStable("1");
            // Same Y/N encoding as sno100_3, so true is sent as "Y".
            hashMap.put("ex", answered ? "Y" : "N");
            logger.log2SnoPv(logType, hashMap.getData());
        }
    }

    /**
     * 语音发言点赞
     *
     * @param logger
     * @param interactionId
     */
    public static void sno100_6(ILiveLogger logger, String interactionId, String logType) {
        if (null != logger) {
            StableLogHashMap hashMap = new StableLogHashMap("praise");
            hashMap.addInteractionId(interactionId);
            hashMap.addSno("100.6").addStable("1");
            logger.log2SnoPv(logType, hashMap.getData());
        }
    }

    /**
     * 点赞（101.1）
     *
     * @param logger
     * @param interactionId
     */
    public static void sno101_1(ILiveLogger logger, String interactionId, String logType) {
        if (null != logger) {
            // Shares the event name "praise" with sno100_6, so only the sno code, 101.1 versus
            // 100.6, tells the two records apart.
            StableLogHashMap hashMap = new StableLogHashMap("praise");
            hashMap.addInteractionId(interactionId);
            hashMap.addSno("101.1").addStable("1");
            logger.log2SnoPv(logType, hashMap.getData());
        }
    }

    /**
     * 语音发言结束
     *
     * @param logger
     * @param interactionId
     */
    public static void sno102_1(ILiveLogger logger, String interactionId, String logType) {
        if (null != logger) {
            StableLogHashMap hashMap = new StableLogHashMap("end");
            hashMap.addInteractionId(interactionId);
            hashMap.addSno("102.1").addStable("1");
            logger.log2SnoPv(logType, hashMap.getData());
        }
    }

    /**
     * 声音发言显示
     *
     * @param logger
     * @param interactionId
     */
    public static void sno102_2(ILiveLogger logger, String interactionId, String logType) {
        if (null != logger) {
            // The event name "show" is also used by sno100_2; the sno 102.2 separates the two.
            StableLogHashMap hashMap = new StableLogHashMap("show");
            hashMap.addInteractionId(interactionId);
            hashMap.addSno("102.2").addStable("1");
            logger.log2SnoPv(logType, hashMap.getData());
        }
    }

    /**
     * 语音发言完成按钮点击时
     *
     * @param logger
     * @param interactionId
     */
    public static void sno102_3(ILiveLogger logger, String interactionId, String logType) {
        if (null != logger) {
            StableLogHashMap hashMap = new StableLogHashMap("finish");
            hashMap.addInteractionId(interactionId);
            hashMap.addSno("102.3").addStable("1");
            logger.log2SnoPv(logType, hashMap.getData());
        }
    }

    /**
     * Logs a "localVideo" record whose outcome goes through addEx as "Y" for success and "N"
     * otherwise. The type is always EVENT_TYPE_GROUP_SPEECH, read when the method runs.
     */
    public static void sno101_2(ILiveLogger logger, String interactionId, boolean isSuccess) {
        if (null != logger) {
            StableLogHashMap hashMap = new StableLogHashMap("localVideo");
            hashMap.addInteractionId(interactionId);
            hashMap.addSno("101.2").addStable("1").addEx(isSuccess ? "Y" : "N");
            logger.log2SnoPv(EVENT_TYPE_GROUP_SPEECH, hashMap.getData());
        }
    }

    /**
     * Same shape as sno101_2, with the event name "localAudio" and sno 101.3.
     */
    public static void sno101_3(ILiveLogger logger, String interactionId, boolean isSuccess) {
        if (null != logger) {
            StableLogHashMap hashMap = new StableLogHashMap("localAudio");
            hashMap.addInteractionId(interactionId);
            hashMap.addSno("101.3").addStable("1").addEx(isSuccess ? "Y" : "N");
            logger.log2SnoPv(EVENT_TYPE_GROUP_SPEECH, hashMap.getData());
        }
    }

    /**
     * Unlike the sno100 to sno102 helpers, this one never calls addStable. The mute state goes in
     * as the text "true" or "false", and userId as its decimal text, so 1024 becomes "1024".
     */
    public static void sno3_3(ILiveLogger logger, String interactionId, boolean isMute, long userId) {
        if (null != logger) {
            StableLogHashMap hashMap = new StableLogHashMap("voice-button");
            hashMap.addInteractionId(interactionId);
            hashMap.put("ismute", isMute ? "true" : "false");
            hashMap.put("muteuserId", String.valueOf(userId));
            hashMap.addSno("3.3");
            logger.log2SnoPv(EVENT_TYPE_GROUP_SPEECH, hashMap.getData());
        }
    }

    /**
     * Mirrors sno3_3 for the "video-button" event with sno 3.4, again without addStable.
     */
    public static void sno3_4(ILiveLogger logger, String interactionId, boolean isMute, long userId) {
        if (null != logger) {
            StableLogHashMap hashMap = new StableLogHashMap("video-button");
            hashMap.addInteractionId(interactionId);
            hashMap.put("ismute", isMute ? "true" : "false");
            hashMap.put("muteuserId", String.valueOf(userId));
            hashMap.addSno("3.4");
            logger.log2SnoPv(EVENT_TYPE_GROUP_SPEECH, hashMap.getData());
        }
    }

}
