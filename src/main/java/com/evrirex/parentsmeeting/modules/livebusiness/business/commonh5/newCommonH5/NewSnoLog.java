/*
 * Static helpers that each build a StableLogHashMap for one step of a popup's life and send it
 * through LiveAndBackDebug under the event id "h5-new-common". Each record carries its sno number,
 * stable "1" and the interaction id, and nothing is sent when debug is null. sno101, sno102 and
 * sno111 catch exceptions and report them to LiveCrashReport; sno10, sno11 and sno12 do not, so
 * their exceptions reach the caller. Ints are sent as strings, while booleans become "1"/"0",
 * "Y"/"N" or "true"/"false" depending on the helper.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class NewSnoLog {
    /**
     * One event id for all steps; the steps are told apart by the sno and the name given to
     * StableLogHashMap.
     */
    private static final String SNO_EVENTID = "h5-new-common";

    /**
     * 接收到irc
     * @param debug
     * @param interactId
     * @param signalType topic或notice
     * @param h5Url
     * @param operationId
     */
    public static void sno10(LiveAndBackDebug debug, String interactId, String signalType, int h5Type, String h5Url, String operationId) {
        if (debug != null) {
            // The driver calls this for every signal that passes its checks and leads to a load.
            StableLogHashMap logHashMap = new StableLogHashMap("receive");
            logHashMap.addSno("10.0").addStable("1").addInteractionId(interactId);
            logHashMap.put("signalType", signalType);
            // The int is turned into a string by concatenation, e.g. 12 becomes "12".
            logHashMap.put("h5Type", h5Type + "");
            logHashMap.put("h5Url", h5Url);
            logHashMap.put("operationId", operationId);
            debug.umsAgentDebugInter(SNO_EVENTID, logHashMap.getData());
        }
    }

    /**
     * webview 加载
     * @param debug
     * @param interactId
     * @param h5Url 原始地址
     * @param loadUrl 实际加载的地址
     * @param reload 是否是重新加载
     */
    public static void sno101(LiveAndBackDebug debug, String interactId, int h5Type, String h5Url, String loadUrl, boolean reload) {
        if (debug != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("load");
                logHashMap.addSno("10.1").addStable("1").addInteractionId(interactId);
                logHashMap.put("h5Type", h5Type + "");
                logHashMap.put("h5Url", h5Url);
                logHashMap.put("loadUrl", loadUrl);
                // The reload flag is sent as "1" or "0".
                logHashMap.put("reload", reload ? "1" : "0");
                debug.umsAgentDebugInter(SNO_EVENTID, logHashMap.getData());
            } catch (Exception e) {
                // Errors while building or sending are reported as a caught LiveException instead
                // of thrown.
                LiveCrashReport.postCatchedException(new LiveException(SNO_EVENTID, e));
            }
        }
    }

    /**
     * webview 加载上报结果
     * @param debug
     * @param interactId
     * @param h5Url 原始地址
     * @param loadUrl 实际加载的地址
     * @param isPreload 是否预加载
     * @param loadTime 打开使用的时间
     * @param ex 是否错误 Y是  N否
     * @param errInfo 错误信息
     */
    public static void sno102(LiveAndBackDebug debug, String interactId, int h5Type, String h5Url, String loadUrl,
                              boolean ex, boolean isPreload, long loadTime, String errInfo, int loadTimes,
                              int preloadTimes) {
        if (debug != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("load");
                logHashMap.addSno("10.2").addStable("1").addInteractionId(interactId);
                logHashMap.put("h5Type", h5Type + "");
                logHashMap.put("h5Url", h5Url);
                logHashMap.put("loadUrl", loadUrl);
                // In the signature ex comes before isPreload, so callers must pass them in that
                // order. isPreload becomes "1"/"0", while ex goes through addEx as "Y"/"N".
                logHashMap.put("isPreload", isPreload ? "1" : "0");
                // A loadTime of 1500 is sent as "1500".
                logHashMap.put("loadTime", String.valueOf(loadTime));
                logHashMap.put("errInfo", errInfo);
                logHashMap.put("loadTimes", loadTimes + "");
                logHashMap.put("preloadTimes", preloadTimes + "");
                logHashMap.addEx(ex ? "Y" : "N");
                debug.umsAgentDebugInter(SNO_EVENTID, logHashMap.getData());
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException(SNO_EVENTID, e));
            }
        }
    }

    /**
     * 弹框加载结果
     * @param debug
     * @param interactId
     * @param h5Url 原始地址
     * @param loadUrl 实际加载的地址
     * @param ex 是否错误 Y是  N否
     */
    public static void sno11(LiveAndBackDebug debug, String interactId, int h5Type, String h5Url, String loadUrl,
                             boolean ex) {
        if (debug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("popup");
            logHashMap.addSno("11.0").addStable("1").addInteractionId(interactId);
            logHashMap.put("h5Type", h5Type + "");
            logHashMap.put("h5Url", h5Url);
            logHashMap.put("loadUrl", loadUrl);
            // addEx writes "Y" for true and "N" for false.
            logHashMap.addEx(ex ? "Y" : "N");
            debug.umsAgentDebugInter(SNO_EVENTID, logHashMap.getData());
        }
    }

    /**
     * 弹框点击提交
     * @param debug
     * @param interactId
     * @param h5Url
     */
    public static void sno111(LiveAndBackDebug debug, String interactId, int h5Type, String h5Url) {
        if (debug != null) {
            try {
                // Logged as step "submit", with no load or error fields.
                StableLogHashMap logHashMap = new StableLogHashMap("submit");
                logHashMap.addSno("11.1").addStable("1").addInteractionId(interactId);
                logHashMap.put("h5Type", h5Type + "");
                logHashMap.put("h5Url", h5Url);
                debug.umsAgentDebugInter(SNO_EVENTID, logHashMap.getData());
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException(SNO_EVENTID, e));
            }
        }
    }

    /**
     * 关闭
     * @param debug
     * @param interactId
     * @param h5Type
     * @param h5Url
     * @param forceClose
     * @param operationId
     */
    public static void sno12(LiveAndBackDebug debug, String interactId, int h5Type, String h5Url, boolean forceClose,
                             String operationId) {
        if (debug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("close");
            logHashMap.addSno("12.0").addStable("1").addInteractionId(interactId);
            logHashMap.put("h5Type", h5Type + "");
            logHashMap.put("h5Url", h5Url);
            // Unlike the other helpers, this boolean is sent as "true" or "false" by
            // concatenation.
            logHashMap.put("forceClose", forceClose + "");
            logHashMap.put("operationId", operationId);
            debug.umsAgentDebugInter(SNO_EVENTID, logHashMap.getData());
        }
    }
}
