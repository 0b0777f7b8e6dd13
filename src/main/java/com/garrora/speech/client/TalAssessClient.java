/*
 * Drives a speech assessment session from one process-wide instance. `init` creates the JNI
 * evaluator, the recorder and the blend client, and `createLocalEngine` loads a model for a
 * language. `assessSetParam` validates and serialises the parameters. `assessStartListening` or
 * `assessStartWithCustom` then run pre-start checks and open a WebSocket (online mode) or build
 * the local engine (offline mode) before the recorder starts. Engine mode, recording state, paths
 * and parameters live in static `SpeechConfig2` state, so the calls must run in this order:
 * `init`, `createLocalEngine`, `assessSetParam`, a start, then stop or cancel, and
 * `assessRelease`. Errors reach the registered `TalEvaluatorListener` as a code plus a message.
 */
package com.garrora.speech.client;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.garrora.speech.Interface.TalConnectCallback;
import com.garrora.speech.Interface.TalEvaluatorListener;
import com.garrora.speech.Interface.TalInitLocalCallback;
import com.garrora.speech.assess.AudioRecorder2;
import com.garrora.speech.asr.TalSpeechLog;
import com.garrora.speech.asr.EvalJniUtil;
import com.garrora.speech.entity.TalAudioChanel;
import com.garrora.speech.entity.TalEvalBean;
import com.garrora.speech.entity.TalEvalParams;
import com.garrora.speech.entity.TalLanguageType;
import com.garrora.speech.entity.TalServerType;
import com.garrora.speech.network.FlowSessionManager;
import com.garrora.speech.network.TalWebSocketManager;
import com.garrora.speech.speechrecognizer.SpeechConfig2;
import com.garrora.speech.speechrecognizer.TalResultCode;
import com.garrora.speech.util.FileUtil2;
import com.garrora.speech.util.NetworkUtil2;
import com.garrora.speech.util.SessionIdHolder;
import com.garrora.speech.util.DeviceInfo2;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评测流程管理封装
 */
public class TalAssessClient {

    private static final String TAG = TalAssessClient.class.getSimpleName();

    // 离线引擎是否正在初始化
    private volatile boolean engineInitializing;
    /**
     * JNI evaluator created in `init`. `createLocalEngine` dereferences it without a null check,
     * so `init` must run first.
     */
    private EvalJniUtil localEngine;
    // 录音机
    private AudioRecorder2 engine;
    /**
     * Readiness flags per language: `isLocalReady` and `setLocalStatus` use `zhReady` for
     * `LANG_TYPE_ZH` and `enReady` for any other language type.
     */
    private boolean zhReady;
    private boolean enReady;
    private TalLanguageType languageType;
    private TalEvaluatorListener evaluatorListener;
    private TalInitLocalCallback initCallback;
    // 判断自定义录音态
    private boolean customMode;
    /**
     * Set by `assessBuild` when `localEngine.start` returns 1000; `isAvailable` needs it together
     * with the current language's ready flag.
     */
    private boolean buildOk;
    private Context context;
    /**
     * Time of the last accepted `assessStartListening`; `startCheck` rejects with 1125 any start
     * within 1000 ms of it. `assessStartWithCustom` does not update it.
     */
    private long lastStartTime;
    // 参数检查标记
    private boolean paramsValid;
    /**
     * Counts online connection failures and picks the engine mode when blend mode is on; created
     * in `init`.
     */
    private TalBlendClient blendClient;

    /**
     * Holder idiom: the instance is built when `getInstance` first touches this class, and JVM
     * class initialisation makes that creation lazy and thread-safe.
     */
    private static class AssessClientInner {
        private static TalAssessClient instance = new TalAssessClient();
    }

    private TalAssessClient() {
    }

    public static TalAssessClient getInstance() {
        return AssessClientInner.instance;
    }

    /**
     * Starts the local engine with the content JSON. A status of 1000 means success; any other
     * status resets the engine and is reported to the listener. When the current language's model
     * is not loaded, 4006 is reported instead.
     */
    private boolean assessBuild(String jsonParam) {
        int status;
        if (!isLocalReady()) {
            status = 4006;
        } else {
            status = localEngine.start(jsonParam);
            buildOk = status == 1000;
            if (buildOk) {
                return true;
            }
            TalSpeechLog.d(TAG, "assessBuild fail");
            localEngine.reset();
        }
        callBackError(status);
        return false;
    }

