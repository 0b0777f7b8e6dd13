/*
 * Pairs one task with its topic in final fields set by the constructor; neither is null-checked,
 * so either getter may return null.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

/**
 * 一讲的任务和它的录制话题（任务弹窗与录制页用）
 */
public class OrationTaskTopic {
    private final OrationTask task;
    private final OrationTopic topic;

    public OrationTaskTopic(OrationTask task, OrationTopic topic) {
        this.task = task;
        this.topic = topic;
    }

    public OrationTask getTask() {
        return task;
    }

    public OrationTopic getTopic() {
        return topic;
    }
}
