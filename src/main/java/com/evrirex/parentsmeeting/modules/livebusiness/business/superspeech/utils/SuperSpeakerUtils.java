/*
 * Checks whether a service with a given class name appears among the running services that
 * ActivityManager reports.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 超级演说家的工具方法
 */
public class SuperSpeakerUtils {

    /** 上传服务是否在运行 */
    public static boolean isServiceExisted(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry the system will return. On newer Android versions
        // this list only covers the caller's own services.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : serviceList) {
            // Compares against the full class name exactly. The first match returns true, and an
            // empty list falls through to false.
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
