/*
 * An interface with no state of its own. The two sendMessage overloads differ only by an extra
 * string map, and both return a boolean.
 */
package com.evrirex.parentsmeeting.modules.livevideo.message;

import java.util.Map;

/**
 * 聊天区看到的聊天室状态：当前模式、老师是否开了聊天、自己是否被禁言，以及发一条房间消息
 */
public interface IRCState {

    String getMode();

    /**
     * 献花等通知所在的模式
     */
    String getLKNoticeMode();

    boolean isDisable();

    boolean openchat();

    boolean sendMessage(String msg, String name);

    boolean sendMessage(String msg, String name, Map<String, String> extra);
}
