/*
 * Static helpers that read process, network and app identity details from Android services, plus
 * the device id from the device SDK. No helper keeps state between calls.
 */
package com.garrora.user.fusion.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import com.garrora.user.device.openapi.TalDeviceSdk;

/**
 * 设备与应用信息
 */
public class TalDeviceUtils {

    public static String getCurProcessName(Context context) {
        // The pid of this process is looked up among the running app processes to get its name.
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Falls back to the package name when the service or its list is unavailable or no entry
        // matches the pid.
        return context.getPackageName();
    }

    public static String getOnlyDeviceId() {
        return TalDeviceSdk.getInstance().getDeviceId();
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getAppName(Application application) {
        PackageManager pm = application.getPackageManager();
        ApplicationInfo info = application.getApplicationInfo();
        // String.valueOf turns the CharSequence label into a String.
        return String.valueOf(pm.getApplicationLabel(info));
    }

    public static Bitmap getBitmap(Application application) {
        Drawable drawable = application.getPackageManager().getApplicationIcon(application.getApplicationInfo());
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own bitmap is returned, shared with the drawable rather than
            // drawn into a new one.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are drawn into a new ARGB bitmap. Math.max with 1 covers drawables that
        // report no intrinsic size: a color drawable reporting -1 gets a 1x1 bitmap instead of a
        // createBitmap failure.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must cover the canvas, or draw would paint nothing or only part of the icon.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
