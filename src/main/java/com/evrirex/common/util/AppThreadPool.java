package com.evrirex.common.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared pool for short background jobs (file reads, uri copies, player setup):
 * a few core threads, idle threads end after 30s, jobs queue when all are busy.
 */
public final class AppThreadPool {
    private static volatile AppThreadPool sInstance;
    private final ThreadPoolExecutor mExecutor;

    private AppThreadPool() {
        int cores = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
        final AtomicInteger count = new AtomicInteger();
        mExecutor = new ThreadPoolExecutor(cores, cores, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "AppThreadPool-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public static AppThreadPool getInstance() {
        if (sInstance == null) {
            synchronized (AppThreadPool.class) {
                if (sInstance == null) {
                    sInstance = new AppThreadPool();
                }
            }
        }
        return sInstance;
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            mExecutor.execute(runnable);
        }
    }

    /** Drops a job that has not started yet. */
    public boolean remove(Runnable runnable) {
        return mExecutor.remove(runnable);
    }
}
