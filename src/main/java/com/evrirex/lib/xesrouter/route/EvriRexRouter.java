/*
 * Every navigation goes through build. It creates an ARouter Postcard for the path, with an
 * explicit group when one is given, and attaches the bundle and flags. It returns null when
 * ARouter rejects the path, and callers then do nothing. The startModule overloads fill missing
 * arguments with a null context, a null bundle and -1 flags. startModuleForResult passes the
 * activity, request code and callback on to ARouter. Fragments are obtained by navigating the
 * postcard and checking the type of the result.
 */
package com.evrirex.lib.xesrouter.route;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.exception.HandlerException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 路由跳转入口，对 ARouter 的 build(path).with(bundle).navigation() 的封装
 */
public class EvriRexRouter {
    private static final String TAG = "EvriRexRouter";

    /**
     * 无上下文跳转，ARouter 使用初始化时的 Application 启动
     */
    public static void startModule(String path) {
        startModule(null, path, null, -1);
    }

    public static void startModule(String path, Bundle bundle) {
        startModule(null, path, bundle, -1);
    }

    public static void startModule(Context context, String path) {
        startModule(context, path, null, -1);
    }

    public static void startModule(Context context, String path, Bundle bundle) {
        startModule(context, path, bundle, -1);
    }

    /**
     * @param flags Intent.FLAG_*，-1 表示不设置
     */
    public static void startModule(Context context, String path, Bundle bundle, int flags) {
        Postcard postcard = build(path, null, bundle, flags);
        if (postcard != null) {
            postcard.navigation(context);
        }
    }

    public static void startModuleForResult(Activity activity, String path, int requestCode, Bundle bundle) {
        // No group is passed, so build uses ARouter's default group for the path. No flags and no
        // callback are passed either.
        startModuleForResult(activity, path, null, requestCode, -1, bundle, null);
    }

    /**
     * @param group 路由分组，为空时取 path 的第一段
     */
    public static void startModuleForResult(Activity activity, String path, String group, int requestCode, Bundle bundle) {
        startModuleForResult(activity, path, group, requestCode, -1, bundle, null);
    }

    /**
     * A negative requestCode starts the page without waiting for a result.
     */
    public static void startModuleForResult(Activity activity, String path, String group, int requestCode, int flags,
                                            Bundle bundle, NavigationCallback callback) {
        Postcard postcard = build(path, group, bundle, flags);
        if (postcard != null) {
            postcard.navigation(activity, requestCode, callback);
        }
    }

    /**
     * 获取路由 Fragment；路由表中没有时按类名创建
     */
    public static Fragment getSupportFragment(Activity activity, String path, String fragmentClassName) {
        Postcard postcard = build(path, null, null, -1);
        // A result that is not a support Fragment, including null or a rejected path, falls
        // through to creating the class by name.
        Object fragment = postcard == null ? null : postcard.navigation(activity);
        if (fragment instanceof Fragment) {
            return (Fragment) fragment;
        }
        try {
            // Needs a public no-arg constructor. Any failure, such as a missing class, a null name
            // or a class that is not a Fragment, is logged and gives null.
            return (Fragment) Class.forName(fragmentClassName).newInstance();
        } catch (Exception e) {
            Log.e(TAG, "getSupportFragment:path=" + path + ",e=" + e);
            return null;
        }
    }

    /**
     * There is no fallback here. An unmatched path, or a result that is not an
     * android.app.Fragment, gives null.
     */
    public static android.app.Fragment getFragment(String path) {
        Postcard postcard = build(path, null, null, -1);
        Object fragment = postcard == null ? null : postcard.navigation();
        return fragment instanceof android.app.Fragment ? (android.app.Fragment) fragment : null;
    }

    private static Postcard build(String path, String group, Bundle bundle, int flags) {
        // ARouter throws on an empty path or one without a group, so nothing is opened for it.
        Postcard postcard;
        try {
            // TextUtils.isEmpty treats an empty group like null, so ARouter derives the group from
            // the path.
            postcard = TextUtils.isEmpty(group) ? ARouter.getInstance().build(path) : ARouter.getInstance().build(path, group);
        } catch (HandlerException e) {
            Log.e(TAG, "build:path=" + path + ",e=" + e.getMessage());
            return null;
        }
        if (bundle != null) {
            postcard.with(bundle);
        }
        // Only positive values are applied, so both -1 and 0 mean no flags.
        if (flags > 0) {
            postcard.withFlags(flags);
        }
        return postcard;
    }
}
