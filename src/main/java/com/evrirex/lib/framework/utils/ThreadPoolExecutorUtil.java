/*
 * Each getter is synchronized and builds its pool at most once, sized from the core count and the
 * main-process flag. execute and submit send work to the light pool.
 */
package com.evrirex.lib.framework.utils;

import android.content.Context;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared thread pools: light (short jobs), weight (long jobs), IO and a cached pool.
 * The main process gets more threads than the others; init sets that, and every pool is made on
 * first use.
 */
public class ThreadPoolExecutorUtil {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static boolean sMainProcess = true;
    private static ThreadPoolExecutor sLight;
    private static ThreadPoolExecutor sWeight;
    private static ThreadPoolExecutor sIO;
    private static ThreadPoolExecutor sCache;

    public static void init(Context context, boolean isMainProcess) {
        // Only records the flag, so it must come before the first getter; a pool built earlier
        // keeps the main-process sizes.
        sMainProcess = isMainProcess;
    }

    private static ThreadPoolExecutor fixed(int size, String name) {
        // Core equals max over an unbounded queue, so the pool never grows past size; threads idle
        // for 30 seconds end and are made again on demand.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory(name));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static synchronized ThreadPoolExecutor getLightThreadPoolExecutor() {
        if (sLight == null) {
            // With 8 cores the main process gets light 8, weight 4 and IO 17 threads; any other
            // process gets 2, 1 and 2.
            sLight = fixed(sMainProcess ? Math.max(2, CPU_COUNT) : 2, "light");
        }
        return sLight;
    }

    public static synchronized ThreadPoolExecutor getWeightThreadPoolExecutor() {
        if (sWeight == null) {
            // With 2 cores the main process still gets max(2, 1) = 2 weight threads.
            sWeight = fixed(sMainProcess ? Math.max(2, CPU_COUNT / 2) : 1, "weight");
        }
        return sWeight;
    }

    public static synchronized ThreadPoolExecutor getIOThreadPoolExecutor() {
        if (sIO == null) {
            sIO = fixed(sMainProcess ? 2 * CPU_COUNT + 1 : 2, "io");
        }
        return sIO;
    }

    public static synchronized ThreadPoolExecutor getCacheThreadPoolExecutor() {
        if (sCache == null) {
            // Holds no queued tasks, so each job reuses an idle thread or starts a new one; idle
            // threads end after 60 seconds.
            sCache = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), new DefaultThreadFactory("cache"));
        }
        return sCache;
    }

    /** The general pool: the light one. */
    public static ThreadPoolExecutor getThreadPoolExecutor() {
        return getLightThreadPoolExecutor();
    }

    public static void execute(Runnable runnable) {
        getLightThreadPoolExecutor().execute(runnable);
    }

    public static Future<?> submit(Runnable runnable) {
        // Unlike execute, an exception thrown by the runnable is kept in the returned Future
        // instead of reaching the thread.
        return getLightThreadPoolExecutor().submit(runnable);
    }
}
