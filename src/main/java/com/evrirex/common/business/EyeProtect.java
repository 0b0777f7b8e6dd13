/*
 * Lazy-holder singleton that uses reflection to swap WindowManagerGlobal's window list for
 * WindowMangerViewWrapper, seeds it with the saved setting, and keeps the app's processes in step
 * through a package-scoped broadcast. notifySetChangedCrossProcess updates this process directly
 * and, once init has run, broadcasts to the other processes.
 */
package com.evrirex.common.business;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.evrirex.common.sharedata.ShareDataManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 护眼模式。把系统 WindowManagerGlobal 持有的窗口列表换成 WindowMangerViewWrapper，
 * 这样每个窗口（Activity、弹窗、悬浮窗）添加时和开关变化时都会加上或去掉滤镜。
 * 开关变化通过广播通知到 app 的所有进程。
 */
public class EyeProtect {
    /**
     * Prefixed with the package name in getAction, so each app gets its own action.
     */
    private static final String ACTION_EYE_PROTECT_CHANGED = ".action.EYE_PROTECT_CHANGED";
    private static final String EXTRA_ENABLE = "enable";

    private Application application;

    private EyeProtect() {
    }

    private static class EyeProtectHolder {
        private static final EyeProtect INSTANCE = new EyeProtect();
    }

    public static EyeProtect getInstance() {
        return EyeProtectHolder.INSTANCE;
    }

    /**
     * 接管窗口列表，按保存的开关设置滤镜，并监听其他进程的开关变化
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public void init(Application application) {
        // Later calls are ignored, so the list is swapped and the receiver registered only once.
        if (this.application != null) {
            return;
        }
        this.application = application;
        hookWindowViews();
        // Applied right after the swap, so windows already copied into the wrapper get the saved
        // setting.
        WindowMangerViewWrapper.getInstance().notifyEyeProtectSetChanged(
                ShareDataManager.getInstance().getBoolean("sp_eye_protect", false, 2));
        IntentFilter filter = new IntentFilter(getAction(application));
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WindowMangerViewWrapper.getInstance().notifyEyeProtectSetChanged(intent.getBooleanExtra(EXTRA_ENABLE, false));
            }
        }, filter);
    }

    /**
     * 通知所有进程护眼模式的开关变了
     */
    public void notifySetChangedCrossProcess(boolean enable) {
        WindowMangerViewWrapper.getInstance().notifyEyeProtectSetChanged(enable);
        // Before init there is no context to broadcast with, so only this process changes.
        if (application == null) {
            return;
        }
        Intent intent = new Intent(getAction(application));
        // Restricting delivery to this package keeps other apps from receiving it; this process's
        // own receiver also gets it and reapplies the same value.
        intent.setPackage(application.getPackageName());
        intent.putExtra(EXTRA_ENABLE, enable);
        application.sendBroadcast(intent);
    }

    private static String getAction(Context context) {
        return context.getPackageName() + ACTION_EYE_PROTECT_CHANGED;
    }

    @SuppressWarnings("unchecked")
    private void hookWindowViews() {
        try {
            Class<?> globalClass = Class.forName("android.view.WindowManagerGlobal");
            Object global = globalClass.getMethod("getInstance").invoke(null);
            Field viewsField = globalClass.getDeclaredField("mViews");
            viewsField.setAccessible(true);
            Object views = viewsField.get(global);
            WindowMangerViewWrapper wrapper = WindowMangerViewWrapper.getInstance();
            // Already swapped, for example by an earlier call, so there is nothing to do.
            if (views == wrapper) {
                return;
            }
            // Windows added before the swap are copied in, so the wrapper's list stays complete.
            if (views instanceof ArrayList) {
                for (View view : (ArrayList<View>) views) {
                    wrapper.add(view);
                }
            }
            viewsField.set(global, wrapper);
        } catch (Exception e) {
            // Any reflection failure is printed and leaves the system list unchanged.
            e.printStackTrace();
        }
    }
}
