/*
 * Runs a one-off courseware preload for a live or playback lesson and shows its progress in a
 * download pager added to the given view group. initialize checks the disk and file access, shows
 * the pager, then asks for the preload manifest, retrying up to three times. A signed manifest
 * first starts the asset batch, with up to three attempts, then the remaining tasks sorted by
 * priority, with mp3 URLs removed. Each path shown ends in onRelease, which notifies the listener
 * once and schedules the pager's removal; removal writes the close log. setLiveId, setCourseId,
 * one of the two entity setters and setLiveViewAction must be called before initialize.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment.download;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.DownloadLogger;
import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.CourseBusiness;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.download.inits.CoursewareV2Parser;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveLog;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.DiskStorageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 课件V2的管理
 *
 */
public class CourseWareV2Manager {
    private static final String TAG = "CourseWareV2Manager";

    /**
     * Listener told when the preload ends; onRelease nulls it, so it is notified at most once
     * however often onRelease runs.
     */
    private CourseWareV2Download courseWareV2Download;
    /**
     * Nulled by destroy; getCoursePreloadDelay checks it so no retry is scheduled after destroy.
     */
    Context context;
    /**
     * Non-null from initDownLoadPager until removeViewRunnable runs; onRelease uses this null
     * check to decide whether timers and a view removal need handling.
     */
    private CoursewareV2DownLoadPager coursewareV2DownLoadPager;
    private CourseBusiness business = null;
    private String liveId = null;
    private String courseId = null;
    private String student = null;
    /**
     * Result code sent to the close log: stays "2" unless the second batch reports success, which
     * sets "1".
     */
    private String downloadSuccess = "2";
    /**
     * Overall percentage as text, taken from the combined progress of the second batch; it stays
     * null if no progress was reported before the pager closed.
     */
    private String progress;//下载进度
    private CourseWareV2DownloadLog courseWareV2DownloadLog;
    /**
     * Set when the pager is shown; the pager's removal logs the end time minus this value as the
     * visible duration in milliseconds.
     */
    private long downLoadStartTime;
    private long downLoadEndTime;
    /**
     * Text lines passed to the pager's slide display once the delayed show fires.
     */
    private String[] tips;
    private LogToFile mLogtf;
    private LiveLog liveLog;
    private LiveGetInfo liveGetInfo;
    //直播或录播
    private boolean playBack;
    private VideoLivePlayBackEntity videoEntity;
    /**
     * Counts failed manifest requests; past three, the manager releases instead of retrying.
     */
    private int preloadCount;
    private int otherDownLoadCount;
    /**
     * Counts asset batch attempts; calls after the third skip straight to the second batch.
     */
    private int assetDownLoadCount;
    /**
     * Number of asset tasks, added to the second batch's counts so the pager shows one combined
     * percentage; it stays 0 when the manifest had no assets.
     */
    private int assetTaskSize;

    public CourseWareV2Manager(Context context, CourseWareV2Download courseWareV2Download) {
        this.context = context;
        this.courseWareV2Download = courseWareV2Download;
        // Makes the business object that sends the preload manifest request.
        business = new CourseBusiness(context);
        business.setSlim(false);
    }

    public void setTips(String[] tips) {
        this.tips = tips;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setPlayBack(boolean playBack) {
        this.playBack = playBack;
    }

    /**
     * Builds the live-mode download log from the current liveId and courseId fields, so those
     * setters must run first, and links the file log to an online log tagged "NL". Any exception
     * is logged and swallowed, so the logs may stay unset.
     */
    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        try {
            this.liveGetInfo = liveGetInfo;
            courseWareV2DownloadLog = new CourseWareV2DownloadLog(context, liveId, courseId, false, liveGetInfo);
            mLogtf = new LogToFile(context, "SignalCourseWareLog");
            liveLog = new LiveLog(context, 3, liveId, "NL");
            if (liveLog != null) {
                liveLog.setGetInfo(liveGetInfo);
            }
            mLogtf.setLiveOnLineLogs(liveLog);
        } catch (Exception e) {
            DownloadLogger.debug_courseInitFatal(e);
            e.printStackTrace();
        }
    }

