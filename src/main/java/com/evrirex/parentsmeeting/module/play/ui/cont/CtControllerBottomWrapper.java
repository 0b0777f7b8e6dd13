/*
 * Operations a player controller calls on its bottom bar: progress and status updates, play or
 * pause state, whether the speed and next buttons are visible, auto orientation, and showing or
 * hiding.
 */
package com.evrirex.parentsmeeting.module.play.ui.cont;

/**
 * 播放控制器的底部栏
 */
public interface CtControllerBottomWrapper {

    void setProgress(long duration, long position);

    void setVideoStatus(int duration, int current, String lastGroupTestId);

    void setAutoOrientation(boolean autoOrientation);

    void setSetSpeedVisable(boolean visible);

    void setPlayNextVisable(boolean isShow);

    void updatePausePlay(boolean isPlaying);

    void onShow();

    void onHide();

    void onHide(int status);
}
