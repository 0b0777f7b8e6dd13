package com.evrirex.common.irc.cn.model;

/**
 * A text message received on the channel: content is the JSON text, from the sender's id.
 */
public class MsgRecvDataStruct {
    public String content;
    public String from;
    public long msgId;
}
