package com.evrirex.lib.framework.launchTask;

import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;

import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.lib.framework.launchTask.utils.DispatcherExecutor;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Runs tasks that can wait until the main thread is idle, one per idle moment, so they do not
 * hold up the first frames. A task that does not ask for the main thread is handed to the CPU pool
 * at its turn.
 */
public class DelayInitDispatcher {
    private static final String TAG = "DelayInitDispatcher";
    private final Queue<Task> mDelayTasks = new LinkedList<>();

    private final MessageQueue.IdleHandler mIdleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            final Task task = mDelayTasks.poll();
            if (task != null) {
                if (task.runOnMainThread()) {
                    runTask(task);
                } else {
                    DispatcherExecutor.getCPUExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            runTask(task);
                        }
                    });
                }
            }
            return !mDelayTasks.isEmpty();
        }
    };

    public static DelayInitDispatcher create() {
        return new DelayInitDispatcher();
    }

    public DelayInitDispatcher addTask(Task task) {
        if (task != null && !(task.onlyInMainProcess() && !TaskDispatcher.isMainProcess())) {
            mDelayTasks.add(task);
        }
        return this;
    }

    public void start() {
        Looper.getMainLooper().getQueue().addIdleHandler(mIdleHandler);
    }

    private static void runTask(Task task) {
        try {
            task.run();
        } catch (Throwable e) {
            Log.e(TAG, task.getClass().getSimpleName() + " failed", e);
        }
        task.setFinished(true);
    }
}
