/*
 * Offers two ways to add a message: by sender, numeric type and text, or by passing a complete
 * LiveMessageEntity.
 */
package com.evrirex.parentsmeeting.modules.livevideo.message.business;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;

/**
 * 往直播间聊天区加一条消息（系统提示、投票结果……），由聊天业务放进 ProxUtil
 */
public interface LiveMessageSend {

    void addMessage(String sender, int type, String text);

    void addMessage(LiveMessageEntity liveMessageEntity);
}
