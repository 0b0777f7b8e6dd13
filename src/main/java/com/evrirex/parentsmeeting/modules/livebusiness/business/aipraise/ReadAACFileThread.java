/*
 * Runs on its own thread: it prepares a decoder, then loops reading a 7-byte ADTS header, checking
 * it, reading the rest of the frame and decoding it. The loop ends at end of file, at a bad header
 * or after stopRun. Failures report code 1 when the decoder is not ready, 2 for a bad header and 3
 * for an IOException; a truncated last frame ends the loop as a success. mRunning is volatile so
 * other threads see stopRun, and once it is false every callback is suppressed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读一个 ADTS 封装的 AAC 文件，按帧交给 AACDecoderUtil 解码播放；读完告诉监听 onSuccess，
 * 解码器起不来、文件读错或帧头不对告诉 onFailure；stopRun 停止（不再回调）
 */
public class ReadAACFileThread extends Thread {
    private final String mFilePath;
    private volatile boolean mRunning = true;
    private PlayAACFileCallBack mListener;

    public ReadAACFileThread(String filePath) {
        mFilePath = filePath;
    }

    public void setListener(PlayAACFileCallBack listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        AACDecoderUtil decoder = new AACDecoderUtil();
        if (!decoder.prepare()) {
            onFailure(1);
            return;
        }
        byte[] header = new byte[7];
        int error = 0;
        try (InputStream in = new FileInputStream(mFilePath)) {
            while (mRunning && readFully(in, header, 0, 7)) {
                // ADTS 头：同步字 0xFFF，帧长 13 位（含头）
                int frameLength = ((header[3] & 0x03) << 11) | ((header[4] & 0xFF) << 3) | ((header[5] & 0xE0) >> 5);
                // Lengths under 7 are rejected because the header alone is 7 bytes, and
                // frameLength - 7 would otherwise be negative.
                if ((header[0] & 0xFF) != 0xFF || (header[1] & 0xF0) != 0xF0 || frameLength < 7) {
                    error = 2;
                    break;
                }
                byte[] frame = new byte[frameLength];
                System.arraycopy(header, 0, frame, 0, 7);
                if (!readFully(in, frame, 7, frameLength - 7)) {
                    break;
                }
                decoder.decode(frame, 0, frameLength);
            }
        } catch (IOException e) {
            e.printStackTrace();
            error = 3;
        } finally {
            decoder.stop();
        }
        if (error != 0) {
            onFailure(error);
        } else if (mRunning && mListener != null) {
            mListener.onSuccess(mFilePath);
        }
    }

    private void onFailure(int errorCode) {
        if (mRunning && mListener != null) {
            mListener.onFailure(errorCode, mFilePath);
        }
    }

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
