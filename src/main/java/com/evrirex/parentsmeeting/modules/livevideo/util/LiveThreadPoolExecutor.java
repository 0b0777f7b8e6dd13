/*
 * Keeps one lazily built background pool for live-room tasks; destory shuts it down and drops the
 * reference, so the next getInstance builds a fresh pool. Both static methods lock the class, so
 * creation and teardown never interleave.
 */
package com.evrirex.parentsmeeting.modules.livevideo.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 直播间的后台线程池：退出直播间时 destory，下次取时重建
 */
public class LiveThreadPoolExecutor {
    private static LiveThreadPoolExecutor instance;
    /**
     * The queue is unbounded, so work beyond the two core threads waits in the queue rather than
     * starting extra threads.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(2, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public static synchronized LiveThreadPoolExecutor getInstance() {
        if (instance == null) {
            instance = new LiveThreadPoolExecutor();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        // A reference kept from before destory points at a shut-down pool, which rejects new
        // tasks.
        executor.execute(runnable);
    }

    public static synchronized void destory() {
        if (instance != null) {
            instance.executor.shutdown();
            instance = null;
        }
    }
}
