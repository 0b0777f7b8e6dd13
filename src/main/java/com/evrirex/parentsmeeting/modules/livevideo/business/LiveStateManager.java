/*
 * Keeps one shared live-room state as an enum singleton: setters overwrite it with one of four int
 * codes, and the is-methods compare against them.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

/**
 * 直播间状态管理
 */
public enum LiveStateManager {
    INSTANCE;

    public static final int LIVE_STATE_LOADING = 1;
    public static final int LIVE_STATE_ERROR = 2;
    public static final int LIVE_STATE_PLAYING = 3;
    public static final int LIVE_STATE_COMPLETE = 4;

    /**
     * Defaults to 0, which matches no code, so every is-method returns false before any setter
     * runs.
     */
    private int mCurrentState;

    public void setLoadingState(){
        mCurrentState = LIVE_STATE_LOADING;
    }

    public void setErrorState() {
        mCurrentState = LIVE_STATE_ERROR;
    }

    public void setPlayingState() {
        mCurrentState = LIVE_STATE_PLAYING;
    }

    public void setCompleteState() {
        mCurrentState = LIVE_STATE_COMPLETE;
    }

    public boolean isLoadingState(){
        return mCurrentState == LIVE_STATE_LOADING;
    }

    public boolean isErrorState(){
        return mCurrentState == LIVE_STATE_ERROR;
    }

    public boolean isPlayingState(){
        return mCurrentState == LIVE_STATE_PLAYING;
    }

    /**
     * Only way to detect the complete state, since it has no is-method.
     */
    public int getCurrentState(){
        return mCurrentState;
    }
}
