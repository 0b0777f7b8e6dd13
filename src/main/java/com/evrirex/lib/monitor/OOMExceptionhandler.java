package com.evrirex.lib.monitor;

import com.kwai.koom.javaoom.KOOM;

/**
 * 内存溢出时先触发一次堆转储，再交给原来的异常处理
 */
public class OOMExceptionhandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous;

    private OOMExceptionhandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public static void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof OOMExceptionhandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new OOMExceptionhandler(current));
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (e instanceof OutOfMemoryError) {
            try {
                KOOM.getInstance().manualTrigger();
            } catch (Throwable ignored) {
                // 堆转储失败不影响原来的异常处理
            }
        }
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
