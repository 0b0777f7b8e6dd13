/*
 * Base type for event objects; the nested event carries one int set at construction and has no
 * setter.
 */
package com.evrirex.parentsmeeting.module.browser.event;

/**
 * 浏览器页面接收的 EventBus 事件
 */
public class BrowserEvent {

    /** 体验课直播结束,isEnd 为 1 时页面刷新 */
    public static class ExperienceLiveEndEvent extends BrowserEvent {
        private int isEnd;

        public ExperienceLiveEndEvent(int isEnd) {
            this.isEnd = isEnd;
        }

        public int getIsEnd() {
            return isEnd;
        }
    }
}
