/*
 * Records the steps of a tutor video call as click events under the student_liveroom event type.
 * Each method names a StableLogHashMap after its step, chains the sno and a stable value of "1"
 * onto it, and sends its data through log2SnoClick; the methods keep no state, so each can be
 * called in any order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class TutorLinkMicLog {
    private static String event_type = "student_liveroom";

    /**
     * 学生端 视频通话(模拟视联网)呼叫老师
     * assistant_call
     */
    public static void sno103_1(ILiveLogger liveAndBackDebug) {
        // A null logger skips the call silently instead of throwing, as in every method here.
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("assistant_call");
            // The sno runs from 103.1 to 103.5 across the five methods, one per step name.
            logHashMap.addSno("103.1").addStable("1");
            liveAndBackDebug.log2SnoClick(event_type, logHashMap.getData());
        }
    }

    /**
     * 老师端 点击接受电话-弹出  老师邀请学生连麦弹窗
     * answer_call
     */
    public static void sno103_2(ILiveLogger liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("answer_call");
            logHashMap.addSno("103.2").addStable("1");
            liveAndBackDebug.log2SnoClick(event_type, logHashMap.getData());
        }
    }

    /**
     * 老师端 视频通话(模拟视联网)点击拒绝 学生端停止呼叫
     * reject_call
     */
    public static void sno103_3(ILiveLogger liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("reject_call");
            logHashMap.addSno("103.3").addStable("1");
            liveAndBackDebug.log2SnoClick(event_type, logHashMap.getData());
        }
    }

    /**
     * 学生端 点击挂起
     * close_call
     */
    public static void sno103_4(ILiveLogger liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("close_call");
            logHashMap.addSno("103.4").addStable("1");
            liveAndBackDebug.log2SnoClick(event_type, logHashMap.getData());
        }
    }

    /**
     * 学生端 视频通话(模拟视联网)挂断
     * end_call
     */
    public static void sno103_5(ILiveLogger liveAndBackDebug) {
        // end_call under 103.5 is a separate event from close_call under 103.4, so the two can be
        // counted apart.
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("end_call");
            logHashMap.addSno("103.5").addStable("1");
            liveAndBackDebug.log2SnoClick(event_type, logHashMap.getData());
        }
    }
}
