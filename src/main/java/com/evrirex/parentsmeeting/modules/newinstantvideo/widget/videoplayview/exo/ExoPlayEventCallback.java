/*
 * Player event callbacks covering preparation, errors with a code and message object, video size
 * changes, the first rendered frame and state changes.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.videoplayview.exo;

/**
 * ExoPlayManager的播放事件回调
 */
public interface ExoPlayEventCallback {

    void onPrepared();

    /**
     * @param errorCode ExoPlaybackException的type
     */
    void onError(int errorCode, Object errorMsg);

    void onVideoSizeChanged(int width, int height);

    void onRenderedFirstFrame();

    void onStateChanged(boolean playWhenReady, int playbackState);
}
