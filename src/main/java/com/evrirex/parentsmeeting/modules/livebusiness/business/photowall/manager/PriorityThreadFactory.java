/*
 * Creates threads for a pool: each thread is named after the given name plus a running counter,
 * and it sets its own Android priority before running its task.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.manager;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the pool's threads, named after the pool and numbered, each running at the given priority.
 */
public class PriorityThreadFactory implements ThreadFactory {
    private final String mName;
    private final int mPriority;
    /**
     * Counter for the name suffix, which gives pool-0, pool-1 and so on; it is atomic so two
     * threads asking for new threads at once still get different names.
     */
    private final AtomicInteger mNumber = new AtomicInteger();

    public PriorityThreadFactory(String name, int priority) {
        mName = name;
        mPriority = priority;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // The priority is set inside the new thread because Process.setThreadPriority(int)
                // changes the priority of the calling thread.
                Process.setThreadPriority(mPriority);
                runnable.run();
            }
        }, mName + "-" + mNumber.getAndIncrement());
    }
}
