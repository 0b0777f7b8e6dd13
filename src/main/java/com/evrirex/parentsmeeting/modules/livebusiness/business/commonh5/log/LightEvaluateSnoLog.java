/*
 * Reports the steps of the rating popup in light interactive lessons. Each public method passes a
 * fixed sno and a step name to sno, which builds a stable record and sends it under the shared
 * rate_alert event.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class LightEvaluateSnoLog {

    private static final String SNO_EVENTID = "rate_alert";

    /**
     * The eventid argument goes into the StableLogHashMap constructor, while SNO_EVENTID is what
     * umsAgentDebugInter receives. All six steps therefore share one event and differ by sno and
     * step name, for example 200.3 with rate_alert_close.
     */
    public static void sno(LiveAndBackDebug liveAndBackDebug, String sno, String eventid) {
        // With a null reporter nothing is built or sent.
        if (liveAndBackDebug != null) {
            try {
                StableLogHashMap hashMap = new StableLogHashMap(eventid);
                hashMap.addSno(sno)
                        .addStable("2");
                liveAndBackDebug.umsAgentDebugInter(SNO_EVENTID, hashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 轻互动上课评价弹窗展示
     */
    public static void snoEvaluteShow(LiveAndBackDebug liveAndBackDebug) {
        sno(liveAndBackDebug, "200.1", "rate_alert_show");
    }

    /**
     * 轻互动上课 点星/关闭弹窗
     */
    public static void snoEvaluteClick(LiveAndBackDebug liveAndBackDebug) {
        sno(liveAndBackDebug, "200.2", "rate_click");
    }

    /**
     * 轻互动上课 点击 评价弹窗上的 x按钮
     */
    public static void snoEvaluteClose(LiveAndBackDebug liveAndBackDebug) {
        sno(liveAndBackDebug, "200.3", "rate_alert_close");
    }

    /**
     * 评价后去我的课程按钮点击
     */
    public static void snoEvaluteToMyClass(LiveAndBackDebug liveAndBackDebug) {
        sno(liveAndBackDebug, "200.4", "rate_alert_jump_to_realclass");
    }

    /**
     * 评价弹窗点"再想想"
     */
    public static void snoEvaluteQuitLiveroom(LiveAndBackDebug liveAndBackDebug) {
        sno(liveAndBackDebug, "200.5", "rate_alert_quit_liveroom");
    }

    /**
     * 轻互动打点 200.6 轻互动上课每节课打点1次，统计是否能够弹出弹窗。
     */
    public static void snoEvaluteCanShow(LiveAndBackDebug liveAndBackDebug) {
        sno(liveAndBackDebug, "200.6", "rate_alert_can_show");
    }
}
