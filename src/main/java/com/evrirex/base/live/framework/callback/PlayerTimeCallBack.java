/*
 * Playback progress must be handled; SEI time updates are optional and ignored by default.
 */
package com.evrirex.base.live.framework.callback;

/**
 * 回放播放进度和视频里的 SEI 时间
 */
public interface PlayerTimeCallBack {
    void onPlaying(long currentPosition, long duration);

    default void onSeiCurrent(long seiCurrent) {
    }
}
