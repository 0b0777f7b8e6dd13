package com.tencent.tinker.loader.shareutil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Tinker's ShareUserPrivacyStateUtils (a newer Tinker API than the served 1.9.14):
 * keeps whether the user has passed the privacy dialog, under the caller's key, in the
 * app's shared preferences.
 */
public class ShareUserPrivacyStateUtils {
    private static final String SP_NAME = "tinker_share_user_privacy_state";

    public static void setPrivacyState(Context context, String key, boolean pass) {
        getSp(context).edit().putBoolean(key, pass).commit();
    }

    public static boolean isPassPrivacy(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
