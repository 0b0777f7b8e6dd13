/*
 * Logs a student's click on a received chat prompt through the LiveAndBackDebug instance resolved
 * from the context; when none is found the click is not logged, and any exception is only printed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.remind;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class RemindLog {
    /**
     * Event type for every chatClick log; it is public and mutable, so a change applies to all
     * later logs.
     */
    public static String mEventType = BusinessLogConfig.LIVE_BUSINESS_RECEIVED_CHAT;


    /**
     * 得到统计debug工具类方法
     *
     * @return 返回LiveAndBackDebug
     */
    public static LiveAndBackDebug getDebugInstance(Context context) {
        return ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }

    /**
     * 点击引导弹框音频或文字的学生log
     *
     * @param type    点击类型
     */
    public static void chatClick(Context context, String type) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                // Logged under the key receivedclick with fixed sno and stable markers, plus the
                // caller's chatType.
                StableLogHashMap stableLogHashMap = new StableLogHashMap("receivedclick");
                stableLogHashMap.addSno("1.1").addStable("1");
                stableLogHashMap.put("chatType", type);
                liveAndBackDebug.umsAgentDebugInter(mEventType, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
