/*
 * Answers whether code runs in the app's main process, whether a network is connected, and what
 * the current process name is. isMainProcess depends on getCurProcessName, which keeps the name in
 * a static cache. On API 28 and above the name comes from Application.getProcessName. Otherwise it
 * calls ActivityThread by reflection, then reads /proc/self/cmdline. Once a non-empty name is
 * cached, later calls return it without looking again.
 */
package com.evrirex.lib.framework.launchTask.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * 工具类
 *
 */
public class Utils {
    /**
     * Null or empty means not yet resolved, so the next call repeats the lookup.
     */
    private static String sCurProcessName;

    /**
     * 检查是否为主进程
     */
    public static boolean isMainProcess(Context context) {
        String processName = getCurProcessName(context);
        // A colon marks a secondary process. For example, "app.pkg:remote" gives false, "app.pkg"
        // matching getPackageName gives true, and a null name gives false.
        if (processName != null && processName.contains(":")) {
            return false;
        }
        if (processName != null && processName.equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null result means there is no active network, which counts as disconnected, the
            // same as a null context.
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * 获取当前进程名称
     */
    public static String getCurProcessName(Context context) {
        if (!TextUtils.isEmpty(sCurProcessName)) {
            return sCurProcessName;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The value is assigned and returned in one expression, so the cache is filled on this
            // path too.
            return sCurProcessName = Application.getProcessName();
        }
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            // Below API 18 the package name is used instead. The method is static, so invoke takes
            // a null receiver.
            Method methodCurrentProcessName = activityThread.getDeclaredMethod(Build.VERSION.SDK_INT >= 18 ? "currentProcessName" : "currentPackageName");
            // Any reflection failure, or a null or empty name, falls through to reading /proc/self/cmdline.
            sCurProcessName = (String) methodCurrentProcessName.invoke(null);
            if (!TextUtils.isEmpty(sCurProcessName)) {
                return sCurProcessName;
            }
        } catch (Exception e) {
            //反射失败时从 /proc/self/cmdline 读取
        }
        // The file is read only when the name is still empty and SDK is at least 19. Otherwise the
        // cached null or empty value is returned as is.
        if (TextUtils.isEmpty(sCurProcessName) && (Build.VERSION.SDK_INT >= 19)) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/self/cmdline")))) {
                StringBuilder processName = new StringBuilder();
                int c;
                // cmdline holds NUL-separated arguments. read() returns 0 at the first NUL or -1
                // at end of stream, so only the first argument is kept: "app.pkg:remote\0..."
                // yields "app.pkg:remote".
                while ((c = reader.read()) > 0) {
                    processName.append((char) c);
                }
                sCurProcessName = processName.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sCurProcessName;
    }

    /**
     * Parses the cmdline the same way through the pid path, decoding ISO-8859-1 so each byte
     * becomes one char. Returns null on any Throwable.
     */
    private static String getCurProcessNameFromProc() {
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"),
                    "iso-8859-1"));
            int c;
            StringBuilder processName = new StringBuilder();
            while ((c = cmdlineReader.read()) > 0) {
                processName.append((char) c);
            }
            return processName.toString();
        } catch (Throwable t) {
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }
}
