/*
 * Builds and sends analytics records for a courseware interaction in a live class, with one static
 * method per stage: start, loading, load result, show, commit, submit, result receipt, praise,
 * close and end. Each method fills a StableLogHashMap with a sequence code, a stable level, the
 * interaction id and stage fields, then hands its data to the logger as a click or page-view
 * event. The static mEventType is shared state: snoStart sets it and the stage methods report
 * under it, so snoStart should run before the other stages of an interaction. The submit and
 * load-result paths also notify InteractionNoticeBridge.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware;

import android.text.TextUtils;

import com.cyranor.uitls.utils.StringUtils;
import com.evrirex.base.live.framework.live.LiveActivity;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.cpu.CpuInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.util.MapCloneUtils;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class FutureCourseWareSnoLog {
    public static final String TAG = "LiveNewFutureWebBusiness";
    public static final String ID = "interactId";

    /**
     * Shared by all callers and threads; in this class only snoStart writes it, so it keeps the
     * last interaction's type until the next start.
     */
    public static String mEventType = BusinessLogConfig.LIVE_BUSINESS_FUTURE_COURSE_WARE;

    /**
     * 初始化
     *
     * @param mSTLogger
     * @param interactionId
     * @param signalType
     */
    public static void snoStart(ILiveLogger mSTLogger, String interactionId, String signalType, String eventType) {
        // With a null logger nothing is logged and mEventType keeps its previous value, so later
        // stages still report under the earlier interaction's type.
        if (mSTLogger != null) {
            // A null or empty eventType falls back to the default, so each start clears any type
            // left by an earlier interaction.
            if (!TextUtils.isEmpty(eventType)) {
                mEventType = eventType;
            } else {
                mEventType = BusinessLogConfig.LIVE_BUSINESS_FUTURE_COURSE_WARE;
            }
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addSno("100.1").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("signalType", signalType);
            mSTLogger.log2SnoClick(mEventType, logHashMap.getData());
        }
    }

    /**
     * 试卷展示
     *
     * @param mSTLogger
     * @param interactionId
     */
    public static void snoShow(ILiveLogger mSTLogger, String interactionId) {
        // Goes through liveLogShow, so this is sent as a page view rather than a click, under the
        // current mEventType.
        liveLogShow(mSTLogger, mEventType, "100.2", "1", "show", interactionId);
    }

    /**
     * 提交
     *
     * @param mSTLogger
     * @param interactionId
     */
    public static ConcurrentHashMap<String, String> snoSubmitSuccess(ILiveLogger mSTLogger, String interactionId, String eventType, int isForce, boolean isForceCommit
            , boolean allRight, long reqTime, String url) {
        // Both public wrappers report isResubmit as 0; the success path passes an empty errMsg, so
        // no errType is added.
        return snoSubmit(mSTLogger, interactionId, eventType, reqTime, isForce, isForceCommit, allRight, false, "", url);
    }

    public static ConcurrentHashMap<String, String> snoSubmitError(ILiveLogger mSTLogger, String interactionId, String eventType, int isForce, boolean isForceCommit
            , boolean allRight, long reqTime, String errMsg, String url) {
        return snoSubmit(mSTLogger, interactionId, eventType, reqTime, isForce, isForceCommit, allRight, false, errMsg, url);
    }

    /**
     * 埋点
     *
     * @return
     */
    private static ConcurrentHashMap<String, String> snoSubmit(ILiveLogger mSTLogger, String interactionId, String eventType, long reqTime, int isForce, boolean isForceCommit
            , boolean allRight, boolean isResubmit, String errMsg, String url) {
        // Picks the bridge argument: a forced interaction that was not answered passes 2, every
        // other case passes 3, e.g. isForce 1 with isForceCommit false gives 2 and isForce 0 gives
        // 3. This runs before the logger check, so it fires even with a null logger.
        if (isForce == 1 && !isForceCommit) {
            InteractionNoticeBridge.interactionEventShotScreen(FutureCourseWareSnoLog.class, 1, 2, 59, interactionId, url, mEventType);
        } else {
            InteractionNoticeBridge.interactionEventShotScreen(FutureCourseWareSnoLog.class, 1, 3, 59, interactionId, url, mEventType);
        }

        if (mSTLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("submit");
            logHashMap.addSno("100.3").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(interactionId);
            // The eventType argument only fills ex; the event itself is still sent under
            // mEventType.
            logHashMap.addEx(eventType);
            logHashMap.put("reqTime", String.valueOf(reqTime));
            logHashMap.put("isResubmit", isResubmit ? "1" : "0");
            logHashMap.put("errMsg", errMsg);
            // errType is added only when errMsg is non-empty, so a success record carries an empty
            // errMsg and no errType.
            if (!StringUtils.isEmpty(errMsg)) {
                logHashMap.put("errType", "网络错误");
            }
            // Reads the activity-wide static suspend flag at the moment of logging.
            logHashMap.put("suspend", LiveActivity.isSuspend ? "1" : "0");
            logHashMap.put("isForce", String.valueOf(isForce));
            logHashMap.put("isAnswer", isForceCommit ? "1" : "0");
            logHashMap.put("hasRightAnswer", allRight ? "1" : "0");
            logHashMap.put("url", url);
            // The returned map is built by mapClone before the data goes to the logger, so it
            // holds exactly the fields set above.
            ConcurrentHashMap<String, String> dataMap = MapCloneUtils.mapClone(logHashMap.getData());
            mSTLogger.log2SnoClick(mEventType, logHashMap.getData());
            return dataMap;
        }
        // Without a logger the caller gets an empty map, never null.
        return new ConcurrentHashMap<String, String>();
    }

    /**
     * 回显
     *
     * @param mSTLogger
     * @param interactionId
     */
    public static void snoReceiveResult(ILiveLogger mSTLogger, String interactionId) {
        // Result receipt is a page view with sno 100.4, reported under mEventType.
        liveLogShow(mSTLogger, mEventType, "100.4", "1", "receive", interactionId);
    }

    public static void snoClick(ILiveLogger mSTLogger, String interactionId, String click) {
        if (mSTLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logHashMap.addSno("100.5").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(interactionId);
            // The click string is stored under status as given.
            logHashMap.put("status", click);
            mSTLogger.log2SnoClick(mEventType, logHashMap.getData());
        }
    }

    /**
     * 关闭按钮
     *
     * @param mSTLogger
     * @param interactionId
     */
    public static void snoClose(DLLogger mSTLogger, String interactionId, String isFinished) {
        // Unlike the other stages, close is sent under the fixed event student_liveroom with
        // stable level 2 and no memory figure, and isFinished goes straight into ex.
        if (mSTLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("closebutton");
            logHashMap.addSno("199").addStable("2");
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("ex", isFinished);
            mSTLogger.log2SnoClick("student_liveroom", logHashMap.getData());
        }
    }

    /**
     * 课后展示
     *
     * @param mSTLogger
     * @param interactionId
     */
    public static void snoEnd(DLLogger mSTLogger, String interactionId) {
        // End is sent as a click, while snoEndShow sends its record as a page view; both fix ex to
        // Y.
        if (mSTLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("end");
            logHashMap.addSno("102.1").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(interactionId);
            logHashMap.addEx("Y");
            mSTLogger.log2SnoClick(mEventType, logHashMap.getData());
        }
    }

    /**
     * 课后展示
     *
     * @param mSTLogger
     * @param interactionId
     */
    public static void snoEndShow(DLLogger mSTLogger, String interactionId) {
        // Same sno family as snoEnd but logged through log2SnoPv.
        if (mSTLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addSno("102.2").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(interactionId);
            logHashMap.addEx("Y");
            mSTLogger.log2SnoPv(mEventType, logHashMap.getData());
        }
    }

    /**
     * 表扬
     *
     * @param mSTLogger
     * @param interactionId
     */
    public static void snoPraise(DLLogger mSTLogger, String interactionId) {
        // Praise carries no memory figure, unlike most stages.
        if (mSTLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("praise");
            logHashMap.addSno("101.1").addStable("1");
            logHashMap.addInteractionId(interactionId);
            logHashMap.addEx("Y");
            mSTLogger.log2SnoClick(mEventType, logHashMap.getData());
        }
    }

    /**
     * 初始化逻辑
     *
     * @param mSTLogger
     * @param interactionId
     * @param isLocal
     * @param isSuccess
     * @param errmsg
     */
    public static void snoPopup(DLLogger mSTLogger, String interactionId, boolean isLocal,
                                boolean isSuccess, String errmsg) {
        if (mSTLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("popup");
            logHashMap.addSno("2.1").addStable("1").addUseMemMb();
            logHashMap.put("isLocal", isLocal ? "1" : "0");
            logHashMap.addInteractionId(interactionId);
            // addEx receives the boolean directly; how it is turned into text is up to
            // StableLogHashMap.
            logHashMap.addEx(isSuccess);
            logHashMap.put("errmsg", errmsg);
            // errType is added only for a non-empty errmsg.
            if (!StringUtils.isEmpty(errmsg)) {
                logHashMap.put("errType", "网络错误");
            }
            mSTLogger.log2SnoClick(mEventType, logHashMap.getData());
        }
    }

    /**
     * 进入弹窗loading
     *
     * @param mSTLogger
     * @param interactionId
     */
    public static void snoLoading(DLLogger mSTLogger, String interactionId, int pageIndex, int templateId, String pageId, String url) {
        if (mSTLogger != null) {
            // cpuuseage stays empty until XesMonitor has recorded a CPU sample.
            String cpuuseage = "";
            CpuInfo lastCpuInfo = XesMonitor.sLastCpuInfo;
            if (lastCpuInfo != null) {
                // Scales appCpuRatio by 100 and keeps one decimal, e.g. 0.237 gives "23.7";
                // Locale.US keeps a dot as the decimal separator whatever the device locale.
                cpuuseage = String.format(Locale.US, "%.1f", lastCpuInfo.appCpuRatio * 100.0);
            }
            StableLogHashMap logHashMap = new StableLogHashMap("loading");
            logHashMap.addSno("2.2").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("pageIndex", String.valueOf(pageIndex));
            logHashMap.put("templateId", String.valueOf(templateId));
            logHashMap.put("cpuuseage", cpuuseage);
            // String.valueOf on a null pageId stores the text "null" rather than leaving the field
            // out.
            logHashMap.put("pageId", String.valueOf(pageId));
            logHashMap.put("url", url);
            mSTLogger.log2SnoClick(mEventType, logHashMap.getData());
        }
    }

    /**
     * 加载
     *
     * @param mSTLogger
     * @param interactionId
     * @param isSuccess
     * @param isPreload
     * @param rescNum
     * @param failRescNum
     * @param resptime
     * @param errorMsg
     */
    public static void snoLoad(DLLogger mSTLogger, String interactionId, String isSuccess,
                               boolean isPreload, String rescNum, String failRescNum, long resptime, String errorType,
                               String errorMsg, int pageIndex, int templateId, String pageId, String url) {
        // Sends two records in order, the loaded result through snoShowResult and then the show
        // page view; with a null logger neither is sent and the bridge notice in snoShowResult is
        // skipped too.
        if (mSTLogger != null) {
            String cpuuseage = "";
            CpuInfo lastCpuInfo = XesMonitor.sLastCpuInfo;
            if (lastCpuInfo != null) {
                // Same CPU figure as in snoLoading, computed once here and passed down.
                cpuuseage = String.format(Locale.US, "%.1f", lastCpuInfo.appCpuRatio * 100.0);
            }
            snoShowResult(mSTLogger, interactionId, isSuccess, isPreload, rescNum, failRescNum, resptime, errorType, errorMsg,
                    pageIndex, templateId, pageId, url, cpuuseage);
            // The DLLogger is passed to the ILiveLogger overload of snoShow, so the show record
            // goes out under mEventType with sno 100.2.
            snoShow(mSTLogger, interactionId);
        }
    }

    /**
     * Only snoLoad calls it, and only with a non-null logger.
     */
    private static void snoShowResult(DLLogger mSTLogger, String interactionId, String isSuccess,
                                      boolean isPreload, String rescNum, String failRescNum, long resptime, String errorType,
                                      String errorMsg, int pageIndex, int templateId, String pageId, String url, String cpuuseage) {
        if (mSTLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("loaded");
            logHashMap.addSno("2.3").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(interactionId);
            logHashMap.addEx(isSuccess);
            logHashMap.put("isPreload", isPreload ? "1" : "0");
            logHashMap.put("resourceNum", rescNum);
            logHashMap.put("unResourceNum", failRescNum);
            logHashMap.put("loadTime", String.valueOf(resptime));
            logHashMap.put("cpuuseage", cpuuseage);
            logHashMap.put("errmsg", errorMsg);
            // Here the errType label is the business-layer one rather than the network label used
            // by submit and popup, and it is added only for a non-empty errorMsg.
            if (!StringUtils.isEmpty(errorMsg)) {
                logHashMap.put("errType", "业务层错误");
            }
            // errorType is stored under errcode, not under errType.
            logHashMap.put("errcode", errorType);
            logHashMap.put("pageIndex", String.valueOf(pageIndex));
            logHashMap.put("templateId", String.valueOf(templateId));
            logHashMap.put("pageId", String.valueOf(pageId));
            logHashMap.put("url", url);
            mSTLogger.log2SnoClick(mEventType, logHashMap.getData());
        }

        // Notifies the bridge with 0 as its second number after the record is sent.
        InteractionNoticeBridge.interactionEventShotScreen(FutureCourseWareSnoLog.class, 1, 0, 59, interactionId, url, mEventType);
    }

    /**
     * js上传日志
     *
     * @param mSTLogger
     * @param interactionId
     * @param cdata
     */
    public static void snoCoursewarelog(DLLogger mSTLogger, String interactionId, String cdata, int logIndex, int templateId, String pageId, String url) {
        if (mSTLogger != null) {
            // Any exception while building or sending this record is swallowed; the stack trace is
            // printed only when AppConfig.DEBUG is set.
            try {
                StableLogHashMap logHashMap = new StableLogHashMap(
                        "coursewarelog");
                logHashMap
                        .addSno("2.4")
                        .addStable("1");
                logHashMap.addInteractionId(interactionId);
                // cdata goes in unchanged, and this record carries no memory figure.
                logHashMap.put("cdata", cdata);
                logHashMap.put("logIndex", String.valueOf(logIndex));
                logHashMap.put("templateId", String.valueOf(templateId));
                logHashMap.put("pageId", String.valueOf(pageId));
                logHashMap.put("url", url);
                mSTLogger.log2SnoClick(mEventType, logHashMap.getData());
            } catch (Exception e) {
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 点击交卷按钮
     *
     * @param mSTLogger
     * @param interactionId
     */
    public static void snoCommit(DLLogger mSTLogger, String interactionId, long answertime) {
        if (mSTLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("commit");
            // Commit uses stable level 2 and a fixed answerType of click.
            logHashMap.addSno("4.1").addStable("2").addUseMemMb();
            logHashMap.addInteractionId(interactionId);
            logHashMap.addEx("Y");
            logHashMap.put("answertime", String.valueOf(answertime));
            logHashMap.put("answerType", "click");
            mSTLogger.log2SnoClick(mEventType, logHashMap.getData());
        }
    }

    /**
     * 提交习题
     *
     * @param mSTLogger
     * @param interactionId
     */
    public static void snoSubmitRequest(DLLogger mSTLogger, String interactionId, int isForce) {
        // Sent through liveLogInteractive as a click that carries isForce, with sno 4.2 and stable
        // level 2.
        liveLogInteractive(mSTLogger, mEventType, "4.2", "2", "request", interactionId, isForce);
    }

    /**
     * Generic page-view record that reports under the eventType argument rather than mEventType,
     * adding only memory, sno, stable and interaction id.
     */
    public static void liveLogShow(ILiveLogger mSTLogger, String eventType, String snoid, String stable, String navigation, String interactionId) {
        if (mSTLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap(navigation);
            logHashMap.addUseMemMb();
            logHashMap.addSno(snoid).addStable(stable);
            logHashMap.addInteractionId(interactionId);
            mSTLogger.log2SnoPv(eventType, logHashMap.getData());
        }
    }

    /**
     * Click counterpart of liveLogShow that also records isForce as a decimal string.
     */
    public static void liveLogInteractive(ILiveLogger mSTLogger, String eventType, String snoid, String stable, String navigation, String interactionId, int isForce) {
        if (mSTLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap(navigation);
            logHashMap.addSno(snoid).addStable(stable);
            logHashMap.addUseMemMb();
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("isForce", String.valueOf(isForce));
            mSTLogger.log2SnoClick(eventType, logHashMap.getData());
        }
    }

    /**
     * isNormalExam picks sno 100.2, otherwise 102.2, the same codes used by snoShow and
     * snoEndShow.
     */
    public static void snoShow(ILiveLogger mSTLogger, String interactionId, boolean isNormalExam, String examStatus, String answerDescribe) {
        if (mSTLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addUseMemMb();
            String sno = isNormalExam ? "100.2" : "102.2";
            logHashMap.addSno(sno).addStable("1");
            logHashMap.addInteractionId(interactionId);
            // ex and answerDescribe are added only when non-empty, so missing values leave those
            // keys out entirely.
            if (!TextUtils.isEmpty(examStatus)) {
                logHashMap.put("ex", examStatus);
            }
            if (!TextUtils.isEmpty(answerDescribe)) {
                logHashMap.put("answerDescribe", answerDescribe);
            }
            mSTLogger.log2SnoPv(mEventType, logHashMap.getData());
        }
    }

    /**
     * Submit overload without a url: the bridge gets an empty url, hasRightAnswer is always 1, the
     * error goes under errmsg where the private variant uses errMsg, and nothing is returned.
     */
    public static void snoSubmit(ILiveLogger mSTLogger, String interactionId, String eventType, long reqTime,
                                 boolean isResubmit, String errMsg, int isForce, boolean isAnswer) {
        // Same rule as the private snoSubmit, with isAnswer in place of isForceCommit: forced and
        // unanswered passes 2, anything else passes 3.
        if (isForce == 1 && !isAnswer) {
            InteractionNoticeBridge
                    .interactionEventShotScreen(FutureCourseWareSnoLog.class, 1, 2, 59, interactionId, "", mEventType);
        } else {
            InteractionNoticeBridge
                    .interactionEventShotScreen(FutureCourseWareSnoLog.class, 1, 3, 59, interactionId, "", mEventType);
        }

        if (mSTLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("submit");
            logHashMap.addUseMemMb();
            logHashMap.addSno("100.3").addStable("1");
            // eventType only fills ex; the event is still sent under mEventType.
            logHashMap.addInteractionId(interactionId).addEx(eventType);
            logHashMap.put("reqTime", String.valueOf(reqTime));
            logHashMap.put("isResubmit", isResubmit ? "1" : "0");
            logHashMap.put("errmsg", errMsg);
            if (!StringUtils.isEmpty(errMsg)) {
                logHashMap.put("errType", "网络错误");
            }
            logHashMap.put("suspend", LiveActivity.isSuspend ? "1" : "0");
            logHashMap.put("isForce", String.valueOf(isForce));
            logHashMap.put("isAnswer", isAnswer ? "1" : "0");
            logHashMap.put("hasRightAnswer", "1");
            mSTLogger.log2SnoClick(mEventType, logHashMap.getData());
        }
    }

    /**
     * Same record as the DLLogger snoCommit plus forceSubmit, which String.valueOf writes as true
     * or false rather than 1 or 0.
     */
    public static void snoCommit(ILiveLogger mSTLogger, String interactionId, long answertime, boolean forceSubmit) {
        if (mSTLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("commit");
            logHashMap.addUseMemMb();
            logHashMap.addSno("4.1").addStable("2");
            logHashMap.addInteractionId(interactionId);
            logHashMap.addEx("Y");
            logHashMap.put("answertime", String.valueOf(answertime));
            logHashMap.put("answerType", "click");
            logHashMap.put("forceSubmit", String.valueOf(forceSubmit));
            mSTLogger.log2SnoClick(mEventType, logHashMap.getData());
        }
    }

    /**
     * Short load-result record: ex is fixed to Y, errInfo is empty and pageIndex is 0, with no
     * resource counts or CPU figure.
     */
    public static void snoLoad(ILiveLogger mSTLogger, String interactionId,
                               boolean isPreload, long resptime, String url) {
        if (mSTLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("loaded");
            logHashMap.addSno("2.3").addStable("1");
            logHashMap.addInteractionId(interactionId);
            logHashMap.addEx("Y");
            logHashMap.put("isPreload", isPreload ? "1" : "0");
            logHashMap.put("loadTime", String.valueOf(resptime));
            logHashMap.put("errInfo", "");
            logHashMap.put("pageIndex", "0");
            logHashMap.put("url", url);
            mSTLogger.log2SnoClick(mEventType, logHashMap.getData());
        }

        // Unlike the DLLogger snoLoad, this bridge notice runs even when the logger is null.
        InteractionNoticeBridge.interactionEventShotScreen(FutureCourseWareSnoLog.class, 1, 0, 59, interactionId, url, mEventType);
    }
}
