/*
 * Keeps a binding to OtherProcessBrowserService for as long as this service lives. onCreate makes
 * the first bind, and the ServiceConnection binds again whenever the connection is lost, so
 * BIND_AUTO_CREATE brings the bound service back. Whether the system restarts this service after a
 * kill depends on whether ActivityManager reports the app in front when a start command arrives.
 */
package com.evrirex.parentsmeeting.module.browser.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.common.activitymanager.ActivityManager;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

@Route(path = "/module/OtherProcessBrowserProtect")
public class OtherProcessBrowserProtectService extends Service {
    private final Logger logger = LoggerFactory.getLogger("OtherProcessBrowserProtectService");

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after its process is killed;
        // START_NOT_STICKY lets it stay down when the app is not in front.
        boolean isFront = ActivityManager.getInstance().isFront();
        if (isFront) {
            return Service.START_STICKY;
        } else {
            return Service.START_NOT_STICKY;
        }
    }

    ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the bound service's process dies, so binding again here
            // restores it.
            bindSubBrowserService();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            logger.d("onServiceConnected");
        }
    };

    private void bindSubBrowserService() {
        try {
            // The class is resolved by name at runtime, so a failed lookup or bind goes to the
            // catch and is only logged.
            Class<?> aClass = Class.forName("com.evrirex.parentsmeeting.module.browser.service.OtherProcessBrowserService");
            Intent bindService = new Intent(BaseApplication.getContext(), aClass);
            BaseApplication.getContext().bindService(bindService, connection, BIND_AUTO_CREATE);
        } catch (Exception e) {
            logger.e(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bindSubBrowserService();
        logger.d("onCreate");
    }
}
