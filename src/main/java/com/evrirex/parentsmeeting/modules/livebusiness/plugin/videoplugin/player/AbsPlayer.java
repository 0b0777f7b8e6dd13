package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.player;

import android.view.SurfaceHolder;
import android.view.View;

import com.evrirex.parentsmeeting.module.videoplayer.media.VideoPhoneState;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayListener;

/**
 * 播放器抽象接口
 */
public interface AbsPlayer {

    /**
     * Values passed to setState. ExoImpl passes STATE_RINGING when a call interrupts playback.
     */
    public static final int STATE_PREPARED = -1;
    public static final int STATE_PLAYING = 0;
    public static final int STATE_NEED_RESUME = 1;
    public static final int STATE_STOPPED = 2;
    public static final int STATE_RINGING = 3;

    /**
     * @param listener 播放回调
     * @return {@link IJKPlayer#initPlayer(IJKPlayListener)}
     */
    boolean initPlayer(IJKPlayListener listener);

    /**
     * 设置SurfaceHolder
     * <p> {@link  IJKPlayer#setSurfaceHolder(SurfaceHolder)}
     *
     * @param sh
     */
    void setSurfaceHolder(SurfaceHolder sh);

    /**
     * 设置显示View
     * <p>
     * {@link  IJKPlayer#setSurfaceHolder(SurfaceHolder)}
     * <p>
     * {@link TextureView#setSurfaceTexture(SurfaceTexture)}
     *
     * @param displayView 添加TextureView需要自己设置SurfaceTexture
     */
    void setDisplayView(View displayView);

    /**
     * {@link  IJKPlayer#startPlay()}
     */
    void startPlay();


    /**
     * {@link  IJKPlayer#seekTo(long)}
     */
    void seekTo(long time);

    /**
     * {@link  IJKPlayer#pausePlay()}
     */

    void pausePlay();

    /**
     * {@link  IJKPlayer#setSpeed(float)}
     */
    void setSpeed(float speed);

    /**
     * {@link  IJKPlayer#getCurrentPosition()}
     */
    long getCurrentPosition();

    /**
     * {@link  IJKPlayer#getDuration()}
     */
    long getDuration();

    /**
     * {@link  IJKPlayer#seekToAccurate()}
     */
    void seekToAccurate();

    /**
     * {@link  IJKPlayer#isPlaying()}
     *
     * @return
     */
    boolean isPlaying();

    /**
     * Implementations may ignore this. ExoImpl does nothing with it.
     */
    public void setState(int state);

    /**
     * Reports whether playback should resume after an interruption. ExoImpl always answers false.
     */
    boolean needResume();

    /**
     * {@link  IJKPlayer#stopPlay()}
     */
    void stopPlay();

    /**
     * {@link  IJKPlayer#playFile(String, float, int, int)}
     */
    void playFile(String path, float startPosition, int videoQuality, int isEncrypt);

    /**
     * {@link  IJKPlayer#isInit()}
     *
     * @return
     */
    boolean isInit();

    /**
     * {@link  IJKPlayer#setUserInfo(String, String)}
     */
    void setUserInfo(String logtag, String stuches);

    /**
     * {@link  IJKPlayer#setVolume(float, float)}
     *
     * @param lVolume
     * @param rVolume
     */
    void setVolume(float lVolume, float rVolume);

    /**
     * {@link  IJKPlayer#destroyPlayer()}
     */
    void destroyPlayer();

    /**
     * {@link  IJKPlayer#setVideoPhoneState(VideoPhoneState)}
     */
    void setVideoPhoneState(VideoPhoneState videoPhoneState);

    /**
     * Width divided by height of the decoded video. The value is not meaningful until a video size
     * has been reported.
     */
    float getVideoAspectRatio();
}
