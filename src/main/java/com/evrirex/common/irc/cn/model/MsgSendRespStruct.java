package com.evrirex.common.irc.cn.model;

/**
 * Server answer to a sent message: code 0 is success; preMsgId matches the MsgSendReqStruct the
 * SDK assigned it to, msgId is the server's id of the stored message.
 */
public class MsgSendRespStruct {
    public int code;
    public String info;
    public long msgId;
    public long preMsgId;
}
