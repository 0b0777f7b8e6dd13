/*
 * Both executors are built once when the class loads, and the two getters only return them, so
 * every caller shares the same threads. Each pool names its threads with its own prefix and
 * counter and marks them daemon, so they never keep the process's JVM alive.
 */
package com.evrirex.lib.framework.launchTask.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The pools that launch tasks and other short jobs run on: a CPU pool sized by the cores and an
 * unbounded IO pool.
 */
public class DispatcherExecutor {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Clamps the core count between 2 and 5, leaving one core free where it can: 8 cores give
     * min(7, 5) = 5, and 2 cores give max(2, 1) = 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 5));
    private static final ThreadPoolExecutor sCPUThreadPoolExecutor;
    private static final ExecutorService sIOThreadPoolExecutor;

    static {
        sCPUThreadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE, 5, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory("launch-cpu-"));
        // Core equals max over an unbounded queue, so the pool never grows past CORE_POOL_SIZE;
        // idle threads end after 5 seconds and are made again when work arrives.
        sCPUThreadPoolExecutor.allowCoreThreadTimeOut(true);
        // A SynchronousQueue holds no tasks, so each job reuses an idle thread or starts a new
        // one; idle threads end after 60 seconds.
        sIOThreadPoolExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                new java.util.concurrent.SynchronousQueue<Runnable>(), factory("launch-io-"));
    }

    private static ThreadFactory factory(final String prefix) {
        final AtomicInteger count = new AtomicInteger(1);
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, prefix + count.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    public static ThreadPoolExecutor getCPUExecutor() {
        return sCPUThreadPoolExecutor;
    }

    public static ExecutorService getIOExecutor() {
        return sIOThreadPoolExecutor;
    }
}
