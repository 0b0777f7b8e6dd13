package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for Xiaomi Push's MiPushClient (not served): keeps whether the app asked to be
 * registered and whether push is paused. No Xiaomi push service runs here, so no reg id or
 * message ever arrives, as on a phone without one.
 */
public class MiPushClient {
    private static String sAppId;
    private static boolean sRegistered;
    private static boolean sPaused;

    public static void registerPush(Context context, String appId, String appKey) {
        sAppId = appId;
        sRegistered = true;
    }

    public static void unregisterPush(Context context) {
        sRegistered = false;
    }

    public static void resumePush(Context context, String category) {
        sPaused = false;
    }

    public static void pausePush(Context context, String category) {
        sPaused = true;
    }

    public static boolean isRegistered() {
        return sRegistered;
    }

    public static boolean isPaused() {
        return sPaused;
    }
}
