/*
 * Tracks the last seen network type and, on each connectivity broadcast, posts two events only
 * when the new type differs from it.
 */
package com.evrirex.common.business;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.evrirex.common.event.AppEvent;
import com.evrirex.common.event.NetWorkChangeEvent;
import com.evrirex.lib.framework.utils.NetWorkHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 监听网络变化：网络类型变了时发出 NetWorkChangeEvent 与带网络类型的 AppEvent
 */
public class AppNetWork {
    private int netWorkType;

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public AppNetWork(Context context) {
        // Registers on the application context when there is one, so the receiver isn't tied to
        // the caller's activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Seeded with the current type, so a broadcast reporting an unchanged network posts
        // nothing.
        netWorkType = NetWorkHelper.getNetWorkState(appContext);
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                int type = NetWorkHelper.getNetWorkState(appContext);
                if (type != netWorkType) {
                    // Updated before posting, so subscribers and later broadcasts compare against
                    // the new type.
                    netWorkType = type;
                    EventBus.getDefault().post(new NetWorkChangeEvent(type));
                    EventBus.getDefault().post(new AppEvent(type));
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
