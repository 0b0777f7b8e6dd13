package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.util.List;

/**
 * 课程计划列表
 */
public class PlanResponse {

    private PlanCourseInfo courseInfo;
    private List<PlanDetailInfo> list;

    public PlanCourseInfo getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(PlanCourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }

    public List<PlanDetailInfo> getList() {
        return list;
    }

    public void setList(List<PlanDetailInfo> list) {
        this.list = list;
    }
}
