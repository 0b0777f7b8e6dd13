package com.evrirex.parentsmeeting.modules.livevideo.message;

import java.util.Map;

/**
 * 聊天区看到的聊天连接状态：当前模式、老师是否开了聊天、是否被禁言，以及用这个连接发消息
 */
public interface IRCState {

    String getMode();

    String getLKNoticeMode();

    boolean openchat();

    boolean isDisable();

    boolean sendMessage(String msg, String name);

    boolean sendMessage(String msg, String name, Map<String, String> extra);
}
