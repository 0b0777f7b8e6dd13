/*
 * Mutable request body naming one junior preview lesson by seven string ids: student course,
 * catalog, origin plan, course, class, plan and task. It has no constructor or checks, so each id
 * stays null until its setter is called.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

/**
 * The lesson that the junior preview's requests name, filled from the module's parameters.
 */
public class JuniorReqBody {
    private String stuCouId;
    private String catalogId;
    private String originPlanId;
    private String courseId;
    private String classId;
    private String planId;
    /**
     * Unlike the other six ids, taskId has no counterpart in ModuleParams.
     */
    private String taskId;

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getOriginPlanId() {
        return originPlanId;
    }

    public void setOriginPlanId(String originPlanId) {
        this.originPlanId = originPlanId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
