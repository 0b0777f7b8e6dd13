package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager;

/**
 * 视频状态更新回调
 */
public interface MultiVideoStateListener {

    /** 视频模式切换回调 */
    void onVideoModeStateChange(boolean isVideoMode);

    /** 老师全体禁言状态回调 */
    void onMuteAllStateChange(boolean muteAll);

    /** 老师禁言自己状态回调 */
    void onMuteMeStateChange(boolean muteMe);

    /** 自己音频状态回调 */
    void onMyAudioStateChange(int oldState, int state);

    /** 自己视频状态回调 */
    void onMyVideoStateChange(int oldState, int state);

    /** 其他用户视频状态回调 */
    void onUserVideoStateChange(long userId, boolean state);

    /** 其他用户音频状态回调 */
    void onUserAudioStateChange(long userId, boolean state);

    /** 其他用户音量回调 */
    void onUserVolumeStateChange(long userId, int gearVolume);

    /** 其他用户RTC状态回调 */
    void onUserRTCStateChange(long userId, int oldState, int state);
}
