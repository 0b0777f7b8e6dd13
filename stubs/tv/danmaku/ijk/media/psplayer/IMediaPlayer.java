package tv.danmaku.ijk.media.psplayer;

/**
 * Stand-in for the app's private ijkplayer fork (tv.danmaku.ijk.media.psplayer, not served; a native player): the player as its listeners see it.
 */
public interface IMediaPlayer {
    long getDuration();

    long getCurrentPosition();
}
