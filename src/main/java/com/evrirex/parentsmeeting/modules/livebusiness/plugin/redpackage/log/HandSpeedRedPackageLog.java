/*
 * Builds analytics records for the hand-speed red-packet interaction and passes them to an
 * ILiveLogger. Each sno method creates a StableLogHashMap named after its step and adds a fixed
 * sno code, stable "1", the interaction id and eventtype speed_envelopes. It then logs the record
 * under the same event id: as a click for start, submit and the two dismiss steps, and as a page
 * view for show and receive. When the logger is null the record is built but nothing is logged.
 * reportCrashMsg instead sends a caller-built map through UmsAgentManager's debug call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.log;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.modules.livebusiness.configs.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class HandSpeedRedPackageLog {
    /**
     * The event id and the eventtype field carry the same value.
     */
    private final static String SNO_EVENT_ID = "speed_envelopes";
    private final static String SNO_EVENT_TYPE = "speed_envelopes";

    public static void snoStart(boolean live,ILiveLogger iResearchLog, String interactionId){
        StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
        stableLogHashMap.addSno("100.1").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (iResearchLog != null){
            iResearchLog.log2SnoClick(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoShow(boolean live,ILiveLogger iResearchLog, String interactionId){
        StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
        stableLogHashMap.addSno("100.2").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (iResearchLog != null){
            iResearchLog.log2SnoPv(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoSubmit(boolean live,ILiveLogger iResearchLog, String interactionId,int combo, boolean success){
        // The shorter overloads fill in errType -1, an empty message and httpCode -1; these are
        // ignored on success, and on failure the error code is recorded as "-1".
        snoSubmit(live,iResearchLog,interactionId,combo,success,-1,"",-1);
    }
    public static void snoSubmit(boolean live,ILiveLogger iResearchLog, String interactionId,int combo, boolean success, int errType, String errMessage){
        snoSubmit(live,iResearchLog,interactionId,combo,success,errType,errMessage,-1);
    }

    public static void snoSubmit(boolean live,ILiveLogger iResearchLog, String interactionId, int combo,boolean success, int errType, String errMessage, int httpCode){
        StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
        stableLogHashMap.addSno("100.3").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        // combo is stored as text, so a combo of 12 becomes "12".
        stableLogHashMap.put("combo",combo+"");
        stableLogHashMap.addEx(success);
        // Error fields are added only on failure. errType picks a Chinese label: network error for
        // HTTP_ERROR_FAIL, business error for HTTP_ERROR_NULL or HTTP_ERROR_ERROR, and unknown
        // type for any other value.
        if (!success){
            if (errType == LiveHttpConfig.HTTP_ERROR_FAIL){
                stableLogHashMap.addErrType("网络异常");
            }else if (errType == LiveHttpConfig.HTTP_ERROR_NULL || errType == LiveHttpConfig.HTTP_ERROR_ERROR){
                stableLogHashMap.addErrType("业务异常");
            }else {
                stableLogHashMap.addErrType("未知类型");
            }
            // httpCode is always recorded on failure, even at its -1 default; a failed call with
            // httpCode 500 gives errCode "500".
            stableLogHashMap.addErrCode(String.valueOf(httpCode));
            // An empty or null message leaves errMsg out of the record.
            if (!TextUtils.isEmpty(errMessage)){
                stableLogHashMap.addErrMsg(errMessage);
            }
        }
        if (iResearchLog != null){
            iResearchLog.log2SnoClick(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void snoReceive(boolean live,ILiveLogger iResearchLog, String interactionId, boolean success){
        StableLogHashMap stableLogHashMap = new StableLogHashMap("receive");
        stableLogHashMap.addSno("100.4").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        stableLogHashMap.addEx(success);
        if (iResearchLog != null){
            iResearchLog.log2SnoPv(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    /**
     * snoDismissResult and snoDismissOpen differ only in sno code, 100.5 versus 100.7, and both
     * log a click.
     */
    public static void snoDismissResult(ILiveLogger iResearchLog, String interactionId){
        StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
        stableLogHashMap.addSno("100.5").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (iResearchLog != null){
            iResearchLog.log2SnoClick(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }
    public static void snoDismissOpen(ILiveLogger iResearchLog, String interactionId){
        StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
        stableLogHashMap.addSno("100.7").addStable("1").addInteractionId(interactionId);
        stableLogHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (iResearchLog != null){
            iResearchLog.log2SnoClick(SNO_EVENT_ID, stableLogHashMap.getData());
        }
    }

    public static void reportCrashMsg(Context context, StableLogHashMap logHashMap){
        // Logs the map's data under the key crashLogFile through UmsAgentManager's debug call
        // rather than through an ILiveLogger.
        UmsAgentManager.umsAgentDebug(context,"crashLogFile",logHashMap.getData());
    }
}
