/*
 * CLASS_ROOM keys the bus; CLASS_ROOM_BACK names an operation sent on it.
 */
package com.evrirex.base.live.framework.eventkeys.classroom;

/**
 * 直播间模块事件分发keys
 */
public interface IClassRoomEvent {
    String CLASS_ROOM = "class_room";

    String CLASS_ROOM_BACK = "class_room_back";

}
