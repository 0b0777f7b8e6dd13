/*
 * Records analytics events for the one-on-one speaking interaction in group classes. Each method
 * asks ProxUtil for the LiveAndBackDebug bound to the given context. If one is found, it builds a
 * StableLogHashMap from the event name, its own sno value and a stable flag of "1", and hands the
 * map's data to that logger under the caller's eventId. If no logger is found, nothing is sent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.log;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class GroupClass1v1Log {
    /**
     * Values that callers pass as eventId. The pager chooses the 1v6 value when
     * BusinessLiveUtil.is1v6Class holds for the live info, and the 3v3 value otherwise.
     */
    public static String EventType_3v3 = GroupClassConfig.LIVE_BUSINESS_3V3_GROUP_1v1;
    public static String EventType_1v6 = GroupClassConfig.LIVE_BUSINESS_1V6_GROUP_1v1;

    /**
     * Returns whatever ProxUtil has registered for this context. Every logging method below treats
     * a null result as "no logger" and skips sending.
     */
    public static LiveAndBackDebug getDebugInstance(Context context) {
        return ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }

    public static void start(Context context, String eventId) {
        try {
            LiveAndBackDebug debugInstance = getDebugInstance(context);
            if (debugInstance != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
                stableLogHashMap.addSno("107.3").addStable("1");
                // start, submit and end send through umsAgentDebugInter, while choose, praise and
                // receive send through umsAgentDebugPv. Keep each event on the same method when
                // adding fields.
                debugInstance.umsAgentDebugInter(eventId, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            // A failure during lookup, map building or sending is printed here and goes no
            // further. An Exception from logging therefore never reaches the pager that called it.
            e.printStackTrace();
        }
    }

    public static void choose(Context context, String eventId) {
        try {
            LiveAndBackDebug debugInstance = getDebugInstance(context);
            if (debugInstance != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("choose");
                stableLogHashMap.addSno("107.4").addStable("1");
                debugInstance.umsAgentDebugPv(eventId, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void submit(Context context, String eventId, String isCorrect) {
        try {
            LiveAndBackDebug debugInstance = getDebugInstance(context);
            if (debugInstance != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
                // submit is the only event that carries an extra field. isCorrect is added through
                // addEx after the shared sno and stable entries.
                stableLogHashMap.addSno("107.5").addStable("1").addEx(isCorrect);
                debugInstance.umsAgentDebugInter(eventId, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void end(Context context, String eventId) {
        try {
            LiveAndBackDebug debugInstance = getDebugInstance(context);
            if (debugInstance != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("end");
                stableLogHashMap.addSno("107.6").addStable("1");
                debugInstance.umsAgentDebugInter(eventId, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void praise(Context context, String eventId) {
        try {
            LiveAndBackDebug debugInstance = getDebugInstance(context);
            if (debugInstance != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("praise");
                stableLogHashMap.addSno("107.7").addStable("1");
                debugInstance.umsAgentDebugPv(eventId, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void receive(Context context, String eventId) {
        try {
            LiveAndBackDebug debugInstance = getDebugInstance(context);
            if (debugInstance != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("receive");
                stableLogHashMap.addSno("107.8").addStable("1");
                debugInstance.umsAgentDebugPv(eventId, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
