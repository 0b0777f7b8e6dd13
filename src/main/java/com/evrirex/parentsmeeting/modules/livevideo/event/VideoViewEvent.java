/*
 * Carries one boolean, fixed at construction, that says whether to show the view.
 */
package com.evrirex.parentsmeeting.modules.livevideo.event;

/**
 * 主讲视频区是否显示（EventBus 事件）：1v1 发言时隐藏，结束后再显示
 */
public class VideoViewEvent {
    private final boolean show;

    public VideoViewEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
