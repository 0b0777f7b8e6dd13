/*
 * Plain public-field holder for the whole reply; each list entry covers one functionId and its
 * messages.
 */
package com.evrirex.common.redpoint.entity;

import java.util.List;

/**
 * 红点接口的返回：各功能点的消息，以及再次拉取的冷却时间、气泡展示时长（秒）和下发策略
 */
public class DigitRedPointMsgResult {
    public String traceId;
    public long coolTime;
    public long showTime;
    public String strategy;
    public List<DigitRedPointMsgEntity> list;
}
