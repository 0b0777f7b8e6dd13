/*
 * Announces camera and microphone occupancy on the "device_occupy_event" channel, writing both
 * flags under key names from IDeviceOccupyEvent so that sender and receiver share them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.deviceoccupy;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

/**
 * 设备占用事件
 */

public class DeviceOccupyBridge {

    /**
     * 占用/释放 设备
     *
     * @param cameraOccupy 摄像头 占用状态
     * @param mikeOccupy   麦克风 占用状态
     */
    public static void occupyChange(@NonNull Class cls, boolean cameraOccupy, boolean mikeOccupy) {
        // The action and channel here are literal strings equal to
        // IDeviceOccupyEvent.occupy_change and EVENT_ID; changing one side alone would split them.
        PluginEventData data = PluginEventData.obtainData(cls, "occupy_change");
        data.putBoolean(IDeviceOccupyEvent.cameraOccupy, cameraOccupy);
        data.putBoolean(IDeviceOccupyEvent.mikeOccupy, mikeOccupy);
        PluginEventBus.onEvent("device_occupy_event", data);
    }
}
