/*
 * Announces a return to the classroom by posting a CLASS_ROOM_BACK operation on the CLASS_ROOM
 * event key.
 */
package com.evrirex.base.live.framework.eventkeys.classroom;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class ClassRoomActionBridge {

    public static void backClassRoom(@NonNull Class roomClass){
        PluginEventData pluginEventData = PluginEventData.obtainData(roomClass, IClassRoomEvent.CLASS_ROOM_BACK);
        // Delivered only if something has registered for CLASS_ROOM.
        PluginEventBus.onEvent(IClassRoomEvent.CLASS_ROOM, pluginEventData);
    }

}
