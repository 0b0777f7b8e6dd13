/*
 * Pairs an old and a new StudyChapterTaskEntity with a status, type and message, each kept behind
 * a plain getter and setter.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity;

import java.io.Serializable;

public class AdjustCoursePlanEntity implements Serializable {
    private String msg;
    private StudyChapterTaskEntity newPlanEntity;
    private StudyChapterTaskEntity oldPlanEntity;
    /**
     * status and type read 0 until set, and both plan entities start null.
     */
    private int status;
    private int type;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public StudyChapterTaskEntity getNewPlanEntity() {
        return newPlanEntity;
    }

    public void setNewPlanEntity(StudyChapterTaskEntity newPlanEntity) {
        this.newPlanEntity = newPlanEntity;
    }

    public StudyChapterTaskEntity getOldPlanEntity() {
        return oldPlanEntity;
    }

    public void setOldPlanEntity(StudyChapterTaskEntity oldPlanEntity) {
        this.oldPlanEntity = oldPlanEntity;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
