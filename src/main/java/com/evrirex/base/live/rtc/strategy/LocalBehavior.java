/*
 * Local push mute flags, both false by default, meaning audio and video are pushed.
 */
package com.evrirex.base.live.rtc.strategy;

/**
 * 默认是否推本地的音频、视频
 */
public class LocalBehavior {
    private boolean mutePushAudio;
    private boolean mutePushVideo;

    public boolean isMutePushAudio() {
        return mutePushAudio;
    }

    public boolean isMutePushVideo() {
        return mutePushVideo;
    }
}
