/*
 * Keeps one process-wide registry of preload tasks keyed by URL and runs them one at a time
 * through a pausable serial executor built on a cached thread pool. addTask ignores a URL that is
 * already registered; otherwise it registers a new ExoPreloadTask and queues it. removeTask and
 * removeAllTask cancel tasks and drop them from the registry, but their queued wrappers still
 * reach a worker and rely on the task's own cancel check. pause only stops new tasks from
 * starting, and resume restarts the queue. destroy cancels everything and shuts the executor down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.precache.core;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * describe：预加载管理类
 **/
public class PreCacheManager {
    private static final PreCacheManager instance = new PreCacheManager();

    private Map<String, PreloadTask> addedTask = new ConcurrentHashMap<>();
    /**
     * Static and created in the static block; destroy sets it to null, and every method that uses
     * it checks for that.
     */
    private static SerialExecutor executor;

    static {
        ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, "PreCacheManager");
            }
        });
        executor = new SerialExecutor(pool);
    }

    public static PreCacheManager getInstance() {
        return instance;
    }

    private PreCacheManager() {

    }

    public void addTask(String url) {
        // Entries stay in the map after their task finishes, so adding a URL that has already
        // completed does nothing until it is removed.
        if (addedTask.containsKey(url)) {
            return;
        }
        ExoPreloadTask exoPreloadTask = new ExoPreloadTask(url);
        addedTask.put(url, exoPreloadTask);
        // Reads the field once so that a concurrent destroy cannot null it between the check and
        // the call.
        SerialExecutor executor = PreCacheManager.executor;
        if (executor != null) {
            executor.execute(exoPreloadTask);
        }
    }

    public void removeTask(String url) {
        PreloadTask preloadTask = addedTask.get(url);
        if (preloadTask != null) {
            // Cancels before removing so that a download already in progress is told to stop.
            preloadTask.cancel();
            addedTask.remove(url);
        }
    }

    public void removeAllTask() {
        if (addedTask != null && addedTask.size() > 0) {
            for (Map.Entry<String, PreloadTask> preloadTaskEntry : addedTask.entrySet()) {
                if (preloadTaskEntry == null) {
                    continue;
                }
                PreloadTask preloadTask = preloadTaskEntry.getValue();
                if (preloadTask == null) {
                    continue;
                }
                preloadTask.cancel();
            }
            addedTask.clear();
        }
    }

    public void pause() {
        SerialExecutor executor = PreCacheManager.executor;
        if (executor != null) {
            executor.pause();
        }
    }

    public void resume() {
        SerialExecutor executor = PreCacheManager.executor;
        if (executor != null) {
            executor.resume();
        }
    }

    public boolean isPause() {
        SerialExecutor executor = PreCacheManager.executor;
        if (executor != null) {
            // Reads the flag without taking the executor's lock.
            return executor.getIsPause().get();
        }
        return false;
    }

    public void destroy() {
        removeAllTask();
        SerialExecutor executor = PreCacheManager.executor;
        if (executor != null) {
            executor.shutdown();
            PreCacheManager.executor = null;
        }
    }

    /**
     * 提供对暂停功能的支持，从而要更改方法
     */
    private static class SerialExecutor {
        /**
         * Set by pause and shutdown; checked by scheduleNext before it starts a new task.
         */
        private AtomicBoolean isPause = new AtomicBoolean(false);
        private final ArrayDeque<TaskWrapper> mTasks = new ArrayDeque<TaskWrapper>();
        /**
         * The wrapper most recently submitted, or null when the queue was found empty and the
         * executor is idle.
         */
        private TaskWrapper mActive;
        private ExecutorService executor;

        public SerialExecutor(ExecutorService executor) {
            this.executor = executor;
        }

        public synchronized void shutdown() {
            // Setting pause first makes a running wrapper's finally block return early from
            // scheduleNext instead of using the executor after it is nulled.
            isPause.set(true);
            if (executor != null) {
                executor.shutdownNow();
            }
            executor = null;
            mTasks.clear();
            mActive = null;
        }

        public AtomicBoolean getIsPause() {
            return isPause;
        }

        public synchronized void pause() {
            // The running task keeps going; when it ends, its scheduleNext call returns early,
            // leaving mActive on the finished wrapper with isRunning false.
            isPause.set(true);
        }

        public synchronized void resume() {
            // Example: task A finishes while paused, so mActive is A, isRunning is false and
            // isDone is true; resume takes the else branch, clears mActive and starts B. If A had
            // thrown, isDone would still be false, and A is run again instead.
            boolean pause = isPause.get();
            isPause.set(false);
            // A wrapper that is still running schedules the next task from its finally block.
            if (mActive != null && mActive.isRunning) {
                return;
            }
            if (pause && mActive != null && !mActive.getIsDone()) {
                mActive.isRunning = true;
                executor.execute(mActive);
            } else {
                mActive = null;
                scheduleNext();
            }
        }

        public synchronized void execute(final PreloadTask task) {
            mTasks.offer(new TaskWrapper(task));
            // Only starts the queue when idle; otherwise the running wrapper's finally block picks
            // up this task.
            if (mActive == null) {
                scheduleNext();
            }
        }

        private synchronized void scheduleNext() {
            if (isPause.get()) {
                return;
            }
            // Polling an empty queue sets mActive to null, which marks the executor idle so the
            // next execute call starts work.
            if ((mActive = mTasks.poll()) != null) {
                mActive.isRunning = true;
                Future<?> future = executor.submit(mActive);
                // The wrapper may already be running on the pool by the time its Future is handed
                // to the task.
                mActive.setFuture(future);
            }
        }

        class TaskWrapper implements Runnable {
            PreloadTask preloadTask;

            public TaskWrapper(PreloadTask preloadTask) {
                this.preloadTask = preloadTask;
            }

            /**
             * Set only after preloadTask.run returns without throwing.
             */
            private AtomicBoolean isDone = new AtomicBoolean();

            // Guarded by the SerialExecutor lock; true from submission until the finally block.
            private boolean isRunning;

            synchronized void setIsDone(boolean done) {
                isDone.set(done);
            }

            synchronized boolean getIsDone() {
                return isDone.get();
            }

            @Override
            public void run() {
                try {
                    preloadTask.run();
                    setIsDone(true);
                } finally {
                    // Locks the outer executor because isRunning and scheduleNext are guarded by
                    // it; running in finally keeps the queue moving even if the task throws.
                    synchronized (SerialExecutor.this) {
                        isRunning = false;
                        scheduleNext();
                    }
                }
            }

            public void setFuture(Future<?> future) {
                if (preloadTask != null) {
                    preloadTask.setFuture(future);
                }
            }
        }
    }
}
