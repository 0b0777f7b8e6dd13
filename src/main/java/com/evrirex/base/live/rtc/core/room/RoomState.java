/*
 * Room lifecycle steps, declared from DEFAULT through to DESTROY.
 */
package com.evrirex.base.live.rtc.core.room;

/**
 * RTC 房间的状态
 */
public enum RoomState {
    DEFAULT, INIT_OVER, CONNECTING, JOINED, LEAVED, DESTROY
}
