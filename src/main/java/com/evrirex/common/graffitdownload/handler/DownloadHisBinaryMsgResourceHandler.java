/*
 * Downloads the zip whose link an earlier step put in the request's url into a temp file, then
 * copies it to the plan's graffiti path. start blocks on a CountDownLatch until the downloader
 * reports fail, complete or cancel. It then reads the outcome those listeners left in
 * mGraffitiResultBean. A finished download is reported as RUNNING and passed on to next; a failure
 * or a downloader cancel is reported and ends the chain.
 */
package com.evrirex.common.graffitdownload.handler;

import android.text.TextUtils;

import com.evrirex.common.graffitdownload.bean.GraffitiRequestBean;
import com.evrirex.common.graffitdownload.bean.GraffitiResultBean;
import com.evrirex.common.graffitdownload.core.CallBack;
import com.evrirex.common.graffitdownload.core.GraffitiLog;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.parentsmeeting.taldownload.Downloader;
import com.evrirex.parentsmeeting.taldownload.listener.SimpleTaskListener;
import com.evrirex.parentsmeeting.taldownload.task.AbsTask;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class DownloadHisBinaryMsgResourceHandler extends AbsHandler {

    /**
     * Set by the listener while a task runs so cancel can stop it, and cleared when the task ends.
     */
    private AbsTask mCurrentTask;
    /**
     * The outcome the listener leaves for start to read once the latch opens. It stays null when
     * mCanceled was set before the task ended.
     */
    private GraffitiResultBean mGraffitiResultBean;

    public DownloadHisBinaryMsgResourceHandler(GraffitiRequestBean graffitiRequestBean, IHandler next) {
        super(graffitiRequestBean, next);
    }

    @Override
    public boolean start(CallBack cb) {
        String url = mGraffitiRequestBean.url;

        // An empty url skips the download but still moves on, so the next step sees the empty url
        // too.
        if (TextUtils.isEmpty(url)) {
            cb.callback(this, new GraffitiResultBean(GraffitiResultBean.DownloadState.RUNNING));
            next(cb);
            return true;
        }

        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        final String path = CourseResourceUtil.getGraffitiFileByPlanId(mGraffitiRequestBean.planId);
        // Below, a non-empty file at the final path counts as already downloaded. An existing
        // empty file matches neither branch and is downloaded again.
        File zip = new File(path);
        //判断文件是否存在
        if (zip.exists() && zip.length() > 0) {
            GraffitiLog.e("文件已经存在，不需要下载");
            next(cb);
            return true;
        } else if (!zip.exists()) {
            File zipParentFile = zip.getParentFile();
            if (zipParentFile != null && !zipParentFile.exists()) {
                zipParentFile.mkdirs();
            }
        }

        final String tempPath = CourseResourceUtil.getGraffitiTempFileByPlanId(mGraffitiRequestBean.planId);
        File tepZipFile = new File(tempPath);
        //判断文件是否存在
        if (tepZipFile.exists()) {
            // Any leftover temp file is removed before the download writes to this path.
            tepZipFile.delete();
        } else {
            File zipParentFile = tepZipFile.getParentFile();
            if (zipParentFile != null && !zipParentFile.exists()) {
                zipParentFile.mkdirs();
            }
        }

        // Cleared so that an outcome from an earlier start call on this handler is not read as
        // this call's outcome.
        mGraffitiResultBean = null;

        // One count, released by whichever of fail, complete or cancel fires; progress updates do
        // not release it.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        Downloader.creator(this).load(url)
                .addListener(new SimpleTaskListener() {
                    @Override
                    public void onTaskStart(AbsTask task) {
                        //任务执行前回调在这个方法。
                        mCurrentTask = task;
                    }

                    @Override
                    public void onTaskRunning(AbsTask task, String nowSize, long progress) {
                        //任务执行中回调在此。
                        if (mCanceled) {
                            return;
                        }

                        cb.callback(DownloadHisBinaryMsgResourceHandler.this, new GraffitiResultBean(GraffitiResultBean.DownloadState.RUNNING));
                    }

                    @Override
                    public void onTaskFail(AbsTask task, String errMsg) {
                        //任务执行失败回调在此。
                        mCurrentTask = null;
                        // When the handler was canceled, the latch is released without setting a
                        // result. start then reports nothing and does not call next.
                        if (mCanceled) {
                            countDownLatch.countDown();
                            return;
                        }
                        XesFileUtils.deleteFile(tempPath);
                        mGraffitiResultBean = new GraffitiResultBean(GraffitiResultBean.DownloadState.ERROR,new Throwable(errMsg));
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onTaskComplete(AbsTask task) {
                        //任务执行完成回调在此。
                        mCurrentTask = null;
                        if (mCanceled) {
                            countDownLatch.countDown();
                            return;
                        }
                        File tempFile = new File(task.getFilePath());
                        File zipFile = new File(path);
                        // The finished temp file is copied to the final path and then removed.
                        XesFileUtils.copyFile(tempFile, zipFile);
                        XesFileUtils.deleteFile(tempFile);
                        // RUNNING here marks success: start reports it and then calls next.
                        mGraffitiResultBean = new GraffitiResultBean(GraffitiResultBean.DownloadState.RUNNING);
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onTaskCancel(AbsTask task) {
                        //任务取消的回调在此。
                        mCurrentTask = null;
                        if (mCanceled) {
                            countDownLatch.countDown();
                            return;
                        }
                        XesFileUtils.deleteFile(tempPath);
                        mGraffitiResultBean = new GraffitiResultBean(GraffitiResultBean.DownloadState.CANCELED);
                        countDownLatch.countDown();
                    }
                }).setFilePath(tempPath).start();

        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            cb.callback(this, new GraffitiResultBean(GraffitiResultBean.DownloadState.ERROR, e));
        }

        // A null result, as after a cancel, ends start with no further report.
        if (mGraffitiResultBean != null) {
            if (mGraffitiResultBean.downloadState == GraffitiResultBean.DownloadState.RUNNING) {
                GraffitiLog.w("文件下载成功");
                cb.callback(this, mGraffitiResultBean);
                next(cb);
            } else {
                GraffitiLog.w("文件下载失败");
                cb.callback(this, mGraffitiResultBean);
            }
        }
        return true;
    }

    @Override
    public void cancel() {
        // super.cancel sets mCanceled before the task is canceled, so the listener's cancel
        // callback takes the silent branch.
        super.cancel();
        AbsTask currentTask = mCurrentTask;
        if (currentTask != null) {
            currentTask.cancel();
        }
    }
}
