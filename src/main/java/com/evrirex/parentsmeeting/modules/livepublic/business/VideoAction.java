/*
 * Declares a callback contract for a live-class video screen that adds live-session events to the
 * player listener it extends. The events cover preparing to pull the stream, teacher exit or
 * absence, errors, refusal or timing out of the class, mode changes, creator and follow info, room
 * init data, a start signal and playback errors typed by PlayErrorCode.
 */
package com.evrirex.parentsmeeting.modules.livepublic.business;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.FollowInfoLight;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;

public interface VideoAction extends VPlayerCallBack.PSVPlayerListener {

    /**
     * 拉流前准备
     */
    void onOpenStart();

    /**
     * 老师已经退出
     */
    void onTeacherQuit(boolean deal);

    /**
     * 老师上课出错
     */
    void onLiveError(ResponseEntity responseBody);

    /**
     * 不允许上课
     */
    void onLiveDontAllow(String arts);

    /**
     * 上课时间结束了
     */
    void onClassTimoOut();

    /**
     * 上课时间超时
     */
    void onLiveTimeOut();

    /**
     * 老师没有进入直播
     */
    void onTeacherNotPresent(boolean deal);

    /**
     * 直播模式改变
     *
     * @param mode        直播方模式
     * @param lockSpeaker 是否是锁座位识别
     */
    void onModeChange(String mode, boolean lockSpeaker);

    /**
     * 创建者信息加载完成
     */
    void onCreatorInfoInit(CreatorInfoEntity creatorInfoEntity);

    /**
     * 关注状态
     */
    void onFollowStateInit(FollowInfoLight followInfostudent);

    /**
     * 获取直播间的初始信息
     */
    void onLiveInit(LiveGetInfo liveGetInfo);

    /**
     * 直播准备好了，开始播，拉流，播视频
     */
    @Deprecated
    void onLiveStart(PlayServerEntity data, LiveTopic courseid, boolean isMain);

    /**
     * 播放发生错误
     *
     * @param errorCode 错误码
     */
    void onPlayError(int arg2, PlayErrorCode errorCode);
}
