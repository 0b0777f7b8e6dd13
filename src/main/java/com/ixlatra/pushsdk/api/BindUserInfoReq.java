/*
 * Gson turns this object into the body of PushServerApi.bindUser, using the field names as JSON
 * keys. It has setters and no getters, so it is filled and then sent. Unset int fields go out as 0
 * and null fields are left out under ApiClient's default Gson. pushInfos becomes an array of
 * venderId/pushId objects. sdkInfo is a String, so a PushSdkProperty description goes in as text
 * rather than as a nested object.
 */
package com.ixlatra.pushsdk.api;

import java.util.List;

/**
 * Body of the bind request: the app and user, the device and every vendor id registered so far.
 */
public class BindUserInfoReq {
    private String appId;
    private String userId;
    private String clientId;
    private int os;
    private String appVersion;
    private String sdkVersion;
    private int notifyDisabled;
    private String sdkInfo;
    private List<PushInfo> pushInfos;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setNotifyDisabled(int notifyDisabled) {
        this.notifyDisabled = notifyDisabled;
    }

    public void setSdkInfo(String sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public void setPushInfos(List<PushInfo> pushInfos) {
        this.pushInfos = pushInfos;
    }

    /**
     * Leaves out os and sdkInfo; pushInfos prints through PushInfo.toString as a list such as
     * [3:abc].
     */
    @Override
    public String toString() {
        return "BindUserInfoReq{appId=" + appId + ", userId=" + userId + ", clientId=" + clientId
                + ", appVersion=" + appVersion + ", sdkVersion=" + sdkVersion
                + ", notifyDisabled=" + notifyDisabled + ", pushInfos=" + pushInfos + "}";
    }

    /**
     * Device description, sent as sdkInfo.
     */
    public static class PushSdkProperty {
        private String deviceBrand;
        private String deviceMainBrand;
        private String sn;
        private String systemVersion;
        private String dev;

        public void setDeviceBrand(String deviceBrand) {
            this.deviceBrand = deviceBrand;
        }

        public void setDeviceMainBrand(String deviceMainBrand) {
            this.deviceMainBrand = deviceMainBrand;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setSystemVersion(String systemVersion) {
            this.systemVersion = systemVersion;
        }

        public void setDev(String dev) {
            this.dev = dev;
        }
    }
}
