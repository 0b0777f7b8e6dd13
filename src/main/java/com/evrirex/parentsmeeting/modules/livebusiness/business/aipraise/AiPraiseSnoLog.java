/*
 * Static helpers that report stages of the AI encouragement flow as log events. Each builds a
 * StableLogHashMap with a stage name, an sno code, stable flag "1" and the interaction id, then
 * sends it through umsAgentDebugInter. Every method does nothing when liveAndBackDebug is null.
 * Two methods chain: snoResourceSuccess also calls snoShow on "Y", and snoStartPlay always calls
 * snoSubmit, so those calls send two events.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise;

import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class AiPraiseSnoLog {
    public static final String ID = "interactId";
    public static final String TAG = "AiPraiseSnoLog";


    /**
     * Public and mutable, but every method assigns it the same constant right before sending, so a
     * value set elsewhere never reaches the next event.
     */
    public static String mEventType = BusinessLogConfig.LIVE_BUSINESS_AI_ENCOURAGE;


    //流程准备阶段
    /**
     * 名字图片生成：成功
     */
    public static void snoStuNameSuccess(LiveAndBackDebug liveAndBackDebug, String interactId, String nameUrl) {
        // Sends stage "ready" with sno 103.1; the name image URL travels in the ex field.
        if (liveAndBackDebug != null) {
            mEventType = BusinessLogConfig.LIVE_BUSINESS_AI_ENCOURAGE;
            StableLogHashMap logHashMap = new StableLogHashMap("ready");
            logHashMap.addSno("103.1").addStable("1");
            logHashMap.addInteractionId(interactId);
            logHashMap.addEx(nameUrl);
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());

        }
    }

    /**
     * 资源加载：成功
     */
    public static void snoResourceSuccess(LiveAndBackDebug liveAndBackDebug, String interactId, String success) {
        // Sends stage "ready" with sno 103.2, carrying the success flag in the ex field.
        if (liveAndBackDebug != null) {
            mEventType = BusinessLogConfig.LIVE_BUSINESS_AI_ENCOURAGE;
            StableLogHashMap logHashMap = new StableLogHashMap("ready");
            logHashMap.addSno("103.2").addStable("1");
            logHashMap.addInteractionId(interactId);
            logHashMap.addEx(success);
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());

            // Only the exact string "Y" adds the show event; "y", "N" or null log just the 103.2
            // event.
            if ("Y".equals(success)) {
                snoShow(liveAndBackDebug, interactId);
            }
        }
    }


    /**
     * 收到端通知
     */
    public static void snoReceiveNotice(LiveAndBackDebug liveAndBackDebug, String interactId) {
        // Sends stage "start" with sno 100.1 and no extra fields.
        if (liveAndBackDebug != null) {
            mEventType = BusinessLogConfig.LIVE_BUSINESS_AI_ENCOURAGE;
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addSno("100.1").addStable("1");
            logHashMap.addInteractionId(interactId);
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
        }
    }

    /**
     * 开始轮播
     */
    public static void snoStartPlay(LiveAndBackDebug liveAndBackDebug, String interactId, String startID, String praiseStat) {
        // Sends stage "startbroadcast" with sno 100.7 plus startID and praiseStat as separate
        // keys.
        if (liveAndBackDebug != null) {
            mEventType = BusinessLogConfig.LIVE_BUSINESS_AI_ENCOURAGE;
            StableLogHashMap logHashMap = new StableLogHashMap("startbroadcast");
            logHashMap.addSno("100.7").addStable("1");
            logHashMap.addInteractionId(interactId);
            logHashMap.put("startID", startID);
            logHashMap.put("praiseStat", praiseStat);
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
            // A submit event with value true always follows, so one call emits 100.7 and then
            // 100.3.
            snoSubmit(liveAndBackDebug, interactId, true);
        }
    }

    /**
     * 结束轮播
     */
    public static void snoEndPlay(LiveAndBackDebug liveAndBackDebug, String interactId, String endID) {
        // Sends stage "endbroadcast" with sno 100.8 and the id under key "endID".
        if (liveAndBackDebug != null) {
            mEventType = BusinessLogConfig.LIVE_BUSINESS_AI_ENCOURAGE;
            StableLogHashMap logHashMap = new StableLogHashMap("endbroadcast");
            logHashMap.addSno("100.8").addStable("1");
            logHashMap.addInteractionId(interactId);
            logHashMap.put("endID", endID);
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
        }
    }

    /**
     * 结束上传
     */
    public static void snoUploadSuccess(LiveAndBackDebug liveAndBackDebug, String interactId, String uploadID) {
        // Uses the same stage name "endbroadcast" as snoEndPlay.
        if (liveAndBackDebug != null) {
            mEventType = BusinessLogConfig.LIVE_BUSINESS_AI_ENCOURAGE;
            StableLogHashMap logHashMap = new StableLogHashMap("endbroadcast");
            logHashMap.addSno("100.9").addStable("1");
            logHashMap.addInteractionId(interactId);
            // The upload id goes under "endID", so this event differs from snoEndPlay's only by
            // sno 100.9 and the id value.
            logHashMap.put("endID", uploadID);
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
        }
    }

    /**
     * 展示
     */
    public static void snoShow(LiveAndBackDebug liveAndBackDebug, String interactId) {
        // Sends stage "show" with sno 100.2; also reached from snoResourceSuccess.
        if (liveAndBackDebug != null) {
            mEventType = BusinessLogConfig.LIVE_BUSINESS_AI_ENCOURAGE;
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addSno("100.2").addStable("1");
            logHashMap.addInteractionId(interactId);
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
        }
    }

    /**
     * 提交数
     */
    public static void snoSubmit(LiveAndBackDebug liveAndBackDebug, String interactId, boolean submit) {
        // Sends stage "submit" with sno 100.3; snoStartPlay calls it with true.
        if (liveAndBackDebug != null) {
            mEventType = BusinessLogConfig.LIVE_BUSINESS_AI_ENCOURAGE;
            StableLogHashMap logHashMap = new StableLogHashMap("submit");
            logHashMap.addSno("100.3").addStable("1");
            logHashMap.addInteractionId(interactId);
            // The boolean flag is passed through as the ex value.
            logHashMap.addEx(submit);
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
        }
    }
}
