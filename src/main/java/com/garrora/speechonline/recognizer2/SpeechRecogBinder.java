/*
 * Runs as a Binder stub for a speech evaluation service. Before recognition it can prepare an
 * offline assessment engine: online mode reports success at once, while offline mode authenticates
 * once and then loads the model file for the requested language, keeping one engine loaded at a
 * time. The shared static `language`, `isAssInitAtomic` and `lock` decide whether a load can be
 * skipped. `startRecog` queues a `SpeechRunnable` on a single worker thread, and that runnable
 * dispatches by recognition type to `SpeechEvaluatorOnline2`. Evaluator events come back through
 * `BaseListener`, which forwards them to the most recently registered `IRecogCallback`.
 */
package com.garrora.speechonline.recognizer2;

import android.os.RemoteException;
import android.util.Log;

import com.garrora.speech.Interface.TalAuthCallback;
import com.garrora.speech.Interface.TalInitLocalCallback;
import com.garrora.speech.asr.TalSpeechLog;
import com.garrora.speech.client.TalAssessClient;
import com.garrora.speech.client.TalAuthClient;
import com.garrora.speech.entity.TalEvalEduType;
import com.garrora.speech.entity.TalLanguageType;
import com.garrora.speech.entity.TalSdkParams;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.IOnFileDownloadProgress;
import com.garrora.speechonline.speechrecognizer.IOnFileSuccess;
import com.garrora.speechonline.speechrecognizer.IRecogCallback;
import com.garrora.speechonline.speechrecognizer.ISpeechRecogInterface;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.garrora.speechonline.utils.AiSpeechModelUtil;
import com.garrora.speechonline.utils.SpeechUmsAgent;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.APPInfoConfig;
import com.evrirex.lib.framework.config.AppSpeechInfo;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class SpeechRecogBinder extends ISpeechRecogInterface.Stub {
    private static final String TAG = "SpeechTalRecogBinder";
    protected Logger logger = LoggerFactory.getLogger(TAG);

    private TalAssessClient talAssessClient;
    private SpeechEvaluatorOnline2 speechEvaluatorOnline;
    private IRecogCallback mListener;
    private SpeechOnlineParamEntity mParam;
    /**
     * Static, so it is shared by every binder instance. It holds -1 until a model load has been
     * requested, and then the last requested language code. `initModel` compares against it and
     * `SpeechRunnable` logs it.
     */
    public static int language = -1;
    /**
     * Reset to false on each `initModel` call, and set to true only when that call released an
     * engine that was already loaded.
     */
    private boolean hasFree;
    /**
     * Set by the auth callbacks. Once it is true, later offline `initSpeech` calls skip
     * authentication and go straight to `initModel`.
     */
    private boolean mAuthStatus;
    /**
     * Static because `language` is static, so model loads are serialized across all binder
     * instances and not just within one.
     */
    private static final Object lock = new Object();
    /**
     * Becomes true only when `createLocalEngine` reports success. It is cleared when the engine is
     * released or when a load fails.
     */
    private AtomicBoolean isAssInitAtomic = new AtomicBoolean(false);
    /**
     * A single thread, so queued recognition starts and pause changes run one at a time in the
     * order they were submitted, off the Binder call thread.
     */
    ExecutorService workThread = Executors.newSingleThreadExecutor();
    /**
     * One listener for all sessions. It reads `mListener` when each event fires, so events go to
     * whichever callback the latest `startRecog` stored.
     */
    private EvaluatorOnlineListener evaluatorListener = new BaseListener();

    public SpeechRecogBinder() {
        talAssessClient = TalAssessClient.getInstance();
        if (speechEvaluatorOnline == null) {
            speechEvaluatorOnline = new SpeechEvaluatorOnline2(ContextManager.getApplication(), talAssessClient);
        }
        Loger.d(TAG, "初始化 SpeechRecogBinder");

        // Routes the speech SDK's debug, info and error log lines to Android's Log, keeping the
        // SDK's own tags.
        TalSpeechLog.setOutLog(new TalSpeechLog.OutLog() {
            @Override
            public void d(String tag, String msg) {
                Log.d(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                Log.i(tag, msg);
            }

            @Override
            public void e(String tag, String msg, Exception e) {
                Log.e(tag, msg, e);
            }
        });
    }

    @Override
    public void reSubmit() throws RemoteException {

    }

    @Override
    public void setProgressListener(IOnFileDownloadProgress callback) throws RemoteException {
    }

    //初始化离线引擎 认证
    @Override
    public void initSpeech(final int language, final String pathPrefix, String signKey, boolean online, boolean isDebug, final IOnFileSuccess callback) throws RemoteException {
        // Online evaluation needs no local model, so success is reported synchronously on the
        // calling thread.
        if (online) {
            callback.onFileSuccess();
            Loger.d(TAG, "在线测评，不加载离线模型文件");

        } else {
            Loger.d(TAG, "检查是否授权：" + mAuthStatus + " ,language: " + language);
            if (mAuthStatus) {
                initModel(language, pathPrefix, callback);
            } else {
                authSpeechRecog(language, pathPrefix, signKey, isDebug, callback);
            }
        }
    }

    /**
     * Builds SDK credentials from the debug or release app id plus two values that `SignatureSDK`
     * derives from `signKey`, then starts asynchronous authentication. Success marks the binder as
     * authorized and continues into `initModel` with the same arguments. Failure passes the SDK
     * error code to `onFileFail`. A `RemoteException` from the client callback is only printed.
     */
    private void authSpeechRecog(final int language, final String pathPrefix, String signKey, boolean isDebug, final IOnFileSuccess callback) {
        String appid = isDebug ? AppSpeechInfo.getDebugId() : AppSpeechInfo.getReleaseId();
        String appkey = "";
        String appAccessKeyId = SignatureSDK.getAccessKeyId(signKey);
        String appAccessKeySecret = SignatureSDK.getAccessKeySecret(signKey);
        TalSdkParams params = new TalSdkParams(appid, appkey, appAccessKeyId, appAccessKeySecret);
        // The constant is the receiver of `equals`, so a null `businessLineId` safely falls
        // through to QUALITY, as does any id other than the subject one.
        if (APPInfoConfig.SUBJECT_APPID.equals(SDKInfo.businessLineId)) {
            params.setEvalEduType(TalEvalEduType.SUBJECT);
        } else {
            params.setEvalEduType(TalEvalEduType.QUALITY);
        }
        Loger.d(TAG, "startAuthPaas:businessLineId=" + SDKInfo.businessLineId);

        TalAuthClient.getInstance().startAuthPaas(params, new TalAuthCallback() {
            @Override
            public void onSuccess() {
                Loger.d(TAG, "startAuthPaas success end");

                mAuthStatus = true;
                try {
                    initModel(language, pathPrefix, callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String errorReason) {
                Loger.e(TAG, "startAuthPaas fail end : " + errorCode + " msg: " + errorReason);

                mAuthStatus = false;
                try {
                    callback.onFileFail(errorCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * `step` is the language code to load. While holding the lock, a request for the language that
     * is already loaded succeeds immediately. Any other request releases the current engine,
     * records the new language, looks up the model file and starts loading it. Example: language 0
     * is loaded and `step` is 1, so the engine is released, `language` becomes 1 and the English
     * model is requested.
     */
    public void initModel(final int step, final String pathPrefix, final IOnFileSuccess callback) throws RemoteException {
        synchronized (lock) {
            hasFree = false;
            logger.d("初始化模型文件：" + "lang：" + step + " ,language: " + language + " ,isAssInit: " + isAssInitAtomic.get());

            // A matching language is not enough on its own. If the last load failed or has not
            // reported success yet, the flag is false and the model is loaded again.
            if (step == language && isAssInitAtomic.get()) {
                logger.d("model had successed");
                callback.onFileSuccess();

            } else {
                // An engine is released only when one is marked as loaded. This keeps at most one
                // local engine alive.
                if (isAssInitAtomic.get()) {
                    long start = System.currentTimeMillis();
                    if (talAssessClient != null) {
                        talAssessClient.assessRelease();
                    }
                    isAssInitAtomic.set(false);
                    logger.d("new speech AssessFree:time=" + (System.currentTimeMillis() - start));

                    hasFree = true;
                }

                // Updated before the load result is known. After a failed load, `language` already
                // equals `step` but the flag stays false, so the next call with the same `step`
                // retries.
                language = step;
                Loger.d(TAG, "获取语言 language：" + language);
                String testOnlineFile = AiSpeechModelUtil.getInstance(ContextManager.getContext()).getAiSpeechModelFile(step);
                Loger.d(TAG, "获取 Ai测评模型文件路径：" + testOnlineFile);

                File file = new File(testOnlineFile);
                // If the model file is missing, `onFileFail(-1)` is reported. Any engine released
                // above is not restored.
                if (file.exists()) {
                    Loger.d(TAG, "获取 Ai测评模型文件 成功，去加载模型");

                    Map<String, String> params = new HashMap<>();
                    params.put("path", testOnlineFile);
                    SpeechUmsAgent.umsAgentDebugOnline(params, "SpeechRecogBinder");

                    // The load result comes back through `TalInitLocalCallback` and not through
                    // this method's return, so the lock covers only the request.
                    initOfflineSpeech(file, step, false, callback);
                } else {
                    Loger.e(TAG, "获取Ai测评模型文件 失败，无法加载模型");
                    callback.onFileFail(-1);
                }
            }

        }
    }


    /**
     * 任务准备 离线引擎初始化
     */
    private void initOfflineSpeech(File resultFile, int lang, boolean flag, final IOnFileSuccess initCallback) {
        // Captured once so that both the success and the failure analytics report how long the
        // engine load took.
        long starttime = System.currentTimeMillis();
        Loger.d(TAG, "初始化离线引擎");

        talAssessClient.createLocalEngine(resultFile.getPath(), getTalLanguageType(lang), new TalInitLocalCallback() {
            @Override
            public void onSuccess() {
                // Set before the caller is notified, so an immediate follow-up `initModel` for the
                // same language takes the fast path.
                isAssInitAtomic.set(true);
                long time = System.currentTimeMillis() - starttime;
                logger.d("初始化离线引擎成功，用时: " + time);

                Map<String, String> params = new HashMap<>();
                params.put("lang", String.valueOf(lang));
                params.put("loadOfflineTime", String.valueOf(time));
                params.put("result", "success");
                SpeechUmsAgent.umsAgentDebugOnline(params, "SpeechRecogBinder");

                if (initCallback != null) {
                    try {
                        initCallback.onFileSuccess();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                long time = System.currentTimeMillis() - starttime;
                logger.d("初始化离线引擎失败，用时: " + time + " ,code: " + code + " ,msg: " + msg);
                isAssInitAtomic.set(false);

                Map<String, String> params = new HashMap<>();
                params.put("lang", String.valueOf(lang));
                params.put("loadOfflineTime", String.valueOf(time));
                params.put("result", "fail");
                params.put("code", String.valueOf(code));
                params.put("msg", msg);
                SpeechUmsAgent.umsAgentDebugOnline(params, "SpeechRecogBinder");

                if (initCallback != null) {
                    try {
                        initCallback.onFileFail(code);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Only 1 maps to English. Every other value, including the initial -1, maps to Chinese.
     */
    private TalLanguageType getTalLanguageType(int lang) {
        if (lang == 1) {
            return TalLanguageType.LANG_TYPE_EN;
        }
        return TalLanguageType.LANG_TYPE_ZH;
    }


    @Override
    public void transferData(byte[] buffer, int readSize) throws RemoteException {
        logger.d("接收RTC 音频,readSize: " + readSize);

        if (speechEvaluatorOnline != null) {
            speechEvaluatorOnline.transferData(buffer, readSize);
        }
    }

    @Override
    public void startRecog(SpeechOnlineParamEntity param, IRecogCallback listener) throws RemoteException {
        Loger.d(TAG, "startRecog");
        this.mParam = param;
        this.mListener = listener;
        // The task keeps its own param, and run() reads the recog type from that param.
        workThread.execute(new SpeechRunnable(mParam, evaluatorListener));

    }

    @Override
    public boolean isOfflineSuccess() throws RemoteException {
        return false;
    }

    @Override
    public boolean isOfflineFail() throws RemoteException {
        return false;
    }

    @Override
    public boolean isRecogOfflineSuccess() throws RemoteException {
        return false;
    }

    /**
     * Runs synchronously on the calling thread, unlike `setPause`, which is queued.
     */
    @Override
    public void cancel() throws RemoteException {
        speechEvaluatorOnline.cancel();

    }

    @Override
    public void stop() throws RemoteException {
        speechEvaluatorOnline.stop();
    }

    @Override
    public void setPause(final boolean isPause) throws RemoteException {
        logger.d("setIsPause：" + isPause);

        if (speechEvaluatorOnline != null) {
            // Queued so that the pause change applies after any recognition start submitted before
            // it.
            workThread.execute(new Runnable() {
                @Override
                public void run() {
                    speechEvaluatorOnline.setPause(isPause);
                }
            });
        }
    }

    /**
     * Forwards evaluator events to the client. A `RemoteException`, such as a dead client process,
     * is only printed, so the evaluator keeps running.
     */
    private class BaseListener implements EvaluatorOnlineListener {

        @Override
        public void onBeginOfSpeech() {
            try {
                mListener.onBeginOfSpeech();

            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onResult(ResultOnlineEntity result) {
            try {

                mListener.onResult(result);

            } catch (RemoteException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onVolumeUpdate(int v) {
            try {
                mListener.onVolumeUpdate(v);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    class SpeechRunnable implements Runnable {

        SpeechOnlineParamEntity param;

        EvaluatorOnlineListener listener;

        public SpeechRunnable(SpeechOnlineParamEntity param, EvaluatorOnlineListener listener) {
            this.param = param;
            this.listener = listener;
        }

        @Override
        public void run() {

            Map<String, String> params = new HashMap<>();
            params.put("logtype", "startRecog");
            params.put("param", param.jsonString() + "");
            // The static `language` is read when the task runs, not when it was queued.
            params.put("lang", SpeechRecogBinder.language + "");
            params.put("type", param.getRecogType() + "");
            SpeechUmsAgent.umsAgentDebugOnline(params, TAG);

            // Types 1 and 2 start online evaluation, 3 starts online recognition, and 4 and 5
            // start offline evaluation. Any other type starts nothing and triggers no callback.
            switch (param.getRecogType()) {
                case 1:
                case 2:
                    speechEvaluatorOnline.startEvaluatorOnline(param, listener);
                    break;
                case 3:
                    speechEvaluatorOnline.startRecognitionOnline(param, listener);
                    break;
                case 4:
                case 5:
                    speechEvaluatorOnline.startEvaluatorOffline(param, listener);
                    break;
            }

        }
    }
}
