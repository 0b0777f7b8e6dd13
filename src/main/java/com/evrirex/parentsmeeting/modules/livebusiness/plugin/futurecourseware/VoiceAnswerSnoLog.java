/*
 * Uploads the Voice_answer tracking events for the voice answer flow, and its debug records. The
 * step methods are show, submit, receive, end, closeShow, loading, loaded, request, click and
 * snoClick. Each skips a null logger; otherwise it builds a StableLogHashMap with an action,
 * interaction id, sno, stable flag and memory use, then sends it. snoSubmitDebug,
 * snoOpenVolumeDebug and snoVolumeDebug send under DEBUG_LOG without checking the logger, so a
 * null logger throws inside their try and nothing is recorded. speechDebugUpload forwards a
 * caller's map under the same tag. submit alone returns its fields to the caller, as a copy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * desc: 语签日志
 */
public class VoiceAnswerSnoLog {
    /**
     * DEBUG_LOG is used only with log2SnoSys. EVENTTYPE is used with the Pv and Inter
     * uploads.
     */
    private static final String DEBUG_LOG = "DEBUG_LOG_VOICE_ANSWER";
    public static final String EVENTTYPE = "Voice_answer";
    private static final String VOICE_ANSWER_LOG = "live_test_voice";//直播间
    private static final String VOICE_ANSWER_BACK_LOG = "p-live_test_voice";//回放间

