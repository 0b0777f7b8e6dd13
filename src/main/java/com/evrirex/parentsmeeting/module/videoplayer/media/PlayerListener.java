/*
 * Callbacks a playback page implements for player events: open start and success, failure, seeks,
 * orientation switch, sharing, back presses and buffering.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

/**
 * 播放页面对播放器事件的处理
 */
public interface PlayerListener {
    void onCloseStart();

    void resultFailed(int what, int extra);

    void onSeekTo(long position);

    void changeLOrP();

    void removeLoadingView();

    void onShare();

    void onUserBackPressed();

    void onPlayOpenSuccess();

    void onPlayOpenStart();

    /**
     * 缓冲进度变化
     */
    void onBufferProgress();
}
