/*
 * Stands in for a missing bottom bar: every call is accepted and ignored, and nothing is shown.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

/**
 * 没有底部控制栏时用的：什么也不显示
 */
public class EmptyControllerBottomInter implements ControllerBottomInter {
    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    /**
     * Progress is dropped, and so are the play-state, orientation, button and status calls below.
     */
    @Override
    public void setProgress(long duration, long position) {
    }

    @Override
    public void updatePausePlay(boolean isPlaying) {
    }

    @Override
    public void setAutoOrientation(boolean auto) {
    }

    @Override
    public void setPlayNextVisable(boolean visable) {
    }

    @Override
    public void setSetSpeedVisable(boolean visable) {
    }

    @Override
    public void setVideoStatus(int changeStatus, int status, String values) {
    }
}
