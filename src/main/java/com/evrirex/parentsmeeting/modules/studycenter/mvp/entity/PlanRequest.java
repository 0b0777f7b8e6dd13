/*
 * Collects the plan request parameters stuCouId, planId and type, all strings that stay null until
 * set, with no checks.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

/**
 * 课程计划请求参数
 */
public class PlanRequest {

    private String stuCouId;
    private String planId;
    /**
     * Free text, like type in CourseInfo and PlanDetailInfo.
     */
    private String type;

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
