/*
 * Groups the module's event types as nested classes; the playing event carries an int state that
 * is fixed at construction.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.event;

/**
 * 英语晨读的 EventBus 事件
 */
public class EnglishMorningReadEvent {
    /** 听力或跟读提交后，任务页重新加载 */
    public static class OnFreshEnglishMorningReadListEvent {
    }

    /** 跟读页原音视频的播放状态（1 开始播放，2 播放结束） */
    public static class OnYuanyinPlayingEvent {
        private final int state;

        public OnYuanyinPlayingEvent(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }
}
