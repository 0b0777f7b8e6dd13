/*
 * Holds the private data of a vendor action log. Every field starts at null or 0 and is only
 * written through its setter, since no getters are shown. actionCode selects one of the events
 * that the class comment lists.
 */
package com.ixlatra.pushsdk.model;

/**
 * Private data of a vendor action log (1: vendor started, 2: vendor token received).
 */
public class LogVenderActionBody {
    private String venderToken;
    private String sdkVersion;
    private int venderId;
    private String userId;
    private String clientId;
    private int actionCode;

    public void setVenderToken(String venderToken) {
        this.venderToken = venderToken;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setVenderId(int venderId) {
        this.venderId = venderId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }
}
