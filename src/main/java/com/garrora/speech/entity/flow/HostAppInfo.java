/*
 * Identifies the host app and SDK. The constructor takes both ids and copies the SDK version and
 * device id from DeviceInfo2 once, so later changes there are not reflected.
 */
package com.garrora.speech.entity.flow;

import com.garrora.speech.util.DeviceInfo2;

public class HostAppInfo {
    public String appId;
    public String sdkId;
    private String sdkVersion;
    private String deviceId;

    public HostAppInfo(String appId, String sdkId) {
        this.appId = appId;
        this.sdkId = sdkId;
        this.sdkVersion = DeviceInfo2.getSdkVersion();
        this.deviceId = DeviceInfo2.getDeviceId();
    }
}
