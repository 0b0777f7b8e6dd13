/*
 * Process-wide registry and scheduler for download tasks. mTasks maps each key to its one task.
 * execute wraps a task in a TaskRunnable, ordered by priority and then by submission sequence, and
 * hands it to a three-thread pool whose priority queue picks the next one. mWaiting marks which
 * runnables may still run, so dropping a task from it cancels a queued run. Entity state is also
 * kept as a JSON list under the app's files directory, which saveEntity reads and rewrites whole
 * on each save.
 */
package com.evrirex.parentsmeeting.taldownload.queue;

import android.os.HandlerThread;
import android.os.Looper;

import com.evrirex.parentsmeeting.taldownload.DownloadConfig;
import com.evrirex.parentsmeeting.taldownload.entity.AbsEntity;
import com.evrirex.parentsmeeting.taldownload.entity.DownloadEntity;
import com.evrirex.parentsmeeting.taldownload.task.TalDownloadTask;
import com.evrirex.parentsmeeting.taldownload.utils.DLogUtils;
import com.evrirex.parentsmeeting.taldownload.utils.TalGsonUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 任务队列：按优先级（数值小的先）在固定数量的线程中执行，同一 key 只有一个任务
 */
public class TaskQueue {

    private static final int MAX_RUNNING = 3;
    private static final TaskQueue sInstance = new TaskQueue();

