/*
 * Lets features register a ChatStartChange callback, which receives a boolean telling whether the
 * student is on the mic.
 */
package com.evrirex.parentsmeeting.modules.livevideo.videochat.business;

/**
 * 接麦开始/结束的通知：关心学生是否在麦上的业务（如标记）在这里登记
 */
public interface VideoChatStartChange {

    void addVideoChatStatrtChange(ChatStartChange chatStartChange);

    interface ChatStartChange {
        void onVideoChatStartChange(boolean isOnChat);
    }
}
