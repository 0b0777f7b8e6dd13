/*
 * Keeps a music-style notification for the morning-read listening screen alive in a service, and
 * relays that notification's play control back to the app. On creation it connects a
 * MusicNotificationEnMor helper to a context and to the system NotificationManager. It also
 * registers a receiver for the notification's play action. That receiver answers by broadcasting
 * two UI-refresh intents, one for the notification view and one for the lock-screen view. Start
 * commands whose "action" extra is "playorpause" redraw the notification from
 * EnMorListenActivity's static entity and playing state. Unbinding or destruction unregisters the
 * receiver and cancels the notification.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.englishmorningread.activity.EnMorListenActivity;
import com.evrirex.parentsmeeting.modules.englishmorningread.activity.utils.MusicNotificationEnMor;
import com.evrirex.parentsmeeting.modules.englishmorningread.config.EngMorReadConstant;

public class NoticeService extends Service {
    private MusicBroadCast musicBroadCast = null;
    private MusicNotificationEnMor musicNotifi = null;
    /**
     * Built once and reused for every relay, so each play press sends the same action with no
     * extras.
     */
    private Intent intentChangeNoticeUi = new Intent(EngMorReadConstant.ACTION_CHANGE_NOTICE_UI);
    private Intent intentChangeLockUi = new Intent(EngMorReadConstant.ACTION_CHANGE_LOCK_UI);

    @Override
    public void onCreate() {
        EngMorReadConstant.logger.i("debugNoticeService:NoticeService:onCreate");
        initNotification();
        super.onCreate();
    }

    public void initNotification() {
        musicNotifi = MusicNotificationEnMor.getMusicNotification(getApplicationContext());
        musicNotifi.setContext(getBaseContext());
        musicNotifi.setManager((NotificationManager) getSystemService(NOTIFICATION_SERVICE));

        musicBroadCast = new MusicBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("musicnotificaion.To.PLAY");
        // Registered here and released in onUnbind or onDestroy, whichever of the two runs first.
        registerReceiver(musicBroadCast, intentFilter);

    }

    @Override
    public boolean onUnbind(Intent intent) {
        EngMorReadConstant.logger.i("debugNoticeService:NoticeService:onUnbind");
        if(musicBroadCast != null){
            unregisterReceiver(musicBroadCast);
            // Nulling the field stops onDestroy from unregistering a second time, which Android
            // rejects with an IllegalArgumentException.
            musicBroadCast = null;
        }
        musicNotifi.onCancelMusicNotifi();

        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EngMorReadConstant.logger.i("debugNoticeService:NoticeService:onDestroy");

        if(musicBroadCast != null){
            unregisterReceiver(musicBroadCast);
            musicBroadCast = null;
        }
        musicNotifi.onCancelMusicNotifi();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        EngMorReadConstant.logger.i("debugNoticeService:NoticeService:onStartCommand intent = "+intent);

        if(intent != null){
            String msg = intent.getStringExtra("action");
            if(msg != null){
                if(msg.equals("playorpause")){
                    changNotifi();
                }
            }

        }else{
            // A null intent means the system restarted the service by itself after a kill, because
            // the base return value below asks for a sticky restart. There is no request to act
            // on, so the notification is cleared.
            if(musicNotifi != null){
                musicNotifi.onCancelMusicNotifi();
            }

        }

        return super.onStartCommand(intent, flags, startId);
    }

    public void changNotifi() {
        // Reads the current entry and play flag from EnMorListenActivity's static getters at call
        // time, so the notification shows whatever that screen last stored.
        musicNotifi.onUpdataMusicNotifi(EnMorListenActivity.getEngMorReadHearEntity(), EnMorListenActivity.isPlaying());
    }



    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        EngMorReadConstant.logger.i("debugNoticeService:NoticeService:onBind");
        // Clients cast the result to MusicBinder and call getService to reach this instance
        // directly, for example to call changNotifi.
        return new MusicBinder();
    }

    public class MusicBinder extends Binder {
        public NoticeService getService(){
            return NoticeService.this;
        }

    }

    public class MusicBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "musicnotificaion.To.PLAY":
                    sendBroadcast(intentChangeNoticeUi);
                    sendBroadcast(intentChangeLockUi);
                    break;
            }
        }
    }
}
