/*
 * Fluent builder that collects one download's settings and hands them to the TaskQueue singleton.
 * start looks up a task by url and reuses it if found. Otherwise it builds a DownloadEntity and
 * TalDownloadTask from the builder fields. It then attaches every added listener and starts the
 * task through the queue. stop and cancel also find the task by url, so load must be called first.
 * Each builder is independent; the queue holds the shared state.
 */
package com.evrirex.parentsmeeting.taldownload;

import android.content.Context;

import com.evrirex.parentsmeeting.taldownload.entity.AbsEntity;
import com.evrirex.parentsmeeting.taldownload.entity.DownloadEntity;
import com.evrirex.parentsmeeting.taldownload.http.HttpTaskOption;
import com.evrirex.parentsmeeting.taldownload.iInterface.annotation.TaskPriorityAnn;
import com.evrirex.parentsmeeting.taldownload.listener.SimpleTaskListener;
import com.evrirex.parentsmeeting.taldownload.queue.TaskQueue;
import com.evrirex.parentsmeeting.taldownload.target.HttpGroupBuilderTarget;
import com.evrirex.parentsmeeting.taldownload.task.TalDownloadTask;
import com.evrirex.parentsmeeting.taldownload.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载入口：Downloader.creator().load(url).setFilePath(path).addListener(listener).start()
 * 同一 url 是同一个任务，stop、cancel 与再次 start 都按 url 找到它
 */
public class Downloader {

    private String mUrl;
    private String mFilePath;
    @TaskPriorityAnn
    private int mPriority = 99;
    private String mTaskType;
    private String mFileMd5;
    private String[] mBackupsUrl;
    private boolean mWifiDownload;
    private boolean mStopRunning;
    private boolean mListenerMainThread;
    /**
     * start passes every listener here to the task's addListener on each call, so calling start
     * twice on one builder hands them over again.
     */
    private final List<SimpleTaskListener> mListeners = new ArrayList<>();

    public static void init(Context context) {
        DownloadConfig.getInstance().init(context);
    }

    public static Downloader creator() {
        return new Downloader();
    }

    /**
     * @param obj 调用方，仅为兼容调用写法
     */
    public static Downloader creator(Object obj) {
        // Behaves like creator(); obj is neither stored nor read.
        return new Downloader();
    }

    public Downloader load(String url) {
        mUrl = url;
        return this;
    }

    /**
     * Uses none of this builder's fields; the group target builds its own tasks from the requests.
     */
    public HttpGroupBuilderTarget loadGroup(List<HttpGroupBuilderTarget.GroupTaskRequest> requests) {
        return new HttpGroupBuilderTarget(requests);
    }

    public Downloader setFilePath(String filePath) {
        mFilePath = filePath;
        return this;
    }

    public Downloader addListener(SimpleTaskListener listener) {
        mListeners.add(listener);
        return this;
    }

    public Downloader setPriority(@TaskPriorityAnn int priority) {
        mPriority = priority;
        return this;
    }

    public Downloader setTaskType(String taskType) {
        mTaskType = taskType;
        return this;
    }

    public Downloader setFileMd5(String fileMd5) {
        mFileMd5 = fileMd5;
        return this;
    }

    public Downloader setBackupsUrl(String[] backupsUrl) {
        mBackupsUrl = backupsUrl;
        return this;
    }

    public Downloader setWifiDownload(boolean wifiDownload) {
        mWifiDownload = wifiDownload;
        return this;
    }

    /**
     * 启动时让正在下载的低优先级任务让出线程
     */
    public Downloader isStopRunning(boolean stopRunning) {
        mStopRunning = stopRunning;
        return this;
    }

    public Downloader setListenerMainThread(boolean listenerMainThread) {
        mListenerMainThread = listenerMainThread;
        return this;
    }

    /**
     * 启动；同一 url 的任务已存在时加上监听，暂停中的恢复下载
     */
    public TalDownloadTask start() {
        String filePath = mFilePath;
        // The lookup is by url, which DownloadEntity also uses as its key. When a task for this
        // url is already registered, it is reused and this builder's path, priority and other
        // settings are not applied to it.
        TalDownloadTask exist = TaskQueue.getInstance().getTask(mUrl);
        if (exist == null) {
            if (filePath == null) {
                // 未指定路径时放到缓存目录，以 url 得出文件名
                filePath = DownloadConfig.getInstance().getContext().getCacheDir() + "/taldownload/" + CommonUtil.getTaskName(mUrl, null);
            }
            DownloadEntity entity = new DownloadEntity(mUrl, filePath, mPriority, mTaskType, mFileMd5,
                    mBackupsUrl, mWifiDownload, 0, CommonUtil.getTaskName(mUrl, mBackupsUrl));
            // chunked is false, so a task built here assumes a known file size.
            exist = new TalDownloadTask(entity, new HttpTaskOption(false), mListenerMainThread);
        }
        for (SimpleTaskListener listener : mListeners) {
            exist.addListener(listener);
        }
        // The queue returns any task already registered under the same key instead of the one
        // passed in, and that returned task is what the caller gets.
        TalDownloadTask task = TaskQueue.getInstance().start(exist, mStopRunning);
        // TaskQueue.start returns an existing task without queuing it again, so a stopped one is
        // queued here. Waiting or running tasks are left as they are.
        if (task.getEntity().getState() == AbsEntity.STATE_STOP) {
            TaskQueue.getInstance().execute(task);
        }
        return task;
    }

    public void stop() {
        // Does nothing when no task is registered under this url.
        TalDownloadTask task = TaskQueue.getInstance().getTask(mUrl);
        if (task != null) {
            task.stop();
        }
    }

    public void cancel() {
        cancel(false);
    }

    /**
     * @param isDeleteFile 同时删除已下载完成的目标文件
     */
    public void cancel(boolean isDeleteFile) {
        TalDownloadTask task = TaskQueue.getInstance().getTask(mUrl);
        if (task != null) {
            task.cancel(isDeleteFile);
        }
    }

    public List<DownloadEntity> getAllDownloadEntity() {
        return TaskQueue.getInstance().getAllDownloadEntity();
    }

    public void cancelTask(String url) {
        // Overwrites this builder's url, so later start, stop or cancel calls on the same builder
        // act on the new url.
        load(url).cancel();
    }
}
