/*
 * The text time labels and the playback commands that the recorded-video preview drives, including
 * starting a path at a given offset.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.player;

/**
 * 录好的视频的预览控制条
 */
public interface ILocalVideoController {
    void setTotalTime(String time);

    void setCurrentTime(String time);

    void pause();

    void start();

    void stop();

    void release();

    void seekTo(long position);

    void startPlayVideo(String path, int time);
}
