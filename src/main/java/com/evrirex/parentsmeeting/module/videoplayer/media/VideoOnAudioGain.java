/*
 * Receives true when audio focus is gained and false when it is lost.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

/**
 * 播放页面得到或失去音频焦点
 */
public interface VideoOnAudioGain {
    void onAudioGain(boolean isGain);
}
