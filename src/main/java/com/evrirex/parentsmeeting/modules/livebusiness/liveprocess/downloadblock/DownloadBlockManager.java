/*
 * Blocks entry to a live lesson while its courseware is fetched and downloaded, showing a
 * full-screen progress view. initialize() checks storage and ids, adds the view and requests the
 * preload list. On success the list is stored, the asset batch is downloaded first (at most three
 * attempts), then every remaining resource is sorted by priority, with mp3 dropped and mp4 handed
 * to a pre-cache service. Each finishing path goes through onRelease(), which schedules view
 * removal and notifies the listener, then drops it. setILiveRoomProcessProvider must run before
 * initialize(), because liveId, tips and the logger come from it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.liveprocess.downloadblock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProcessProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.log.EnterLiveRoomController;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.DownloadLogger;
import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.CourseBusiness;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.download.inits.CoursewareV2Parser;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.download.SourcePriorityComparator;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.VideoPluginConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.precache.VideoPreCacheService;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.DiskStorageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 直播课中下载课件阻断逻辑，实现分优先级下载及显示下载进展
 */
public class DownloadBlockManager {


    private static final String TAG = "DownloadBlockManager";


    /**
     * Layer level passed to addViewByProcess when the blocking view is added over the whole
     * region.
     */
    private static final int DOWNLOAD_BLOCK_LEVEL = 9999;//直播课中下载圈层

    /**
     * 3 * 60 * 1000 = 180000 ms after the view is added, autoReleaseRunnable restores the speed
     * limit and releases, even if downloads are still running.
     */
    private static final long AUTO_RELEASE_TIME = 3 * 60 * 1000;//自动取消时间
    /**
     * Wait before retrying a preload request that failed or returned an error.
     */
    private static final long DELAY_GET_COURSE_PRELOAD_TIME = 10 * 1000;//10秒后重新获取课件地址
    private static final long SHOW_PAGER_TIME = 1000;//1秒后显示页面，如果1秒内下载完毕，则不显示页面
    /**
     * onRelease posts removeViewRunnable with this delay, so the view stays up briefly after it is
     * marked completed.
     */
    private static final long REMOVE_PAGER_TIME = 1 * 1000;//延迟1秒移除页面

    /**
     * Value given to startLimitSpeed when the auto release fires.
     */
    private static final int LIMIT_SPEED = 512;//课中下载限速值
    /**
     * 400 * 1024 * 1024 = 419430400 bytes; at or below this a toast warns, but initialize
     * continues.
     */
    private static final long LIMIT_MIN_DISK_SIZE = 400 * 1024 * 1024;//进入直播，最低磁盘剩余空间

    private CourseBusiness business = null;
    private String liveId = null;
    private String student = null;
    /**
     * Status reported by downLoadClose: "2" unless the second batch succeeds and sets "1".
     */
    private String downloadSuccess = "2";
    /**
     * Overall percent as text for the close log; it stays null until a progress callback arrives
     * with totalProgress above zero.
     */
    private String progress;
    private DLLogger mDLLogger;
    private DLLoggerToDebug mDLLoggerToDebug;
    private DownloadBlockLog mDownloadBlockLog;
    private long downLoadStartTime;
    private long downLoadEndTime;
    Context context;
    ILiveRoomProcessProvider mILiveRoomProcessProvider;
    private DownloadBlockLivePluginView mDownloadBlockLivePluginView;
    private String[] tips;

    /**
     * Number of asset tasks left after mp4 removal, added to both sides of the overall percent in
     * downLoadOther.
     */
    private int assetTaskSize;
    /**
     * Counts calls to downLoadAsset, including retries; from the fourth call the asset step is
     * skipped.
     */
    private int assetDownLoadCount;
    private int otherDownLoadCount;
    /**
     * Counts failed preload requests; the fourth failure ends blocking.
     */
    private int preloadCount;
    private Runnable delayGetCoursePreloadRunnable;

    private Runnable showPagerRunnable;
    private Runnable autoReleaseRunnable;

    //是否使用视频预加载
    private boolean useVideoPreCache = true;

