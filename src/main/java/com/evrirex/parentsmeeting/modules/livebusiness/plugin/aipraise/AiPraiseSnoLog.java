/*
 * Sends tracking events for the AI encouragement feature through a DLLogger. Each method returns
 * at once when the logger is null. Otherwise it resets the shared static mEventType, builds a
 * StableLogHashMap with a stage name, a sno code and stable "1", adds the interaction id and any
 * stage-specific values, and sends the map with log2SnoPv. Two methods chain a second event:
 * snoResourceSuccess also logs show, and snoStartPlay also logs a submit with true.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.aipraise;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.BusinessLogConfig;

public class AiPraiseSnoLog {
    public static final String TAG = "AiPraiseSnoLog";
    public static String LIVE_BUSINESS_AI_ENCOURAGE = "AIencourage";
    /**
     * Public mutable static that every method overwrites before sending. An outside assignment
     * lasts only until the next log call.
     */
    public static String mEventType= LIVE_BUSINESS_AI_ENCOURAGE;
    public static final String ID = "interactId";
    /**
     * "ready" stage with code 103.1, carrying the student name as the ex value.
     */
    public static void snoStuNameSuccess(DLLogger dlLogger, String interactId, String stuName){
        if (dlLogger == null){
            return;
        }
        mEventType = LIVE_BUSINESS_AI_ENCOURAGE;
        StableLogHashMap stableLogHashMap = new StableLogHashMap("ready");
        stableLogHashMap.addSno("103.1").addStable("1");
        stableLogHashMap.addInteractionId(interactId);
        stableLogHashMap.addEx(stuName);
        dlLogger.log2SnoPv(mEventType,stableLogHashMap.getData());
    }
    /**
     * One call sends two events: the 103.2 "ready" event with the image resolution as ex, followed
     * by the 100.2 show event.
     */
    public static void snoResourceSuccess(DLLogger dlLogger, String interactId, String imgResolution){
        if (dlLogger == null){
            return;
        }
        mEventType = LIVE_BUSINESS_AI_ENCOURAGE;
        StableLogHashMap stableLogHashMap = new StableLogHashMap("ready");
        stableLogHashMap.addSno("103.2").addStable("1");
        stableLogHashMap.addInteractionId(interactId);
        stableLogHashMap.addEx(imgResolution);
        dlLogger.log2SnoPv(mEventType,stableLogHashMap.getData());
        snoShow(dlLogger,interactId);
    }
    /**
     * "start" stage with code 100.1, carrying only the interaction id.
     */
    public static void snoReceiveNotice(DLLogger dlLogger, String interactId){
        if (dlLogger == null){
            return;
        }
        mEventType = LIVE_BUSINESS_AI_ENCOURAGE;
        StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
        stableLogHashMap.addSno("100.1").addStable("1");
        stableLogHashMap.addInteractionId(interactId);
        dlLogger.log2SnoPv(mEventType,stableLogHashMap.getData());
    }
    /**
     * Sends 100.7 with the start id under "startID" and examContent under "praiseStat". It then
     * sends a 100.3 submit with true, so callers should not log that submit again.
     */
    public static void snoStartPlay(DLLogger dlLogger, String interactId, String startId, String examContent){
        if (dlLogger == null){
            return;
        }
        mEventType = LIVE_BUSINESS_AI_ENCOURAGE;
        StableLogHashMap stableLogHashMap = new StableLogHashMap("startbroadcast");
        stableLogHashMap.addSno("100.7").addStable("1");
        stableLogHashMap.addInteractionId(interactId);
        stableLogHashMap.put("startID",startId);
        stableLogHashMap.put("praiseStat",examContent);
        dlLogger.log2SnoPv(mEventType,stableLogHashMap.getData());
        snoSubmit(dlLogger,interactId,true);
    }
    /**
     * "endbroadcast" stage with code 100.8 and the end id under "endID".
     */
    public static void snoEndPlay(DLLogger dlLogger, String interactId, String endId){
        if (dlLogger == null){
            return;
        }
        mEventType = LIVE_BUSINESS_AI_ENCOURAGE;
        StableLogHashMap stableLogHashMap = new StableLogHashMap("endbroadcast");
        stableLogHashMap.addSno("100.8").addStable("1");
        stableLogHashMap.addInteractionId(interactId);
        stableLogHashMap.put("endID",endId);
        dlLogger.log2SnoPv(mEventType,stableLogHashMap.getData());
    }
    /**
     * Code 100.2. It is also sent automatically by snoResourceSuccess.
     */
    public static void snoShow(DLLogger dlLogger, String interactId){
        if (dlLogger == null){
            return;
        }
        mEventType = LIVE_BUSINESS_AI_ENCOURAGE;
        StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
        stableLogHashMap.addSno("100.2").addStable("1");
        stableLogHashMap.addInteractionId(interactId);
        dlLogger.log2SnoPv(mEventType,stableLogHashMap.getData());
    }
    /**
     * Code 100.3, passing the boolean itself as the ex value.
     */
    public static void snoSubmit(DLLogger dlLogger, String interactId, boolean ifAnswer){
        if (dlLogger == null){
            return;
        }
        mEventType = LIVE_BUSINESS_AI_ENCOURAGE;
        StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
        stableLogHashMap.addSno("100.3").addStable("1");
        stableLogHashMap.addInteractionId(interactId);
        stableLogHashMap.addEx(ifAnswer);
        dlLogger.log2SnoPv(mEventType,stableLogHashMap.getData());
    }
    /**
     * Shares the "endbroadcast" stage and "endID" key with snoEndPlay, but uses code 100.9. Its
     * event type comes from BusinessLogConfig rather than this class's own constant.
     */
    public static void snoUploadSuccess(DLLogger dlLogger, String interactId, String endUpId){
        if (dlLogger == null){
            return;
        }
        mEventType = BusinessLogConfig.LIVE_BUSINESS_AI_ENCOURAGE;
        StableLogHashMap stableLogHashMap = new StableLogHashMap("endbroadcast");
        stableLogHashMap.addSno("100.9").addStable("1");
        stableLogHashMap.addInteractionId(interactId);
        stableLogHashMap.put("endID",endUpId);
        dlLogger.log2SnoPv(mEventType,stableLogHashMap.getData());
    }
}
