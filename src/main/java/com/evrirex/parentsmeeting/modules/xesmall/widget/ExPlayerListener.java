/*
 * Adds three callbacks to PlayerListener: buffering started, buffering progress, and playback
 * position.
 */
package com.evrirex.parentsmeeting.modules.xesmall.widget;

import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerListener;

/**
 * 详情页 banner 视频的播放监听：在 PlayerListener 之外再报缓冲开始、缓冲进度和播放进度
 */
public interface ExPlayerListener extends PlayerListener {
    /**
     * The form with no argument marks the start of buffering; the float form carries its progress.
     */
    void onBufferProgress();

    void onBufferProgress(float bufferProgress);

    void setProgress(long position, long duration);
}
