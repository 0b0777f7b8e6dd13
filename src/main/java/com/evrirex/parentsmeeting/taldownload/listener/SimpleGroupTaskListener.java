/*
 * Group callback adapter with empty methods, so a subclass overrides only the events it needs.
 * HttpGroupBuilderTarget calls these while holding its own lock, so overrides should return
 * quickly.
 */
package com.evrirex.parentsmeeting.taldownload.listener;

import com.evrirex.parentsmeeting.taldownload.task.AbsTask;

import java.util.List;

/**
 * 任务组回调，按需覆写
 */
public class SimpleGroupTaskListener {

    /**
     * 组内所有任务都已完成
     */
    public void onTaskGroupComplete(List downTasks) {
    }

    /**
     * @param failCount 组内已失败的任务数
     */
    public void onTaskFail(AbsTask task, int failCount, String message) {
    }

    /**
     * HttpGroupBuilderTarget passes doublePercent as group bytes received times 100 over group
     * total, or 0 when the total is 0.
     */
    public void onTaskGroupRunning(List downTasks, AbsTask task, double doublePercent, long received, long filesize) {
    }

    /**
     * 组内一个任务完成后的计数
     */
    public void onTaskGroupCount(AbsTask task, double countPercent, int downloadCount, int countSize,
                                 double doublePercent, long received, long filesize) {
    }

    public void onTaskComplete(AbsTask task) {
    }

    public void onTaskRunning(AbsTask task, String speed, long process) {
    }
}
