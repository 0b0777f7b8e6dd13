/*
 * Keeps one red-point observer per functionId and pushes updates to them. notifyObserver pulls
 * each function's current data from DigitRedPointMsgManager. notifyBubbleCancel tells a single
 * observer to hide its bubble, then informs RedPointLinkageManager.
 */
package com.evrirex.common.redpoint;

import com.evrirex.common.redpoint.base.DigitRedPointMsgObserver;
import com.evrirex.common.redpoint.entity.ObserverData;

import java.util.HashMap;
import java.util.Map;

/**
 * 按功能点登记的红点订阅者，每个功能点一个
 */
public class DigitRedPointMsgServer {
    /**
     * Registering again under the same functionId replaces the earlier observer.
     */
    private final Map<String, DigitRedPointMsgObserver> observers = new HashMap<>();

    public synchronized void registerObserver(String functionId, DigitRedPointMsgObserver observer) {
        observers.put(functionId, observer);
    }

    public synchronized void removeObserver(String functionId) {
        observers.remove(functionId);
    }

    /**
     * 把每个功能点当前的红点数据发给它的订阅者
     */
    @SuppressWarnings("unchecked")
    public void notifyObserver() {
        Map<String, DigitRedPointMsgObserver> targets;
        synchronized (this) {
            // Observers are called on a copy taken under the lock, so the lock is not held while
            // they run. They can also register or remove observers during the callback without a
            // ConcurrentModificationException.
            targets = new HashMap<>(observers);
        }
        for (Map.Entry<String, DigitRedPointMsgObserver> entry : targets.entrySet()) {
            entry.getValue().onRedPointUpdate(DigitRedPointMsgManager.getInstance().getSingleNodeData(entry.getKey()));
        }
    }

    public void notifyBubbleCancel(String functionId) {
        DigitRedPointMsgObserver<ObserverData> observer;
        synchronized (this) {
            observer = observers.get(functionId);
        }
        if (observer != null) {
            observer.onMsgBubbleCancel(functionId);
        }
        // This runs even when no observer is registered for the id.
        RedPointLinkageManager.getInstance().notifyRedPointCancel(functionId);
    }
}
