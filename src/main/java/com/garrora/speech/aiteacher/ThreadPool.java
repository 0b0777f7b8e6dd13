/*
 * Static executors created on first use: a fixed pool of 10 threads for concurrent work, and a
 * single-thread pool that runs tasks one at a time in submission order. Audio's recording loop
 * runs on the fixed pool.
 */
package com.garrora.speech.aiteacher;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 线程池管理
 *
 */
public class ThreadPool {
    private static final int FIXED_THREAD_COUNT = 10;

    private static ExecutorService fixedPool;
    private static ExecutorService singlePool;

    /**
     * 并发线程执行
     *
     * @param runnable 待执行线程
     */
    public static void execute(Runnable runnable) {
        if (fixedPool == null) {
            fixedPool = Executors.newFixedThreadPool(FIXED_THREAD_COUNT);
        }
        // A null runnable is ignored, though the pool is still created.
        if (runnable != null) {
            fixedPool.execute(runnable);
        }
    }

    /**
     * 单线程顺序执行
     *
     * @param runnable 单线程执行
     */
    public static void execSingle(Runnable runnable) {
        if (singlePool == null) {
            singlePool = Executors.newSingleThreadExecutor();
        }
        if (runnable != null) {
            singlePool.execute(runnable);
        }
    }

    /**
     * 单线程执行返回结果
     */

    public static <V> Future<V> singleSubmit(Callable<V> callable) {
        if (singlePool == null) {
            singlePool = Executors.newSingleThreadExecutor();
        }
        // Unlike execSingle, there is no null check; ExecutorService.submit throws
        // NullPointerException for a null task.
        return singlePool.submit(callable);
    }

    /**
     * 关闭并发线程池
     */
    public static void shutdown() {
        if (fixedPool != null) {
            // Already-queued tasks still run after shutdown(). Nulling the field makes the next
            // execute() create a new pool. singlePool is left running.
            fixedPool.shutdown();
            fixedPool = null;
        }
    }
}
