/*
 * Base for a group of download tasks that is prepared when the download service starts. A
 * subclass's intialize builds or fetches its task list and publishes it with setDownloads, and
 * getDownloads hands that same list to callers looking up a task. loadConfig downloads a JSON
 * config to a file and passes the parsed object to onConfig on the downloader's callback, so
 * config-driven subclasses build their list inside onConfig. addTask2Download starts a given list
 * on a pooled thread and only marks tasks whose files are already in place.
 */
package com.evrirex.common.download.inits;

import android.content.Context;
import android.util.Log;

import com.evrirex.common.download.DownloadLogger;
import com.evrirex.common.download.task.DownloadTask;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.taldownload.Downloader;
import com.evrirex.parentsmeeting.taldownload.listener.SimpleTaskListener;
import com.evrirex.parentsmeeting.taldownload.task.AbsTask;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * 下载服务启动时的一类预加载：intialize 时整理出本类的下载任务(getDownloads)，
 * DownloadService 按任务名在其中查找客户端要的任务
 */
public abstract class DownloadInit {
    protected Context mContext;
    /**
     * Volatile because it is written from the download callback (through onConfig) and read from
     * other threads; it is null until a list is set, and again after a subclass clears it.
     */
    private volatile List<DownloadTask> downloads;

    public DownloadInit(Context mContext) {
        this.mContext = mContext;
    }

    public abstract void intialize();

    public abstract void onRelease();

    public List<DownloadTask> getDownloads() {
        return downloads;
    }

    protected void setDownloads(List<DownloadTask> downloads) {
        this.downloads = downloads;
    }

    /**
     * 在后台逐个开始还没下载好的任务，已下载的直接标记成功
     */
    protected void addTask2Download(final List<DownloadTask> tasks, final String debugId) {
        // A null or empty list queues nothing, not even an empty job.
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        // The whole loop runs on one pooled thread, because downloaded() may hash or scan files on
        // disk.
        ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (DownloadTask task : tasks) {
                    if (task == null) {
                        continue;
                    }
                    if (task.downloaded()) {
                        // Received is set to getFileSize(), which is 0 for tasks that report no
                        // size, so such a task reports success with 0 received.
                        task.setReceived(task.getFileSize());
                        task.setSuccess(true);
                        continue;
                    }
                    // Only tasks that really start get the debug id.
                    task.setDebugId(debugId);
                    task.startTask(task.getTaskType());
                }
            }
        });
    }

    /**
     * 下载一份 json 配置到 file（先删掉上次的），下完后在下载线程里交给 onConfig
     */
    protected void loadConfig(String url, final File file) {
        // Deleting the last run's copy first means the file read in onTaskComplete is the one this
        // download wrote; mkdirs makes the parent directory before the downloader writes there.
        file.delete();
        file.getParentFile().mkdirs();
        Downloader.creator(this)
                .load(url)
                .addListener(new SimpleTaskListener() {
                    @Override
                    public void onTaskComplete(AbsTask task) {
                        try {
                            // A read error, a JSON error or any exception thrown by onConfig lands
                            // here and is only logged with the subclass name; the task list stays
                            // as it was.
                            onConfig(new JSONObject(CoursewareV2Parser.readTextFile(file.getAbsolutePath())));
                        } catch (Exception e) {
                            DownloadLogger.debugDownloads(DownloadInit.this.getClass().getSimpleName() + " init Failed! " + Log.getStackTraceString(e));
                        }
                    }

                    @Override
                    public void onTaskFail(AbsTask task, String error) {
                        // A failed config download is only logged; nothing here retries it.
                        DownloadLogger.debugDownloads(DownloadInit.this.getClass().getSimpleName() + " init Failed! " + error);
                    }
                })
                .setFilePath(file.getAbsolutePath())
                .start();
    }

    /**
     * loadConfig 下完的配置
     */
    protected void onConfig(JSONObject config) throws Exception {
    }
}
