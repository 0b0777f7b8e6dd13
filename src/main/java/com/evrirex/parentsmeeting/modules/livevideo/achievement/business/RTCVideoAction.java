/*
 * Interface through which other live-room code drives the group class video link panel. It covers
 * setting team info, showing, spreading or closing the panel, gold updates and animations, and
 * voice reception. It also covers assessment mode, volume, interaction videos and permission
 * checks. Callers see only these calls; what each one does is decided by the implementing class.
 */
package com.evrirex.parentsmeeting.modules.livevideo.achievement.business;

/**
 * 小组课的视频连麦（RTCVideoBll 以它提供给其它业务）：小组成员视频、金币、测评模式、声音
 */
public interface RTCVideoAction {

    void initTeamInfo(String token, String userid, String headUrl, String teamId, String teamInfo, String teamHeadUrl, boolean haveUser);

    void show(boolean isFalseVideo);

    /** 视频浮层展开或收起 */
    void updateSpread(boolean isSpread);

    void updateGold(int gold, float x, float y, int type);

    void updateRobotGold(int gold);

    void startTeamGoldAnimition(int gold, float x, float y);

    /** 是否收听小组的声音 */
    void setReceiveVoice(boolean pub);

    /** 语音测评模式 */
    void updateAssessmentMode(boolean pub, boolean enterExitRoom);

    void onVolumeUpdate(int volume);

    int getRtcPagerState();

    void showShortToast(String msg);

    void startVideoByInteractionId(String interactionId, int beginTime);

    void stopVideoByInteractionId(String interactionId);

    void setUseNewRecognizer(boolean useNewRecognizer);

    void onMediaControllerShow();

    void onMediaControllerHide();

    /** 关闭视频浮层 */
    void close();

    /** 虚拟队友视频跳到第几秒 */
    void seekVideoTime(int duration);

    /** 本人（和虚拟队友）的金币存到小组里 */
    void setSession(int gold);

    void testGame(int type, boolean isFalse);

    /** 重新检查摄像头和麦克风权限 */
    void checkPermission();
}
