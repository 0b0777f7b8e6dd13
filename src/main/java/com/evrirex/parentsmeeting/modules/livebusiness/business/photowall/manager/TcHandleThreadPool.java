/*
 * Runs submitted Runnables on a ThreadPoolExecutor whose threads come from a PriorityThreadFactory
 * created with the pool name and background priority. execute forwards to that executor, and
 * getExecutor exposes the same instance.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.manager;

import android.os.Build;
import android.os.Process;

import androidx.annotation.RequiresApi;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 *
 * 核心线程是4，最大线程是6，空闲线程存活时间是4s，阻塞队列是LinkedBlockingDeque，线程池里线程名字是qz-monkey-thread-pool。
 */
public class TcHandleThreadPool {
    private final static int MAX_POOL_SIZE = 6;
    private final static int POOL_SIZE = 4;
    private final static int KEEP_ALIVE_TIME = 4;

    private final Executor mExecutor;

    private final static String THREAD_NAME = "qz-monkey-thread-pool";

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public TcHandleThreadPool() {
        PriorityThreadFactory threadFactory = new PriorityThreadFactory(THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND);
        // The deque has no capacity limit, so it never rejects a task. Once four threads are busy,
        // new tasks wait in it and the executor adds no threads beyond the core size.
        mExecutor = new ThreadPoolExecutor(POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE_TIME,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(),
                threadFactory);
    }

    public void execute(Runnable runnable){
        mExecutor.execute(runnable);
    }

    public Executor getExecutor() {
        return mExecutor;
    }
}
