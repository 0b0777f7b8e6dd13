/*
 * Removes the persistent notification shortly after being started. On API above 18, a background
 * thread waits one second, drops this service's foreground state along with its notification,
 * cancels the notification under the resident id, and stops the service.
 */
package com.evrirex.common.resident.alarm;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.evrirex.common.business.NotificationHelper;

public class CancelNoticeService extends Service {


    @SuppressLint("ObsoleteSdkInt")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The one-second wait runs on its own thread, so onStartCommand returns at
                        // once.
                        SystemClock.sleep(1000);
                        stopForeground(true);
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(NotificationHelper.mResidentNotificationAliveId);
                        stopSelf();
                    }
                }).start();
            } catch (Exception e) {
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
