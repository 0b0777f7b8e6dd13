/*
 * Carries the task id and score of a recitation once its result is submitted, posted on the
 * EventBus by the submit step.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.entity;

/**
 * 背诵结果提交后通知列表与详情刷新
 */
public class ChineseReciteEvent {

    public static class OnCommitEvent {
        /**
         * Score travels as a string, converted from the result's int score.
         */
        public String taskId;
        public String score;

        public OnCommitEvent(String taskId, String score) {
            this.taskId = taskId;
            this.score = score;
        }
    }
}
