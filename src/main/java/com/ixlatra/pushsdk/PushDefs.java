package com.ixlatra.pushsdk;

/**
 * Settings handed to MixPush.startPushSdk: the push (gslb) server and the log server.
 */
public class PushDefs {

    public static class PushSdkPropertyEntity {
        public String protocol;
        public String hostname;
        public String backupIp;
        public String url;
        public int port;
    }
}
