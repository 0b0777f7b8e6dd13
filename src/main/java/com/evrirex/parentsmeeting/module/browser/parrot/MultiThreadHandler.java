/*
 * Runs tasks either on the main thread or on one background thread that each instance creates;
 * that thread starts in the constructor and lives until destroy.
 */
package com.evrirex.parentsmeeting.module.browser.parrot;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 一个主线程 Handler 加一个后台线程 Handler(读录音数据、写文件)
 */
public class MultiThreadHandler {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HandlerThread otherThread;
    private final Handler otherHandler;

    public MultiThreadHandler() {
        // hashCode gives each instance's thread a distinct name.
        otherThread = new HandlerThread("parrot-" + hashCode());
        otherThread.start();
        // getLooper waits until the started thread has prepared its looper, so the handler is
        // usable at once.
        otherHandler = new Handler(otherThread.getLooper());
    }

    public void postMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postOther(Runnable runnable) {
        otherHandler.post(runnable);
    }

    public void postMainDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void postOtherDelayed(Runnable runnable, long delayMillis) {
        otherHandler.postDelayed(runnable, delayMillis);
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Handler getOtherHandler() {
        return otherHandler;
    }

    /** 后台线程在当前任务做完后退出,未执行的主线程任务丢弃 */
    public void destroy() {
        // Only pending main-thread tasks are cleared. After this call, posts to the background
        // handler return false because its looper has quit, while the main handler still accepts
        // new tasks.
        mainHandler.removeCallbacksAndMessages(null);
        otherThread.quitSafely();
    }
}
