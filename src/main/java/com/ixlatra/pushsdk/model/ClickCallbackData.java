package com.ixlatra.pushsdk.model;

/**
 * Data of a notification click that is reported back to the push server.
 */
public class ClickCallbackData {

    public static class SingleClick {
        public String url;
        public int vendorId;
        public String clientId;
        public String userId;
        public long clickTime;
    }
}
