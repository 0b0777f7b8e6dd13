/*
 * Adds download-rate, buffer-progress and progress callbacks to PlayerListener; setProgress here
 * takes position first, unlike ControllerBottomInter.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

/**
 * 播放器监听的扩展：在 PlayerListener 之外再报下载速率、缓冲进度和播放进度
 */
public interface ExPlayerListener extends PlayerListener {
    void onDownloadRateChanged(int rate);

    void onBufferProgress(float progress);

    void setProgress(long position, long duration);

    /**
     * 不切换横竖屏的页面不必处理
     */
    @Override
    default void changeLOrP() {
    }
}
