/*
 * Finds the current process name and decides from it whether the process hosts UI.
 * getCurProcessName caches the first non-empty name it finds in a static field. It tries the API
 * 28 Application.getProcessName first, then reflection on ActivityThread, then /proc/self/cmdline.
 * getProcessNameByFile reads the cmdline of the process by its pid and never caches.
 * hasActivityInProcess checks only the name suffix.
 */
package com.evrirex.common.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public final class ProcessUtils {

    /**
     * The name is cached only when it is not empty, so an empty result makes the next call try
     * every source again.
     */
    private static String mProcessName;

    /**
     * Get current process name on android device.
     *
     * @param context context instance.
     * @return process name.
     */
    public static String getCurProcessName(Context context) {
        if (!TextUtils.isEmpty(mProcessName)) {
            return mProcessName;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mProcessName = Application.getProcessName();
            return mProcessName;
        }
        try {
            // Older ActivityThread versions expose only currentPackageName, so currentProcessName
            // is used from API 18 on.
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            String methodName = "currentPackageName";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                methodName = "currentProcessName";
            }
            Method declaredMethod = clazz.getDeclaredMethod(methodName);
            // A null or empty name from reflection falls through to the cmdline fallback.
            mProcessName = (String) declaredMethod.invoke(null);
            if (!TextUtils.isEmpty(mProcessName)) {
                return mProcessName;
            }
        } catch (Exception e) {
        }
        // 反射没法获取时 从 cmdline 读取
        if (TextUtils.isEmpty(mProcessName) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // /proc/self/cmdline holds the arguments separated by NUL bytes, and the first
            // argument is the process name.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/self/cmdline")))) {
                StringBuilder processName = new StringBuilder();
                int c;
                // read returns 0 at the first NUL and -1 at end of file, so both stop the loop.
                // For example, "com.app:push\0" gives "com.app:push".
                while ((c = reader.read()) > 0) {
                    processName.append((char) c);
                }
                mProcessName = processName.toString();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }

        // On API levels below 19, when reflection fails this returns whatever reflection left,
        // which may be null or "".
        return mProcessName;
    }

    public static String getProcessNameByFile() {
        BufferedReader mBufferedReader = null;
        try {
            // readLine keeps the trailing NUL bytes because cmdline has no newline.
            mBufferedReader = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/cmdline"));
            String mCmdline = mBufferedReader.readLine();
            if (!TextUtils.isEmpty(mCmdline)) {
                // trim removes the NUL padding, since String.trim strips every character at or
                // below a space.
                mCmdline = mCmdline.trim();
            }
            return mCmdline;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (mBufferedReader != null) {
                try {
                    mBufferedReader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Returns null when the file cannot be read.
        return null;
    }

    /**
     * 判断当前进程中是否有 Activity
     *
     * @param currentProcessName
     * @return
     */
    public static boolean hasActivityInProcess(String currentProcessName) {
        if (currentProcessName != null) {
            // Names ending in these four service suffixes count as having no Activity. For
            // example, "com.app:pushservice" gives false, and a null name gives true.
            if (currentProcessName.endsWith("speech")
                    || currentProcessName.endsWith("livedaemon")
                    || currentProcessName.endsWith("download")
                    || currentProcessName.endsWith("pushservice")) {
                return false;
            }
        }
        return true;
    }
}
