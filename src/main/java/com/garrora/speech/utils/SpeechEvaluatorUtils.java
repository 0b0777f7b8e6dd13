/*
 * Sets up and drives spoken-answer scoring, either through an online engine configured by
 * key/value parameters or through offline engines backed by a native library and a downloaded
 * model file. Constructing with init=true starts a chain: load the native library, ask the server
 * for the current model version, then reuse a matching cached file or download it with retries.
 * The ready file is passed to initOfflineSpeech, which brings up the assessment, keyword and
 * recognition engines on a background thread. Engines, init flags, the cached file and the result
 * listener are static, so every instance shares one loaded model and one init outcome. The start
 * methods each pick an engine from that shared state, set its parameters and hand it to
 * startEvaluator, which wraps the caller's listener and adds logging.
 */
package com.garrora.speech.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garrora.speech.asr.JavaTalAsrJni;
import com.garrora.speech.asr.SpeechLog;
import com.garrora.speech.asr.talAsrJni;
import com.garrora.speech.http.SpeechHttpManager;
import com.garrora.speech.offline.CheckCPUPerformance;
import com.garrora.speech.offline.TalOfflineSpeech;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.EvaluatorListenerWithPCM;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechEvaluatorInter;
import com.garrora.speech.speechrecognizer.TalSpeech;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.network.download.DownLoadInfo;
import com.evrirex.common.network.download.DownLoader;
import com.evrirex.common.network.download.DownloadListener;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-call state (liveId, hasFree, the HTTP and shared-data managers) lives on each instance,
 * while the engines and init flags are static; an instance built without init still sees engines
 * loaded by an earlier instance.
 */
public class SpeechEvaluatorUtils implements Serializable {
    static String TAG = "SpeechEvaluatorUtils";
    static Logger logger = LoggerFactory.getLogger(TAG);
    SpeechHttpManager speechHttpManager;
    /**
     * Native library name passed to System.loadLibrary; every native call below depends on this
     * load having succeeded.
     */
    private static final String TAL_ASSESS_LIB = "TalAssess_4_4";
    /**
     * Guards the language check and init start in the two-argument constructor; the native init
     * steps lock on talAsrJni.class instead.
     */
    final static Object lock = new Object();
    static final String eventId = LogerTag.DEBUG_SPEECH_OFFLINE;
    /**
     * Online engine, created once by the two-argument constructor and reused by every instance.
     * Start methods dereference it, so such a constructor must have run before any of them is
     * called.
     */
    private static TalSpeech speech;
    /**
     * Offline assessment engine; it is set non-null only when AssessInitial returns 0, and its
     * language records which model language was initialized.
     */
    private static TalOfflineSpeech offlineSpeech;
    /**
     * Offline multi-reference engine, built only for Chinese and only when KWSInitial returns 0;
     * the multiple=true paths prefer it over the online engine.
     */
    private static TalOfflineSpeech offlineSpeechMult;
    /**
     * Offline recognition engine, built only for Chinese when RecogInitial returns 0;
     * startSpeechRecognitionOffline does nothing without it.
     */
    private static TalOfflineSpeech offlineSpeechRecog;
    /**
     * Set when the library load, KWSInitial, the assess parameter step or AssessInitial fails;
     * while true, later constructors return early without retrying until a language switch resets
     * it.
     */
    private static boolean offlineFail = false;
    private static boolean offlineMultFail = false;
    /**
     * Reset at the start of each init thread so a failed earlier run does not fail the current
     * one.
     */
    private static boolean offlineRecogFail = false;
    /**
     * 离线识别语言：语文
     */
    public final static int RECOGNIZE_CHINESE = 1;

    /**
     * 离线识别语言：英语
     */
    public final static int RECOGNIZE_ENGLISH = 0;

    /**
     * Language most recently requested with init=true; -1 until then. The init callbacks read this
     * static at the time they run, not the value the constructor received.
     */
    private static int lang = -1;
    /**
     * Engine chosen by the latest start call; stop, cancel and reSubmit act on whichever engine
     * this holds.
     */
    private static SpeechEvaluatorInter speechEvaluatorInter;
    private boolean isOffineRecog = false;
    /**
     * Field initializers run before the constructor body, so context is ready when the
     * constructors build SpeechHttpManager.
     */
    Context context = ContextManager.getContext();
    /**
     * True from the moment an init chain starts; failure paths and a language switch set it back
     * to false, while a successful init leaves it true, which makes later constructors return
     * early.
     */
    static boolean offStart = false;
    /**
     * Model file already verified or downloaded in this process; checkVoiceBobVersion skips the
     * network when it is set, and the failure paths clear it.
     */
    private static File sAssessFile = null;
    /**
     * Records whether sAssessFile came from an existing file whose MD5 matched, as opposed to a
     * fresh download; it is handed on to the ready callback.
     */
    private static boolean oldFile = false;
    static {
        // Routes the speech library's log output to this class's logger; the info level is written
        // at debug level.
        SpeechLog.outLog = new SpeechLog.OutLog() {
            @Override
            public void d(String tag, String msg) {
                logger.d(tag + msg);
            }

            @Override
            public void i(String tag, String msg) {
                logger.d(tag + msg);
            }

            @Override
            public void e(String tag, String msg, Exception e) {
                logger.e(tag + msg + e);
            }
        };
    }

    /**
     * Builds only the managers; it neither creates the online engine nor starts offline init.
     */
    public SpeechEvaluatorUtils() {
        speechHttpManager = new SpeechHttpManager(context);
        shareDataManager = ShareDataManager.getInstance();
    }

    /**
     * Defaults the offline language to Chinese.
     */
    public SpeechEvaluatorUtils(boolean init) {
        this(init,RECOGNIZE_CHINESE);
    }

    /**
     * The listener is nulled after it is called, so each registration hears success or failure at
     * most once.
     */
    private void onFileSuccessCallBack() {
        if (mOnFileSuccess != null) {
            mOnFileSuccess.onFileSuccess();
            mOnFileSuccess = null;
        }
    }

    private void onFileFailCallback() {
        if (mOnFileSuccess != null) {
            mOnFileSuccess.onFileFail();
            mOnFileSuccess = null;
        }
    }

    /**
     * Holds the temporary download, the versioned model file and nothing else after a successful
     * download; a failed init deletes the whole directory so the next run downloads again.
     */
    File dir = new File(context.getCacheDir(), "speech/record");

