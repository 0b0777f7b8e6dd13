/*
 * Receives decoded PCM chunks with their sample rate; the int result goes back to the player.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

/**
 * 播放器解出的音频PCM，返回值交回播放器
 */
public interface IjkAudioListener {
    int onPCM(byte[] pcmData, int offset, int size, int sampleRate);
}
