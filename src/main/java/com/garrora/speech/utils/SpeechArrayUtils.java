/*
 * Packs little-endian byte pairs into signed samples: 0x34, 0x12 gives 0x1234, and 0xFF, 0xFF
 * gives -1.
 */
package com.garrora.speech.utils;

/**
 * Conversions of recorded audio buffers.
 */
public class SpeechArrayUtils {

    /**
     * 16位小端PCM字节转为采样数组，末尾不足2字节的部分丢弃
     */
    public static short[] toShortArray(byte[] data) {
        short[] samples = new short[data.length / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((data[i * 2] & 0xff) | (data[i * 2 + 1] << 8));
        }
        return samples;
    }
}
