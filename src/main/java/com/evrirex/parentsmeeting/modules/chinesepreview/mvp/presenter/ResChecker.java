/*
 * Gates the opening of a preview screen on four independent checks: the speech model is
 * initialized, the preload content and its catalog and topic zip packages are downloaded and
 * extracted, the Unity animation package is cached or downloaded, and topic progress is synced.
 * checkAll is both the entry point and the re-entry point: each async success sets its status
 * field to CHECKED and calls checkAll again. Once all four report ready, it shows 100%, stops the
 * tip rotation and hands the content and Unity directory to the view exactly once. A shown error
 * sets hasFail, which mutes progress and blocks checkAll until setHasFail(false).
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garrora.speech.delegate.OnFileSuccessDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.network.download.DownLoader;
import com.evrirex.common.network.download.DownloadListener;
import com.evrirex.common.util.zip.ZipCallBack;
import com.evrirex.common.util.zip.ZipUtils;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http.ChipvApiManager;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http.ChipvDownloadListener;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http.ChipvHttpCallback;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.PreviewCatalog;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.PreviewContent;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicContent;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicResource;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSteps;
import com.evrirex.parentsmeeting.modules.chinesepreview.utils.ChiPreviewUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class ResChecker {
    /**
     * User-facing message for server error responses and unzip failures; public so the presenter
     * or view can reuse it.
     */
    public static final String DATA_ERROR = "出了点错误，请稍后重试";
    /**
     * User-facing message for request and download failures.
     */
    public static final String NET_ERROR = "加载失败，请检查网络";
    /**
     * downLoadResource reports success to its listener once topic indexes below this value are
     * processed, then keeps downloading the rest in the background.
     */
    private static final int MIN_DOWNLOAD_NUM = 1;//下载到该数量的资源时先回调成功
    private int curZipIndex = 1;
    private String unityResUrl;
    private String unityResMd5;
    private ChiPreviewMainPresenter mPresenter;
    private PreviewContent mPreviewContent;
    private DownLoader mDownLoader;
    String TAG = getClass().getSimpleName();
    /**
     * Progress value shown when the Unity package is already extracted, so the bar stops just
     * short of the 100 that checkAll shows on completion.
     */
    private static final int WAIT_PROGRESS = 99;//动画资源已存在时显示的进度
    private String courseId;
    private String taskId;
    private String stuCouId;
    private String catId;
    private String planId;
    private String originPlanId;

    /**
     * Per-check state values: UNCHECK means not started or failed and retryable, DOWNLOADING means
     * a request is in flight, CHECKED means ready.
     */
    static final int UNCHECK = 0;
    static final int DOWNLOADING = 1;
    static final int CHECKED = 2;

    /**
     * Each check owns one status; failure handlers drop it back to UNCHECK so the next checkAll
     * restarts only that part.
     */
    private int unityStatus = UNCHECK;
    private int speechStatus = UNCHECK;
    private int dataStatus = UNCHECK;
    private int progressStatus = UNCHECK;


    /**
     * Set once every check passes; it makes later checkAll calls no-ops, so onReloadResSuccess
     * fires at most once per instance.
     */
    private boolean finish;
    /**
     * Bound to the main looper, so the tip rotation and its showProgress calls run on the UI
     * thread whatever thread creates this object.
     */
    private Handler mHandler;
    /**
     * Holds the last size suffix built by getProgressStr; the tip rotation appends it, so the
     * download sizes stay visible when the tip text changes.
     */
    private String progressStr = "";
    /**
     * Prefix for every progress line; the tip rotation replaces it with a randomly picked tip.
     */
    private String progressTip = "资源加载中...";
    /**
     * Set by checkUnityRes before any download starts; findResSuccess later derives the cache
     * cleanup root from it.
     */
    private String unityLocalDir;
    private Runnable tipsRunable;
    /**
     * Once true, progress updates are dropped and checkAll returns early; it is set by
     * showProgressError and cleared only through setHasFail.
     */
    private boolean hasFail = false;
    private int lastProgress;

    public ResChecker(ChiPreviewMainPresenter mPresenter, String unityResUrl, String unityResMd5) {
        this.mPresenter = mPresenter;
        this.unityResUrl = unityResUrl;
        this.unityResMd5 = unityResMd5;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Can be called repeatedly: checks that are already CHECKED return true at once, and checks in
     * flight return false without starting a second request.
     */
    public void checkAll() {
        if (finish) {
            return;
        }
        if (hasFail) {
            return;
        }
        //语音
        boolean speechSuccess = checkSpeech();
        // The checks are separate statements, not a short-circuit chain, so the first call starts
        // every pending check in parallel.
        boolean dataSuccess = checkData();
        boolean unitySuccess = checkUnityRes();
        boolean progressSuccess = checkProgress();
        LoggerFactory.getLogger(TAG)
                .i(String.format("speech:%s data:%s  unity:%s", speechSuccess, dataSuccess, unitySuccess));
        // Only all four true completes. Each async check returns false on the call that starts it,
        // so completion normally happens in a later callback-driven checkAll.
        if (speechSuccess && dataSuccess && unitySuccess && progressSuccess) {
            showProgress(100, progressTip);
            mHandler.removeCallbacks(tipsRunable);
            finish = true;
            mPresenter.getView().onReloadResSuccess(mPreviewContent, unityLocalDir);
        } else {
            // Covers speech finishing last. After Unity is ready and the data request has started,
            // it retries every 10 s while speech is still unchecked. For example, if Unity comes
            // from cache and the speech init is still running, a re-check is posted. It is skipped
            // if speech became CHECKED in the meantime.
            if (unitySuccess && !speechSuccess && dataStatus != UNCHECK) {
                //语音未就绪时延时重试
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (speechStatus != CHECKED) {
                            checkAll();
                        }
                    }
                }, 10000);
            }
        }
    }


    /**
     * 启动滚动的提示
     */
    public void startRefreshTip(List<String> tips) {
        // tips must be non-empty, because Random.nextInt(0) throws. Rotation checks only the
        // unity, data and speech statuses; it ignores progressStatus.
        tipsRunable = new Runnable() {
            @Override
            public void run() {
                if (!hasFail
                        && (unityStatus == DOWNLOADING
                        || dataStatus == DOWNLOADING
                        || speechStatus == DOWNLOADING)) {
                    int random = new Random().nextInt(tips.size());
                    String tip = tips.get(random);
                    progressTip = tip;
                    //同一进度回调
                    showProgress(-1, tip + progressStr);
                    // Reschedules itself every 3 s until no tracked check is downloading or a
                    // failure occurs. After that, rotation needs a new startRefreshTip call.
                    mHandler.postDelayed(this, 3000);
                } else {
                    mHandler.removeCallbacks(tipsRunable);
                }
            }
        };
        mHandler.postDelayed(tipsRunable, 3000);
    }

    /**
     * Chainable setters; their values must be set before checkAll, because the requests and the
     * preview directory name read them when they start.
     */
    public ResChecker setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
        return this;
    }

    public ResChecker setCatId(String catId) {
        this.catId = catId;
        return this;
    }

    public String getCourseId() {
        return courseId;
    }

    public ResChecker setCourseId(String courseId) {
        this.courseId = courseId;
        return this;
    }

    public ResChecker setPlanId(String planId) {
        this.planId = planId;
        return this;
    }

    public ResChecker setProgressTip(String progressTip) {
        this.progressTip = progressTip;
        return this;
    }

    public ResChecker setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public ResChecker setOriginPlanId(String originPlanId) {
        this.originPlanId = originPlanId;
        return this;
    }

    /**
     * Always returns false unless already CHECKED; readiness comes back through onFileSuccess
     * calling checkAll. Unlike the other checks, there is no DOWNLOADING guard, so each checkAll
     * that finds speech unchecked calls initSpeechAssessOnline again.
     */
    private boolean checkSpeech() {
        if (speechStatus == CHECKED) {
            return true;
        }
        speechStatus = DOWNLOADING;
        //加载语音
        SpeechManagerDelegate manager = SpeechManagerDelegate.getInstance(ContextManager.getApplication());
        manager.setUseNewSpeech(true);
        manager.initSpeechAssessOnline(new SpeechInitParam("QuestionRecitalTopic", false, AppConfig.DEBUG),
                new OnFileSuccessDelegate() {
                    @Override
                    public void onFileInit(int result) {
                    }

                    @Override
                    public void onFileSuccess() {
                        speechStatus = CHECKED;
                        checkAll();
                    }

                    @Override
                    public void onFileFail() {
                        speechStatus = UNCHECK;
                        // While the Unity download is running, the error is not shown and hasFail
                        // stays false. The status just resets, and the checkAll that follows the
                        // Unity success retries this check. The other failure handlers follow the
                        // same rule.
                        if (unityStatus != DOWNLOADING) {
                            showProgressError("语音模型加载失败");
                        }

                    }
                });
        return false;
    }

    /**
     * The first argument "1" is passed as a fixed value. On success, the TopicSteps go to the view
     * before the status is marked, so the view is synced before any completion.
     */
    private boolean checkProgress() {
        if (progressStatus == CHECKED) {
            return true;
        }
        if (progressStatus == DOWNLOADING) {
            return false;
        }
        // Marked before the request so overlapping checkAll calls do not send duplicate progress
        // requests.
        progressStatus = DOWNLOADING;
        //更新状态
        ChipvApiManager.getInstance()
                .getTopicProgress("1", stuCouId, catId, planId, taskId, originPlanId,
                        new ChipvHttpCallback<TopicSteps>(false) {
                            @Override
                            protected void onPmSuccess(TopicSteps data) {
                                mPresenter.getView().onSyncTopicProgress(data);
                                progressStatus = CHECKED;
                                checkAll();
                            }

                            @Override
                            public void onPmFailure(Throwable error, String msg) {
                                super.onPmFailure(error, msg);
                                progressStatus = UNCHECK;
                                ChiPreviewUtil.uploadLog("progressFail:" + msg);
                                if (unityStatus != DOWNLOADING) {
                                    showProgressError(NET_ERROR);
                                }
                            }

                            @Override
                            public void onPmError(ResponseEntity responseEntity) {
                                super.onPmError(responseEntity);
                                progressStatus = UNCHECK;
                                if (unityStatus != DOWNLOADING) {
                                    showProgressError(DATA_ERROR);
                                }
                            }
                        });

        return false;
    }


    private boolean checkUnityRes() {
        if (unityStatus == CHECKED) {
            return true;
        }
        if (unityStatus == DOWNLOADING) {
            return false;
        }
        // Marked before the cache test. A cache hit then overwrites it with CHECKED on the same
        // call and returns true synchronously.
        unityStatus = DOWNLOADING;
        //加载unity
        String fileName = getFileName(unityResUrl);
        String cacheFilePath = ChiPreviewUtil.getCacheFilePath("unity", "unity.zip");
        String cacheDirPath = ChiPreviewUtil.getCacheDirPath("unity", fileName);
        unityLocalDir = cacheDirPath;
        File dir = new File(cacheDirPath);
        //解压目录已存在且有md5标记文件时直接使用
        if (dir.exists() && dir.listFiles().length > 0
                && checkMd5(dir.getParent(), unityResMd5)) {
            LoggerFactory.getLogger(TAG).i("unzip exist:" + cacheDirPath);
            // Fixed 1 MB totals make getProgressStr render "1.0M/1.0M", shown at 99%.
            showProgress(WAIT_PROGRESS,
                    progressTip + getProgressStr("加载动画资源", 1024 * 1024, 1024 * 1024));
            unityStatus = CHECKED;
            return true;
        } else {
            //下载
            LoggerFactory.getLogger(TAG).i("download start:" + cacheFilePath);
            File file = new File(cacheFilePath);
            ChipvApiManager.getInstance()
                    .downRes(unityResUrl, file.getParent(), file.getName(), unityResMd5, new ChipvDownloadListener() {
                        @Override
                        public void onStart(String url) {

                        }

                        @Override
                        public void onProgressChange(long soFarBytes, long totalBytes) {
                            // Float percentage truncated to an int; 0 is raised to 1. For example,
                            // 5 MB of a 600 MB package gives 0.83, which truncates to 0 and is
                            // shown as 1.
                            int progress = (int) ((float) soFarBytes / totalBytes * 100);
                            if (progress == 0) {
                                progress = 1;
                            }
                            showProgress(progress,
                                    progressTip + getProgressStr("加载动画资源", soFarBytes, totalBytes));
                        }

                        @Override
                        public void onSuccess(String url, String filePath) {
                            //解压
                            LoggerFactory.getLogger(TAG).i("download sucess:" + cacheFilePath);
                            // Extracts into the parent of cacheDirPath, so the package is expected
                            // to contain a top-level folder whose name matches the URL-derived
                            // file name.
                            ZipUtils.zipFile(new File(cacheFilePath), "utf-8",
                                    new File(cacheDirPath).getParentFile(),
                                    new ZipCallBack() {

                                        @Override
                                        public void onProgressUpdate(Integer... progress) {

                                        }

                                        @Override
                                        public void onDataSucess() {
                                            ChiPreviewUtil.getCacheFilePath("unity", unityResMd5);
                                            LoggerFactory.getLogger(TAG).i("unzip sucess:" + cacheDirPath);
                                            // The checkAll after this success also restarts any
                                            // check that failed silently while this download was
                                            // running.
                                            unityStatus = CHECKED;
                                            checkAll();
                                        }

                                        @Override
                                        public void onDataFail(int errno, String strMsg) {
                                            LoggerFactory.getLogger(TAG).i("unzip fail:" + cacheFilePath);
                                            unityStatus = UNCHECK;
                                            // Unzip failure always shows the error, since the
                                            // Unity status itself is no longer DOWNLOADING.
                                            showProgressError(DATA_ERROR);
                                        }
                                    });
                        }

                        @Override
                        public void onFail(int errno, String strMsg) {
                            LoggerFactory.getLogger(TAG).i("download fail:" + errno);
                            unityStatus = UNCHECK;
                            showProgressError(NET_ERROR);
                            ChiPreviewUtil.uploadLog("downFail:" + errno + " " + strMsg);
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
            return false;
        }

    }

    /**
     * A successful response does not mark this check CHECKED. findResSuccess does so only after
     * the catalog and the first topic packages are ready.
     */
    private boolean checkData() {
        if (dataStatus == CHECKED) {
            return true;
        }
        if (dataStatus == DOWNLOADING) {
            return false;
        }
        dataStatus = DOWNLOADING;

        //获取数据
        ChipvApiManager.getInstance()
                .getPreloadRes(courseId, taskId, stuCouId, originPlanId, new ChipvHttpCallback<PreviewContent>(false) {
                    @Override
                    protected void onPmSuccess(PreviewContent data) {
                        // Stored before the packages download, because checkFile and setH5Path
                        // later update objects inside it in place, and checkAll passes this same
                        // object to the view.
                        mPreviewContent = data;
                        findResSuccess(data);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        dataStatus = UNCHECK;
                        ChiPreviewUtil.uploadLog("dataFail:" + msg);
                        if (unityStatus != DOWNLOADING) {
                            showProgressError(NET_ERROR);
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        dataStatus = UNCHECK;
                        if (unityStatus != DOWNLOADING) {
                            showProgressError(DATA_ERROR);
                        }
                    }
                });
        return false;
    }

    /**
     * 数据获取成功后下载大纲和学练资源
     */
    private void findResSuccess(PreviewContent data) {
        // Packages go into one folder per stuCouId, catId and planId; for example, 7, 3 and 12
        // give "7_3_12".
        String previewDirName = stuCouId + "_" + catId + "_" + planId;
        //下载大纲
        downLoadCatgory(previewDirName, data, new DownloadListener() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onProgressChange(long soFarBytes, long totalBytes) {

            }

            @Override
            public void onSuccess(String url, String filePath) {
                downLoadResource(0, previewDirName, data, new DownloadListener() {
                    @Override
                    public void onStart(String url) {

                    }

                    @Override
                    public void onProgressChange(long soFarBytes, long totalBytes) {
                    }

                    @Override
                    public void onSuccess(String url, String filePath) {
                        // A later topic that fails after this success still reaches onFail below,
                        // which only logs it.
                        dataStatus = CHECKED;
                        // By the time this runs, unityLocalDir is set, because checkUnityRes runs
                        // synchronously in the same checkAll that started the data request.
                        // Cleanup runs two levels above the Unity extraction folder, where the
                        // entry named unity is exempt.
                        deleteOldFile(new File(unityLocalDir).getParentFile().getParentFile());
                        checkAll();
                    }

                    @Override
                    public void onFail(int errno) {
                        ChiPreviewUtil.uploadLog("downFail:" + errno);
                        if (dataStatus == CHECKED) {
                            return;
                        }
                        dataStatus = UNCHECK;
                        if (unityStatus != DOWNLOADING) {
                            showProgressError(NET_ERROR);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }

            @Override
            public void onFail(int errno) {
                // Catalog failure aborts before any topic package is fetched.
                dataStatus = UNCHECK;
                ChiPreviewUtil.uploadLog("downFail:" + errno);
                if (unityStatus != DOWNLOADING) {
                    showProgressError(NET_ERROR);
                }
            }


            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * 下载大纲预览
     *
     * @param previewContent
     * @param listener
     */
    private void downLoadCatgory(String previewDirName, PreviewContent previewContent, DownloadListener listener) {
        // Only the first catalog is used. A missing or empty catalog list counts as immediate
        // success.
        if (XesEmptyUtils.isEmpty(previewContent.getPreviewCatalogs())) {
            listener.onSuccess("", "");
            return;
        }
        String zipUrl = ChiPreviewUtil.getCacheFilePath(previewDirName, "catgory.zip");
        String cacheDirPath = ChiPreviewUtil.getCacheDirPath(previewDirName,
                getFileName(previewContent.getPreviewCatalogs().get(0).getResourcePackage()));
        File dir = new File(cacheDirPath);
        //判断解压目录是否存在
        if (dir.exists() && dir.listFiles().length > 0) {
            LoggerFactory.getLogger(TAG).i("catdir exist:" + cacheDirPath);
            checkFile(cacheDirPath, previewContent.getPreviewCatalogs().get(0).getCatalogResource());
            listener.onSuccess("", "");
        } else {
            //下载zip,解压
            LoggerFactory.getLogger(TAG).i("start download:" + zipUrl);
            File file = new File(zipUrl);
            ChipvApiManager.getInstance()
                    .downRes(previewContent.getPreviewCatalogs().get(0).getResourcePackage(),
                            file.getParent(),
                            file.getName(),
                            previewContent.getPreviewCatalogs().get(0).getResourcePackageMd5(),
                            new ChipvDownloadListener() {
                                @Override
                                public void onStart(String url) {

                                }

                                @Override
                                public void onProgressChange(long soFarBytes, long totalBytes) {
                                    // The catalog progress is shown only after Unity is ready, so
                                    // it does not compete with the Unity bar. The long arithmetic
                                    // keeps 100 × bytes from overflowing on large files.
                                    if (unityStatus == CHECKED) {
                                        int progress = (int) (100L * soFarBytes / totalBytes);
                                        showProgress(progress,
                                                progressTip + getProgressStr("加载大纲资源", soFarBytes, totalBytes));
                                    }
                                }

                                @Override
                                public void onSuccess(String url, String filePath) {
                                    LoggerFactory.getLogger(TAG).i("download sucess:" + zipUrl);
                                    ZipUtils.zipFile(new File(zipUrl), "utf-8",
                                            new File(cacheDirPath).getParentFile(),
                                            new ZipCallBack() {
                                                @Override
                                                public void onProgressUpdate(Integer... progress) {

                                                }

                                                @Override
                                                public void onDataSucess() {
                                                    LoggerFactory.getLogger(TAG).i("unzip sucess:" + cacheDirPath);
                                                    checkFile(cacheDirPath, previewContent.getPreviewCatalogs()
                                                            .get(0).getCatalogResource());
                                                    listener.onSuccess("", "");
                                                }

                                                @Override
                                                public void onDataFail(int errno, String strMsg) {
                                                    LoggerFactory.getLogger(TAG).i("unzip fail:" + strMsg);
                                                    listener.onFail(errno);
                                                }
                                            });
                                }

                                @Override
                                public void onFail(int errno, String strMsg) {
                                    LoggerFactory.getLogger(TAG).i("download fail:" + errno + " " + strMsg);
                                    listener.onFail(errno);
                                }

                                @Override
                                public void onFinish() {

                                }
                            });
        }
    }

    /**
     * Async chain: each topic starts the next one only after its unzip succeeds or its cache is
     * found. With MIN_DOWNLOAD_NUM 1 and three topics, the chain processes topic 0, reports
     * success on entering index 1, continues through topic 2 and stops at index 3. With an empty
     * list, success fires at index 0 instead. Success fires once per chain unless a failure comes
     * first.
     */
    private void downLoadResource(final int index, final String previewDirName,
            final PreviewContent previewContent, final DownloadListener listener) {
        if (index == MIN_DOWNLOAD_NUM) {
            LoggerFactory.getLogger(TAG).i("callback sucess");
            listener.onSuccess("", "");
        }
        if (previewContent.getTopicContents().size() <= index) {
            if (index < MIN_DOWNLOAD_NUM) {
                LoggerFactory.getLogger(TAG).i("callback sucess");
                listener.onSuccess("", "");
            }
            return;
        }
        //没有资源包，就直接下载下一个
        if (TextUtils.isEmpty(previewContent.getTopicContents().get(index).getResourcePackage())) {
            downLoadResource(index + 1, previewDirName, previewContent, listener);
            return;
        }
        String zipUrl = ChiPreviewUtil
                .getCacheFilePath(previewDirName, String.format("step%d.zip", index));
        String cacheDirPath = ChiPreviewUtil.getCacheDirPath(previewDirName,
                getFileName(previewContent.getTopicContents().get(index).getResourcePackage()));
        // The H5 path is assigned before the package exists, so the view may receive a folder
        // still being downloaded for topics after the first.
        previewContent.getTopicContents().get(index).setH5Path(cacheDirPath);
        File dir = new File(cacheDirPath);
        if (dir.exists() && dir.listFiles().length > 0) {
            LoggerFactory.getLogger(TAG).i("unzip exist:" + cacheDirPath);
            checkFile(cacheDirPath, previewContent.getTopicContents().get(index).getTopicResource());
            downLoadResource(index + 1, previewDirName, previewContent, listener);
        } else {
            //下载&解压
            LoggerFactory.getLogger(TAG).i("download start:" + zipUrl);
            File file = new File(zipUrl);

            ChipvApiManager.getInstance()
                    .downRes(previewContent.getTopicContents().get(index).getResourcePackage(), file.getParent(),
                            file.getName(), previewContent.getTopicContents().get(index).getResourcePackageMd5(),
                            new ChipvDownloadListener() {
                                @Override
                                public void onStart(String url) {

                                }

                                @Override
                                public void onProgressChange(long soFarBytes, long totalBytes) {
                                    // Only topic 0's bytes are shown, and only after Unity is
                                    // ready; later topics download silently.
                                    if (unityStatus == CHECKED
                                            && index < MIN_DOWNLOAD_NUM
                                            && unityStatus == CHECKED) {
                                        //只更新0项的资源的进度
                                        int progress = (int) (100L * soFarBytes / totalBytes);
                                        showProgress(progress,
                                                progressTip + getProgressStr("加载学练资源", soFarBytes, totalBytes));
                                    }
                                }

                                @Override
                                public void onSuccess(String url, String filePath) {
                                    LoggerFactory.getLogger(TAG).i("download sucess:" + zipUrl);
                                    ZipUtils
                                            .zipFile(new File(zipUrl), "utf-8",
                                                    new File(cacheDirPath).getParentFile(),
                                                    new ZipCallBack() {
                                                        @Override
                                                        public void onProgressUpdate(
                                                                Integer... progress) {

                                                        }

                                                        @Override
                                                        public void onDataSucess() {
                                                            LoggerFactory.getLogger(TAG).i("unzip sucess:" + cacheDirPath);
                                                            checkFile(cacheDirPath,
                                                                    previewContent.getTopicContents().get(index)
                                                                            .getTopicResource());
                                                            downLoadResource(index + 1, previewDirName, previewContent,
                                                                    listener);
                                                        }

                                                        @Override
                                                        public void onDataFail(int errno, String strMsg) {
                                                            LoggerFactory.getLogger(TAG).i("unzip fail:" + zipUrl);
                                                            // A failed unzip ends the chain, and later topics
                                                            // are never fetched.
                                                            listener.onFail(errno);
                                                        }
                                                    });
                                }

                                @Override
                                public void onFail(int errno, String strMsg) {
                                    ChiPreviewUtil.uploadLog("download fail:" + errno + " " + strMsg);
                                    listener.onFail(errno);
                                }

                                @Override
                                public void onFinish() {

                                }
                            });
        }
    }

    /**
     * 检查文件是否存在，存在记录一下地址
     *
     * @param cacheDirPath
     * @param topicResource
     */
    private void checkFile(String cacheDirPath, List<TopicResource> topicResource) {
        // Each audio, image or video path is replaced with a local path only when that file exists
        // in the extracted folder; otherwise the resource's existing URL fields stay as they were.
        if (XesEmptyUtils.isEmpty(topicResource)) {
            return;
        }
        for (TopicResource resource : topicResource) {
            String audioPath = cacheDirPath + "/" + resource.getAudioName();
            if (new File(audioPath).exists()) {
                resource.setAudioUrl(audioPath);
            }
            String imgPath = cacheDirPath + "/" + resource.getImg();
            if (new File(imgPath).exists()) {
                resource.setImgUrl(imgPath);
            }
            String videoPath = cacheDirPath + "/" + resource.getVideoName();
            if (new File(videoPath).exists()) {
                resource.setVideoUrl(videoPath);
            }
        }
    }

    /**
     * 获取文件名 不含扩展名
     *
     * @param url
     * @return
     */
    private String getFileName(String url) {
        // Takes the text after the last slash and drops the last extension; "a/b/pack.v2.zip"
        // gives "pack.v2". A string without a slash is used whole.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (fileName.contains(".")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }
        return fileName;
    }

    private boolean checkMd5(String parent, String unityResMd5) {
        // The marker is a file in parent whose name is the md5 string itself.
        return new File(parent, unityResMd5).exists();
    }

    /**
     * 删除旧的资源目录，只保留最新的2个（unity 目录除外）
     *
     * @param absolutePath
     */
    private void deleteOldFile(File absolutePath) {
        // Keeps the two most recently modified entries apart from "unity" and deletes the rest.
        // With five entries, the oldest three are removed; with two or fewer, nothing is removed.
        if (absolutePath == null || !absolutePath.exists() || !absolutePath.isDirectory()) {
            return;
        }
        File[] listFiles = absolutePath.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return !"unity".equals(name);
            }
        });
        if (listFiles == null || listFiles.length < 3) {
            return;
        }
        //按照时间排序
        Arrays.sort(listFiles, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                if (o1.lastModified() < o2.lastModified()) {
                    return -1;
                } else if (o1.lastModified() > o2.lastModified()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        for (int i = 0; i < listFiles.length - 2; i++) {
            if (listFiles[i].isDirectory()) {
                XesFileUtils.deleteDir(listFiles[i]);
            } else {
                XesFileUtils.deleteFile(listFiles[i]);
            }

        }
    }

    /**
     * 读进度提示显示的字符
     *
     * @param name
     * @return
     */
    private String getProgressStr(String name, long nowSize, long allSize) {
        // Converts bytes to megabytes with one decimal; 5242880 of 20971520 gives
        // "(name:5.0M/20.0M)" on a new line. It also stores the result in progressStr as a side
        // effect, for the tip rotation.
        progressStr = String.format("\n(%s:%.1fM/%.1fM)", name, (float) nowSize / 1024 / 1024,
                (float) allSize / 1024 / 1024);
        return progressStr;
    }

    /**
     * A caller must clear the flag before checkAll can retry after an error. Only the checks whose
     * status fell back to UNCHECK start again.
     */
    public void setHasFail(boolean hasFail) {
        this.hasFail = hasFail;
    }

    /**
     * Dropped after a failure so late callbacks cannot overwrite the error shown to the user.
     */
    private void showProgress(int progress, String text) {
        if (!hasFail) {
            mPresenter.getView().showProgress(progress, text);
        }
    }

    private void showProgressError(String text) {
        // Set before notifying the view, so the next tip tick stops the rotation and later
        // progress callbacks are muted.
        hasFail = true;
        mPresenter.getView().showProgressError(text);
    }
}
