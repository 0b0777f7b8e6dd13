/*
 * Reports a failed chat-service connection with its way, type, channel and message.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface IConnectService {

    void connectChatServiceError(String failedWay, String errorType, String channel, String errorMsg);
}
