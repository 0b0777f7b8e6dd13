/*
 * Runs speech evaluation and recognition as a remote binder service, choosing between an on-device
 * engine and a network engine for each request. initLanguage loads the offline model through the
 * InitSpeechModel singleton, whose callbacks create or reuse the offline evaluator and set the
 * init flags that the status queries read. startRecog turns a numeric recognition type into one of
 * four task kinds, fills in request parameters, and queues a SpeechRunable on a single worker
 * thread. That task points speechEvaluator at the chosen engine, so later transferData, stop,
 * cancel and reSubmit calls reach it. Engine events come back through one shared BaseListener or
 * PcmListener, which forwards them to the current remote callback, falls back to online evaluation
 * on offline error 1111, and logs telemetry.
 */
package com.garrora.speech.service;

import android.os.RemoteException;
import android.util.Log;

import com.garrora.speech.asr.SpeechLog;
import com.garrora.speech.offline.InitSpeechModel;
import com.garrora.speech.offline.ModelInitCallback;
import com.garrora.speech.offline.SpeechEvaluatorOffline;
import com.garrora.speech.online.SpeechEvaluatorOnline;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.EvaluatorListenerWithPCM;
import com.garrora.speech.speechrecognizer.IOnFileDownloadProgress;
import com.garrora.speech.speechrecognizer.IOnFileSuccess;
import com.garrora.speech.speechrecognizer.IRecogCallback;
import com.garrora.speech.speechrecognizer.ISpeechRecogInterface;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechEvaluatorBase;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speech.speechrecognizer.SpeechUmsAgent;
import com.garrora.speech.speechrecognizer.TimeSpeechOut;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpeechRecogBinder extends ISpeechRecogInterface.Stub {


    /**
     * The four task kinds a SpeechRunable dispatches on; startRecog maps every recognition type
     * onto one of them.
     */
    private final int EVALUATE_OFFLINE = 0;
    private final int EVALUATE_ONLINE = 1;
    private final int RECOGNITION_OFFLINE = 2;
    private final int RECOGNITION_ONLINE = 3;
    /**
     * Language of the most recent init pass, including the pass run again with the already loaded
     * language; offline requests are rejected with 1113 when their language differs from it.
     */
    private int language;
    /**
     * Remote callback of the latest request; it is read when each event arrives, so a newer
     * startRecog redirects events from a request that is still running.
     */
    private IRecogCallback mListener;
    /**
     * Set per request when an offline failure may fall back to online, either in SpeechRunable
     * when no offline evaluator exists or in BaseListener on error 1111.
     */
    private boolean isOnlineAndOffline;
    private EvaluatorListener mEvaCallback;
    String TAG = "SpeechRecogBinder";
    /**
     * True after a model load succeeds and false again after errorno 100 in modelInit;
     * isOfflineSuccess and isOfflineFail read it directly.
     */
    private boolean isInitSuccess;
    protected Logger logger;
    private SpeechEvaluatorOnline speechEvaluatorOnline;
    /**
     * Created only in the modelSuccess callback, never in the constructor, so offline paths fail
     * with 1112 until a model load has succeeded.
     */
    private SpeechEvaluatorOffline speechEvaluatorOffline;

    private SpeechParamEntity mParam;
    /**
     * Engine that the last started task selected; transferData, stop, cancel and reSubmit all act
     * on it. It is never reset to null once set.
     */
    private SpeechEvaluatorBase speechEvaluator;
    /// 检测CPU
    public static final String RECOG_RESULT = "check_cpu_recog_result";
    /**
     * Shared-data keys where checkCPUPerformance stores whether the timed recognition ran under
     * 3000 ms and how long it took.
     */
    public static final String RECOG_TIME = "check_cpu_recog_time";
    /**
     * Cleared on the first checkCPUPerformance call that passes the stored-result and language
     * checks, so the CPU check runs at most once per binder instance.
     */
    private boolean isFirstInit = true;
    /**
     * A single thread runs start, stop, cancel, pause, reSubmit and CPU-check tasks one at a time
     * in the order they were submitted, so a stop queued after a start always runs after it.
     */
    ExecutorService workThread = Executors.newSingleThreadExecutor();

    /**
     * Builds both shared listeners and the online engine up front; the offline engine is left for
     * a successful model load. In debug builds it also sends SpeechLog output to Android's Log.
     */
    public SpeechRecogBinder() {
        evaluatorListener = new BaseListener();
        evaluatorListenerWithPCM = new PcmListener();
        logger = LoggerFactory.getLogger(TAG);
        if (speechEvaluatorOnline == null) {
            speechEvaluatorOnline = new SpeechEvaluatorOnline(ContextManager.getApplication());
        }
        if (AppConfig.DEBUG) {
            SpeechLog.outLog = new SpeechLog.OutLog() {
                @Override
                public void d(String s, String s1) {
                    Log.d(s, s1);
                }

                @Override
                public void i(String s, String s1) {
                    Log.i(s, s1);
                }

                @Override
                public void e(String s, String s1, Exception e) {
                    Log.e(s, s1, e);
                }
            };
        }
    }

    @Override
    public void initLanguage(int language, String voiceId, IOnFileSuccess callback) throws RemoteException {
        // Only the start of a model load is serialized on this object; the loader's callbacks may
        // arrive later, outside the lock.
        synchronized (this) {
            init(language, voiceId, callback);
        }
    }

    /**
     * Static, and cleared by both modelSuccess and modelFail, so a listener lasts for a single
     * model load.
     */
    public static IOnFileDownloadProgress progressListener;
    InitSpeechModel initSpeechModel;

    @Override
    public void setProgressListener(IOnFileDownloadProgress listener) throws RemoteException {
        progressListener = listener;
    }

    /**
     * Asks the model loader for the given language and turns its three callbacks into binder state
     * and calls to the remote IOnFileSuccess. Every call to the callback is wrapped so that a dead
     * remote process cannot throw into the loader.
     */
    private void init(final int language, String voiceid, final IOnFileSuccess callback) {
        logger.d("new speech init:language=" + language);
        this.language = language;
        initSpeechModel = InitSpeechModel.getInstance();
        initSpeechModel.initModel(language, voiceid, new ModelInitCallback() {
            @Override
            public void modelInit(int code, int errorno) {
                logger.d("new speech initing lang=" + code + ",code " + errorno);
                //重置状态
                if (100 == errorno) {
                    isInitSuccess = false;
                    speechEvaluatorOffline = null;
                }
                if (callback != null) {
                    try {
                        callback.onFileInit(errorno);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void modelSuccess() {
                logger.d("new speech init success");
                progressListener = null;
                isInitSuccess = true;
                if (speechEvaluatorOffline == null) {
                    // The first success creates the offline evaluator; later successes only switch
                    // its language, keeping the same instance that speechEvaluator may still point
                    // to.
                    speechEvaluatorOffline = new SpeechEvaluatorOffline(language, ContextManager.getApplication());
                } else {
                    speechEvaluatorOffline.setLanguage(language);
                }
                logger.d("modelSuccess speechEvaluatorOffline=" + speechEvaluatorOffline);
                // The CPU timing check is queued only for language 1, and checkCPUPerformance
                // checks the language again when it runs.
                if (null != speechEvaluatorOffline && language == 1) {
                    workThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            checkCPUPerformance();
                        }
                    });
                }

                // 已加载的语言与本次请求的不同时，用已加载的语言重新初始化
                logger.d("load lang=" + InitSpeechModel.language + "   cur lang=" + language);
                // If the loader reports a loaded language different from the requested one, the
                // static value is set to -1 and init runs again with the loaded language and the
                // same callback. The caller's onFileSuccess is then delivered by that nested pass
                // rather than this one. For example, a request for 0 while the loader holds 1
                // leads to init(1, "selfreinit", callback).
                if (InitSpeechModel.language != language) {
                    int tempLang = InitSpeechModel.language;
                    InitSpeechModel.language = -1;
                    init(tempLang, "selfreinit", callback);

                } else {
                    if (callback != null) {
                        try {
                            callback.onFileSuccess();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void modelFail(int errorno) {
                progressListener = null;
                logger.d("new speech init fail:code=" + errorno);
                if (callback != null) {
                    try {
                        callback.onFileFail();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * One queued start task that records its type, parameters and engine listener, and on the
     * worker thread selects and starts the engine.
     */
    class SpeechRunable implements Runnable {
        int type;
        SpeechParamEntity param;
        EvaluatorListener listener;

        public SpeechRunable(int type, SpeechParamEntity param, EvaluatorListener listener) {
            this.type = type;
            this.param = param;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Each start sends a startRecog telemetry event; language is read when the task runs,
            // not when it was queued.
            Map<String, String> umsParam = new HashMap<>();
            umsParam.put("logtype", "startRecog");
            umsParam.put("param", "" + param.jsonString());
            umsParam.put("lang", "" + language);
            umsParam.put("type", "" + type);
            SpeechUmsAgent.umsAgentDebugOffline(umsParam, TAG);
            switch (type) {
                case EVALUATE_OFFLINE:
                    if (speechEvaluatorOffline != null) {
                        speechEvaluator = speechEvaluatorOffline;
                        speechEvaluatorOffline.startEvaluatorOffline(param, listener);
                    } else if (isOnlineAndOffline) {
                        speechEvaluator = speechEvaluatorOnline;
                        workThread.execute(new SpeechRunable(EVALUATE_ONLINE, mParam, mEvaCallback));
                    } else {
                        // Without fallback, the listener is given a begin event before the 1111
                        // failure, so the same start telemetry and status -100 result as a normal
                        // run reach the remote side.
                        listener.onBeginOfSpeech();
                        failRequest(listener, 1111);
                    }
                    break;
                case EVALUATE_ONLINE:
                    speechEvaluator = speechEvaluatorOnline;
                    speechEvaluatorOnline.startEvaluatorOnline(param, listener);
                    break;

                case RECOGNITION_OFFLINE:
                    if (speechEvaluatorOffline != null) {
                        speechEvaluator = speechEvaluatorOffline;
                        speechEvaluatorOffline.startEnglishRecognitionOffline(param, listener);
                    } else if (isOnlineAndOffline) {
                        speechEvaluator = speechEvaluatorOnline;
                        workThread.execute(new SpeechRunable(RECOGNITION_ONLINE, mParam, mEvaCallback));
                    } else {
                        listener.onBeginOfSpeech();
                        failRequest(listener, 1111);
                    }
                    break;
                case RECOGNITION_ONLINE:
                    speechEvaluator = speechEvaluatorOnline;
                    speechEvaluatorOnline.startRecognitionOnline(param, listener);
                    break;
                default:
                    logger.d("error");
                    break;

            }

        }
    }

    /**
     * Resets fallback, stores the request and remote callback, and chooses the PCM listener when
     * the request wants raw samples. It then maps the recognition type. Offline-only types fail at
     * once with 1112 when there is no offline engine, or with 1113 when the request language does
     * not match. Types that allow fallback go straight to online in those cases. A type with no
     * matching case gets no task and no callback.
     */
    @Override
    public void startRecog(SpeechParamEntity param, IRecogCallback listener) throws RemoteException {
        //非离在线切换
        isOnlineAndOffline = false;
        mParam = param;
        mListener = listener;
        // Both listener objects are single instances shared across requests, so all per-request
        // state they use comes from mParam and mListener at callback time.
        mEvaCallback = param.isPcm() ? evaluatorListenerWithPCM : evaluatorListener;
        switch (mParam.getRecogType()) {
            case 11:
                logger.d("new speech SPEECH_DEFAULT_EVALUATOR_OFFLINE");
                if (speechEvaluatorOffline == null) {
                    failRequest(listener, 1112);
                } else if (language != mParam.getLang()) {
                    failRequest(listener, 1113);
                } else {
                    workThread.execute(new SpeechRunable(EVALUATE_OFFLINE, mParam, mEvaCallback));
                }
                break;
            case 12:
                logger.d("new speech SPEECH_DEFAULT_EVALUATOR_ONLINE");
                workThread.execute(new SpeechRunable(EVALUATE_ONLINE, mParam, mEvaCallback));
                break;
            case 15:
                logger.d("new speech SPEECH_DEFAULT_EVALUATOR_OFFLINE_ONLINE");
                isOnlineAndOffline = true;
                // Offline is tried only when the engine exists and the request language equals the
                // loaded one; otherwise changeOnlineLog records the switch and online evaluation
                // is queued.
                if (speechEvaluatorOffline != null && mParam.getLang() == language) {
                    workThread.execute(new SpeechRunable(EVALUATE_OFFLINE, mParam, mEvaCallback));
                } else {
                    changeOnlineLog(param);
                    workThread.execute(new SpeechRunable(EVALUATE_ONLINE, mParam, mEvaCallback));
                }
                break;
            case 13:
                logger.d("new speech SPEECH_DEFAULT_RECOGNIZE_OFFLINE");
                if (speechEvaluatorOffline == null) {
                    failRequest(listener, 1112);
                } else if (mParam.getLang() != language) {
                    failRequest(listener, 1113);
                } else {
                    workThread.execute(new SpeechRunable(RECOGNITION_OFFLINE, mParam, mEvaCallback));
                }
                break;
            case 14:
                logger.d("new speech SPEECH_DEFAULT_EVALUATOR_ONLINE");
                workThread.execute(new SpeechRunable(RECOGNITION_ONLINE, mParam, mEvaCallback));
                break;
            // Type 10 always queues an offline task without a language check; if no offline engine
            // exists, SpeechRunable falls back to online because isOnlineAndOffline is true.
            case 10:
                logger.d("new speech SPEECH_CHINESE_EVALUATOR_OFFLINE_ONLINE");
                isOnlineAndOffline = true;
                mParam.setPid("1103802");
                mParam.setVoiceless("1");
                mParam.setCompress("2");
                workThread.execute(new SpeechRunable(EVALUATE_OFFLINE, mParam, mEvaCallback));
                break;
            case 8:
                logger.d("new speech SPEECH_CHINESE_EVALUATOR_OFFLINE");
                mParam.setLongSpeech("1");
                if (speechEvaluatorOffline == null) {
                    logger.d("new speech SPEECH_CHINESE_EVALUATOR_OFFLINE fail");
                    failRequest(listener, 1112);
                } else if (language != 0) {
                    logger.d("new speech SPEECH_CHINESE_EVALUATOR_OFFLINE fail lang");
                    failRequest(listener, 1113);
                } else {
                    // speechEvaluator is set here, before the task runs, so audio sent during the
                    // gap already reaches the offline engine.
                    speechEvaluator = speechEvaluatorOffline;
                    workThread.execute(new SpeechRunable(EVALUATE_OFFLINE, mParam, mEvaCallback));
                }
                break;
            case 1:
                logger.d("new speech SPEECH_RECOGNITIYON_OFFINE");
                if (speechEvaluatorOffline == null) {
                    logger.d("new speech SPEECH_RECOGNITIYON_OFFINE fail");
                    failRequest(listener, 1112);
                } else if (1 != language) {
                    logger.d("new speech SPEECH_RECOGNITIYON_OFFINE fail lang");
                    failRequest(listener, 1113);
                } else {
                    workThread.execute(new SpeechRunable(RECOGNITION_OFFLINE, mParam, mEvaCallback));
                }
                break;
            case 4:
                logger.d("new speech SPEECH_RECOGNIZE_ONLINE");
                mParam.setPid("1300307");
                workThread.execute(new SpeechRunable(RECOGNITION_ONLINE, mParam, mEvaCallback));
                break;
            case 9:
                logger.d("new speech SPEECH_GROUP_GAME_EVALUATOR_OFFLINE");
                mParam.setMult("1");
                if (speechEvaluatorOffline == null) {
                    failRequest(listener, 1112);
                } else if (1 != language) {
                    failRequest(listener, 1113);
                } else {
                    workThread.execute(new SpeechRunable(EVALUATE_OFFLINE, mParam, mEvaCallback));
                }
                break;

            case 6:
                logger.d("new speech SPEECH_ENGLISH_EVALUATOR_ONLINE");
                // English requests get one of two pids depending on whether there are several
                // reference answers, and other requests get a third. Compression defaults to "2"
                // only if the caller set none.
                if (mParam.isEnglish()) {
                    //多参考答案使用单独的pid
                    if (mParam.isMultRef()) {
                        mParam.setPid("1103804");
                    } else {
                        mParam.setPid("1103801");
                    }
                } else {
                    mParam.setPid("1103803");
                }

                if (null == mParam.getCompress()) {
                    mParam.setCompress("2");
                }
                workThread.execute(new SpeechRunable(EVALUATE_ONLINE, mParam, mEvaCallback));
                break;
            case 7:
                logger.d("new speech SPEECH_CHINESE_EVALUATOR_ONLINE");
                mParam.setPid("1103803");
                if (null == mParam.getCompress()) {
                    // Chinese online evaluation defaults compression to "4" rather than the "2"
                    // used for English.
                    mParam.setCompress("4");
                }
                workThread.execute(new SpeechRunable(EVALUATE_ONLINE, mParam, mEvaCallback));
                break;
            case 5:
                logger.d("new speech SPEECH_BULLET_RECOGNIZE_ONLINE");
                mParam.setPid("1103813");
                workThread.execute(new SpeechRunable(RECOGNITION_ONLINE, mParam, mEvaCallback));
                break;
            // Type 2 marks the request as long speech and then falls through into type 3's
            // handling.
            case 2:
                logger.d("new speech SPEECH_ENGLISH_EVALUATOR");
                mParam.setLongSpeech("1");
                //继续走下面的英文离线测评流程
            case 3:
                logger.d("new speech SPEECH_ENGLISH_EVALUATOR_OFFLINE");
                //离线失败时切换到在线
                isOnlineAndOffline = true;
                if (mParam.isMultRef()) {
                    mParam.setPid("1103804");
                } else {
                    mParam.setPid("1103801");
                }
                // Unlike type 6, compression is always overwritten with "2" here, even if the
                // caller set one.
                mParam.setCompress("2");
                // Offline evaluation is used only for language 1 with an engine present; for
                // example, with language 0 loaded, a type 3 request is logged as changeOnline and
                // evaluated online.
                if (speechEvaluatorOffline != null && 1 == language) {
                    logger.d("new speech SPEECH_ENGLISH_EVALUATOR_OFFLINE : offline language:" + language + ",spee=" + (speechEvaluatorOffline == null));
                    workThread.execute(new SpeechRunable(EVALUATE_OFFLINE, mParam, mEvaCallback));
                } else {
                    logger.d("new speech SPEECH_ENGLISH_EVALUATOR_OFFLINE : online language:" + language + ",spee=" + (speechEvaluatorOffline == null));
                    changeOnlineLog(param);
                    workThread.execute(new SpeechRunable(EVALUATE_ONLINE, mParam, mEvaCallback));
                }
                break;


            // Chinese counterpart of type 3: offline only when language 0 is loaded, otherwise
            // online, with fallback allowed either way.
            case 16:
                isOnlineAndOffline = true;
                mParam.setPid("1103802");
                if (speechEvaluatorOffline != null && 0 == language) {
                    logger.d("new speech SPEECH_CHINESE_EVALUATOR_OFFLINE_ONLINE_2 : offline language:" + language + ",spee=" + (speechEvaluatorOffline == null));
                    workThread.execute(new SpeechRunable(EVALUATE_OFFLINE, mParam, mEvaCallback));
                } else {
                    logger.d("new speech SPEECH_CHINESE_EVALUATOR_OFFLINE_ONLINE_2 : online language:" + language + ",spee=" + (speechEvaluatorOffline == null));
                    changeOnlineLog(param);
                    workThread.execute(new SpeechRunable(EVALUATE_ONLINE, mParam, mEvaCallback));
                }
                break;

        }

    }

    @Override
    public void transferData(byte[] audioData, int readSize) {
        if (null != speechEvaluator) {
            XesLog.d("SpeechRecogBinder", "收到音频 readSize：" + readSize);
            speechEvaluator.transferData(audioData, readSize);
        }
    }

    private EvaluatorListener evaluatorListener;
    private EvaluatorListenerWithPCM evaluatorListenerWithPCM;

    /**
     * Reports a failure to an engine-side listener as status -100 with the given error number and
     * an empty string, then logs recogfail1. Any exception while building the telemetry is sent to
     * the crash reporter instead of reaching the caller. When the listener is the shared
     * BaseListener, an error 1111 there may also start the online fallback.
     */
    private void failRequest(EvaluatorListener listener, int errorno) {
        ResultEntity entity = new ResultEntity();
        entity.setStatus(-100);
        entity.setErrorNo(errorno);
        entity.setCurString("");
        listener.onResult(entity);
        try {
            Map<String, String> umsParam = new HashMap<>();
            umsParam.put("logtype", "recogfail1");
            umsParam.put("errorno", "" + errorno);
            umsParam.put("type", "" + mParam.getRecogType());
            JSONObject extraJson = mParam.getExtraJson();
            if (extraJson != null) {
                umsParam.put("extra", "" + extraJson);
            }
            SpeechUmsAgent.umsAgentDebugOffline(umsParam, TAG);
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }


    /**
     * Same failure result as the other overload, but sent straight to the remote callback. The
     * telemetry records in "call" whether that delivery succeeded, so a dead client appears as
     * call=false.
     */
    private void failRequest(IRecogCallback listener, int errorno) {
        boolean call = false;
        try {
            ResultEntity entity = new ResultEntity();
            entity.setStatus(-100);
            entity.setErrorNo(errorno);
            entity.setCurString("");
            listener.onResult(entity);
            call = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            Map<String, String> umsParam = new HashMap<>();
            umsParam.put("logtype", "recogfail2");
            umsParam.put("errorno", "" + errorno);
            umsParam.put("call", "" + call);
            umsParam.put("type", "" + mParam.getRecogType());
            JSONObject extraJson = mParam.getExtraJson();
            if (extraJson != null) {
                umsParam.put("extra", "" + extraJson);
            }
            SpeechUmsAgent.umsAgentDebugOffline(umsParam, TAG);
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }

    @Override
    public void cancel() throws RemoteException {
        logger.d("cancel");
        if (speechEvaluator != null) {


            workThread.execute(new Runnable() {
                @Override
                public void run() {
                    speechEvaluator.cancel();
                }
            });
        }
    }

    @Override
    public void stop() throws RemoteException {
        logger.d("stop");
        if (speechEvaluator != null) {
            workThread.execute(new Runnable() {
                @Override
                public void run() {
                    speechEvaluator.stop();
                }
            });
        }
    }

    @Override
    public boolean isRecogOfflineSuccess() throws RemoteException {
        logger.d("isRecogOfflineSuccess");
        if (initSpeechModel != null) {
            return initSpeechModel.isRecogInit();
        }
        return false;
    }

    @Override
    public boolean isOfflineFail() throws RemoteException {
        logger.d("isOfflineFail");
        boolean offlineFail = !isInitSuccess;
        return offlineFail;
    }

    @Override
    public boolean isOfflineSuccess() throws RemoteException {
        logger.d("isOfflineSuccess");
        return isInitSuccess;
    }

    @Override
    public void setPause(final boolean pause) throws RemoteException {
        logger.d("setIsPause");

        if (speechEvaluatorOffline != null) {
            workThread.execute(new Runnable() {
                @Override
                public void run() {
                    speechEvaluatorOffline.setPause(pause);
                }
            });
        }
    }

    @Override
    public void reSubmit() throws RemoteException {
        logger.d("reSubmit");

        if (speechEvaluator != null) {
            workThread.execute(new Runnable() {
                @Override
                public void run() {
                    speechEvaluator.reSubmit();
                }
            });
        }
    }

    @Override
    public void checkRecogCPUPerformance(IRecogCallback listener) throws RemoteException {
        mListener = listener;
        mEvaCallback = evaluatorListener;
        if (speechEvaluatorOffline != null) {

            workThread.execute(new Runnable() {
                @Override
                public void run() {
                    speechEvaluatorOffline.checkRecogCPUPerformance(mEvaCallback);
                }
            });
        }
    }

    /**
     * True only when the given language is the loaded one and the last model load succeeded.
     */
    private boolean isInitSuccess(int lang) {

        if (lang != language || !isInitSuccess) {
            return false;
        }
        return isInitSuccess;
    }

    /**
     * Adapts engine events to the current remote callback and adds start and end telemetry; before
     * holds the start time of the current run for the timing fields.
     */
    private class BaseListener implements EvaluatorListener {
        long before;

        @Override
        public void onBeginOfSpeech() {
            boolean call = false;
            try {
                mListener.onBeginOfSpeech();
                call = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            Map<String, String> umsParam = new HashMap<>();
            umsParam.put("logtype", "recogstart");
            // The start time is taken after the remote call, and the end event and the lastOut
            // offsets are measured against it.
            before = System.currentTimeMillis();
            umsParam.put("startTime", "" + before);
            umsParam.put("call", "" + call);
            umsParam.put("type", "" + (mParam == null ? "" : mParam.getRecogType()));
            JSONObject extraJson = mParam == null ? null : mParam.getExtraJson();
            if (extraJson != null) {
                umsParam.put("extra", "" + extraJson);
            }
            SpeechUmsAgent.umsAgentDebugOffline(umsParam, TAG);
        }

        @Override
        public void onResult(ResultEntity result) {
            boolean call = false;
            // Only status 0 or -100 ends a run; for example, status 1 results are forwarded
            // without an end event.
            boolean end = result.getStatus() == 0 ? true : (result.getStatus() == -100 ? true : false);
            try {
                if (isOnlineAndOffline) {
                    // In fallback mode, an offline failure with 1111 is not shown to the client;
                    // execute starts online evaluation instead, and the end telemetry still
                    // records the -100 result.
                    if (result.getStatus() == -100 && result.getErrorNo() == 1111) {
                        speechEvaluator = speechEvaluatorOnline;
                        execute();
                    } else {
                        mListener.onResult(result);
                    }
                } else {
                    mListener.onResult(result);
                }
                call = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (end) {

                Map<String, String> umsParam = new HashMap<>();
                umsParam.put("logtype", "recogend");
                umsParam.put("endTime", "" + System.currentTimeMillis());
                umsParam.put("spendtime", "" + (System.currentTimeMillis() - before));
                umsParam.put("status", "" + result.getStatus());
                umsParam.put("call", "" + call);
                // Failures log the error number plus either the socket exception's stack trace or
                // its close code, reason and remote flag; successes log the full result JSON
                // instead.
                if (result.getStatus() == -100) {
                    umsParam.put("errorNo", "" + result.getErrorNo());
                    ResultEntity.SoketErrorExtra extra = result.getSoketErrorExtra();
                    if (extra != null) {
                        Exception exce = extra.e;
                        if (exce != null) {
                            umsParam.put("soketexce", "" + Log.getStackTraceString(exce));
                        } else {
                            umsParam.put("soketcode", "" + extra.code);
                            umsParam.put("soketreason", "" + extra.reason);
                            umsParam.put("soketremote", "" + extra.remote);
                        }
                    }
                } else {
                    umsParam.put("result", result.jsonString());
                }
                try {
                    ArrayList<TimeSpeechOut> lastOut = result.getLastOut();
                    if (lastOut != null) {
                        JSONArray last = new JSONArray();
                        for (int i = 0; i < lastOut.size(); i++) {
                            TimeSpeechOut timeSpeechOut = lastOut.get(i);
                            JSONObject jso = new JSONObject();
                            // Each partial output time is stored relative to the run's start; for
                            // example, an output at start plus 1200 ms is logged as 1200.
                            jso.put("lastOutTime", timeSpeechOut.lastOutTime - before );
                            jso.put("out", timeSpeechOut.out);
                            last.put(jso);
                        }
                        umsParam.put("last", "" + last);
                    }
                    JSONObject extraJson = mParam.getExtraJson();
                    if (extraJson != null) {
                        umsParam.put("extra", "" + extraJson);
                    }
                } catch (Exception e){
                    XrsCrashReport.postCatchedException(e);
                }
                SpeechUmsAgent.umsAgentDebugOffline(umsParam, TAG);
            }
        }

        /**
         * Fallback here queues online evaluation with the current request and listener, so it runs
         * after any work already on the worker thread.
         */
        protected void execute() {
            workThread.execute(new SpeechRunable(EVALUATE_ONLINE, mParam, mEvaCallback));
        }

        @Override
        public void onVolumeUpdate(int volume) {
            try {
                mListener.onVolumeUpdate(volume);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds raw PCM forwarding to BaseListener; its fallback starts online evaluation at once on
     * the thread that delivered the failure, not via the worker queue.
     */
    class PcmListener extends BaseListener implements EvaluatorListenerWithPCM {

        @Override
        public void onRecordPCMData(short[] buffer, int length) {
            try {
                mListener.onRecordPCMData(toIntArray(buffer), length);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void execute() {
            speechEvaluatorOnline.startEvaluatorOnline(mParam, mEvaCallback);
        }


    }

    /**
     * Widens each 16-bit sample to an int with its sign kept, for example -3 to -3, so the remote
     * callback gets an int array of the same length.
     */
    private int[] toIntArray(short[] buffer) {
        int[] ints = new int[buffer.length];
        for (int i = 0; i < buffer.length; i++) {
            ints[i] = buffer[i];
        }
        return ints;
    }

    /**
     * Times one offline recognition run to judge the device, storing the outcome under
     * RECOG_RESULT and RECOG_TIME. It is skipped once a passing result is stored, for any language
     * other than 1, or after the first attempt on this binder. Offline work in progress is
     * cancelled first.
     */
    private void checkCPUPerformance() {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        boolean recogResult = shareDataManager.getBoolean(RECOG_RESULT, false, 1);
        if (recogResult || language != 1 || !isFirstInit) {
            return;
        }
        isFirstInit = false;
        if (null == speechEvaluatorOffline) {
            return;
        }
        speechEvaluatorOffline.cancel();
        speechEvaluatorOffline.checkRecogCPUPerformance(new EvaluatorListener() {
            long checkBeginTime;
            long checkEndTime;

            @Override
            public void onVolumeUpdate(int volume) {


            }

            @Override
            public void onBeginOfSpeech() {
                logger.d("checkCPU start:" + System.currentTimeMillis());
                checkBeginTime = System.currentTimeMillis();
            }

            @Override
            public void onResult(ResultEntity result) {
                Map<String, String> umsParam = new HashMap<>();
                logger.d("checkCPU end: status:" + result.getStatus() + " str: " + result.getCurString() + " time:" + System.currentTimeMillis());
                // Every status 1 result moves the end time forward, so the last partial result
                // marks the end of recognition.
                if (result.getStatus() == 1) {
                    checkEndTime = System.currentTimeMillis();
                }
                if (result.getStatus() == 0) {
                    // If no partial result came before the final one, the final result's arrival
                    // time is used.
                    if (checkEndTime == 0) {
                        checkEndTime = System.currentTimeMillis();
                    }
                    long recogTime = checkEndTime - checkBeginTime;
                    umsParam.put("logtype", "checkCPU");
                    umsParam.put("recogTime", "" + recogTime);
                    SpeechUmsAgent.umsAgentDebugOffline(umsParam, TAG);
                    // Under 3000 ms counts as passing; for example, a start at 1000 and a last
                    // partial at 3500 give 2500 ms, which passes and stops later checks. 3000 ms
                    // or more stores false, so a later binder instance may run the check again.
                    boolean recogResult = recogTime < 3000 ? true : false;
                    shareDataManager.put(RECOG_RESULT, recogResult, 1, true);
                    shareDataManager.put(RECOG_TIME, recogTime, 1);

                }
            }
        });

    }

    /**
     * Logs that a request was sent online instead of offline, with its type, its pid at that
     * point, and the loaded language.
     */
    private void changeOnlineLog(SpeechParamEntity param) {
        Map<String, String> umsParam = new HashMap<>();
        umsParam.put("logtype", "changeOnline");
        umsParam.put("type", "" + param.getRecogType());
        umsParam.put("pid", param.getPid());
        umsParam.put("lang", "" + language);
        SpeechUmsAgent.umsAgentDebugOffline(umsParam, TAG);
    }

}
