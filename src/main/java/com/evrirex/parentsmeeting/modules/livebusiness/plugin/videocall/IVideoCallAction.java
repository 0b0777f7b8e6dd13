/*
 * Declares the operations a video-call implementation receives: the RTC room, lifecycle events,
 * mode changes and the call signals. No behaviour is defined here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall;

import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity.StudentEntity;

import java.util.List;

/**
 * 视频连麦的业务：驱动把直播间生命周期、模式切换和连麦信令交给它
 */
public interface IVideoCallAction {
    void attachRTCRoom(IRtcRoom room);

    void rtcJoinRoom();

    void onResume();

    void onPause();

    void onDestroy();

    void onModeChange();

    void videoCallOn(String interId, String from);

    void videoCallOff(String reason);

    /**
     * The students list and the selection flags are passed through exactly as received.
     */
    void videoCallChoose(String interId, int selectMode, List<StudentEntity> students, boolean isYouSelected);

    /**
     * Passes the current hand-raise count.
     */
    void videoCallHandNum(int num);

    void teacherQuit();
}
