/*
 * Pairs each recorder sample width with its size in bytes and the matching Android AudioFormat
 * encoding constant.
 */
package com.garrora.speech.speechrecognizer;

import android.media.AudioFormat;

/**
 * PCM sample width of the recorder.
 */
public enum PCMFormat {
    PCM_8BIT(1, AudioFormat.ENCODING_PCM_8BIT),
    PCM_16BIT(2, AudioFormat.ENCODING_PCM_16BIT);

    /**
     * 1 for 8-bit samples and 2 for 16-bit.
     */
    private final int bytesPerFrame;
    private final int audioFormat;

    PCMFormat(int bytesPerFrame, int audioFormat) {
        this.bytesPerFrame = bytesPerFrame;
        this.audioFormat = audioFormat;
    }

    public int getBytesPerFrame() {
        return bytesPerFrame;
    }

    public int getAudioFormat() {
        return audioFormat;
    }
}
