/*
 * Sends analytics events for the key-points list on the student live-room channel. Each method
 * builds a StableLogHashMap with an event name, stable value 2, sno 199 and the current memory
 * use, then adds any mark fields. It passes the data to the LiveAndBackDebug found through
 * ProxUtil for the given context. Every method catches and prints exceptions, so logging never
 * throws into the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.log;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class YWMarkLog {
    private static final String EVENT_TYPE = "student_liveroom";

    /**
     * Looked up on every call; a null result would throw inside the caller's try block and only be
     * printed.
     */
    private static LiveAndBackDebug getDebugInstance(Context context) {
        return ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }

    /**
     * 查看重点难题列表
     *
     * @param context
     */
    public static void showMarkList(Context context) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("knowledgesign_modular");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击重点难题列表卡
     *
     * @param context
     */
    public static void clickMarkItem(Context context, String markId) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("knowledgesign_card");
            // markId is added as given, after the stable fields.
            logHashMap.addStable("2").addSno("199").addUseMemMb().put("markId", markId);
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重点难题观看次数统计
     *
     * @param context
     */
    public static void studyCountIncrement(Context context, String markId) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("knowledgesign_add");
            logHashMap.addStable("2").addSno("199").addUseMemMb().put("markId", markId);
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重点难题观看时长统计
     *
     * @param context
     */
    public static void watchCountDuration(Context context, String markId, long watchDuration) {
        try {
            // Sends the same event name as clickMarkItem; only the extra watchDuration field,
            // written as a decimal string, tells the two apart in the payload.
            StableLogHashMap logHashMap = new StableLogHashMap("knowledgesign_card");
            logHashMap.addStable("2").addSno("199").addUseMemMb().put("markId", markId).put("watchDuration", String.valueOf(watchDuration));
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
