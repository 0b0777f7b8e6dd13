/*
 * Wraps the native SSound evaluation engine. It builds an init JSON and a start JSON, creates a
 * native engine handle, records or accepts audio, feeds it to the engine and reports results and
 * errors to listener callbacks. The expected call order is: setters, buildInitJson passed to
 * setNewCfg, buildStartJson passed to setStartCfg, then createEngine. createEngine either builds
 * the engine directly or first asks HttpDNS2 for a server and continues in httpDNSDataSuccess or
 * httpDNSDataFail. Engine creation and start() share one single-thread executor, so those tasks
 * run one after another, while the custom-audio and PCM-file paths run on the caller's thread.
 * Shared flags such as mEngineState, mIsEngineInitSuccess and mIsRecording gate the start paths,
 * delete() resets them, and subclasses receive native JSON messages through ssoundCallBack.
 */
package com.xs;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.constraint.AudioTypeEnum;
import com.constraint.AudioTypeForEvaEnum;
import com.constraint.CoreProvideTypeEnum;
import com.constraint.ErrorCode;
import com.constraint.OffLineSourceEnum;
import com.constraint.QuestionTypeEnum;
import com.constraint.ResultBody;
import com.core.HttpDnsListener;
import com.core.entity.ServiceConfigEntity;
import com.core.sp.PreferencesManager;
import com.tt.SSound;
import com.xs.dynvisit.HttpDNS2;
import com.xs.impl.AudioCreateCallback;
import com.xs.impl.AudioErrorCallback;
import com.xs.impl.EvalReturnRequestIdCallback;
import com.xs.impl.EvalReturnTokenIdCallback;
import com.xs.impl.OnCompressAudioStreamCallback;
import com.xs.impl.OnRealTimeResultListener;
import com.xs.impl.ResultListener;
import com.xs.impl.SEIpCallback;
import com.xs.impl.UploadLogListener;
import com.xs.impl.WarrantIdNeedUpdateCallback;
import com.xs.record.StreamAudioPlayer;
import com.xs.record.XSAudioRecorder;
import com.xs.res.NativeResource;
import com.xs.utils.AiUtil;
import com.xs.utils.AuthorityUtils;
import com.xs.utils.LocalLog;
import com.xs.utils.LogUtil;
import com.xs.utils.MD5Utils;
import com.xs.utils.MuteUtils;
import com.xs.utils.NetWorkUtil;
import com.xs.utils.UploadLogUtil;
import com.xs.utils.UploadLoggerLightUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the HttpDnsListener of its own HttpDNS2 instance, so server lookup results
 * come back through httpDNSDataSuccess or httpDNSDataFail.
 */
public abstract class BaseSingEngine implements HttpDnsListener {
    
    protected static final String TAG = "BaseSingEngine";
    /**
     * Part of the seed for a new device uid in getUid, and the value getVersionName returns.
     */
    private final String VERSIONNAME = "2.2.1";
    protected Context mContext;
    // 参数相关：
    protected CoreProvideTypeEnum mCoreProvideTypeEnum = CoreProvideTypeEnum.CLOUD;
    protected OffLineSourceEnum mOffLineEnum = OffLineSourceEnum.SOURCE_EN;
    /**
     * Native engine handle returned by ssound_new. 0 means there is no engine: newEngine treats it
     * as a failed creation, and delete() puts it back to 0 after releasing the handle.
     */
    protected long mEngineState = 0L;
    /**
     * Normally set by buildInitJson. createCondition turns an empty value into "" so that
     * isTestAccount can call startsWith on it; a leading "t" marks a test account.
     */
    protected String mAppKey;
    protected String mZipResourceName;
    protected String mUserNativeUnZipPath = null;
    protected String mUserNativeZipPath = null;
    /**
     * mSampleRate, mSampleBytes and mChannel go into the audio block of the start JSON and size
     * the silence buffer from getMuteByte. The defaults of 16000 Hz, 2 bytes and 1 channel give
     * 32000 bytes of audio per second.
     */
    protected long mSampleRate = 16000L;
    protected int mSampleBytes = 2;
    protected int mChannel = 1;
    protected int mSaveAudio = 0;
    protected String mCompress;
    /**
     * Cloud server for formal accounts when no DNS lookup is made or the lookup fails;
     * setServerAPI replaces it.
     */
    protected String mServerAPI = "wss://" + HttpDNS2.NATIVE_URLS_DEBUG[0];
    /**
     * Cloud server used directly for test accounts, without any DNS lookup; setTestServerAPI
     * replaces it.
     */
    protected String mTestServerAPI = "wss://" + HttpDNS2.NATIVE_URLS_DEBUG[6];
    protected int mVolume = 1;
    /**
     * Copied into the cloud block of the init JSON as serverTimeout; the connect timeout on the
     * next line becomes connectTimeout and is kept at 5 or more by its setter.
     */
    protected long mDefaultServerTimeout = 60L;
    protected long mDefaultConnectTimeout = 20L;
    protected int enableAsync = 0;
    protected int enableContonative = 0;
    protected boolean mIsEnableWS = false;
    protected long mLogEnable = 1L;
    protected long mLogLevel = 3L;
    /**
     * Written into the vad block of each start JSON, but only while mUseVad is true.
     */
    protected int mVadEnable = 1;
    /**
     * Decides whether vad blocks are added to the init JSON and to the start JSON at all.
     */
    protected boolean mUseVad = false;
    protected boolean mEvalStability = false;
    protected String mWarrantId;
    /**
     * When false, updateWssUrl still marks the engine for stopping but skips the server refresh.
     */
    protected boolean mIsInitEngineByNetError = true;
    protected boolean mIsControlDevice = false;
    protected int enableRetry = 1;
    /**
     * mFrontVadTime and mBackVadTime are in milliseconds and are divided into engine units in
     * buildAvdInitJson.
     */
    protected long mFrontVadTime = 2000L;
    protected long mBackVadTime = 2000L;
    protected AudioTypeEnum mAudioType = AudioTypeEnum.WAV;// 录音格式
    protected AudioTypeForEvaEnum mAudioTypeForEva = AudioTypeForEvaEnum.WAV;// 评测套餐使用的格式
    /**
     * Milliseconds slept between file chunks in startWithPCM; the setter clamps negative values to
     * 0.
     */
    protected long mLocalEvalBlankSleepTime = 10L;// 离线评测发送间隔时间
    protected long mRecordInterval = 60L;// 评测录音间隔
    /**
     * Expiry time in seconds. isTipWarrantTimeout compares it with currentTimeMillis divided by
     * 1000.
     */
    protected long mAuthTimeout;
    protected int mAudioSource = 1;// 录音源
    protected boolean mNeedCheckResource = false;// 是否校验 resource
    /**
     * Trimmed user id saved by buildStartJson and reported with automatic log uploads.
     */
    private String mUserId;
    
    // 逻辑相关：
    protected boolean isHttpsDNSRequest = false;// 是否用https协议
    /**
     * Servers used in place of mTestServerAPI and mServerAPI when mIsControlDevice is true.
     */
    protected final String mControlTestServerAPI = "wss://" + HttpDNS2.CONTROL_NATIVE_URLS_DEBUG[0];
    protected final String mControlServerAPI = "wss://" + HttpDNS2.CONTROL_NATIVE_URLS_RELEASE[0];
    protected HttpDNS2 mHttpDNS;
    protected String authenServer;
    protected AudioCreateCallback mAudioCreate;
    /**
     * Chosen on every start by selectServerTypeWhenAuto. playR applies recording length limits
     * only when it holds the cloud value.
     */
    protected String mResultTag = null;
    /**
     * True only when the engine was built against a DNS-resolved server, which is the only case in
     * which updateWssUrl refreshes the server.
     */
    protected boolean mIsUseNewEngine = false;
    /**
     * Init JSON handed in through setNewCfg. newEngine adds the cloud, native, vad and logLevel
     * keys to this same object, so it must be set before createEngine.
     */
    protected JSONObject mNewCfg = null;
    /**
     * Start JSON handed in through setStartCfg. The start paths add the vad and coreProvideType
     * keys to it, and the real-time toggles edit its request block.
     */
    protected JSONObject mStartCfg = null;
    protected String mLocalResourcePath = null;
    protected String mAvdLocalPath = null;
    /**
     * Assigned only after a successful native creation; every playback method goes through it.
     */
    protected StreamAudioPlayer mStreamAudioPlayer = null;
    /**
     * True between a successful ssound_new and delete() or a server refresh. While false, the
     * start entry points answer 60002 and ssoundFeed stops the recorder.
     */
    protected boolean mIsEngineInitSuccess = false;
    /**
     * Seconds of warning before warrant expiry. mAuthTipTime triggers the update callback;
     * mAuthTimeOutTime rejects a start outright.
     */
    protected long mAuthTipTime = 900L;
    protected long mAuthTimeOutTime = 10L;
    protected ResultListener mResultListener;
    protected AudioErrorCallback mAudioErrorCallback;
    protected EvalReturnTokenIdCallback mEvalReturnTokenId;
    protected EvalReturnRequestIdCallback mEvalReturnRequestId;
    protected WarrantIdNeedUpdateCallback mWarrantIdNeedUpdateCallback;
    /**
     * Volatile because recorder callbacks set it on their own threads, while the start checks and
     * ssoundFeed read it elsewhere.
     */
    protected volatile boolean mIsRecording = false;
    /**
     * Cleared at each native start and set by updateWssUrl. ssoundFeed checks it after each chunk
     * and stops the current evaluation.
     */
    protected boolean mINeedStopEngine = false;
    protected ZipMD5Manager mZipMD5Manager;
    protected OnCompressAudioStreamCallback onCompressAudioStreamCallback;
    protected SEIpCallback mSEIpCallback;
    /**
     * One worker thread, so engine creation and recorder starts queued from start() run strictly
     * in order.
     */
    protected ExecutorService mExecutorService;
    protected String mAudioPath;
    /**
     * Path of the file written by the last start(); used by getWavPath and the playback methods
     * that take no path.
     */
    protected String mLastRecordPath;
    protected long mStartRecordTimeStamp;
    protected long mStopRecordTimeStamp;
    
    /**
     * Sets up logging, the default record folder, the crash file, the zip manager and the executor
     * before any engine exists. Nothing here touches the native engine.
     */
    protected BaseSingEngine(Context context) {
        LocalLog.w(TAG, "BaseSingEngine Structure");
        // 在做事情之前，初始化
        this.mContext = context.getApplicationContext();
        initLocalLog(context);
        this.setWavPath(getWavDefaultPath(context));
        // JNI 交互相关
        String crashPath = AiUtil.getFilesDir(mContext.getApplicationContext()).getPath()
                + "/" + "crash.txt";
        // Same crash.txt path that buildInitJson writes as the "output" of the prof block.
        AiUtil.createFile(crashPath);
        mZipMD5Manager = new ZipMD5Manager(mContext);
        // Unzip failures caused by lack of space are reported to the listener as error 70013.
        mZipMD5Manager.setOnUzipErrorListener(new ZipMD5Manager.OnUnzipError() {
            @Override
            public void unZipError() {
                buildEndResult(70013, "space is not enough");
            }
        });
        mExecutorService = Executors.newSingleThreadExecutor();
    }
    
