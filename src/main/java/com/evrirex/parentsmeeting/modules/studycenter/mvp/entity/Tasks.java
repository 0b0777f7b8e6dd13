/*
 * Holds one lesson's tasks in three groups: live tasks and after-class tasks as titled
 * StudyTaskInfo groups, and other tasks as a plain list without a title. Each group may be null
 * when unset.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.util.List;

/**
 * 一讲的任务：直播、课后练习、其他
 */
public class Tasks {

    private StudyTaskInfo liveTask;
    private StudyTaskInfo afterTask;
    private List<StudyTask> otherTask;

    public StudyTaskInfo getLiveTask() {
        return liveTask;
    }

    public void setLiveTask(StudyTaskInfo liveTask) {
        this.liveTask = liveTask;
    }

    public StudyTaskInfo getAfterTask() {
        return afterTask;
    }

    public void setAfterTask(StudyTaskInfo afterTask) {
        this.afterTask = afterTask;
    }

    public List<StudyTask> getOtherTask() {
        return otherTask;
    }

    public void setOtherTask(List<StudyTask> otherTask) {
        this.otherTask = otherTask;
    }
}
