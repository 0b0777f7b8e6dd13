package com.evrirex.contentcommon.view.exercise.listener;

/**
 * The video player under an exercise view: paused while the exercise plays audio, started again
 * after, and its controls disabled while the exercise shows.
 */
public interface OnVideoPlayerListener {
    boolean isVideoPlaying();

    void pauseVideoPlayer();

    void startVideoPlayer();

    void disable(boolean disable);
}
