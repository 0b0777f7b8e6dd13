/*
 * Mutable holder of one preview play's settings, filled through setters and read by the player.
 * Fields that are never set keep Java defaults: null url and rect, and zero protocol, play time
 * and start position.
 */
package com.evrirex.parentsmeeting.module.videoplayer.base.media_interface;

/**
 * 一次预览播放的参数：地址、协议、从哪里开始、播多久，以及画面在视频里的取景区域
 */
public class PlayerConfig {
    private String url;
    private int protocol;
    private int playTime;
    private long startPosition;
    private VideoRect videoRect;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    /**
     * @return 播放时长（毫秒），到时停止
     */
    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public VideoRect getVideoRect() {
        return videoRect;
    }

    public void setVideoRect(VideoRect videoRect) {
        this.videoRect = videoRect;
    }

    /**
     * 取景区域，按视频宽高的比例（0-1）
     */
    public static class VideoRect {
        /**
         * x and y place the crop and w and h size it, as fractions of the video's size. For
         * example, x 0.25 and w 0.5 on a 1920-pixel-wide video span pixels 480 to 1440.
         */
        public float x;
        public float y;
        public float w;
        public float h;
    }
}
