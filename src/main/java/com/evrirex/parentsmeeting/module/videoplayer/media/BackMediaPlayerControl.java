/*
 * Declares what a controller may call on a player: start, pause, stop and release; position,
 * duration, buffer and speed queries; and screen, layout, share and status hooks. It holds no
 * state and sets no call order, so those rules rest with each implementation.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

/**
 * 播放控制栏操作播放器的接口
 */
public interface BackMediaPlayerControl {
    void release();

    void start();

    void pause();

    void stop();

    void seekTo(long msec);

    void setSpeed(float speed);

    float getSpeed();

    boolean isPlaying();

    boolean isPlayInitialized();

    long getDuration();

    long getCurrentPosition();

    int getBufferPercentage();

    /**
     * 横竖屏切换
     */
    void changeLOrP();

    void removeLoadingView();

    void toggleVideoMode(int videoMode);

    float scale(float scale);

    void setVideoStatus(int code, int status, String values);

    boolean isLandSpace();

    int getVideoHeight();

    void onShare();

    int onVideoStatusChange(int what, int arg2);

    void startPlayVideo();

    /**
     * 播放下一个
     */
    void next();
}