    /**
     * Reports 4006 and returns false when the current language's model is not loaded; the JSON
     * argument is not read.
     */
    private boolean buildCheck(String jsonParam) {
        if (!isLocalReady()) {
            callBackError(4006);
            return false;
        }
        return true;
    }

    /**
     * Accepts -1 as a marker value, otherwise requires 0 < param <= maxParam. For example,
     * `vadMaxSec` 0 fails, 300 passes and 300.5 fails. A failure reports 1120 with the name and
     * value.
     */
    private boolean checkParams(String paramName, float param, float maxParam) {
        boolean error = (param <= 0 && param != -1) || param > maxParam;
        if (error) {
            callBackError(1120, paramName + " set:" + param + " not in range");
            return false;
        }
        return true;
    }

    /**
     * Range is (minParam, maxParam]: for `highScoreThreshold`, 30 fails while 31 and 100 pass.
     */
    private boolean checkParamsLeftOpen(String paramName, float param, float minParam, float maxParam) {
        boolean open = param <= minParam || param > maxParam;
        if (open) {
            callBackError(1120, paramName + " set:" + param + " not in range");
            return false;
        }
        return true;
    }

    /**
     * Range is [minParam, maxParam): with `highScoreThreshold` 80, a `highStopLowThreshold` of 30
     * passes and 80 fails.
     */
    private boolean checkParamsRightOpen(String paramName, float param, float minParam, float maxParam) {
        boolean open = param < minParam || param >= maxParam;
        if (open) {
            callBackError(1120, paramName + " set:" + param + " not in range");
            return false;
        }
        return true;
    }

    private void callBackError(int errorCode) {
        callBackError(errorCode, "");
    }

    /**
     * With an empty message the text comes from `TalResultCode` for the code; otherwise the code's
     * format string is filled with `errorMsg`. Nothing is delivered while no listener is
     * registered.
     */
    private void callBackError(int errorCode, String errorMsg) {
        TalSpeechLog.d(TAG, "callBackError code:" + errorCode + " msg:" + errorMsg);
        errorMsg = TextUtils.isEmpty(errorMsg) ? TalResultCode.getMsg(errorCode) : TalResultCode.getMsgFormat(errorCode, errorMsg);
        if (evaluatorListener != null) {
            evaluatorListener.onAssessError(errorCode, errorMsg);
        }
    }

    /**
     * Online session errors are forwarded unchanged to the listener and counted as a blend
     * failure, then the session is cancelled, which closes an open socket.
     */
    private final TalConnectCallback connectCallback = new TalConnectCallback() {
        @Override
        public void onError(int errorCode, String msg) {
            Log.d(TAG, "errorCode:" + errorCode + "msg:" + msg);
            if (evaluatorListener != null) {
                evaluatorListener.onAssessError(errorCode, msg);
            }
            if (blendClient != null) {
                blendClient.updateFail();
            }
            assessCancel();
        }

        @Override
        public void onMessage(String message) {

        }
    };

    /**
     * True only when the current language's model is loaded and the last `assessBuild` succeeded.
     */
    private boolean isAvailable() {
        return isLocalReady() && buildOk;
    }

    private boolean isLocalReady() {
        return languageType == TalLanguageType.LANG_TYPE_ZH ? zhReady : enReady;
    }

    private boolean modelCheck(String modelPath) {
        if (TextUtils.isEmpty(modelPath)) {
            callBackError(4005);
            return false;
        }
        File model = new File(modelPath);
        if (!model.exists()) {
            callBackError(4005);
            return false;
        }
        return true;
    }

    /**
     * Only channel values 1 and 2 reach the recorder; any other value is logged and ignored.
     */
    private void setAudioChanel(TalAudioChanel audioChanel) {
        int chanel = audioChanel.getValue();
        Log.i(TAG, "setAudioChanel chanel " + chanel);
        if (chanel != 1 && chanel != 2) {
            TalSpeechLog.d(TAG, "setAudioChanel audioChanel is not support");
            return;
        }
        if (engine != null) {
            engine.setAudioSource(chanel);
        }
    }

    /**
     * Stored both here and in `SpeechConfig2`; every readiness check keys off this field, so
     * changing language changes which ready flag applies.
     */
    private void setLanguageType(TalLanguageType languageType) {
        TalSpeechLog.d(TAG, "setLanguageType:" + languageType);
        this.languageType = languageType;
        SpeechConfig2.setLangType(languageType.getValue());
    }

