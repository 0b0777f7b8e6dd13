/*
 * Callback interface for handling TCP messages, given main command, sub-command and body.
 */
package com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp;

/**
 * 处理tcp消息的接口
 *
 */
public interface TcpMessageAction {
	short[] getMessageFilter();
	void onMessage(short mainCmd, int subCmd, String body);
}
