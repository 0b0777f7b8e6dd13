/*
 * Immutable event object that carries the name of the current playback method.
 */
package com.evrirex.parentsmeeting.modules.livevideo.video;

/**
 * 当前播放方式（EventBus 事件），3v3 的测试面板显示它
 */
public class VideoType {
    private final String type;

    public VideoType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
