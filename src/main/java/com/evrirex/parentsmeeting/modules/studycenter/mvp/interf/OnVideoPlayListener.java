/*
 * Single callback fired when video playback completes.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.interf;

/**
 * 视频播放监听：VideoPlayerController 在视频播完时回调页面
 */
public interface OnVideoPlayListener {

    void onPlayComplete();
}
