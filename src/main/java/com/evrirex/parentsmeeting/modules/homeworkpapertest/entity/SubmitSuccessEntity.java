/*
 * Serializable result of a first homework submission: commit id, state, objective grading status,
 * evaluation mode, award flag, message and gold. The nested Gold is created eagerly, so gold is
 * non-null unless replaced.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.entity;

/**
 * 首次提交作业的返回：提交 id、作业状态、客观题批改状态、金币
 */
public class SubmitSuccessEntity implements java.io.Serializable {
    public String commit_id;
    public int status;
    public int objective_status;
    public int multidimensional;
    public int award;
    public String msg;
    public Gold gold = new Gold();

    public static class Gold implements java.io.Serializable {
        /**
         * 按时提交的金币
         */
        public int ontime_gold;
        /**
         * 累计提交的金币
         */
        public int total_gold;
        /**
         * Submission count that goes with total_gold.
         */
        public int total_times;
    }
}
