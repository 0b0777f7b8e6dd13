package com.evrirex.parentsmeeting.module.audio;

/**
 * AudioPlayer的播放回调，按需重写
 */
public abstract class AudioPlayerListening {

    /**
     * 播放结束
     *
     * @param audioFrom 0 播放完成，1 再次点击停止，2 播放了别的音频
     */
    public void playComplete(int audioFrom) {
    }

    /**
     * 准备好了，开始播放
     *
     * @param duration 总时长（毫秒）
     */
    public void prepared(int duration) {
    }

    /**
     * 播放进度
     *
     * @param currentPosition 当前位置（毫秒）
     * @param duration        总时长（毫秒）
     */
    public void currentDuration(int currentPosition, int duration) {
    }

    public void onError(int what, int extra) {
    }
}
