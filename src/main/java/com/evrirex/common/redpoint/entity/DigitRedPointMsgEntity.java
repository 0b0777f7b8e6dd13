/*
 * Server data for one functionId: its messages, plus reach and trace ids copied onto every
 * ObserverData built from it.
 */
package com.evrirex.common.redpoint.entity;

import java.util.List;

/**
 * 一个功能点（如"我的"里的消息）的红点消息
 */
public class DigitRedPointMsgEntity {
    public String functionId;
    public String reachMsgId;
    public String traceId;
    public List<DigitRedPointMsgInfo> list;
}
