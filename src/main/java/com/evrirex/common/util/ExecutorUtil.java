/*
 * Holds one shared thread pool, built once in the static block and handed out by
 * getThreadPoolExecutor for callers to submit work to.
 */
package com.evrirex.common.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 公共库里零散后台任务（文件读写、下载、模拟按键）用的线程池
 */
public class ExecutorUtil {
    private static final int CORE_POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());

    private static final ThreadPoolExecutor THREAD_POOL_EXECUTOR;

    static {
        // Core and maximum size are equal and the queue is unbounded, so extra tasks wait in the
        // queue rather than adding threads; with allowCoreThreadTimeOut, idle threads end after 30
        // seconds.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        THREAD_POOL_EXECUTOR.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolExecutor getThreadPoolExecutor() {
        return THREAD_POOL_EXECUTOR;
    }
}
