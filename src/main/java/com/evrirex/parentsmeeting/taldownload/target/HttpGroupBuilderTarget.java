/*
 * Downloads a list of files as one group. start builds one TalDownloadTask per request and
 * attaches a shared listener to it. Most tasks are started through TaskQueue; those marked
 * downloaded are completed directly after the loop. The shared listener records bytes per task in
 * mReceived and counts completions and failures, all under the target's monitor. It forwards
 * running, fail and count events to the group listener, and calls onTaskGroupComplete once
 * completions equal the number of distinct tasks.
 */
package com.evrirex.parentsmeeting.taldownload.target;

import com.evrirex.parentsmeeting.taldownload.entity.DownloadEntity;
import com.evrirex.parentsmeeting.taldownload.http.HttpTaskOption;
import com.evrirex.parentsmeeting.taldownload.iInterface.annotation.TaskPriorityAnn;
import com.evrirex.parentsmeeting.taldownload.listener.SimpleGroupTaskListener;
import com.evrirex.parentsmeeting.taldownload.listener.SimpleTaskListener;
import com.evrirex.parentsmeeting.taldownload.queue.TaskQueue;
import com.evrirex.parentsmeeting.taldownload.task.TalDownloadTask;
import com.evrirex.parentsmeeting.taldownload.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务组：每个请求一个下载任务，汇总进度，全部完成后回调 onTaskGroupComplete
 */
public class HttpGroupBuilderTarget {

    /**
     * 组内一个文件的下载请求
     */
    public static class GroupTaskRequest {
        public String downUrl;
        public String fileMD5;
        public long fileSize;
        public String[] cdns;
        @TaskPriorityAnn
        public int priority = 99;
        /** 文件大小未知，按块下载 */
        public boolean unknownSize;
        public String taskType;
        public String filePath;
        /** 文件已在 filePath，不再下载 */
        public boolean downloaded;

        /**
         * 同一地址下载到同一路径的请求相等
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof GroupTaskRequest)) {
                return false;
            }
            GroupTaskRequest other = (GroupTaskRequest) o;
            // String.valueOf turns null into "null", so two requests with null urls and equal
            // paths are equal, and hashCode agrees.
            return String.valueOf(downUrl).equals(String.valueOf(other.downUrl))
                    && String.valueOf(filePath).equals(String.valueOf(other.filePath));
        }

        @Override
        public int hashCode() {
            // Built from the same two values as equals, so equal requests hash equally.
            return String.valueOf(downUrl).hashCode() * 31 + String.valueOf(filePath).hashCode();
        }
    }

    private final List<GroupTaskRequest> mRequests;
    private final List<TalDownloadTask> mTasks = new ArrayList<>();
    /**
     * Bytes received per task. It is a plain HashMap, read and written only under the target's
     * monitor.
     */
    private final Map<TalDownloadTask, Long> mReceived = new HashMap<>();
    private SimpleGroupTaskListener mListener;
    /**
     * Compared against mTasks.size() to detect that the whole group is done.
     */
    private int mCompleteCount;
    private int mFailCount;

    public HttpGroupBuilderTarget(List<GroupTaskRequest> requests) {
        // Keeps the caller's list by reference, so changes made to it before start change which
        // tasks are built.
        mRequests = requests;
    }

    public HttpGroupBuilderTarget setListener(SimpleGroupTaskListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * 锁住整个启动过程，任务的回调要等组内任务都加入后才处理
     */
    public synchronized void start() {
        List<TalDownloadTask> existing = new ArrayList<>();
        for (GroupTaskRequest request : mRequests) {
            DownloadEntity entity = new DownloadEntity(request.downUrl, request.filePath, request.priority,
                    request.taskType, request.fileMD5, request.cdns, false, request.fileSize,
                    CommonUtil.getTaskName(request.downUrl, request.cdns));
            // The wifi flag is false, chunked follows unknownSize, and callbacks are not forced
            // onto the main thread.
            TalDownloadTask task = new TalDownloadTask(entity, new HttpTaskOption(request.unknownSize), false);
            // Attached before the queue lookup, so this new task carries the listener even if the
            // queue returns a different, existing task.
            task.addListener(mGroupListener);
            if (request.downloaded) {
                // Not queued. It is completed after the loop, so every task is in mTasks before
                // this completion is counted.
                existing.add(task);
            } else {
                task = TaskQueue.getInstance().start(task, false);
                // 同一地址的任务已在下载时，跟随它的结果
                task.addListener(mGroupListener);
            }
            // mTasks.contains keeps a repeated task from being added twice, so the group size
            // counts distinct tasks.
            if (!mTasks.contains(task)) {
                mTasks.add(task);
                mReceived.put(task, 0L);
            }
        }
        // Runs only after every request has been turned into a task, so completions triggered here
        // compare against the full group size.
        for (TalDownloadTask task : existing) {
            task.completeExisting();
        }
    }

    private long getGroupSize() {
        long total = 0;
        for (TalDownloadTask task : mTasks) {
            // Uses each task's current size, so the total can change as sizes become known.
            total += task.getFileSize();
        }
        return total;
    }

    private long getGroupReceived() {
        long received = 0;
        for (Long size : mReceived.values()) {
            received += size;
        }
        return received;
    }

    private double percent(long received, long total) {
        // Example: 300 of 1200 bytes gives 25.0. A total of 0 gives 0 instead of dividing by zero.
        return total > 0 ? received * 100.0 / total : 0;
    }

    /**
     * 所有回调都在任务的状态线程中
     */
    private final SimpleTaskListener<TalDownloadTask> mGroupListener = new SimpleTaskListener<TalDownloadTask>() {

        @Override
        public void onTaskRunning(TalDownloadTask task, String speed, long process) {
            // Locks the target so progress from different tasks does not interleave with start or
            // with other callbacks.
            synchronized (HttpGroupBuilderTarget.this) {
                // process replaces this task's earlier value, so the map holds totals, not deltas,
                // and summing it gives group progress.
                mReceived.put(task, process);
                long total = getGroupSize();
                long received = getGroupReceived();
                if (mListener != null) {
                    mListener.onTaskRunning(task, speed, process);
                    mListener.onTaskGroupRunning(mTasks, task, percent(received, total), received, total);
                }
            }
        }

        @Override
        public void onTaskFail(TalDownloadTask task, String error) {
            synchronized (HttpGroupBuilderTarget.this) {
                // Counts fail events only. The failCount passed on is the running total for the
                // group.
                mFailCount++;
                if (mListener != null) {
                    mListener.onTaskFail(task, mFailCount, error);
                }
            }
        }

        @Override
        public void onTaskComplete(TalDownloadTask task) {
            synchronized (HttpGroupBuilderTarget.this) {
                mCompleteCount++;
                // Sets the task to its full size so group progress reaches the total even if the
                // last progress report was lower.
                mReceived.put(task, task.getFileSize());
                long total = getGroupSize();
                long received = getGroupReceived();
                // Counters are updated before this check, so a listener set later still sees
                // correct counts.
                if (mListener == null) {
                    return;
                }
                mListener.onTaskComplete(task);
                // Example: 2 of 4 tasks complete gives 50.0 for the count percent.
                mListener.onTaskGroupCount(task, mCompleteCount * 100.0 / mTasks.size(), mCompleteCount,
                        mTasks.size(), percent(received, total), received, total);
                // Example: with 3 distinct tasks, the third completion triggers
                // onTaskGroupComplete.
                if (mCompleteCount == mTasks.size()) {
                    mListener.onTaskGroupComplete(mTasks);
                }
            }
        }
    };
}
