/*
 * Loads the native assessment library once and prepares the offline speech engines for one
 * language at a time, reporting progress through ModelInitCallback. A request runs on a
 * single-thread pool. initModel2 either reports success for a language that is already prepared,
 * or frees the assessment engine, picks a model directory and queues initOfflineSpeech on the same
 * pool. The directory is the last one used, or one supplied by the downloader. The queued task
 * runs the keyword, assessment and recognition initializers, decides success per language from the
 * three flags, and deletes the model directory on failure. The flags, language and oldModelFile
 * are shared state read and written across these steps.
 */
package com.garrora.speech.offline;

import android.os.Build;

import androidx.annotation.NonNull;

import com.garrora.speech.asr.talAsrJni;
import com.garrora.speech.http.FileDownloadCallback;
import com.garrora.speech.http.ModelDownloader;
import com.garrora.speech.speechrecognizer.SpeechUmsAgent;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.launchTask.utils.Utils;
import com.evrirex.lib.framework.utils.ErrorRun;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class InitSpeechModel {

    static String TAG = "InitSpeechModel";
    static Logger logger = LoggerFactory.getLogger(TAG);
    static final String eventId = LogerTag.DEBUG_SPEECH_OFFLINE;
    /**
     * Lazily created single instance; see getInstance.
     */
    private static InitSpeechModel initSpeechModel;
    static final Object lock = new Object();
    /**
     * Language the engines were last prepared for; -1 until the first initModel2.
     * initOfflineSpeech compares it when its task runs, to drop stale tasks.
     */
    public static int language = -1;
    /**
     * Counts AssessInitial results of -1 and is only ever incremented here; from the second one
     * onward the failure is escalated.
     */
    private static int errorCount = 0;
    /**
     * Incremented once per initModel2 that reaches the model lookup; each call captures its own
     * value for the download logs.
     */
    public static int initTimes = 0;
    /**
     * Base name for System.loadLibrary, which on Android resolves it to libTalAssess_4_4.so.
     */
    public static final String TAL_ASSESS_LIB = "TalAssess_4_4";
    /**
     * Model directory from the last download callback, shared by both languages and reused while
     * it still exists on disk.
     */
    private File oldModelFile;

    /**
     * Set only from native init return codes; KWS and recognition are used for lang 1 only, and
     * AssessFree in initModel2 clears just isAssInit.
     */
    private boolean isRecogInit;
    private boolean isAssInit;
    private boolean isKMSInit;
    private boolean hasFree;
    private ShareDataManager shareDataManager = ShareDataManager.getInstance();

    private static ThreadPoolExecutor poolExecutor;

    static {
        // One worker and an unbounded queue, so tasks run strictly in submission order, which
        // initModel2 and initOfflineSpeech rely on.
        if (poolExecutor == null) {
            poolExecutor = new ThreadPoolExecutor(1, 1, 30,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    // Threads are named after the task's toString, and their start is logged with
                    // the thread id.
                    Thread thread = new Thread(r, "speech-Pool-" + r) {
                        @Override
                        public synchronized void start() {
                            logger.d("newThread:start:id=" + this.getId());
                            super.start();
                        }
                    };
                    logger.d("newThread:r=" + r);
                    return thread;
                }
            }, new RejectedExecutionHandler() {

                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    logger.d("rejectedExecution:r=" + r);
                }

            });
            // Lets the single worker end after 30 idle seconds; the next execute starts a new one.
            poolExecutor.allowCoreThreadTimeOut(true);
        }
    }

    /**
     * 单例构造方法
     *
     * @return
     */
    public static InitSpeechModel getInstance() {
        if (initSpeechModel == null) {
            synchronized (ModelDownloader.class) {
                if (initSpeechModel == null) {
                    initSpeechModel = new InitSpeechModel();
                }
            }
        }
        return initSpeechModel;
    }

    /**
     * Library load failures are only printed, so the instance is created even when loadSoLibrary
     * rethrows.
     */
    private InitSpeechModel() {
        try {
            loadSoLibrary();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once; progress and results from initModel2 and initOfflineSpeech then come from
     * the pool thread.
     */
    public void initModel(final int lang, final String method, final ModelInitCallback initCallback) {
        poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                initModel2(lang, method, initCallback);
            }
        });
    }

    /**
     * Runs the request on the caller's thread and may block until the downloader answers;
     * initModel is the non-blocking entry point.
     */
    public void initModel2(final int lang, String method, final ModelInitCallback initCallback) {
        // 最新模型且成功
        hasFree = false;
        // Example: with language=0 and isAssInit=true, a request for 0 succeeds here. A request
        // for 1 also needs isRecogInit and isKMSInit, and otherwise falls through.
        if (lang == language && isAssInit && (lang != 1 || (isRecogInit && isKMSInit))) {
            logger.d("model had successed");
            initCallback.modelSuccess();
        } else {
            // Phase 100 marks the start of a fresh initialization.
            initCallback.modelInit(lang, 100);
            // The assessment engine holds one language, so it is freed before reinitializing. The
            // KWS and recognition flags are left as they are, so their initializers are skipped
            // later if already true.
            if (isAssInit) {
                // 有其他语种时，不能初始化
                long currentTime = System.currentTimeMillis();
                talAsrJni.AssessFree();
                isAssInit = false;
                logger.d("new speech AssessFree:time=" + (System.currentTimeMillis() - currentTime));
                Map<String, String> data = new HashMap<>();
                data.put("logtype", "assessfree");
                data.put("method", method + "");
                data.put("lang", language + "");
                SpeechUmsAgent.umsAgentDebugOffline(data, TAG);
                hasFree = true;
                // Reuses the last model directory with oldFile=true and skips the download check.
                if (oldModelFile != null && oldModelFile.exists()) {
                    initOfflineSpeech(oldModelFile, lang, true, initCallback);
                    // Set after queuing: when this method runs on the single pool thread, the
                    // queued task only starts after it returns, and it then sees language == lang.
                    language = lang;
                    return;
                }
            }
            language = lang;
            int times = ++initTimes;
            // 上次成功了
            File modelFile = oldModelFile;
            if (modelFile != null && modelFile.exists()) {
                logger.d("initModel2:lang=" + lang);
                initOfflineSpeech(modelFile, lang, true, initCallback);
            } else {
                logger.d("initModel2:lang=" + lang + ",times=" + times);
                // Asks the downloader for this language's model; each of the three callbacks calls
                // notifyAll to wake the wait below.
                ModelDownloader.getInstance(lang)
                        .checkUpdata(new FileDownloadCallback() {

                            @Override
                            public void onFileReady(File file, boolean oldFile) {
                                logger.d("new speech onFileReady,times=" + times + "," + initTimes);
                                // Remembering the directory lets later requests, including the
                                // path after AssessFree, skip the download.
                                oldModelFile = file;
                                initOfflineSpeech(file, lang, oldFile, initCallback);
                                synchronized (lock) {
                                    lock.notifyAll();
                                }
                            }

                            @Override
                            public void onOldFileReady(File file) {
                                synchronized (lock) {
                                    lock.notifyAll();
                                }
                                logger.d("new speech onFileFail old");
                                // Falls back to the existing file, always reported as
                                // oldFile=true.
                                initOfflineSpeech(file, lang, true, initCallback);
                                Map<String, String> data = new HashMap<>();
                                data.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
                                data.put("logtype", "checkvoicebobold");
                                data.put("length", file.length() + "");
                                SpeechUmsAgent.umsAgentDebugOffline(data, TAG);
                            }

                            @Override
                            public void onFileError(int errorCode) {
                                synchronized (lock) {
                                    lock.notifyAll();
                                }
                                logger.d("new speech onFileError");
                                Map<String, String> data = new HashMap<>();
                                data.put("logtype", "updataError");
                                data.put("error", errorCode + "");
                                SpeechUmsAgent.umsAgentDebugOffline(data, TAG);
                                // Reports the downloader's error code; no initialization is queued
                                // on this path.
                                initCallback.modelFail(errorCode);
                            }
                        });
                // Blocks the calling thread until a callback calls notifyAll. When that thread is
                // the pool worker, every queued task waits too, so the queued initOfflineSpeech
                // runs only after this wait ends.
                synchronized (lock) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                logger.d("new speech checkupdata:end");
            }
        }
    }

    /**
     * 在线程池中初始化离线资源
     *
     * @param s_assess
     * @param oldFile
     * @param initCallback
     */
    private void initOfflineSpeech(final File s_assess, final int lang, final boolean oldFile, final ModelInitCallback initCallback) {
        poolExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // Drops the task when a newer initModel2 changed language after it was queued, for
                // example queued for 1 while language is now 0.
                if (language != lang) {
                    BuglyLog.e(TAG, "initOfflineSpeech : lang=" + lang + ",return");
                    return;
                }
                logger.d("new speech initOfflineSpeech");
                final long fileLength = s_assess.length();
                // Registers extra fields for crash reports: the language and the model size at
                // report time.
                XrsCrashReport.addError(new ErrorRun() {
                    @Override
                    public void onError(LinkedHashMap<String, String> postArr) {
                        postArr.put("s_lang", "" + lang);
                        postArr.put("s_assess_length", "" + s_assess.length());
                    }
                });
                // Marks initialization in progress; it is reset to 0 only after all the work below
                // finishes.
                shareDataManager.put("app_speech_init", "1", 2);
                long time1 = System.currentTimeMillis();
                try {
                    // The assessment step also covers KWS, so it runs when either flag is still
                    // false.
                    if (!isAssInit || !isKMSInit) {
                        initOfflineAssess(s_assess, 0l, lang, oldFile, initCallback);
                    }
                    // Recognition acts only for lang 1; for other languages the call changes
                    // nothing.
                    if (!isRecogInit) {
                        initOfflineRecog(s_assess, 0l, lang, oldFile, initCallback);
                    }
                } catch (Throwable e) {
                    // Any native or Java error is reported, then judged through the flags below
                    // like a failed init.
                    CrashReport.postCatchedException(e);
                }
                long time2 = System.currentTimeMillis();
                long time = time2 - time1;
                logger.d("time " + time);
                Map<String, String> data = new HashMap<>();
                // Example: lang 1 with isKMSInit and isAssInit true but isRecogInit false counts
                // as a failure and deletes the directory.
                if (lang == 1) {
                    if (isKMSInit && isAssInit && isRecogInit) {
                        logger.d("new speech en离线模型初始化成功");
                        data.put("isSuccess", "1");
                        if (initCallback != null) {
                            initCallback.modelSuccess();
                        }
                    } else {
                        data.put("isSuccess", "0");
                        // Deleting the directory makes oldModelFile.exists() false, so the next
                        // request goes back to the downloader.
                        XesFileUtils.deleteDir(s_assess.getPath());
                        logger.d("new speech en离线模型初始化失败");
                    }
                } else if (lang == 0) {
                    if (isAssInit) {
                        data.put("isSuccess", "1");
                        if (initCallback != null) {
                            initCallback.modelSuccess();
                        }
                        logger.d("new speech ch离线模型初始化成功");
                    } else {
                        data.put("isSuccess", "0");
                        XesFileUtils.deleteDir(s_assess.getPath());
                        logger.d("new speech ch离线模型初始化失败");
                    }
                }
                data.put("lang", lang + "");
                data.put("logtype", "init");
                data.put("oldFile", oldFile + "");
                data.put("length", fileLength + "");
                data.put("time", time + "");
                SpeechUmsAgent.umsAgentDebugOffline(data, TAG);
                shareDataManager.put("app_speech_init", "0", 2);
            }
        });
    }

    /**
     * Initializes KWS (lang 1 only) and then the assessment engine, setting isKMSInit and
     * isAssInit from native return codes, where 0 means success. It reports phases 201 and 202, or
     * failure 203.
     */
    private void initOfflineAssess(File s_assess, long time1, int lang, boolean oldFile, ModelInitCallback initCallback) {
        BuglyLog.i(TAG, "initOfflineAssess:s_assess=" + s_assess + ",lang=" + lang + ",oldFile=" + oldFile);
        BuglyLog.i(TAG, "initOfflineAssess:lang=" + lang + ",isKMSInit=" + isKMSInit + ",isAssInit=" + isAssInit);

        if (initCallback != null) {
            initCallback.modelInit(lang, 201);
        }
        int AssessInitial2;
        int AssessSetParam;
        long time1AssessInitial;
        long time2AssessInitial = System.currentTimeMillis();
        if (lang == 1) {
            // KWS is initialized at most once while isKMSInit stays true.
            if (!isKMSInit) {
                int KWSInitial = talAsrJni.KWSInitial(s_assess.getPath());
                time1AssessInitial = System.currentTimeMillis();
                long elapsed = time1AssessInitial - time2AssessInitial;
                logger.d("initOfflineAssess  kwsinitial:" + time1);
                Map<String, String> data = new HashMap<>();

                data.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
                data.put("logtype", "kwsinitial");
                data.put("KWSInitial", KWSInitial + "");
                data.put("time", elapsed + "");
                data.put("oldFile", oldFile + "");
                data.put("s_assess", s_assess.getPath());
                SpeechUmsAgent.umsAgentDebugOffline(data, TAG);
                if (KWSInitial == 0) {
                    isKMSInit = true;
                } else {
                    isKMSInit = false;
                }
            }
        }
        time2AssessInitial = System.currentTimeMillis();
        if (lang == 1) {
            AssessSetParam = talAsrJni.AssessSetParam(1, "1");//英文
        } else {
            AssessSetParam = talAsrJni.AssessSetParam(1, "0");//汉语
        }

        BuglyLog.i(TAG, "initOfflineAssess:lang=" + lang + ",AssessSetParam=" + AssessSetParam);
        // AssessInitial runs only when the parameter was accepted (0) and the engine is not yet
        // initialized. Every other case, including isAssInit already true, ends with isAssInit
        // false.
        if (AssessSetParam == 0 && !isAssInit) {
            logger.d("initOfflineAssess lang : " + lang + "assess set" + ":" + AssessSetParam + " md5: " + XesFileUtils.getFileMD5ToString(s_assess));

            AssessInitial2 = talAsrJni.AssessInitial(lang, s_assess.getPath());

            // A -1 result increments errorCount. From the second such result on, modelFail(203) is
            // sent and a non-main process exits immediately.
            if (AssessInitial2 == -1) {
                // 连续失败时退出非主进程
                errorCount++;
                if (errorCount >= 2) {
                    if (initCallback != null) {
                        initCallback.modelFail(203);
                    }
                    if (!Utils.isMainProcess(ContextManager.getContext())) {
                        // Exiting ends the process, so no statistics or later callbacks are sent
                        // for this attempt.
                        System.exit(0);
                        return;
                    }
                }
            }
            time1AssessInitial = System.currentTimeMillis();
            long elapsed = time1AssessInitial - time2AssessInitial;
            logger.d("initOfflineAssess lang : " + lang + " time: " + time1 + " assessInitial :" + AssessInitial2);
            Map<String, String> data = new HashMap<>();

            data.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
            data.put("logtype", "assessinitial");
            data.put("AssessInitial", AssessInitial2 + "");
            data.put("time", elapsed + "");
            data.put("lang", lang + "");
            data.put("oldFile", oldFile + "");
            data.put("s_assess", s_assess.getPath());
            SpeechUmsAgent.umsAgentDebugOffline(data, TAG);
            logger.d("new speech initOfflineSpeech:time=" + time1 + ",lang=" + lang + "," + (System.currentTimeMillis() - time2AssessInitial));
            if (AssessInitial2 == 0) {
                isAssInit = true;
            } else {
                isAssInit = false;
            }
        } else {
            isAssInit = false;

        }

        // This phase report is interim; initOfflineSpeech makes the final success decision from
        // all flags.
        if (isAssInit) {
            if (initCallback != null) {
                initCallback.modelInit(lang, 202);
            }
        } else {
            if (initCallback != null) {
                initCallback.modelFail(203);
            }
        }
    }

    /**
     * Used only for lang 1: reports phase 301 before and 302 after a 0 return code, and leaves
     * isRecogInit untouched for other languages.
     */
    private void initOfflineRecog(File s_assess, long time1, int lang, boolean oldFile, ModelInitCallback initCallback) {
        BuglyLog.i(TAG, "initofflineRecog:s_assess=" + s_assess + ",lang=" + lang + ",oldFile=" + oldFile);
        int RecogInitial;
        long time1RecogInitial;
        long time2RecogInitial = System.currentTimeMillis();
        if (lang == 1) {
            if (initCallback != null) {
                initCallback.modelInit(lang, 301);
            }
            RecogInitial = talAsrJni.RecogInitial(s_assess.getPath());
            time1RecogInitial = System.currentTimeMillis();
            // time1 is reused to hold the RecogInitial duration for the report.
            time1 = time1RecogInitial - time2RecogInitial;
            Map<String, String> data = new HashMap<>();
            data.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
            data.put("logtype", "recoginitial");
            data.put("RecogInitial", RecogInitial + "");
            data.put("time", time1 + "");
            data.put("oldFile", oldFile + "");
            data.put("s_assess", s_assess.getPath());
            SpeechUmsAgent.umsAgentDebugOffline(data, TAG);
            if (RecogInitial == 0) {
                isRecogInit = true;
                if (initCallback != null) {
                    initCallback.modelInit(lang, 302);
                }
            } else {
                isRecogInit = false;
            }
        }
    }

    /**
     * 载入库
     *
     * @throws Throwable
     */
    private void loadSoLibrary() throws Throwable {
        logger.d("new speech loadSoLibrary");
        // Collects the device ABIs as a comma-separated list with a trailing comma for the load
        // report, e.g. "arm64-v8a,armeabi-v7a,".
        StringBuilder builder = new StringBuilder();
        final int SDK_VERSION = Build.VERSION.SDK_INT;
        // SUPPORTED_ABIS exists from API 21; older devices report CPU_ABI and CPU_ABI2.
        if (SDK_VERSION >= 21) {
            String[] abis = Build.SUPPORTED_ABIS;
            for (int i = 0; i < abis.length; i++) {
                builder.append(abis[i] + ",");
            }
        } else {
            builder.append(Build.CPU_ABI + "," + Build.CPU_ABI2 + ",");
        }
        try {
            System.loadLibrary(TAL_ASSESS_LIB);
            Map<String, String> data = new HashMap<>();
            data.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
            data.put("logtype", "loadlibraryS");
            data.put("cpu", builder.toString());
            SpeechUmsAgent.umsAgentDebugOffline(data, TAG);
        } catch (Throwable e) {
            Map<String, String> data = new HashMap<>();
            data.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
            data.put("logtype", "loadlibraryE");
            data.put("cpu", builder.toString());
            data.put("error", e + "");
            SpeechUmsAgent.umsAgentDebugOffline(data, TAG);
            // Rethrown after reporting, so the constructor sees the failure.
            throw e;
        }
    }

    public static int getLanguage() {
        return language;
    }

    /**
     * True only after KWSInitial returned 0 for lang 1.
     */
    public boolean isKMSInit() {
        return isKMSInit;
    }

    public boolean isAssInit() {
        return isAssInit;
    }

    public boolean isRecogInit() {
        return isRecogInit;
    }
}
