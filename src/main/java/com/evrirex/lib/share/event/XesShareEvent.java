package com.evrirex.lib.share.event;

/**
 * 分享相关的EventBus事件
 */
public class XesShareEvent {

    /**
     * 第三方分享返回App，code为分享结果码
     */
    public static class OnShareFinishEvent {
        private final int code;

        public OnShareFinishEvent(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