    /**
     * Playback counterpart: builds the download log and online log, tagged "LB", from the entity's
     * own live and course ids. It does not set the liveId field, which initialize still requires.
     */
    public void setVideoMainEntity(VideoLivePlayBackEntity videoEntity) {
        try {
            this.videoEntity = videoEntity;
            LiveGetInfo liveGetInfo = createLiveGetInfo(videoEntity);
            courseWareV2DownloadLog = new CourseWareV2DownloadLog(context, videoEntity.getLiveId(), videoEntity.getCourseId(), true, liveGetInfo);
            mLogtf = new LogToFile(context, "SignalCourseWareLog");
            liveLog = new LiveLog(context, 3, videoEntity.getLiveId(), "LB");
            if (liveLog != null) {
                liveLog.setGetInfo(liveGetInfo);
            }
            mLogtf.setLiveOnLineLogs(liveLog);
        } catch (Exception e) {
            e.printStackTrace();
            DownloadLogger.debug_courseInitFatal(e);
        }
    }

    /**
     * Copies teacher, timing, URL and room fields from the playback entity into a fresh
     * LiveGetInfo. The tutor values set later replace the teacher id written a few lines earlier.
     */
    private LiveGetInfo createLiveGetInfo(VideoLivePlayBackEntity getInfo) {
        LiveGetInfo liveGetInfo = new LiveGetInfo(new LiveTopic());
        liveGetInfo.setMainTeacherId(getInfo.getMainTeacherId());
        liveGetInfo.setTeacherId(getInfo.getTeacherId());
        liveGetInfo.setId(getInfo.getLiveId());
        liveGetInfo.setUname(LiveAppUserInfo.getInstance().getChildName());
        liveGetInfo.setStuId(LiveAppUserInfo.getInstance().getStuId());
        liveGetInfo.setTestPaperUrl(LiveHttpConfig.LIVE_HOST + "/Live/getMultiTestPaper");
        liveGetInfo.setIs_show_ranks("0");
        liveGetInfo.setPattern(getInfo.getPattern());
        LiveGetInfo.MainTeacherInfo mainTeacherInfo = liveGetInfo.getMainTeacherInfo();
        mainTeacherInfo.setTeacherId(getInfo.getMainTeacherId());
        mainTeacherInfo.setTeacherName(getInfo.getMainTeacherName());
        mainTeacherInfo.setTeacherImg(getInfo.getMainTeacherImg());
        liveGetInfo.setTeacherId(getInfo.getTutorTeacherId());
        liveGetInfo.setTeacherName(getInfo.getTutorTeacherName());
        liveGetInfo.setTeacherIMG(getInfo.getTutorTeacherImg());
        liveGetInfo.setStreamTimes(getInfo.getStreamTimes());
        liveGetInfo.setsTime(getInfo.getsTime());
        liveGetInfo.seteTime(getInfo.geteTime());
        liveGetInfo.setBigLive(getInfo.isBigLive());
        liveGetInfo.setInitModuleUrl(getInfo.getInitModuleUrl());
        liveGetInfo.setGetChatRecordUrl(getInfo.getGetChatRecordUrl());
        liveGetInfo.setGetMetadataUrl(getInfo.getGetMetadataUrl());
        liveGetInfo.setIrcRoomsJson(getInfo.getIrcRoomsJson());
        liveGetInfo.setSkinType(getInfo.getSkinType());
        liveGetInfo.setLiveTypeId(getInfo.getLiveTypeId());
        try {
            // A grade that does not parse as an integer is caught here and leaves the grade at its
            // default; the subject ids are already set by then.
            liveGetInfo.setSubjectIds(new String[]{getInfo.getSubjectId()});
            String grade = getInfo.getGradId();
            if (!TextUtils.isEmpty(grade)) {
                liveGetInfo.setGrade(Integer.parseInt(grade));
            }
        } catch (Exception e) {
            e.printStackTrace();
            DownloadLogger.debug_courseInitFatal(e);
        }
        return liveGetInfo;
    }

    ViewGroup liveViewAction;

    public void setLiveViewAction(ViewGroup liveViewAction) {
        this.liveViewAction = liveViewAction;
    }