    /**
     * 语签展示
     */
    public static void show(ILiveLogger liveAndBackDebug, String interactionId) {
        // An exception while building or sending is printed, not thrown, here and in submit,
        // receive, end and closeShow; the later step methods catch Throwable instead.
        try {
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("show");
                logHashMap.addInteractionId(interactionId);
                logHashMap.addSno("100.2");
                // show and receive upload as page views (log2SnoPv). submit, end, loading,
                // loaded, request and click use log2SnoClick.
                logHashMap.addStable("1").addUseMemMb();//需要业务交互
                liveAndBackDebug.log2SnoPv(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户提交语签
     *
     * @param liveAndBackDebug
     * @param interactionId
     * @param isSuccess
     * @param reqTime
     */
    public static ConcurrentHashMap<String, String> submit(ILiveLogger liveAndBackDebug, String interactionId, boolean isSuccess,
                                                           long reqTime, boolean isResubmit) {
        try {
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("submit");
                logHashMap.addInteractionId(interactionId);
                logHashMap.addSno("100.3");
                logHashMap.addStable("1");
                // Here ex gets the boolean overload of addEx rather than a "Y" or "N" string.
                logHashMap.addEx(isSuccess).addUseMemMb();
                // reqTime is written as its decimal text and isResubmit as "1" or "0".
                logHashMap.put("reqTime", String.valueOf(reqTime));
                logHashMap.put("isResubmit", isResubmit ? "1" : "0");
                // The copy is taken before upload and is what the caller receives. If the data
                // holds a null key or value, ConcurrentHashMap's constructor throws, nothing is
                // uploaded and the empty map below is returned.
                ConcurrentHashMap responseData = new ConcurrentHashMap(logHashMap.getData());
                liveAndBackDebug.log2SnoClick(EVENTTYPE, logHashMap.getData());
                return responseData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when the logger is null, so callers always get a non-null map.
        return new ConcurrentHashMap<>();
    }

    /**
     * 收到老师下发的语签命令,
     *
     * @param liveAndBackDebug
     * @param interactionId
     */
    public static void receive(ILiveLogger liveAndBackDebug, String interactionId) {
        try {
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("receive");
                logHashMap.addInteractionId(interactionId);
                logHashMap.addSno("100.4");
                logHashMap.addStable("1").addUseMemMb();//需要业务交互
                liveAndBackDebug.log2SnoPv(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 老师结束语签命令
     *
     * @param liveAndBackDebug
     * @param interactionId
     */
    public static void end(ILiveLogger liveAndBackDebug, String interactionId) {
        try {
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("end");
                logHashMap.addInteractionId(interactionId);
                // end and closeShow share sno 102.1; the action name and the click versus
                // page-view upload tell them apart.
                logHashMap.addSno("102.1");
                logHashMap.addStable("1").addUseMemMb();//需要业务交互
                liveAndBackDebug.log2SnoClick(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示语签号码牌
     *
     * @param liveAndBackDebug
     * @param interactionId
     */
    public static void closeShow(ILiveLogger liveAndBackDebug, String interactionId) {
        try {
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("show");
                logHashMap.addInteractionId(interactionId);
                logHashMap.addSno("102.1");
                logHashMap.addStable("1").addUseMemMb();//需要业务交互
                liveAndBackDebug.log2SnoPv(EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 语签题目加载中
     *
     * @param liveAndBackDebug
     * @param interactionId
     */
    public static void loading(ILiveLogger liveAndBackDebug, String interactionId) {
        try {
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("loading");
                logHashMap.addInteractionId(interactionId);
                // loading and loaded use sno 2.2 and 2.3, outside the 100.x and 102.1 numbers of
                // the other steps.
                logHashMap.addSno("2.2");
                logHashMap.addStable("1").addUseMemMb();//需要业务交互
                liveAndBackDebug.log2SnoClick(EVENTTYPE, logHashMap.getData());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 语签题目已下载好
     *
     * @param liveAndBackDebug
     * @param interactionId
     */
    public static void loaded(ILiveLogger liveAndBackDebug, String interactionId) {
        try {
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("loaded");
                logHashMap.addInteractionId(interactionId);
                logHashMap.addSno("2.3");
                logHashMap.addStable("1").addUseMemMb();//需要业务交互
                // These two values are fixed; no parameter changes them.
                logHashMap.put("isPreload", "1");
                logHashMap.put("loadTime", "0");
                liveAndBackDebug.log2SnoClick(EVENTTYPE, logHashMap.getData());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户语签上台
     *
     * @param liveAndBackDebug
     * @param interactionId
     */
    public static void request(ILiveLogger liveAndBackDebug, String interactionId) {
        try {
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("request");
                logHashMap.addInteractionId(interactionId);
                logHashMap.addSno("4.2");
                // request alone uses stable "2"; every other step method here passes "1".
                logHashMap.addStable("2").addUseMemMb();//需要业务交互
                liveAndBackDebug.log2SnoClick(EVENTTYPE, logHashMap.getData());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 语签号码牌点击
     *
     * @param liveAndBackDebug
     * @param interactionId
     */
    public static void click(ILiveLogger liveAndBackDebug, String interactionId) {
        try {
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("click");
                logHashMap.addInteractionId(interactionId);
                // Uses the same action and sno as snoClick, which also adds a status field.
                logHashMap.addSno("100.5");
                logHashMap.addStable("1").addUseMemMb();//需要业务交互
                liveAndBackDebug.log2SnoClick(EVENTTYPE, logHashMap.getData());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the step methods, this does not check the logger for null; any Exception is caught
     * and ignored, so this debug record does not disturb the caller.
     */
    public static void snoSubmitDebug(ILiveLogger liveAndBackDebug, boolean isPlayBack, String interactionId,
                                      boolean success, String msg, int isForce) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("submit");
            logHashMap.addInteractionId(interactionId);
            // isPlayBack and success are written as "1" or "0".
            logHashMap.put("isPlayBack", isPlayBack ? "1" : "0");
            logHashMap.put("success", success ? "1" : "0");
            logHashMap.put("msg", msg);
            // Only an isForce of exactly 1 logs "1"; any other value, e.g. 0 or 2, logs "0".
            logHashMap.put("isForce", isForce == 1 ? "1" : "0");
            liveAndBackDebug.log2SnoSys(VoiceAnswerSnoLog.DEBUG_LOG, logHashMap.getData());
        } catch (Exception e) {
        }
    }

    public static void snoOpenVolumeDebug(ILiveLogger liveAndBackDebug, boolean isPlayBack, String interactionId, String msg) {
        try {
            // Shares the DEBUG_LOG tag with the other debug records, under the action openVolume.
            StableLogHashMap logHashMap = new StableLogHashMap("openVolume");
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("isPlayBack", isPlayBack ? "1" : "0");
            logHashMap.put("msg", msg);
            liveAndBackDebug.log2SnoSys(VoiceAnswerSnoLog.DEBUG_LOG, logHashMap.getData());
        } catch (Exception e) {
        }
    }

    public static void snoVolumeDebug(ILiveLogger liveAndBackDebug, boolean isPlayback, String interactionId, boolean hasOpenVolume) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("speechDebug");
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("isPlayBack", isPlayback ? "1" : "0");
            // Records as "1" or "0" whether the volume was opened, under the action speechDebug.
            logHashMap.put("openVolume", hasOpenVolume ? "1" : "0");
            liveAndBackDebug.log2SnoSys(VoiceAnswerSnoLog.DEBUG_LOG, logHashMap.getData());
        } catch (Exception e) {
        }
    }

    public static void snoClick(ILiveLogger liveAndBackDebug, String interactionId, String status) {
                // There is no try block here, so an exception while building or sending reaches
                // the caller.
                if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logHashMap.addSno("100.5").addStable("1");
            logHashMap.addInteractionId(interactionId).addUseMemMb();
            logHashMap.put("status", status);
            liveAndBackDebug.log2SnoClick(EVENTTYPE, logHashMap.getData());
        }
    }

    public static void speechDebugUpload(ILiveLogger liveAndBackDebug, Map<String, String> hashMap) {
        try {
            if (liveAndBackDebug != null) {
                // The caller's map goes to log2SnoSys as it is, with no stable fields added by
                // this class.
                liveAndBackDebug.log2SnoSys(VoiceAnswerSnoLog.DEBUG_LOG, hashMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
