package com.garrora.speech.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.widget.Toast;

import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.IRecogCallback;
import com.garrora.speech.speechrecognizer.IRecogService;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speech.utils.SpeechEvaluatorUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

/**
 * Description: service client接口暴露
 */
public class SpeechService extends Service {

    /**
     * Assigned in onCreate, which runs before onBind and onStartCommand.
     */
    protected Logger logger;

    /**
     * The current client callback. mEvaCallback reads this field on every event, so replacing it
     * redirects all later events to the new client.
     */
    IRecogCallback mListener;

    private EvaluatorListener mEvaCallback;

    private SpeechEvaluatorUtils speechEvaluatorUtils;

    private RemoteCallbackList<IRecogCallback> mRcblist = new RemoteCallbackList<>();

    private SpeechRecogBinder speechRecogBinder = new SpeechRecogBinder();


    @Override
    public IBinder onBind(Intent intent) {
        // Only this action gets the binder; any other action gets null, so the bind gets no
        // interface.
        if (intent.getAction().equals("START_SPEECH_RECOG_SERVICE")) {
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

    class SpeechRecogBinder extends IRecogService.Stub {

        /**
         * A repeated register clears any running evaluation and swaps the client. It keeps the
         * existing SpeechEvaluatorUtils and forwarding callback.
         */
        @Override
        public void registerListener(IRecogCallback bl) throws RemoteException {
            if (bl == null) {
                Toast.makeText(SpeechService.this, " 连接失败", Toast.LENGTH_SHORT).show();
                logger.i("registerListener : IRecogCallback is null");
                return;
            }
            if (speechEvaluatorUtils != null) {
                logger.i("registerListener : speechEvaluatorUtils object already exists");
                logger.i("registerListener : IRecogCallback is reset");
                speechEvaluatorUtils.clearEvaluator();
            }
            // Set before the early return below, so a re-register still swaps the target of all
            // forwarded events.
            mListener = bl;//提供给evaluatorListener 进行 type 判断
            logger.i("new speech registerListener 声测服务 server end");
            // The forwarding callback and utils instance are created only once per
            // register/unregister cycle.
            if (mEvaCallback != null) {
                logger.i("registerListener : mEvaCallback not null,return");
                return;
            }
            speechEvaluatorUtils = SpeechEvaluatorUtils.newInstance(SpeechService.this);
            // Each callback forwards only while a client is set, so events after unregister are
            // dropped.
            mEvaCallback = new EvaluatorListener() {
                @Override
                public void onVolumeChanged(int err, int volume) throws RemoteException {
                    if (mListener != null) {
                        mListener.onVolumeChanged(err, volume);
                    }
                }

                @Override
                public void onBeginOfSpeech() throws RemoteException {
                    if (mListener != null) {
                        mListener.onBeginOfSpeech();
                    }
                }

                @Override
                public void onEndOfSpeech() throws RemoteException {
                    if (mListener != null) {
                        mListener.onEndOfSpeech();
                    }
                }

                @Override
                public void onResult(ResultEntity resultEntity) throws RemoteException {
                    if (mListener != null) {
                        mListener.onResult(resultEntity);
                    }
                    // Status 0 clears the evaluator once the client has received the result.
                    if (resultEntity.getStatus() == 0) {
                        speechEvaluatorUtils.clearEvaluator();
                    }
                }
            };
            logger.i("new speech 注册in 声测 server end");
            speechEvaluatorUtils.registerListener(mEvaCallback);
        }

        @Override
        public void unregisterListener(IRecogCallback bl) throws RemoteException {
            if (bl == null) {
                return;
            }
            logger.i("unregisterListener 解除监听");
            Toast.makeText(SpeechService.this, "声测解除监听", Toast.LENGTH_SHORT).show();
            if (speechEvaluatorUtils != null && mEvaCallback != null) {
                logger.i("new speech 解除监听 in 声测 server end");
                speechEvaluatorUtils.unregisterListener();
                logger.i("unregisterListener 解除监听 .unregistinListener() 成功");
                speechEvaluatorUtils.clearEvaluator();
                logger.i("unregisterListener 解除监听 .clearEvaluator() 成功");
                speechEvaluatorUtils = null;
                mEvaCallback = null;
                mListener = null;
            }
        }

        @Override
        public void SpeechEvaluator_Start(SpeechParamEntity paramEntity, String sessionID) throws RemoteException {
            // Starting before register is only logged; the caller gets no error.
            if (speechEvaluatorUtils == null) {
                logger.i("new speech  Start 声测服务未STTART");
                return;
            }
            speechEvaluatorUtils.startEvaluator(paramEntity, sessionID);
        }

        @Override
        public void SpeechEvaluator_Stop() throws RemoteException {
            logger.i("newspeech SpeechEvaluator_Stop");
            if (speechEvaluatorUtils == null) {
                logger.i("new speech SpeechEvaluator_Stop 声测服务未STTART");
                return;
            }
            speechEvaluatorUtils.stopEvaluator();
        }

        @Override
        public boolean getEvaluatorStatus() throws RemoteException {
            if (speechEvaluatorUtils == null) {
                return false;
            }
            return speechEvaluatorUtils.getEvaluatorStatus();
        }

    }
}
