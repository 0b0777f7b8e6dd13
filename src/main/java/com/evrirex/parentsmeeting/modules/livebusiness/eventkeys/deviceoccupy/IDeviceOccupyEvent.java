/*
 * Names the device-occupy channel, its one action and the two boolean keys that DeviceOccupyBridge
 * writes into each event.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.deviceoccupy;

public interface IDeviceOccupyEvent {
    String EVENT_ID = "device_occupy_event";

    /**
     * 占用/释放 摄像头、麦克风
     */
    String occupy_change = "occupy_change";

    /**
     * 摄像头 占用状态
     */
    String cameraOccupy = "cameraOccupy";

    /**
     * 麦克风 占用状态
     */
    String mikeOccupy = "mikeOccupy";
}
