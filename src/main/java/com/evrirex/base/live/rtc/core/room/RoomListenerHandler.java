/*
 * Fans each RoomListener callback out to every registered listener; innerListener is the single
 * instance to hand to whatever raises the events. Listeners are keys of a concurrent map used as a
 * set. Null is ignored, adding the same listener twice registers it once, and adding or removing
 * during a dispatch does not throw.
 */
package com.evrirex.base.live.rtc.core.room;

import java.util.concurrent.ConcurrentHashMap;

public class RoomListenerHandler {

    /**
     * The Integer value carries nothing; only the keys matter.
     */
    private final ConcurrentHashMap<RoomListener, Integer> mEventHandlerList = new ConcurrentHashMap<>();

    public void addListener(RoomListener mEventHandler) {
        if (mEventHandler != null) {
            mEventHandlerList.put(mEventHandler, 0);
        }
    }

    public void removeListener(RoomListener mEventHandler) {
        if (mEventHandler != null) {
            mEventHandlerList.remove(mEventHandler);
        }
    }

    public void removeAll() {
        mEventHandlerList.clear();
    }

    public final RoomListener innerListener = new RoomListener() {

        @Override
        public void onRoomCreate() {
            for (RoomListener handler : mEventHandlerList.keySet()) {
                handler.onRoomCreate();
            }
        }

        @Override
        public void onJoinRoom(int result) {
            for (RoomListener handler : mEventHandlerList.keySet()) {
                handler.onJoinRoom(result);
            }
        }

        @Override
        public void onError(int code, String message) {
            for (RoomListener handler : mEventHandlerList.keySet()) {
                handler.onError(code, message);
            }
        }
    };

}
