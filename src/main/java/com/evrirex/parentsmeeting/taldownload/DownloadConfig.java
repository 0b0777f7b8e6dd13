/*
 * Holds process-wide download settings in one eagerly created instance. init stores the context
 * that other code later reads through getContext. setMaxSpeed records the limit and also pushes it
 * to every task registered in TaskQueue, so tasks already running get the new value.
 * startLimitSpeed and stopLimitSpeed only route through setMaxSpeed; stopLimitSpeed passes 0.
 */
package com.evrirex.parentsmeeting.taldownload;

import android.content.Context;

import com.evrirex.parentsmeeting.taldownload.iInterface.IUmsAgentInterface;
import com.evrirex.parentsmeeting.taldownload.queue.TaskQueue;

import java.io.File;

/**
 * 下载配置：上下文、缓冲区、进度间隔与限速（KB/s）
 */
public class DownloadConfig {

    /**
     * 线程临时文件：任务临时路径.线程id
     */
    public static final String SUB_PATH = "%s.%s";

    private static final DownloadConfig sInstance = new DownloadConfig();

    /**
     * Stays null until init is called. Downloader.start reads it when no file path is given, so
     * init must run before such a start.
     */
    private Context mContext;
    private IUmsAgentInterface mUmsAgentInterface;
    private int mBuffSize = 8192;
    private long mUpdateInterval = 1000;
    /**
     * Volatile so a value written by setMaxSpeed on one thread is seen by threads that call
     * getMaxSpeed. stopLimitSpeed stores 0 here.
     */
    private volatile int mMaxSpeed;

    public static DownloadConfig getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // Prefers the application context so the singleton does not hold on to an activity. Falls
        // back to the given context when getApplicationContext returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 统计上报接口，未设置时不上报
     */
    public IUmsAgentInterface getUmsAgentInterface() {
        return mUmsAgentInterface;
    }

    /**
     * 外部缓存目录，没有外部存储时用内部缓存目录
     */
    public String getExternalCacheDirPath(Context context) {
        File dir = context.getExternalCacheDir();
        // Example: with no external storage mounted, getExternalCacheDir returns null and the
        // absolute path of getCacheDir is returned instead.
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }

    public int getBuffSize() {
        return mBuffSize;
    }

    public long getUpdateInterval() {
        return mUpdateInterval;
    }

    public int getMaxSpeed() {
        return mMaxSpeed;
    }

    /**
     * 设置最大速度，正在下载的任务立即生效
     */
    public void setMaxSpeed(int maxSpeed) {
        mMaxSpeed = maxSpeed;
        TaskQueue.getInstance().setMaxSpeed(maxSpeed);
    }

    /**
     * 开始限速
     */
    public void startLimitSpeed(int maxSpeed) {
        setMaxSpeed(maxSpeed);
    }

    /**
     * 取消限速
     */
    public void stopLimitSpeed() {
        setMaxSpeed(0);
    }
}
