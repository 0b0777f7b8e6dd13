/*
 * Decides from a url or a Bundle whether a page should open in a separate browser process. It also
 * starts the keep-alive service, whose class is looked up by name, so the class only has to be
 * present at run time.
 */
package com.evrirex.lib.xesrouter.route;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

/**
 * 独立进程浏览器：网址参数或跳转参数 otherProcess=1 时在 OtherProcessBrowserActivity 打开
 */
public class OtherProcessBrowserHandler {
    private static final String TAG = "OtherProcessBrowser";
    private static final String KEY_OTHER_PROCESS = "otherProcess";
    private static final String PROTECT_SERVICE = "com.evrirex.parentsmeeting.module.browser.service.OtherProcessBrowserProtectService";

    public static boolean needOtherProcessBrowser(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return uri.isHierarchical() && "1".equals(uri.getQueryParameter(KEY_OTHER_PROCESS));
    }

    /**
     * The flag is read from the extras, or from the url extra.
     */
    public static boolean needOtherProcessBrowserByBundle(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        // String.valueOf lets both the integer 1 and the string "1" match. A missing key becomes
        // "null", which does not match.
        return "1".equals(String.valueOf(bundle.get(KEY_OTHER_PROCESS))) || needOtherProcessBrowser(bundle.getString("url"));
    }

    /**
     * 启动保活服务，保持与浏览器进程的连接
     */
    public static void startBrowserProtectService(Context context) {
        try {
            // Any failure, such as a missing class or a start the system refuses, is only logged.
            context.startService(new Intent(context, Class.forName(PROTECT_SERVICE)));
        } catch (Exception e) {
            Log.e(TAG, "startBrowserProtectService:e=" + e);
        }
    }
}
