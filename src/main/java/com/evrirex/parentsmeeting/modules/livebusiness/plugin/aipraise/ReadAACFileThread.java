/*
 * Reads an ADTS AAC file on its own thread, frame by frame: each 7-byte header is checked for the
 * sync bits, its length decides how many more bytes to read, and the whole frame goes to
 * AACDecoderUtil.decode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.aipraise;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读一个 ADTS 封装的 AAC 文件，按帧交给 AACDecoderUtil 解码播放，stopRun 停止
 */
public class ReadAACFileThread extends Thread {
    private final String mFilePath;
    private volatile boolean mRunning = true;
    private AACDecoderUtil mDecoder;

    public ReadAACFileThread(String filePath) {
        mFilePath = filePath;
    }

    @Override
    public void run() {
        mDecoder = new AACDecoderUtil();
        if (!mDecoder.prepare()) {
            return;
        }
        byte[] header = new byte[7];
        try (InputStream in = new FileInputStream(mFilePath)) {
            while (mRunning && readFully(in, header, 0, 7)) {
                // ADTS 头：同步字 0xFFF，帧长 13 位（含头）
                if ((header[0] & 0xFF) != 0xFF || (header[1] & 0xF0) != 0xF0) {
                    break;
                }
                // Low 2 bits of byte 3, all of byte 4 and the top 3 bits of byte 5: for 0x00,
                // 0x2E, 0x20 that is 46 << 3 | 1 = 369 bytes, header included.
                int frameLength = ((header[3] & 0x03) << 11) | ((header[4] & 0xFF) << 3) | ((header[5] & 0xE0) >> 5);
                if (frameLength < 7) {
                    break;
                }
                byte[] frame = new byte[frameLength];
                System.arraycopy(header, 0, frame, 0, 7);
                if (!readFully(in, frame, 7, frameLength - 7)) {
                    break;
                }
                mDecoder.decode(frame, 0, frameLength);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs after every exit from the loop, IOException included; a failed prepare returns
            // earlier and skips it.
            mDecoder.stop();
        }
    }

    /**
     * Loops because read may return fewer bytes than asked; false at end of stream drops a
     * truncated last frame.
     */
    private static boolean readFully(InputStream in, byte[] buf, int offset, int length) throws IOException {
        int read = 0;
        while (read < length) {
            int n = in.read(buf, offset + read, length - read);
            if (n < 0) {
                return false;
            }
            read += n;
        }
        return true;
    }

    public void stopRun() {
        mRunning = false;
    }
}
