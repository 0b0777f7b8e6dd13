/*
 * GradleBll fills it from the grade reply through fastjson. Fields absent from the JSON stay null,
 * so both the list and the default grade may be null.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.entity;

import com.evrirex.common.entity.GradeEntity;

import java.util.List;

/**
 * 省份对应的年级列表及默认年级
 */
public class AreaGradeEntity {
    private List<GradeEntity> gradeList;
    private GradeEntity.Grade defaultGrade;

    public List<GradeEntity> getGradeList() {
        return gradeList;
    }

    public void setGradeList(List<GradeEntity> gradeList) {
        this.gradeList = gradeList;
    }

    public GradeEntity.Grade getDefaultGrade() {
        return defaultGrade;
    }

    public void setDefaultGrade(GradeEntity.Grade defaultGrade) {
        this.defaultGrade = defaultGrade;
    }
}
