package com.garrora.speech.util;

/**
 * Splits interleaved 16-bit stereo PCM into its left and right channels.
 */
public class AudioChannelUtil {

    /**
     * @param len 源数据有效字节数，每4字节为一帧（左2字节、右2字节）
     */
    public static void splitChannels(byte[] src, byte[] left, byte[] right, int len) {
        if (src == null || left == null || right == null) {
            return;
        }
        int frames = Math.min(len, src.length) / 4;
        frames = Math.min(frames, Math.min(left.length, right.length) / 2);
        for (int i = 0; i < frames; i++) {
            left[i * 2] = src[i * 4];
            left[i * 2 + 1] = src[i * 4 + 1];
            right[i * 2] = src[i * 4 + 2];
            right[i * 2 + 1] = src[i * 4 + 3];
        }
    }
}