    /**
     * Builds an ABI list for the analytics record, e.g. a device listing arm64-v8a and armeabi-v7a
     * yields "arm64-v8a,armeabi-v7a," with a trailing comma. Both success and failure are
     * reported, and the Throwable is rethrown so the caller's catch marks offline init as failed.
     */
    private void loadSoLibrary() throws Throwable {
        StringBuilder cpu = new StringBuilder();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] supportedABIS = Build.SUPPORTED_ABIS;
            for (int i = 0; i < supportedABIS.length; i++) {
                cpu.append(supportedABIS[i] + ",");
            }
        } else {
            cpu.append(Build.CPU_ABI + "," + Build.CPU_ABI2 + ",");
        }
        try {
            System.loadLibrary(TAL_ASSESS_LIB);
            Map<String, String> map = new HashMap<>();
            map.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
            map.put("logtype", "loadlibraryS");
            map.put("cpu", cpu.toString());
            umsAgentDebug(map);
        } catch (Throwable e) {
            Map<String, String> map = new HashMap<>();
            map.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
            map.put("logtype", "loadlibraryE");
            map.put("cpu", cpu.toString());
            map.put("error", e + "");
            umsAgentDebug(map);
            throw e;
        }
    }

    /**
     * onFileInit receives progress codes: 201 and 202 around the assessment init, 301 and 302
     * around the recognition init. Exactly one of onFileFail or onFileSuccess ends each
     * registration.
     */
    public static interface OnFileSuccess {
        public void onFileFail();

        public void onFileSuccess();

        public void onFileInit(int step);
    }

    /**
     * Checks in order: a recorded failure gives true; an init started or finished (offStart) gives
     * false; otherwise the answer depends only on whether the assessment engine exists, so before
     * any init this returns true.
     */
    public static boolean isOfflineFail() {
        if (offlineFail) {
            return true;
        }
        if (offStart) {
            return false;
        }
        if ((offlineSpeech != null)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks only the assessment engine, so it can be true while recognition failed or was never
     * needed, as with English.
     */
    public static boolean isOfflineSuccess() {
        return offlineSpeech != null;
    }

    public static boolean isRecogOfflineSuccess() {
        return offlineSpeechRecog != null;
    }

    public TalOfflineSpeech getOfflineSpeech() {
        return offlineSpeech;
    }

    /**
     * Ensures the shared online engine exists; with init=true also brings the offline engines to
     * the requested language, either reporting at once from existing state or starting the
     * download-and-init chain.
     */
    public SpeechEvaluatorUtils(boolean init, int lang) {
        // The online engine is created once per process and reused; clearParameter starts it with
        // no leftover settings.
        if (SpeechEvaluatorUtils.speech == null) {
            SpeechEvaluatorUtils.speech = new TalSpeech(context);
            speech.clearParameter();
            speechEvaluatorInter = speech;
        }
        if (init) {
            shareDataManager = ShareDataManager.getInstance();
            synchronized (lock) {
                SpeechEvaluatorUtils.lang = lang;
                logger.d("SpeechEvaluatorUtils:offlineSpeech=" + (offlineSpeech == null) + ",lang=" + lang + ",offlineFail=" +
                        offlineFail + ",offStart=" + offStart);
                // Reset per construction and logged with the native init results to show whether a
                // language switch freed the previous model first.
                hasFree = false;
                // A loaded model in the other language is freed and the flags reset so init runs
                // again. Example: the English model (0) is loaded and Chinese (1) is requested, so
                // AssessFree runs, offStart goes false and the code below proceeds to init.
                if (offlineSpeech != null && lang != offlineSpeech.getLanguage()) {
                    long free = System.currentTimeMillis();
                    talAsrJni.AssessFree();
                    offlineSpeech = null;
                    offStart = false;
                    offlineFail = false;
                    logger.d("AssessFree:time=" + (System.currentTimeMillis() - free));
                    Map<String, String> map = new HashMap<>();
                    map.put("logtype", "assessfree");
                    map.put("lang", lang + "");
                    umsAgentDebug(map);
                    hasFree = true;
                }
                // Returns early when both engines exist, after a recorded failure, or while init
                // is running or already done. Success is reported only when the engines for the
                // language exist: English needs the assessment engine, Chinese needs it plus the
                // recognition engine.
                if ((offlineSpeech != null && offlineSpeechRecog != null) || offlineFail || offStart) {
                    if ((lang == RECOGNIZE_ENGLISH && offlineSpeech != null) || ((lang == RECOGNIZE_CHINESE && offlineSpeechRecog != null) && offlineSpeech != null)) {
                        if (mOnFileSuccess != null) {
                            onFileSuccessCallBack();
                        }
                    }
                    return;
                }
                // Set inside the lock before any async work, so a second constructor arriving
                // meanwhile takes the early return above.
                offStart = true;
                speechHttpManager = new SpeechHttpManager(context);
                StringBuilder cpu = new StringBuilder();
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String[] supportedABIS = Build.SUPPORTED_ABIS;
                    for (int i = 0; i < supportedABIS.length; i++) {
                        cpu.append(supportedABIS[i] + ",");
                    }
                } else {
                    cpu.append(Build.CPU_ABI + "," + Build.CPU_ABI2 + ",");
                }
                try {
                    // Any Throwable from the library load lands in the catch below and marks
                    // offline init as failed before any native call is made.
                    loadSoLibrary();

                    // Each init chain gets a fresh retry counter, shared by the version-check
                    // retries and the download retries.
                    checkVoiceBobVersion(new AtomicInteger(), new OnFileReady(lang) {

                        @Override
                        void onFileReady(File file, String version, boolean oldFile) {
                            initOfflineSpeech(file, SpeechEvaluatorUtils.lang, oldFile);
                            // Reports whether the model came from a verified existing file or a
                            // new download.
                            if (oldFile) {
                                Map<String, String> map = new HashMap<>();
                                map.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
                                map.put("logtype", "checkvoicebobold");
                                map.put("length", file.length() + "");
                                umsAgentDebug(map);
                            } else {
                                Map<String, String> map = new HashMap<>();
                                map.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
                                map.put("logtype", "checkvoicebobnew");
                                map.put("version", version + "");
                                umsAgentDebug(map);
                            }
                        }
                    }, false);
                } catch (Throwable e) {
                    // A library load failure clears the cached file and notifies the listener;
                    // offStart stays true here.
                    offlineFail = true;
                    sAssessFile = null;
                    onFileFailCallback();
                }
            }
        }
    }

    /**
     * Read only by speechLoger, where the value "3" selects the Chinese event id.
     */
    private String speechType;
    /**
     * Set by the detail evaluators only when a non-empty id is given, so the previous id carries
     * over to later logs.
     */
    private String liveId;

    /**
     * Writes two native assessment parameters directly, sets is_long_speech on the online engine,
     * then continues on the offline path, which picks its own engine.
     */
    public void startEnglishEvaluator(String ref, String audioPath, boolean multiple, String learnngStage, String earlyReturnSec, String vadPauseSec, String vadMaxSec,
                                      String compress0,
                                      EvaluatorListener listener) {
        talAsrJni.AssessSetParam(9, compress0);
        talAsrJni.AssessSetParam(0, "1");
        speech.setParameter("is_long_speech", "1");
        startEnglishEvaluatorOffline(ref, audioPath, multiple, learnngStage, earlyReturnSec, vadPauseSec, vadMaxSec, listener);
    }

    /**
     * Creates a bare offline engine if none exists and forwards the pause flag to it.
     */
    public void setPause(boolean pause) {
        if (offlineSpeech == null) {
            offlineSpeech = new TalOfflineSpeech(context);
        }
        offlineSpeech.setPause(pause);
    }

    /**
     * Stops whichever engine the latest start call selected; it does nothing before any start.
     */
    public void stop() {
        if (speechEvaluatorInter != null) {
            speechEvaluatorInter.stop();
        }
    }

    /**
     * Static, so one registration is shared by all instances; register it before constructing with
     * init=true to receive the init outcome.
     */
    private static OnFileSuccess mOnFileSuccess;

    /**
     * A listener registered after init finishes still gets success from the early-return path of a
     * later init constructor.
     */
    public static void setOnFileSuccess(OnFileSuccess onFileSuccess) {
        mOnFileSuccess = onFileSuccess;
    }

    /**
     * Version from the latest server response; it is passed to the ready callback when the cached
     * file short-circuits the check.
     */
    private static String fileVersion;

    /**
     * Resolves the model file, then calls onFileReady with it: cached file first, then a server
     * version check, then either a verified local copy or a download through
     * SpeechDownloadListener. Failures fall back to useOldFile before reporting failure.
     */
    private void checkVoiceBobVersion(final AtomicInteger downTryCount, final OnFileReady onFileReady, final boolean isFirst) {
        // A file already resolved in this process is reused without a network call.
        if (sAssessFile != null) {
            if (onFileReady != null) {
                onFileReady.onFileReady(sAssessFile, fileVersion, oldFile);
            }
            return;
        }
        speechHttpManager.checkVoiceBobVersion(new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The download target directory must exist before DownLoader writes the temporary
                // file.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                JSONObject object = (JSONObject) responseEntity.getJsonObject();
                JSONObject aiForArts = object.getJSONObject("aiForArts");
                // optInt yields 0 when isArt is missing too; in either case offline init is
                // abandoned, a service is stopped and the listener gets failure.
                int isArt = aiForArts.optInt("isArt");
                if(isArt==0){
                    offStart = false;
                    SpeechUtils.getInstance(context).stopService();
                    onFileFailCallback();
                    return;
                }
                // The download goes to a fixed temporary name and is renamed on success, so a
                // partial download never carries the versioned name.
                File s_assessTmp = new File(dir, "s_assess.tmp");

                final String version = aiForArts.getString("version");
                final String md5 = aiForArts.getString("md5");
                fileVersion = version;
                // Including the version in the name makes a new server version map to a new file
                // instead of overwriting the old one in place.
                final File s_assess = new File(dir, "s_assess_" + version);
                String url = aiForArts.getString("url");
                logger.d("checkVoiceBobVersion:version=" + version + ",url=" + url + ",md5=" +
                        md5);
                // An existing file is reused only if it is over 2000 bytes and its MD5 matches the
                // server value ignoring case; anything else is deleted and downloaded again.
                if (s_assess.exists() && s_assess.length() > 2000) {
                    String checkfileMD5ToString = XesFileUtils.getFileMD5ToString(s_assess);
                    boolean equalsIgnoreCase = md5.equalsIgnoreCase(checkfileMD5ToString);
                    logger.d("checkVoiceBobVersion.old:equals=" + equalsIgnoreCase);
                    if (equalsIgnoreCase) {
                        sAssessFile = s_assess;
                        oldFile = true;
                        if (onFileReady != null) {
                            onFileReady.onFileReady(s_assess, version, true);
                        }
                        return;
                    }
                }
                // Removes a stale or mismatched copy; when no file exists this does nothing.
                s_assess.delete();
                DownLoader fileDownloader;
                final DownLoadInfo downLoadInfo = DownLoadInfo.createFileInfo(url, s_assessTmp.getParent(), s_assessTmp.getName(), md5);
                fileDownloader = new DownLoader(downLoadInfo);
                // The listener carries the shared retry counter, so download retries continue from
                // however many version-check retries already happened.
                fileDownloader.start(new SpeechDownloadListener(downTryCount, s_assessTmp, s_assess, onFileReady, version, md5, fileDownloader));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                Map<String, String> map = new HashMap<>();
                map.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
                map.put("logtype", "checkvoicebobPmError");
                map.put("error", responseEntity.getErrorMsg() + "");
                umsAgentDebug(map);
                logger.e("checkVoiceBobVersion:onPmError=" + responseEntity.getErrorMsg());
                boolean useOldFile = useOldFile();
                if (useOldFile) {
                    return;
                }
                offStart = false;
                onFileFailCallback();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                logger.e("checkVoiceBobVersion:onFailure:downTryCount=" + downTryCount.get(), error);
                // The counter goes up before each retry, so with a fresh counter failures at 0, 1,
                // 2 and 3 retry and the failure at 4 gives up: five requests in all, six seconds
                // apart.
                if (downTryCount.get() > 3) {
                    boolean useOldFile = useOldFile();
                    if (useOldFile) {
                        return;
                    }
                    offStart = false;
                    onFileFailCallback();
                    return;
                }
                // The retry is posted on the main looper after six seconds and reuses the same
                // counter and callback.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downTryCount.getAndIncrement();
                        checkVoiceBobVersion(downTryCount, onFileReady, isFirst);
                    }
                }, 6 * 1000);
            }
        });
    }

    /**
     * Reuses the file recorded after the last successful download: the stored JSON defaults to
     * "{}", so with no record this returns false. The file must match its stored MD5 and the init
     * marker must not be "1", which means an init started and did not reach its end; in that case
     * the file is deleted instead.
     */
    private boolean useOldFile() {
        String data = shareDataManager.getString("app_speech_version_md5", "{}", 2);
        try {
            JSONObject object = new JSONObject(data);
            if (object.has("file")) {
                String file = object.getString("file");
                String md5 = object.getString("md5");
                if (md5.equalsIgnoreCase(XesFileUtils.getFileMD5ToString(file))) {
                    try {
                        String loading = shareDataManager.getString("app_speech_init", "0", 2);
                        // The library is loaded again here because this path can run when the
                        // library load earlier in the chain never happened; any Throwable is
                        // swallowed and the method returns false.
                        loadSoLibrary();
                        Map<String, String> map = new HashMap<>();
                        map.put("logtype", "useOldFile");
                        map.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
                        map.put("fileName", file + "");
                        map.put("start", loading + "");
                        umsAgentDebug(map);
                        if (!"1".equals(loading)) {
                            // Returns true as soon as init is launched, although initOfflineSpeech
                            // finishes on its own thread and reports through the listener.
                            initOfflineSpeech(new File(file), lang, true);
                            return true;
                        } else {
                            new File(file).delete();
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        } catch (JSONException e) {
            logger.e("useOldFile:json", e);
        }
        return false;
    }

    /**
     * Set by the constructors; the marker, version record and CPU-check results all go through it.
     */
    ShareDataManager shareDataManager;

    /**
     * Runs the native init on a new thread so model loading stays off the caller's thread. The "1"
     * marker is written first and "0" at the end, so a run that never finishes leaves "1" for
     * useOldFile to find.
     */
    private void initOfflineSpeech(final File s_assess, final int lang, final boolean oldFile) {
        new Thread("initOfflineSpeech") {
            @Override
            public void run() {
                /************ 离线语音库初始化 start ************/
                /** 初始化开始 */
                shareDataManager.put("app_speech_init", "1", 2);
                // Cleared so a recognition failure from an earlier run does not fail this one.
                offlineRecogFail = false;
                long beginTime = System.currentTimeMillis();
                // Assessment first, then recognition; each takes the talAsrJni.class lock, so the
                // native init calls do not overlap.
                initOfflineAssess(s_assess, 0, lang, oldFile);
                initofflineRecog(s_assess, 0, lang, oldFile);
                long offline_time = System.currentTimeMillis() - beginTime;
                logger.d("time " + offline_time);

                // Either failure clears the cached file and deletes the model directory, so the
                // next attempt starts with a download.
                if (offlineFail || offlineRecogFail) {
                    sAssessFile = null;
                    XesFileUtils.deleteDir(dir);
                    offStart = false;
                    onFileFailCallback();
                    logger.d("离线模型初始化失败");
                } else {
                    logger.d("离线模型初始化成功");
                    // The CPU check runs for Chinese when no good result is stored; success is
                    // then reported only once the check reaches status 0, while English or a
                    // stored good result reports success at once.
                    boolean result = shareDataManager.getBoolean(RECOG_RESULT, false, 1);
                    if (!result && lang == RECOGNIZE_CHINESE) {
                        checkRecogCPUPerformance(new EvaluatorListener() {
                            @Override
                            public void onBeginOfSpeech() {
                                logger.d("checkCPU start:" + System.currentTimeMillis());
                                checkBeginTime = System.currentTimeMillis();
                            }

                            @Override
                            public void onResult(ResultEntity result) {
                                logger.d("checkCPU end: status:" + result.getStatus() + " str: " + result.getCurString() + " time:" + System.currentTimeMillis());
                                // Each status 1 result moves checkEndTime forward, and status 0
                                // closes the check. Example: begin at 10000 ms and last status 1
                                // at 12400 ms give 2400 ms, which is under 3000, so true is
                                // stored. If status 0 arrives with no status 1 since the begin,
                                // the time runs up to status 0.
                                if (result.getStatus() == 1) {
                                    checkEndTime = System.currentTimeMillis();
                                }
                                if (result.getStatus() == 0) {
                                    if (checkEndTime < checkBeginTime) {
                                        checkEndTime = System.currentTimeMillis();
                                    }
                                    long time = checkEndTime - checkBeginTime;
                                    boolean recogRxcellent = time < 3000;
                                    shareDataManager.put(RECOG_RESULT, recogRxcellent, 1, true);
                                    shareDataManager.put(RECOG_TIME, time, 1);
                                    onFileSuccessCallBack();
                                }
                            }

                            @Override
                            public void onVolumeUpdate(int volume) {
                            }
                        });
                    } else {
                        onFileSuccessCallBack();
                    }
                }
                // Reached on both branches, so the marker returns to "0" whenever init completes,
                // whether it failed or succeeded.
                shareDataManager.put("app_speech_init", "0", 2);
            }
        }.start();
    }

    /**
     * 离线语音库init assess部分
     *
     * @param s_assess
     */
    private void initOfflineAssess(File s_assess, long offline_time, int oldRecogLan, boolean oldFile) {
        // Builds the keyword engine (Chinese only, once) and then the assessment engine under the
        // native class lock; each failure sets offlineFail and leaves the matching static null.
        // offline_time is used only in the log line.
        BuglyLog.i(TAG, "initOfflineAssess:s_assess=" + s_assess + ",lang=" + oldRecogLan + ",oldFile=" + oldFile);
        synchronized (talAsrJni.class) {
            if (mOnFileSuccess != null) {
                mOnFileSuccess.onFileInit(201);
            }
            /** offlineMult */
            long start = System.currentTimeMillis();
            // Only Chinese gets a keyword engine, and an existing one is kept; a non-zero
            // KWSInitial result fails the whole offline init.
            if (offlineSpeechMult == null && oldRecogLan == RECOGNIZE_CHINESE) {
                int kwsInitial = talAsrJni.KWSInitial(s_assess.getPath());
                long time = System.currentTimeMillis() - start;
                Map<String, String> mapsuccess = new HashMap<>();
                mapsuccess.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
                mapsuccess.put("logtype", "kwsinitial");
                mapsuccess.put("KWSInitial", kwsInitial + "");
                mapsuccess.put("time", time + "");
                mapsuccess.put("oldFile", oldFile + "");
                mapsuccess.put("s_assess", s_assess.getPath() + "");
                mapsuccess.put("hasFree", hasFree + "");
                umsAgentDebug(mapsuccess);
                // The local shadows the static and is assigned to it either way, so a failed init
                // stores null.
                TalOfflineSpeech offlineSpeechMult = null;
                if (kwsInitial == 0) {
                    offlineSpeechMult = new TalOfflineSpeech(context);
                    offlineSpeechMult.setLanguage(RECOGNIZE_CHINESE);
                } else {
                    SpeechEvaluatorUtils.offlineFail = true;
                }
                SpeechEvaluatorUtils.offlineSpeechMult = offlineSpeechMult;
            }

            /** offlineSpeech */
            start = System.currentTimeMillis();
            int talAsrJniCode;
            // Native parameter 1 gets "1" for Chinese and "0" otherwise, before AssessInitial; a
            // non-zero return skips AssessInitial and marks failure.
            if (oldRecogLan == RECOGNIZE_CHINESE) {
                talAsrJniCode = talAsrJni.AssessSetParam(1, "1");
            } else {
                talAsrJniCode = talAsrJni.AssessSetParam(1, "0");
            }
            if (talAsrJniCode == 0) {
                int assessInitial = talAsrJni.AssessInitial(oldRecogLan, s_assess.getPath());
                long time = System.currentTimeMillis() - start;
                Map<String, String> mapsuccess = new HashMap<>();
                mapsuccess.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
                mapsuccess.put("logtype", "assessinitial");
                mapsuccess.put("AssessInitial", assessInitial + "");
                mapsuccess.put("time", time + "");
                mapsuccess.put("lang", oldRecogLan + "");
                mapsuccess.put("oldFile", oldFile + "");
                mapsuccess.put("s_assess", s_assess.getPath() + "");
                mapsuccess.put("hasFree", hasFree + "");
                umsAgentDebug(mapsuccess);
                logger.d("initOfflineSpeech:time=" + offline_time + ",lang=" + oldRecogLan + "," + (System.currentTimeMillis() - start));
                TalOfflineSpeech offlineSpeech = null;
                if (assessInitial == 0) {
                    offlineSpeech = new TalOfflineSpeech(context);
                    offlineSpeech.setLanguage(oldRecogLan);
                } else {
                    SpeechEvaluatorUtils.offlineFail = true;
                }
                SpeechEvaluatorUtils.offlineSpeech = offlineSpeech;
            } else {
                SpeechEvaluatorUtils.offlineFail = true;
                offlineSpeech = null;
            }
            // Progress 202 is sent only when no failure is recorded at this point.
            if (!offlineFail) {
                if (mOnFileSuccess != null) {
                    mOnFileSuccess.onFileInit(202);
                }
            }
        }
    }

    /**
     * 离线语音库init recog部分
     *
     * @param s_assess
     */
    private void initofflineRecog(File s_assess, long offline_time, int lang, boolean oldFile) {
        // Builds the recognition engine for Chinese when none exists yet; on a non-zero
        // RecogInitial it sets offlineRecogFail, which makes initOfflineSpeech report failure.
        BuglyLog.i(TAG, "initofflineRecog:s_assess=" + s_assess + ",lang=" + lang + ",oldFile=" + oldFile);
        synchronized (talAsrJni.class) {
            long start = System.currentTimeMillis();
            if (offlineSpeechRecog == null && lang == RECOGNIZE_CHINESE) {
                if (mOnFileSuccess != null) {
                    mOnFileSuccess.onFileInit(301);
                }
                int recogInitial = talAsrJni.RecogInitial(s_assess.getPath());
                long time = System.currentTimeMillis() - start;
                Map<String, String> mapsuccess = new HashMap<>();
                mapsuccess.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
                mapsuccess.put("logtype", "recoginitial");
                mapsuccess.put("RecogInitial", recogInitial + "");
                mapsuccess.put("time", time + "");
                mapsuccess.put("oldFile", oldFile + "");
                mapsuccess.put("s_assess", s_assess.getPath() + "");
                umsAgentDebug(mapsuccess);
                TalOfflineSpeech offlineSpeechRecog = null;
                if (recogInitial == 0) {
                    offlineSpeechRecog = new TalOfflineSpeech(context);
                    offlineSpeechRecog.setLanguage(RECOGNIZE_CHINESE);
                    if (mOnFileSuccess != null) {
                        mOnFileSuccess.onFileInit(302);
                    }
                } else {
                    SpeechEvaluatorUtils.offlineRecogFail = true;
                }
                SpeechEvaluatorUtils.offlineSpeechRecog = offlineSpeechRecog;
            }
        }
    }

    /**
     * Instance field set by the constructor and read in the init analytics; it belongs to the
     * instance whose constructor ran the switch.
     */
    private boolean hasFree = false;

    /**
     * Only type 1 starts anything; with any other type no engine starts and the listener is never
     * called. The online engine gets a fixed reference "b" and no reference text is logged.
     */
    public void startOnlineRecognize(String audioPath, final int type, EvaluatorListener evaluatorListener) {
        if (type == 1) {
            speechEvaluatorInter = speech;
            speech.clearParameter();
            speech.setParameter("extra_url", "ws://asr.speech.example/wsAd");
            speech.setParameter("pid", "1300307");
            speech.setParameter("multiple_ref", "0");
            speech.setParameter("audio_path", audioPath);
            speech.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
            speech.setParameter("assess_ref", "b");
            startEvaluator(speech, evaluatorListener, null);
        }
    }

    /**
     * Same setup as startOnlineRecognize plus frame_count and real_time "1".
     */
    public void startOnlineChsRecognize(String audioPath, final int type, EvaluatorListener evaluatorListener) {
        if (type == 1) {
            speechEvaluatorInter = speech;
            speech.clearParameter();
            speech.setParameter("extra_url", "ws://asr.speech.example/wsAd");
            speech.setParameter("pid", "1300307");
            speech.setParameter("multiple_ref", "0");
            speech.setParameter("audio_path", audioPath);
            speech.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
            speech.setParameter("frame_count", "3200");
            speech.setParameter("real_time", "1");
            speech.setParameter("assess_ref", "b");
            startEvaluator(speech, evaluatorListener, null);
        }
    }

    /**
     * Same as startOnlineRecognize apart from the pid.
     */
    public void startSpeechBulletScreenRecognize(String audioPath, final int type, EvaluatorListener evaluatorListener) {
        if (type == 1) {
            speechEvaluatorInter = speech;
            speech.clearParameter();
            speech.setParameter("extra_url", "ws://asr.speech.example/wsAd");
            speech.setParameter("pid", "1103813");
            speech.setParameter("multiple_ref", "0");
            speech.setParameter("audio_path", audioPath);
            speech.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
            speech.setParameter("assess_ref", "b");
            startEvaluator(speech, evaluatorListener, null);
        }
    }

    /**
     * Like startOnlineChsRecognize but with its own pid and real_time "2".
     */
    public void startSpeechCollectRecognize(String audioPath, final int type, EvaluatorListener evaluatorListener) {
        if (type == 1) {
            speechEvaluatorInter = speech;
            speech.clearParameter();
            speech.setParameter("extra_url", "ws://asr.speech.example/wsAd");
            speech.setParameter("pid", "1103818");
            speech.setParameter("multiple_ref", "0");
            speech.setParameter("audio_path", audioPath);
            speech.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
            speech.setParameter("frame_count", "3200");
            speech.setParameter("real_time", "2");
            speech.setParameter("assess_ref", "b");
            startEvaluator(speech, evaluatorListener, null);
        }
    }

    /**
     * Like startOnlineRecognize but with its own pid and post_process "0".
     */
    public void startChineseSpeechBulletRecognize(String audioPath, final int type, EvaluatorListener evaluatorListener) {
        if (type == 1) {
            speechEvaluatorInter = speech;
            speech.clearParameter();
            speech.setParameter("extra_url", "ws://asr.speech.example/wsAd");
            speech.setParameter("pid", "1103816");
            speech.setParameter("post_process", "0");
            speech.setParameter("multiple_ref", "0");
            speech.setParameter("audio_path", audioPath);
            speech.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
            speech.setParameter("assess_ref", "b");
            startEvaluator(speech, evaluatorListener, null);
        }
    }

    /**
     * @param ref
     * @param audioPath
     * @param multiple
     * @param evaluatorListener
     * @param isLongSpeech
     */
    public void startEnglishEvaluator(String ref, String audioPath, boolean multiple, EvaluatorListener evaluatorListener, boolean isLongSpeech, String liveId) {
        // Continues into the ten-argument version with early return 5, VAD pause 5 and VAD max 30.
        startEnglishEvaluator(ref, audioPath, "2", multiple, evaluatorListener, isLongSpeech, liveId); //head_compress 默认为2
    }

    /**
     * 默认是中文识别
     *
     * @param ref
     * @param audioPath
     * @param multiple
     * @param evaluatorListener
     * @param isLongSpeech
     */
    public void startChineseEvaluator(String ref, String audioPath, boolean multiple, EvaluatorListener evaluatorListener, boolean isLongSpeech, String liveId) {
        // Delegates to the detail evaluator, which always uses the online engine.
        startChineseDetailEvaluator(ref, audioPath, "4", multiple, evaluatorListener, isLongSpeech, liveId); //head_compress 默认为4
    }

    /**
     * An empty reference gets a toast and onBeginOfSpeech at once, then a result with status -100
     * and error 1106 posted to the main looper, so begin is delivered before the result. Otherwise
     * the online engine is configured with the reference, audio path and head compression and
     * started.
     */
    public void startChineseDetailEvaluator(String ref, String audioPath, String headCompress, boolean multiple, EvaluatorListener evaluatorListener, boolean isLongSpeech, String liveId) {
        if (TextUtils.isEmpty(ref)) {
            logger.i("RolePlayerDemoTest " + "评测文本为空");
            XesToastUtils.showToast("评测文本为空");
            evaluatorListener.onBeginOfSpeech();
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    ResultEntity resultEntity = new ResultEntity();
                    resultEntity.setStatus(-100);
                    resultEntity.setErrorNo(1106);
                    evaluatorListener.onResult(resultEntity);
                }
            });
            return;
        }
        if (!TextUtils.isEmpty(liveId)) {
            this.liveId = liveId;
        }
        // This path uses the online engine regardless of loaded offline models.
        speechEvaluatorInter = SpeechEvaluatorUtils.speech;
        speech.clearParameter();
        speech.setParameter("extra_url", "wss://asr.speech.example/wsAd");
        speech.setParameter("pid", "1103803");
        speech.setParameter("multiple_ref", "0");
        speech.setParameter("is_long_speech", "1");
        speech.setParameter("assess_ref", ref);
        speech.setParameter("audio_path", audioPath);
        speech.setParameter("head_compress", headCompress);
        speech.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        speech.setParameter("learning_stage", "");
        startEvaluator(speech, evaluatorListener, ref);
    }

    public void startEnglishEvaluator(String ref, String audioPath, String headCompress, boolean multiple, EvaluatorListener evaluatorListener, boolean isLongSpeech, String liveId) {
        startEnglishEvaluator(ref, audioPath, headCompress, multiple, "5", "5", "30", evaluatorListener, isLongSpeech, liveId);
    }

    /**
     * Empty reference is handled as in the Chinese detail evaluator but without the toast.
     * Otherwise the endpoint, pid and reference mode depend on isLongSpeech and multiple, and only
     * the long single-reference case passes the timing values on.
     */
    public void startEnglishEvaluator(String ref, String audioPath, String headCompress, boolean multiple, String earlyReturnSec, String vadPauseSec, String vadMaxSec, EvaluatorListener evaluatorListener, boolean isLongSpeech, String liveId) {
        if (TextUtils.isEmpty(ref)) {
            logger.i("评测文本为空");
            evaluatorListener.onBeginOfSpeech();
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    ResultEntity resultEntity = new ResultEntity();
                    resultEntity.setStatus(-100);
                    resultEntity.setErrorNo(1106);
                    evaluatorListener.onResult(resultEntity);
                }
            });
            return;
        }
        if (!TextUtils.isEmpty(liveId)) {
            this.liveId = liveId;

        }
        speechEvaluatorInter = speech;
        speech.clearParameter();

        // Three cases: long and multiple use multiple_ref 1 on the plain ws endpoint; long single
        // uses wss with the early-return and VAD timings; short uses the same pid as the Chinese
        // detail evaluator.
        if (isLongSpeech) {
            if (multiple) {
                speech.setParameter("extra_url", "ws://asr.speech.example/wsAd");
                speech.setParameter("pid", "1103804");
                speech.setParameter("multiple_ref", "1");
            } else {
                speech.setParameter("extra_url", "wss://asr.speech.example/wsAd");
                speech.setParameter("pid", "1103801");
                speech.setParameter("multiple_ref", "0");
                speech.setParameter("early_return_sec", earlyReturnSec);
                speech.setParameter("vad_pause_sec", vadPauseSec);
                speech.setParameter("vad_max_sec", vadMaxSec);
            }
        } else {
            speech.setParameter("extra_url", "wss://asr.speech.example/wsAd");
            speech.setParameter("pid", "1103803");
            speech.setParameter("multiple_ref", "0");
        }
        speech.setParameter("assess_ref", ref);
        speech.setParameter("audio_path", audioPath);
        speech.setParameter("head_compress", headCompress);
        speech.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        speech.setParameter("learning_stage", "");
        startEvaluator(speech, evaluatorListener, ref);
    }

    /**
     * Fills learning stage "-1" and, through the next overload, timings 5, 5 and 30 with mode 0.
     */
    public SpeechEvaluatorInter startEnglishEvaluatorOffline(final String ref, String audioPath, final boolean multiple, final EvaluatorListener evaluatorListener) {
        return startEnglishEvaluatorOffline(ref, audioPath, multiple, "-1", evaluatorListener);
    }

    public SpeechEvaluatorInter startEnglishEvaluatorOffline(final String ref, String audioPath, final boolean multiple, String learningStage, final EvaluatorListener evaluatorListener) {
        return startEnglishEvaluatorOffline(ref, audioPath, multiple, learningStage, "5", "5", "30", evaluatorListener);
    }

    /**
     * Same as the English offline path but with mode 1, which reaches native assessment parameter
     * 15.
     */
    public SpeechEvaluatorInter startGroupGameEvaluatorOffline(final String ref, String audioPath, final boolean multiple, String learningStage, String earlyReturnSec, String vadPauseSec, String vadMaxSec, final EvaluatorListener evaluatorListener) {
        return startEnglishEvaluatorOffline(ref, audioPath, multiple, learningStage, earlyReturnSec, vadPauseSec, vadMaxSec, 1, evaluatorListener);
    }

    /**
     * Mode 0 is the English default for native assessment parameter 15.
     */
    public SpeechEvaluatorInter startEnglishEvaluatorOffline(final String ref, String audioPath, final boolean multiple, String learningStage, String earlyReturnSec, String vadPauseSec, String vadMaxSec, final EvaluatorListener evaluatorListener) {
        return startEnglishEvaluatorOffline(ref, audioPath, multiple, learningStage, earlyReturnSec, vadPauseSec, vadMaxSec, 0, evaluatorListener);
    }

    /**
     * Chooses an engine and starts it. multiple prefers the keyword engine, single prefers the
     * assessment engine, and both fall back to the online engine when the offline one is missing.
     * Returns null when nothing is started for an empty reference or an English build failure.
     */
    private SpeechEvaluatorInter startEnglishEvaluatorOffline(final String ref, String audioPath, final boolean multiple, String learningStage, String earlyReturnSec, String vadPauseSec, String vadMaxSec, int mode, final EvaluatorListener evaluatorListener) {
        if (TextUtils.isEmpty(ref)) {
            XesToastUtils.showToast("评测文本为空");
            evaluatorListener.onBeginOfSpeech();
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    ResultEntity resultEntity = new ResultEntity();
                    resultEntity.setStatus(-100);
                    resultEntity.setErrorNo(1106);
                    resultEntity.setCurString(ref);
                    evaluatorListener.onResult(resultEntity);
                }
            });
            return null;
        }
        // The multiple-reference case uses the offline keyword engine if Chinese init built one,
        // otherwise the online engine with its parameters cleared.
        if (multiple) {
            if (offlineSpeechMult != null) {
                speechEvaluatorInter = offlineSpeechMult;
            } else {
                speechEvaluatorInter = speech;
                speech.clearParameter();
            }
            speechEvaluatorInter.setParameter("extra_url", "wss://asr.speech.example/wsAd");
            speechEvaluatorInter.setParameter("pid", "1103804");
            speechEvaluatorInter.setParameter("multiple_ref", "1");
        } else {
            // The assessment engine is used in whatever language it was initialized. Empty values
            // get defaults (stage "-1", 5, 5, 30), and these go to native parameters directly
            // instead of through setParameter.
            if (offlineSpeech != null) {
                speechEvaluatorInter = offlineSpeech;
                if (XesStringUtils.isEmpty(learningStage)) {
                    learningStage = "-1";
                }
                if (XesStringUtils.isEmpty(earlyReturnSec)) {
                    earlyReturnSec = "5";
                }
                if (XesStringUtils.isEmpty(vadPauseSec)) {
                    vadPauseSec = "5";
                }
                if (XesStringUtils.isEmpty(vadMaxSec)) {
                    vadMaxSec = "30";
                }
                talAsrJni.AssessSetParam(7, learningStage);
                talAsrJni.AssessSetParam(8, earlyReturnSec);
                talAsrJni.AssessSetParam(4, vadPauseSec);
                talAsrJni.AssessSetParam(3, vadMaxSec);
                talAsrJni.AssessSetParam(15, "" + mode);
                talAsrJni.AssessSetParam(13, "0");
            } else {
                speechEvaluatorInter = speech;
                speech.clearParameter();
                // The online engine takes an empty stage where the offline engine takes "-1".
                if ("-1".equals(learningStage)) {
                    learningStage = "";
                }
                speech.setParameter("early_return_sec", earlyReturnSec);
                speech.setParameter("vad_pause_sec", vadPauseSec);
                speech.setParameter("vad_max_sec", vadMaxSec);
                speechEvaluatorInter.setParameter("learning_stage", learningStage);
            }
            speechEvaluatorInter.setParameter("extra_url", "wss://asr.speech.example/wsAd");
            speechEvaluatorInter.setParameter("pid", "1103801");
            speechEvaluatorInter.setParameter("multiple_ref", "0");
        }
        speechEvaluatorInter.setParameter("assess_ref", ref);
        speechEvaluatorInter.setParameter("audio_path", audioPath);
        speech.setParameter("head_compress", "2");
        speechEvaluatorInter.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        // Each start installs a new bridge in the static slot, replacing the previous one; the
        // offline engines use the one installed here.
        JavaTalAsrJni javaTalAsrJni = new JavaTalAsrJni();
        JavaTalAsrJni.javaTalAsrJni = javaTalAsrJni;
        if (speechEvaluatorInter == offlineSpeechMult) {
            logger.d("startEnglishEvaluatorOffline:Inter=offlineSpeechMult");
            javaTalAsrJni.setRefSen(ref);
            // The reference must build into the keyword model first; a non-zero code starts the
            // online engine instead and logs the code with the reference.
            int kwsBuild = JavaTalAsrJni.KWSBuildJava(0, ref);
            if (kwsBuild == 0) {
                offlineSpeechMult.setJavaTalAsrJni(javaTalAsrJni);
                startEvaluator(offlineSpeechMult, evaluatorListener, ref);
            } else {
                startEvaluator(speech, evaluatorListener, ref);
                Map<String, String> mapsuccess = new HashMap<>();
                mapsuccess.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
                mapsuccess.put("logtype", "kwsbuild");
                mapsuccess.put("error", kwsBuild + "");
                mapsuccess.put("ref", ref + "");
                umsAgentDebug(mapsuccess);
            }
        } else if (speechEvaluatorInter == offlineSpeech) {
            logger.d("startEnglishEvaluatorOffline:Inter=offlineSpeech");
            javaTalAsrJni.setRefSen(ref);

            // A non-zero build code on an English model returns result -100 with error 1110
            // synchronously, with no onBeginOfSpeech, and returns null; on a Chinese model the
            // online engine is started instead.
            int assessBuild = JavaTalAsrJni.AssessBuild(0, ref);
            if (assessBuild == 0) {
                offlineSpeech.setJavaTalAsrJni(javaTalAsrJni);
                startEvaluator(offlineSpeech, evaluatorListener, ref);
            } else {
                if (offlineSpeech.getLanguage() == RECOGNIZE_ENGLISH) {
                    ResultEntity resultEntity = new ResultEntity();
                    resultEntity.setCurStatus(-100);
                    resultEntity.setErrorNo(1110);
                    resultEntity.setCurString(ref);
                    evaluatorListener.onResult(resultEntity);
                    return null;
                } else {
                    startEvaluator(speech, evaluatorListener, ref);
                }
                Map<String, String> mapsuccess = new HashMap<>();
                mapsuccess.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
                mapsuccess.put("logtype", "assessbuild");
                mapsuccess.put("error", assessBuild + "");
                mapsuccess.put("ref", ref + "");
                umsAgentDebug(mapsuccess);
            }
        } else {
            logger.d("startEnglishEvaluatorOffline:Inter=speech");
            startEvaluator(speech, evaluatorListener, ref);
        }
        // Returns the engine chosen during selection; in the build-failure fallback this is still
        // the offline engine even though the online one was started.
        return speechEvaluatorInter;
    }

    /**
     * Without a recognition engine this returns the current engine and starts nothing, so the
     * listener is never called. Otherwise it resets the bridge, sets native recognition parameter
     * 0 to the maximum and 1 to the pause (defaults 30 and 5), and starts recognition with an
     * empty reference.
     */
    public SpeechEvaluatorInter startSpeechRecognitionOffline(String audioPath, String vadPauseSec, String vadMaxSec, EvaluatorListener evaluatorListener) {
        if (offlineSpeechRecog != null) {
            speechEvaluatorInter = offlineSpeechRecog;
        } else {
            return speechEvaluatorInter;
        }
        JavaTalAsrJni javaTalAsrJni = new JavaTalAsrJni();
        JavaTalAsrJni.javaTalAsrJni = javaTalAsrJni;
        javaTalAsrJni.RecogResetJava(1, 0);

        if (XesStringUtils.isEmpty(vadMaxSec)) {
            vadMaxSec = "30";
        }
        if (XesStringUtils.isEmpty(vadPauseSec)) {
            vadPauseSec = "5";
        }
        talAsrJni.RecogSetParam(0, vadMaxSec);
        talAsrJni.RecogSetParam(1, vadPauseSec);

        speechEvaluatorInter.setParameter("audio_path", audioPath);
        speechEvaluatorInter.setParameter("recog", "1");
        speechEvaluatorInter.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        offlineSpeechRecog.setJavaTalAsrJni(javaTalAsrJni);
        logger.d("startSpeechRecognitionOffline:Inter=offlineSpeechRecog");
        startEvaluator(offlineSpeechRecog, evaluatorListener, "");

        return speechEvaluatorInter;
    }

    /**
     * Mirrors the English offline path with its own pids. The assessment engine is chosen only
     * when it holds the English model, with multiSentLoop in native parameter 15 and "1" in
     * parameter 13; otherwise the online engine gets multi_sent_loop as a parameter.
     */
    public SpeechEvaluatorInter startChineseEvaluatorOffline(final String ref, String audioPath, final boolean multiple, String learningStage, String earlyReturnSec, String vadPauseSec, String vadMaxSec, String multiSentLoop, final EvaluatorListener evaluatorListener) {
        if (TextUtils.isEmpty(ref)) {
            XesToastUtils.showToast("评测文本为空");
            evaluatorListener.onBeginOfSpeech();
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    ResultEntity resultEntity = new ResultEntity();
                    resultEntity.setStatus(-100);
                    resultEntity.setErrorNo(1106);
                    resultEntity.setCurString(ref);
                    evaluatorListener.onResult(resultEntity);
                }
            });
            return null;
        }
        if (multiple) {
            if (offlineSpeechMult != null) {
                speechEvaluatorInter = offlineSpeechMult;
            } else {
                speechEvaluatorInter = speech;
                speech.clearParameter();
            }
            speechEvaluatorInter.setParameter("extra_url", "wss://asr.speech.example/wsAd");
            speechEvaluatorInter.setParameter("pid", "1103803");
            speechEvaluatorInter.setParameter("multiple_ref", "1");
        } else {
            // With a Chinese model loaded, single-reference Chinese scoring goes to the online
            // engine.
            if (offlineSpeech != null && offlineSpeech.getLanguage() == RECOGNIZE_ENGLISH) {
                speechEvaluatorInter = offlineSpeech;
                if (XesStringUtils.isEmpty(learningStage)) {
                    learningStage = "-1";
                }
                if (XesStringUtils.isEmpty(earlyReturnSec)) {
                    earlyReturnSec = "5";
                }
                if (XesStringUtils.isEmpty(vadPauseSec)) {
                    vadPauseSec = "5";
                }
                if (XesStringUtils.isEmpty(vadMaxSec)) {
                    vadMaxSec = "30";
                }

                talAsrJni.AssessSetParam(7, learningStage);
                talAsrJni.AssessSetParam(8, earlyReturnSec);
                talAsrJni.AssessSetParam(4, vadPauseSec);
                talAsrJni.AssessSetParam(3, vadMaxSec);
                talAsrJni.AssessSetParam(15, multiSentLoop);
                talAsrJni.AssessSetParam(13, "1");
            } else {
                speechEvaluatorInter = speech;
                speech.clearParameter();
                if ("-1".equals(learningStage)) {
                    learningStage = "";
                }
                speech.setParameter("early_return_sec", earlyReturnSec);
                speech.setParameter("vad_pause_sec", vadPauseSec);
                speech.setParameter("vad_max_sec", vadMaxSec);
                speech.setParameter("multi_sent_loop", multiSentLoop);
                speechEvaluatorInter.setParameter("learning_stage", learningStage);
            }
            speechEvaluatorInter.setParameter("extra_url", "wss://asr.speech.example/wsAd");
            speechEvaluatorInter.setParameter("pid", "1103802");
            speechEvaluatorInter.setParameter("multiple_ref", "0");
        }
        speechEvaluatorInter.setParameter("assess_ref", ref);
        speechEvaluatorInter.setParameter("audio_path", audioPath);
        speech.setParameter("head_compress", "2");
        speechEvaluatorInter.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        JavaTalAsrJni javaTalAsrJni = new JavaTalAsrJni();
        JavaTalAsrJni.javaTalAsrJni = javaTalAsrJni;
        if (speechEvaluatorInter == offlineSpeechMult) {
            logger.d("startChineseEvaluatorOffline:Inter=offlineSpeechMult");
            javaTalAsrJni.setRefSen(ref);
            int kwsBuild = JavaTalAsrJni.KWSBuildJava(0, ref);
            if (kwsBuild == 0) {
                offlineSpeechMult.setJavaTalAsrJni(javaTalAsrJni);
                startEvaluator(offlineSpeechMult, evaluatorListener, ref);
            } else {
                startEvaluator(speech, evaluatorListener, ref);
                Map<String, String> mapsuccess = new HashMap<>();
                mapsuccess.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
                mapsuccess.put("logtype", "kwsbuild");
                mapsuccess.put("error", kwsBuild + "");
                mapsuccess.put("ref", ref + "");
                umsAgentDebug(mapsuccess);
            }
        } else if (speechEvaluatorInter == offlineSpeech) {
            logger.d("startChineseEvaluatorOffline:Inter=offlineSpeech");
            javaTalAsrJni.setRefSen(ref);

            int assessBuild = JavaTalAsrJni.AssessBuild(0, ref);
            if (assessBuild == 0) {
                offlineSpeech.setJavaTalAsrJni(javaTalAsrJni);
                startEvaluator(offlineSpeech, evaluatorListener, ref);
            } else {
                if (offlineSpeech.getLanguage() == RECOGNIZE_CHINESE) {
                    ResultEntity resultEntity = new ResultEntity();
                    resultEntity.setCurStatus(-100);
                    resultEntity.setErrorNo(1110);
                    resultEntity.setCurString(ref);
                    evaluatorListener.onResult(resultEntity);
                    return null;
                } else {
                    startEvaluator(speech, evaluatorListener, ref);
                }
                Map<String, String> mapsuccess = new HashMap<>();
                mapsuccess.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
                mapsuccess.put("logtype", "assessbuild");
                mapsuccess.put("error", assessBuild + "");
                mapsuccess.put("ref", ref + "");
                umsAgentDebug(mapsuccess);
            }
        } else {
            logger.d("startChineseEvaluatorOffline:Inter=speech");
            startEvaluator(speech, evaluatorListener, ref);
        }
        return speechEvaluatorInter;
    }


    /**
     * Wraps the caller's listener: volume, results and begin are forwarded, and PCM is forwarded
     * only when the caller's listener implements EvaluatorListenerWithPCM. Begin is logged with
     * ex=Y and a result with status -100 and error 1101 with ex=N. An IOException from start is
     * logged and reported to the crash reporter, and the caller's listener receives nothing.
     */
    private void startEvaluator(final SpeechEvaluatorInter speechEvaluatorInter, final EvaluatorListener evaluatorListener, final String ref) {
        try {
            speechEvaluatorInter.start(new EvaluatorListenerWithPCM() {

                @Override
                public void onVolumeUpdate(int volume) {
                    evaluatorListener.onVolumeUpdate(volume);
                }

                @Override
                public void onResult(ResultEntity resultEntity) {
                    evaluatorListener.onResult(resultEntity);
                    try {
                        // The caller is notified before logging, and logging errors are swallowed
                        // so they cannot reach the engine's callback.
                        if (resultEntity.getStatus() == -100 && resultEntity.getErrorNo() == 1101) {
                            speechLoger(false);
                        }

                    } catch (Exception e) {

                    }
                }

                @Override
                public void onBeginOfSpeech() {
                    evaluatorListener.onBeginOfSpeech();
                    speechLoger(true);
                }

                @Override
                public void onRecordPCMData(short[] data, int len) {
                    if (evaluatorListener instanceof EvaluatorListenerWithPCM) {
                        ((EvaluatorListenerWithPCM) evaluatorListener).onRecordPCMData(data, len);
                    }
                }
            });
        } catch (IOException e) {
            logger.e("startEvaluator", e);
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Behaves exactly like the three-argument version; isLongSpeech is not read.
     */
    private void startEvaluator(final SpeechEvaluatorInter speechEvaluatorInter, final EvaluatorListener evaluatorListener, final String ref, boolean isLongSpeech) {
        try {
            speechEvaluatorInter.start(new EvaluatorListenerWithPCM() {

                @Override
                public void onVolumeUpdate(int volume) {
                    evaluatorListener.onVolumeUpdate(volume);
                }

                @Override
                public void onResult(ResultEntity resultEntity) {
                    evaluatorListener.onResult(resultEntity);
                    try {
                        if (resultEntity.getStatus() == -100 && resultEntity.getErrorNo() == 1101) {
                            speechLoger(false);
                        }

                    } catch (Exception e) {

                    }
                }

                @Override
                public void onBeginOfSpeech() {
                    evaluatorListener.onBeginOfSpeech();
                    speechLoger(true);
                }

                @Override
                public void onRecordPCMData(short[] data, int len) {
                    if (evaluatorListener instanceof EvaluatorListenerWithPCM) {
                        ((EvaluatorListenerWithPCM) evaluatorListener).onRecordPCMData(data, len);
                    }
                }
            });
        } catch (IOException e) {
            logger.e("startEvaluator", e);
            CrashReport.postCatchedException(e);
        }
    }

    public void cancel() {
        // Acts on the engine chosen by the latest start call.
        speechEvaluatorInter.cancel();
    }

    public void reSubmit() {
        if (speechEvaluatorInter != null) {
            speechEvaluatorInter.reSubmit();
        }
    }

    /**
     * Sends one analytics record per begin (ex=Y) or per 1101 error (ex=N); the Chinese event id
     * is used only when speechType is "3", and liveId is added when set.
     */
    private void speechLoger(boolean ex) {
        Map<String, String> mapsuccess1 = new HashMap<>();
        if ("3".equals(speechType)) {
            mapsuccess1.put("eventid", "live_chinesespeech");
        } else {
            mapsuccess1.put("eventid", "live_speechtest");
        }
        if (!TextUtils.isEmpty(liveId)) {
            mapsuccess1.put("liveid", liveId);
        }
        mapsuccess1.put("sno", "1");
        if (ex) {
            mapsuccess1.put("ex", "Y");
        } else {
            mapsuccess1.put("ex", "N");
        }
        mapsuccess1.put("expect", "1");
        mapsuccess1.put("clits", System.currentTimeMillis() + "");
        mapsuccess1.put("stable", "1");

        logger.i(mapsuccess1.toString());
        UmsAgentManager.umsAgentOtherBusiness(ContextManager.getContext(), "1000034", "a.gif", mapsuccess1);
    }

    /**
     * Analytics failures are caught and reported, so a logging problem cannot break the init steps
     * that call this.
     */
    private void umsAgentDebug(Map<String, String> map) {
        try {
            UmsAgentManager.umsAgentDebug(context, eventId, map);
        } catch (Exception e) {
            UmsAgentManager.umsAgentException(context, TAG + ":umsAgentDebug", e);
        }
    }

    /******************* 评测系统性能 *******************/
    private long checkBeginTime;  //记录CheckCPU开始评测的时间
    /**
     * Starts at 0, so the first status 0 result with no status 1 before it takes the fallback in
     * the CPU-check callback.
     */
    private long checkEndTime;    //记录CheckCPU结束评测的时间
    //判断手机性能的两个变量
    public final static String RECOG_RESULT = "check_cpu_recog_result";
    /**
     * Measured duration of the latest CPU check, in milliseconds.
     */
    public final static String RECOG_TIME = "check_cpu_recog_time";

    /**
     * Resets the shared bridge, sets recognition parameter 0 to "30" and 1 to "1", and runs a
     * CheckCPUPerformance pass with the caller's listener. An IOException is only printed, so the
     * listener never sees status 0 and the init success callback is not sent.
     */
    public void checkRecogCPUPerformance(EvaluatorListener listener) {
        logger.d("checkRecogCPUPerformance");
        JavaTalAsrJni javaTalAsrJni = new JavaTalAsrJni();
        JavaTalAsrJni.javaTalAsrJni = javaTalAsrJni;
        javaTalAsrJni.RecogResetJava(1, 0);

        talAsrJni.RecogSetParam(0, "30");
        talAsrJni.RecogSetParam(1, "1");

        CheckCPUPerformance checkCPUPerformance = new CheckCPUPerformance(context);
        checkCPUPerformance.setJavaTalAsrJni(javaTalAsrJni);
        try {
            checkCPUPerformance.start(listener);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles one download attempt of the model file. Success promotes the temporary file and
     * records it for useOldFile; failure retries through the same downloader with a new listener
     * until the shared counter passes 2.
     */
    class SpeechDownloadListener extends DownloadListener {
        AtomicInteger downTryCount;
        DownLoader downLoader;
        File s_assess;
        File s_assessTmp;
        OnFileReady onFileReady;
        String md5;
        String version;

        SpeechDownloadListener(AtomicInteger downTryCount, File s_assessTmp, File s_assess, OnFileReady onFileReady, String version,
                               String md5, DownLoader downLoader) {
            this.downTryCount = downTryCount;
            this.downLoader = downLoader;
            this.s_assess = s_assess;
            this.s_assessTmp = s_assessTmp;
            this.version = version;
            this.md5 = md5;
            this.onFileReady = onFileReady;
        }

        @Override
        public void onStart(String url) {

        }

        @Override
        public void onProgressChange(long fileSize, long downloadedSize) {

        }

        @Override
        public void onSuccess(String path, String fileName) {
            logger.d("onDownloadSuccess");
            // The verified download gets the versioned name that the version check looks for on
            // later launches.
            s_assessTmp.renameTo(s_assess);
            // Cached before the callback so a check during init finds the file without a network
            // call.
            sAssessFile = s_assess;
            if (onFileReady != null) {
                onFileReady.onFileReady(s_assess, version, false);
            }
            // This record is what useOldFile reads when a later version check or download fails.
            JSONObject object = new JSONObject();
            try {
                object.put("file", s_assess.getPath());
                object.put("md5", md5);
                object.put("version", version);
                shareDataManager.put("app_speech_version_md5", object.toString(), 2);
            } catch (JSONException e) {
                logger.e("onDownloadSuccess:version=" + version, e);
            }
            // Every other file in the directory, including older versions and the temporary file,
            // is removed, leaving only the current model.
            File[] listFiles = dir.listFiles();
            if (listFiles != null) {
                for (int i = 0; i < listFiles.length; i++) {
                    File file = listFiles[i];
                    if (!file.getPath().equals(s_assess.getPath())) {
                        file.delete();
                    }
                }
            }
        }

        @Override
        public void onFail(int errorCode) {
            logger.e("onDownloadFailed:downTryCount=" + downTryCount.get() + " errorcode=" + errorCode);
            // Retries while the counter is at most 2. From a fresh counter, failures at 0, 1 and 2
            // retry, giving four downloads ten seconds apart; version-check retries already taken
            // count against this limit.
            if (downTryCount.get() > 2) {
                boolean useOldFile = useOldFile();
                if (useOldFile) {
                    return;
                }
                offStart = false;
                onFileFailCallback();
                return;
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    downTryCount.getAndIncrement();
                    // A new listener is attached for each retry; onFinish detaches the old one
                    // from the downloader.
                    downLoader.start(new SpeechDownloadListener(downTryCount, s_assessTmp, s_assess, onFileReady, version, md5, downLoader));
                }
            }, 10 * 1000);
        }

        @Override
        public void onFinish() {
            // Detaches this listener once the attempt finishes.
            downLoader.deleteDownloadListener(this);
        }
    }

    /**
     * Callers override onFileReady; the base method does nothing, so an instance that does not
     * override it drops the ready file.
     */
    abstract class OnFileReady {
        int language;

        public OnFileReady(int language) {
            this.language = language;
        }

        void onFileReady(File file, String version, boolean oldFile) {

        }
    }
}
