/*
 * Player events declared as default methods with empty bodies, so an implementer overrides only
 * the events it cares about and ignores the rest. Opening, size changes, buffering, progress,
 * pause, completion, errors and closing each get their own callback.
 */
package com.evrirex.parentsmeeting.module.videoplayer.ps;

import java.util.List;

/**
 * IJKPlayer的播放事件，都在主线程回调；使用方只实现关心的事件
 */
public interface IJKPlayListener {

    default void serverList(int cur, int total, List<String> addrs) {
    }

    default void onOpenStart() {
    }

    default void onOpenSuccess() {
    }

    default void onOpenFailed(MediaErrorInfo errorInfo) {
    }

    default void onVideoSizeChanged(int width, int height) {
    }

    default void onBufferStart() {
    }

    default void onBufferComplete() {
    }

    default void onPlaying(long currentPosition, long duration) {
    }

    default void onPaused() {
    }

    default void onPlaybackComplete() {
    }

    default void onPlayError() {
    }

    default void onCloseStart() {
    }

    default void onCloseComplete() {
    }
}
