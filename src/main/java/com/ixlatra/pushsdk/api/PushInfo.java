/*
 * Gson sends the two fields as venderId and pushId; toString joins them with a colon, so vendor 3
 * with id abc prints 3:abc.
 */
package com.ixlatra.pushsdk.api;

/**
 * One vendor registration id sent with bindUser.
 */
public class PushInfo {
    private int venderId;
    private String pushId;

    public void setVenderId(int venderId) {
        this.venderId = venderId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    @Override
    public String toString() {
        return venderId + ":" + pushId;
    }
}
