/*
 * Player lifecycle callbacks: one method per state change, plus errors as text and progress as a
 * current value against a maximum.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.videoplayview;

/**
 * 播放器状态变化的回调，由播放控件通知控制栏和页面
 */
public interface OnStateChangeCallback {

    void onInitialized();

    void onPrepared();

    void onPaused();

    void onStarted();

    void onStopped();

    void onComplete();

    void onError(String what);

    void onProgress(int maxProgress, int progress);
}
