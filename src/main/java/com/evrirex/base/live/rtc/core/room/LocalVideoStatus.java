/*
 * Callback told whether the local camera is switched on or off.
 */
package com.evrirex.base.live.rtc.core.room;

/**
 * 本地摄像头开关的通知
 */
public interface LocalVideoStatus {
    void enableLocalVideo(boolean enable);
}
