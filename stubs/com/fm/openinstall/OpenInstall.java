package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

/**
 * Stand-in for the OpenInstall attribution SDK (not served). With no attribution service here,
 * an install reports no channel and no data; a wake-up reports the link that opened the app
 * (its "channelCode" parameter as the channel, its query as the data). Registrations are counted.
 */
public class OpenInstall {
    private static Context sContext;
    private static int sRegisterCount;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void getInstall(final AppInstallAdapter adapter) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                adapter.onInstall(new AppData("", ""));
            }
        });
    }

    /**
     * Returns whether the intent carried a wake-up link.
     */
    public static boolean getWakeUp(Intent intent, final AppWakeUpAdapter adapter) {
        final Uri uri = intent == null ? null : intent.getData();
        if (uri == null) {
            return false;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                String channel = uri.isHierarchical() ? uri.getQueryParameter("channelCode") : null;
                adapter.onWakeUp(new AppData(channel, uri.getQuery()));
            }
        });
        return true;
    }

    public static void reportRegister() {
        sRegisterCount++;
    }

    public static int getRegisterCount() {
        return sRegisterCount;
    }

}
