/*
 * Copies a PCM file into a new WAV file behind a 44-byte header for 16000 Hz mono 16-bit audio.
 * The header takes the data size from the PCM file's length before the copy starts. Any
 * IOException, including a missing source, yields false.
 */
package com.garrora.speech.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Wraps the recorded PCM (16000 Hz, mono, 16 bit) in a WAV header.
 */
public class PcmToWav {
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BITS = 16;

    public boolean convertToWav(String pcmPath, String wavPath) {
        if (pcmPath == null || wavPath == null) {
            return false;
        }
        try (FileInputStream in = new FileInputStream(pcmPath); OutputStream out = new FileOutputStream(wavPath)) {
            long dataLen = in.getChannel().size();
            out.write(header(dataLen));
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] header(long dataLen) {
        // 16000 samples × 1 channel × 16 bits / 8 gives 32000 bytes per second.
        long byteRate = SAMPLE_RATE * CHANNELS * BITS / 8;
        // The RIFF size counts everything after its own field, that is the 36 remaining header
        // bytes plus the data, so 64000 bytes of PCM give 64036.
        long riffLen = dataLen + 36;
        byte[] h = new byte[44];
        System.arraycopy("RIFF".getBytes(), 0, h, 0, 4);
        putInt(h, 4, riffLen);
        System.arraycopy("WAVEfmt ".getBytes(), 0, h, 8, 8);
        putInt(h, 16, 16);
        // Format tag 1 marks uncompressed PCM; bytes 21, 23, 33 and 35 stay zero as the high bytes
        // of these little-endian 16-bit fields.
        h[20] = 1;
        h[22] = (byte) CHANNELS;
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, byteRate);
        h[32] = (byte) (CHANNELS * BITS / 8);
        h[34] = (byte) BITS;
        System.arraycopy("data".getBytes(), 0, h, 36, 4);
        putInt(h, 40, dataLen);
        return h;
    }

    /**
     * Writes the low 32 bits of v little-endian, so 32000 (0x7D00) becomes 00 7D 00 00.
     */
    private static void putInt(byte[] b, int off, long v) {
        b[off] = (byte) (v & 0xff);
        b[off + 1] = (byte) ((v >> 8) & 0xff);
        b[off + 2] = (byte) ((v >> 16) & 0xff);
        b[off + 3] = (byte) ((v >> 24) & 0xff);
    }
}