    private void setLocalStatus(boolean status) {
        if (languageType == TalLanguageType.LANG_TYPE_ZH) {
            zhReady = status;
        } else {
            enReady = status;
        }
    }

    /**
     * The path is created through `FileUtil2` before it is stored as the save location.
     */
    private void setSavePath(String savePath) {
        TalSpeechLog.d(TAG, "setSavePath path " + savePath);
        FileUtil2.createFile(savePath);
        SpeechConfig2.setSavePath(savePath);
    }

    private void setServerType(TalServerType serverType) {
        TalSpeechLog.d(TAG, "setServerType:" + serverType);
        SpeechConfig2.setEngineMode(serverType.getValue());
    }

    /**
     * Pre-start gate, checked in order: upload enabled by auth (1100), last `assessSetParam`
     * succeeded (1120), at least 1000 ms since the last start (1125), neither recording nor log
     * flag set (1145), and network present in online mode (1140). Then the content must parse as
     * JSON (4004) with a non-empty "text" (1115). The first failing check is reported and the
     * start is abandoned.
     */
    private boolean startCheck(String contentJson) {
        if (!SpeechConfig2.isUploadEnabled()) {
            callBackError(1100);
            return false;
        }
        if (!paramsValid) {
            callBackError(1120, "Parameter setting error, please check");
            return false;
        }
        if (System.currentTimeMillis() - lastStartTime < 1000) {
            callBackError(1125);
            return false;
        }
        if (SpeechConfig2.isRecording() || SpeechConfig2.isLogEnabled()) {
            callBackError(1145);
            return false;
        }
        if (SpeechConfig2.isOnlineMode() && !NetworkUtil2.isNetworkAvailable(context)) {
            callBackError(1140);
            return false;
        }

        try {
            JSONObject contentObject = new JSONObject(contentJson);
            String text = contentObject.optString("text");
            if (TextUtils.isEmpty(text)) {
                callBackError(1115);
                return false;
            }
        } catch (JSONException e) {
            Log.d(TAG, "content json e:" + e);
            callBackError(4004);
            return false;
        }
        return true;
    }

    /**
     * Marks recording as active and gives the recorder the local engine. It attaches the content
     * JSON as `assess_ref` and a newly generated session id as `request_ref`. It also clears
     * `customMode`, which `assessStartWithCustom` sets again afterwards.
     */
    private void startInit(String assessContentJson) {
        SpeechConfig2.isOfflineMode();
        customMode = false;
        if (engine != null) {
            SpeechConfig2.setRecording(true);
            engine.setAsrEngine(localEngine);
            engine.putParam("assess_ref", assessContentJson);
            engine.putParam("request_ref", SessionIdHolder.generateSessionId());
        }
    }

    /**
     * Parameters reach the local engine only in offline mode with a loaded model; otherwise they
     * exist only in `SpeechConfig2`.
     */
    private void assessSetParamHandle(String jsonParam) {
        TalSpeechLog.i(TAG, "assessSetParamHandle() init ready:" + isLocalReady() + " jsonParam:" + jsonParam);
        if (SpeechConfig2.isOfflineMode() && isLocalReady()) {
            localEngine.setParam(jsonParam);
        }
    }

    /**
     * Stops the recorder, clears recording in online mode and closes an open socket. The loaded
     * model and the blend failure count are kept.
     */
    public void assessCancel() {
        TalSpeechLog.d(TAG, "assessCancel");
        if (engine != null) {
            engine.cancel();
        }
        if (SpeechConfig2.isOnlineMode()) {
            SpeechConfig2.setRecording(false);
        }
        if (TalWebSocketManager.getInstance().isSocketOpen()) {
            TalWebSocketManager.getInstance().closeConnect();
        }
    }

    /**
     * Returns the engine's OOV result for the word. When not in offline mode or no model is
     * loaded, it reports 4006 and returns an empty string.
     */
    public String DetectOOV(String word) {
        TalSpeechLog.d(TAG, "DetectOOV oovWord:" + word);
        if (SpeechConfig2.isOfflineMode() && isLocalReady()) {
            return localEngine.detectOOV(word);
        }
        callBackError(4006);
        return "";
    }

