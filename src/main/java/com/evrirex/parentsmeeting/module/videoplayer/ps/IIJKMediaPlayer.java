/*
 * Declares control of one player: start, pause, stop, destroy, seek, volume for both or each
 * channel, speed, state and position queries, and getNativeMediaPlayer returning a long.
 */
package com.evrirex.parentsmeeting.module.videoplayer.ps;

/**
 * IJK播放器的控制
 */
public interface IIJKMediaPlayer {

    void startPlay();

    void pausePlay();

    void stopPlay();

    void destroyPlayer();

    long getDuration();

    long getCurrentPosition();

    boolean isInit();

    void seekTo(long time);

    void setVolume(float volume);

    void setVolume(float left, float right);

    boolean isPause();

    boolean isPlaying();

    void setSpeed(float speed);

    long getNativeMediaPlayer();
}
