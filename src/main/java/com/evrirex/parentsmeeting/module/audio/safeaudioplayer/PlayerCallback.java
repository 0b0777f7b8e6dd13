/*
 * Every method has an empty body, so a subclass overrides only the events it needs. tag is null
 * for file-descriptor playback, and onGetMaxDuration is the only method without a tag or manager.
 */
package com.evrirex.parentsmeeting.module.audio.safeaudioplayer;

/**
 * AudioPlayerManager的播放回调，按需重写。tag是播放的地址
 */
public abstract class PlayerCallback {

    public void onPreparing(Object tag, AudioPlayerManager manager) {
    }

    public void onPlaying(Object tag, AudioPlayerManager manager) {
    }

    public void onPause(Object tag, AudioPlayerManager manager) {
    }

    public void onStop(Object tag, AudioPlayerManager manager) {
    }

    public void onCompletion(Object tag, AudioPlayerManager manager) {
    }

    public void onError(String error, Object tag, AudioPlayerManager manager) {
    }

    /**
     * @param progress 当前位置（毫秒）
     */
    public void onProgress(int progress, Object tag, AudioPlayerManager manager) {
    }

    /**
     * @param duration 总时长（毫秒）
     */
    public void onGetMaxDuration(int duration) {
    }
}
