/*
 * Builds and sends analytics records for an interactive courseware session. Most methods fill a
 * StableLogHashMap with a sequence number (sno), a stable flag, an interaction id and
 * event-specific fields, then pass its data to LiveAndBackDebug as an interaction record
 * (umsAgentDebugInter) or a page-view record (umsAgentDebugPv). Most methods share the static
 * mEventType, and snoStart resets it, so snoStart must run first for later records to carry the
 * session's event type. Submit and load methods also post an InteractionScreenShotEvent on the
 * default EventBus. When liveAndBackDebug is null nothing is logged, but those EventBus posts
 * still happen.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.cpu.CpuInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.useronline.UserOnlineBllOld;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.InteractionScreenShotEvent;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class FutureCourseWareSnoLog {
    /**
     * Holds the default until snoStart replaces it. Most records here and every screenshot event
     * read it; snoClose and the Preload methods use fixed event types instead.
     */
    public static String mEventType = BusinessLogConfig.LIVE_BUSINESS_FUTURE_COURSE_WARE;

    public static final String ID = "interactId";
    public static void livePreLog(LiveAndBackDebug liveAndBackDebug, String method, String key, String value) {
    }

    public static void livePreLogEntity(LiveAndBackDebug liveAndBackDebug, String method, String baseLiveMediaControllerBottom, String message) {

    }

    public static final String TAG = "LiveNewFutureWebBusiness";

    /**
     * A null or empty eventType resets mEventType to the default, so a session without its own
     * type does not inherit the previous session's type. The reset happens only when
     * liveAndBackDebug is non-null. The url argument is recorded as the interaction id.
     */
    public static void snoStart(LiveAndBackDebug liveAndBackDebug, String url, String signalType, String eventType) {
        if (liveAndBackDebug != null) {
            if (!TextUtils.isEmpty(eventType)) {
                mEventType = eventType;
            } else {
                mEventType = BusinessLogConfig.LIVE_BUSINESS_FUTURE_COURSE_WARE;
            }
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addSno("100.1").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(url);
            logHashMap.put("signalType", signalType);
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
        }
    }

    /**
     * Sends a page-view record with sno 100.2 under the current mEventType. The long snoLoad
     * overload calls it right after its load record.
     */
    public static void snoShow(LiveAndBackDebug liveAndBackDebug, String id) {
        String sno = "100.2";
        liveLogShow(liveAndBackDebug, mEventType, sno, "1", "show", id);
    }

    /**
     * Shared by snoSubmitSuccess, snoSubmitError and the deprecated overload. The screenshot event
     * gets code 2 only when isForce is 1 and isAnswer is true; for example, isForce 1 with
     * isAnswer false gives 3. That post happens before the null check. The method returns the
     * logged fields, or an empty map when liveAndBackDebug is null.
     */
    private static ConcurrentHashMap<String, String> snoSubmit(LiveAndBackDebug liveAndBackDebug, String id, String ex, long reqTime, int isForce, boolean isAnswer, boolean isResubmit, String errMsg, String url) {
        if (isForce == 1 && isAnswer) {
            EventBus.getDefault().post(new InteractionScreenShotEvent(2, id, url, mEventType));
        } else {
            EventBus.getDefault().post(new InteractionScreenShotEvent(3, id, url, mEventType));
        }
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("submit");
            logHashMap.addSno("100.3").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(id);
            logHashMap.addEx(ex);
            logHashMap.put("reqTime", String.valueOf(reqTime));
            logHashMap.put("isResubmit", isResubmit ? "1" : "0");
            logHashMap.put("errMsg", errMsg);
            logHashMap.put("suspend", UserOnlineBllOld.isSuspend() ? "1" : "0");
            logHashMap.put("isForce", String.valueOf(isForce));
            logHashMap.put("isAnswer", isAnswer ? "1" : "0");
            logHashMap.put("url", url);
            // The returned map is a new ConcurrentHashMap filled from the fields and is separate
            // from the map handed to the logger.
            ConcurrentHashMap<String, String> data = new ConcurrentHashMap<String, String>(logHashMap.getData());
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
            return data;
        }
        return new ConcurrentHashMap<String, String>();
    }

    /**
     * Builds the same base submit fields as snoSubmit but does not send them. It marks isResubmit
     * as "1" and returns the data serialized to JSON by Gson. The errMsg, suspend, isForce,
     * isAnswer and url fields are not included.
     */
    public static String saveSubmitSno(String id, String ex, long reqTime) {
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.addSno("100.3").addStable("1").addUseMemMb();
        logHashMap.addInteractionId(id);
        logHashMap.addEx(ex);
        logHashMap.put("reqTime", String.valueOf(reqTime));
        logHashMap.put("isResubmit", "1");
        Gson gson = new Gson();
        return gson.toJson(logHashMap.getData());
    }

    /**
     * Logged with isResubmit false and an empty errMsg.
     */
    public static ConcurrentHashMap<String, String> snoSubmitSuccess(LiveAndBackDebug liveAndBackDebug, String id, String ex, int isForce, boolean isAnswer, long reqTime, String url) {
        return snoSubmit(liveAndBackDebug, id, ex, reqTime, isForce, isAnswer, false, "", url);
    }

    /**
     * Differs from snoSubmitSuccess only in passing errMsg; isResubmit is still false.
     */
    public static ConcurrentHashMap<String, String> snoSubmitError(LiveAndBackDebug liveAndBackDebug, String id, String ex,  int isForce, boolean isAnswer, long reqTime, String errMsg, String url) {
        return snoSubmit(liveAndBackDebug, id, ex, reqTime, isForce, isAnswer, false, errMsg, url);
    }

    /**
     * Takes the same arguments as snoSubmitError and behaves the same way.
     */
    @Deprecated
    public static ConcurrentHashMap<String, String> snoSubmit(LiveAndBackDebug liveAndBackDebug, String id, String ex, int isForce, boolean isAnswer, long reqTime, String errMsg, String url) {
        return snoSubmit(liveAndBackDebug, id, ex, reqTime, isForce, isAnswer, false, errMsg, url);
    }

    /**
     * Sends a page-view record with sno 100.4 and the action "receive".
     */
    public static void snoReceiveResult(LiveAndBackDebug liveAndBackDebug, String id) {
        String sno = "100.4";
        liveLogShow(liveAndBackDebug, mEventType, sno, "1", "receive", id);
    }

    /**
     * The status string is recorded unchanged.
     */
    public static void snoClick(LiveAndBackDebug liveAndBackDebug, String id, String status) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logHashMap.addSno("100.5").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(id);
            logHashMap.put("status", status);
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
        }
    }

    /**
     * Logs under the fixed event type "student_liveroom" rather than mEventType. It uses stable
     * "2" and no memory field, and writes ex with a plain put instead of addEx.
     */
    public static void snoClose(LiveAndBackDebug liveAndBackDebug, String id, String ex) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("closebutton");
            logHashMap.addSno("199").addStable("2");
            logHashMap.addInteractionId(id);
            logHashMap.put("ex", ex);
            liveAndBackDebug.umsAgentDebugInter("student_liveroom", logHashMap.getData());
        }
    }

    /**
     * Sends an interaction record with sno 102.1 and a fixed ex of "Y".
     */
    public static void snoEnd(LiveAndBackDebug liveAndBackDebug, String id) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("end");
            logHashMap.addSno("102.1").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(id);
            logHashMap.addEx("Y");
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
        }
    }

    /**
     * Has the same fields as snoEnd, but with the action "show" and sno 102.2, and is sent as a
     * page view.
     */
    public static void snoEndShow(LiveAndBackDebug liveAndBackDebug, String id) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addSno("102.2").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(id);
            logHashMap.addEx("Y");
            liveAndBackDebug.umsAgentDebugPv(mEventType, logHashMap.getData());
        }
    }

    /**
     * Unlike most records here, this one carries no memory usage.
     */
    public static void snoPraise(LiveAndBackDebug liveAndBackDebug, String id) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("praise");
            logHashMap.addSno("101.1").addStable("1");
            logHashMap.addInteractionId(id);
            logHashMap.addEx("Y");
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
        }
    }

    /**
     * isLocal is written as "1" or "0". The boolean ex goes through addEx's boolean overload.
     */
    public static void snoPopup(LiveAndBackDebug liveAndBackDebug, String id, boolean isLocal, boolean ex, String errMsg) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("popup");
            logHashMap.addSno("2.1").addStable("1").addUseMemMb();
            logHashMap.put("isLocal", !isLocal ? "0" : "1");
            logHashMap.addInteractionId(id);
            logHashMap.addEx(ex);
            logHashMap.put("errMsg", errMsg);
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
        }
    }

    public static void snoLoading(LiveAndBackDebug liveAndBackDebug, String id, int pageIndex, int templateId, String pageId, String url) {
        if (liveAndBackDebug != null) {
            String cpuUseage = "";
            // sLastCpuInfo can be null when no CPU sample exists; cpuuseage then stays an empty
            // string.
            CpuInfo lastCpuInfo = XesMonitor.sLastCpuInfo;
            if (lastCpuInfo != null) {
                // Converts the ratio to a percentage with one decimal. Locale.US keeps a dot as
                // the decimal mark on any device; for example, 0.1234 becomes "12.3".
                cpuUseage = String.format(Locale.US, "%.1f", lastCpuInfo.appCpuRatio * 100.0);
            }
            StableLogHashMap logHashMap = new StableLogHashMap("loading");
            logHashMap.addSno("2.2").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(id);
            logHashMap.put("pageIndex", String.valueOf(pageIndex));
            logHashMap.put("templateId", String.valueOf(templateId));
            logHashMap.put("cpuuseage", cpuUseage);
            // String.valueOf turns a null pageId into the text "null" rather than a null value.
            logHashMap.put("pageId", String.valueOf(pageId));
            logHashMap.put("url", url);
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
        }
    }

    /**
     * Records a load result with sno 2.3. When liveAndBackDebug is non-null it then sends the
     * 100.2 show record through snoShow. A screenshot event with code 0 is posted in every case.
     */
    public static void snoLoad(LiveAndBackDebug liveAndBackDebug, String id, String ex, boolean isPreload, String resourceNum, String unResourceNum, long loadTime, String errInfo, int pageIndex, int templateId, String pageId, String urlKey) {
        if (liveAndBackDebug != null) {
            String cpuUseage = "";
            CpuInfo lastCpuInfo = XesMonitor.sLastCpuInfo;
            if (lastCpuInfo != null) {
                cpuUseage = String.format(Locale.US, "%.1f", lastCpuInfo.appCpuRatio * 100.0);
            }
            StableLogHashMap logHashMap = new StableLogHashMap("loaded");
            logHashMap.addSno("2.3").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(id);
            logHashMap.addEx(ex);
            logHashMap.put("isPreload", !isPreload ? "0" : "1");
            logHashMap.put("resourceNum", resourceNum);
            logHashMap.put("unResourceNum", unResourceNum);
            logHashMap.put("loadTime", String.valueOf(loadTime));
            logHashMap.put("cpuuseage", cpuUseage);
            logHashMap.put("errInfo", errInfo);
            logHashMap.put("pageIndex", String.valueOf(pageIndex));
            logHashMap.put("templateId", String.valueOf(templateId));
            logHashMap.put("pageId", String.valueOf(pageId));
            logHashMap.put("url", urlKey);

            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
            snoShow(liveAndBackDebug, id);
        }
        EventBus.getDefault().post(new InteractionScreenShotEvent(0, id, urlKey, mEventType));
    }

    /**
     * Any exception while building or sending this record is caught here and never reaches the
     * caller. The stack trace is printed only when AppConfig.DEBUG is set.
     */
    public static void snoCoursewarelog(LiveAndBackDebug liveAndBackDebug, String id, String cdata, int logIndex, int templateId, String pageId, String urlKey) {
        if (liveAndBackDebug != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("coursewarelog");
                logHashMap.addSno("2.4").addStable("1");
                logHashMap.addInteractionId(id);
                logHashMap.put("cdata", cdata);
                logHashMap.put("logIndex", String.valueOf(logIndex));
                logHashMap.put("templateId", String.valueOf(templateId));
                logHashMap.put("pageId", String.valueOf(pageId));
                logHashMap.put("url", urlKey);
                liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
            } catch (Exception e) {
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses stable "2", and answerType is always "click".
     */
    public static void snoCommit(LiveAndBackDebug liveAndBackDebug, String id, long answertime) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("commit");
            logHashMap.addSno("4.1").addStable("2").addUseMemMb();
            logHashMap.addInteractionId(id);
            logHashMap.addEx("Y");
            logHashMap.put("answertime", String.valueOf(answertime));
            logHashMap.put("answerType", "click");
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
        }
    }

    /**
     * Sends an interaction record with sno 4.2, stable "2" and the action "request", adding
     * isForce and the suspend state.
     */
    public static void snoSubmitRequest(LiveAndBackDebug liveAndBackDebug, String id, int isForce) {
        liveLogInteractive(liveAndBackDebug, mEventType, "4.2", "2", "request", id, isForce);
    }


    /**
     * Generic page-view helper. The event type is passed in explicitly, and the callers in this
     * class pass mEventType.
     */
    public static void liveLogShow(LiveAndBackDebug liveAndBackDebug, String eventType, String sno, String stable, String action, String id) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logMap = new StableLogHashMap(action).addUseMemMb();
            logMap.addSno(sno).addStable(stable);
            logMap.addInteractionId(id);
            liveAndBackDebug.umsAgentDebugPv(eventType, logMap.getData());
        }
    }

    /**
     * Generic interaction helper. It adds isForce and the suspend flag read at call time from
     * UserOnlineBllOld.
     */
    public static void liveLogInteractive(LiveAndBackDebug liveAndBackDebug, String eventType, String sno, String stable, String action, String id, int isForce) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logMap = new StableLogHashMap(action);
            logMap.addSno(sno).addStable(stable).addUseMemMb();
            logMap.addInteractionId(id);
            logMap.put("isForce", String.valueOf(isForce));
            logMap.put("suspend", UserOnlineBllOld.isSuspend() ? "1" : "0");
            liveAndBackDebug.umsAgentDebugInter(eventType, logMap.getData());
        }
    }


    /**
     * The three Preload methods send "pretime" records with sno 79.1, 79.2 and 79.3. They always
     * use the default event type, whatever mEventType holds. The id is stored as packageId instead
     * of as an interaction id.
     */
    public static void PreloadShow(LiveAndBackDebug liveAndBackDebug,String id,String Url) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logMap = new StableLogHashMap("pretime");
            logMap.addSno("79.1").addStable("1").addUseMemMb();
            logMap.put("Url",Url);
            logMap.put("packageId",id);
            liveAndBackDebug.umsAgentDebugInter(BusinessLogConfig.LIVE_BUSINESS_FUTURE_COURSE_WARE,logMap.getData());
        }
    }

    public static void PreloadComplete(LiveAndBackDebug liveAndBackDebug,String id,String Url) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logMap = new StableLogHashMap("pretime");
            logMap.addSno("79.2").addStable("1").addUseMemMb();
            logMap.put("Url",Url);
            logMap.put("packageId",id);
            liveAndBackDebug.umsAgentDebugInter(BusinessLogConfig.LIVE_BUSINESS_FUTURE_COURSE_WARE,logMap.getData());
        }
    }

    public static void PreloadTarget(LiveAndBackDebug liveAndBackDebug,String id,String Url) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logMap = new StableLogHashMap("pretime");
            logMap.addSno("79.3").addStable("1").addUseMemMb();
            logMap.put("Url",Url);
            logMap.put("packageId",id);
            liveAndBackDebug.umsAgentDebugInter(BusinessLogConfig.LIVE_BUSINESS_FUTURE_COURSE_WARE,logMap.getData());
        }
    }

    /**
     * isLive selects sno 100.2 or 102.2. The ex and answerDescribe fields are added only when they
     * are non-empty.
     */
    public static void snoShow(LiveAndBackDebug liveAndBackDebug, String id, boolean isLive, String ex, String answerDescribe) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logMap = new StableLogHashMap("show").addUseMemMb();
            logMap.addSno(isLive ? "100.2" : "102.2").addStable("1").addInteractionId(id);
            if (!TextUtils.isEmpty(ex)) {
                logMap.put("ex", ex);
            }
            if (!TextUtils.isEmpty(answerDescribe)) {
                logMap.put("answerDescribe", answerDescribe);
            }
            liveAndBackDebug.umsAgentDebugPv(mEventType, logMap.getData());
        }
    }

    /**
     * Matches the private snoSubmit, except that the screenshot event gets an empty url and no url
     * field is logged. The screenshot code rule and the return value are the same.
     */
    public static ConcurrentHashMap<String, String> snoSubmit(LiveAndBackDebug liveAndBackDebug, String id, String ex, long reqTime,
                                                              boolean isResubmit, String errMsg, int isForce, boolean isAnswer) {
        if (isForce == 1 && isAnswer) {
            EventBus.getDefault().post(new InteractionScreenShotEvent(2, id, "", mEventType));
        } else {
            EventBus.getDefault().post(new InteractionScreenShotEvent(3, id, "", mEventType));
        }
        if (liveAndBackDebug != null) {
            StableLogHashMap logMap = new StableLogHashMap("submit").addUseMemMb();
            logMap.addSno("100.3").addStable("1").addInteractionId(id).addEx(ex);
            logMap.put("reqTime", String.valueOf(reqTime));
            logMap.put("isResubmit", isResubmit ? "1" : "0");
            logMap.put("errMsg", errMsg);
            logMap.put("suspend", UserOnlineBllOld.isSuspend() ? "1" : "0");
            logMap.put("isForce", String.valueOf(isForce));
            logMap.put("isAnswer", isAnswer ? "1" : "0");
            ConcurrentHashMap<String, String> data = new ConcurrentHashMap<String, String>(logMap.getData());
            liveAndBackDebug.umsAgentDebugInter(mEventType, logMap.getData());
            return data;
        }
        return new ConcurrentHashMap<String, String>();
    }

    /**
     * forceSubmit is written as "true" or "false" through String.valueOf, whereas the other
     * boolean fields in this class use "1" and "0".
     */
    public static void snoCommit(LiveAndBackDebug liveAndBackDebug, String id, long answertime, boolean forceSubmit) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logMap = new StableLogHashMap("commit").addUseMemMb();
            logMap.addSno("4.1").addStable("2");
            logMap.addInteractionId(id);
            logMap.addEx("Y");
            logMap.put("answertime", String.valueOf(answertime));
            logMap.put("answerType", "click");
            logMap.put("forceSubmit", String.valueOf(forceSubmit));
            liveAndBackDebug.umsAgentDebugInter(mEventType, logMap.getData());
        }
    }

    /**
     * This shorter load record fixes ex to "Y", errInfo to empty and pageIndex to "0". It has no
     * CPU or memory fields and sends no follow-up show record.
     */
    public static void snoLoad(LiveAndBackDebug liveAndBackDebug, String id, boolean isPreload, long loadTime, String url) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logMap = new StableLogHashMap("loaded");
            logMap.addSno("2.3").addStable("1");
            logMap.addInteractionId(id);
            logMap.addEx("Y");
            logMap.put("isPreload", !isPreload ? "0" : "1");
            logMap.put("loadTime", String.valueOf(loadTime));
            logMap.put("errInfo", "");
            logMap.put("pageIndex", "0");
            logMap.put("url", url);

            liveAndBackDebug.umsAgentDebugInter(mEventType, logMap.getData());
        }
        // Posted even when liveAndBackDebug is null, as in the longer overload.
        EventBus.getDefault().post(new InteractionScreenShotEvent(0, id, url, mEventType));
    }
}
