/*
 * Android service that lets clients bind with the expected action and gets back one
 * SpeechRecogBinder, created with the service and shared by every such bind.
 */
package com.garrora.speechonline.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garrora.speechonline.recognizer2.SpeechRecogBinder;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

public class SpeechService extends Service {
    private SpeechRecogBinder speechRecogBinder = new SpeechRecogBinder();
    protected Logger logger;

    @Override
    public IBinder onBind(Intent intent) {
        // Binds with any other action get null, so those clients receive no binder.
        if ("START_SPEECH_RECOG_SERVICE".equals(intent.getAction())) {
            return speechRecogBinder;
        }
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // logger is only assigned in onCreate, which the system runs before onStartCommand.
        logger.d("onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logger = LoggerFactory.getLogger("SpeechService");
        logger.d("onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