    /**
     * Audio is passed on only after `assessStartWithCustom` has set `customMode`; otherwise it is
     * dropped with a log line.
     */
    public void assessDecodeWithCustom(byte[] data, int readSize) {
        Log.d(TAG, "assessDecodeWithCustom readSize:" + readSize);
        if (!customMode) {
            TalSpeechLog.d(TAG, "with custom is not start. please start first");
            return;
        }
        if (engine != null) {
            engine.feedAudio(data, readSize);
        }
    }

    /**
     * Stops recording, then frees the evaluator instance if a model is loaded and nothing is
     * recording. The ready flag becomes the inverse of the free result, so a successful free marks
     * the language not ready and a later start needs `createLocalEngine` again. It also ends the
     * flow session, closes an online socket and resets the blend failure count.
     */
    public void assessRelease() {
        TalSpeechLog.d(TAG, "assessRelease():");
        customMode = false;
        if (engine != null) {
            engine.stop();
        }
        if (isLocalReady() && !SpeechConfig2.isRecording() && localEngine != null) {
            Log.d(TAG, "assess free");
            setLocalStatus(!localEngine.freeEvalInstance());
            FlowSessionManager.reportSessionEnd();
        }

        SpeechConfig2.setRecording(false);
        //在线模式结束socket连接
        if (SpeechConfig2.isOnlineMode()) {
            SpeechConfig2.setRecording(false);
            if (TalWebSocketManager.getInstance().isSocketOpen()) {
                TalWebSocketManager.getInstance().closeConnect();
            }
        }

        if (blendClient != null) {
            blendClient.reset();
        }
    }

    /**
     * Returns true only when every range check passes and serialisation succeeds. Server type,
     * language, channel and save path are applied before validation, so they change even when the
     * call returns false.
     */
    public boolean assessSetParam(TalEvalParams evalParams) {
        TalSpeechLog.d(TAG, "assessSetParam()");
        if (evalParams == null) {
            paramsValid = false;
            callBackError(1120, "evalParams instance is empty please check");
            return false;
        }
        if (localEngine == null) {
            paramsValid = false;
            callBackError(4006, "no init please check");
            return false;
        }

        setServerType(evalParams.serverType);
        setLanguageType(evalParams.languageType);
        setAudioChanel(evalParams.audioChanel);
        if (!TextUtils.isEmpty(evalParams.saveFilePath)) {
            setSavePath(evalParams.saveFilePath);
        }

        // suffixPenalQuick 为 -1 时使用默认分数阈值
        if (evalParams.suffixPenalQuick == -1) {
            // These defaults satisfy the checks below: 80 lies in (30, 100] and 30 lies in [30,
            // 80).
            evalParams.highScoreThreshold = 80;
            evalParams.highStopLowThreshold = 30;
        }

        /*判断参数是否合法*/
        boolean checkParams = checkParams("vadMaxSec", evalParams.vadMaxSec, 300)
                && checkParams("vadPauseSec", evalParams.vadPauseSec, 90)
                && checkParams("vadStSilSec", evalParams.vadStSilSec, 90)
                && checkParams("suffixPenalQuick", evalParams.suffixPenalQuick, 5)
                && checkParamsLeftOpen("highScoreThreshold", evalParams.highScoreThreshold, 30, 100)
                && checkParamsRightOpen("highStopLowThreshold", evalParams.highStopLowThreshold, 30, evalParams.highScoreThreshold);
        // Kept so that `startCheck` refuses to start after a failed setup. The && chain stops at
        // the first failing check, so only one range error is reported.
        paramsValid = checkParams;

        if (!paramsValid) {
            return false;
        }
        // Stored before serialisation, so blend mode reads `lowEndOpt` from these parameters even
        // if serialisation then fails.
        SpeechConfig2.setEvalParams(evalParams);

        //封装评测参数
        String jsonParam;
        try {
            jsonParam = new Gson().toJson(new TalEvalBean(evalParams));
        } catch (Exception e) {
            callBackError(4003);
            TalSpeechLog.d(TAG, "assessSetParam() e:" + e);
            return false;
        }
        SpeechConfig2.setRecordPath(jsonParam);
        assessSetParamHandle(jsonParam);
        return paramsValid;
    }

