/*
 * Reports events from the after-class evaluation popup through ILiveLogger.log2SnoClick under the
 * event id "rate_alert". Each helper passes a fixed sno id and name to sno, which builds the
 * record with StableLogHashMap.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class LightEvaluateSnoLog {

    private final static String SNO_EVENTID = "rate_alert";

    /**
     * A null logger means nothing is sent. Any Exception thrown while building or sending the
     * record is caught and printed, so it does not reach the caller.
     */
    public static void sno(ILiveLogger liveLogger, String snoId, String snoName) {
        try {
            if (null != liveLogger) {
                StableLogHashMap logHashMap = new StableLogHashMap(snoName);
                // Each record gets its sno id and the stable value "2". For example,
                // snoEvaluteShow sends sno "200.1" with the name "rate_alert_show".
                logHashMap.addSno(snoId).addStable("2");
                liveLogger.log2SnoClick(SNO_EVENTID, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 课后评价弹窗弹出
     */
    public static void snoEvaluteShow(ILiveLogger livelogger) {
        sno(livelogger, "200.1", "rate_alert_show");
    }

    /**
     * 点击课后评价弹窗按钮
     */
    public static void snoEvaluteClick(ILiveLogger livelogger) {
        sno(livelogger, "200.2", "rate_click");
    }

    /**
     * 课后评价弹窗 上课说/弹窗关闭
     */
    public static void snoEvaluteClose(ILiveLogger livelogger) {
        sno(livelogger, "200.3", "rate_alert_close");
    }

    /**
     * 课堂评价 跳转我的课表
     */
    public static void snoEvaluteToMyClass(ILiveLogger livelogger) {
        sno(livelogger, "200.4", "rate_alert_jump_to_realclass");
    }

    /**
     * 课后评价弹窗 退出直播间
     */
    public static void snoEvaluteQuitLiveroom(ILiveLogger livelogger) {
        sno(livelogger, "200.5", "rate_alert_quit_liveroom");
    }

    /**
     * 课后评价弹窗 报告已生成
     */
    public static void snoEvaluteCanShow(ILiveLogger livelogger) {
        sno(livelogger, "200.6", "rate_alert_can_show");
    }
}
