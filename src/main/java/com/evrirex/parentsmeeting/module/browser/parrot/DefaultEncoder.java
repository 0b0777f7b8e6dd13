/*
 * Converts little-endian 16-bit mono PCM into MP3 frames through LAME; prepare must run before
 * encode.
 */
package com.evrirex.parentsmeeting.module.browser.parrot;

import com.czt.mp3recorder.util.LameUtil;
import com.evrirex.parentsmeeting.module.browser.parrot.base.ParrotConfig;

import java.util.Arrays;

/**
 * 把 16 位 PCM 编成 MP3(LAME)
 */
public class DefaultEncoder {
    private static final int OUT_BITRATE = 32;
    private static final int QUALITY = 7;

    public void prepare(ParrotConfig config) {
        // Sets up mono input, output at the input sample rate, 32 kbps and quality 7.
        LameUtil.init(config.getSampleRate(), 1, config.getSampleRate(), OUT_BITRATE, QUALITY);
    }

    /**
     * @param pcm 小端 16 位采样
     * @return 编出的 MP3 数据,可能为空
     */
    public byte[] encode(byte[] pcm) {
        int samples = pcm.length / 2;
        short[] shorts = new short[samples];
        for (int i = 0; i < samples; i++) {
            // The low byte is masked to 0..255 and the high byte is shifted with its sign, so
            // bytes 0x34,0x12 give 0x1234. An odd trailing byte is ignored.
            shorts[i] = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
        }
        // LAME 建议的缓冲大小: 1.25 * 采样数 + 7200
        byte[] mp3Buffer = new byte[(int) (7200 + samples * 1.25)];
        // The same array serves as left and right channel because the input is mono.
        int size = LameUtil.encode(shorts, shorts, samples, mp3Buffer);
        // The result is trimmed to the exact size; a result of 0 or less yields an empty array.
        return size > 0 ? Arrays.copyOf(mp3Buffer, size) : new byte[0];
    }
}
