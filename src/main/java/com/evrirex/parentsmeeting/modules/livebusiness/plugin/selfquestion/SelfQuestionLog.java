/*
 * Static helpers that record each stage of a self-question interaction in the live logger. Each
 * one builds a StableLogHashMap from an event name and adds the interaction id, a fixed sno code
 * and usually a stable flag of "1". It then adds event-specific fields and sends the map as a
 * click, page-view or system log under the caller's log type. Most helpers skip silently when the
 * logger is null and swallow exceptions. submit and loaded also post a screenshot notice through
 * InteractionNoticeBridge even when no logger is given.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion;

import com.evrirex.base.live.framework.live.LiveActivity;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.util.MapCloneUtils;

import java.util.concurrent.ConcurrentHashMap;

public class SelfQuestionLog {
    public static String QUESTIONEVENTTYPE = "Self";
    /**
     * Click log with sno 100.1; the raw signal message is stored under "signalType".
     */
    public static void start(ILiveLogger mLiveLogger, String questionId, String message, String logtype) {
        if (mLiveLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
                stableLogHashMap.addInteractionId(questionId);
                stableLogHashMap.addSno("100.1");
                stableLogHashMap.addUseMemMb();
                stableLogHashMap.put("signalType", message);
                stableLogHashMap.addStable("1");
                mLiveLogger.log2SnoClick(logtype, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Page-view log with sno 100.2 for the question being shown.
     */
    public static void show(ILiveLogger mLiveLogger, String questionId, String logtype) {
        if (mLiveLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
                stableLogHashMap.addInteractionId(questionId);
                stableLogHashMap.addSno("100.2");
                stableLogHashMap.addUseMemMb();
                stableLogHashMap.addStable("1");
                mLiveLogger.log2SnoPv(logtype, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a copy of the fields it logged, or an empty map when the logger is null or anything
     * throws.
     */
    public static ConcurrentHashMap<String, String> submit(ILiveLogger mLiveLogger, String questionId, boolean localflag, String logtype, long cost, boolean again, String score, int isForce, boolean sub) {
        try {
            // Picks the screenshot notice arguments: a forced submission with no answer (isForce
            // 1, sub false) sends (1, 2, 3), and every other case sends (1, 3, 3).
            if (isForce == 1 && !sub) {
                InteractionNoticeBridge.interactionEventShotScreen(SelfQuestionLog.class, 1, 2, 3, questionId, "", logtype);
            } else {
                InteractionNoticeBridge.interactionEventShotScreen(SelfQuestionLog.class, 1, 3, 3, questionId, "", logtype);
            }
            if (mLiveLogger != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
                stableLogHashMap.addInteractionId(questionId);
                stableLogHashMap.addSno("100.3");
                stableLogHashMap.addUseMemMb();
                // Here the ex field carries localflag, while popup passes its "again" flag to
                // addEx instead.
                stableLogHashMap.addEx(localflag);
                stableLogHashMap.put("reqTime", String.valueOf(cost));
                stableLogHashMap.addStable("1");
                stableLogHashMap.put("isResubmit", again ? "1" : "0");
                // The score argument is stored under the key "errMsg".
                stableLogHashMap.put("errMsg", score);
                // Reads the global suspend state of LiveActivity at log time, giving "1" or "0".
                stableLogHashMap.put("suspend", LiveActivity.isSuspend ? "1" : "0");
                stableLogHashMap.put("isForce", String.valueOf(isForce));
                stableLogHashMap.put("isAnswer", sub ? "1" : "0");
                stableLogHashMap.put("hasRightAnswer", "1");
                // The clone is taken before the map is handed to the logger, and that clone is
                // what the caller receives.
                ConcurrentHashMap<String, String> returnMap = MapCloneUtils.mapClone(stableLogHashMap.getData());
                mLiveLogger.log2SnoClick(logtype, stableLogHashMap.getData());
                return returnMap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a null logger and also when the screenshot notice or the logging throws.
        return new ConcurrentHashMap<>();
    }

    /**
     * Page-view log with sno 100.4, recorded when the interaction signal is received.
     */
    public static void receive(ILiveLogger mLiveLogger, String interactionId, String logtype) {
        if (mLiveLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("receive");
                stableLogHashMap.addInteractionId(interactionId);
                stableLogHashMap.addSno("100.4");
                stableLogHashMap.addUseMemMb();
                stableLogHashMap.addStable("1");
                mLiveLogger.log2SnoPv(logtype, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Click log with sno 102.1 for the interaction ending.
     */
    public static void end(ILiveLogger mLiveLogger, String interactionId, String logtype) {
        if (mLiveLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("end");
                stableLogHashMap.addInteractionId(interactionId);
                stableLogHashMap.addSno("102.1");
                stableLogHashMap.addUseMemMb();
                stableLogHashMap.addStable("1");
                mLiveLogger.log2SnoClick(logtype, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same "show" event name as show, so the two differ only by sno, 102.2 here versus
     * 100.2.
     */
    public static void closeShow(ILiveLogger mLiveLogger, String questionId, String logtype) {
        if (mLiveLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
                stableLogHashMap.addInteractionId(questionId);
                stableLogHashMap.addSno("102.2");
                stableLogHashMap.addUseMemMb();
                stableLogHashMap.addStable("1");
                mLiveLogger.log2SnoPv(logtype, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Click log with sno 2.1; "again" goes into the ex field, localflag goes into "isLocal", and
     * the score goes into "errMsg".
     */
    public static void popup(ILiveLogger mLiveLogger, String questionId, String logtype, boolean localflag, boolean again, String score) {
        if (mLiveLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("popup");
                stableLogHashMap.addInteractionId(questionId);
                stableLogHashMap.addSno("2.1");
                stableLogHashMap.addUseMemMb();
                stableLogHashMap.addStable("1");
                stableLogHashMap.addEx(again);
                stableLogHashMap.put("isLocal", localflag ? "1" : "0");
                stableLogHashMap.put("errMsg", score);
                mLiveLogger.log2SnoClick(logtype, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Click log with sno 2.2, recorded when loading begins.
     */
    public static void loading(ILiveLogger mLiveLogger, String questionId, String logtype) {
        if (mLiveLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("loading");
                stableLogHashMap.addInteractionId(questionId);
                stableLogHashMap.addSno("2.2");
                stableLogHashMap.addUseMemMb();
                stableLogHashMap.addStable("1");
                mLiveLogger.log2SnoClick(logtype, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Click log with sno 2.3 whose "isPreload" and "loadTime" are fixed at "1" and "0" rather than
     * measured.
     */
    public static void loaded(ILiveLogger mLiveLogger, String questionId, String logtype) {
        if (mLiveLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("loaded");
                stableLogHashMap.addInteractionId(questionId);
                stableLogHashMap.addSno("2.3");
                stableLogHashMap.addUseMemMb();
                stableLogHashMap.addStable("1");
                stableLogHashMap.put("isPreload", "1");
                stableLogHashMap.put("loadTime", "0");
                mLiveLogger.log2SnoClick(logtype, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Outside the null check, so the (1, 0, 3) screenshot notice is sent even without a
        // logger.
        InteractionNoticeBridge.interactionEventShotScreen(SelfQuestionLog.class, 1, 0, 3, questionId, "", logtype);
    }

    /**
     * Click log with sno 3.1, recorded once the question has been answered.
     */
    public static void answered(ILiveLogger mLiveLogger, String questionId, String logtype) {
        if (mLiveLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("answered");
                stableLogHashMap.addInteractionId(questionId);
                stableLogHashMap.addSno("3.1");
                stableLogHashMap.addUseMemMb();
                stableLogHashMap.addStable("1");
                mLiveLogger.log2SnoClick(logtype, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the other helpers it has no null check or catch, so a null logger raises a
     * NullPointerException to the caller; it also omits the memory field and logs under the event
     * name "submit" with sno 4.1.
     */
    public static void live_sno4_1(ILiveLogger mLiveLogger, String questionId, String logType, int answerTime) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
        stableLogHashMap.addInteractionId(questionId).addSno("4.1");
        stableLogHashMap.addStable("1");
        // answerTime is logged as its decimal string, for example 15 becomes "15".
        stableLogHashMap.put("answerTime", String.valueOf(answerTime));
        mLiveLogger.log2SnoClick(logType, stableLogHashMap.getData());
    }

    /**
     * Click log with sno 4.2 for the submit request, with the force flag stored as its decimal
     * string.
     */
    public static void request(ILiveLogger mLiveLogger, String questionId, String logtype, int isForce) {
        if (mLiveLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("request");
                stableLogHashMap.addInteractionId(questionId);
                stableLogHashMap.addSno("4.2");
                stableLogHashMap.addUseMemMb();
                stableLogHashMap.addStable("1");
                stableLogHashMap.put("isForce", String.valueOf(isForce));
                mLiveLogger.log2SnoClick(logtype, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Click log with sno 101.1, recorded for a praise.
     */
    public static void praise(ILiveLogger mLiveLogger, String questionId, String logtype) {
        if (mLiveLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("praise");
                stableLogHashMap.addInteractionId(questionId);
                stableLogHashMap.addSno("101.1");
                stableLogHashMap.addUseMemMb();
                stableLogHashMap.addStable("1");
                mLiveLogger.log2SnoClick(logtype, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 非标准调试日志
     */
    public static void questionDebug(ILiveLogger mLiveLogger, String interactionId, String data) {
        // Carries no sno or stable flag and is sent as a system log under the fixed type
        // "non-standard-test"; a null interactionId simply leaves the id out.
        if (mLiveLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("questionDebug");
                stableLogHashMap.put("data", data);
                if (interactionId != null) {
                    stableLogHashMap.addInteractionId(interactionId);
                }
                mLiveLogger.log2SnoSys("non-standard-test", stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Click log with sno 100.5 and the given status; it has no catch, so any exception from
     * building or logging reaches the caller.
     */
    public static void snoClick(ILiveLogger mLiveLogger, String interactionId, String status, String logtype) {
        if (mLiveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
            // The add methods return the map itself, which lets these calls be chained.
            stableLogHashMap.addSno("100.5").addStable("1");
            stableLogHashMap.addInteractionId(interactionId).addUseMemMb();
            stableLogHashMap.put("status", status);
            mLiveLogger.log2SnoClick(logtype, stableLogHashMap.getData());
        }
    }
}
