/*
 * Which local capture device is taken: camera or microphone.
 */
package com.evrirex.base.live.rtc.data;

/**
 * 被占用的本地设备
 */
public enum RtcDeviceEnum {
    CAMERA, MIKE
}
