/*
 * Two public fields, a grade list and the selected grade; both stay null until assigned.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.entity;

import com.evrirex.common.entity.GradeEntity;

/**
 * 用户信息中的年级：年级列表与已选年级
 */
public class GradeInfo {
    public GradeEntity.GradeList gradeList;
    public GradeEntity.Grade selectedGrade;
}
