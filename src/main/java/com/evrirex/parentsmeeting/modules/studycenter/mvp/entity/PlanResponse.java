/*
 * Gathers the plan page response: a PlanCourseInfo, the PlanDetailInfo rows, the OpFunctionEntity
 * menu items, entry configs, teachers and a secondary list. Each field is null until set, and each
 * getter returns the held list itself.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.util.List;

/**
 * 课程计划列表
 */
public class PlanResponse {

    private PlanCourseInfo courseInfo;
    private List<PlanDetailInfo> list;
    private List<OpFunctionEntity> functions;
    /**
     * Uses the top-level EntryConfig of this package, not the nested EntryConfigsBean.EntryConfig,
     * so the two lists hold different types; per that class's comment, type 1 here is the
     * study-plan entry.
     */
    private List<EntryConfig> entryConfigs;
    private List<TeacherInfo> teachers;
    private List<Secondary> secondary;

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

    public List<OpFunctionEntity> getFunctions() {
        return functions;
    }

    public void setFunctions(List<OpFunctionEntity> functions) {
        this.functions = functions;
    }

    public List<EntryConfig> getEntryConfigs() {
        return entryConfigs;
    }

    public void setEntryConfigs(List<EntryConfig> entryConfigs) {
        this.entryConfigs = entryConfigs;
    }

    public List<TeacherInfo> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<TeacherInfo> teachers) {
        this.teachers = teachers;
    }

    public List<Secondary> getSecondary() {
        return secondary;
    }

    public void setSecondary(List<Secondary> secondary) {
        this.secondary = secondary;
    }
}
