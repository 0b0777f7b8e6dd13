/*
 * Contract for per-user media state keyed by long uid: video or voice mode, voice on or off, an
 * RTC stage from the RTC_STATE_ constants, and voice volume, each with a per-uid clear.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller;

public interface IUserRTCState {
    /**
     * Starting stage before joining; the stages are numbered 0 to 4.
     */
    int RTC_STATE_INIT = 0;
    //已进入房间
    int RTC_STATE_JOIN_ROOM = 1;
    //远端已收到第一帧画面
    int RTC_STATE_RECEIVE_FRAME = 2;
    //出现网络错误
    int RTC_STATE_OCCUR_ERROR = 3;
    //离线
    int RTC_STATE_OFFLINE = 4;

    /*关于指定用户Uid视频和语音状态和设置方法*/

    /*状态是否是视频还是语音，true:代表视频  false:代表语音*/
    void setVideoState(long uid, boolean isVideo);

    void setVoiceState(long uid, boolean isOpen);

    boolean getVideoState(long uid);

    boolean getVoiceState(long uid);

    /*清除某个用户的视频状态*/
    void clearUserVideoStateMap(long uid);

    /*清除用户的语音状态*/
    void clearUserVoiceStateMap(long uid);

    /*关于指定用户在RTC 中的状态值设置的方法*/

    void setUserRTCState(long uid, int value);

    int getUserRTCState(long uid);

    /*清除用户的RTC中的状态*/
    void clearUserRTCStateMap(long uid);

    /*关于清除用户的 uid相关的信息 */
    void clearUserSaveStateMapInfo(long uid);

    /*关于音量相关的方法*/
    void setVoiceVolume(long uid, int volume);

    int getVoiceVolume(long uid);

    /**
     * IUserEnergy declares the same signature, so a class implementing both interfaces supplies a
     * single method for both.
     */
    void clearUserVoiceVolumeMap(long uid);
}