    /**
     * Low disk space only shows a toast and the preload still runs; an unwritable file store, an
     * empty student id or an empty liveId ends at once through onRelease. Building the pager also
     * starts the three-minute auto-release. The delayed show, the speed-limit removal and the
     * manifest request follow in that order.
     */
    public void initialize() {
        long availableDisk = DiskStorageUtils.getAvailableSize();
        if (availableDisk <= LIMIT_MIN_DISK_SIZE) {
            XesToastUtils.showToast(context.getString(R.string.courseware_disk_storage_not_enough));
        }
        if (!DownloadFiler.isFileWritable()) {
            onRelease();
            return;
        }
        student = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        if (TextUtils.isEmpty(student) || TextUtils.isEmpty(liveId)) {
            onRelease();
            return;
        }
        initDownLoadPager();
        autoShowPager();
        //释放批量请求的限速
        DownloadHelper.getInstance(ContextManager.getContext()).endLimitSpeed();
        getCoursePreload(student, liveId);
        // Keeps the screen on during the download; nothing in this class clears the flag.
        if (context instanceof Activity) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Both ids are passed through Integer.parseInt, so they must be numeric strings; otherwise a
     * NumberFormatException leaves this method before any request is made.
     */
    private void getCoursePreload(final String student, final String liveId) {
        final HttpCallBack callBack = new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                try {
                    // A success cancels any retry that is still queued, so a late retry cannot
                    // start a second download chain.
                    LiveMainHandler.removeCallbacks(delayGetCoursePreloadRunnable);
                    JSONObject data = (JSONObject) responseEntity.getJsonObject();
                    // Stores the parsed manifest under its class key so other code holding the
                    // same context can fetch it later.
                    ProxUtil.getProxUtil().put(context, PreloadCourseWare.class, new PreloadCourseWare(data));
                    boolean sign = CoursewareV2Parser.parseCourseWareIsSign(data);
                    // An unsigned manifest downloads nothing and releases straight away.
                    if (sign) {
                        downLoadAsset(data);
                    } else {
                        onRelease();
                    }
                } catch (Exception e) {
                    DownloadLogger.debug_courseInitFatal(e);
                    onRelease();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                DownloadLogger.debug_courseInitFaliure();
                getCoursePreloadDelay(student, liveId);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                DownloadLogger.debug_courseInitError();
                getCoursePreloadDelay(student, liveId);
            }
        };
        business.getCoursePreload(Integer.parseInt(student), Integer.parseInt(liveId), callBack);
    }

