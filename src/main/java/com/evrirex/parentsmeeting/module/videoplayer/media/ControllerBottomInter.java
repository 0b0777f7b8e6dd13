/*
 * Contract for the bottom bar of the playback controller. A player shows or hides the bar and
 * pushes progress, play or pause state, orientation mode, button visibility and status values into
 * it.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

/**
 * 播放控制栏的底部
 */
public interface ControllerBottomInter {
    void onShow();

    void onHide();

    void setProgress(long duration, long position);

    void updatePausePlay(boolean isPlaying);

    void setAutoOrientation(boolean auto);

    void setPlayNextVisable(boolean visable);

    void setSetSpeedVisable(boolean visable);

    void setVideoStatus(int changeStatus, int status, String values);
}
