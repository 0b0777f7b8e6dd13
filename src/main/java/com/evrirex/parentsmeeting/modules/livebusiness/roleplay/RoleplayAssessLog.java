/*
 * Sends role-play analytics events through the LiveAndBackDebug found for a context. Each method
 * looks up the logger and builds a StableLogHashMap named after the event. The map holds the
 * interaction ID and the fields added by addSno, addStable and addUseMemMb. It is then sent with
 * either umsAgentDebugInter or umsAgentDebugPv under the event type live_roleplay. A missing
 * logger turns each call into a no-op, and exceptions are caught inside every method.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 日志表
 */
public class RoleplayAssessLog {
    private static final String DEBUG_LOG = "DEBUG_LOG_ROLE_PLAY";
    /**
     * Event type passed with every call below.
     */
    public static final String EVENTTYPE = "live_roleplay";

    /**
     * Callers treat a null result as no logger being available and skip the event.
     */
    static LiveAndBackDebug getDebugInstance(Context context) {
        return ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }

    /**
     * 弹题（100.1）
     * @param context
     * @param interactID
     * @param signalType
     */
    public static void start(Context context,String interactID,String signalType){
        // Sequence 100.1 with stable 1, plus the caller's signalType as a plain field; any
        // exception is dropped silently, without even a stack trace.
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("start");
                logHashMap.addInteractionId(interactID);
                logHashMap.addSno("100.1");
                logHashMap.addStable("1").addUseMemMb();
                logHashMap.put("signalType",signalType);
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            }
        }catch (Exception e){

        }
    }
    /**
     * Logs a receive event as sequence 2.1 with its flags as strings: isPlayBack 1 becomes "1",
     * isLocal true becomes "1" and false becomes "0"; reqTime is stored as given.
     */
    public static void roleplayReceive(Context context, int isPlayBack,String interactID,String reqTime,boolean isLocal){
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("receive");
                logHashMap.addInteractionId(interactID);
                logHashMap.addSno("2.1").addUseMemMb();
                logHashMap.put("isPlayBack",""+isPlayBack);
                logHashMap.put("reqTime",reqTime);
                logHashMap.put("isLocal",isLocal?"1":"0");
                logHashMap.addStable("1");
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE,logHashMap.getData());
            }
        }catch (Exception e){

        }
    }



    /**
     * 显示（100.2）
     * @param context
     * @param interactID
     */
    public static void show(Context context,String interactID){
        // Sent with umsAgentDebugPv rather than umsAgentDebugInter, as receive and closeShow also
        // are.
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("show");
                logHashMap.addInteractionId(interactID);
                logHashMap.addSno("100.2").addUseMemMb();
                logHashMap.addStable("1");
                liveAndBackDebug.umsAgentDebugPv(EVENTTYPE, logHashMap.getData());
            }
        }catch (Exception e){

        }
    }


    /**
     * 提交(100.3)
     * @param context
     * @param interactID
     */
    public static ConcurrentHashMap<String,String> submit(Context context, String interactID, boolean offlineTest, long reqTime,boolean readyToRetry){
        // Returns what was logged so the caller can keep it. readyToRetry is written as isResubmit
        // "1" or "0", reqTime as its decimal string, and offlineTest goes through addEx.
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("submit");
                logHashMap.addInteractionId(interactID);
                logHashMap.addSno("100.3").addUseMemMb();
                logHashMap.addEx(offlineTest);
                logHashMap.addStable("1");
                logHashMap.put("reqTime",String.valueOf(reqTime));
                logHashMap.put("isResubmit",readyToRetry?"1":"0");
                // The copy is taken before sending, so later changes to the logged map don't reach
                // the returned one. ConcurrentHashMap rejects null keys and values, so a null
                // field would throw here and fall through to the empty-map return.
                ConcurrentHashMap<String, String> data = new ConcurrentHashMap<String, String>(logHashMap.getData());
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no logger exists or anything above throws; the result is an empty map,
        // never null.
        return  new ConcurrentHashMap<>();
    }

    /**
     * Sequence 100.4 sent with umsAgentDebugPv; the event name receive is shared with
     * roleplayReceive, which uses 2.1 instead.
     */
    public static void receive(Context context, String interactID) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("receive");
                logHashMap.addInteractionId(interactID);
                logHashMap.addSno("100.4");
                logHashMap.addStable("1").addUseMemMb();
                liveAndBackDebug.umsAgentDebugPv(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sequence 102.1; RolePlayBackDrive calls this from onQuestionEnd with the interactId read
     * from the question payload.
     */
    public static void end(Context context, String interactID) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("end");
                logHashMap.addInteractionId(interactID);
                logHashMap.addSno("102.1");
                logHashMap.addStable("1").addUseMemMb();
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the event name show with sequence 102.2, so it differs from show (100.2) only by the
     * sequence number.
     */
    public static void closeShow(Context context, String interactID) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("show");
                logHashMap.addInteractionId(interactID);
                logHashMap.addSno("102.2");
                logHashMap.addStable("1").addUseMemMb();
                liveAndBackDebug.umsAgentDebugPv(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sequence 2.1, the same number roleplayReceive uses, but under the event name popup.
     */
    public static void popup(Context context, String interactID) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("popup");
                logHashMap.addInteractionId(interactID);
                logHashMap.addSno("2.1");
                logHashMap.addStable("1").addUseMemMb();
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sequence 2.2. This method and the two after it catch Throwable, so errors as well as
     * exceptions are swallowed.
     */
    public static void loading(Context context, String interactID) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("loading");
                logHashMap.addInteractionId(interactID);
                logHashMap.addSno("2.2");
                logHashMap.addStable("1").addUseMemMb();
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sequence 2.3 with fixed values: isPreload is always "1" and loadTime always "0".
     */
    public static void loaded(Context context, String interactID) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("loaded");
                logHashMap.addInteractionId(interactID);
                logHashMap.addSno("2.3");
                logHashMap.addStable("1").addUseMemMb();
                logHashMap.put("isPreload","1");
                logHashMap.put("loadTime","0");
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sequence 4.2, the only event here with stable "2" rather than "1".
     */
    public static void request(Context context, String interactID) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("request");
                logHashMap.addInteractionId(interactID);
                logHashMap.addSno("4.2");
                logHashMap.addStable("2").addUseMemMb();
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sequence 3 under receiveRolePlayScore, with no addStable call. isPlayBack is passed through
     * as given, and String.valueOf(score) turns a null score into the text "null".
     */
    public static void speech_inter_assess_score(Context context,String isPlayBack,String interactId,String score){
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("receiveRolePlayScore");
                logHashMap.addInteractionId(interactId);
                logHashMap.addSno("3").addUseMemMb();
                logHashMap.put("isPlayBack",isPlayBack);
                logHashMap.put("score",String.valueOf(score));
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
