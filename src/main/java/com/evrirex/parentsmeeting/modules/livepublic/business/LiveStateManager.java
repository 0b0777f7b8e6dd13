/*
 * Keeps one live-stream state shared by all callers through the single enum constant INSTANCE.
 * Setters overwrite it with one of four codes and the queries compare against them; no transition
 * order is enforced, so any state may follow any other.
 */
package com.evrirex.parentsmeeting.modules.livepublic.business;

/**
 * 定义直播事件状态控制，方便各个业务去使用。
 */
public enum LiveStateManager {
    INSTANCE;
    /**
     * 直播状态：加载状态。
     */
    public static final int LIVE_STATE_LOADING = 0x01;
    /**
     * 直播状态：加载失败。
     */
    public static final int LIVE_STATE_ERROR = 0x02;
    /**
     * 直播状态：开始播放状态。
     */
    public static final int LIVE_STATE_PLAYING = 0x03;
    /**
     * 直播状态：结束状态
     */
    public static final int LIVE_STATE_COMPLETE = 0x04;

    /**
     * Defaults to 0, which matches no constant, so every query is false until a setter runs.
     */
    private int mCurrentState;

    /**
     * 设置直播加载状态。
     */
    public void setLoadingState() {
        mCurrentState = LIVE_STATE_LOADING;
    }

    /**
     * 设置直播加载失败状态。
     */
    public void setErrorState() {
        mCurrentState = LIVE_STATE_ERROR;
    }

    /**
     * 设置直播播放状态。
     */
    public void setPlayingState() {
        mCurrentState = LIVE_STATE_PLAYING;
    }

    /**
     * 设置直播结束状态。
     */
    public void setCompleteState() {
        mCurrentState = LIVE_STATE_COMPLETE;
    }

    /**
     * 直播当前是否处于加载状态。
     *
     * @return true：加载中；否则false。
     */
    public boolean isLoadingState() {
        return mCurrentState == LIVE_STATE_LOADING;
    }

    /**
     * 直播当前是否处于加载失败状态。
     *
     * @return true：加载失败；否则false。
     */
    public boolean isErrorState() {
        return mCurrentState == LIVE_STATE_ERROR;
    }

    public boolean isPlayingState() {
        return mCurrentState == LIVE_STATE_PLAYING;
    }

    /**
     * Returns 0 if no setter has run yet.
     */
    public int getCurrentState() {
        return mCurrentState;
    }

}