    /**
     * Turns console logging on and file logging off before setting the log folder, so the later
     * log calls in the constructor go to the console.
     */
    protected void initLocalLog(Context context) {
        LocalLog.w(TAG, "initLocalLog");
        LocalLog.setFileName("studio_local_log");
        switchLog(true, false);
        LocalLog.setLogPath(AiUtil.getFilesDir(context.getApplicationContext()).getPath());
    }
    
    /**
     * Ends with "/", so getRecordFilePathV1 appends the request id directly to it.
     */
    public static String getWavDefaultPath(Context context) {
        return AiUtil.getFilesDir(context.getApplicationContext()).getPath() + "/record/";
    }
    
    private void log(String msg) {
        LocalLog.e(TAG, msg);
    }
    
    /**
     * Logs the current thread id, which shows whether a native call ran on the executor or on the
     * caller's thread.
     */
    private void log_thread(String text, long threadId) {
        LocalLog.e(text, "线程ID：" + threadId);
    }
    
    /**
     * 初始化引擎入口
     */
    @Deprecated
    public void createEngine() {
        // The sentinel passes the empty-userId check in createCondition and is then replaced by
        // "".
        createCondition("deprecatedCreateEngine");
    }
    
    /**
     * 初始化引擎入口
     */
    public void createEngine(String userId) {
        createCondition(userId);
    }
    
    /**
     * 初始化引擎入口
     */
    private void createCondition(String userId) {
        // Chooses how the server is found. Test accounts go straight to the test server. Cloud and
        // auto modes ask HttpDNS2 and continue in the listener callbacks. Native-only mode builds
        // at once with the release server, which buildEngineJson then leaves unused.
        try {
            // Turns null into "" so that isTestAccount and checkAccountAndEnvironment can read
            // mAppKey.
            if (TextUtils.isEmpty(mAppKey)) {
                this.mAppKey = "";
            }
            // An empty user id fails creation with 70020 and leaves no engine.
            if (TextUtils.isEmpty(userId)) {
                buildEndResult(70020, " init fail, please set userId");
                return;
            }
            if (userId.equals("deprecatedCreateEngine")) {
                userId = "";
            }
            // For example, with mAppKey "t123", mIsEnableWS false and mIsControlDevice false, the
            // engine is built against mTestServerAPI with useNewEngine false, so updateWssUrl
            // never refreshes it.
            if (isTestAccount()) {
                if (mIsEnableWS) {
                    String wsTestServer = "ws://" + HttpDNS2.NATIVE_URLS_DEBUG[6] + ":8080";
                    String wsTestServerControl = "ws://" + HttpDNS2.CONTROL_NATIVE_URLS_DEBUG[0] + ":8080";
                    newEngine(false, this.mIsControlDevice ? wsTestServerControl : wsTestServer);
                } else {
                    newEngine(false, this.mIsControlDevice ? mControlTestServerAPI : mTestServerAPI);
                }
            } else {
                // Only modes that talk to the cloud need a resolved server address.
                if (mCoreProvideTypeEnum == CoreProvideTypeEnum.AUTO
                        || mCoreProvideTypeEnum == CoreProvideTypeEnum.CLOUD) {// 仅在线或者在线离线同时使用的时候才会去获取服务器IP
                    String finalUserId = userId;
                    // Carries the device uid and the warrant id into the lookup.
                    // getCurrentUsableIp reports back to this object through the listener set on
                    // the next line.
                    mHttpDNS = new HttpDNS2(mContext, this.mAppKey, finalUserId, "187654",
                            getUid(), this.mWarrantId, this.mIsControlDevice, isHttpsDNSRequest);
                    mHttpDNS.setHttpDnsListener(this);
                    if (mHttpDNS != null) {
                        mHttpDNS.getCurrentUsableIp();
                    }
                } else {
                    newEngine(false, this.mIsControlDevice ? mControlServerAPI : mServerAPI);
                }
            }
        } catch (JSONException e) {
            // 空实现
        }
    }
    
