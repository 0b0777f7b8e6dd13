/*
 * Wraps a bound speech recognition service behind a process-wide singleton so callers can prepare
 * language resources, start, pause, stop, cancel and resubmit evaluation through one object. Each
 * public call checks the shared service interface; when it is null, the call's arguments are
 * parked in the connection object with a function code and the service is bound, and
 * onServiceConnected replays the same public method, which then reaches the service directly.
 * Results and file events arrive on binder threads through the two callback stubs and are posted
 * to the main looper before reaching the current listener or file callback. Language setup runs on
 * a thread pool, and a disconnect clears the interface so the next call rebinds and, during an
 * evaluation, reports its last partial outputs.
 */
package com.garrora.speech.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.garrora.speech.service.SpeechService;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.EvaluatorListenerWithPCM;
import com.garrora.speech.speechrecognizer.IOnFileDownloadProgress;
import com.garrora.speech.speechrecognizer.IOnFileSuccess;
import com.garrora.speech.speechrecognizer.IRecogCallback;
import com.garrora.speech.speechrecognizer.ISpeechRecogInterface;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speech.speechrecognizer.SpeechUmsAgent;
import com.garrora.speech.speechrecognizer.TimeSpeechOut;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：评测类
 */
public class SpeechUtils {
    /**
     * Static, so every instance shares it; set on connect and cleared on disconnect, and its null
     * check decides in most public methods whether to call the service directly or to bind and
     * replay.
     */
    static ISpeechRecogInterface mSpeechRecogInter;

    protected Logger logger;
    Context mContext;
    Intent intent;
    /**
     * Function codes stored in the connection before binding and switched on in onServiceConnected
     * to choose which call to replay.
     */
    private static final int PREPAR = 0;
    private static final int PREPARNOCALLBACK = 1;
    private static final int STARTRECOG = 2;
    private static final int CHECKCPU = 3;
    private static final int CANCEL = 4;
    private static final int STOP = 5;
    private static final int PAUSE = 6;
    private static final int RESUBMIT = 9;
    private static final int LANG = 10;
    private static final int OFFLINESUCCESS = 11;
    private static final int RECOGOFFLINESUCCESS = 12;
    private static final int PREPARTYPE = 13;
    /**
     * Last result whose status was 1; read only when a disconnect is reported.
     */
    private ResultEntity curResultEntity;
    /**
     * Set by startRecog and cleared by any result whose status is not 1, so a disconnect is
     * reported only while an evaluation has started and has not yet ended with such a result.
     */
    private SpeechParamEntity currentParam;
    /**
     * Wall-clock time of the latest onBeginOfSpeech, used as the base for the lastOutTime offsets
     * in the disconnect report.
     */
    private long before;

    private SpeechUtils(Context mContext) {
        this.mContext = mContext;
        logger = LoggerFactory.getLogger("SpeechUtils");
    }

    private static SpeechUtils speechUtils;

    /**
     * 保持好上下文一致，确保单例实现
     */
    public static SpeechUtils getInstance(Context mContext) {
        // The context from the first call is kept for the object's whole life and later contexts
        // are ignored; the outer check skips locking once the instance exists.
        if (speechUtils == null) {
            synchronized (SpeechUtils.class) {
                if (speechUtils == null) {
                    speechUtils = new SpeechUtils(mContext);
                }
            }
        }
        return speechUtils;
    }


