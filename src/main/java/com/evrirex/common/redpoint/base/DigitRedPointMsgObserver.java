package com.evrirex.common.redpoint.base;

import java.util.List;

/**
 * 红点消息的订阅者
 */
public interface DigitRedPointMsgObserver<T> {

    /**
     * 订阅的功能点的红点数据变了
     */
    void onRedPointUpdate(List<T> list);

    /**
     * 功能点的红点气泡要收起
     */
    void onMsgBubbleCancel(String event);
}
