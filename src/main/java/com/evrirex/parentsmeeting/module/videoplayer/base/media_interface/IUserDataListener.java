/*
 * Single-method callback the player calls with a string of in-stream user data.
 */
package com.evrirex.parentsmeeting.module.videoplayer.base.media_interface;

/**
 * 播放器收到的用户数据（流里带的自定义消息）
 */
public interface IUserDataListener {
    void onUserData(String data);
}
