/*
 * Two-method callback fired when the player starts or pauses.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

/**
 * 播放器开始、暂停时通知
 */
public interface StartPauseListener {
    void start();

    void pause();
}
