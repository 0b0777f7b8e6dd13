/*
 * Callbacks that a playback speech feature uses to drive the video: seek to a position, store the
 * current position, start or stop the live video, and remove gestures.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech;

/**
 * 回放中演讲时对视频的控制：停、播、跳到题目结束处
 */
public interface VideoAction {

    void seekTo(long position);

    void putCurrentPos(long position);

    void startLiveVideo();

    void stopLiveVideo();

    void removeGesture();
}
