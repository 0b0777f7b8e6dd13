/*
 * Write-only parameter holder with setters and no getters. planId, stuId, classId and teamId are
 * boxed and stay null until set, while bizId and groupType are ints that start at 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.entity;

/**
 * 旁听课：请求分组信息的参数
 */
public class RequestGroupInfoEntity {
    private Integer planId;
    private Integer stuId;
    private int bizId;
    private Integer classId;
    private Integer teamId;
    private String courseId;
    private int groupType;

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public void setStuId(Integer stuId) {
        this.stuId = stuId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setClassId(Integer classId) {
        this.classId = classId;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }
}
