/*
 * Remote pull mute flags, both false by default, so remote audio and video are pulled.
 * BaseStrategy holds one final instance that callers flip through these setters.
 */
package com.evrirex.base.live.rtc.strategy;

/**
 * 默认是否拉远端的音频、视频
 */
public class RemoteBehavior {
    private boolean mutePullAudio;
    private boolean mutePullVideo;

    public boolean isMutePullAudio() {
        return mutePullAudio;
    }

    public void setMutePullAudio(boolean mutePullAudio) {
        this.mutePullAudio = mutePullAudio;
    }

    public boolean isMutePullVideo() {
        return mutePullVideo;
    }

    public void setMutePullVideo(boolean mutePullVideo) {
        this.mutePullVideo = mutePullVideo;
    }
}