    /**
     * Retry policy: each failure bumps preloadCount. The first three post a new request 10 s
     * later; the fourth sees a count of 4 and releases. That makes one initial request plus at
     * most three retries.
     */
    private void getCoursePreloadDelay(final String student, final String liveId) {
        LiveMainHandler.removeCallbacks(delayGetCoursePreloadRunnable);
        if (context == null) {
            return;
        }
        preloadCount++;
        if (preloadCount > 3) {
            onRelease();
            return;
        }
        // The runnable is built once and keeps the ids from the first failure; later calls only
        // re-post it.
        if (delayGetCoursePreloadRunnable == null) {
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
     * Counts the attempt before checking the limit. Attempts 1 to 3 download the asset tasks, and
     * a failure calls this method again. The fourth call passes the data to downLoadOther without
     * downloading the assets, and an empty asset list does the same at once.
     */
    private void downLoadAsset(final JSONObject data) {
        assetDownLoadCount++;
        mLogtf.d("开始下载Asset" + assetDownLoadCount);
        if (assetDownLoadCount > 3) {
            downLoadOther(data);
            return;
        }
        ArrayList<TaskEntity> arrayList = CoursewareV2Parser.parseCourseWareAsset(data);
        if (arrayList.size() > 0) {
            assetTaskSize = arrayList.size();
            DownloadHelper.getInstance(ContextManager.getContext()).downloadBatchNow(1, arrayList, new DownloadHelper.ObserverV2() {
                @Override
                public void onPercent(int batchPercent, long batchHasSize, long batchTotalSize) {

                }

                @Override
                public void onPercent(String task, double percent, long hasSize, long totalSize, int index, int totalNum) {
                    // Any asset progress makes the pager visible, even before the one-second show
                    // timer fires.
                    mLogtf.d("资源文件当前下载：" + index);
                    if (coursewareV2DownLoadPager != null) {
                        coursewareV2DownLoadPager.setViewStatus(View.VISIBLE);
                    }
                }

                @Override
                public void onSuccess() {
                    mLogtf.d("下载Asset成功");
                    downLoadOther(data);
                }

                @Override
                public void onFailure() {
                    downLoadAsset(data);
                }

            });
        } else {
            downLoadOther(data);
        }
    }

    /**
     * Second stage: parses all tasks, sorts them by source priority and drops mp3 URLs. It then
     * downloads them as one batch, and each outcome, including an empty list, ends in onRelease.
     */
    private void downLoadOther(JSONObject data) {
        otherDownLoadCount++;
        mLogtf.d("开始下载Other" + otherDownLoadCount);
        ArrayList<TaskEntity> arrayList = CoursewareV2Parser.parseCourseWareAll(data);
        //按优先级排序
        Collections.sort(arrayList, new SourcePriorityComparator());
        //不下载Mp3
        removeAllMp3(arrayList);
        if (arrayList.size() > 0) {
            DownloadHelper.getInstance(ContextManager.getContext()).downloadBatchNow(1, arrayList, new DownloadHelper.ObserverV2() {
                @Override
                public void onPercent(int batchPercent, long batchHasSize, long batchTotalSize) {

                }

                @Override
                public void onPercent(String task, double percent, long hasSize, long totalSize, int index, int totalNum) {
                    // Progress counts the asset tasks as already done. For example, 4 assets,
                    // totalNum 16 and index 8 give (8 + 4) / 20 * 100 = 60. index 0 is ignored.
                    if (index > 0) {
                        float total = totalNum + assetTaskSize;
                        float nowProgress = (index + assetTaskSize) / total * 100;
                        if (coursewareV2DownLoadPager != null) {
                            // Both values reach exactly 100 only while the last task finishes,
                            // because (totalNum + a) / (totalNum + a) is exactly 1 in float; only
                            // then is the pager marked complete.
                            if (percent == 100 && nowProgress == 100) {
                                coursewareV2DownLoadPager.setCompletedState();
                            }
                            coursewareV2DownLoadPager.setDownloadTips(task, index, totalNum, percent, nowProgress);
                        }
                        progress = String.valueOf(nowProgress);
                    }
                }

                @Override
                public void onSuccess() {
                    mLogtf.d("下载Other成功");
                    downloadSuccess = "1";
                    progress = "100";
                    // Hides the pager at once on success; onRelease still schedules its removal
                    // and the close log.
                    if (coursewareV2DownLoadPager != null) {
                        coursewareV2DownLoadPager.setViewStatus(View.GONE);
                    }
                    DownloadHelper.getInstance(ContextManager.getContext()).endLimitSpeed();
                    onRelease();
                }

                @Override
                public void onFailure() {
                    try {
                        mLogtf.d("下载Other失败");
                        // Failure keeps code "2" but reports progress "100", removes the speed
                        // limit and releases, so the close log records a failed but finished run.
                        downloadSuccess = "2";
                        progress = "100";
                        DownloadHelper.getInstance(ContextManager.getContext()).endLimitSpeed();
                        onRelease();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onRelease();
                    }

                }
            });
        } else {
            onRelease();
        }
    }

    /**
     * Walks backwards so that removing an element never shifts an entry that has not been checked
     * yet. Any URL containing "mp3" anywhere is dropped, not only URLs ending with that extension.
     */
    private void removeAllMp3(List<TaskEntity> list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            TaskEntity entity = list.get(i);
            if (entity.getFileUrl().contains("mp3")) {
                list.remove(entity);
            }
        }
    }

    /**
     * Runs only while no pager exists, and liveViewAction must already be set. The start time is
     * taken only when a download log exists. Starting the auto-release here means the three-minute
     * limit counts from initialize, whatever the download's progress.
     */
    private void initDownLoadPager() {
        if (coursewareV2DownLoadPager == null) {
            coursewareV2DownLoadPager = new CoursewareV2DownLoadPager(context);
            liveViewAction.addView(coursewareV2DownLoadPager.getRootView());
            if (courseWareV2DownloadLog != null) {
                courseWareV2DownloadLog.downLoadShow();
                downLoadStartTime = System.currentTimeMillis();
            }
            autoReleaseDelay();
        }
    }

    private Runnable showPagerRunnable;

    /**
     * Shows the pager and starts the tips slides SHOW_PAGER_TIME after initialize; onRelease
     * cancels this if it has not fired.
     */
    private void autoShowPager() {
        LiveMainHandler.removeCallbacks(showPagerRunnable);
        if (showPagerRunnable == null) {
            showPagerRunnable = new Runnable() {
                @Override
                public void run() {
                    if (coursewareV2DownLoadPager != null) {
                        coursewareV2DownLoadPager.setViewStatus(View.VISIBLE);
                        coursewareV2DownLoadPager.startSlidePublicity(tips);
                    }
                }
            };
        }
        LiveMainHandler.postDelayed(showPagerRunnable, SHOW_PAGER_TIME);
    }

    private Runnable autoReleaseRunnable;

    /**
     * After AUTO_RELEASE_TIME, puts the speed limit of LIMIT_SPEED back on and releases. The
     * release calls nothing that stops the running batch; it only closes the pager and notifies
     * the listener.
     */
    private void autoReleaseDelay() {
        LiveMainHandler.removeCallbacks(autoReleaseRunnable);
        if (autoReleaseRunnable == null) {
            autoReleaseRunnable = new Runnable() {
                @Override
                public void run() {
                    DownloadHelper.getInstance(ContextManager.getContext()).startLimitSpeed(LIMIT_SPEED);
                    onRelease();
                }
            };
        }
        LiveMainHandler.postDelayed(autoReleaseRunnable, AUTO_RELEASE_TIME);
    }

    /**
     * Shared by getCoursePreloadDelay, the success callback, onRelease and destroy, so any of them
     * can cancel a queued retry.
     */
    private Runnable delayGetCoursePreloadRunnable;

    /**
     * With a pager showing, cancels the show, auto-release and retry timers and posts the view
     * removal REMOVE_PAGER_TIME later. A second call within that delay posts the removal again;
     * removeViewRunnable's null check makes the extra run do nothing.
     */
    public void onRelease() {
        if (coursewareV2DownLoadPager != null) {
            LiveMainHandler.removeCallbacks(showPagerRunnable);
            LiveMainHandler.removeCallbacks(autoReleaseRunnable);
            LiveMainHandler.removeCallbacks(delayGetCoursePreloadRunnable);
            otherDownLoadCount = -1;
            LiveMainHandler.postDelayed(removeViewRunnable, REMOVE_PAGER_TIME);
            if (courseWareV2Download != null) {
                courseWareV2Download.courseWareV2DownloadFinish();
            }
        } else {
            if (courseWareV2Download != null) {
                courseWareV2Download.courseWareV2DownloadFinish();
            }
        }
        courseWareV2Download = null;
    }

    /**
     * Cancels every timer and runs the removal at once, so the view is gone and the close log
     * written before the context is nulled. Unlike onRelease, it does not notify the listener.
     */
    public void destroy() {
        LiveMainHandler.removeCallbacks(showPagerRunnable);
        LiveMainHandler.removeCallbacks(autoReleaseRunnable);
        LiveMainHandler.removeCallbacks(delayGetCoursePreloadRunnable);
        LiveMainHandler.removeCallbacks(removeViewRunnable);
        removeViewRunnable.run();
        courseWareV2Download = null;
        context = null;
    }

    /**
     * Removes and destroys the pager and logs the result code, progress and shown duration.
     * Nulling the pager afterwards means later runs skip all of this.
     */
    private final Runnable removeViewRunnable = new Runnable() {

        @Override
        public void run() {
            if (coursewareV2DownLoadPager != null) {
                liveViewAction.removeView(coursewareV2DownLoadPager.getRootView());
                coursewareV2DownLoadPager.onDestroy();
                if (courseWareV2DownloadLog != null) {
                    downLoadEndTime = System.currentTimeMillis();
                    courseWareV2DownloadLog.downLoadClose(downloadSuccess, progress, downLoadEndTime - downLoadStartTime);
                }
                coursewareV2DownLoadPager = null;
            }
        }
    };

    /**
     * 显示、移除下载页的延时
     */
    public static final long SHOW_PAGER_TIME = 1 * 1000;
    /**
     * Delay in milliseconds between onRelease and removing the pager from the view group.
     */
    public static final long REMOVE_PAGER_TIME = 1 * 1000;
    /**
     * 自动关闭时间
     */
    public static final long AUTO_RELEASE_TIME = 3 * 60 * 1000;
    /**
     * 限制速度 : KB
     */
    public static final int LIMIT_SPEED = 512;
    /**
     * 延时下载时间
     */
    public static final long DELAY_DOWNLOAD_TIME = 10 * 1000;
    /**
     * 延时重新请求课件
     */
    public static final long DELAY_GET_COURSE_PRELOAD_TIME = 10 * 1000;

    /**
     * 资源最小存储空间限制
     */
    public static final long LIMIT_MIN_DISK_SIZE = 400L * 1024 * 1024;

}
