/*
 * Keeps one process-wide instance that binds SpeechService, drives recognition through its
 * ISpeechRecogInterface, and returns the service's events to the caller on the main thread.
 * initSpeech either binds the service, parking the language, business id and mode flags in
 * speechServiceConnection until onServiceConnected can initialize, or initializes at once when
 * already connected. Model loading outcomes come back through iOnFileSuccess and reach the
 * OnFileSuccess callback; recognition events come back through iRecogCallback and reach mListener.
 * The interface reference is static and shared: it is set on connection and cleared on disconnect
 * and by release.
 */
package com.garrora.speechonline.recognizer2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.garrora.speechonline.offline.OnFileSuccess;
import com.garrora.speechonline.service.SpeechService;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.IOnFileSuccess;
import com.garrora.speechonline.speechrecognizer.IRecogCallback;
import com.garrora.speechonline.speechrecognizer.ISpeechRecogInterface;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

public class SpeechManager3 {
    private static final String TAG = "SpeechManager3";

    protected Logger logger;
    /**
     * Never set true in this class, so startRecog clears the flag on every entity that asks for
     * it.
     */
    private static boolean allowUseHwAsr = false;

    private static volatile SpeechManager3 SpeechManager3;

    private SpeechServiceConnection speechServiceConnection = new SpeechServiceConnection();
    /**
     * Serializes initSpeech so the callback assignment and the bind-or-initialize choice are not
     * interleaved by concurrent callers.
     */
    private Object initLock = new Object();
    /**
     * Binder stub handed to the service; its methods can run on binder threads, so each posts to
     * mHandler. onFileFail drops the errorCode, and mCallBack is read only when the Runnable runs,
     * so after release() the outcome is ignored.
     */
    IOnFileSuccess.Stub iOnFileSuccess = new IOnFileSuccess.Stub() {
        @Override
        public void onFileSuccess() throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null)
                        mCallBack.onFileSuccess();

                }
            });
        }

        @Override
        public void onFileFail(int errorCode) throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null)
                        mCallBack.onFileFail();

                }
            });
        }
    };

    /**
     * bindService returns before the connection exists, so the arguments needed for initialization
     * are stored here and read in onServiceConnected.
     */
    private class SpeechServiceConnection implements ServiceConnection {
        boolean isUseOnline;
        int lang;
        String businessId;
        EvaluatorOnlineListener listener;
        SpeechOnlineParamEntity param;
        boolean isDebug;

        public void setBusinessId(String businessId) {
            this.businessId = businessId;
        }

        public void setLang(int lang) {
            this.lang = lang;
        }

        public void setUseOnline(boolean useOnline) {
            isUseOnline = useOnline;
        }

        public void setListener(EvaluatorOnlineListener listener) {
            this.listener = listener;
        }

        public void setParam(SpeechOnlineParamEntity param) {
            this.param = param;
        }

        public void setDebug(boolean debug) {
            isDebug = debug;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Converts the raw IBinder into the proxy every other method uses, then initializes
            // with the stored arguments; if Android reconnects after the service restarts,
            // initialization runs again with the same values.
            mSpeechRecogInter = ISpeechRecogInterface.Stub.asInterface(service);
            Loger.d(TAG, "绑定服务成功 初始化测评库");

            initLanguageImpl(mSpeechRecogInter, lang, "method", businessId, isUseOnline,isDebug, iOnFileSuccess);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service process goes away; afterwards the control methods do nothing
            // and startRecog reports an error until a new connection arrives.
            mSpeechRecogInter = null;
        }
    }

    private Context mContext;

    private SpeechManager3(Context context) {
        mContext = context;
        logger = LoggerFactory.getLogger("SpeechManager3");
    }


    public static SpeechManager3 getInstance(Context context) {
        if (SpeechManager3 == null) {
            synchronized (SpeechManager3.class) {
                if (SpeechManager3 == null) {
                    SpeechManager3 = new SpeechManager3(context);
                }
            }
        }
        return SpeechManager3;
    }


    /**
     * A null interface skips the remote call silently, and a RemoteException is logged and
     * swallowed, so callers of initSpeech never get an exception from initialization.
     */
    private void initLanguageImpl(ISpeechRecogInterface iSpeechRecogInterface, int language, String method, String businessId, boolean isUseOnline,boolean isDebug, IOnFileSuccess iOnFileSuccess) {

        try {
            logger.d(" initLanguage start... language：" + language);
            if (iSpeechRecogInterface != null) {
                iSpeechRecogInterface.initSpeech(language, method, businessId,isUseOnline, isDebug,iOnFileSuccess);
            }
            logger.d(" initLanguage end...");
        } catch (RemoteException e) {
            e.printStackTrace();
            logger.w(" initLanguage occur error. " + e.getMessage());
        }
    }

    private void bindSpeechService(int language, String businessId, boolean isUseOnline,boolean isDebug) {
        // The application context is used here and in release so bind and unbind go through the
        // same context; BIND_AUTO_CREATE starts the service if it is not already running.
        intent = new Intent(mContext, SpeechService.class);
        intent.setAction("START_SPEECH_RECOG_SERVICE");
        speechServiceConnection.setUseOnline(isUseOnline);
        speechServiceConnection.setLang(language);
        speechServiceConnection.setBusinessId(businessId);
        speechServiceConnection.setDebug(isDebug);
        mContext.getApplicationContext().bindService(intent, speechServiceConnection, Context.BIND_AUTO_CREATE);
    }

    static ISpeechRecogInterface mSpeechRecogInter;
    private EvaluatorOnlineListener mListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private SpeechOnlineParamEntity currentParam;
    private Intent intent;
    private OnFileSuccess mCallBack;

    public void initSpeech(int language, String businessId, boolean isUseOnline,boolean isDebug,OnFileSuccess callBack) {
        synchronized (initLock) {
            mCallBack = callBack;
            // While the interface is still null each call takes the bind path; once connected, the
            // new arguments go straight to the running service.
            if (mSpeechRecogInter == null) {
                Loger.d(TAG, "开始绑定服务 初始化模型：" + language);
                bindSpeechService(language, businessId, isUseOnline,isDebug);
            } else {
                initLanguageImpl(mSpeechRecogInter, language, "method", businessId, isUseOnline,isDebug,iOnFileSuccess);
            }
        }
    }

    public void startRecog(final SpeechOnlineParamEntity entity,
                           final EvaluatorOnlineListener listener) {

        logger.d("startRecog");
        currentParam = entity;
        try {
            mListener = listener;
            // Can only turn the option off: an entity that did not ask for it is left unchanged.
            if (entity.isAllowUseHwAsr() && !allowUseHwAsr) {
                entity.setAllowUseHwAsr(false);
            }
            // If the service is not connected yet, the interface is null. The exception is caught
            // and the listener gets an error result, as in SpeechManager2.
            mSpeechRecogInter.startRecog(entity, iRecogCallback);
        } catch (Exception e) {
            e.printStackTrace();
            ResultOnlineEntity resultOnlineEntity = new ResultOnlineEntity();
            resultOnlineEntity.setStatus(-100);
            // Same error numbers as SpeechManager2, and the result is delivered synchronously to
            // the listener argument rather than through mHandler.
            resultOnlineEntity.setErrorNo(e instanceof NullPointerException ? 1114 : 1199);
            resultOnlineEntity.setCurString("");
            listener.onResult(resultOnlineEntity);
        }

    }

    public void cancel() {
        logger.d("cancel");
        // A remote failure is logged and swallowed and a missing connection makes this a no-op;
        // stop and setPause behave the same way.
        try {
            if (mSpeechRecogInter != null) {
                mSpeechRecogInter.cancel();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void stop() {
        logger.d("stop");
        try {
            if (mSpeechRecogInter != null) {
                mSpeechRecogInter.stop();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void setPause(boolean pause) {
        try {
            if (mSpeechRecogInter != null) {
                mSpeechRecogInter.setPause(pause);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike cancel, stop and setPause, this lets RemoteException reach the caller.
     */
    public void transferData(byte[] data, int length) throws RemoteException {
        if (mSpeechRecogInter != null)
            mSpeechRecogInter.transferData(data, length);
    }


    /**
     * Passed to the service on each startRecog; events are posted to the main thread and read
     * mListener at run time, so they stop reaching the caller once release() clears it.
     */
    IRecogCallback.Stub iRecogCallback = new IRecogCallback.Stub() {

        @Override
        public void onBeginOfSpeech() throws RemoteException {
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
        public void onResult(final ResultOnlineEntity resultEntity) throws RemoteException {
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


    };

    /**
     * Unbinds the service and drops the listener and the callback; the next initSpeech binds again.
     */
    public void release() {
        mListener = null;
        mCallBack = null;
        // Cleared before unbinding so the next initSpeech takes the bind path instead of reusing a
        // stale proxy.
        mSpeechRecogInter = null;
        try {
            // Android throws IllegalArgumentException when this connection is not currently bound,
            // e.g. a second release() or one before any initSpeech; it is caught and printed.
            mContext.getApplicationContext().unbindService(speechServiceConnection);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


}
