/*
 * Runs submitted tasks one at a time, in queue order, on a single background thread shared by all
 * callers. The pool is built on the first execute call and reused after that. Its thread exits
 * after 30 idle seconds and a new one is started when the next task arrives.
 */
package com.evrirex.parentsmeeting.module.play.util;

import androidx.annotation.NonNull;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PlayerThread {
    private static Logger logger = LoggerFactory.getLogger("PlayerThread");
    private static ThreadPoolExecutor poolExecutor;

    public static void execute(Runnable runnable) {
        // The second null check, inside the class lock, stops two first calls that race here from
        // building two pools.
        if (poolExecutor == null) {
            synchronized (PlayerThread.class) {
                if (poolExecutor == null) {
                    // One thread plus an unbounded queue means extra tasks wait in the queue
                    // instead of starting more threads.
                    poolExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(@NonNull Runnable r) {
                            Thread thread = new Thread(r, "player-Pool-" + r) {
                                @Override
                                public synchronized void start() {
                                    logger.d("newThread:start:id=" + getId());
                                    super.start();
                                }
                            };
                            logger.d("newThread:r=" + r);
                            return thread;
                        }
                    }, new RejectedExecutionHandler() {
                        @Override
                        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                            // A refused task is only logged: it never runs and the caller gets no
                            // exception.
                            logger.d("rejectedExecution:r=" + r);
                        }
                    });
                    poolExecutor.allowCoreThreadTimeOut(true);
                }
            }
        }
        poolExecutor.execute(runnable);
    }
}
