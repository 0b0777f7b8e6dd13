/*
 * Sets up the routing library once per process and answers whether the current process is the
 * app's main one. init picks a thread pool according to that answer, hands a light executor to
 * ARouter, initialises it and raises hasInit. inject waits for that flag by reposting itself on
 * the main handler. The process name is found once and cached: from Application.getProcessName on
 * API 28 and up, otherwise by reflection on ActivityThread, and last from /proc/self/cmdline.
 */
package com.evrirex.lib.xesrouter.route;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.log.Loger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * 对原 ARouter 的管理类，跟 ARouter 享有一样的功能。
 */
public class XrsARouter {

    /**
     * Volatile so a value written by init on one thread is seen by the delayed inject retries on
     * the main thread; it is only ever set to true.
     */
    public static volatile boolean hasInit = false;

    /**
     *   初始化线程池与 ARouter
     */
    public static void init() {
        // If pool setup, setExecutor or the first ARouter.init throws, the message is logged and
        // ARouter.init is called again, so the router is still initialised without the custom
        // executor.
        try {
            // 系统初始化
            ThreadPoolExecutorUtil.init(ContextManager.getApplication(), isMainProcess(ContextManager.getApplication()));
            ARouter.setExecutor(ThreadPoolExecutorUtil.getLightThreadPoolExecutor());
            ARouter.init(ContextManager.getApplication());
        } catch (Exception e) {
            Loger.e(e.getMessage());
            ARouter.init(ContextManager.getApplication());
        }
        // Reached only after one of the ARouter.init calls returns; if the retry in the catch
        // throws too, the flag stays false and inject keeps waiting.
        hasInit = true;
    }

    public static void inject(final Object thiz) {
        Log.d("XrsARouter", "inject:thiz=" + thiz + ",hasInit=" + hasInit);
        // Before init completes, the call reposts itself every 100 ms with no cap on retries, and
        // each pending retry keeps a reference to thiz.
        if (!hasInit) {
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inject(thiz);
                }
            }, 100);
            return;
        }
        ARouter.getInstance().inject(thiz);
    }

    /**
     * Cached process name shared by every call; once it is non-empty it is returned without any
     * lookup.
     */
    private static String mProcessName;

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public static String getCurProcessName(Context context) {
        if (!TextUtils.isEmpty(mProcessName)) {
            return mProcessName;
        }
        // The API 28 result is cached without an empty check, so an empty name is looked up again
        // on the next call.
        if (Build.VERSION.SDK_INT >= 28) {
            mProcessName = Application.getProcessName();
            return mProcessName;
        }
        String processName = null;
        try {
            @SuppressLint("PrivateApi")
            Method declaredMethod = Class.forName("android.app.ActivityThread").getDeclaredMethod(
                    (Build.VERSION.SDK_INT >= 18) ? "currentProcessName" : "currentPackageName");
            // invoke(null) because the method is static; below API 18 the package name is read in
            // place of the process name.
            processName = (String) declaredMethod.invoke(null);
            mProcessName = processName;
            // An empty reflected name is thrown so the catch treats it like a reflection failure
            // and tries the file fallback.
            if (TextUtils.isEmpty(mProcessName)) {
                throw new IllegalStateException("no process name");
            }
            return mProcessName;
        } catch (Exception e) {
            // Fallback when reflection throws or gives no name, and only from API 19. Below that
            // the result stays null.
            if (TextUtils.isEmpty(mProcessName)) {
                if (Build.VERSION.SDK_INT >= 19) {
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/self/cmdline")));
                        try {
                            StringBuilder processName1 = new StringBuilder();
                            int c;
                            // read returns 0 at the NUL ending the first argument and -1 at end of
                            // file, so either stops the loop; for example "com.app:push\0" yields
                            // "com.app:push".
                            while ((c = reader.read()) > 0) {
                                processName1.append((char) c);
                            }
                            mProcessName = processName1.toString();
                        } finally {
                            reader.close();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        // Null when every lookup fails, or below API 19 after a reflection failure.
        return mProcessName;
    }

    public static boolean isMainProcess(Context context) {
        String curProcessName = getCurProcessName(context);
        // A name with a colon, such as "com.app:push", marks a secondary process; otherwise the
        // name must equal the package name, and null gives false.
        if (curProcessName != null && curProcessName.contains(":")) {
            return false;
        }

        Log.e("isMainProcess", "isMainProcess: " + curProcessName);
        return curProcessName != null && curProcessName.equals(context.getPackageName());
    }

}
