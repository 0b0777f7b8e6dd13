/*
 * Contract for the right-side controller panel, which is only shown or hidden.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

/**
 * 播放控制栏的右侧
 */
public interface ControllerRightInter {
    void onShow();

    void onHide();
}
