/*
 * Names each new thread with the given name, a dash and a number from this factory's own counter.
 */
package com.evrirex.lib.framework.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads of a pool after it ("WEB-1", "WEB-2", ...).
 */
public class DefaultThreadFactory implements ThreadFactory {
    private final String mName;
    /**
     * Starts at 1 and is atomic, so threads made at the same moment still get distinct numbers;
     * each factory counts on its own.
     */
    private final AtomicInteger mCount = new AtomicInteger(1);

    public DefaultThreadFactory(String name) {
        mName = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, mName + "-" + mCount.getAndIncrement());
    }
}
