/*
 * Immutable local video encoding parameters: size, frame rate, bitrate and orientation mode.
 * BaseStrategy's default is 320 by 240 at 15 fps, bitrate 200, adaptive orientation. Values are
 * stored as given with no range checks, so zero or negative numbers pass through unchanged.
 */
package com.evrirex.base.live.rtc.strategy;

import com.midatec.omni.RTCEngine;

/**
 * 本地视频的编码参数
 */
public class VideoConfiguration {
    private final int width;
    private final int height;
    private final int fps;
    private final int bitrate;
    private final RTCEngine.RTC_ORIENTATION_MODE orientationMode;

    public VideoConfiguration(int width, int height, int fps, int bitrate, RTCEngine.RTC_ORIENTATION_MODE orientationMode) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bitrate = bitrate;
        this.orientationMode = orientationMode;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public int getBitrate() {
        return bitrate;
    }

    public RTCEngine.RTC_ORIENTATION_MODE getOrientationMode() {
        return orientationMode;
    }
}
