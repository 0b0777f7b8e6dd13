/*
 * Single-task callback adapter with empty methods, so overrides cover only the events they use.
 * TASK narrows the task type, which lets HttpGroupBuilderTarget receive TalDownloadTask directly.
 */
package com.evrirex.parentsmeeting.taldownload.listener;

import com.evrirex.parentsmeeting.taldownload.task.AbsTask;

/**
 * 单任务回调，按需覆写
 */
public class SimpleTaskListener<TASK extends AbsTask> {

    public void onTaskStart(TASK task) {
    }

    public void onTaskResume(TASK task) {
    }

    public void onTaskStop(TASK task) {
    }

    public void onTaskCancel(TASK task) {
    }

    public void onTaskFail(TASK task, String error) {
    }

    public void onTaskComplete(TASK task) {
    }

    /**
     * @param speed   格式化的当前速度
     * @param process 已下载字节数
     */
    public void onTaskRunning(TASK task, String speed, long process) {
    }
}
