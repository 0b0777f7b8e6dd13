/*
 * Holds a voice message's audio address and its duration in seconds, read-only; an unfilled
 * duration reads as 0.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.msg;

/**
 * 语音消息：音频地址和时长（秒）
 */
public class MsgVoiceEntity {
    private String url;
    private int duration;

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }
}
