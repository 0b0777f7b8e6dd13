package com.evrirex.base.live.framework.irc.entity;

import java.util.List;

/**
 * Binary room messages handed to the BinaryMessageCallbacks: one live message (isHistory false) or
 * a page of history with the answer's code, info, key, order and trace id.
 */
public class BinaryMessage {
    public int code;
    public String info;
    public String key;
    public boolean order;
    public long traceId;
    public boolean isHistory;
    public List<BinaryMessageInfo> contents;
}
