/*
 * Callback telling whether a volume change reached the player or was only stored.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

/**
 * 设置播放音量的结果
 */
public interface SetVolumeListener {
    void onVolumeSet(boolean success);
}