    /**
     * 移除页面
     */
    final private Runnable removeViewRunnable = new Runnable() {
        @Override
        public void run() {
            // The null check and the reset below make repeated runs do nothing, which matters
            // because onRelease may post this more than once and destroy runs it directly.
            if (mDownloadBlockLivePluginView != null) {
                mILiveRoomProcessProvider.removeView(mDownloadBlockLivePluginView);
                mDownloadBlockLivePluginView.onDestroy();
                if (mDownloadBlockLog != null) {
                    downLoadEndTime = System.currentTimeMillis();
                    // Reports status, last percent and how long the view was shown, in
                    // milliseconds.
                    mDownloadBlockLog.downLoadClose(
                            downloadSuccess,
                            progress,
                            downLoadEndTime - downLoadStartTime
                    );
                }
                mDownloadBlockLivePluginView = null;
            }
        }
    };

    private DownloadBlockListener downloadBlockListener;
    private boolean isDestroy;

    public DownloadBlockManager(Context context, DownloadBlockListener downloadBlockListener) {

        this.context = context;
        this.downloadBlockListener = downloadBlockListener;

        business = new CourseBusiness(context);
        business.setSlim(false);

    }

    public void setILiveRoomProcessProvider(ILiveRoomProcessProvider mILiveRoomProcessProvider) {
        this.mILiveRoomProcessProvider = mILiveRoomProcessProvider;
        // These reads need the provider's plan info and tips to be loaded already.
        this.liveId = mILiveRoomProcessProvider.getDataStorage().getPlanInfo().getId();
        this.tips = mILiveRoomProcessProvider.getDataStorage().getLoadingTips().toArray(new String[0]);
        mDLLogger = mILiveRoomProcessProvider.getDLLogger();
        mDownloadBlockLog = new DownloadBlockLog(mDLLogger);
        mDLLoggerToDebug = new DLLoggerToDebug(mDLLogger, TAG);
        // Pre-cache is on only when the remote setting is "1" and the room is not playback; the
        // flag is saved per liveId and cleared in destroy().
        useVideoPreCache = TextUtils.equals(PzcenterBll.getInstance().getConfigure("useVideoPreCache"), "1")
                && !mILiveRoomProcessProvider.getDataStorage().isPlayback();
        VideoPluginConfig.saveUseVideoPreCacheFlag(context, liveId, useVideoPreCache);
    }

    /**
     * 初始化。
     */
    public void initialize() {
        //最低磁盘剩余空间提示
        if (DiskStorageUtils.getAvailableSize() <= LIMIT_MIN_DISK_SIZE) {
            XesToastUtils.showToast(context.getString(R.string.courseware_disk_storage_not_enough));
        }
        //磁盘状态不可用
        if (!DownloadFiler.isFileWritable()) {
            // No view exists yet, so onRelease just notifies the listener.
            onRelease();
            return;
        }
        student = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        // Both ids are required: they are parsed as integers for the preload request.
        if (TextUtils.isEmpty(student) || TextUtils.isEmpty(liveId)) {
            onRelease();
            return;
        }
        //显示页面
        initDownLoadPager();
        DownloadBlockLivePluginView mDownloadBlockLivePluginView = this.mDownloadBlockLivePluginView;

        //暂时取消限速
        DownloadHelper.getInstance(context.getApplicationContext()).endLimitSpeed();
        getCoursePreload(student, liveId);

        // Keeps the screen on while downloads block entry.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }

    /**
     * 从服务器上获取相应得预加载课件
     */
    private void getCoursePreload(final String student, final String liveId) {
        // Blanks the stored list so that, until a response arrives, readers find an empty value
        // rather than an earlier one.
        ShareDataManager.getInstance().put("preload_courseware", "", 1);
        HttpCallBack callBack = new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                try {
                    // A response arrived, so any pending retry is cancelled.
                    LiveMainHandler.removeCallbacks(delayGetCoursePreloadRunnable);
                    JSONObject data = (JSONObject) responseEntity.getJsonObject();
                    ShareDataManager.getInstance().put("preload_courseware", data.toString(), 1);
                    // When the parser reports false, blocking ends without downloading.
                    boolean close = !CoursewareV2Parser.parseCourseWareIsSign(data);
                    if (close) {
                        onRelease();
                    } else {
                        downLoadAsset(data);
                    }
                } catch (Exception e) {
                    // Any exception while parsing or starting downloads ends blocking instead of
                    // leaving the view up.
                    DownloadLogger.debug_courseInitFatal(e);
                    onRelease();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                //获取异常或失败休眠10秒
                DownloadLogger.debug_courseInitFaliure();
                // A failure or an error response both go to the counted, delayed retry.
                getCoursePreloadDelay(student, liveId);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                //获取异常或失败休眠10秒
                DownloadLogger.debug_courseInitError();
                getCoursePreloadDelay(student, liveId);

            }

        };
        // Both ids must be numeric strings, or parseInt throws before the request is sent.
        business.getCoursePreload(Integer.parseInt(student), Integer.parseInt(liveId), callBack);
    }

