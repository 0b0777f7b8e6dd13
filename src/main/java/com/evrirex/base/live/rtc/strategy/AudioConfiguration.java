/*
 * Mutable pair of local audio bitrate and engine audio mode. BaseStrategy starts it at 16000 in
 * call mode, and DefaultStrategy overwrites the bitrate in place on that same instance.
 */
package com.evrirex.base.live.rtc.strategy;

import com.midatec.omni.RTCEngine;

/**
 * 本地音频的码率和模式
 */
public class AudioConfiguration {
    private int audioBitrate;
    private RTCEngine.RTCAudioMode audioMode;

    public AudioConfiguration(int audioBitrate, RTCEngine.RTCAudioMode audioMode) {
        this.audioBitrate = audioBitrate;
        this.audioMode = audioMode;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public RTCEngine.RTCAudioMode getAudioMode() {
        return audioMode;
    }

    public void setAudioMode(RTCEngine.RTCAudioMode audioMode) {
        this.audioMode = audioMode;
    }
}
