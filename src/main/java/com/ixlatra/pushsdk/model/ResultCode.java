/*
 * Lists the result codes, each with a fixed number and a base text; getStringValue appends an
 * optional detail reason to that text.
 */
package com.ixlatra.pushsdk.model;

/**
 * Result of the push SDK calls and of the onBind/onUnbind callbacks.
 */
public enum ResultCode {
    Result_OK(0, "ok"),
    Result_ParamErr(1, "invalid parameter"),
    Result_LogPathNotExist(2, "log path not exist"),
    Result_PushSdkNotStarted(3, "push sdk not started"),
    Result_UserNotBind(4, "user not bind"),
    Result_Network_Unavailable(5, "network unavailable"),
    Result_AppIdNotExist(6, "appid not exist"),
    Result_AppTokenInvalid(7, "app token invalid"),
    Result_NetErr(8, "network error"),
    Result_ServerErr(9, "server error"),
    Result_GetAccessPointErr(10, "get access point error"),
    Result_GetAccessPointNetworkErr(11, "get access point network error"),
    Result_GetPushVendorErr(12, "get push vendor error");

    private final int intValue;
    private final String stringValue;
    /**
     * Mutable state on a shared enum constant: once set, it stays on that constant for every later
     * caller in the process until it is set again, for example to null.
     */
    private String detailReason;

    ResultCode(int intValue, String stringValue) {
        this.intValue = intValue;
        this.stringValue = stringValue;
    }

    public int getIntValue() {
        return intValue;
    }

    public String getStringValue() {
        // With no reason set, Result_NetErr gives network error; after setDetailReason("timeout")
        // it gives network error: timeout.
        return detailReason == null ? stringValue : stringValue + ": " + detailReason;
    }

    public void setDetailReason(String detailReason) {
        this.detailReason = detailReason;
    }
}
