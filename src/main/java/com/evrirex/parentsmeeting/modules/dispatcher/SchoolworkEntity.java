/*
 * Holds one session's homework record. Only status, commitId, objectiveStatus and goldNum have
 * setters, and this class has no getters. Int fields stay 0 and text fields stay null until set.
 */
package com.evrirex.parentsmeeting.modules.dispatcher;

/**
 * 一个场次的作业信息（dataInfo）：状态、提交 id、作业 id 与名称、老师、客观题批改状态、金币
 */
public class SchoolworkEntity {
    private int status;
    private String commitId;
    private String homeworkId;
    private String homeworkName;
    private String token;
    private String teacherName;
    private String teacherImg;
    private int objectiveStatus;
    private String resetCommit;
    private int isView;
    private int goldNum;
    private String url;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCommitId(String commitId) {
        this.commitId = commitId;
    }

    public void setObjectiveStatus(int objectiveStatus) {
        this.objectiveStatus = objectiveStatus;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }
}
