/*
 * Both callbacks receive the AudioPlayTask that started or stopped playing.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.audioprocessor;

/**
 * 音频开始与结束播放的回调（阿秋随之张嘴、闭嘴）
 */
public interface AudioPlayCallback {
    void onStart(AudioPlayTask task);

    void onStop(AudioPlayTask task);
}
