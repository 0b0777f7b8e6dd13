/*
 * String constants in three groups: numeric-string message codes, field keys for mode and chat
 * switches, and keys carrying a local_ prefix.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.config;

public interface LiveMsgKey {
    /** 公聊消息 */
    String KEY_MSG = "130";
    /** 动态通知 */
    String KEY_DYNOTICE_MSG = "526";
    String KEY_MODE = "mode";
    String KEY_DISABLE = "disable";
    String KEY_OPEN_CHAT = "openchat";
    String KEY_OPEN_CHAT_F = "openchat_f";
    /** 本地发送消息 */
    String LOCAL_CHAT_MSG = "local_chat_msg";
    String LOCAL_JOIN_ROOM = "local_joinRoom";
    String LOCAL_NET_DISCONNECT = "local_netDisconnect";

}