    /**
     * Forwards file init, success and failure from the binder thread to the main thread; mCallBack
     * is read when the post runs, so a release before then drops the event.
     */
    IOnFileSuccess.Stub iOnFileSuccess = new IOnFileSuccess.Stub() {
        @Override
        public void onFileSuccess() throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.onFileSuccess();
                    }
                }
            });
        }

        @Override
        public void onFileFail() throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.onFileFail();
                    }
                }
            });
        }

        @Override
        public void onFileInit(final int status) throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.onFileInit(status);
                    }
                }
            });
        }
    };

    /**
     * The stubs above use this handler only when the service calls back, by which time
     * construction has finished.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Caller name recorded by each preparing call and passed to initLanguage; a PREPAR, PREPARTYPE
     * or PREPARNOCALLBACK replay reads whatever value it holds at connect time.
     */
    private String method;

    /**
     * Sends no file callback; when unbound, the language waits in the connection and the LANG
     * replay calls setLanguage again, so the name sent then is onServiceConnected.
     */
    public void setLanguage(int language) {
        method = getMethod();
        if (mSpeechRecogInter == null) {
            serviceConnection.setLang(language);
            bindSpeechService(LANG);
        } else {
            initLanguageImpl(mSpeechRecogInter, language, method, null);

        }
    }

    /**
     * Not parked for replay: when unbound the listener is dropped, and remote errors are only
     * printed.
     */
    public void setProgressListener(IOnFileDownloadProgress mProgressListener) {
        if (mSpeechRecogInter != null) {
            try {
                mSpeechRecogInter.setProgressListener(mProgressListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For example, prepar(3, cb) while unbound stores 3 in the connection and binds with
     * PREPARTYPE; on connect initLanguage(3, method, iOnFileSuccess) runs and cb hears the outcome
     * on the main thread. The callback goes straight into mCallBack, not into the connection.
     */
    public void prepar(int type, SpeechEvaluatorUtils.OnFileSuccess callback) {
        method = getMethod();
        mCallBack = callback;
        if (mSpeechRecogInter == null) {
            serviceConnection.setLang(type);
            bindSpeechService(PREPARTYPE);
        } else {
            initLanguageImpl(mSpeechRecogInter, type, method, iOnFileSuccess);
        }
    }

    /**
     * Always prepares language 1, both directly and through the PREPAR replay.
     */
    public void prepar(SpeechEvaluatorUtils.OnFileSuccess callback) {
        method = getMethod();
        mCallBack = callback;
        if (mSpeechRecogInter == null) {
            bindSpeechService(PREPAR);
        } else {
            initLanguageImpl(mSpeechRecogInter, 1, method, iOnFileSuccess);
        }
    }

    /**
     * Replaces the file callback without touching the service.
     */
    public void setCallBack(SpeechEvaluatorUtils.OnFileSuccess callback) {
        mCallBack = callback;
    }

    /**
     * Prepares language 1 with no file callback, so no file events reach mCallBack from this call.
     */
    public void prepar() {
        method = getMethod();
        if (mSpeechRecogInter == null) {
            bindSpeechService(PREPARNOCALLBACK);
        } else {
            initLanguageImpl(mSpeechRecogInter, 1, method, null);
        }
    }

    /**
     * Audio chunks sent while unbound are silently dropped and do not trigger a bind; a remote
     * failure propagates to the caller.
     */
    public void transferData(byte[] buffer, int read) throws RemoteException {
        if (mSpeechRecogInter != null) {
            mSpeechRecogInter.transferData(buffer, read);
        }
    }

    /**
     * Recognition callbacks from the service; each hops to the main thread and reads mListener at
     * run time.
     */
    IRecogCallback.Stub iRecogCallback = new IRecogCallback.Stub() {
        @Override
        public void onBeginOfSpeech() throws RemoteException {
            // Taken on the binder thread before posting, so it records when the service reported
            // the start.
            before = System.currentTimeMillis();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onBeginOfSpeech();
                    }
                }
            });
        }

        @Override
        public void onResult(final ResultEntity resultEntity) throws RemoteException {
            Loger.d("SpeechUtils", "result: " + JsonUtil.toJson(resultEntity));
            // A status other than 1 ends the evaluation for disconnect reporting; a status of 1
            // keeps the parameters and remembers this result's partial outputs.
            if (resultEntity.getStatus() != 1) {
                currentParam = null;
            } else {
                curResultEntity = resultEntity;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onResult(resultEntity);
                    }
                }
            });
        }

        @Override
        public void onVolumeUpdate(final int volume) throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onVolumeUpdate(volume);
                    }
                }
            });
        }

        @Override
        public void onRecordPCMData(final int[] pcmBuffer, final int readSize) throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The narrowing cast keeps the low 16 bits of each sample; the copy is made
                    // even when the listener cannot take PCM data.
                    short[] pcmBuffers = new short[pcmBuffer.length];
                    for (int i = 0; i < pcmBuffer.length; i++) {
                        pcmBuffers[i] = (short) pcmBuffer[i];
                    }
                    // Only listeners that implement EvaluatorListenerWithPCM receive samples; a
                    // plain EvaluatorListener gets nothing here.
                    if (mListener != null && mListener instanceof EvaluatorListenerWithPCM) {
                        ((EvaluatorListenerWithPCM) mListener).onRecordPCMData(pcmBuffers, readSize);
                    }
                }
            });
        }

    };

    public void startRecog(SpeechParamEntity param, EvaluatorListener listener) {
        logger.d("startRecog");
        // Set before any binding, so a disconnect before the first result is still reported.
        currentParam = param;
        if (mSpeechRecogInter == null) {
            // The listener stays in the connection, not in mListener, until the replayed
            // startRecog assigns it.
            serviceConnection.setParam(param);
            serviceConnection.setListener(listener);
            bindSpeechService(STARTRECOG);
        } else {
            try {
                mListener = listener;
                mSpeechRecogInter.startRecog(param, iRecogCallback);
            } catch (Exception e) {
                // Any failure of the direct call is delivered synchronously, on the caller's
                // thread, to the listener argument as status -100 with error 1199, or 1114 when
                // the cause is a NullPointerException.
                ResultEntity ResultEntity = new ResultEntity();
                ResultEntity.setStatus(-100);
                ResultEntity.setErrorNo(1199);
                if (e instanceof NullPointerException) {
                    ResultEntity.setErrorNo(1114);
                }
                ResultEntity.setCurString("");
                listener.onResult(ResultEntity);
            }
        }
    }

    public void cancel() {
        logger.d("cancel");
        try {
            if (mSpeechRecogInter == null) {
                // Binding first lets the replayed cancel reach the freshly connected service.
                bindSpeechService(CANCEL);
            } else {
                mSpeechRecogInter.cancel();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        logger.d("stop");
        try {
            if (mSpeechRecogInter == null) {
                // Same bind-then-replay path as cancel, with STOP.
                bindSpeechService(STOP);
            } else {
                mSpeechRecogInter.stop();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        // The service keeps running; callbacks arriving afterwards are dropped by the null checks
        // in the stubs.
        mCallBack = null;
        mListener = null;
    }

    public boolean isRecogOfflineSuccess() {
        try {
            // Returns false while unbound and does not start a bind.
            return mSpeechRecogInter != null ? mSpeechRecogInter.isRecogOfflineSuccess() : false;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * While unbound this starts a PREPAR bind, whose replay initialises language 1, and reports
     * true; a remote failure also reports true.
     */
    public boolean isOfflineFail() {
        try {
            if (mSpeechRecogInter != null) {
                return mSpeechRecogInter.isOfflineFail();
            } else {
                bindSpeechService(PREPAR);
            }
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Returns false while unbound and does not start a bind.
     */
    public boolean isOfflineSuccess() {
        try {
            return mSpeechRecogInter != null ? mSpeechRecogInter.isOfflineSuccess() : false;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setPause(boolean isPause) {
        try {
            if (mSpeechRecogInter == null) {
                // The flag is parked for the PAUSE replay.
                serviceConnection.setIsPause(isPause);
                bindSpeechService(PAUSE);
            } else {
                mSpeechRecogInter.setPause(isPause);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查CPU性能是否满足免切引擎条件
     */
    public void checkRecogCPUPerformance(EvaluatorListener listener) {

        try {
            if (mSpeechRecogInter == null) {
                serviceConnection.setListener(listener);
                bindSpeechService(CHECKCPU);
            } else {
                mListener = listener;
                mSpeechRecogInter.checkRecogCPUPerformance(iRecogCallback);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void reSubmit() {
        try {
            if (mSpeechRecogInter == null) {
                // Same bind-then-replay path, with RESUBMIT.
                bindSpeechService(RESUBMIT);
            } else {
                mSpeechRecogInter.reSubmit();
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * One connection object serves every bind; it holds a single funCode, so a second bind before
     * connection replaces the pending call code.
     */
    private SpeechServiceConnection serviceConnection = new SpeechServiceConnection();
    private SpeechEvaluatorUtils.OnFileSuccess mCallBack;
    private EvaluatorListener mListener;

    /**
     * Replays the pending call (funCode) once the service is bound.
     */
    private class SpeechServiceConnection implements ServiceConnection {
        EvaluatorListener listener;
        SpeechParamEntity param;
        SpeechEvaluatorUtils.OnFileSuccess callback;
        int funCode;
        int lang;
        boolean isPause;

        public void setFunCode(int funCode) {
            this.funCode = funCode;
        }


        public void setIsPause(boolean isPause) {
            this.isPause = isPause;
        }

        public void setCallback(SpeechEvaluatorUtils.OnFileSuccess callback) {
            this.callback = callback;
        }

        public void setListener(EvaluatorListener listener) {
            this.listener = listener;
        }

        public void setParam(SpeechParamEntity param) {
            this.param = param;
        }

        public void setLang(int lang) {
            this.lang = lang;
        }

        public SpeechServiceConnection() {
            super();
        }

        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // Assigned before the switch so each replayed method takes its direct branch instead
            // of binding again.
            mSpeechRecogInter = ISpeechRecogInterface.Stub.asInterface(iBinder);
            logger.i("service Connected");
            switch (funCode) {
                case PREPAR:
                    // This replay uses language 1; a type passed to prepar(int, ...) is replayed
                    // through PREPARTYPE.
                    initLanguageImpl(mSpeechRecogInter, 1, method, iOnFileSuccess);
                    break;
                case PREPARTYPE:
                    initLanguageImpl(mSpeechRecogInter, lang, method, iOnFileSuccess);
                    break;
                case PREPARNOCALLBACK:
                    initLanguageImpl(mSpeechRecogInter, 1, method, null);
                    break;
                case STARTRECOG:
                    // Uses the parameters and listener parked by the unbound startRecog call.
                    startRecog(param, listener);

                    break;
                case CHECKCPU:
                    checkRecogCPUPerformance(listener);
                    break;
                case CANCEL:
                    cancel();
                    break;
                case STOP:
                    stop();
                    break;
                case PAUSE:
                    setPause(isPause);
                    break;
                case RESUBMIT:
                    reSubmit();
                    break;
                case LANG:
                    setLanguage(lang);
                    break;
                case OFFLINESUCCESS:
                    isOfflineSuccess();
                    break;
                case RECOGOFFLINESUCCESS:
                    isRecogOfflineSuccess();
                    break;
            }

        }

        public void onServiceDisconnected(ComponentName name) {
            // Cleared so the next public call binds again.
            mSpeechRecogInter = null;
            try {
                // Reported only while an evaluation is in progress, because currentParam is null
                // otherwise.
                if (currentParam != null) {
                    Map<String, String> eventParam = new HashMap<>();
                    eventParam.put("logtype", "disconnected");
                    eventParam.put("funcode", funCode + "");
                    JSONObject extraJson = currentParam.getExtraJson();
                    if (extraJson != null) {
                        eventParam.put("extra", extraJson + "");
                    }

                    if (curResultEntity != null) {
                        ArrayList<TimeSpeechOut> lastOut = curResultEntity.getLastOut();
                        if (lastOut != null) {
                            JSONArray jsonArr = new JSONArray();
                            for (int i = 0; i < lastOut.size(); i++) {
                                TimeSpeechOut timeSpeechOut = lastOut.get(i);
                                JSONObject json = new JSONObject();
                                // Offset from the speech start; for example, before = 1000 and
                                // lastOutTime = 1450 give 450.
                                json.put("lastOutTime", timeSpeechOut.lastOutTime - before);
                                json.put("out", timeSpeechOut.out);
                                jsonArr.put(json);
                            }
                            eventParam.put("last", jsonArr + "");
                        }
                    }
                    SpeechUmsAgent.umsAgentDebugOffline(eventParam, "SpeechUtils");
                }
            } catch (Exception e) {
                // JSON or map errors are posted as caught exceptions, and the debug toast below
                // still runs.
                XrsCrashReport.postCatchedException(e);
            }

            if (AppConfig.DEBUG) {
                XesToastUtils.showToast("评测异常退出");
            }

        }
    }

    /**
     * Widens each sample with its sign kept, the reverse of the narrowing in onRecordPCMData.
     */
    private int[] toIntArray(short[] pcmBuffer) {
        int[] ints = new int[pcmBuffer.length];
        for (int i = 0; i < pcmBuffer.length; i++) {
            ints[i] = pcmBuffer[i];
        }
        return ints;
    }

    private void bindSpeechService(int funCode) {
        intent = new Intent(mContext, SpeechService.class);
        intent.setAction("START_SPEECH_RECOG_SERVICE");
        // The code is stored before bindService so onServiceConnected finds it; the application
        // context keeps the binding from depending on the passed context, and the intent is kept
        // for stopService.
        serviceConnection.setFunCode(funCode);
        mContext.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void initLanguageImpl(final ISpeechRecogInterface iSpeechRecogInterface, final int language, final String method,
                                  final IOnFileSuccess callback) {
        // Runs off the caller's thread because initLanguage is a binder call; with a null
        // interface nothing is sent and no callback fires.
        ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (iSpeechRecogInterface != null) {
                        logger.d(" initLanguage start...");
                        iSpeechRecogInterface.initLanguage(language, method, callback);
                    }
                    logger.d(" initLanguage end...");
                } catch (RemoteException e) {
                    e.printStackTrace();
                    logger.w(" initLanguage occur error. " + e.getMessage());
                    // A remote failure is reported as onFileFail; with iOnFileSuccess this posts
                    // to mCallBack on the main thread.
                    if (callback != null) {
                        try {
                            callback.onFileFail();
                        } catch (RemoteException ignored) {
                        }
                    }
                }
            }
        });
    }

    public void stopService() {
        // Builds the same service intent when nothing was ever bound, so the stop request names
        // the same component.
        if (intent == null) {
            intent = new Intent(mContext, SpeechService.class);
        }
        mContext.getApplicationContext().stopService(intent);
    }

    /**
     * Name of the method that called the public entry point of this class.
     */
    private String getMethod() {
        try {
            // Index 0 is getMethod and 1 is the public entry point, so index 2 is the method that
            // called that entry. For example, when onServiceConnected replays setLanguage, the name
            // is onServiceConnected. A shallower stack throws, is reported, and falls back to an
            // empty name.
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            return stackTrace[2].getMethodName();
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
        return "";
    }
}
