/*
 * Holds the four AudioRecord parameters, starting from microphone, default input channel, 16-bit
 * PCM and 16000 Hz, and compares them by value.
 */
package com.garrora.recording.audio;

import android.media.AudioFormat;
import android.media.MediaRecorder;

import java.util.Objects;

public class XesAudioRecorderConfig {
    //audiorecord 默认配置
    private static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    private static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_DEFAULT;
    private static final int DEFAULT_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private int DEFAULT_SAMPLING_RATE = 16000;

    private int mAudioSource = DEFAULT_AUDIO_SOURCE;
    private int mSimpleRateInHz = DEFAULT_SAMPLING_RATE;
    private int mChannelConfig = DEFAULT_CHANNEL_CONFIG;
    private int mAudioFormat = DEFAULT_AUDIO_FORMAT;

    public int getAudioSource() {
        return mAudioSource;
    }

    public void setAudioSource(int audioSource) {
        mAudioSource = audioSource;
    }

    /**
     * Used as the sample rate in hertz for both the minimum buffer size and the AudioRecord.
     */
    public int getSimpleRateInHz() {
        return mSimpleRateInHz;
    }

    public void setSimpleRateInHz(int simpleRateInHz) {
        mSimpleRateInHz = simpleRateInHz;
    }

    public int getChannelConfig() {
        return mChannelConfig;
    }

    public void setChannelConfig(int channelConfig) {
        mChannelConfig = channelConfig;
    }

    public int getAudioFormat() {
        return mAudioFormat;
    }

    public void setAudioFormat(int audioFormat) {
        mAudioFormat = audioFormat;
    }

    /**
     * Two configs are equal only when all four parameters match; the manager uses this to refuse a
     * start whose config differs from the one the device is running with.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        XesAudioRecorderConfig that = (XesAudioRecorderConfig) o;
        return mAudioSource == that.mAudioSource &&
                mSimpleRateInHz == that.mSimpleRateInHz &&
                mChannelConfig == that.mChannelConfig &&
                mAudioFormat == that.mAudioFormat;
    }

    /**
     * Hashes the same four fields that equals compares, so equal configs give equal hash codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mAudioSource, mSimpleRateInHz, mChannelConfig, mAudioFormat);
    }
}
