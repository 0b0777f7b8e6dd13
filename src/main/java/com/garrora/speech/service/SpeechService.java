/*
 * Android service that returns its binder object to clients binding with the action
 * START_SPEECH_RECOG_SERVICE. It returns null for every other bind. The logger is created in
 * onCreate, which Android runs before onStartCommand or onBind, so those callbacks can log.
 */
package com.garrora.speech.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.widget.Toast;

import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.IRecogCallback;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speech.utils.SpeechEvaluatorUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

/**
 * Description: service client接口暴露
 */
public class SpeechService extends Service {

    protected Logger logger;

    IRecogCallback mListener;

    private EvaluatorListener mEvaCallback;

    private SpeechEvaluatorUtils speechEvaluatorUtils;

    /**
     * Holds remote IRecogCallback clients; RemoteCallbackList removes entries whose client process
     * has died.
     */
    private RemoteCallbackList<IRecogCallback> mRcblist = new RemoteCallbackList<>();

    /**
     * One binder instance is created with the service and handed to every matching bind.
     */
    private SpeechRecogBinder speechRecogBinder = new SpeechRecogBinder();


    @Override
    public IBinder onBind(Intent intent) {
        // The action match is exact and case sensitive. An intent with another action or no action
        // gets null, so that bind yields no connection.
        if ("START_SPEECH_RECOG_SERVICE".equals(intent.getAction())) {
            return speechRecogBinder;
        }
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.d("onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logger = LoggerFactory.getLogger("SpeechService");
        logger.d("onCreate");
    }
}