    /**
     * In blend mode the engine mode is chosen first, so the online and offline branches below
     * follow that choice. Online mode only opens the socket here. Offline mode builds the local
     * engine and then requires `isAvailable`, reporting 4005 otherwise, before the recorder
     * starts.
     */
    public void assessStartListening(String assessContentJson) {
        TalSpeechLog.d(TAG, "assessStartListening  contentJson:" + assessContentJson);
        if (SpeechConfig2.isBlendMode() && blendClient != null) {
            blendClient.modeHandle(context);
        }
        if (!startCheck(assessContentJson)) {
            return;
        }

        // Set only after the checks pass, so a rejected call does not restart the 1000 ms window.
        lastStartTime = System.currentTimeMillis();
        if (SpeechConfig2.isOnlineMode()) {
            TalWebSocketManager.getInstance(context).connect(assessContentJson, connectCallback);
        } else if (SpeechConfig2.isOfflineMode() && !assessBuild(assessContentJson)) {
            TalSpeechLog.d(TAG, "assessStartListening build fail");
            return;
        }

        if (SpeechConfig2.isOfflineMode() && !isAvailable()) {
            callBackError(4005);
            return;
        }

        startInit(assessContentJson);

        if (engine != null) {
            engine.startAssess();
        }
    }

    /**
     * Same start path for caller-supplied audio, but the recorder starts in custom mode and audio
     * then arrives through `assessDecodeWithCustom`. There is no `isAvailable` check and
     * `lastStartTime` is not updated.
     */
    public void assessStartWithCustom(String content) {
        TalSpeechLog.d(TAG, "assessStartWithCustom  content:" + content);
        if (SpeechConfig2.isBlendMode() && blendClient != null) {
            blendClient.modeHandle(context);
        }

        if (!startCheck(content)) {
            return;
        }

        if (SpeechConfig2.isOnlineMode()) {
            TalWebSocketManager.getInstance(context).connect(content, connectCallback);
        } else if (SpeechConfig2.isOfflineMode() && !assessBuild(content)) {
            TalSpeechLog.d(TAG, "assessStartWithCustom build fail");
            return;
        }

        // Recording is cleared here; `startInit` sets it again when a recorder exists.
        SpeechConfig2.setRecording(false);
        if (engine != null) {
            startInit(content);
            customMode = true;
            engine.startWithCustomRecord();
        }
    }

    /**
     * Stops recording and, in online mode, releases the socket timer without closing the
     * connection, whereas `assessCancel` closes it.
     */
    public void assessStopListening() {
        TalSpeechLog.d(TAG, "assessStopListening");
        customMode = false;
        if (engine != null) {
            engine.stop();
        }

        //在线模式结束socket连接
        if (SpeechConfig2.isOnlineMode()) {
            SpeechConfig2.setRecording(false);
            TalWebSocketManager.getInstance().releaseTimer();
        }
    }

    /**
     * Synchronous model load. It returns 4005 when the path is empty or the file is missing, 0 on
     * success, or the engine's last error when `createEvalInstance` returns 0. On success the
     * handle goes to `localEngine` and the language's ready flag is set. Once the model file
     * exists, the flow session is started whether or not the load succeeds.
     */
    public int createLocalEngine(String modelPath, TalLanguageType languageType) {
        TalSpeechLog.i(TAG, "createLocalEngine() languageType:" + languageType);
        setLanguageType(languageType);
        SpeechConfig2.setLangType(languageType.getValue());
        // 模型文件是否存在
        if (!modelCheck(modelPath)) {
            TalSpeechLog.d(TAG, "model path null or model file no exists");
            return 4005;
        }

        // Held true during the native load so the callback overload refuses an overlapping load
        // with 1146.
        engineInitializing = true;
        long evalInstance = 0;
        // Cleared before loading so that a failed load leaves the language marked not ready.
        setLocalStatus(false);

        evalInstance = localEngine.createEvalInstance(modelPath);
        boolean initOk = evalInstance != 0;
        setLocalStatus(initOk);
        int initCode = 0;
        if (!initOk) {
            initCode = localEngine.getLastError();
        } else {
            if (localEngine != null) {
                localEngine.setEvalHandle(evalInstance);
            }
        }
        engineInitializing = false;
        TalSpeechLog.d(TAG, "createLocalEngine initCode:" + initCode);

        FlowSessionManager.initialize();
        FlowSessionManager.reportSessionStart();
        return initCode;
    }

