/*
 * Rejection policy that evicts the oldest queued task to make room for the rejected one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.util;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 手势识别线程池满时丢掉最老的一帧，换上这一帧
 */
public class AiRejectedExecutionHandler implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        // After shutdown the rejected task is dropped without an exception.
        if (!executor.isShutdown()) {
            executor.getQueue().poll();
            executor.execute(r);
        }
    }
}
