/*
 * Contract the live room uses to check whether a remote video chat is active and to control
 * playback during it: media controller, volume, stop and replay.
 */
package com.evrirex.parentsmeeting.modules.livevideo.videochat;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 连麦：直播间从 ProxUtil 取到它，连麦中退到后台时不停播放器
 */
public interface VideoChatEvent {
    /**
     * 是否在和老师视频连麦
     */
    AtomicBoolean getStartRemote();

    void showLongMediaController();

    void setVolume(float leftVolume, float rightVolume);

    void stopPlay();

    void rePlay(boolean auto);
}
