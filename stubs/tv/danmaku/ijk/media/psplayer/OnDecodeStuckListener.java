package tv.danmaku.ijk.media.psplayer;

/**
 * Stand-in for the app's private ijkplayer fork (tv.danmaku.ijk.media.psplayer, not served; a native player): told when decoding stalls and recovers.
 */
public interface OnDecodeStuckListener {
    void onDecodeStuckStart(PSMediaPlayer player);

    void onDecodeStuckEnd(PSMediaPlayer player);
}
