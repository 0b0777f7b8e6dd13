/*
 * Room-change listener: only onNotifyEngineChange must be implemented, and the active-state hook
 * defaults to doing nothing.
 */
package com.evrirex.base.live.rtc.listener;

import com.evrirex.base.live.rtc.core.room.IRtcRoom;

/**
 * 当前引擎房间换了
 */
public interface RtcGlobalListener {
    void onNotifyEngineChange(IRtcRoom room);

    /**
     * 房间活跃状态变化
     */
    default void onRoomActiveStateChange(IRtcRoom room, boolean isInactive) {
    }
}
