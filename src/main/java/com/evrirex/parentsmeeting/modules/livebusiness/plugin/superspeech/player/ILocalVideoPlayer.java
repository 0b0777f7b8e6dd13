/*
 * The playback contract for a local recorded file on a SurfaceView, reporting to a
 * VPlayerListener; CustomLocalVideoPlayerBridge implements it with MediaPlayer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.player;

import android.view.SurfaceView;

import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;

/**
 * 播放本地录好的视频
 */
public interface ILocalVideoPlayer {
    void setVideoView(SurfaceView surfaceView);

    void setListener(VPlayerCallBack.VPlayerListener listener);

    /** 从 time 毫秒处开始播放 path */
    void startPlayVideo(String path, int time);

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(long position);
}
