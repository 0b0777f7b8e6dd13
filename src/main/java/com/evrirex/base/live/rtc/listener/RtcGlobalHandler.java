/*
 * Broadcasts engine-room changes to every registered RtcGlobalListener through innerListener, with
 * listeners kept as concurrent map keys. innerListener overrides only onNotifyEngineChange. A call
 * to onRoomActiveStateChange on it runs the empty default and reaches no registered listener.
 */
package com.evrirex.base.live.rtc.listener;

import com.evrirex.base.live.rtc.core.room.IRtcRoom;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局监听的集合，innerListener 把通知分给每一个
 */
public class RtcGlobalHandler {
    private final ConcurrentHashMap<RtcGlobalListener, Integer> mListeners = new ConcurrentHashMap<>();

    public void addListener(RtcGlobalListener listener) {
        if (listener != null) {
            mListeners.put(listener, 0);
        }
    }

    public void removeListener(RtcGlobalListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    public void removeAll() {
        mListeners.clear();
    }

    public final RtcGlobalListener innerListener = new RtcGlobalListener() {
        @Override
        public void onNotifyEngineChange(IRtcRoom room) {
            for (RtcGlobalListener listener : mListeners.keySet()) {
                listener.onNotifyEngineChange(room);
            }
        }
    };
}
