/*
 * Immutable audio settings made by its Builder. Only the maximum duration can be changed; the
 * source, the 16000 Hz rate, the mono channel and the 16-bit format stay at their defaults.
 */
package com.evrirex.parentsmeeting.module.browser.parrot.base;

import android.media.AudioFormat;
import android.media.MediaRecorder;

/**
 * 录音参数,默认 16k 单声道 16 位麦克风录音,不限时长
 */
public class ParrotConfig {
    private final int audioSource;
    /**
     * DefaultEncoder uses this as both the LAME input and output rate. At 16000 Hz mono 16-bit,
     * one second is 32000 bytes of PCM.
     */
    private final int sampleRate;
    private final int audioChannel;
    private final int audioFormat;
    /** 毫秒 */
    private final long maxDuration;

    private ParrotConfig(Builder builder) {
        audioSource = builder.audioSource;
        sampleRate = builder.sampleRate;
        audioChannel = builder.audioChannel;
        audioFormat = builder.audioFormat;
        maxDuration = builder.maxDuration;
    }

    public int getAudioSource() {
        return audioSource;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getAudioChannel() {
        return audioChannel;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public static class Builder {
        private int audioSource = MediaRecorder.AudioSource.MIC;
        private int sampleRate = 16000;
        private int audioChannel = AudioFormat.CHANNEL_IN_MONO;
        private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        private long maxDuration = Long.MAX_VALUE;

        /**
         * No check is made; zero or a negative value is stored as given.
         */
        public Builder setMaxDuration(long maxDuration) {
            this.maxDuration = maxDuration;
            return this;
        }

        /**
         * Each call makes a new config, so one builder can produce several with different limits.
         */
        public ParrotConfig create() {
            return new ParrotConfig(this);
        }
    }
}
