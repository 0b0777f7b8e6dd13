/*
 * Lets live modules read and set a paused flag without stopping video.
 */
package com.evrirex.parentsmeeting.modules.livepublic.business;

/**
 * 暂停，但不停止视频。
 */
public interface PauseNotStopVideoInter extends LiveProvide {

    /**
     * 是处于为暂停播放状态。
     */
    boolean getPause();
    void setPause(boolean stopOrPlay);


}
