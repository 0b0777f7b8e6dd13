package com.heytap.mcssdk.callback;

/**
 * Stand-in for OPPO (HeyTap) push SDK's PushAdapter (not served): the push callbacks; the app
 * overrides the ones it needs.
 */
public class PushAdapter {
    public void onRegister(int responseCode, String registerID) {
    }

    public void onUnRegister(int responseCode) {
    }
}
