/*
 * Callbacks through which the video plugin reports how opening and playing a video turned out.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll;

/**
 * 视频插件的播放结果回调
 */
public interface VideoPlayListener {

    void onPlaybackComplete();

    void onPlayFailed();

    void onPlayError();

    void onOpenSuccess();
}
