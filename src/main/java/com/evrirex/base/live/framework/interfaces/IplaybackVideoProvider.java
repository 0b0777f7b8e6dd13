/*
 * Lets playback plugins follow the player: register and unregister progress callbacks, and read
 * the position and length in milliseconds.
 */
package com.evrirex.base.live.framework.interfaces;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;

/**
 * 播放进度：插件注册进度回调，读当前位置和总时长（毫秒）
 */
public interface IplaybackVideoProvider {
    void registerPlayerTimeCallback(PlayerTimeCallBack playerTimeCallBack);

    void unRegisterPlayerTimeCallback(PlayerTimeCallBack playerTimeCallBack);

    long getCurrentPlaytime();

    long getPlayDuration();
}
