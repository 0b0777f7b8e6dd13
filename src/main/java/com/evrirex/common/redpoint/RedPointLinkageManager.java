/*
 * Groups badge observers by a string key and tells every observer under a key to hide its bubble.
 * add, remove and clear call the key a page id, while notifyRedPointCancel and remove(String) look
 * it up as a message function id, so callers must register under the same string they later notify
 * with. The map is created on the first add or remove; before that, notify, clear, remove and
 * clearAll do nothing. A single instance is reached through getInstance.
 */
package com.evrirex.common.redpoint;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evrirex.common.redpoint.base.DigitRedPointMsgObserver;
import com.evrirex.common.redpoint.entity.ObserverData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 消息联动管理器
 */
public class RedPointLinkageManager {

    /**
     * 观察者容器
     */
    private Map<String, Set<DigitRedPointMsgObserver<ObserverData>>> mObserverMap = null;

    private RedPointLinkageManager() {

    }

    /**
     * 添加观察者
     */
    public void addRedPointObserver(@NonNull String pageId, DigitRedPointMsgObserver<ObserverData> redPointObserver) {
        // The map is created lazily on first use.
        if (mObserverMap == null) {
            init();
        }
        if (mObserverMap.containsKey(pageId)) {
            Set<DigitRedPointMsgObserver<ObserverData>> pageObservers = mObserverMap.get(pageId);
            pageObservers.add(redPointObserver);
        } else {
            // A set backed by WeakHashMap holds observers weakly: once nothing else strongly
            // references an observer, it can disappear from the set, so callers must keep their
            // own reference.
            Set<DigitRedPointMsgObserver<ObserverData>> pageObservers = Collections.newSetFromMap(new WeakHashMap<>());
            pageObservers.add(redPointObserver);
            mObserverMap.put(pageId, pageObservers);
        }
    }

    /**
     * 移除观察者
     */
    public void removeRedPointObserver(@NonNull String pageId, DigitRedPointMsgObserver<ObserverData> redPointObserver) {
        // Same lazy creation as in addRedPointObserver.
        if (mObserverMap == null) {
            // Removing before any add still creates an empty map; then the lookup finds no key and
            // nothing changes.
            init();
        }
        if (mObserverMap.containsKey(pageId)) {
            Set<DigitRedPointMsgObserver<ObserverData>> pageObservers = mObserverMap.get(pageId);
            pageObservers.remove(redPointObserver);
        }
    }

    private void init() {
        mObserverMap = new HashMap<>();
    }

    /**
     * 通知隐藏红点气泡
     *
     * @param msgFunctionId 消息功能Id
     */
    public void notifyRedPointCancel(@NonNull String msgFunctionId) {
        if (mObserverMap != null) {
            //找到接收此消息功能的观察者
            Set<DigitRedPointMsgObserver<ObserverData>> pageObservers = mObserverMap.get(msgFunctionId);
            // No observers registered under this id means nothing to notify.
            if (pageObservers == null) {
                return;
            }
            for (DigitRedPointMsgObserver<ObserverData> observer : pageObservers) {
                //通知观察者隐藏红点气泡
                observer.onMsgBubbleCancel(msgFunctionId);
            }
        }
    }

    /**
     * 清除页面数据
     *
     * @param pageId 页面Id
     */
    public void clear(@NonNull String pageId) {
        if (mObserverMap != null) {
            // Drops the whole observer set for the key, not a single observer.
            mObserverMap.remove(pageId);
        }
    }

    /**
     * 移除消息功能管理
     *
     * @param msgFunctionId 消息功能Id
     */
    public void remove(@NonNull String msgFunctionId) {
        if (mObserverMap != null) {
            mObserverMap.remove(msgFunctionId);
        }
    }

    /**
     * 清除全部数据
     */
    public void clearAll() {
        if (mObserverMap != null) {
            // Empties the map but keeps it, so later adds skip init.
            mObserverMap.clear();
        }
    }

    public static RedPointLinkageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialization
     * creates exactly one instance, even with concurrent callers.
     */
    private static final class InstanceHolder {
        private static final RedPointLinkageManager INSTANCE = new RedPointLinkageManager();
    }
}
