/*
 * Wraps one streaming AudioTrack for 16-bit PCM: init creates and starts it, playAudioTrack writes
 * bytes to it, and release stops and frees it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.aipraise;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * 播放解码出的 16 位 PCM（流式 AudioTrack）
 */
public class MyAudioTrack {
    private final int mFrequency;
    private final int mChannel;
    private final int mSampBit;
    private AudioTrack mAudioTrack;

    /**
     * @param frequency 采样率
     * @param channel   声道配置（AudioFormat.CHANNEL_OUT_*）
     * @param sampBit   声道数
     */
    public MyAudioTrack(int frequency, int channel, int sampBit) {
        mFrequency = frequency;
        mChannel = channel;
        mSampBit = sampBit;
    }

    public void init() {
        // Releasing first lets init run again without leaving the old track alive.
        if (mAudioTrack != null) {
            release();
        }
        int minBufSize = AudioTrack.getMinBufferSize(mFrequency, mChannel, AudioFormat.ENCODING_PCM_16BIT);
        // The buffer is the larger of the platform minimum and mSampBit * 2 * 1024 bytes; with
        // mSampBit 2 that floor is 4096 bytes.
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mFrequency, mChannel, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(minBufSize, mSampBit * 2 * 1024), AudioTrack.MODE_STREAM);
        mAudioTrack.play();
    }

    public void playAudioTrack(byte[] data, int offset, int length) {
        if (mAudioTrack == null || data == null || length <= 0) {
            return;
        }
        mAudioTrack.write(data, offset, length);
    }

    public void release() {
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
            // Nulling makes later playAudioTrack calls return early and a second release do
            // nothing.
            mAudioTrack = null;
        }
    }
}
