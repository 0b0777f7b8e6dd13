/*
 * Contract between the video-call driver and its business logic. The driver forwards room
 * lifecycle events, mode changes and call notices to it, and the RTC side asks for the audit
 * status through the inherited listener. Implementations are told who was chosen and whether the
 * current student is among them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcAuditStatusListener;

import java.util.List;

/**
 * 视频连麦的业务：驱动把直播间生命周期、模式切换和连麦通知交给它；RTC 引擎问它旁听推流的状态
 */
public interface IVideoCallAction extends RtcAuditStatusListener {
    void onVisitorLogin();

    void onModeChange(String oldMode, String mode, boolean isPresent);

    void onResume();

    void onPause();

    void videoCallOn(String interactId, String from, int rtcPushArea, String source);

    void videoCallOff(String source);

    void videoCallHandNum(int handNum);

    /**
     * onMic is true when the current student's id appears in studentList.
     */
    void videoCallChoose(int orderType, List<StudentEntity> studentList, boolean onMic);

    void teacherQuit();

    void destroy();

    /**
     * 家长旁听时本地视频也推给家长；录播的连麦没有旁听
     */
    @Override
    default boolean getAuditStatus() {
        // Returns false by default, so an implementation that does not override this reports that
        // no audit push is wanted.
        return false;
    }
}
