/*
 * Downloads one replay lesson as a chain of steps: the enter request, the metadata request and
 * finally FileStep, which fetches the video file only for SegmentSetFlv lessons. start builds the
 * chain and hands it to a HandlerQueue together with the task callback. Once that queue exists,
 * cancel and getDownloadState forward to it. Subclasses change the steps by overriding
 * createHandlers. All steps share the one DataRepo created in the constructor.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.task;

import com.evrirex.common.http.CommonRequestCallBack;
import com.evrirex.parentsmeeting.modules.downLoad.business.remote.DownUrlItem;
import com.evrirex.parentsmeeting.modules.downLoad.business.remote.DownloadManager;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.DataRepo;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.DownloadLogReporter;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.HandlerQueue;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.YwDownloadMsg;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.callback.HandlerCallback;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.callback.TaskCallback;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.handler.AbsHandler;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.handler.IHandler;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.handler.PostEnterHandler;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.handler.PostMetaDataHandler;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetFlv;
import com.evrirex.parentsmeeting.modules.downLoad.entity.VideoSection;
import com.evrirex.parentsmeeting.modules.downLoad.http.DownLoadHttpManager;

import java.io.File;

/**
 * 一讲回放的下载任务：先取 enter 和打点信息（离线播放时的互动题），整文件的讲（SegmentSetFlv）
 * 再下载视频文件；各步的消息交给 TaskCallback。在调用者的线程上依次执行
 */
public class YwDownloadTask implements IDownloadTask {
    protected final VideoSection mSection;
    protected final DataRepo mDataRepo;
    protected final DownloadManager mManager;
    private final TaskCallback mCallback;
    private HandlerQueue mQueue;

    public YwDownloadTask(VideoSection section, DownLoadHttpManager httpManager, DownloadManager manager, TaskCallback callback) {
        this.mSection = section;
        // One DataRepo per task, so values recorded by a step are shared only with the other steps
        // of the same task.
        this.mDataRepo = new DataRepo(httpManager);
        this.mManager = manager;
        this.mCallback = callback;
    }

    /**
     * 任务的各步，最后一步为 FileStep
     */
    protected IHandler createHandlers() {
        // Arguments are max then min, so FileStep covers 40–100, metadata 20–40 and enter 0–20.
        // The chain is built last step first and its head is returned.
        FileStep fileStep = new FileStep(mSection, mDataRepo, 100, 40, mManager);
        PostMetaDataHandler metaData = new PostMetaDataHandler(mSection, mDataRepo, 40, 20, fileStep);
        return new PostEnterHandler(mSection, mDataRepo, 20, 0, metaData);
    }

    @Override
    public void start() {
        // A new chain and queue are built on every call, so a second start replaces the queue held
        // in mQueue.
        mQueue = new HandlerQueue(this, createHandlers());
        mQueue.start(mCallback);
    }

    @Override
    public void cancel() {
        if (mQueue != null) {
            mQueue.cancel();
        }
    }

    @Override
    public YwDownloadMsg.DownloadState getDownloadState() {
        // Reports INIT until start has created the queue.
        return mQueue == null ? YwDownloadMsg.DownloadState.INIT : mQueue.getDownloadState();
    }

    /**
     * 最后一步：整文件的讲把视频下载到 savepath/fileName（报 RUNNING 进度），然后报 SUCCESS
     */
    static class FileStep extends AbsHandler {
        private final DownloadManager manager;

        FileStep(VideoSection section, DataRepo repo, int max, int min, DownloadManager manager) {
            super(section, repo, max, min, null);
            this.manager = manager;
        }

        @Override
        public boolean start(final HandlerCallback callback) {
            // A lesson that is not a whole-file set has no file to fetch in this step, so the step
            // reports SUCCESS at full progress straight away.
            if (!(mSection instanceof SegmentSetFlv)) {
                callback.callback(this, new YwDownloadMsg(mMaxProgress, 0, 0, YwDownloadMsg.DownloadState.SUCCESS));
                return true;
            }
            final SegmentSetFlv flv = (SegmentSetFlv) mSection;
            DownUrlItem item = new DownUrlItem() {
                @Override
                public String getUrl() {
                    return flv.getUrl();
                }

                @Override
                public boolean isSuccess() {
                    return flv.isSuccess();
                }

                @Override
                public boolean isPause() {
                    // Counts as paused when this step is cancelled or when the lesson itself is
                    // paused, so a cancel becomes visible to the download through isPause.
                    return mCanceled || flv.isPause();
                }
            };
            // Kept because inside the anonymous callback "this" would mean the callback object
            // rather than this step.
            final FileStep step = this;
            DownloadLogReporter.reportLog(getClass().getSimpleName(), flv.vSectionID, "开始下载视频文件 " + flv.getUrl());
            manager.download(item, new File(flv.savepath, flv.fileName).getPath(), true, new CommonRequestCallBack<File>() {
                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // Progress stops being reported once the step is cancelled. Because max is
                    // passed, the minimum check itself always passes.
                    if (shouldCallbackRunning(mMaxProgress)) {
                        // Maps the byte count into the step's range. With min 40 and max 100, 300
                        // of 1000 bytes gives 40 + 60*300/1000 = 58, and an unknown total (0 or
                        // less) reports 40. The multiplication runs in long, so large sizes do not
                        // overflow before the division.
                        int progress = total <= 0 ? mMinProgress : (int) (mMinProgress + (mMaxProgress - mMinProgress) * current / total);
                        callback.callback(step, new YwDownloadMsg(progress, current, total, YwDownloadMsg.DownloadState.RUNNING));
                    }
                }

                @Override
                public void onSuccess(File result) {
                    // Both lengths are the size of the finished file, so listeners see current
                    // equal to total.
                    callback.callback(step, new YwDownloadMsg(mMaxProgress, result.length(), result.length(), YwDownloadMsg.DownloadState.SUCCESS));
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // An error that arrives after cancel is reported as CANCELED instead of ERROR,
                    // with the exception still attached.
                    YwDownloadMsg.DownloadState state = mCanceled ? YwDownloadMsg.DownloadState.CANCELED : YwDownloadMsg.DownloadState.ERROR;
                    callback.callback(step, new YwDownloadMsg(mMaxProgress, state, ex));
                }
            });
            // Returns as soon as the request has been handed to the manager. Results arrive later
            // through the callbacks above.
            return true;
        }
    }
}
