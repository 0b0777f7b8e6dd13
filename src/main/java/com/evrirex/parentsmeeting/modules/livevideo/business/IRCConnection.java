package com.evrirex.parentsmeeting.modules.livevideo.business;

/**
 * 聊天连接：MessageAction 的 onConnect/onDisconnect 传入它，以区分连接。聊天SDK不给连接对象，
 * NewIRCMessage 传 null。
 */
public interface IRCConnection {
}
