package com.evrirex.lib.framework.launchTask.task;

import android.content.Context;

import com.evrirex.lib.framework.launchTask.TaskDispatcher;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * One step of the app's start. A task names the tasks it must wait for in dependsOn(); the
 * dispatcher runs it on the main thread or on a background pool once those have finished.
 */
public abstract class Task implements Runnable {
    protected Context mContext = TaskDispatcher.getContext();
    protected boolean mIsMainProcess = TaskDispatcher.isMainProcess();

    /** Values the start's tasks hand on to each other. */
    private static final Map<String, String> PARAMS = new ConcurrentHashMap<>();

    private volatile boolean mFinished;
    private CountDownLatch mDepends;

    /** The task classes that must finish first; null when there are none. */
    public List<Class<? extends Task>> dependsOn() {
        return null;
    }

    public boolean runOnMainThread() {
        return false;
    }

    public boolean onlyInMainProcess() {
        return true;
    }

    /** Starts ahead of the other ready tasks. */
    public boolean needRunAsSoon() {
        return false;
    }

    /** Called by the dispatcher before the run: one count per dependency that is queued with it. */
    public void setDependCount(int count) {
        mDepends = new CountDownLatch(count);
    }

    /** Called by the dispatcher each time one of the dependencies has finished. */
    public void satisfy() {
        if (mDepends != null) {
            mDepends.countDown();
        }
    }

    /** Blocks until every queued dependency has finished. */
    public void waitToSatisfy() {
        if (mDepends == null) {
            return;
        }
        try {
            mDepends.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public boolean isFinished() {
        return mFinished;
    }

    public void setFinished(boolean finished) {
        mFinished = finished;
    }

    public void setParams(String key, String value) {
        if (value == null) {
            PARAMS.remove(key);
        } else {
            PARAMS.put(key, value);
        }
    }

    public String getParams(String key) {
        return PARAMS.get(key);
    }
}
