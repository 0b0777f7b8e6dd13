package com.evrirex.lib.monitor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 监控的后台线程：execute并发执行，execSingle按提交顺序在一个线程上执行(写日志)
 */
public class ThreadPool {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final ExecutorService SINGLE = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static void execSingle(Runnable runnable) {
        SINGLE.execute(runnable);
    }
}