    /**
     * 开启一个线程初始化引擎
     *
     * @param useNewEngine
     * @param ip
     */
    private void newEngine(final boolean useNewEngine, final String ip) throws JSONException {
        LocalLog.w(TAG, "newEngine");
        // True only when called from httpDNSDataSuccess; this flag later enables the server
        // refresh in updateWssUrl.
        mIsUseNewEngine = useNewEngine;
        if (mSEIpCallback != null) {
            mSEIpCallback.onSEIp(ip);
        }
        // Once the executor has been shut down, creation is skipped without any callback.
        if (mExecutorService.isShutdown()) {
            return;
        }
        // A mismatch between account and server has already been reported as 70016 when this
        // returns false.
        if (checkAccountAndEnvironment(ip)) {
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Builds mNewCfg in place in this order: cloud/native blocks, vad, then the
                    // logLevel override. It then creates the handle from the finished JSON.
                    try {
                        log("before buildEngine");
                        buildEngineJson(ip);
                        log("after buildEngine and before buildAvd");
                        buildAvdInitJson();
                        log("after buildAvd and before ssound_new");
                        changeFinalLogLevel();
                        log("NewCfg" + mNewCfg.toString());
                        mEngineState = SSound.ssound_new(mNewCfg.toString(), mContext);
                        log("after ssound_new");
                        // ssound_new returns 0 on failure; the flag stays false, so later start
                        // calls answer 60002.
                        if (mEngineState == 0) {
                            buildEndResult(60001, " init fail, please check param");
                            return;
                        }
                        // The player and the ready flag are set only after a non-zero handle, so
                        // notifyReady means the engine can start.
                        mStreamAudioPlayer = StreamAudioPlayer.getInstance();
                        mIsEngineInitSuccess = true;
                        notifyReady();
                        log_thread("ssound_new", Thread.currentThread().getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    
    /**
     * Callers keep mAppKey non-null; createCondition replaces null with "" before any call reaches
     * here.
     */
    private boolean isTestAccount() {
        return this.mAppKey.startsWith("t");
    }
    
    /**
     * 获取uid
     */
    private String getUid() {
        // Returns the uid saved in preferences if there is one. Otherwise it hashes a new one and
        // saves it, so the same device keeps one uid across engines.
        final String finalUid = "Android" + VERSIONNAME;
        String reuid = PreferencesManager.getInstance(mContext).readUid();
        if (!TextUtils.isEmpty(reuid)) {
            LogUtil.d(TAG, "uid: " + reuid);
            return reuid;
        }
        String uuid;
        return_uid_context:
        {
            String input = "";
            Random random;
            random = new Random();
            // nextInt(990000) is 0 to 989999, so adding 10000 gives a value from 10000 to 999999.
            String strRandom = String.valueOf(random.nextInt(990000) + 10000);
            input = finalUid + mAppKey + System.currentTimeMillis() + strRandom;
            LocalLog.e(TAG, input);
            uuid = MD5Utils.getStrMD5(input);
        }
        LogUtil.d(TAG, "strMD5: " + uuid);
        // 当返回uid的时候，把uid放在sp里
        PreferencesManager.getInstance(mContext).writeUid(uuid);
        return uuid;
    }
    
    /**
     * The resolved ip is a bare host; it gets a scheme here, and port 8080 in ws mode.
     */
    @Override
    public void httpDNSDataSuccess(String ip) {
        LocalLog.w(TAG, "httpDNSDataSuccess ip: " + ip);
        try {
            String finalServer;
            if (mIsEnableWS) {
                finalServer = "ws://" + ip + ":8080";
            } else {
                finalServer = "wss://" + ip;
            }
            // Passing true marks this engine as DNS-built, which updateWssUrl requires.
            newEngine(true, finalServer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Falls back to the built-in release servers, not the test ones, and marks the engine as not
     * DNS-built.
     */
    @Override
    public void httpDNSDataFail() {
        LocalLog.w(TAG, "httpDNSDataFail");
        try {
            if (mIsEnableWS) {
                String wsServer = "ws://" + HttpDNS2.NATIVE_URLS_DEBUG[0] + ":8080";
                String wsServerControl = "ws://" + HttpDNS2.CONTROL_NATIVE_URLS_RELEASE[0] + ":8080";
                newEngine(false, this.mIsControlDevice ? wsServerControl : wsServer);
            } else {
                newEngine(false, this.mIsControlDevice ? mControlServerAPI : mServerAPI);
            }
        } catch (JSONException e) {
            LocalLog.w(TAG, "httpDNSDataFail Excption");
        }
    }
    
    /**
     * Native-only mode always passes. An empty app key passes too. A test key needs "trial" in the
     * server URL, and any other key must not have it. On failure it reports 70016 and returns
     * false.
     */
    private boolean checkAccountAndEnvironment(String finalServer) {
        if (mCoreProvideTypeEnum == CoreProvideTypeEnum.NATIVE) {// 仅离线sdk，不用匹配账户
            return true;
        }
        // The outer test combines both cases that skip the formal-account rule; the inner test
        // then singles out a non-empty test key.
        if (TextUtils.isEmpty(mAppKey) || isTestAccount()) {
            if (!TextUtils.isEmpty(mAppKey) && isTestAccount()) {// 测试账户用正式环境
                if (!finalServer.contains("trial")) {
                    buildEndResult(70016, " The account does not match the environment");
                    return false;
                }
            }
        } else {
            // 正式账户用测试环境
            if (finalServer.contains("trial")) {
                buildEndResult(70016, " The account does not match the environment");
                return false;
            }
        }
        return true;
    }
    
    /**
     * AUTO adds both the cloud and the native block, so the engine can pick either at start; a
     * mode matching none of the three adds nothing.
     */
    private void buildEngineJson(String server) throws JSONException {
        LocalLog.w(TAG, "buildEngineJson");
        if (mCoreProvideTypeEnum == CoreProvideTypeEnum.AUTO) {
            addCloudInitJson(server);
            addNativeInitJson();
        } else if (mCoreProvideTypeEnum == CoreProvideTypeEnum.CLOUD) {
            addCloudInitJson(server);
        } else if (mCoreProvideTypeEnum == CoreProvideTypeEnum.NATIVE) {
            addNativeInitJson();
        }
    }
    
    /**
     * The server URL here is the one picked by createCondition or the DNS callbacks.
     */
    private void addCloudInitJson(String server) throws JSONException {
        LocalLog.w(TAG, "addCloudInitJson");
        JSONObject json = new JSONObject();
        json.put("enable", 1)
                .put("server", server)
                .put("connectTimeout", mDefaultConnectTimeout)
                .put("serverTimeout", mDefaultServerTimeout)
                .put("enableAsync", enableAsync);
        mNewCfg.put("cloud", json);
    }
    
    private void addNativeInitJson() throws JSONException {
        LocalLog.w(TAG, "addNativeInitJson");
        mNewCfg.put("native", buildNativePath());
    }
    
    /**
     * Unzips the offline resource zip into the target folder and builds the native block from the
     * unzipped files. If the unzip fails once, it tries again with the same target path. A second
     * failure reports 70014 and deletes any existing engine.
     */
    private JSONObject buildNativePath() {
        LocalLog.w(TAG, "buildNativePath");
        // Computed once before the first attempt, so the retry unzips to the same folder.
        final String finalLocalResourcePath = makeSureResourcePathNotNull();
        mLocalResourcePath = mZipMD5Manager.unzipResourceFile(getResourceName(),
                mUserNativeZipPath, finalLocalResourcePath, mOffLineEnum,
                new ZipMD5Manager.DecErrorCallback() {
                    @Override
                    public void decErrorCallback(Exception error_msg) {
                        //解压失败，尝试第二次解析
                        mUserNativeUnZipPath = "";
                        LocalLog.e(TAG, "第一次解析zip资源失败 ： error_msg = " + error_msg.toString());
                        mLocalResourcePath = mZipMD5Manager.unzipResourceFile(getResourceName(),
                                mUserNativeZipPath, finalLocalResourcePath, mOffLineEnum,
                                new ZipMD5Manager.DecErrorCallback() {
                                    @Override
                                    public void decErrorCallback(Exception error_msg2) {
                                        String errorMsg = error_msg2.getMessage();
                                        String errorCause = error_msg2.getCause() + "";
                                        String errorLocalizedMsg = error_msg2.getLocalizedMessage() + "";
                                        LocalLog.e(TAG, "第二次解析zip资源失败 ： error_msg = " + errorMsg +
                                                " cause = " + errorCause + " LocalizedMessag = " + errorLocalizedMsg);
                                        // Reported with the exception message; delete() runs only
                                        // if a native handle already exists.
                                        buildEndResult(70014, errorMsg);
                                        if (mEngineState != 0) {
                                            delete();
                                        }
                                    }
                                }).toString();
                    }
                }).toString();
        // Builds the native block from whatever path the unzip returned.
        JSONObject nativeJson2 = getNativeZipResPath2(mLocalResourcePath);
        LocalLog.e(TAG, "buildNativePath: " + nativeJson2.toString());
        return nativeJson2;
    }
    
    /**
     * Uses the caller's unzip path if one is set. Otherwise it uses a folder in external files
     * named after the zip without its extension; for example "resource_en.zip" becomes
     * ".../resource_en".
     */
    private String makeSureResourcePathNotNull() {
        String localResourcePath;
        if (!TextUtils.isEmpty(mUserNativeUnZipPath)) {
            localResourcePath = mUserNativeUnZipPath;
        } else {
            // The regex removes only the last dot and what follows it, so "a.b.zip" gives "a.b".
            File defaultResourcePath = new File(AiUtil.externalFilesDir(mContext), getResourceName().replaceAll("\\.[^.]*$", ""));
            localResourcePath = defaultResourcePath.getPath();
        }
        return localResourcePath;
    }
    
    /**
     * A name set through setNativeZip wins over the names chosen by the offline source setting.
     */
    public String getResourceName() {
        String resourceName;
        if (!TextUtils.isEmpty(mZipResourceName)) {
            resourceName = mZipResourceName;
        } else if (mOffLineEnum == OffLineSourceEnum.SOURCE_EN) {
            resourceName = "resource_en.zip";
        } else if (mOffLineEnum == OffLineSourceEnum.SOURCE_CH) {
            resourceName = "resource_cn.zip";
        } else {
            resourceName = "resource.zip";
        }
        LocalLog.d(TAG, "resourceName: " + resourceName);
        return resourceName;
    }
    
    /**
     * 传入解压后的路径
     * 解析生成：
     * {
     * shareType:0
     * en.word.score:{"res":"/path/eng.cfg.sco"},
     * en.sent.score:{"res":"/path/eng.cfg.sco"},
     * } or
     * {
     * shareType:1
     * cn.word.score:{"res":"/path/chn.cfg.sco"},
     * cn.sent.score:{"res":"/path/chn.cfg.sco"},
     * cn.pred.score:{"res":"/path/chn.cfg.sco"}
     * } or
     * {
     * shareType:2
     * structure of type en at first
     * structure of type cn sencond
     * }
     */
    private JSONObject getNativeZipResPath2(String localResourcePath) {
        // Writes shareType and the optional authenServer first, then one "res" entry per matching
        // file in <path>/eval/bin. A JSON error is logged and the partly filled object is still
        // returned.
        LocalLog.d(TAG, "localResourcePath: " + localResourcePath);
        // 将解压后的路径作为最终获取线程传入引擎初始化的json
        JSONObject jsonObject = new JSONObject();
        try {
            // shareType is the numeric value of mOffLineEnum, so it always matches the language
            // keys added below.
            jsonObject.put("shareType", mOffLineEnum.getValue());
            if (!TextUtils.isEmpty(authenServer)) {
                jsonObject.put("authenServer", authenServer);
            }
            // SOURCE_BOTN adds both language sets into the same object; any other value falls back
            // to English.
            switch (mOffLineEnum) {
                case SOURCE_CH:
                    addResourcePathForCHN(jsonObject, localResourcePath);
                    break;
                case SOURCE_EN:
                    addResourcePathForENG(jsonObject, localResourcePath);
                    break;
                case SOURCE_BOTN:
                    addResourcePathForCHN(jsonObject, localResourcePath);
                    addResourcePathForENG(jsonObject, localResourcePath);
                    break;
                default:
                    addResourcePathForENG(jsonObject, localResourcePath);
                    break;
            }
        } catch (JSONException e) {
            LocalLog.e(TAG, "getNativeZipResPath2 exception, msg: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        LocalLog.w(TAG, "nativeZipJson: " + jsonObject);
        return jsonObject;
    }
    
    /**
     * Lists <path>/eval/bin and adds an entry for every file whose name starts with "chn". Its
     * second dot-separated part picks the key.
     */
    private void addResourcePathForCHN(JSONObject jsonObject, String localResourcePath) {
        LocalLog.w(TAG, "addResourcePathForCHN");
        try {
            File file = new File(localResourcePath + "/eval/bin");
            File[] fs = file.listFiles();
            // listFiles returns null when the folder is missing or unreadable; the block then has
            // no Chinese entries.
            if (fs == null) {
                LocalLog.e(TAG, "chn resource, bin file is empty");
                return;
            }
            String[] arr;
            // 单、句、自由评测
            String keyInJson;
            for (int i = 0; i < fs.length; i++) {
                String fileName = fs[i].getName();
                // For example, "chn.wrd.bin" gives key "cn.word.score" and "chn.pred.bin" gives
                // "cn.pred.score". A later file of the same type replaces the earlier entry,
                // because put overwrites.
                if (fileName.startsWith("chn")) {
                    arr = fileName.split("\\.");
                    if (arr.length >= 2) {// 文件名形如 chn.<type>.xxx
                        String type = arr[1];
                        if (TextUtils.equals("wrd", type)) {
                            keyInJson = "cn.word.score";
                        } else if (TextUtils.equals("snt", type)) {
                            keyInJson = "cn.sent.score";
                        } else {
                            keyInJson = "cn." + type + ".score";
                        }
                        jsonObject.put(keyInJson, buildJsonObject(localResourcePath + "/eval/bin/" + fileName));
                    } else {
                        LocalLog.e(TAG, "chn resource, arr.length < 2, fileName: " + fileName);
                    }
                }
            }
        } catch (JSONException e) {
            LocalLog.e(TAG, "addResourcePathForCHN exception, msg: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Same scan as addResourcePathForCHN, for names starting with "eng" and keys starting with
     * "en.".
     */
    private void addResourcePathForENG(JSONObject jsonObject, String localResourcePath) {
        LocalLog.w(TAG, "addResourcePathForENG");
        try {
            File file = new File(localResourcePath + "/eval/bin");
            File[] fs = file.listFiles();
            if (fs == null) {
                LocalLog.e(TAG, "eng resource, bin file is empty");
                return;
            }
            String[] arr;
            String keyInJson;
            for (int i = 0; i < fs.length; i++) {
                String fileName = fs[i].getName();
                if (fileName.startsWith("eng")) {
                    arr = fileName.split("\\.");
                    if (arr.length >= 2) {
                        String type = arr[1];
                        // For example, "eng.snt.bin" gives "en.sent.score"; types other than wrd
                        // and snt keep their own name, as in "en.pred.score".
                        if (TextUtils.equals("wrd", type)) {
                            keyInJson = "en.word.score";
                        } else if (TextUtils.equals("snt", type)) {
                            keyInJson = "en.sent.score";
                        } else {
                            keyInJson = "en." + type + ".score";
                        }
                        jsonObject.put(keyInJson, buildJsonObject(localResourcePath + "/eval/bin/" + fileName));
                    } else {
                        LocalLog.e(TAG, "eng resource, arr.length < 2, fileName: " + fileName);
                    }
                }
            }
        } catch (JSONException e) {
            LocalLog.e(TAG, "addResourcePathForENG exception, msg: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Wraps a path as {"res": path}, the form the native block uses for every resource.
     */
    private JSONObject buildJsonObject(String path) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("res", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    
    /**
     * Adds a vad block only when VAD is turned on. The millisecond settings are divided into
     * engine units with integer division.
     */
    private void buildAvdInitJson() throws JSONException {
        LocalLog.w(TAG, "buildAvdInitJson");
        if (mUseVad) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("enable", 1);
            jsonObject.put("res", buildAvdPath());
            // With the default 2000 ms, maxBeginSil is 2000/30 = 66 and rightMargin is 2000/50 =
            // 40.
            jsonObject.put("maxBeginSil", mFrontVadTime / 30);//ms/30
            jsonObject.put("rightMargin", mBackVadTime / 50);
            mNewCfg.put("vad", jsonObject);
        }
    }
    
    /**
     * With the check on, the VAD file is fetched from assets on every build; otherwise the first
     * path found is reused.
     */
    private String buildAvdPath() throws JSONException {
        LocalLog.w(TAG, "buildAvdPath");
        if (mNeedCheckResource) {
            mAvdLocalPath = AiUtil.getFilePathFromAssets(mContext, NativeResource.vadResourceName);
        } else {
            if (mAvdLocalPath == null) {
                mAvdLocalPath = AiUtil.getFilePathFromAssets(mContext, NativeResource.vadResourceName);
            }
        }
        return mAvdLocalPath;
    }
    
    /**
     * Replaces the logLevel from buildInitJson with the one in the service config, when that
     * config and its ginger_sdk part exist.
     */
    private void changeFinalLogLevel() {
        UploadLoggerLightUtils instance = UploadLoggerLightUtils.getInstance();
        if (instance != null) {
            ServiceConfigEntity serviceConfigEntity = instance.getServiceConfigEntity();
            if (serviceConfigEntity != null) {
                ServiceConfigEntity.GingerSdkBean ginger_sdk = serviceConfigEntity.getGinger_sdk();
                if (ginger_sdk != null) {
                    int log_level = ginger_sdk.getLog_level();
                    try {
                        mNewCfg.put("logLevel", log_level);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    /**
     * 开始录音及评测入口
     */
    public void start() {
        // Checks run in this order: engine ready, not already recording, record permission, hard
        // warrant expiry. Then the native start and recorder are queued on the executor, so a
        // start requested during creation waits for it.
        LocalLog.w(TAG, "start");
        // 引擎未初始化前拦截掉
        if (!mIsEngineInitSuccess) {
            LocalLog.w(TAG, "Engine is reIniting.");
            buildEndResult(60002, "Engine is reIniting.");
            return;
        }
        if (mIsRecording) {
            LocalLog.w(TAG, "Please try again later.");
            buildEndResult(70012, "Please try again later.");
            return;
        }
        // 申请录音权限
        if (!AuthorityUtils.permissionChecks(mContext, Manifest.permission.RECORD_AUDIO)) {
            // Reached only when RECORD_AUDIO is not granted; no permission request is made here.
            LocalLog.w(TAG, "no record authority");
            buildEndResult(70006, "no record authority");
            return;
        }
        // The hard check uses the 10-second margin and rejects the start.
        if (isTipWarrantTimeout(true)) {
            LocalLog.w(TAG, "warrantId timeout");
            buildEndResult(70017, "warrantId timeout");
            return;
        }
        // The soft check uses the 900-second margin. It only asks the caller for a new warrant and
        // lets the start go on.
        if (isTipWarrantTimeout(false)) {
            if (mWarrantIdNeedUpdateCallback != null) {
                mWarrantIdNeedUpdateCallback.onWarrantIdNeedUpdate();
            }
        }
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    log_thread("start", Thread.currentThread().getId());
                    // These two steps change mStartCfg before it is passed to the engine, so every
                    // start reflects the current VAD and connectivity state.
                    buildAvdStartJson();
                    selectServerTypeWhenAuto();
                    log(" " + mStartCfg.toString());
                    // The engine writes the request id into this 64-byte buffer; trim removes the
                    // leftover padding once it becomes a String.
                    byte[] tokenId = new byte[64];
                    int ret = SSoundStart(tokenId);
                    String req_id = new String(tokenId).trim();
                    // Both id callbacks fire even when the native start failed; a failure was
                    // already handled inside SSoundStart.
                    notifyEvalTokenId(req_id);
                    notifyEvalRequestId(req_id);
                    if (ret != 0)
                        return;
                    // The recorder writes to this path. getLastRecordFilePath adds the extension
                    // that the recorder's output file is expected to have.
                    String wavPath = getRecordFilePathV1(req_id);
                    mLastRecordPath = getLastRecordFilePath(wavPath);
                    // The recorder gets the silence buffer, output path, audio source and format.
                    // Its callbacks tie recording events to native stop, cancel and delete.
                    if (!XSAudioRecorder.getInstance().start(mRecordInterval, mEvalStability, getMuteByte(), wavPath,
                            mAudioSource, getAudioType(), new XSAudioRecorder.OnAudioDataCallback() {
                                @Override
                                public void onBeginRecorder() {
                                    LocalLog.w(TAG, "onBeginRecorder: ");
                                    notifyBegin();
                                    // mIsRecording becomes true only when the recorder reports it
                                    // has begun, and the time stamp starts the length limits in
                                    // playR.
                                    mIsRecording = true;
                                    mStartRecordTimeStamp = System.currentTimeMillis();
                                }
                                
                                @Override
                                public void onRecordStop() {
                                    LocalLog.w(TAG, "onRecordStop() called");
                                    LocalLog.e(TAG, "pcmToWav:   onRecordStop  start  ");
                                    // Stopping the recorder also stops the native evaluation, so
                                    // the final result follows the last fed chunk.
                                    stopNative();
                                    LocalLog.e(TAG, "pcmToWav:   onRecordStop  stop   ");
                                    mIsRecording = false;
                                    notifyRecordStop();
                                }
                                
                                @Override
                                public void onCancel() {
                                    LocalLog.w(TAG, "onCancel: ");
                                    // A canceled recording cancels the native evaluation, so no
                                    // score is produced.
                                    cancelNative();
                                    mIsRecording = false;
                                    notifyRecordStop();
                                }
                                
                                @Override
                                public void onCancelQuiet() {
                                    LocalLog.w(TAG, "onCancelQuiet() called");
                                    // 安全销毁
                                    mIsRecording = false;
                                    delete();
                                }
                                
                                @Override
                                public void onAudioCreate(String wavPath) {
                                    LocalLog.w(TAG, "audio create complete");
                                    if (mAudioCreate != null) {
                                        mAudioCreate.onAudioCreate(wavPath);
                                    }
                                }
                                
                                @Override
                                public void onAudioData(byte[] data, int size) {
                                    // Every recorded chunk goes through playR, which applies the
                                    // length limits and then feeds the engine.
                                    playR(data, size);
                                }
                                
                                @Override
                                public void onError(int code, String errorMsg) {
                                    LocalLog.w(TAG, "onError 权限错误: " + errorMsg);
                                    // mIsRecording is reset only when an audio error callback is
                                    // registered.
                                    if (mAudioErrorCallback != null) {
                                        mIsRecording = false;
                                        mAudioErrorCallback.onAudioError(code);
                                    }
                                }
                            })) {
                        // The native evaluation has already started at this point; only the
                        // listener is told that recording failed.
                        buildEndResult(70004, "StreamAudioRecorder start error");
                    } else {
                        log("StreamAudioRecorder start success");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Adds a margin to the current time in seconds and compares the sum with mAuthTimeout; an
     * empty warrant id never counts as expired. For example, with now 1000 and mAuthTimeout 1500,
     * the start check gives 1010 (false) and the tip check gives 1900 (true).
     */
    private boolean isTipWarrantTimeout(boolean start) {
        boolean result = false;
        long authTimeLMT = start ? mAuthTimeOutTime : mAuthTipTime;
        long authTime = System.currentTimeMillis() / 1000L + authTimeLMT;
        if (authTime >= mAuthTimeout && !TextUtils.isEmpty(mWarrantId)) {
            result = true;
        }
        LocalLog.w(TAG, "isTipWarrantTimeout: " + result);
        return result;
    }
    
    /**
     * Adds {"vadEnable": mVadEnable} under "vad" only while VAD is on; an earlier block stays in
     * mStartCfg after VAD is turned off.
     */
    private void buildAvdStartJson() {
        LocalLog.w(TAG, "buildAvdStartJson");
        try {
            if (mUseVad) {
                JSONObject jsonObjectVad = new JSONObject();
                jsonObjectVad.put("vadEnable", mVadEnable);
                mStartCfg.put("vad", jsonObjectVad);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Sets mResultTag for cloud and native modes as they are. In AUTO mode it also writes
     * coreProvideType into mStartCfg, choosing native with no network and cloud otherwise.
     */
    private void selectServerTypeWhenAuto() {
        LocalLog.w(TAG, "selectServerTypeWhenAuto");
        // 如果前端传过来的就是在线引擎或者离线引擎，根据传的来
        try {
            if (this.mCoreProvideTypeEnum == CoreProvideTypeEnum.CLOUD) {
                mResultTag = CoreProvideTypeEnum.CLOUD.getValue();
                return;
            } else if (this.mCoreProvideTypeEnum == CoreProvideTypeEnum.NATIVE) {
                mResultTag = CoreProvideTypeEnum.NATIVE.getValue();
                return;
            }
            // 如果前端没有选则，动态设置启动参数里的服务类型：有网用在线，没网用离线
            if (!NetWorkUtil.getInstance().isConnected(mContext)) {
                // This replaces the "auto" value that buildStartJson wrote, for this start only.
                mStartCfg.put("coreProvideType", CoreProvideTypeEnum.NATIVE.getValue());
                mResultTag = CoreProvideTypeEnum.NATIVE.getValue();
            } else {
                mStartCfg.put("coreProvideType", CoreProvideTypeEnum.CLOUD.getValue());
                mResultTag = CoreProvideTypeEnum.CLOUD.getValue();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    // 启动底层引擎
    private int SSoundStart(byte[] tokenId) {
        // Starts a native evaluation on the existing handle with mStartCfg. Native messages are
        // routed back through the callback below. A non-zero return also stops the recorder
        // through stop().
        LocalLog.w(TAG, "SSoundStart");
        try {
            // Cleared so that a refresh requested during an earlier evaluation does not stop this
            // one.
            mINeedStopEngine = false;
            log_thread("ssound_ssound_start_test", Thread.currentThread().getId());
            int ret = SSound.ssound_start(mEngineState, mStartCfg.toString(), tokenId, new SSound.ssound_callback() {
                @Override
                public int run(byte[] key, int id, byte[] data, int size) {
                    log_thread("ssound_ssound_start", Thread.currentThread().getId());
                    // JSON messages go to the subclass together with the request id taken from the
                    // key bytes; an empty message is only logged to the engine.
                    if (id == SSound.SSOUND_MESSAGE_TYPE_JSON) {
                        String strData = new String(data, 0, size).trim();
                        if (strData.isEmpty()) {
                            SSound.ssound_log(mEngineState, " empty result：" + strData);
                        }
                        String getRequestId = getRequestIdByCloud(key);
                        ssoundCallBack(getRequestId, strData);
                    } else if (id == SSound.SSOUND_MESSAGE_TYPE_BIN) {
                        // Binary messages carry compressed audio; null data or size 0 marks the
                        // end of the stream.
                        if (data == null || size == 0) {
                            if (onCompressAudioStreamCallback != null) {
                                onCompressAudioStreamCallback.onCompressAudioStreamEnd();
                            }
                        } else {
                            if (onCompressAudioStreamCallback != null) {
                                onCompressAudioStreamCallback.onCompressAudioStream(data, size);
                            }
                        }
                    }
                    return 0;
                }
            }, mContext);
            
            if (ret != 0) {
                stop();
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 is returned only if the native call threw.
        return -1;
    }
    
    /**
     * A null key gives "empty", which is also the request id used for errors raised locally.
     */
    private String getRequestIdByCloud(byte[] key) {
        if (key == null) {
            return "empty";
        }
        String reqId = new String(key).trim();
        return reqId;
    }
    
    @NonNull
    private String getRecordFilePathV1(@NonNull String rid) {
        // If mAudioPath already ends in a known audio extension or ".m", it is used as the file
        // path. Otherwise it is treated as a folder and the request id is appended; for example
        // "/files/record" and id "abc" give "/files/record/abc". The trailing separator is also
        // stored back into mAudioPath.
        String pathWrite = mAudioPath;
        if (!pathWrite.endsWith("." + AudioTypeEnum.WAV.getValue())
                && !pathWrite.endsWith("." + AudioTypeEnum.MP3.getValue())
                && !pathWrite.endsWith("." + AudioTypeEnum.PCM.getValue())
                && !pathWrite.endsWith(".m")) {
            if (!pathWrite.endsWith(File.separator)) {
                mAudioPath = pathWrite + File.separator;
                pathWrite = mAudioPath;
            }
            pathWrite = pathWrite + rid;
        }
        return pathWrite;
    }
    
    /**
     * Adds "." and the mAudioType value to extensionless paths, so "/files/record/abc" becomes
     * "/files/record/abc." plus that value; paths that already have an extension are kept as they
     * are.
     */
    private String getLastRecordFilePath(String wavPath) {
        if (!wavPath.endsWith("." + AudioTypeEnum.WAV.getValue())
                && !wavPath.endsWith("." + AudioTypeEnum.MP3.getValue())
                && !wavPath.endsWith("." + AudioTypeEnum.PCM.getValue())
                && !wavPath.endsWith(".m")) {
            return wavPath + "." + this.mAudioType.getValue();
        }
        return wavPath;
    }
    
    /**
     * A silence buffer sized from the sample settings; it is fed before real audio when the
     * stability option is on.
     */
    private byte[] getMuteByte() {
        return MuteUtils.getMuteByte(mSampleRate, mSampleBytes, mChannel);
    }
    
    /**
     * Code passed to the recorder: WAV is 1, MP3 is 2, and any other type, such as PCM, is 0.
     */
    private int getAudioType() {
        int value = 0;
        switch (this.mAudioType) {
            case WAV:
                value = 1;
                break;
            case MP3:
                value = 2;
                break;
            default:
                break;
        }
        
        return value;
    }
    
    /**
     * Feeds every chunk to the engine. In cloud mode it also checks the time since recording began
     * against the coreType of the current request. Limits are 18 s for word types, 38 s for
     * English sentences and 295 s for the rest.
     */
    private void playR(final byte[] data, final int size) {
        LocalLog.w(TAG, "playR");
        if (mResultTag != null && mResultTag.equals(CoreProvideTypeEnum.CLOUD.getValue())) {
            // Reads the request's coreType from the start JSON; it is looked up again for each
            // chunk.
            String coretype = mStartCfg.optJSONObject("request").optString("coreType");
            mStopRecordTimeStamp = System.currentTimeMillis();
            long recordMS = mStopRecordTimeStamp - mStartRecordTimeStamp;
            // The limit only notifies the listener. Feeding continues, and each later chunk past
            // the limit notifies again.
            if (coretype != null && coretype.equals(QuestionTypeEnum.EN_WORD_SCORE.getValue())) {
                ssoundFeed(data, size);
                if (recordMS >= 18000L) {
                    log("record timeout : en word");
                    notifyRecordLengthOut();
                }
            } else if (coretype != null && coretype.equals(QuestionTypeEnum.EN_SENT_SCORE.getValue())) {
                ssoundFeed(data, size);
                if (recordMS >= 38000L) {
                    log("record timeout : en sent");
                    notifyRecordLengthOut();
                }
            } else if (coretype != null && coretype.equals(QuestionTypeEnum.EN_PRED_SCORE.getValue())) {
                ssoundFeed(data, size);
                if (recordMS >= 295000L) {
                    log("record timeout : en pred");
                    notifyRecordLengthOut();
                }
            } else if (coretype != null && coretype.equals(QuestionTypeEnum.CN_WORD_SCORE.getValue())) {
                ssoundFeed(data, size);
                if (recordMS >= 18000L) {
                    log("record timeout : cn word");
                    notifyRecordLengthOut();
                }
            } else if (coretype != null && coretype.equals(QuestionTypeEnum.CN_SENT_SCORE.getValue())) {
                ssoundFeed(data, size);
                if (recordMS >= 295000L) {
                    log("record timeout : cn sent");
                    notifyRecordLengthOut();
                }
            } else if (coretype != null && coretype.equals(QuestionTypeEnum.CN_PRED_SCORE.getValue())) {
                ssoundFeed(data, size);
                if (recordMS >= 295000L) {
                    log("record timeout : cn pred");
                    notifyRecordLengthOut();
                }
            } else {
                ssoundFeed(data, size);
            }
        } else {
            // Native or auto-native evaluations have no length limit here.
            ssoundFeed(data, size);
        }
    }
    
    /**
     * Checks run in this order: engine gone (stop the recorder), empty chunk, buffer callback,
     * recording flag, native feed. A feed error or a pending refresh ends with stop().
     */
    private void ssoundFeed(byte[] data, int size) {
        if (!mIsEngineInitSuccess) {
            LocalLog.w(TAG, "engine is delete, stop record");
            if (XSAudioRecorder.getInstance().isRecording()) {
                XSAudioRecorder.getInstance().stopRecord();
            }
            return;
        }
        if (data == null || data.length == 0 || size == 0) {
            return;
        }
        // The buffer callback runs before the recording flag check, so chunks arriving before
        // onBeginRecorder are reported but not fed.
        notifyRecordingBuffer(data, size);
        if (!this.mIsRecording) {
            return;
        }
        // A non-zero feed result stops the recorder, which in turn stops the native evaluation.
        if (SSound.ssound_feed(mEngineState, data, size) != 0) {
            stop();
            return;
        }
        // update wss url and retry
        if (mINeedStopEngine) {
            // Set by updateWssUrl; stopping here ends the current evaluation after the chunk
            // already fed.
            stop();
        }
    }
    
    /**
     * Called with an error JSON. It always marks the current evaluation to stop. For a DNS-built
     * engine with net-error retry on, and an errId equal to one of the five listed ids, it also
     * starts a timed server refresh and marks the engine not ready.
     */
    protected void updateWssUrl(String json) {
        mINeedStopEngine = true;
        if (!this.mIsInitEngineByNetError) {
            return;
        }
        if (!mIsUseNewEngine) {
            return;
        }
        ResultBody result = preaseResultJson(json);
        int errID = result.getCode();
        // Codes are parsed by preaseResultJson; unreadable JSON gives -1, which matches none of
        // them.
        if (errID == 16385
                || errID == 16386
                || errID == 16387
                || errID == 16388
                || errID == 16389
        ) {
            if (mHttpDNS != null) {
                mHttpDNS.updateWssUrlWithTimer();
                // start and its variants answer 60002 until an engine is built again.
                mIsEngineInitSuccess = false;
            }
        }
    }
    
    /**
     * 录制pcm入口
     */
    public void startWithCustomAudio() {
        // Same checks as start() except the permission check, but the native start runs on the
        // caller's thread. Audio then comes from ssoundFeedWithCustomAudio until
        // stopWithCustomAudio or cancelWithCustomAudio.
        LocalLog.w(TAG, "startWithCustomAudio");
        // 引擎未初始化前拦截掉
        if (!mIsEngineInitSuccess) {
            LocalLog.w(TAG, "Engine is reIniting.");
            buildEndResult(60002, "Engine is reIniting.");
            return;
        }
        if (mIsRecording) {
            LocalLog.w(TAG, "Please try again later.");
            buildEndResult(70012, "Please try again later.");
            return;
        }
        if (isTipWarrantTimeout(true)) {
            LocalLog.w(TAG, "warrantId timeout");
            buildEndResult(70017, "warrantId timeout");
            return;
        }
        if (isTipWarrantTimeout(false)) {
            if (mWarrantIdNeedUpdateCallback != null) {
                mWarrantIdNeedUpdateCallback.onWarrantIdNeedUpdate();
            }
        }
        buildAvdStartJson();
        selectServerTypeWhenAuto();
        log("StartCfg" + mStartCfg.toString());
        byte[] tokenId = new byte[64];
        int ret = SSoundStart(tokenId);
        if (ret != 0)
            return;
        notifyEvalTokenId(new String(tokenId).trim());
        notifyEvalRequestId(new String(tokenId).trim());
        // Unlike start(), recording counts as begun right after a successful native start;
        // ssoundFeed drops chunks while this flag is false.
        mStartRecordTimeStamp = System.currentTimeMillis();
        this.mIsRecording = true;
        notifyBegin();
        // Silence is fed only after the flag and begin callback, ahead of the caller's first
        // chunk.
        addMute();
    }
    
    /**
     * Feeds one silence buffer straight to the engine when the stability option is on and the
     * evaluation format is WAV or MP3; its return value is not checked.
     */
    private void addMute() {
        //发送静音
        if (mEvalStability && (mAudioTypeForEva == AudioTypeForEvaEnum.WAV
                || mAudioTypeForEva == AudioTypeForEvaEnum.MP3)) {
            byte[] muteByte = getMuteByte();
            int muteLen = muteByte.length;
            SSound.ssound_feed(mEngineState, muteByte, muteLen);
            LocalLog.w(TAG, "writing mute:   " + muteByte + "  ,length: " + muteLen);
        }
    }
    
    /**
     * 录制pcm入口
     */
    public void ssoundFeedWithCustomAudio(final byte[] data, final int size) {
        // 向音频识别器传递pcm数据
        final byte[] finalData = data;
        final int finalSize = size;
        // Goes through playR, so the cloud length limits and the buffer callback apply to
        // caller-supplied audio as well.
        playR(finalData, finalSize);
    }
    
    /**
     * 停止录制入口
     */
    public void stopWithCustomAudio() {
        // The flag is cleared before the native stop, so a chunk fed at the same time is dropped
        // by ssoundFeed.
        this.mIsRecording = false;
        stopNative();
        notifyRecordStop();
    }
    
    /**
     * 取消录制入口
     */
    public void cancelWithCustomAudio() {
        // Cancels the evaluation the same way, so no final score is produced.
        this.mIsRecording = false;
        cancelNative();
        notifyRecordStop();
    }
    
    /**
     * sdcard本地文件方式评测入口
     */
    public void startWithPCM(String pcmPath) {
        // Evaluates a raw audio file on the caller's thread, which blocks until the whole file is
        // fed and stopped. An empty path returns without any callback. This path does not set
        // mIsRecording and does not add the VAD start block.
        LocalLog.w(TAG, "startWithPCM: " + pcmPath);
        try {
            if (TextUtils.isEmpty(pcmPath)) {
                return;
            }
            // 引擎未初始化前拦截掉
            if (!mIsEngineInitSuccess) {
                LocalLog.w(TAG, "Engine is reIniting.");
                buildEndResult(60002, "Engine is reIniting.");
                return;
            }
            if (mIsRecording) {
                LocalLog.w(TAG, "Please try again later.");
                buildEndResult(70012, "Please try again later.");
                return;
            }
            if (isTipWarrantTimeout(true)) {
                LocalLog.w(TAG, "warrantId timeout");
                buildEndResult(70017, "warrantId timeout");
                return;
            }
            if (isTipWarrantTimeout(false)) {
                if (mWarrantIdNeedUpdateCallback != null) {
                    mWarrantIdNeedUpdateCallback.onWarrantIdNeedUpdate();
                }
            }
            selectServerTypeWhenAuto();
            log("StartCfg" + mStartCfg.toString());
            byte[] tokenId = new byte[64];
            int ret = SSoundStart(tokenId);
            if (ret != 0)
                return;
            notifyEvalTokenId(new String(tokenId).trim());
            notifyEvalRequestId(new String(tokenId).trim());
            
            InputStream is = null;
            // Reads at most 3 * 1024 = 3072 bytes per pass; with the default 16000 Hz, 2-byte mono
            // audio that is 96 ms of sound per chunk.
            byte[] buffer = new byte[4096];
            int read_size;
            try {
                is = new FileInputStream(pcmPath);
                // The silence goes in only after the file opened, ahead of the first chunk.
                addMute();
                while ((read_size = is
                        .read(buffer, 0, 3 * 1024)) > 0) {
                    // Fed directly to the engine, so the buffer callback and playR's length limits
                    // do not apply here.
                    ret = SSound.ssound_feed(mEngineState, buffer, read_size);
                    if (0 != ret) {
                        break;
                    }
                    // Pacing between chunks; with the default 10 ms it feeds much faster than real
                    // time.
                    Thread.sleep(mLocalEvalBlankSleepTime);
                }
            } catch (IOException e) {
                // A read error still reaches stopNative below, so the engine ends the evaluation
                // with whatever was fed.
                buildEndResult(70011, "feed audio data fail");
            } catch (InterruptedException e) {
                // Restores the interrupt flag after leaving the loop; stopNative still runs.
                Thread.currentThread().interrupt();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                        // ignore
                    }
                }
            }
            stopNative();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 取消录制入口
     */
    public void cancel() {
        LocalLog.w(TAG, "cancel");
        // Works through the recorder: its onCancel callback cancels the native evaluation and
        // clears mIsRecording.
        XSAudioRecorder.getInstance().cancel();
    }
    
    /**
     * 静默取消方法
     */
    @Deprecated
    public void cancelQuiet() {
        // Clears the flag only when the recorder reports that it canceled; the recorder's
        // onCancelQuiet callback then deletes the engine.
        LocalLog.w(TAG, "cancelQuiet");
        if (XSAudioRecorder.getInstance().cancel()) {
            this.mIsRecording = false;
        }
    }
    
    private void cancelNative() {
        LocalLog.w(TAG, "cancelNative");
        // A non-zero native result is reported as 70003.
        if (SSound.ssound_cancel(mEngineState) != 0) {
            buildEndResult(70003, "cancel error");
        }
        log_thread("ssound_cancel", Thread.currentThread().getId());
    }
    
    /**
     * 停止录制入口
     */
    public void stop() {
        // The recorder's onRecordStop callback performs the native stop, so this call returns
        // before the final result.
        LocalLog.w(TAG, "stop");
        XSAudioRecorder.getInstance().stop();
    }
    
    /**
     * Ends the native evaluation and logs how long ssound_stop took; the final result comes
     * through ssoundCallBack.
     */
    private void stopNative() {
        LocalLog.w(TAG, "stopNative");
        long start = System.currentTimeMillis();
        LocalLog.e(TAG, "stopNative: start   : " + start);
        int ret = SSound.ssound_stop(mEngineState);
        LocalLog.e(TAG, "stopNative:  end    : " + (System.currentTimeMillis() - start));
        if (ret != 0) {
            buildEndResult(70002, "engine stop error");
        }
        log_thread("ssound_stop", Thread.currentThread().getId());
    }
    
    /**
     * 安全销毁
     */
    public void deleteSafe() {
        // While recording, the recorder is asked to shut down safely first; otherwise the engine
        // is deleted at once.
        LocalLog.w(TAG, "deleteSafe");
        if (XSAudioRecorder.getInstance().isRecording()) {
            XSAudioRecorder.getInstance().deleteSafe();
        } else {
            delete();
        }
    }
    
    /**
     * 销毁
     */
    public void delete() {
        // Flags are cleared before the native delete, so a chunk fed at the same moment stops the
        // recorder instead of reaching a released handle.
        LocalLog.w(TAG, "delete");
        mIsEngineInitSuccess = false;
        mIsRecording = false;
        // The handle is reset to 0 even if the native delete failed; that failure is reported as
        // 70010.
        int ret = SSound.ssound_delete(mEngineState);
        mEngineState = 0;
        if (ret != 0) {
            buildEndResult(70010, "delete error");
        }
        log_thread("ssound_delete", Thread.currentThread().getId());
        // Detaches this object from the DNS helper, so a late lookup result cannot create a new
        // engine.
        if (mHttpDNS != null) {
            mHttpDNS.setHttpDnsListener(null);
        }
        // Listeners are cleared after the delete error is reported, so later errors reach no one.
        this.mResultListener = null;
        this.mAudioErrorCallback = null;
        this.mSEIpCallback = null;
    }
    
    // 回调
    protected void notifyBegin() {
        if (mResultListener != null) {
            mResultListener.onBegin();
        }
    }
    
    protected void notifyResult(JSONObject result) {
        if (mResultListener != null) {
            LocalLog.e(TAG, "notifyResult: ");
            mResultListener.onResult(result);
        }
    }
    
    /**
     * Errors raised locally use the request id "empty".
     */
    protected void buildEndResult(int errorCode, String errorMsg) {
        buildEndResult(errorCode, errorMsg, getRequestIdByCloud(null));
    }
    
    protected void buildEndResult(int errorCode, String errorMsg, String requestId) {
        ResultBody body = new ResultBody();
        body.setCode(errorCode);
        body.setMessage(errorMsg);
        body.setRequestId(requestId);
        notifyEnd(body);
    }
    
    /**
     * Builds the result from the engine's error JSON and sets the request id from the first
     * argument.
     */
    protected void buildEndResult(String arg, String json) {
        ResultBody result = preaseResultJson(json);
        result.setRequestId(arg);
        notifyEnd(result);
    }
    
    /**
     * Reads errId and error when present; missing keys or unreadable JSON leave code -1 and
     * message "". The raw JSON is kept on the result in every case.
     */
    protected ResultBody preaseResultJson(String json) {
        int errId = -1; 
        String error = "";
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.has("errId")) {
                errId = jsonObj.optInt("errId");
            }
            if (jsonObj.has("error")) {
                error = jsonObj.optString("error");
            }
        } catch (Exception ignored) {
            //ignore
        }
        ResultBody result = new ResultBody();
        result.setApplicationId("");
        result.setRecordId("");
        result.setCode(errId);
        result.setMessage(error);
        result.setRequestId("");
        result.setJson(json);
        return result;
    }
    
    /**
     * Non-zero codes are logged and may trigger an automatic log upload before the listener's
     * onEnd runs.
     */
    protected void notifyEnd(ResultBody result) {
        if (result.getCode() != 0) {
            LocalLog.e(TAG, String.format("errorCode:%d;\terrorMsg:%s;", result.getCode(), result.getMessage()));
            autoUploadLog(result.getCode());
        }
        if (mResultListener != null) {
            mResultListener.onEnd(result);
        }
    }
    
    /**
     * Uploads only when the upload helper exists, automatic upload is on and the code is not in
     * ErrorCode's list.
     */
    private void autoUploadLog(final int errorCode) {
        final UploadLoggerLightUtils instance = UploadLoggerLightUtils.getInstance();
        if (instance == null) {
            return;
        }
        if (!instance.isAutoUploadCrash()) {
            return;
        }
        if (ErrorCode.getErrorCode().contains(errorCode)) {
            return;
        }
        uploadLog(mContext, mAppKey, mUserId, new UploadLogListener() {
            @Override
            public void uploadLogCallback(int resCode, String taskId) {
                if (resCode == 0) {
                    // On success the task id is sent with the app key and user id.
                    instance.sendTaskIdMsg(String.format("appKey: %s, userId:%s, taskId: %s",
                            mAppKey, mUserId, taskId));
                } else {
                    LocalLog.e(TAG, "auto upload crash failed, code: " + resCode);
                }
            }
        });
    }
    
    protected void notifyUpdateVolume(int vol) {
        if (mResultListener != null) {
            mResultListener.onUpdateVolume(vol);
        }
    }
    
    protected void notifyFrontVadTimeOut() {
        if (mResultListener != null) {
            mResultListener.onFrontVadTimeOut();
        }
    }
    
    protected void notifyBackVadTimeOut() {
        if (mResultListener != null) {
            mResultListener.onBackVadTimeOut();
        }
    }
    
    protected void notifyRecordingBuffer(byte[] data, int size) {
        if (mResultListener != null) {
            mResultListener.onRecordingBuffer(data, size);
        }
    }
    
    protected void notifyRecordLengthOut() {
        if (mResultListener != null) {
            mResultListener.onRecordLengthOut();
        }
    }
    
    protected void notifyReady() {
        if (mResultListener != null) {
            mResultListener.onReady();
        }
    }
    
    protected void notifyPlayComplected() {
        if (mResultListener != null) {
            mResultListener.onPlayCompeleted();
        }
    }
    
    protected void notifyRecordStop() {
        if (mResultListener != null) {
            mResultListener.onRecordStop();
        }
    }
    
    /**
     * Real-time results reach only listeners that also implement OnRealTimeResultListener.
     */
    protected void notifyRealTimeEval(JSONObject jsonObject) {
        // 暴露流式评测接口
        if (mResultListener != null) {
            if (mResultListener instanceof OnRealTimeResultListener) {
                ((OnRealTimeResultListener) mResultListener).onRealTimeEval(jsonObject);
            }
        }
    }
    
    private void notifyEvalTokenId(String id) {
        if (mEvalReturnTokenId != null) {
            mEvalReturnTokenId.onGetEvalTokenId(id);
        }
    }
    
    private void notifyEvalRequestId(String id) {
        if (mEvalReturnRequestId != null) {
            mEvalReturnRequestId.onGetEvalRequestId(id);
        }
    }
    
    /**
     * Set only by start(), so it is null until the first recorder start; the custom-audio and file
     * paths leave it unchanged.
     */
    public String getWavPath() {
        return mLastRecordPath;
    }
    
    public void setListener(ResultListener listener) {
        mResultListener = listener;
    }
    
    @Deprecated
    public void setEvalReturnTokenIdCallback(EvalReturnTokenIdCallback eval) {
        this.mEvalReturnTokenId = eval;
    }
    
    public void setEvalReturnRequestIdCallback(EvalReturnRequestIdCallback eval) {
        this.mEvalReturnRequestId = eval;
    }
    
    public void setWarrantIdNeedUpdateCallback(WarrantIdNeedUpdateCallback eval) {
        this.mWarrantIdNeedUpdateCallback = eval;
    }
    
    public void setAudioErrorCallback(AudioErrorCallback callback) {
        this.mAudioErrorCallback = callback;
    }
    
    public void setOnCompressAudioStreamback(OnCompressAudioStreamCallback stream) {
        this.onCompressAudioStreamCallback = stream;
    }
    
    public void setAudioCreateCallback(AudioCreateCallback callback) {
        this.mAudioCreate = callback;
    }
    
    public void setSEIpCallback(SEIpCallback sEIpCallbackCallback) {
        this.mSEIpCallback = sEIpCallbackCallback;
    }
    
    /**
     * 设置核心类型
     */
    @Deprecated
    public void setServerType(String type) {
        // type 是下面几种情况：
        // auto、native、cloud
        if (type.equals(CoreProvideTypeEnum.AUTO.getValue())) {
            // Any string other than the auto or native value selects CLOUD.
            this.mCoreProvideTypeEnum = CoreProvideTypeEnum.AUTO;
        } else if (type.equals(CoreProvideTypeEnum.NATIVE.getValue())) {
            this.mCoreProvideTypeEnum = CoreProvideTypeEnum.NATIVE;
        } else {
            this.mCoreProvideTypeEnum = CoreProvideTypeEnum.CLOUD;
        }
    }
    
    /**
     * 设置核心类型
     */
    public void setServerType(CoreProvideTypeEnum serverType) {
        LocalLog.w(TAG, "setServerType: " + serverType.getValue());
        this.mCoreProvideTypeEnum = serverType;
    }
    
    /**
     * 配置离线数据源
     */
    public void setOffLineSource(OffLineSourceEnum offEnum) {
        // Read when the native block is built, so a change affects only engines created after it.
        LocalLog.w(TAG, "setShareType: " + offEnum.getValue());
        this.mOffLineEnum = offEnum;
    }
    
    /**
     * 设置使用内置离线资源zip文件名
     *
     * @param zipName zip包名
     */
    public void setNativeZip(String zipName) {
        // Takes priority over the zip name chosen by the offline source.
        LocalLog.w(TAG, "setNativeZip: " + zipName);
        this.mZipResourceName = zipName;
    }
    
    /**
     * 设置外部定制离线资源zip文件的解压路径
     *
     * @param unzipPath 外部定制离线资源zip文件的解压路径
     */
    public void setUserNativeUnZipPath(String unzipPath) {
        // A non-empty value replaces the default unzip folder; it is cleared after a failed unzip.
        LocalLog.w(TAG, "setUserNativeUnZipPath: " + unzipPath);
        this.mUserNativeUnZipPath = unzipPath;
    }
    
    /**
     * 设置外部定制离线资源zip文件路径
     *
     * @param zipPath 外部定制离线资源zip文件路径
     */
    public void setUserNativeZipPath(String zipPath) {
        LocalLog.w(TAG, "setUserNativeZipPath: " + zipPath);
        this.mUserNativeZipPath = zipPath;
    }
    
    /**
     * 设置sampleRate设置
     */
    public void setSampleRate(long sampleRate) {
        LocalLog.w(TAG, "setSampleRate: " + sampleRate);
        this.mSampleRate = sampleRate;
    }
    
    /**
     * 设置sampleBytes:采样大小
     *
     * @param text 16K采样率就用 2
     */
    public void setSampleBytes(int text) {
        // Also changes the size of the silence buffer from getMuteByte.
        LocalLog.w(TAG, "setSampleBytes: " + text);
        this.mSampleBytes = text;
    }
    public void setChannel(int text) {
        LocalLog.w(TAG, "setChannel: " + text);
        this.mChannel = text;
    }
    
    /**
     * 设置saveAudio
     */
    public void setSaveAudio(int saveAudio) {
        LocalLog.w(TAG, "setSaveAudio: " + saveAudio);
        this.mSaveAudio = saveAudio;
    }
    
    /**
     * 设置音频压缩
     */
    public void setCompress(String compress) {
        LocalLog.w(TAG, "setCompress: " + compress);
        this.mCompress = compress;
    }
    
    /**
     * 设置线上接口URL
     */
    public void setServerAPI(String serverAPI) {
        LocalLog.w(TAG, "setServerAPI: " + serverAPI);
        this.mServerAPI = serverAPI;
    }
    
    /**
     * 设置测试接口URL
     */
    public void setTestServerAPI(String testServerAPI) {
        LocalLog.w(TAG, "setTestServerAPI: " + testServerAPI);
        this.mTestServerAPI = testServerAPI;
    }
    
    /**
     * 开启实时评测模式
     */
    public void enableRealTimeMode() {
        // Edits the request block inside the start JSON that is already set, so it must follow
        // setStartCfg and takes effect at the next start.
        if (mStartCfg != null) {
            try {
                if (mStartCfg.has("request")) {
                    JSONObject json = mStartCfg.getJSONObject("request");
                    json.put("feedback", 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    
    /**
     * 关闭实时评测模式
     */
    public void disableRealTimeMode() {
        // Removes the feedback key from the current request block; it also must follow
        // setStartCfg.
        if (mStartCfg != null) {
            if (mStartCfg.has("request")) {
                JSONObject json = null;
                try {
                    json = mStartCfg.getJSONObject("request");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                json.remove("feedback");
            }
        }
    }
    
    /**
     * 开启音量回调
     */
    public void enableVolume() {
        // Copied into the start JSON as soundIntensityEnable, so it only affects start JSONs built
        // afterwards.
        this.mVolume = 1;
    }
    
    /**
     * 关闭音量回调
     */
    public void disableVolume() {
        this.mVolume = 0;
    }
    
    /**
     * 设置服务器超时时间
     */
    public void setServerTimeout(long timeout) {
        LocalLog.w(TAG, "setServerTimeout: " + timeout);
        this.mDefaultServerTimeout = timeout;
    }
    
    /**
     * 设置连接超时时间
     */
    public void setConnectTimeout(long timeout) {
        LocalLog.w(TAG, "setConnectTimeout: " + timeout);
        // Values below 5 become 5.
        if (timeout < 5) {
            timeout = 5;
        }
        this.mDefaultConnectTimeout = timeout;
    }
    
    public void setEnableAsync(int enableAsync) {
        LocalLog.w(TAG, "setEnableAsync: " + enableAsync);
        this.enableAsync = enableAsync;
    }
    
    public void setEnableContonative(int enableContonative) {
        LocalLog.w(TAG, "setEnableContonative: " + enableContonative);
        this.enableContonative = enableContonative;
    }
    
    /**
     * 是否开启ws连接
     */
    public void setEnableWS(boolean enable) {
        LocalLog.w(TAG, "setEnableWS: " + enable);
        this.mIsEnableWS = enable;
    }
    
    /**
     * 授权相关信息
     *
     * @param warrantId
     * @param authTimeOut
     */
    public void setAuthInfo(final String warrantId, final long authTimeOut) {
        // The warrant id is passed on to the upload helper. Both values feed the expiry checks in
        // isTipWarrantTimeout.
        LocalLog.w(TAG, "setAuthInfo: mWarrantId: " + warrantId + "  mAuthTimeout: " + authTimeOut);
        this.mWarrantId = warrantId;
        this.mAuthTimeout = authTimeOut;
        UploadLoggerLightUtils instance = UploadLoggerLightUtils.getInstance();
        if (instance != null) {
            instance.setWarrantId(warrantId);
        }
    }
    
    /**
     * 是否打印 log 日志开关
     */
    public void switchLog(boolean isLog, boolean isToFile) {
        // isLog switches console logging and isToFile switches logging to file.
        LocalLog.w(TAG, "switchLog, androidLogOn: " + isLog + ", localLogOn: " + isToFile);
        LocalLog.switchLog(isLog, isToFile);
    }
    
    /**
     * 设置引擎日志功能开关
     */
    public void setLogEnable(long enable) {
        LocalLog.w(TAG, "setLogEnable: " + enable);
        this.mLogEnable = enable;
    }
    
    /**
     * 设置引擎日志级别
     */
    public void setLogLevel(long level) {
        LocalLog.w(TAG, "setLogLevel: " + level);
        this.mLogLevel = level;
    }
    
    /**
     * 设置VAD开关  1：打开  0：关闭
     */
    public void setVadEnable(int enable) {
        LocalLog.w(TAG, "setVadEnable: " + enable);
        this.mVadEnable = enable;
    }
    
    /**
     * 设置是否开启vad   resourceName:资源文件名
     */
    public void setOpenVad(boolean isOpenVAD, String resourceName) {
        LocalLog.w(TAG, "setOpenVad isOpenVAD: " + isOpenVAD + "  resourceName: " + resourceName);
        this.mUseVad = isOpenVAD;
        if (this.mUseVad) {
            // The VAD resource name is a static field of NativeResource, so it is shared by every
            // engine instance; it changes only when VAD is turned on.
            NativeResource.vadResourceName = resourceName;
        }
    }
    
    /**
     * 是否开启评测稳定性
     */
    public void setOpenEvalStability(boolean enableEvalStability) {
        LocalLog.w(TAG, "setOpenEvalStability: " + enableEvalStability);
        this.mEvalStability = enableEvalStability;
    }
    
    /**
     * 网络错误时是否重新初始化引擎
     */
    public void setInitEngineByNetError(boolean useNet) {
        LocalLog.w(TAG, "setInitEngineByNetError: " + useNet);
        this.mIsInitEngineByNetError = useNet;
    }
    
    /**
     * 设置是否为控制端设备
     */
    public void setIsControlDevice(boolean isControlDevice) {
        LocalLog.w(TAG, "setIsControlDevice: " + isControlDevice);
        this.mIsControlDevice = isControlDevice;
    }
    
    /**
     * 设置重试
     */
    public void setEnableRetry(int enable) {
        LocalLog.w(TAG, "setEnableRetry: " + enable);
        this.enableRetry = enable;
    }
    
    /**
     * 设置授权服
     */
    public void setAuthenServer(String authenServer) {
        LocalLog.w(TAG, "setAuthenServer: " + authenServer);
        this.authenServer = authenServer;
    }
    
    /**
     * 设置前置静音上限
     */
    public void setFrontVadTime(long frontVadTime) {
        LocalLog.w(TAG, "setFrontVadTime: " + frontVadTime);
        this.mFrontVadTime = frontVadTime;
    }
    
    /**
     * 设置后置静音上限
     */
    public void setBackVadTime(long backVadTime) {
        LocalLog.w(TAG, "setBackVadTime: " + backVadTime);
        this.mBackVadTime = backVadTime;
    }
    
    /**
     * 设置wav 路径
     */
    public void setWavPath(String path) {
        LocalLog.w(TAG, "setWavPath: " + path);
        this.mAudioPath = path;
    }
    
    
    /**
     * 设置录音 文件类型 pcm,wav,mp3
     */
    @Deprecated
    public void setAudioType(String audioType) {
        LocalLog.w(TAG, "setAudioType: " + audioType);
        if ("pcm".equals(audioType)) {
            this.mAudioType = AudioTypeEnum.PCM;
        } else if ("wav".equals(audioType)) {
            this.mAudioType = AudioTypeEnum.WAV;
        } else if ("mp3".equals(audioType)) {
            this.mAudioType = AudioTypeEnum.MP3;
        } else {
            // Any string other than pcm, wav or mp3 throws, and the previous type is kept.
            throw new RuntimeException("audioType is invalid");
        }
    }
    
    /**
     * 设置录音 文件类型 pcm,wav,mp3
     */
    public void setAudioType(AudioTypeEnum audioType) {
        LocalLog.w(TAG, "setAudioType: " + audioType.getValue());
        this.mAudioType = audioType;
    }
    
    /**
     * 设置评测使用的音频格式
     *
     * @param audioType
     */
    public void setAudioTypeForEva(AudioTypeForEvaEnum audioType) {
        LocalLog.w(TAG, "setAudioTypeForEva: " + audioType.getValue());
        this.mAudioTypeForEva = audioType;
    }
    
    /**
     * 离线评测录音发送间隔
     */
    public void setLocalEvaluationBlankSleepTime(long time) {
        LocalLog.w(TAG, "setLocalEvaluationBlankSleepTime: " + time);
        // Negative values become 0, which means no pause between file chunks.
        if (time <= 0) {
            time = 0;
        }
        this.mLocalEvalBlankSleepTime = time;
    }
    
    /**
     * 设置评测录音间隔
     *
     * @param interval 录音间隔
     */
    public void setRecordInterval(long interval) {
        LocalLog.w(TAG, "setRecordInterval: " + interval);
        this.mRecordInterval = interval;
    }
    
    /**
     * 设置录音源，默认为 1
     *
     * @param audioSource 录音源
     */
    public void setAudioSource(int audioSource) {
        LocalLog.w(TAG, "setAudioSource: " + audioSource);
        this.mAudioSource = audioSource;
    }
    
    /**
     * 设置是否需要判断 资源文件拷贝到了内存卡
     *
     * @param needCheckResource 是否需要检查资源
     */
    public void setOpenCheckResource(boolean needCheckResource) {
        LocalLog.w(TAG, "setOpenCheckResource: " + needCheckResource);
        this.mNeedCheckResource = needCheckResource;
    }
    
    /**
     * Static, so logs can be uploaded without an engine; autoUploadLog uses it too.
     */
    public static void uploadLog(final Context context, final String appKey, final String userId,
                                 final UploadLogListener uploadLogListener) {
        final UploadLogUtil instance = UploadLogUtil.getInstance();
        instance.uploadLog(context, appKey, userId, uploadLogListener);
    }
    
    /**
     * 清空默认的音频目录文件
     *
     * @param context 上下文
     */
    public static boolean clearWavWithDefaultPath(Context context) {
        // Deletes the default record folder, which is where start() writes recordings unless
        // setWavPath changed it.
        boolean deleteDirectory = AiUtil.deleteDirectory(getWavDefaultPath(context));
        LocalLog.d(TAG, "clearWavWithDefaultPath，state: " + deleteDirectory);
        return deleteDirectory;
    }
    
    /**
     * 向控制站点拿服务ip时使用https
     */
    public void setHttpsDNSRequest() {
        // Read when HttpDNS2 is created in createCondition, so it must be called before
        // createEngine.
        this.isHttpsDNSRequest = true;
    }
    
    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        LocalLog.w(TAG, "buildInitJson appKey: " + appKey);
        // Missing keys are reported as 60000, and the JSON is still built with the null values.
        if (appKey == null || secretKey == null) {
            buildEndResult(60000,
                    "please check your appKey,secretKey");
        }
        // Stored here because isTestAccount and checkAccountAndEnvironment read mAppKey, so this
        // must run before createEngine.
        this.mAppKey = appKey;
        
        String crashPath = AiUtil.getFilesDir(mContext.getApplicationContext()).getPath()
                + "/" + "crash.txt";
        // Profiling output goes to the crash.txt file created in the constructor.
        JSONObject profJson = new JSONObject();
        profJson.put("enable", 1)
                .put("output", crashPath);
        
        // mLogEnable and mLogLevel are read now, so their setters must be called first;
        // changeFinalLogLevel may later replace logLevel.
        JSONObject initJson = new JSONObject();
        initJson.put("appKey", appKey)
                .put("secretKey", secretKey)
                .put("logEnable", mLogEnable)
                .put("logLevel", mLogLevel)
                .put("prof", profJson);
        return initJson;
    }
    
    public void setNewCfg(JSONObject initJson) {
        LocalLog.w(TAG, "setNewCfg: " + initJson);
        this.mNewCfg = initJson;
    }
    
    public JSONObject buildStartJson(String userId, JSONObject request) throws JSONException {
        LocalLog.w(TAG, "buildStartJson UserId: " + userId + "  request: " + request);
        // A null user id becomes "guest", and the id is trimmed before it is stored.
        if (userId == null) {
            userId = "guest";
        }
        UploadLoggerLightUtils instance = UploadLoggerLightUtils.getInstance();
        if (instance != null) {
            instance.setUsertId(userId);
        }
        
        JSONObject startJson = new JSONObject();
        JSONObject audio = new JSONObject();
        JSONObject app = new JSONObject();
        mUserId = userId.trim();
        app.put("userId", mUserId);
        app.put("deviceId", getUid());
        if (request != null) {
            // The caller's request object itself gets attachAudioUrl = 1, so it is changed as
            // well.
            request.put("attachAudioUrl", 1);
        }
        audio.put("saveAudio", this.mSaveAudio)
                .put("audioType", mAudioTypeForEva.getValue())
                .put("sampleRate", this.mSampleRate)
                .put("sampleBytes", this.mSampleBytes)
                .put("channel", this.mChannel);
        
        // Optional audio and app keys are added only when they are non-empty.
        if (!TextUtils.isEmpty(this.mCompress)) {
            audio.put("compress", this.mCompress);
        }
        if (!TextUtils.isEmpty(mWarrantId)) {
            app.put("warrantId", mWarrantId);
        }
        // 封装 start json
        startJson.put("coreProvideType", this.mCoreProvideTypeEnum.getValue())
                .put("soundIntensityEnable", this.mVolume)
                .put("enableRetry", enableRetry)
                .put("enableContonative", enableContonative)
                .put("app", app)
                .put("audio", audio)
                .put("request", request);
        
        // The result holds the mode, volume flag, retry and contonative flags, app, audio and
        // request blocks. The start paths still add vad and, in AUTO mode, coreProvideType.
        return startJson;
    }
    
    /**
     * Stored as given; later start calls and the real-time toggles change this same object.
     */
    public void setStartCfg(JSONObject json) {
        LocalLog.w(TAG, "setStartCfg: " + json);
        this.mStartCfg = json;
    }
    
    /**
     * 播放指定音频，播放完成后回调
     */
    public void playback(String path) {
        LocalLog.w(TAG, "playback: " + path);
        try {
            // The check only needs the path to contain one of the extensions, not end with it. Any
            // exception, including one from the player, is caught and printed.
            if (path != null && (path.contains(".wav") || path.contains(".mp3") || path.contains(".pcm")
                    || path.contains(".m"))) {
                mStreamAudioPlayer.play(path, new StreamAudioPlayer.AudioPlayCompeletedCallback() {
                    @Override
                    public void onAudioPlayCompeleted() {
                        notifyPlayComplected();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * 打断当前播放并播放上次录音
     */
    public void playWithInterrupt() {
        LocalLog.w(TAG, "playWithInterrupt: " + mLastRecordPath);
        // Plays the last recording, provided start() set one with a matching extension.
        if (!TextUtils.isEmpty(mLastRecordPath) && (mLastRecordPath.contains(".wav") || mLastRecordPath.contains(".mp3")
                || mLastRecordPath.contains(".pcm")
                || mLastRecordPath.contains(".m"))) {
            playWithInterrupt(mLastRecordPath);
        }
    }
    
    public void playWithInterrupt(String path) {
        LocalLog.w(TAG, "playWithInterrupt: " + path);
        try {
            if (path != null && (path.contains(".wav") || path.contains(".mp3")
                    || path.contains(".pcm")
                    || path.contains(".m"))) {
                mStreamAudioPlayer.playWithInterrupt(path, new StreamAudioPlayer.AudioPlayCompeletedCallback() {
                    @Override
                    public void onAudioPlayCompeleted() {
                        notifyPlayComplected();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 标准playback接口
     */
    public void playback() {
        // Plays the file from the last start(); completion is reported through the listener's
        // onPlayCompeleted.
        LocalLog.w(TAG, "playback");
        try {
            if (mLastRecordPath != null && (mLastRecordPath.contains(".wav") || mLastRecordPath.contains(".mp3")
                    || mLastRecordPath.contains(".pcm")
                    || mLastRecordPath.contains(".m"))) {
                mStreamAudioPlayer.play(mLastRecordPath, new StreamAudioPlayer.AudioPlayCompeletedCallback() {
                    @Override
                    public void onAudioPlayCompeleted() {
                        notifyPlayComplected();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Uses the player created at engine creation, so it needs a successfully built engine.
     */
    public void stopPlayBack() {
        LocalLog.w(TAG, "stopPlayBack");
        mStreamAudioPlayer.stopPlay();
    }
    
    public String getVersionName() {
        return VERSIONNAME;
    }
    
    /**
     * Receives every JSON message from the native engine with its request id; the subclass turns
     * them into results, errors or server refreshes through the protected notify and build
     * methods.
     */
    protected abstract void ssoundCallBack(String id, String json);
}
