/*
 * Creates the threads that run gesture tasks, naming each "gesture-" followed by the runnable's
 * toString(). The start() override only calls super, so each thread starts like a plain Thread,
 * and the factory never starts the threads it returns.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.util;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

public class AiThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(@NonNull Runnable runnable) {
        String threadName = "gesture-" + runnable;
        return new Thread(runnable, threadName) {
            @Override
            public synchronized void start() {
                super.start();
            }
        };
    }
}
