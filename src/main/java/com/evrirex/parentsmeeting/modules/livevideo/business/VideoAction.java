/*
 * Callbacks that the live room's business layer makes on its view: setup once room info arrives,
 * and the start of playback with a server and topic. Then come failures (server error, access
 * refused, timeouts, playback errors), teacher presence and main/tutor mode switches. The
 * server-list callback reports the current line and the line count.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;

/**
 * 直播的状态：初始化、开始、老师在不在、出错、超时、主讲辅导切换、播放线路
 */
public interface VideoAction {
    void onLiveInit(LiveGetInfo getInfo);

    void onLiveStart(PlayServerEntity serverEntity, LiveTopic liveTopic, boolean modeChange);

    void onLiveError(ResponseEntity responseEntity);

    void onLiveDontAllow(String msg);

    void onLiveTimeOut();

    void onClassTimoOut();

    void onModeChange(String mode, boolean isPresent);

    void onTeacherNotPresent(boolean isBefore);

    void onTeacherQuit(boolean isQuit);

    void onPlayError(int errorType, PlayErrorCode playErrorCode);

    /**
     * 播放的线路：第几条、共几条
     */
    void getPSServerList(int cur, int total, boolean modeChange);
}
