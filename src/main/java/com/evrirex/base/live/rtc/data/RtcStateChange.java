package com.evrirex.base.live.rtc.data;

/**
 * 学生音视频状态变化的消息（irc 的 body）
 */
public class RtcStateChange {
    public StateData data;

    public static class StateData {
        /** 学生 id */
        public String id;
        /** 1 视频、2 音频 */
        public int type;
        /** 1 开启、0 关闭 */
        public int enable;
        /** 音频消息里带的视频状态，1 开启 */
        public String videoEnable;
    }
}
