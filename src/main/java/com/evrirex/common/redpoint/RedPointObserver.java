/*
 * Gives both observer callbacks empty bodies, so a subclass overrides only the one it needs.
 */
package com.evrirex.common.redpoint;

import com.evrirex.common.redpoint.base.DigitRedPointMsgObserver;
import com.evrirex.common.redpoint.entity.ObserverData;

import java.util.List;

/**
 * 只关心部分回调的红点订阅者
 */
public abstract class RedPointObserver implements DigitRedPointMsgObserver<ObserverData> {

    @Override
    public void onRedPointUpdate(List<ObserverData> list) {
    }

    @Override
    public void onMsgBubbleCancel(String event) {
    }
}
