/*
 * Reports whether a package is installed by asking PackageManager for its info.
 */
package com.ixveza.zaixian.sdk.common.util.sys;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtil {

    /**
     * 手机上是否安装了该包名的应用
     */
    public static boolean apkIsInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
