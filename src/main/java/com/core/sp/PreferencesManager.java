/*
 * Keeps one process-wide instance that stores and reads three string values (basic URL JSON,
 * usable IP JSON and a uid) through SharedPreferencesManager. All values sit under one store name,
 * and the helper is created with a password constant.
 */
package com.core.sp;

import android.content.Context;

public class PreferencesManager {

    private static final String TAG = "PreferencesManager";

    private static PreferencesManager sPManager;
    private static final String SHARE_PRE_NAME = "singsound_sdk";
    private static final String SHARE_AUTH = "singsound_auth";
    private static final String SHAREPRE_PASSWORD = "singsound_sdk_ps";

    private SharedPreferencesManager sPreferencesManager;

    /**
     * Passes the application context rather than the caller's context, so the shared instance does
     * not keep the caller alive.
     */
    private PreferencesManager(Context context) {
        if (sPreferencesManager == null) {
            sPreferencesManager = SharedPreferencesManager
                    .getInstance(context.getApplicationContext(), SHAREPRE_PASSWORD);
        }
    }

    /**
     * The first caller's context builds the instance, and every later context argument is ignored.
     */
    public static PreferencesManager getInstance(Context context) {
        if (null == sPManager)
            sPManager = new PreferencesManager(context);
        return sPManager;
    }

    public void writeBasicUrlsJson(String json) {
        sPreferencesManager.setParam(SHARE_PRE_NAME, "basic_urls", json);
    }

    public String readBasicUrlsJson() {
        // A missing key returns the default empty string, so the cast to String holds as long as
        // the key is only written through writeBasicUrlsJson.
        return (String) sPreferencesManager.getParam(SHARE_PRE_NAME,
                "basic_urls", "");
    }

    public void writeUsableIpJson(String json) {
        sPreferencesManager.setParam(SHARE_PRE_NAME, "usable_ip", json);
    }

    public String readUsableIpJson() {
        return (String) sPreferencesManager.getParam(SHARE_PRE_NAME,
                "usable_ip", "");
    }

    /**
     * Writes an empty string instead of removing the key, so readUsableIpJson then returns the
     * same result as before anything was written.
     */
    public void clearUsableIpJson() {
        sPreferencesManager.setParam(SHARE_PRE_NAME, "usable_ip", "");
    }

    public void writeUid(String uid) {
        sPreferencesManager.setParam(SHARE_PRE_NAME, "uid", uid);
    }

    public String readUid() {
        return (String) sPreferencesManager.getParam(SHARE_PRE_NAME, "uid", "");
    }
}
