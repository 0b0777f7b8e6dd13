/*
 * Contract for the top controller bar: show, hide, file name and orientation mode.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

/**
 * 播放控制栏的顶部
 */
public interface ControllerTopInter {
    void onShow();

    void onHide();

    void setFileName(String fileName);

    void setAutoOrientation(boolean autoOrientation);
}
