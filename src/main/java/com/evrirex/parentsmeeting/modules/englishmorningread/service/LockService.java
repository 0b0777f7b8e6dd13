/*
 * A bound service that stores the unit name passed as the unitname extra on binding and logs it.
 * Its binder gives the client direct access to this instance.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.evrirex.parentsmeeting.modules.englishmorningread.config.EngMorReadConstant;

/**
 * 听力播放时的锁屏服务，绑定时带上单元名
 */
public class LockService extends Service {
    private String unitName;

    @Override
    public IBinder onBind(Intent intent) {
        // The system caches the binder per intent and compares intents without their extras. A
        // later bind with a different unitname may never reach onBind, so the stored name stays
        // the first one.
        unitName = intent.getStringExtra("unitname");
        EngMorReadConstant.logger.i("LockService:onBind " + unitName);
        return new LockBinder();
    }

    public class LockBinder extends Binder {
        public LockService getService() {
            return LockService.this;
        }
    }
}
