package com.ixlatra.pushsdk.model;

/**
 * Private data of a message-received log.
 */
public class LogRecvMsgBody {
    private String msgId;
    private int venderId;

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setVenderId(int venderId) {
        this.venderId = venderId;
    }
}
