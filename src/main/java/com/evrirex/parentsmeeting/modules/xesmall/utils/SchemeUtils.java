/*
 * Opens a jump string sent by the server through the router's StartPath, either plainly or for a
 * result. The overloads that take a view and a type pass the call on to these two base methods.
 * Each base method does nothing when the activity is null or the scheme is null or empty.
 */
package com.evrirex.parentsmeeting.modules.xesmall.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.lib.xesrouter.route.StartPath;

/**
 * 打开服务端下发的跳转：APP_SCHEME 格式路径、http(s) 链接或路由路径（StartPath 解析）
 */
public class SchemeUtils {

    public static void openScheme(Activity activity, String scheme) {
        if (activity == null || TextUtils.isEmpty(scheme)) {
            return;
        }
        StartPath.start(activity, scheme);
    }

    /**
     * 点击 view 打开跳转（type 为运营位类型）
     */
    public static void openScheme(Activity activity, View view, int type, String scheme) {
        // Passes the call on, so the same null and empty checks apply.
        openScheme(activity, scheme);
    }

    /**
     * 点击 view 打开跳转（type 为运营位类型），结果回到 requestCode 0
     */
    public static void openSchemeForResult(Activity activity, View view, int type, String scheme) {
        // Uses request code 0 when the caller gives none.
        openSchemeForResult(activity, view, type, scheme, 0);
    }

    public static void openSchemeForResult(Activity activity, View view, int type, String scheme, int requestCode) {
        // Without this check, a null activity or an empty scheme would reach StartPath.
        if (activity == null || TextUtils.isEmpty(scheme)) {
            return;
        }
        StartPath.start(activity, scheme, "", requestCode);
    }
}
