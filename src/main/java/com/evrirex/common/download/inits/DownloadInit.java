package com.evrirex.common.download.inits;

import android.content.Context;

import com.evrirex.common.download.task.DownloadTask;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;

import java.util.List;

/**
 * 下载服务启动时的一类预加载：intialize 时整理出本类的下载任务(getDownloads)，
 * DownloadService 按任务名在其中查找客户端要的任务
 */
public abstract class DownloadInit {
    protected Context mContext;
    private List<DownloadTask> downloads;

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
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (DownloadTask task : tasks) {
                    if (task == null) {
                        continue;
                    }
                    if (task.downloaded()) {
                        task.setReceived(task.getFileSize());
                        task.setSuccess(true);
                        continue;
                    }
                    task.setDebugId(debugId);
                    task.startTask(task.getTaskType());
                }
            }
        });
    }
}