    /**
     * 延迟多少秒去获取课件
     */
    private void getCoursePreloadDelay(final String student, final String liveId) {
        // Cancels any pending retry first, so only one is ever queued.
        LiveMainHandler.removeCallbacks(delayGetCoursePreloadRunnable);
        // After destroy(), no further retry is scheduled.
        if (isDestroy) {
            return;
        }
        preloadCount++;
        // The first three failures each schedule a retry 10 s later; with preloadCount at 4,
        // blocking ends.
        if (preloadCount > 3) {
            onRelease();
            return;
        }
        if (null == delayGetCoursePreloadRunnable) {
            // Created once and reused; it captures the arguments of the first failed call.
            delayGetCoursePreloadRunnable = new Runnable() {
                @Override
                public void run() {
                    getCoursePreload(student, liveId);
                }
            };
        }

        LiveMainHandler.postDelayed(delayGetCoursePreloadRunnable, DELAY_GET_COURSE_PRELOAD_TIME);
    }

    /**
     * 下载课件asset
     */
    private void downLoadAsset(final JSONObject data) {
        assetDownLoadCount++;
        mDLLoggerToDebug.d("开始下载Asset" + assetDownLoadCount);
        // Example: calls 1–3 try the asset batch (the first plus two retries from onFailure); call
        // 4 moves on to the other resources.
        if (assetDownLoadCount > 3) {
            downLoadOther(data);
            return;
        }

        ArrayList<TaskEntity> assetTask = CoursewareV2Parser.parseCourseWareAsset(data);
        // This must run before the size is read. With video pre-cache on, mp4 entries are removed
        // here, so assetTaskSize counts only the assets that are not mp4.
        dispatchAllMp4ToPreCacheService(assetTask);

        // An empty asset list, for example when every asset was an mp4, goes straight to the
        // second batch.
        if (assetTask.size() > 0) {
            assetTaskSize = assetTask.size();
            DownloadHelper.getInstance(context.getApplicationContext()).downloadBatchNow(1, assetTask, new DownloadHelper.ObserverV2() {
                @Override
                public void onPercent(String filePath, double percent, long max, long progress, int totalProgress, int totalTask) {
                    mDLLoggerToDebug.d("资源文件当前下载：" + totalProgress);
                    // The first progress callback makes the view show its loading state.
                    showLoadingPage();
                }

                @Override
                public void onPercent(int percent, long max, long progress) {
                }

                @Override
                public void onSuccess() {
                    mDLLoggerToDebug.d("下载Asset成功");
                    downLoadOther(data);
                }

                @Override
                public void onFailure() {
                    // Retries the whole asset batch; the counter above limits this.
                    downLoadAsset(data);
                }
            });
        } else {
            downLoadOther(data);
        }
    }

