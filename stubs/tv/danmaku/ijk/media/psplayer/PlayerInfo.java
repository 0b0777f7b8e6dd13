package tv.danmaku.ijk.media.psplayer;

import android.os.Bundle;

/**
 * Stand-in for the app's private ijkplayer fork (tv.danmaku.ijk.media.psplayer, not served; a native player): a snapshot of the player's state and stream figures.
 */
public class PlayerInfo {
    public boolean mIsPlaying;
    public int mVideoWidth;
    public int mVideoHeight;
    public int mVideoSarNum;
    public int mVideoSarDen;
    public int mVideoRotation;
    public int mBufferingPercent;
    public long mCurrentPosition;
    public long mAudioCacheDuration;
    public long mVideoCacheDuration;
    public long mSeekLoadDuration;
    public long mTcpSpeed;
    public float mDecoderfps;
    public float mRenderfps;
    public int mVideoDecoder;
    public long mVideoDecodePts;
    public Bundle mMeta = new Bundle();
}
