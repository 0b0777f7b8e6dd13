/*
 * Callback contract for the state display of the video area. Implementers are told about
 * initialization, start with a chosen play server and topic, errors, refusal, timeouts, teacher
 * presence, mode changes, server-list progress, layout, loading image, play success or failure,
 * completion, replay and destroy. Only the old two-int onFail has a body, an empty default, so
 * implementers need not override it; every other method must be implemented.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;

/**
 * 直播间视频区的状态（加载、出错、老师不在、超时、重播）：直播信息、播放器和调度的结果都交给它显示
 */
public interface LiveVideoStateListener {

    void onLiveInit(LiveGetInfo getInfo);

    void onLiveStart(PlayServerEntity serverEntity, LiveTopic liveTopic, boolean modeChange);

    void onLiveError(ResponseEntity responseEntity);

    void onLiveDontAllow(String msg);

    void onLiveTimeOut();

    void onClassTimoOut();

    void onModeChange(String mode, boolean isPresent);

    void onTeacherNotPresent(boolean isBefore);

    void onTeacherQuit(boolean isQuit);

    void getPSServerList(int cur, int total, boolean modeChange);

    void setFirstParam(LiveVideoPoint liveVideoPoint);

    void setFirstBackgroundVisible(int visible);

    void setVideoSwitchFlowStatus(int code, int arg);

    void updateLoadingImage();

    void onPlaySuccess();

    void onPlayError();

    void onPlayError(int errorType, PlayErrorCode playErrorCode);

    void onFail(MediaErrorInfo mediaErrorInfo);

    /**
     * 旧的播放失败回调（错误类型和错误码），已由 onFail(MediaErrorInfo) 代替
     */
    @Deprecated
    default void onFail(int errorType, int errorCode) {
    }

    void playComplete();

    void rePlay(boolean modechange);

    void onDestroy();
}