    /**
     * 下载其他课件资源，按优先级排序
     * mp3格式不下载
     */
    private void downLoadOther(final JSONObject data) {

        // Only logged; onRelease sets it to -1.
        otherDownLoadCount++;
        mDLLoggerToDebug.d("开始下载Other" + otherDownLoadCount);

        ArrayList<TaskEntity> allTask = CoursewareV2Parser.parseCourseWareAll(data);
        // Sorting happens before removal, so the remaining tasks keep their priority order.
        Collections.sort(allTask, new SourcePriorityComparator());
        //删除所有mp3格式资源
        removeAllMp3(allTask);
        dispatchAllMp4ToPreCacheService(allTask);
        if (allTask.size() > 0) {
            DownloadHelper.getInstance(context.getApplicationContext()).downloadBatchNow(1, allTask, new DownloadHelper.ObserverV2() {
                @Override
                public void onPercent(String tag, double percent, long max, long progress, int totalProgress, int totalTask) {

                    // Assets count as already done, so the overall percent includes them.
                    showLoadingPage();
                    if (totalProgress > 0) {
                        //加上已经完成的asset
                        int totalCount = assetTaskSize + totalTask;
                        // Example: 4 assets, 16 tasks, 6 done gives (6 + 4) / (4 + 16) * 100 = 50.
                        float percent_total = (float) (totalProgress + assetTaskSize) / totalCount * 100f;
                        if (mDownloadBlockLivePluginView != null) {
                            mDownloadBlockLivePluginView.setDownloadTips(tag, totalProgress, totalTask, percent, percent_total);
                        }
                        // Kept for the close log sent when the view is removed.
                        DownloadBlockManager.this.progress = String.valueOf(percent_total);
                    }
                }

                @Override
                public void onPercent(int percent, long max, long progress) {
                }

                @Override
                public void onSuccess() {
                    mDLLoggerToDebug.d("下载Other成功");
                    downloadSuccess = "1";
                    progress = "100";
                    if (mDownloadBlockLivePluginView != null) {
                        mDownloadBlockLivePluginView.setCompletedState();
                    }
                    // Lifts any speed limit again before releasing.
                    DownloadHelper.getInstance(context.getApplicationContext()).endLimitSpeed();
                    onRelease();
                }

                @Override
                public void onFailure() {
                    // This batch is not retried: failure records status "2" and ends blocking.
                    try {
                        mDLLoggerToDebug.d("下载Other失败");
                        downloadSuccess = "2";
                        progress = "100";
                        DownloadHelper.getInstance(context.getApplicationContext()).endLimitSpeed();
                        onRelease();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onRelease();
                    }
                }
            });
        } else {
            // Nothing left to download after filtering, so blocking ends at once.
            onRelease();
        }
    }

    //不下载mp3资源
    private void removeAllMp3(List<TaskEntity> allTask) {
        // Walks backward so removing an element does not skip the one after it.
        for (int i = allTask.size() - 1; i >= 0; i--) {
            TaskEntity taskEntity = allTask.get(i);
            String fileUrl = taskEntity.getFileUrl();
            // Matches "mp3" anywhere in the URL, not only as the extension.
            if (fileUrl.contains("mp3")) {
                allTask.remove(taskEntity);
            }
        }
    }

    /**
     * 初始化下载页面
     */
    private void initDownLoadPager() {

        // Guarded so at most one view is added, and the timer and start time are set only once.
        if (null == mDownloadBlockLivePluginView) {

            //初始化页面
            mDownloadBlockLivePluginView = new DownloadBlockLivePluginView(context);
            mILiveRoomProcessProvider.addViewByProcess(mDownloadBlockLivePluginView, DOWNLOAD_BLOCK_LEVEL, new LiveViewRegion("all"));
            if (mDownloadBlockLog != null) {
                mDownloadBlockLog.downLoadShow();
                // The start time is the base for the duration reported in removeViewRunnable.
                downLoadStartTime = System.currentTimeMillis();
            }
            if (context != null && context instanceof Activity) {
                EnterLiveRoomController.getInstance().addCoursewareStartLog((Activity) context);
            }
            autoReleaseDelay();
        }

    }

    /**
     * Runs on every progress callback: puts the view into status 0, starts its slides with the
     * provider's tips and hides the activity loading indicator.
     */
    private void showLoadingPage() {
        if (mDownloadBlockLivePluginView != null) {
            mDownloadBlockLivePluginView.setViewStatus(0);
            mDownloadBlockLivePluginView.startSlidePublicity(tips);
        }
        if (mILiveRoomProcessProvider != null) {
            mILiveRoomProcessProvider.showActivityLoading(false);
        }
    }

