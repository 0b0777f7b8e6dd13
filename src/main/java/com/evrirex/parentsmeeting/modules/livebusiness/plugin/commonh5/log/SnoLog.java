/*
 * Uploads the h5-common-ability tracking events for common H5 pages: signal received (10.0), load
 * start and end (10.1, 10.2), popup shown (11.0), user submit (11.1) and close signal (12.0). Each
 * method does nothing when the logger is null. Otherwise it builds a StableLogHashMap with an
 * action, sno, stable "1" and interaction id, adds page fields and sends it through log2SnoClick.
 * sno101, sno102 and sno111 catch any Exception and report it to LiveCrashReport, wrapped in a
 * LiveException tagged with the event id. sno10, sno11 and sno12 have no catch, so an exception
 * there reaches the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class SnoLog {
    /**
     * Event id for every upload in this class, and the tag on each reported exception.
     */
    private static final String SNO_EVENTID = "h5-common-ability";

    //收到信令
    public static void sno10(ILiveLogger liveAndBackDebug,
                             String interactId,
                             String signalType,
                             int h5Type,
                             String h5Url,
                             String operationId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("receive");
            stableLogHashMap.addSno("10.0").addStable("1").addInteractionId(interactId);
            stableLogHashMap.put("signalType", signalType);
            // h5Type is an int here and is turned into its decimal text, e.g. 3 becomes "3".
            stableLogHashMap.put("h5Type", h5Type + "");
            stableLogHashMap.put("h5Url", h5Url);
            stableLogHashMap.put(("operationId"), operationId);
            liveAndBackDebug.log2SnoClick(SNO_EVENTID, stableLogHashMap.getData());
        }
    }

    //开始拉取h5
    public static void sno101(ILiveLogger liveAndBackDebug,
                              String interactId,
                              int h5Type,
                              String h5Url,
                              String loadUrl,
                              boolean reload) {
        if (liveAndBackDebug != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("load");
                // Uses the same action, load, as sno102; the sno 10.1 versus 10.2 tells load start
                // from load end.
                stableLogHashMap.addSno("10.1").addStable("1").addInteractionId(interactId);
                stableLogHashMap.put("h5Type", h5Type + "");
                stableLogHashMap.put("h5Url", h5Url);
                stableLogHashMap.put("loadUrl", loadUrl);
                stableLogHashMap.put("reload", reload ? "1" : "0");
                liveAndBackDebug.log2SnoClick(SNO_EVENTID, stableLogHashMap.getData());
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException(SNO_EVENTID, e));
            }
        }
    }

    //h5拉取结束
    public static void sno102(ILiveLogger liveAndBackDebug,
                              String interactId,
                              int h5Type,
                              String h5Url,
                              String loadUrl,
                              boolean isSuccess,
                              boolean isPreload,
                              long loadTime,
                              String errInfo,
                              int loadTimes,
                              int preloadTimes) {
        if (liveAndBackDebug != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("load");
                stableLogHashMap.addSno("10.2").addStable("1").addInteractionId(interactId);
                stableLogHashMap.put("h5Type", h5Type + "");
                stableLogHashMap.put("h5Url", h5Url);
                stableLogHashMap.put("loadUrl", loadUrl);
                // Numbers and flags are written as strings: e.g. isPreload true, loadTime 1500 and
                // loadTimes 2 give "1", "1500" and "2".
                stableLogHashMap.put("isPreload", isPreload ? "1" : "0");
                stableLogHashMap.put("loadTime", String.valueOf(loadTime));
                stableLogHashMap.put("errInfo", errInfo);
                stableLogHashMap.put("loadTimes", String.valueOf(loadTimes));
                stableLogHashMap.put("preloadTimes", String.valueOf(preloadTimes));
                // Success has no key of its own and is written to the ex field as "Y" or "N".
                stableLogHashMap.addEx(isSuccess ? "Y" : "N");
                liveAndBackDebug.log2SnoClick(SNO_EVENTID, stableLogHashMap.getData());
            } catch (Exception e) {
                // The exception is reported here rather than passed to the caller.
                LiveCrashReport.postCatchedException(new LiveException(SNO_EVENTID, e));
            }
        }
    }

    //弹窗类H5展示成功
    public static void sno11(ILiveLogger liveAndBackDebug,
                             String interactId,
                             String h5Type,
                             String h5Url,
                             String loadUrl,
                             boolean isSuccess) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("popup");
            stableLogHashMap.addSno("11.0").addStable("1").addInteractionId(interactId);
            // Here h5Type is already a String, so the concatenation only turns null into "null".
            stableLogHashMap.put("h5Type", h5Type + "");
            stableLogHashMap.put("h5Url", h5Url);
            stableLogHashMap.put("loadUrl", loadUrl);
            stableLogHashMap.addEx(isSuccess ? "Y" : "N");
            // Although this records a display result, it is sent through log2SnoClick like every
            // other event in this class.
            liveAndBackDebug.log2SnoClick(SNO_EVENTID, stableLogHashMap.getData());
        }
    }

    //用户交互提交数据
    public static void sno111(ILiveLogger liveAndBackDebug,
                              String interactId,
                              int h5Type,
                              String h5Url) {
        if (liveAndBackDebug != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
                // Carries only the page type and URL, with no result flag.
                stableLogHashMap.addSno("11.1").addStable("1").addInteractionId(interactId);
                stableLogHashMap.put("h5Type", h5Type + "");
                stableLogHashMap.put("h5Url", h5Url);
                liveAndBackDebug.log2SnoClick(SNO_EVENTID, stableLogHashMap.getData());
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException(SNO_EVENTID, e));
            }
        }
    }

    //收到关闭信令
    public static void sno12(ILiveLogger liveAndBackDebug,
                             String interactId,
                             int h5Type,
                             String h5Url,
                             boolean forceClose,
                             String operationId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("close");
            stableLogHashMap.addSno("12.0").addStable("1").addInteractionId(interactId);
            stableLogHashMap.put("h5Type", h5Type + "");
            stableLogHashMap.put("h5Url", h5Url);
            // Unlike the other flags, forceClose is written as "true" or "false", not as "1" or
            // "0".
            stableLogHashMap.put("forceClose", "" + forceClose);
            stableLogHashMap.put(("operationId"), operationId);
            liveAndBackDebug.log2SnoClick(SNO_EVENTID, stableLogHashMap.getData());
        }
    }


}
