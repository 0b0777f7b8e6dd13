/*
 * A started, sticky service that cancels the listening notification when the user swipes the app's
 * task away, then stops itself. Binding returns a binder that exposes this service instance.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 应用被划掉时收起听力的通知
 */
public class KillNotificationsService extends Service {
    /** 听力通知的 id（MusicNotificationEnMor） */
    private static final int NOTIFICATION_ID = 100;

    public class KillBinder extends Binder {
        public final KillNotificationsService service;

        public KillBinder(KillNotificationsService service) {
            this.service = service;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new KillBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, so it is
        // running when the task removal arrives.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        // Nothing is left to do once the notification is cancelled, so the service ends itself
        // before super runs.
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }
}