    /**
     * Asynchronous wrapper. It reports 1146 while another load is running, success at once if the
     * language is already loaded, and 4005 for a bad path. Otherwise it loads on a new thread and
     * maps the result to `onSuccess` or `onFail`. The synchronized lock covers only these checks,
     * not the background load.
     */
    public synchronized void createLocalEngine(String modelPath, TalLanguageType languageType, TalInitLocalCallback initLocalCallback) {
        TalSpeechLog.d(TAG, "createLocalEngine callback():");
        this.initCallback = initLocalCallback;
        if (engineInitializing && initCallback != null) {
            //回调外部
            initLocalCallback.onFail(1146, "offline engine initializing");
            return;
        }
        setLanguageType(languageType);
        // 是否已初始化成功
        if (isLocalReady() && initCallback != null) {
            initCallback.onSuccess();
            TalSpeechLog.d(TAG, "createLocalEngine local isInit");
            return;
        }

        // 模型文件是否存在
        if (!modelCheck(modelPath)) {
            initCallback.onFail(4005, "model path null or model file no exists");
            return;
        }
        // Set before the thread starts so that a second call arriving before the worker runs is
        // refused.
        engineInitializing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long initCode = createLocalEngine(modelPath, languageType);
                engineInitializing = false;
                if (initCallback != null) {
                    if (initCode == 0) {
                        initCallback.onSuccess();
                    } else if (initCode == 4005) {
                        TalSpeechLog.d(TAG, "init local engine failed :" + initCode);
                        initCallback.onFail(4005, "model path null or model file no exists");
                    } else {
                        // The reported code is read again from the engine rather than taken from
                        // `initCode`.
                        int code = localEngine.getLastError();
                        TalSpeechLog.d(TAG, "init local engine failed :" + code);
                        initCallback.onFail(code, "init local engine failed ");
                    }
                }
            }
        }).start();
    }

    public String getSavePath() {
        TalSpeechLog.d(TAG, "getSavePath path " + SpeechConfig2.getSavePath());
        return SpeechConfig2.getSavePath();
    }

    /**
     * Keeps the application context and creates the engine, recorder and blend client once each;
     * later calls reuse them. It sets the file base directory only when external cache exists,
     * then loads the device id and result-code messages. `createLocalEngine` and `assessSetParam`
     * depend on the objects built here.
     */
    public void init(Context context) {
        TalSpeechLog.d(TAG, "init()");
        this.context = context.getApplicationContext();
        if (localEngine == null) {
            localEngine = new EvalJniUtil();
        }
        if (engine == null) {
            engine = new AudioRecorder2(this.context);
        }

        if (blendClient == null) {
            blendClient = new TalBlendClient();
        }
        if (this.context.getExternalCacheDir() != null) {
            FileUtil2.setBaseDir(this.context.getExternalCacheDir().getAbsolutePath());
        }
        try {
            SessionIdHolder.setSessionId(this.context.getPackageName());
        } catch (Exception e) {
            Log.d(TAG, "init e:" + e);
        }
        DeviceInfo2.initDeviceId(context);

        TalResultCode.initData();
    }

    /**
     * If called before `init`, the recorder does not exist yet and does not receive the listener.
     */
    public void setAssessListener(TalEvaluatorListener listener) {
        TalSpeechLog.d(TAG, "setAssessListener:");
        evaluatorListener = listener;
        if (engine != null) {
            engine.setListener(listener);
        }
    }

    /**
     * Values are in seconds and stored as milliseconds; zero or negative values leave the current
     * setting. For example, (10, 3) stores 10000 and 3000.
     */
    public void setAssessTimeout(int resultTimeout, int midTimeout) {
        TalSpeechLog.d(TAG, "setAssessTimeout subTimeout:" + resultTimeout + " resultTimeout:" + midTimeout);
        if (resultTimeout > 0) {
            SpeechConfig2.setResultTimeout(resultTimeout * 1000);
        }
        if (midTimeout > 0) {
            SpeechConfig2.setMidTimeout(midTimeout * 1000);
        }
    }

    /**
     * Clears both the error listener and the init callback, so a background load still running
     * finishes without notifying anyone.
     */
    public void unRegisterAssessListener() {
        TalSpeechLog.d(TAG, "unRegisterAssessListener()");
        evaluatorListener = null;
        initCallback = null;
        if (engine != null) {
            engine.setListener(null);
        }
    }
}