    /**
     * Maps a key to its task. A task stays here until remove drops it, whatever its state.
     */
    private final Map<String, TalDownloadTask> mTasks = new ConcurrentHashMap<>();
    /**
     * Holds the latest runnable for each task. A new execute replaces it, so an older runnable
     * still in the pool finds no match and does nothing.
     */
    private final Map<TalDownloadTask, TaskRunnable> mWaiting = new ConcurrentHashMap<>();
    /**
     * Gives tasks of equal priority first-in, first-out order.
     */
    private final AtomicLong mSequence = new AtomicLong();
    /**
     * Core and max are both MAX_RUNNING and the queue is unbounded, so at most three tasks run at
     * once and the rest wait in priority order. The 30 s keep-alive does not affect core threads
     * unless allowCoreThreadTimeOut is set.
     */
    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(MAX_RUNNING, MAX_RUNNING,
            30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
    private HandlerThread mStateThread;

    public static TaskQueue getInstance() {
        return sInstance;
    }

    /**
     * 状态消息线程，HttpDownTaskCallable 的消息在这里处理
     */
    public synchronized Looper getStateLooper() {
        // Recreates the thread when it has died or quit, so callers do not get a looper from a
        // dead thread.
        if (mStateThread == null || !mStateThread.isAlive()) {
            mStateThread = new HandlerThread("TalDownload-state");
            mStateThread.start();
        }
        // getLooper blocks until the newly started thread has prepared its looper.
        return mStateThread.getLooper();
    }

    public TalDownloadTask getTask(String key) {
        // A null key returns null instead of being passed on, since ConcurrentHashMap rejects null
        // keys.
        return key == null ? null : mTasks.get(key);
    }

    /**
     * 启动任务；同 key 的任务已存在时合并监听，暂停中的任务恢复
     */
    public synchronized TalDownloadTask start(TalDownloadTask task, boolean stopRunning) {
        // Returns the registered task without queuing it again. Downloader.start queues that task
        // itself when it is stopped.
        TalDownloadTask exist = mTasks.get(task.getKey());
        if (exist != null) {
            return exist;
        }
        mTasks.put(task.getKey(), task);
        // Runs after the new task is registered, so the loop also visits it, but its priority is
        // not greater than its own and it is skipped.
        if (stopRunning) {
            for (TalDownloadTask running : mTasks.values()) {
                // Example: a new task of priority 1 and a running task of 99 give 99 > 1, so the
                // running one is requeued. Equal priorities are left alone.
                if (running.getEntity().getState() == AbsEntity.STATE_RUNNING && running.getPriority() > task.getPriority()) {
                    running.requeue();
                }
            }
        }
        execute(task);
        return task;
    }

    public void execute(TalDownloadTask task) {
        TaskRunnable runnable = new TaskRunnable(task, mSequence.incrementAndGet());
        // State is set before the runnable is handed to the pool, so a thread that picks it up
        // sees WAIT.
        task.getEntity().setState(AbsEntity.STATE_WAIT);
        // Put before execute so run finds its entry. In the other order a fast pool thread could
        // miss the entry and skip the task.
        mWaiting.put(task, runnable);
        mExecutor.execute(runnable);
    }

    /**
     * 等待中的任务移出线程池，返回是否移出
     */
    public boolean removeWaiting(TalDownloadTask task) {
        // 移出等待表后线程池即使已取出它也不会再执行
        TaskRunnable runnable = mWaiting.remove(task);
        if (runnable == null) {
            return false;
        }
        // The result of the pool's remove is not used; true is returned once the waiting entry is
        // gone.
        mExecutor.remove(runnable);
        return true;
    }

    public void remove(TalDownloadTask task) {
        // The two-argument remove drops the mapping only if it still points at this task, so a
        // newer task under the same key is kept.
        mTasks.remove(task.getKey(), task);
        removeWaiting(task);
    }

    /**
     * 线程池中等待与执行的任务
     */
    public List<TalDownloadTask> getExecutePoolTask() {
        // Returns a copy of all registered tasks, so callers can iterate while the map changes.
        return new ArrayList<>(mTasks.values());
    }

    private File getEntityFile() {
        return new File(DownloadConfig.getInstance().getContext().getFilesDir(), "taldownload/entities.json");
    }

    private List<DownloadEntity> readEntities() throws Exception {
        File file = getEntityFile();
        if (!file.exists()) {
            return new ArrayList<>();
        }
        // Reads and parses the whole file at once; a read or parse failure throws to the caller.
        DownloadEntity[] entities = TalGsonUtils.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), DownloadEntity[].class);
        // Wrapped in a new ArrayList because Arrays.asList returns a fixed-size list.
        return entities == null ? new ArrayList<DownloadEntity>() : new ArrayList<>(Arrays.asList(entities));
    }

    /**
     * 所有下载过的任务信息，按 key 保存在 files/taldownload/entities.json
     */
    public synchronized List<DownloadEntity> getAllDownloadEntity() {
        try {
            return readEntities();
        } catch (Exception e) {
            DLogUtils.d(DLogUtils.getExceptStack(e));
            return new ArrayList<>();
        }
    }

    /**
     * 保存任务状态，同 key 的旧记录被替换
     */
    public synchronized void saveEntity(DownloadEntity entity) {
        // LinkedHashMap keeps file order and replaces entries by key, so the new entity takes the
        // place of its old record.
        Map<String, DownloadEntity> all = new LinkedHashMap<>();
        try {
            for (DownloadEntity saved : readEntities()) {
                all.put(saved.getKey(), saved);
            }
        } catch (Exception e) {
            DLogUtils.d(DLogUtils.getExceptStack(e));
            // If the existing file cannot be read, the save is skipped, so that file is not
            // overwritten with only this entity.
            return;
        }
        all.put(entity.getKey(), entity);
        File file = getEntityFile();
        // Creates the taldownload directory on first save. The result is not checked, and a write
        // failure is only logged.
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), TalGsonUtils.toJson(all.values()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            DLogUtils.d(DLogUtils.getExceptStack(e));
        }
    }

    public void setMaxSpeed(int maxSpeed) {
        // Applies the speed to every registered task, whatever its state.
        for (TalDownloadTask task : mTasks.values()) {
            task.setMaxSpeed(maxSpeed);
        }
    }

    private class TaskRunnable implements Runnable, Comparable<TaskRunnable> {
        final TalDownloadTask task;
        final long sequence;

        TaskRunnable(TalDownloadTask task, long sequence) {
            this.task = task;
            this.sequence = sequence;
        }

        @Override
        public void run() {
            // The two-argument remove succeeds only while this runnable is the current one for its
            // task. A runnable that was removed or replaced returns without running the task.
            if (mWaiting.remove(task, this)) {
                task.run();
            }
        }

        @Override
        public int compareTo(TaskRunnable other) {
            // Example: priorities 1 and 99 put the first ahead. Two tasks of 99 with sequences 5
            // and 8 run sequence 5 first.
            int byPriority = Integer.compare(task.getPriority(), other.task.getPriority());
            return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
        }
    }
}
