/*
 * Sends play diagnostics to the analytics agent through two stateless static methods. log wraps a
 * free-text message under the key "msg" and sends it as a debug event tagged TAG, using the
 * app-wide context from ContextManager. logError builds an "error" StableLogHashMap from code,
 * business, rtcType, referer and desc and sends it under the "rtc_common_log" event type. It uses
 * the supplied LiveAndBackDebug for this, and in debug builds it also prints the same fields to
 * logcat.
 */
package com.evrirex.parentsmeeting.modules.livevideo.playbase;

import android.util.Log;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.util.HashMap;
import java.util.Map;

/**
 * 重构开课播放log工具类
 */
public class RrcPlayLog {


    public static final String TAG="SimpleBusinessPlayLog";

    private static final String event_type = "rtc_common_log";

    public static void log(String msg){
        Map<String, String> params = new HashMap<>();
        params.put("msg", msg);
        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), TAG, params);
    }

    /**
     * rtc告警日志。
     * @param code 错误code
     * @param referer 关键代码段名称
     * @param desc 告警信息描述
     */
    public static void logError(final LiveAndBackDebug liveAndBackDebug, int code, String business, String rtcType, String referer, String desc){
        // With a null LiveAndBackDebug nothing is recorded, not even the logcat line.
        if(liveAndBackDebug!=null){
            StableLogHashMap logHashMap = new StableLogHashMap("error");
            // The int is stored as text, e.g. 1001 becomes "1001".
            logHashMap.put("code",code+"");
            logHashMap.put("business",business);
            logHashMap.put("rtcType",rtcType);
            logHashMap.put("referer",referer);
            logHashMap.put("desc",desc);
            liveAndBackDebug.umsAgentDebugSys(event_type, logHashMap.getData());
            if (AppConfig.DEBUG) {
                Log.e(event_type,String.format("logError. rtcType【%s】，business【%s】,code【%s】,referer【%s】,desc【%s】,",rtcType,business,code,referer,desc));
            }
        }
    }
}
