/*
 * Sends analytics and debug records for each stage of an in-class question interaction: start,
 * show, receive, submit, end, popup, loading, loaded, answer and click events, plus load dots for
 * big and small questions and free-form debug text. Each method fetches the LiveAndBackDebug
 * instance for the given Context, fills a StableLogHashMap with the interaction id, a step number
 * (sno), memory use and a stable flag, and sends it through the Inter, Pv or Sys channel. If there
 * is no logger for the context, nothing is sent. The submit and loaded methods also post an
 * InteractionScreenShotEvent on the default EventBus, and submit returns the fields it logged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.useronline.UserOnlineBllOld;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.InteractionScreenShotEvent;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class QuestionLog {
    /**
     * Event id used by loadedSelfInteract in place of a caller-supplied one.
     */
    public static String QUESTIONEVENTTYPE = "Self";
    /**
     * Event id used by loadedBigInteractDot in place of a caller-supplied one.
     */
    public static String BIGQUESTIONEVENTTYPE = "live_platformDot";

    /**
     * Every method below treats a null result as "no logger for this context" and sends nothing.
     */
    public static LiveAndBackDebug getDebugInstance(Context context) {
        return ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }

    /**
     * Logs step 100.1 on the Inter channel and records the caller's type as signalType. Exceptions
     * are printed and swallowed, so a logging failure never breaks the caller.
     */
    public static void start(Context context, String id, String type, String eventId) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("start");
                logHashMap.addInteractionId(id);
                logHashMap.addSno("100.1").addUseMemMb();
                logHashMap.put("signalType", type);
                logHashMap.addStable("1");
                liveAndBackDebug.umsAgentDebugInter(eventId, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs step 100.2 as a page view (umsAgentDebugPv) instead of an Inter event.
     */
    public static void show(Context context, String id, String eventId) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("show");
                logHashMap.addInteractionId(id);
                logHashMap.addSno("100.2").addUseMemMb();
                logHashMap.addStable("1");
                liveAndBackDebug.umsAgentDebugPv(eventId, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a screenshot event and then logs step 100.3. It returns the logged fields so the
     * caller can reuse them, or an empty map, never null, when there is no logger or an exception
     * occurs.
     */
    public static ConcurrentHashMap<String, String> submit(Context context, String id, boolean isAuto, String eventId, long reqTime, boolean
            isResubmit, int isForce, boolean isAnswer) {
        try {
            // Code 2 is posted only for a forced question that was answered. For example,
            // isForce=1 with isAnswer=false, or isForce=0 with isAnswer=true, both post code 3.
            if (isForce == 1 && isAnswer) {
                // The event is posted before the logger lookup, so it goes out even when no logger
                // exists.
                EventBus.getDefault().post(new InteractionScreenShotEvent(2, id, "", eventId));
            } else {
                EventBus.getDefault().post(new InteractionScreenShotEvent(3, id, "", eventId));
            }

            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("submit");
                logHashMap.addInteractionId(id);
                logHashMap.addSno("100.3").addUseMemMb();
                logHashMap.addEx(isAuto);
                logHashMap.put("reqTime", String.valueOf(reqTime));
                logHashMap.addStable("1");
                logHashMap.put("isResubmit", isResubmit ? "1" : "0");
                // Suspend state is read at the moment of submission and encoded, like the other
                // flags, as "1" or "0".
                logHashMap.put("suspend", UserOnlineBllOld.isSuspend() ? "1" : "0");
                logHashMap.put("isForce", String.valueOf(isForce));
                logHashMap.put("isAnswer", isAnswer ? "1" : "0");
                // The fields are copied into a new ConcurrentHashMap before sending, so the caller
                // gets its own map separate from the log object.
                ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>(logHashMap.getData());
                liveAndBackDebug.umsAgentDebugInter(eventId, logHashMap.getData());
                return map;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ConcurrentHashMap<>();
    }

    /**
     * Logs step 100.4 as a page view.
     */
    public static void receive(Context context, String id, String eventId) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("receive");
                logHashMap.addInteractionId(id);
                logHashMap.addSno("100.4").addUseMemMb();
                logHashMap.addStable("1");
                liveAndBackDebug.umsAgentDebugPv(eventId, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs step 102.1 on the Inter channel.
     */
    public static void end(Context context, String id, String eventId) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("end");
                logHashMap.addInteractionId(id);
                logHashMap.addSno("102.1").addUseMemMb();
                logHashMap.addStable("1");
                liveAndBackDebug.umsAgentDebugInter(eventId, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs step 102.2 as a page view under the tag "show", so the sno is what tells it apart from
     * show().
     */
    public static void closeShow(Context context, String id, String eventId) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("show");
                logHashMap.addInteractionId(id);
                logHashMap.addSno("102.2").addUseMemMb();
                logHashMap.addStable("1");
                liveAndBackDebug.umsAgentDebugPv(eventId, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs step 2.1 with the caller's error text as errMsg and isLocal encoded as "1" or "0".
     */
    public static void popup(Context context, String id, String eventId, boolean isLocal, boolean isAuto, String err) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("popup");
                logHashMap.addInteractionId(id);
                logHashMap.addSno("2.1").addUseMemMb();
                logHashMap.addStable("1");
                logHashMap.addEx(isAuto);
                logHashMap.put("isLocal", isLocal ? "1" : "0");
                logHashMap.put("errMsg", err);
                liveAndBackDebug.umsAgentDebugInter(eventId, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Logs step 2.2 on the Inter channel.
     */
    public static void loading(Context context, String id, String eventId) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("loading");
                logHashMap.addInteractionId(id);
                logHashMap.addSno("2.2").addUseMemMb();
                logHashMap.addStable("1");
                liveAndBackDebug.umsAgentDebugInter(eventId, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs step 2.3 with fixed values isPreload "1" and loadTime "0", then posts screenshot event
     * code 0.
     */
    public static void loaded(Context context, String id, String eventId) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("loaded");
                logHashMap.addInteractionId(id);
                logHashMap.addSno("2.3").addUseMemMb();
                logHashMap.addStable("1");
                logHashMap.put("isPreload", "1");
                logHashMap.put("loadTime", "0");
                liveAndBackDebug.umsAgentDebugInter(eventId, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try, so the event is posted even when logging threw or no logger
        // exists, but an exception here reaches the caller.
        EventBus.getDefault().post(new InteractionScreenShotEvent(0, id, "", eventId));
    }

    /**
     * Logs step 3.1 on the Inter channel.
     */
    public static void answered(Context context, String id, String eventId) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("answered");
                logHashMap.addInteractionId(id);
                logHashMap.addSno("3.1").addUseMemMb();
                logHashMap.addStable("1");
                liveAndBackDebug.umsAgentDebugInter(eventId, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs on the Inter channel with sno 2.3, the same number loaded() uses; only the "request"
     * tag distinguishes the two.
     */
    public static void request(Context context, String id, String eventId) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("request");
                logHashMap.addInteractionId(id);
                logHashMap.addSno("2.3").addUseMemMb();
                logHashMap.addStable("1");
                liveAndBackDebug.umsAgentDebugInter(eventId, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs step 101.1 on the Inter channel.
     */
    public static void praise(Context context, String id, String eventId) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("praise");
                logHashMap.addInteractionId(id);
                logHashMap.addSno("101.1").addUseMemMb();
                logHashMap.addStable("1");
                liveAndBackDebug.umsAgentDebugInter(eventId, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs step 4.1 under the tag "submit" with testTotalTime as answerTime. The map is built
     * before the logger lookup, and without a try block any exception reaches the caller.
     */
    public static void live_sno4_1(Context context, String eventId, String interactId, int testTotalTime) {
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.addInteractionId(interactId).addSno("4.1");
        logHashMap.addStable("1");
        logHashMap.put("answerTime", String.valueOf(testTotalTime));
        LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(eventId, logHashMap.getData());
        }
    }

    /**
     * 大题加载
     */
    public static void loadedBigInteractDot(Context context, int type, String id, String dotId, int isForce) {
        // Sends a page view under BIGQUESTIONEVENTTYPE with step 4.2, DotId, suspend state and
        // isForce. The type argument is not written into the record.
        StableLogHashMap dotLog = new StableLogHashMap("load");
        dotLog.addStable("1");
        dotLog.addSno("4.2");
        dotLog.addInteractionId(id).addUseMemMb();
        dotLog.put("DotId", dotId);
        dotLog.put("suspend", UserOnlineBllOld.isSuspend() ? "1" : "0");
        dotLog.put("isForce", String.valueOf(isForce));
        LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugPv(BIGQUESTIONEVENTTYPE, dotLog.getData());
        }
    }

    /**
     * 小题加载
     */
    public static void loadedSelfInteract(Context context, String id, int isForce) {
        // Same record as loadedBigInteractDot without DotId, sent under QUESTIONEVENTTYPE. The two
        // are told apart by event id, not by sno.
        StableLogHashMap dotLog = new StableLogHashMap("load");
        dotLog.addStable("1");
        dotLog.addSno("4.2");
        dotLog.addInteractionId(id).addUseMemMb();
        dotLog.put("suspend", UserOnlineBllOld.isSuspend() ? "1" : "0");
        dotLog.put("isForce", String.valueOf(isForce));
        LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugPv(QUESTIONEVENTTYPE, dotLog.getData());
        }
    }

    /**
     * 大题调试
     */

    public static void bigQuestionDebug(Context context, String id, String data) {
        // Sends free-form data on the Sys channel under the fixed event "BigInteractDot", with no
        // sno or stable flag. The interaction id is added only when it is non-null.
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap log = new StableLogHashMap("BigQuestionDebug");
                log.put("data", data).addUseMemMb();
                if (id != null) {
                    log.addInteractionId(id);
                }
                liveAndBackDebug.umsAgentDebugSys("BigInteractDot", log.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like bigQuestionDebug but without the memory field, sent under "non-standard-test".
     */
    public static void questionDebug(Context context, String id, String data) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap log = new StableLogHashMap("questionDebug");
                log.put("data", data);
                if (id != null) {
                    log.addInteractionId(id);
                }
                liveAndBackDebug.umsAgentDebugSys("non-standard-test", log.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs step 100.5 on the Inter channel with the caller's type as status. There is no try block
     * here.
     */
    public static void snoClick(Context context, String id, String type, String eventId) {
        LiveAndBackDebug debug = getDebugInstance(context);
        if (debug != null) {
            StableLogHashMap log = new StableLogHashMap("click");
            log.addSno("100.5").addStable("1");
            log.addInteractionId(id).addUseMemMb();
            log.put("status", type);
            debug.umsAgentDebugInter(eventId, log.getData());
        }
    }
}
