/*
 * Read-only task name and id; with no setters, both stay null unless written reflectively.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

/**
 * 未完成任务页的跳转参数(extrakey_jsonparam)：预选的任务类型
 */
public class UnfinishedParams {
    private String taskName;
    private String taskId;

    public String getTaskName() {
        return taskName;
    }

    public String getTaskId() {
        return taskId;
    }
}