    /**
     * 显示页面
     */
    private void autoShowPager() {
        // Posting again cancels the earlier post, so the view appears one second after the latest
        // call.
        LiveMainHandler.removeCallbacks(showPagerRunnable);
        if (null == showPagerRunnable) {
            showPagerRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mDownloadBlockLivePluginView != null) {
                        mDownloadBlockLivePluginView.setViewStatus(0);
                        mDownloadBlockLivePluginView.startSlidePublicity(tips);
                    }
                    if (mILiveRoomProcessProvider != null) {
                        mILiveRoomProcessProvider.showActivityLoading(false);
                    }
                }
            };
        }
        LiveMainHandler.postDelayed(showPagerRunnable, SHOW_PAGER_TIME);
    }

    private void autoReleaseDelay() {
        // Cancelling first means a new call restarts the three-minute timer instead of adding a
        // second one.
        LiveMainHandler.removeCallbacks(autoReleaseRunnable);
        if (null == autoReleaseRunnable) {
            autoReleaseRunnable = new Runnable() {
                @Override
                public void run() {
                    //恢复限速
                    DownloadHelper.getInstance(context.getApplicationContext()).startLimitSpeed(LIMIT_SPEED);
                    onRelease();
                }
            };
        }
        LiveMainHandler.postDelayed(autoReleaseRunnable, AUTO_RELEASE_TIME);
    }

    public void onRelease() {
        // With a view present, pending timers are cancelled and removal is delayed; the listener
        // is still told right away.
        if (mDownloadBlockLivePluginView != null) {
            LiveMainHandler.removeCallbacks(showPagerRunnable);
            LiveMainHandler.removeCallbacks(autoReleaseRunnable);
            LiveMainHandler.removeCallbacks(delayGetCoursePreloadRunnable);
            otherDownLoadCount = -1;
            // Removal runs a second later and logs the close there, so the completed state can be
            // seen.
            LiveMainHandler.postDelayed(removeViewRunnable, REMOVE_PAGER_TIME);
            if (downloadBlockListener != null) {
                downloadBlockListener.downloadFinish();
            }
        } else {
            if (downloadBlockListener != null) {
                downloadBlockListener.downloadFinish();
            }
        }
        // The finish log is written on every call, including repeated ones.
        if (null != context && context instanceof Activity) {
            EnterLiveRoomController.getInstance().addCoursewareFinishLog((Activity) context);
        }
        // Later calls, such as a download callback after the auto release, will not notify the
        // listener again.
        downloadBlockListener = null;

    }


    /**
     * 分发mp4视频资源到预缓存服务，并从下载列表中移除
     */
    private void dispatchAllMp4ToPreCacheService(List<TaskEntity> list) {
        // With pre-cache off, mp4 tasks stay in the list and are downloaded like other files.
        if (!useVideoPreCache) {
            return;
        }
        // Backward loop so removals in place do not skip entries; callers see the shortened list.
        for (int i = list.size() - 1; i >= 0; i--) {
            TaskEntity taskEntity = list.get(i);
            String url = taskEntity.getFileUrl();
            // Matches URLs ending in .mp4 or with .mp4 followed by a query string.
            if (url.endsWith(".mp4") || url.contains(".mp4?")) {
                list.remove(taskEntity);
                Intent videoCacheIntent = new Intent(context, VideoPreCacheService.class);
                videoCacheIntent.putExtra("action", "add");
                videoCacheIntent.putExtra("url", url);
                context.startService(videoCacheIntent);
            }
        }
    }

    /**
     * Sends the "destroy" action to the pre-cache service.
     */
    private void destroyMp4PreCacheService() {
        Intent videoCacheIntent = new Intent(context, VideoPreCacheService.class);
        videoCacheIntent.putExtra("action", "destroy");
        context.startService(videoCacheIntent);
    }

    public void destroy() {
        // Only the retry path checks this flag; other callbacks may still call onRelease.
        isDestroy = true;
        LiveMainHandler.removeCallbacks(showPagerRunnable);
        LiveMainHandler.removeCallbacks(autoReleaseRunnable);
        LiveMainHandler.removeCallbacks(delayGetCoursePreloadRunnable);
        // Any delayed removal is cancelled, then removal runs now, so the view is gone and the
        // close is logged before destroy returns.
        LiveMainHandler.removeCallbacks(removeViewRunnable);
        removeViewRunnable.run();
        // Dropped so no downloadFinish is sent after destroy.
        downloadBlockListener = null;
        destroyMp4PreCacheService();
        VideoPluginConfig.clearUseVideoPreCacheFlag(context, liveId);
    }
}
