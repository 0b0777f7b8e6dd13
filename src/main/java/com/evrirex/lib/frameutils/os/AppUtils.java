package com.evrirex.lib.frameutils.os;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.evrirex.lib.framework.launchTask.utils.Utils;
import com.evrirex.lib.frameutils.FrameUtilsContext;

import java.lang.ref.WeakReference;

/**
 * Facts about the app itself: version, name, process, free memory, other installed apps.
 */
public class AppUtils {

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? -1 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Free memory of the device in bytes. */
    public static long getAvailMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.availMem;
    }

    public static String getProcessName() {
        return Utils.getCurProcessName(FrameUtilsContext.getContext());
    }

    /**
     * A handler that holds its owner weakly, so a message waiting in the queue does not keep a
     * finished screen alive; handleMessage gets the owner, or null once it is gone.
     */
    public abstract static class AvoidLeakHandler<T> extends Handler {
        private final WeakReference<T> mOwner;

        public AvoidLeakHandler(T owner) {
            mOwner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            handleMessage(msg, mOwner.get());
        }

        public abstract void handleMessage(Message msg, T owner);
    }
}
