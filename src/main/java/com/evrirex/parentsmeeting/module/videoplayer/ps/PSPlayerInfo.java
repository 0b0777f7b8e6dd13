/*
 * A single shared snapshot of player state reached through getInstance: playing flag, video width,
 * height and rotation, buffering percent, position, duration, bitrate, cache durations, frame
 * rates, decoder and a metadata Bundle. The fields are public and mutable, so every reader sees
 * the latest write.
 */
package com.evrirex.parentsmeeting.module.videoplayer.ps;

import android.os.Bundle;

/**
 * 播放器当前的信息，全局一份，由PSIJK.getPlayerInfo填入
 */
public class PSPlayerInfo {
    private static final PSPlayerInfo INSTANCE = new PSPlayerInfo();
    public boolean mIsPlaying;
    public int mVideoWidth;
    public int mVideoHeight;
    public int mVideoSarNum;
    public int mVideoSarDen;
    public int mVideoRotation;
    public int mBufferingPercent;
    public long mCurrentPosition;
    public long mDuration;
    public long mBitrate;
    public long mAudioCacheDuraion;
    public long mVideoCacheDuration;
    public long mSeekLoadDuration;
    public long mTcpSpeed;
    public float mDecoderfps;
    public float mRenderfps;
    public int mVideoDecoder;
    public long mVideoDecodePts;
    public Bundle mMeta;

    public static PSPlayerInfo getInstance() {
        return INSTANCE;
    }
}
