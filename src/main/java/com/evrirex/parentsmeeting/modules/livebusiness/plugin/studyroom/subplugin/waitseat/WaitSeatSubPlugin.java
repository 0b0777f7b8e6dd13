/*
 * Base seating flow for the study room. On construction it aligns the local clock with the server
 * time. init then seats the user at once, sends the start time and a hand-up message to the
 * teacher side, and starts a study timer. The timer runs for at most five hours and ticks once a
 * minute, and each tick asks LiveStateManager to update the study time. Subclasses can override
 * init to change when seating happens and reuse the notice, timer and CountTimer hooks. A message
 * of type 6 sends the notice again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.waitseat;

import android.text.TextUtils;

import com.evrirex.lib.frameutils.time.XesSafeCountDownTimer;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.PayStudyRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.StudyTimerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.sendmsgtoteacher.SendMsgToTeacher;

import org.json.JSONObject;

/**
 * 是否付费挂课公共 SubPlugin
 */
public class WaitSeatSubPlugin extends AbsSubPlugin {

    //记录学习开始时间
    protected String meStudyStartTime;
    //学习计时
    private CountTimer studyRoomCountTimer;
    //最长限制时间
    private final int STUDY_ROOM_MAX_TIME = 5 * 60 * 60 * 1000; // 5小时
    //更新时间（老用户间隔）
    private final int TIMER_UPDATE_TIME = 60 * 1000;
    //更新时间计时器类型（间隔为1分钟）
    private final int UPDATE_TIME_TYPE = 2;

    /**
     * Built in the constructor from the room's logger and data storage, and shared with subclasses
     * for click and dialog logging.
     */
    protected final PayStudyRoomLog mPayStudyRoomLog;

    public WaitSeatSubPlugin(StudyRoomDriver studyRoomDriver) {
        super(studyRoomDriver);

        mPayStudyRoomLog = new PayStudyRoomLog(liveRoomProvider.getDLLogger(), liveRoomProvider.getDataStorage());

        //设置时间差
        StudyTimerUtils.getVerifyTimeDiffValue(mDataStorage.getRoomData().getServeNowTime());

        // Called from the constructor, so an override runs before any subclass field initializers
        // or constructor body.
        init();
    }

    protected void init() {
        // State 3 is reported before the start time exists; state 2 then carries that time.
        StudyRoomBridge.payStudyRoom(this.getClass(), 3, true, null);
        meStudyStartTime = String.valueOf(StudyTimerUtils.getVerifyTime());
        //基础层状态，开始学习，且可以自动开启视频
        LiveStateManager.get().onSeatStudy(meStudyStartTime, 1);
        //传递入课时间
        StudyRoomBridge.payStudyRoom(this.getClass(), 2, true, meStudyStartTime);
        //发送开始上课时间,发送消息。（老用户）
        noticeStartTimeToService();
        startTimerUpdateTime();
    }

    @Override
    public void onMessage(String type, JSONObject messageBody) {
        super.onMessage(type, messageBody);
        //收到类型6消息时重新通知教师端
        if (TextUtils.equals(type, "6")) {
            noticeStartTimeToService();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelUpdateTimer();
    }

    protected void noticeStartTimeToService() {
        // Sends two peer messages: the seat time, and a hand-up carrying the current network
        // state.
        sendPeerMessage("发送入座时间给教师端：", SendMsgToTeacher.sendNoticeStartTime(meStudyStartTime));
        sendPeerMessage("发送举手消息给教师端：", SendMsgToTeacher.sendHandUpServer(NetWorkHelper.getNetWorkState(getContext())));
    }


    private void cancelUpdateTimer() {
        if (studyRoomCountTimer != null) {
            studyRoomCountTimer.cancel();
            studyRoomCountTimer = null;
        }
    }

    /**
     * Only the update-time type (2) reacts to ticks; other timer types are ignored here.
     */
    protected void onCountDownTick(int type, long millisUntilFinished) {
        if (type == UPDATE_TIME_TYPE) {
            //更新时间
            LiveStateManager.get().updateStudyTime();
        }
    }


    //开始更新时间
    protected void startTimerUpdateTime() {
        // Cancelling first keeps a single study timer even when seating restarts. 5 * 60 * 60 *
        // 1000 = 18,000,000 ms at 60,000 ms per tick gives up to 300 updates.
        cancelUpdateTimer();
        studyRoomCountTimer = new CountTimer(STUDY_ROOM_MAX_TIME, TIMER_UPDATE_TIME, UPDATE_TIME_TYPE);
        studyRoomCountTimer.start();
    }

    /**
     * Empty by default; subclasses decide what a finished timer of a given type does.
     */
    protected void onCountDownFinish(int type) {

    }

    /**
     * Tags each countdown with a type so one pair of hooks can serve several timers. As an inner
     * class it calls the enclosing plugin's overridable hooks.
     */
    protected class CountTimer extends XesSafeCountDownTimer {

        private final int type;

        public CountTimer(long millisInFuture, long countDownInterval, int type) {
            super(millisInFuture, countDownInterval);
            this.type = type;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            onCountDownTick(type, millisUntilFinished);
        }

        @Override
        public void onFinish() {
            onCountDownFinish(type);
        }
    }
}
