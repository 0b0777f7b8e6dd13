/*
 * A cancellable preload of one URL, run on an executor. The caller stores the Future it gets back
 * so cancel can drop a task that has not started yet.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.precache.core;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * describe：一个地址的预加载任务，可在排队或下载中取消
 **/
public abstract class PreloadTask implements Runnable {
    protected final String path;
    protected final AtomicBoolean cancelFlag = new AtomicBoolean(false);
    protected volatile boolean isComplate;
    private Future<?> future;

    public PreloadTask(String path) {
        this.path = path;
    }

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    public void cancel() {
        cancelFlag.set(true);
        if (future != null) {
            // Passing false does not interrupt a task that is already running, so run must check
            // cancelFlag itself to stop a download in progress.
            future.cancel(false);
        }
    }
}
