package com.evrirex.base.live.rtc.core.room;

/**
 * Room lifecycle callbacks, each a no-op by default, so implementers override only what they need.
 */
public interface RoomListener {

    default void onRoomCreate() {

    }

    default void onJoinRoom(int result) {

    }

    default void onError(int code, String message) {

    }
}
